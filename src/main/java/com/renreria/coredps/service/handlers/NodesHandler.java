/*
 * Syncs a batch of nodes from the server into the local content provider and sends no broadcast on
 * success. Node ids the server marks for deletion are removed first. Then all nodes are bulk
 * inserted, and for each node that carries a gallery, the gallery row and its items are inserted.
 * Server messages are ignored, and failures go out as an API-failure broadcast.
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

public class NodesHandler extends DataHandler<Nodes> {

    private Context mContext;

    public NodesHandler(final Context context) {
        mContext = context;
    }

    @Override
    public void onData(final Nodes data) {
        // Each id gets its own delete call, with the selection built by concatenating the int id
        // into the string.
        for (int i : data.getNodesToDelete()) {
            mContext.getContentResolver().delete(DpsContract.instance().nodesUri(), "_id=" + i, null);
        }
        // This runs after the deletes, so a node listed both for deletion and in the node list is
        // deleted first and then inserted again.
        mContext.getContentResolver().bulkInsert(DpsContract.instance().nodesUri(), NodesTable.make(data.getNodes()));

        for (Node node : data.getNodes()) {
            Gallery gallery = node.getGallery();
            // Nodes without a gallery add no gallery or gallery-item rows.
            if (gallery != null) {
                mContext.getContentResolver().insert(DpsContract.instance().galleryUri(), GalleryTable.make(gallery));
                mContext.getContentResolver().bulkInsert(DpsContract.instance().galleryItemsUri(), GalleryItemTable.make(gallery.getGalleryItems()));
            }
        }
    }

    @Override
    public void onMessage(final int code, final String message) {
    }

    @Override
    public void onFailure(final Integer code, final String message) {
        BroadcastHelper.apiFailed(mContext, message);
    }
}
