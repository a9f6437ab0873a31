/*
 * Stores nodes related to a parent node and then reports them. Deletes, node inserts and gallery
 * inserts run in the same order as the plain node sync. After that, the node list is broadcast
 * together with the parent id given at construction. Server messages are passed to the DataHandler
 * base class, and failures go out as an API-failure broadcast.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.Gallery;
import com.renreria.coredps.api.data.Node;
import com.renreria.coredps.api.data.Nodes;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.db.tables.GalleryItemTable;
import com.renreria.coredps.db.tables.GalleryTable;
import com.renreria.coredps.db.tables.NodesTable;
import com.renreria.coredps.service.BroadcastHelper;

import java.util.ArrayList;

public class RelatedNodesHandler extends DataHandler<Nodes> {

    private Context mContext;
    /**
     * This id is echoed back in the success broadcast, which tells receivers which parent node the
     * list belongs to.
     */
    private int mParentNodeId;

    public RelatedNodesHandler(final int parentNodeId, final Context context) {
        mContext = context;
        mParentNodeId = parentNodeId;
    }

    @Override
    public void onData(final Nodes data) {
        // The deletes run before the inserts, so an id in both lists ends up stored.
        for (int i : data.getNodesToDelete()) {
            mContext.getContentResolver().delete(DpsContract.instance().nodesUri(), "_id=" + i, null);
        }

        mContext.getContentResolver().bulkInsert(DpsContract.instance().nodesUri(), NodesTable.make(data.getNodes()));

        for (Node node : data.getNodes()) {
            Gallery gallery = node.getGallery();
            if (gallery != null) {
                mContext.getContentResolver().insert(DpsContract.instance().galleryUri(), GalleryTable.make(gallery));
                mContext.getContentResolver().bulkInsert(DpsContract.instance().galleryItemsUri(), GalleryItemTable.make(gallery.getGalleryItems()));
            }
        }

        // The nodes are copied into a new ArrayList for the broadcast. It is sent only after every
        // delete and insert above has been issued.
        BroadcastHelper.loadRelatedNodeSuccess(mContext, mParentNodeId, new ArrayList<Node>(data.getNodes()));
    }

    @Override
    public void onMessage(final int code, final String message) {
        // The message is handed on unchanged to the DataHandler base class.
        super.onMessage(code, message);
    }

    @Override
    public void onFailure(final Integer code, final String message) {
        BroadcastHelper.apiFailed(mContext, message);
    }
}
