/*
 * Pages through nodes as fragments, one per cursor row. Each fragment is built from the node id
 * read at its row plus the stored fullscreen callback. The callback is passed only when a fragment
 * is created, so setting it later does not reach fragments already built. setCursor does not
 * notify the pager by itself.
 */
package com.renreria.coredps.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renreria.coredps.db.tables.NodesTable;
import com.renreria.coredps.fragments.NodeFragment;
import com.renreria.coredps.ui.widget.cprcrack.VideoEnabledWebChromeClient;

public class NodeAdapter extends FragmentStatePagerAdapter {

    private Cursor mCursor;
    private Context mContext;
    private VideoEnabledWebChromeClient.ToggledFullscreenCallback mToggledFullscreenCallback;

    public NodeAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    @Override
    public Fragment getItem(int i) {
        Long id = getId(i);
        if (id != null){
            return NodeFragment.newInstance(id,mToggledFullscreenCallback);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    /**
     * Moves the shared cursor to pos and reads the id there; a position the cursor cannot reach
     * gives null, and getItem then returns null in place of a fragment.
     */
    public Long getId(int pos){
        Long id = null;
        if (mCursor.moveToPosition(pos)){
            id = NodesTable.getId(mCursor);
        }
        return id;
    }

    public VideoEnabledWebChromeClient.ToggledFullscreenCallback getToggledFullscreenCallback() {
        return mToggledFullscreenCallback;
    }

    public void setToggledFullscreenCallback(VideoEnabledWebChromeClient.ToggledFullscreenCallback toggledFullscreenCallback) {
        this.mToggledFullscreenCallback = toggledFullscreenCallback;
    }
}
