/*
 * Lays out one page of node tiles in a GridLayout and wires each tile to open its content.
 * newInstance packs the page size, layout style, node list, selection and order into the
 * arguments, and onCreate reads them back. onCreateView picks a column count, a row count and a
 * cell size from the device type and orientation. It then calls a layout method that adds tiles
 * covering 1x1, 2x1, 1x2 or 2x2 cells. Each tile is filled by setValuesToItem, which sets its
 * texts, starts a Picasso image load and tags the view with its Node so that onClick can route the
 * tap.
 */
package com.renreria.coredps.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreria.coredps.R;
import com.renreria.coredps.api.data.Node;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.utils.FileUtils;
import com.renreria.coredps.utils.NodesPageDescriptor;
import com.renreria.coredps.utils.PicassoBigCache;
import com.renreria.coredps.utils.Utils;
import com.renreria.coredps.utils.image.BlurTransformer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NodesPageFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = NodesPageFragment.class.getSimpleName();

    /**
     * Argument keys shared by newInstance and onCreate. Both must use the same keys, or onCreate
     * reads the defaults instead: 0 for sizes, -1 for the style and null for strings and the list.
     */
    private static final String EXTRA_LAYOUT_STYLE = "NodesPageFragment.EXTRA.Layout_style";
    private static final String EXTRA_PAGE_WIDTH = "NodesPageFragment.EXTRA.PageWidth";
    private static final String EXTRA_PAGE_HEIGHT = "NodesPageFragment.EXTRA.PageHeight";
    private static final String EXTRA_NODES = "NodesPageFragment.EXTRA.Nodes";
    private static final String EXTRA_SELECTION = "NodesPageFragment.EXTRA.Selection";
    private static final String EXTRA_ORDER = "NodesPageFragment.EXTRA.Order";

    /**
     * Image kinds passed to setValuesToItem. Each add*Item method passes the one that matches its
     * tile shape, and the value selects which image path and blur radius are used. Only equality
     * is tested, so the values just need to differ from each other.
     */
    private static final int IMAGE_TYPE_SMALL = 1101;
    private static final int IMAGE_TYPE_PORT = 1102;
    private static final int IMAGE_TYPE_LAND = 1103;
    private static final int IMAGE_TYPE_MAIN = 1104;

    /**
     * Nodes for this page in display order. The layout methods read them by index, so the list
     * must hold at least as many nodes as the chosen case uses.
     */
    private ArrayList<Node> mNodes;
    private GridLayout mGrid;

    /**
     * Full page size in pixels, given by the caller and divided into cells in onCreateView.
     */
    private int mPageWidth;
    private int mPageHeight;

    /**
     * Size of one grid cell. It is set in onCreateView before any tile is added, and tiles
     * spanning two cells use twice these values.
     */
    private int mColumnWidth;
    private int mRowHeight;

    /**
     * On phones this is compared with the NodesPageDescriptor.LayoutType constants. On tablets it
     * is the case index (0 to 6) inside the branch for the node count. It is -1 when the argument
     * is missing.
     */
    private int mLayoutStyle;

    /**
     * Set in onCreateView. It decides both the grid shape and whether tiles show a date.
     */
    private boolean mIsTablet;

    /**
     * Passed through unchanged to the node screen when a regular tile is clicked.
     */
    private String mSelection;
    private String mOrder;

    /**
     * Keeps all state in the arguments bundle, so the values are restored when the system
     * recreates the fragment. onCreate reads the bundle without a null check, so it assumes the
     * fragment was built here.
     */
    public static NodesPageFragment newInstance(int layoutStyle, ArrayList<Node> nodes, int pageWidth, int pageHeight,
            String selection, String order) {
        NodesPageFragment fragment = new NodesPageFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_LAYOUT_STYLE, layoutStyle);
        args.putInt(EXTRA_PAGE_WIDTH, pageWidth);
        args.putInt(EXTRA_PAGE_HEIGHT, pageHeight);
        // The list is stored as a Serializable, so each Node must be serializable whenever the
        // arguments are saved.
        args.putSerializable(EXTRA_NODES, nodes);
        args.putString(EXTRA_SELECTION, selection);
        args.putString(EXTRA_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing style reads as -1, which matches no switch case. A tablet page with 5, 4, 3 or
        // 2 nodes then adds no tiles.
        mLayoutStyle = args.getInt(EXTRA_LAYOUT_STYLE, -1);
        mPageWidth = args.getInt(EXTRA_PAGE_WIDTH);
        mPageHeight = args.getInt(EXTRA_PAGE_HEIGHT);
        // Unchecked cast back to the list stored by newInstance.
        mNodes = (ArrayList<Node>)args.getSerializable(EXTRA_NODES);
        mSelection = args.getString(EXTRA_SELECTION);
        mOrder = args.getString(EXTRA_ORDER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_nodes_page, container, false);
        mGrid = v.findViewById(R.id.grid);
        // mIsTablet must be set before any tile is added, because setValuesToItem reads it to
        // decide whether to fill or hide the date field.
        mIsTablet = Utils.isTablet(getActivity());

        if (mIsTablet) {

            // Landscape tablet: 3 columns by 2 rows, six cells. Integer division drops the
            // remainder; for example, a 1000 x 600 page gives 333 x 300 cells and leaves 1 px
            // unused across.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mColumnWidth = mPageWidth / 3;
                mRowHeight = mPageHeight / 2;
                mGrid.setColumnCount(3);
                mGrid.setRowCount(2);
                setItemsLandscape();
            }

            // Portrait tablet: 2 columns by 3 rows, again six cells. Any other orientation value
            // matches neither branch and leaves the grid empty.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mColumnWidth = mPageWidth / 2;
                mRowHeight = mPageHeight / 3;
                mGrid.setColumnCount(2);
                mGrid.setRowCount(3);
                setItemsPortrait();
            }

        } else {

            // Phone layouts: single full-page item or a column of wide items
            if (mLayoutStyle == NodesPageDescriptor.LayoutType.SINGLE_COL) {
                // One cell covers the whole page and holds only the first node.
                mColumnWidth = mPageWidth;
                mRowHeight = mPageHeight;
                mGrid.setColumnCount(1);
                mGrid.setRowCount(1);
                setSingleItem();
            } else if (mLayoutStyle == NodesPageDescriptor.LayoutType.TRIPLE_ROWS) {
                // Every node takes a full-width 2x1 row, so three rows hold up to three nodes. A
                // style that matches neither constant adds no tiles.
                mColumnWidth = mPageWidth / 2;
                mRowHeight = mPageHeight / 3;
                mGrid.setColumnCount(2);
                mGrid.setRowCount(3);
                setTripleItems();
            }
        }

        return v;
    }

    /**
     * Uses only the first node, and throws if the list is empty.
     */
    private void setSingleItem() {
        addSingleItem(0, mNodes.get(0));
    }

    /**
     * Each node becomes a 2x1 tile starting at column 0 that fills both columns, so every node
     * lands on its own row.
     */
    private void setTripleItems() {
        for (Node node : mNodes) {
            addDoubleHorizontalItem(0, node);
        }
    }

    /**
     * Picks a fixed arrangement of the six cells from the node count and mLayoutStyle. Tiles get a
     * column but no row, so GridLayout places each one after the tiles already added. The calls in
     * each case therefore go row by row, and reordering them moves tiles. Each switch case fills
     * exactly six cells, and a change must keep that total.
     */
    private void setItemsLandscape() {

        int nodesCount = mNodes.size();

        // Five nodes make four 1x1 tiles plus one 2-cell tile. In case 0 the first row holds
        // columns 0 and 1 plus a 1x2 tile in column 2. The second row then has only columns 0 and
        // 1 free, which nodes 3 and 4 take.
        if (nodesCount == 5) {

            switch (mLayoutStyle) {

                case 0: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));
                    addDoubleVerticalItem(2, mNodes.get(2));

                    addSingleItem(0, mNodes.get(3));
                    addSingleItem(1, mNodes.get(4));

                }
                    break;

                // Mirror of case 0: the 1x2 tile takes column 0, so the singles in both rows go
                // into columns 1 and 2.
                case 1: {

                    addDoubleVerticalItem(0, mNodes.get(0));

                    addSingleItem(1, mNodes.get(1));
                    addSingleItem(2, mNodes.get(2));

                    addSingleItem(1, mNodes.get(3));
                    addSingleItem(2, mNodes.get(4));

                }
                    break;

                // A 2x1 tile at column 0 covers columns 0 and 1, so the next single must name
                // column 2 to stay on the first row.
                case 2: {

                    addDoubleHorizontalItem(0, mNodes.get(0));

                    addSingleItem(2, mNodes.get(1));

                    addSingleItem(0, mNodes.get(2));
                    addSingleItem(1, mNodes.get(3));
                    addSingleItem(2, mNodes.get(4));

                }
                    break;

                case 3: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));
                    addSingleItem(2, mNodes.get(2));

                    addDoubleHorizontalItem(0, mNodes.get(3));

                    addSingleItem(2, mNodes.get(4));

                }
                    break;

                case 4: {

                    addSingleItem(0, mNodes.get(0));
                    addDoubleHorizontalItem(1, mNodes.get(1));

                    addSingleItem(0, mNodes.get(2));
                    addSingleItem(1, mNodes.get(3));
                    addSingleItem(2, mNodes.get(4));

                }
                    break;

                case 5: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));
                    addSingleItem(2, mNodes.get(2));

                    addSingleItem(0, mNodes.get(3));
                    addDoubleHorizontalItem(1, mNodes.get(4));

                }
                    break;

                case 6: {

                    addSingleItem(0, mNodes.get(0));
                    addDoubleVerticalItem(1, mNodes.get(1));
                    addSingleItem(2, mNodes.get(2));

                    addSingleItem(0, mNodes.get(3));
                    addSingleItem(2, mNodes.get(4));

                }
                    break;

            }
        }

        else if (nodesCount == 4) {

            // Four nodes make two 1x1 tiles and two 2-cell tiles. For example, case 3 stacks 1x2
            // tiles in columns 0 and 1, and puts two singles in column 2, one per row.
            switch (mLayoutStyle) {

                case 0: {

                    addDoubleHorizontalItem(0, mNodes.get(0));
                    addSingleItem(2, mNodes.get(1));

                    addSingleItem(0, mNodes.get(2));
                    addDoubleHorizontalItem(1, mNodes.get(3));

                }
                    break;

                case 1: {

                    addSingleItem(0, mNodes.get(0));
                    addDoubleHorizontalItem(1, mNodes.get(1));

                    addDoubleHorizontalItem(0, mNodes.get(2));
                    addSingleItem(2, mNodes.get(3));

                }
                    break;

                case 2: {

                    addDoubleVerticalItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));

                    addDoubleVerticalItem(2, mNodes.get(2));
                    addSingleItem(1, mNodes.get(3));

                }
                    break;

                case 3: {

                    addDoubleVerticalItem(0, mNodes.get(0));
                    addDoubleVerticalItem(1, mNodes.get(1));

                    addSingleItem(2, mNodes.get(2));
                    addSingleItem(2, mNodes.get(3));

                }
                    break;

                case 4: {

                    addSingleItem(0, mNodes.get(0));
                    addDoubleVerticalItem(1, mNodes.get(1));

                    addDoubleVerticalItem(2, mNodes.get(2));
                    addSingleItem(0, mNodes.get(3));

                }
                    break;

                case 5: {

                    addDoubleHorizontalItem(0, mNodes.get(0));
                    addSingleItem(2, mNodes.get(1));

                    addDoubleHorizontalItem(0, mNodes.get(2));
                    addSingleItem(2, mNodes.get(3));

                }
                    break;

                case 6: {

                    addSingleItem(0, mNodes.get(0));
                    addDoubleHorizontalItem(1, mNodes.get(1));

                    addSingleItem(0, mNodes.get(2));
                    addDoubleHorizontalItem(1, mNodes.get(3));

                }
                    break;

            }
        }

        else if (nodesCount == 3) {

            // Three nodes. Case 0 puts a single in column 0 and a 2x2 tile over columns 1 and 2,
            // then a single under the first one in column 0; 1 + 4 + 1 = 6 cells.
            switch (mLayoutStyle) {

                case 0: {

                    addSingleItem(0, mNodes.get(0));
                    addQuadItem(1, mNodes.get(1));
                    addSingleItem(0, mNodes.get(2));

                }
                    break;

                case 1: {

                    addQuadItem(0, mNodes.get(0));
                    addSingleItem(2, mNodes.get(1));
                    addSingleItem(2, mNodes.get(2));

                }
                    break;

                case 2: {

                    addDoubleVerticalItem(0, mNodes.get(0));
                    addDoubleHorizontalItem(1, mNodes.get(1));
                    addDoubleHorizontalItem(1, mNodes.get(2));

                }
                    break;

                case 3: {

                    addDoubleHorizontalItem(0, mNodes.get(0));
                    addDoubleVerticalItem(2, mNodes.get(1));
                    addDoubleHorizontalItem(0, mNodes.get(2));

                }
                    break;

                case 4: {

                    addDoubleVerticalItem(0, mNodes.get(0));
                    addDoubleVerticalItem(1, mNodes.get(1));
                    addDoubleVerticalItem(2, mNodes.get(2));

                }
                    break;

            }
        }

        else if (nodesCount == 2) {

            // Two nodes: one 1x2 tile and one 2x2 tile side by side, in either order.
            switch (mLayoutStyle) {

                case 0: {

                    addDoubleVerticalItem(0, mNodes.get(0));
                    addQuadItem(1, mNodes.get(1));

                }
                    break;

                case 1: {

                    addQuadItem(0, mNodes.get(0));
                    addDoubleVerticalItem(2, mNodes.get(1));

                }
                    break;

            }
        }

        else {

            // Any other count, including one, shows only the first node as a 2x2 tile, which
            // leaves two of the six cells empty. With more than five nodes, only the first is
            // shown, and an empty list throws.
            addQuadItem(0, mNodes.get(0));

        }

    }

    /**
     * Same scheme as setItemsLandscape, applied to the 2-column by 3-row grid. Here a 2x1 tile
     * fills a whole row and a 1x2 tile takes one column over two rows. Each switch case fills all
     * six cells.
     */
    private void setItemsPortrait() {

        int nodesCount = mNodes.size();

        // Five nodes. In case 2, for example, row 0 holds a single in column 0 and a 1x2 tile in
        // column 1. Row 1 then has only column 0 free, which node 2 takes, and row 2 takes nodes 3
        // and 4.
        if (nodesCount == 5) {

            switch (mLayoutStyle) {

                case 0: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));

                    addSingleItem(0, mNodes.get(2));
                    addSingleItem(1, mNodes.get(3));

                    addDoubleHorizontalItem(0, mNodes.get(4));

                }
                    break;

                case 1: {

                    addDoubleHorizontalItem(0, mNodes.get(0));

                    addSingleItem(0, mNodes.get(1));
                    addSingleItem(1, mNodes.get(2));

                    addSingleItem(0, mNodes.get(3));
                    addSingleItem(1, mNodes.get(4));

                }
                    break;

                case 2: {

                    addSingleItem(0, mNodes.get(0));

                    addDoubleVerticalItem(1, mNodes.get(1));

                    addSingleItem(0, mNodes.get(2));
                    addSingleItem(0, mNodes.get(3));
                    addSingleItem(1, mNodes.get(4));

                }
                    break;

                case 3: {

                    addDoubleVerticalItem(0, mNodes.get(0));

                    addSingleItem(1, mNodes.get(1));
                    addSingleItem(1, mNodes.get(2));

                    addSingleItem(0, mNodes.get(3));
                    addSingleItem(1, mNodes.get(4));

                }
                    break;

                case 4: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));

                    addSingleItem(0, mNodes.get(2));

                    addDoubleVerticalItem(1, mNodes.get(3));

                    addSingleItem(0, mNodes.get(4));

                }
                    break;

                case 5: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));

                    addDoubleVerticalItem(0, mNodes.get(2));

                    addSingleItem(1, mNodes.get(3));
                    addSingleItem(1, mNodes.get(4));

                }
                    break;

                case 6: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));

                    addDoubleHorizontalItem(0, mNodes.get(2));

                    addSingleItem(0, mNodes.get(3));
                    addSingleItem(1, mNodes.get(4));

                }
                    break;

            }
        }

        else if (nodesCount == 4) {

            // In case 0 one 1x2 tile sits in column 1 over rows 0-1 and another in column 0 over
            // rows 1-2. The two singles take the two corners that are left.
            switch (mLayoutStyle) {

                case 0: {

                    addSingleItem(0, mNodes.get(0));

                    addDoubleVerticalItem(1, mNodes.get(1));
                    addDoubleVerticalItem(0, mNodes.get(2));

                    addSingleItem(1, mNodes.get(3));

                }
                    break;

                case 1: {

                    addDoubleVerticalItem(0, mNodes.get(0));

                    addSingleItem(1, mNodes.get(1));

                    addDoubleVerticalItem(1, mNodes.get(2));

                    addSingleItem(0, mNodes.get(3));

                }
                    break;

                case 2: {

                    addDoubleHorizontalItem(0, mNodes.get(0));

                    addSingleItem(0, mNodes.get(1));
                    addSingleItem(1, mNodes.get(2));

                    addDoubleHorizontalItem(0, mNodes.get(3));

                }
                    break;

                case 3: {

                    addDoubleHorizontalItem(0, mNodes.get(0));
                    addDoubleHorizontalItem(0, mNodes.get(1));

                    addSingleItem(0, mNodes.get(2));
                    addSingleItem(1, mNodes.get(3));

                }
                    break;

                case 4: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));

                    addDoubleHorizontalItem(0, mNodes.get(2));
                    addDoubleHorizontalItem(0, mNodes.get(3));

                }
                    break;

                case 5: {

                    addDoubleVerticalItem(0, mNodes.get(0));
                    addDoubleVerticalItem(1, mNodes.get(1));

                    addSingleItem(0, mNodes.get(2));
                    addSingleItem(1, mNodes.get(3));

                }
                    break;

                case 6: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));

                    addDoubleVerticalItem(0, mNodes.get(2));
                    addDoubleVerticalItem(1, mNodes.get(3));

                }
                    break;

            }
        }

        else if (nodesCount == 3) {

            // Three nodes. Here a 2x2 tile spans both columns and two of the three rows.
            switch (mLayoutStyle) {

                case 0: {

                    addSingleItem(0, mNodes.get(0));
                    addSingleItem(1, mNodes.get(1));

                    addQuadItem(0, mNodes.get(2));

                }
                    break;

                case 1: {

                    addQuadItem(0, mNodes.get(0));

                    addSingleItem(0, mNodes.get(1));
                    addSingleItem(1, mNodes.get(2));

                }
                    break;

                case 2: {

                    addDoubleHorizontalItem(0, mNodes.get(0));

                    addDoubleVerticalItem(0, mNodes.get(1));
                    addDoubleVerticalItem(1, mNodes.get(2));

                }
                    break;

                case 3: {

                    addDoubleVerticalItem(0, mNodes.get(0));

                    addDoubleVerticalItem(1, mNodes.get(1));
                    addDoubleHorizontalItem(0, mNodes.get(2));

                }
                    break;

                case 4: {

                    addDoubleHorizontalItem(0, mNodes.get(0));
                    addDoubleHorizontalItem(0, mNodes.get(1));
                    addDoubleHorizontalItem(0, mNodes.get(2));

                }
                    break;

            }
        }

        else if (nodesCount == 2) {

            // Two nodes: a full-width row plus a 2x2 tile over the other two rows.
            switch (mLayoutStyle) {

                case 0: {

                    addDoubleHorizontalItem(0, mNodes.get(0));
                    addQuadItem(0, mNodes.get(1));

                }
                    break;

                case 1: {

                    addQuadItem(0, mNodes.get(0));
                    addDoubleHorizontalItem(0, mNodes.get(1));

                }
                    break;

            }
        }

        else {

            // Fallback as in landscape: the first node becomes a 2x2 tile, which leaves one row
            // empty.
            addQuadItem(0, mNodes.get(0));

        }

    }

    /**
     * Each add*Item method follows the same steps. It inflates the layout for its shape, sizes the
     * tile as the cell size times its span, and sets the columns it covers. It then fills the tile
     * with setValuesToItem before adding it to the grid. The pixel size passed on is also the size
     * the image is resized to.
     */
    private void addSingleItem(int col, Node node) {

        View view = View.inflate(getActivity(), R.layout.item_node_single, null);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();

        params.width = mColumnWidth;
        params.height = mRowHeight;

        // Only the column is fixed; the row comes from GridLayout's own placement.
        params.columnSpec = GridLayout.spec(col);

        view.setLayoutParams(params);
        setValuesToItem(view, node, params.width, params.height, IMAGE_TYPE_SMALL);
        mGrid.addView(view);

    }

    private void addDoubleHorizontalItem(int col, Node node) {

        View view = View.inflate(getActivity(), R.layout.item_node_double_horizontal, null);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();

        params.width = mColumnWidth * 2;
        params.height = mRowHeight;

        // Starts at col and covers col and col+1, so col can be at most the column count minus 2.
        params.columnSpec = GridLayout.spec(col, 2);

        view.setLayoutParams(params);
        setValuesToItem(view, node, params.width, params.height, IMAGE_TYPE_LAND);
        mGrid.addView(view);

    }

    private void addDoubleVerticalItem(int col, Node node) {

        View view = View.inflate(getActivity(), R.layout.item_node_double_vertical, null);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();

        params.width = mColumnWidth;
        params.height = mRowHeight * 2;

        params.columnSpec = GridLayout.spec(col);
        // An UNDEFINED start with size 2 lets GridLayout pick the row while reserving two rows for
        // the tile.
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 2);

        view.setLayoutParams(params);
        setValuesToItem(view, node, params.width, params.height, IMAGE_TYPE_PORT);
        mGrid.addView(view);

    }

    /**
     * 2x2 tile. It loads the main image variant with blur radius 1.
     */
    private void addQuadItem(int col, Node node) {

        View view = View.inflate(getActivity(), R.layout.item_node_quad, null);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();

        params.width = mColumnWidth * 2;
        params.height = mRowHeight * 2;

        params.columnSpec = GridLayout.spec(col, 2);
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 2);

        view.setLayoutParams(params);
        setValuesToItem(view, node, params.width, params.height, IMAGE_TYPE_MAIN);
        mGrid.addView(view);

    }

    /**
     * Advert and all-photos nodes get no text block. Other nodes get a title and category, plus a
     * teaser and date where the layout has them. The image is then loaded at the width and height
     * given, and the view is tagged and made clickable.
     */
    private void setValuesToItem(final View view, final Node node, int width, int height, int imgType) {

        final View propContainer = view.findViewById(R.id.prop_container);

        // An all-photos node shows its photo title at once and hides the progress view. A node
        // that is only an advert just hides the text block.
        if (node.isAdv() || node.isAllPhotos()) {

            if (node.isAllPhotos()) {
                TextView tvPhotoTitle = view.findViewById(R.id.photo_title);
                tvPhotoTitle.setVisibility(View.VISIBLE);
                view.findViewById(R.id.progress).setVisibility(View.GONE);
                propContainer.setVisibility(View.GONE);
            } else {
                propContainer.setVisibility(View.GONE);
            }

        } else {

            // trim() and getCategory().getTitle() assume the title and category are non-null; the
            // teaser below is trimmed the same way.
            final TextView tvTitle = view.findViewById(R.id.title);
            tvTitle.setText(node.getTitle().trim());

            TextView tvCategory = view.findViewById(R.id.category);
            tvCategory.setText(node.getCategory().getTitle());

            // The teaser view exists only in some tile layouts, hence the null check.
            View vAnounce = view.findViewById(R.id.anounce);
            if (vAnounce != null) {
                ((TextView)vAnounce).setText(node.getAnounce().trim());
            }

            View vDate = view.findViewById(R.id.date);

            // On tablets, LLLL gives the standalone month name in the app locale, so the text
            // reads as the month followed by the year. The date view is cast without a check, so
            // every tile layout used on tablets must contain it.
            if (mIsTablet) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("LLLL yyyy",
                        Utils.getCurrentAppLocale(getActivity()));
                ((TextView)vDate).setText(dateFormat.format(node.getDate()));
            } else {
                vDate.setVisibility(View.GONE);
                tvCategory.setGravity(Gravity.START);
            }

        }

        // Picks the image variant for the tile shape. Only the 2x1 shape uses blur radius 4; every
        // other type uses radius 1, and an unknown type falls back to the main image.
        String imagePath = null;
        int blurRadius = 1;

        switch (imgType) {
            case IMAGE_TYPE_SMALL:
                imagePath = node.getImageSmallPath();
                blurRadius = 1;
                break;
            case IMAGE_TYPE_PORT:
                imagePath = node.getImagePortPath();
                blurRadius = 1;
                break;
            case IMAGE_TYPE_LAND:
                imagePath = node.getImageLandPath();
                blurRadius = 4;
                break;
            case IMAGE_TYPE_MAIN:
                imagePath = node.getImageMainPath();
                blurRadius = 1;
                break;
            default:
                imagePath = node.getImageMainPath();
                blurRadius = 1;
                break;
        }

        String url = FileUtils.getUrl(imagePath, getActivity());

        final ImageView imgView = view.findViewById(R.id.image);

        RequestCreator creator = null;

        // All-photos tiles use the collection drawable as placeholder and are resized and
        // center-cropped to the tile, with no blur transform.
        if (node.isAllPhotos()) {
            creator = PicassoBigCache.INSTANCE.getPicassoBigCache(getActivity()).load(url)
                    .placeholder(R.drawable.collection).resize(width, height).centerCrop();
        } else {
            // Adverts load without resize or blur, so the ImageView's own scaling applies.
            if (node.isAdv()) {
                creator = PicassoBigCache.INSTANCE.getPicassoBigCache(getActivity()).load(url)
                        .placeholder(R.color.node_background_placeholder);
            } else {
                // Regular nodes are resized and center-cropped to the tile, then passed through
                // BlurTransformer with the radius chosen above. If that transform reports an
                // error, the text block gets the main_color_transparent background.
                creator = PicassoBigCache.INSTANCE.getPicassoBigCache(getActivity()).load(url)
                        .placeholder(R.color.node_background_placeholder).resize(width, height).centerCrop();

                if (!node.isAdv()) {
                    creator.transform(new BlurTransformer(url, 50, blurRadius) {

                        @Override
                        public void onError() {
                            propContainer
                                    .setBackgroundResource(R.color.main_color_transparent);
                        }
                    });
                }
            }
        }

        // On success the progress view is hidden, and for all-photos nodes the photo title is
        // re-centred in its parent. The error callback does nothing, so for regular and advert
        // tiles the progress view stays visible after a failed load.
        creator.into(imgView, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {

                        view.findViewById(R.id.progress).setVisibility(View.GONE);

                        if (node.isAllPhotos()) {
                            TextView tvPhotoTitle = view.findViewById(R.id.photo_title);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            tvPhotoTitle.setLayoutParams(params);
                            tvPhotoTitle.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

        // The node is stored as the tag so that the single shared onClick can tell the tiles
        // apart.
        view.setOnClickListener(this);
        view.setTag(node);
    }

    /**
     * Routes a tapped tile by its tagged Node. All-photos nodes open the collection gallery for
     * their issue, adverts open their link, and other nodes open the node screen with this page's
     * selection and order. Views without a Node tag are ignored.
     */
    @Override
    public void onClick(View v) {

        Object o = v.getTag();
        if (o != null && o instanceof Node) {
            Node node = (Node)o;
            if (node.isAllPhotos()) {
                Interactions.startCollectionGalleryActivity(getActivity(), node.getIssueId());
            } else {
                if (node.isAdv()) {
                    Interactions.openUrl(getActivity(), node.getAdvertLink());
                } else {
                    // getId() and getIssueId() are unboxed here, so both must be non-null for
                    // regular nodes.
                    Interactions.startNodeActivity(getActivity(), node.getId().longValue(),
                            node.getIssueId().longValue(), mSelection, mOrder);
                }
            }
        }
    }

}
