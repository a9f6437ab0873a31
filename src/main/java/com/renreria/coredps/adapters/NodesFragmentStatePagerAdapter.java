/*
 * Splits a cursor of nodes into pager pages whose sizes and layouts come from a list of page
 * descriptors. Page i starts at the sum of the counts of the descriptors before it. Its fragment
 * receives the nodes mapped from that slice of the cursor, the layout type, the pager's page size
 * and the stored selection and order. setCursor rebuilds the descriptors only when the new
 * cursor's row count differs from the total they cover. The descriptors can be saved to a Bundle
 * and restored, so a restored layout is kept as long as the count still matches.
 */
package com.renreria.coredps.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renreria.coredps.api.data.Node;
import com.renreria.coredps.db.tables.NodesTable;
import com.renreria.coredps.fragments.NodesPageFragment;
import com.renreria.coredps.ui.widget.SizeKnownViewPager;
import com.renreria.coredps.utils.NodesPageDescriptor;
import com.renreria.coredps.utils.Utils;

import java.util.ArrayList;

public class NodesFragmentStatePagerAdapter extends FragmentStatePagerAdapter {


    private static final String KEY_PAGE_DESCRIPTORS = "NodesFragmentStatePagerAdapter.PageDescriptors";
    private Context mContext;
    private SizeKnownViewPager mViewPager;
    private ArrayList<NodesPageDescriptor> mPageDescriptors;
    private String mSelection;
    private String mOrder;
    private Cursor mCursor;

    public NodesFragmentStatePagerAdapter(Context context, FragmentManager fm, SizeKnownViewPager pager) {
        super(fm);
        mContext = context;
        mViewPager = pager;
    }

    @Override
    public Fragment getItem(int i) {
        // Without a pager the page size is unknown, so no fragment is built.
        if (mViewPager != null){
            return NodesPageFragment.newInstance(getLayoutStyle(i), getNodes(i), getPageWidth(), getPageHeight(), mSelection, mOrder);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mPageDescriptors != null ? mPageDescriptors.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on a data-set change, since page boundaries may have
        // moved.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    private int getLayoutStyle(int position){
        return mPageDescriptors.get(position).getLayoutType();
    }

    private ArrayList<Node> getNodes(int position){

        ArrayList<Node> nodes = new ArrayList<>();

        // Example: with descriptors holding 3, 2 and 4 nodes, page 2 starts at row 3 + 2 = 5 and
        // takes 4 rows.
        int countBefore = 0;
        for (int i = 0 ; i < position; i++){
            countBefore += mPageDescriptors.get(i).getCountInPage();
        }

        int countInPage = mPageDescriptors.get(position).getCountInPage();

        // A start at or past the cursor's end gives an empty page.
        if (countBefore < mCursor.getCount()
                && mCursor.moveToPosition(countBefore)) {
            for (int i = 0; i < countInPage; i++) {
                Node node = NodesTable.mapToNodeAndCategory(mCursor);
                nodes.add(node);
                mCursor.moveToNext();
            }
        }
        return nodes;
    }

    private int getPageWidth() {
        return mViewPager.getPageWidth();
    }

    private int getPageHeight() {
        return mViewPager.getPageHeight();
    }

    /**
     * Returns delivered cursor
     *
     * @return cursor
     */
    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Sets cursor
     *
     * @param cursor delivered cursor
     */
    public void setCursor(Cursor cursor) {
        // Example: descriptors covering 9 nodes and a 9-row cursor keep the current layout, while
        // a 10-row cursor gets new descriptors from Utils for 10 nodes.
        int expectedCount = getCountInDescriptors();
        if (cursor != null && cursor.getCount() != expectedCount) {
            mPageDescriptors = Utils.getNodesPageDescriptors(mContext, cursor.getCount());
        }else if (cursor == null){
            mPageDescriptors = null;
        }
        mCursor = cursor;
    }

    private int getCountInDescriptors(){
        int count = 0;
        if (mPageDescriptors != null && !mPageDescriptors.isEmpty()){
            for (NodesPageDescriptor descriptor : mPageDescriptors){
                count += descriptor.getCountInPage();
            }
        }
        return count;
    }

    public void setViewPager(SizeKnownViewPager viewPager) {
        mViewPager = viewPager;
    }

    public SizeKnownViewPager getViewPager() {
        return mViewPager;
    }

    public ArrayList<NodesPageDescriptor> getPageDescriptors() {
        return mPageDescriptors;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public String getSelection() {
        return mSelection;
    }

    public void setSelection(String selection) {
        mSelection = selection;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        mOrder = order;
    }

    /**
     * Only a non-empty descriptor list is saved.
     */
    public void saveInstanceState(Bundle outState) {
        if (mPageDescriptors != null && !mPageDescriptors.isEmpty()) {
            outState.putSerializable(KEY_PAGE_DESCRIPTORS, mPageDescriptors);
        }
    }

    /**
     * Restored descriptors survive the next setCursor only if their total equals the cursor's row
     * count.
     */
    public void retrieveInstanceState(Bundle inState) {
        if (inState != null && inState.containsKey(KEY_PAGE_DESCRIPTORS)) {
            mPageDescriptors = (ArrayList<NodesPageDescriptor>) inState.getSerializable(KEY_PAGE_DESCRIPTORS);
        }
    }
}
