/*
 * Describes one page of nodes: how many it shows and which layout code it uses, built one per page
 * by Utils.getNodesPageDescriptors.
 */
package com.renreria.coredps.utils;

import java.io.Serializable;

public class NodesPageDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mCountInPage;
    private int mLayoutType;

    public NodesPageDescriptor(int countInPage, int layoutType) {
        mCountInPage = countInPage;
        mLayoutType = layoutType;
    }

    public int getLayoutType() {
        return mLayoutType;
    }

    public void setLayoutType(int layoutType) {
        mLayoutType = layoutType;
    }

    public int getCountInPage() {
        return mCountInPage;
    }

    public void setCountInPage(int countInPage) {
        mCountInPage = countInPage;
    }

    /**
     * Phone layout codes; tablet pages use random codes from 0 to 6 instead, which never collide
     * with these.
     */
    public interface LayoutType {
        int SINGLE_COL = 11111;
        int TRIPLE_ROWS = 33333;
    }
}
