/*
 * Shows one stored node as a full article: a cursor loader reads the node by id, and the header
 * image, info line, action buttons and a WebView body are filled from that row. The body text has
 * its [youtube] and [image] tags rewritten into HTML before it is loaded. Related nodes get one
 * extra loader each, with a fallback API fetch when a node is not stored locally. Comments and
 * fallback related nodes arrive as local broadcasts, which are only received between onResume and
 * onPause. The text mode is kept in Preferences, and the scroll position decides whether the
 * action bar is drawn transparent.
 */
package com.renreria.coredps.fragments;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.AdapterConstants;
import com.renreria.coredps.adapters.CommentsAdapter;
import com.renreria.coredps.adapters.RelatedNodesAdapter;
import com.renreria.coredps.api.data.Comment;
import com.renreria.coredps.api.data.InnerFile;
import com.renreria.coredps.api.data.Node;
import com.renreria.coredps.content.ContentExtras;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.db.tables.IssuesTable;
import com.renreria.coredps.db.tables.NodesTable;
import com.renreria.coredps.service.Actions;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.service.Events;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.ui.widget.TypefaceWebView;
import com.renreria.coredps.ui.widget.cprcrack.VideoEnabledWebChromeClient;
import com.renreria.coredps.utils.FileUtils;
import com.renreria.coredps.utils.PicassoBigCache;
import com.renreria.coredps.utils.ShareHelper;
import com.renreria.coredps.utils.Utils;
import com.renreria.coredps.utils.image.BlurTransformer;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks on the camera, map pin and send buttons, listens for the text-mode preference,
 * and receives every cursor loader it starts, telling them apart by loader id.
 */
public class NodeFragment extends Fragment
        implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Tag string for this fragment; nothing in this class reads it.
     */
    public static final String TAG = "NodeFragment";

    /**
     * Argument key for the node id: newInstance writes it and onCreateView reads it.
     * EXTRA_RELATED_NODE_ID is the key inside each related-node loader's opts bundle.
     */
    public static String EXTRA_NODE_ID = "NodeFragment.Node.Id";
    public static String EXTRA_RELATED_NODE_ID = "NodeFragment.Related.Node.Id";

    /**
     * Node id taken from the arguments, or INVALID_ID when the argument is missing. It is turned
     * into an int with Integer.parseInt(mId.toString()) in several places, so an id beyond int
     * range throws NumberFormatException there.
     */
    private Long mId;

    /**
     * Null until the LOADER_NODE result arrives, and null again after onLoaderReset. The click,
     * share and JavaScript handlers read it without a null check.
     */
    private Node mNode;
    private Cursor mCursor;

    private View mImageContainer;

    private View mCamera;
    private View mCameraBtn;
    private View mMapPin;
    private LinearLayout relatedNodesContainer;

    private static final long INVALID_ID = -1;
    /**
     * Starts true because the header image first lies under the action bar. updateActionBar
     * changes the bar only when this flag flips, unless forced, so the menu is invalidated once
     * per crossing rather than on every scroll tick.
     */
    private boolean mIsActionBarTransparent = true;

    /**
     * TypefaceWebView.TextMode value. It picks the menu icons, the HTML wrapping, the root
     * background colour and the styling in the comments adapter.
     */
    private int mTextMode;

    /**
     * Local copy of the node's favourite flag. onPrepareOptionsMenu reads it to choose the filled
     * or outline icon.
     */
    private boolean mIsFavorited = false;

    private TypefaceWebView mWebView;
    private JavaScriptInterface mJavaScriptInterface;

    private LinearLayout mWebViewContainer;
    private ScrollView mScroll;
    private View mRootView;

    /**
     * Viewport width, stored at the end of setWebViewSettings. applyVideos and applyImages unbox
     * it when scaling embeds, so it must be set before initWebView runs, or unboxing null throws
     * NullPointerException.
     */
    private Integer mWebViewWidth = null;
    private String mContent = null;

    private VideoEnabledWebChromeClient mChromeClient;
    /**
     * Scroll offset saved when a video enters fullscreen and restored when it leaves, on phones
     * only.
     */
    private int mScrollPos;

    private RelatedNodesAdapter relatedNodesAdapter;
    private ApiServiceClient mApiServiceClient;
    private LinearLayout commentsContainer;
    private RecyclerView commentsRecyclerView;
    private CommentsAdapter commentsAdapter;

    /**
     * Columns for the main node, drawn from the nodes table joined with categories and issues. The
     * aliases keep the joined titles apart from _nodes._title in the same row.
     */
    private String[] mProjection = {
            "_nodes._id",
            "_nodes._title",
            "_nodes._anounce",
            "_nodes._date",
            "_nodes._text",
            "_nodes._image_main_path",
            "_nodes._is_favorited",
            "_nodes._inner_files",
            "_nodes._gallery_id",
            "_nodes._geo",
            "_categories._title as _categories_title",
            "_issues._title as _issues_title",
            "_nodes._related_nodes",
            "_nodes._issue_id",
            "_nodes._order"
    };

    /**
     * Smaller column set for a related node: enough for its list row and for the click handler,
     * which needs the id and the issue id.
     */
    private String[] mRelatedNodeProjection = {
            "_nodes._id",
            "_nodes._title",
            "_nodes._date",
            "_nodes._issue_id",
            "_categories._title as _categories_title",
    };
    /**
     * Header ImageView, assigned by updateActionBar. The share action reads its drawable as the
     * attached image.
     */
    private ImageView topView;
    private TextView noCommentsText;
    private EditText commentText;
    private ImageView sendComment;

    /**
     * Acts only on broadcasts whose EXTRA_NODE_ID equals this fragment's id, compared as ints,
     * with 0 as the default when the extra is absent. For example, with mId 42 only intents
     * carrying 42 change anything.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String receiverAction = intent.getAction();
            if (intent.hasExtra(Actions.EXTRA_NODE_ID) &&
                    intent.getIntExtra(Actions.EXTRA_NODE_ID, 0)
                            == Integer.parseInt(mId.toString())) {
                switch (receiverAction) {
                    case Events.EVENT_COMMENT_SUCCESS:
                        // The list replaces the adapter data only when it is non-empty and its
                        // first comment belongs to this node. An empty result leaves the "no
                        // comments" text in place.
                        ArrayList<Comment> commentsArray = (ArrayList<Comment>) intent.getSerializableExtra(Events.EXTRA_COMMENTS);
                        if (!commentsArray.isEmpty() && commentsArray.get(0).getNodeId().toString().equals(mId.toString())) {
                            commentsRecyclerView.setVisibility(View.VISIBLE);
                            noCommentsText.setVisibility(View.GONE);
                            commentsAdapter.swapData(commentsArray);
                        }
                        break;
                    case Events.EVENT_SEND_COMMENT_SUCCESS:
                        // A successfully sent comment is added to the adapter. The input is then
                        // cleared, the list scrolls to its first position and the keyboard is
                        // hidden.
                        Comment comment = (Comment) intent.getSerializableExtra(Events.EXTRA_COMMENTS);
                        commentsAdapter.addData(comment);
                        commentText.setText("");
                        commentsRecyclerView.smoothScrollToPosition(0);
                        Utils.hideKeyboard(getActivity(), commentsRecyclerView);
                        break;
                    case Events.EVENT_LOAD_RELATED_NODE_SUCCESS:
                        // Related nodes fetched from the API by the fallback in onLoadFinished.
                        // Each one goes through addRelatedNode, which also reveals the container.
                        ArrayList<Node> relatedNodesArray = (ArrayList<Node>) intent.getSerializableExtra(Events.EXTRA_RELATED_NODES);
                        for (Node relatedNode : relatedNodesArray) {
                            addRelatedNode(relatedNode);
                        }
                    default:
                        break;
                }
            }
        }
    };

    public NodeFragment() {

    }

    /**
     * Puts the id into the fragment arguments, so onCreateView can read it back whenever the view
     * is built.
     */
    public static NodeFragment newInstance(long id) {
        NodeFragment fragment = new NodeFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_NODE_ID, id);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Also attaches a fullscreen callback. The callback lives only in a field, not in the
     * arguments, so a fragment instance created without this overload has none.
     */
    public static NodeFragment newInstance(long id, VideoEnabledWebChromeClient.ToggledFullscreenCallback toggledFullscreenCallback) {
        NodeFragment fragment = newInstance(id);
        fragment.setToggledFullscreenCallback(toggledFullscreenCallback);

        return fragment;
    }

    /**
     * Builds the views and wires the adapters. It also starts two independent fetches: comments
     * over the API, which come back as EVENT_COMMENT_SUCCESS, and the node row through
     * LOADER_NODE, which comes back in onLoadFinished.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_node, container, false);
        // Registered here and unregistered in onDestroyView, so the preference listener lives as
        // long as the view.
        Preferences.registerChangeListener(Objects.requireNonNull(getActivity()), this);
        mId = getArguments().getLong(EXTRA_NODE_ID, INVALID_ID);

        mWebView = rootView.findViewById(R.id.web_view);
        mRootView = rootView.findViewById(R.id.root);
        mWebViewContainer = rootView.findViewById(R.id.web_view_container);
        mImageContainer = rootView.findViewById(R.id.image_container);

        // Falls back to LIGHT when no text mode has been saved.
        mTextMode = Preferences.getTextMode(getActivity(), TypefaceWebView.TextMode.LIGHT);

        Bundle opts = new Bundle();
        opts.putLong(ContentExtras.EXTRA_ID, mId);

        mScroll = rootView.findViewById(R.id.scroll);

        // Every scroll of the content calls updateActionBar(false). That call only changes the bar
        // when the header crosses the action bar's bottom edge.
        rootView.findViewById(R.id.web_view_container).getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        updateActionBar(false);
                    }
                }
        );

        mCamera = rootView.findViewById(R.id.camera);
        mCamera.setOnClickListener(this);
        mCameraBtn = rootView.findViewById(R.id.btn_camera);
        mCameraBtn.setOnClickListener(this);

        mMapPin = rootView.findViewById(R.id.map_pin);
        mMapPin.setOnClickListener(this);

        relatedNodesContainer = rootView.findViewById(R.id.related_nodes_container);
        RecyclerView relatedNodesRecycler = rootView.findViewById(R.id.related_nodes);
        // Opens the tapped related node in a new node activity. The selection limits paging to
        // nodes of that node's issue whose _state and _is_adv are both 0.
        RelatedNodesAdapter.RelatedNodeClickListener relatedNodeClickListener = new RelatedNodesAdapter.RelatedNodeClickListener() {
            @Override
            public void onItemClick(Node node, int position) {
                String selection = "_issue_id=" + node.getIssueId() + " AND _nodes._state= 0 AND _is_adv= 0";
                Interactions.startNodeActivity(getContext(), node.getId(), node.getIssueId(), selection, null);
            }
        };
        relatedNodesAdapter = new RelatedNodesAdapter(new ArrayList<Node>(), relatedNodeClickListener);
        relatedNodesRecycler.setAdapter(relatedNodesAdapter);

        noCommentsText = rootView.findViewById(R.id.no_comments);
        commentsContainer = rootView.findViewById(R.id.comment_container);
        commentsRecyclerView = rootView.findViewById(R.id.comment_recycler);
        commentText = rootView.findViewById(R.id.write_comment);
        sendComment = rootView.findViewById(R.id.send_comment);
        sendComment.setOnClickListener(this);
        // Nested scrolling is turned off so the comment list moves with the outer ScrollView
        // instead of scrolling on its own.
        commentsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL));
        commentsRecyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with the current text mode; changeTextMode updates it later.
        commentsAdapter = new CommentsAdapter(new ArrayList<Comment>(), mTextMode);
        commentsRecyclerView.setAdapter(commentsAdapter);

        setHasOptionsMenu(true);

        mApiServiceClient = new ApiServiceClient(getActivity());

        // Integer.valueOf(mId.toString()) narrows the long id to int, which the API client takes.
        mApiServiceClient.fetchComments(Preferences.getLanguage(getActivity()), Integer.valueOf(mId.toString()));

        getLoaderManager().initLoader(AdapterConstants.LOADER_NODE, opts, this);

        return rootView;
    }

    /**
     * Subscribes to comment loads, comment sends and related-node loads. onResume calls it and
     * onPause undoes it, so broadcasts sent while the fragment is paused are not seen.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Events.EVENT_COMMENT_SUCCESS);
        filter.addAction(Events.EVENT_SEND_COMMENT_SUCCESS);
        filter.addAction(Events.EVENT_LOAD_RELATED_NODE_SUCCESS);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mReceiver, filter
        );
    }

    private void unregister() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mReceiver
        );
    }

    /**
     * setWebViewSettings calls getView() to find the video layout. That view exists only after
     * onCreateView has returned, so the settings are applied here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setWebViewSettings();
    }

    /**
     * Re-reads the horizontal padding for the new configuration. The image container's top padding
     * is set to the action bar height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int padding = getResources().getDimensionPixelSize(R.dimen.node_horizontal_padding);

        mWebViewContainer.setPadding(padding, 0, padding, 0);
        mImageContainer.setPadding(padding, getActivity().getActionBar().getHeight(), padding, 0);
    }

    /**
     * The receiver is registered before the WebView resumes; onPause undoes both in the same
     * order.
     */
    @Override
    public void onResume() {
        register();
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        unregister();
        mWebView.onPause();
        super.onPause();
    }

    /**
     * Empties the related-node list on stop. Rows come back only through later onLoadFinished or
     * broadcast deliveries.
     */
    @Override
    public void onStop() {
        super.onStop();
        relatedNodesAdapter.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Preferences.unregisterChangeListener(getActivity(), this);
    }

    /**
     * Resets the root background to white, undoing the dark colour initWebView may have set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mRootView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Loader ids follow one scheme. LOADER_NODE is the main node. Any id above
     * LOADER_RELATED_NODES is a related node, whose node id is the loader id minus that base and
     * is also passed in opts. Any other id loads the whole nodes URI. With a base B, related node
     * 57 uses loader id B+57. LOADER_NODE is tested first, so it wins even if it exceeds the base.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle opts) {
        if (loaderID == AdapterConstants.LOADER_NODE) {
            // The selection is built by concatenation; mId is a long, so only its digits and sign
            // reach the SQL.
            return new CursorLoader(
                    getContext(),
                    DpsContract.instance().nodeUri(mId),
                    mProjection,
                    "_nodes._id = " + mId,
                    null,
                    null
            );

        } else if (loaderID > AdapterConstants.LOADER_RELATED_NODES) {// we have a related node to fetch
            // The related node id comes from opts, as put there by onLoadFinished.
            int nodeId = opts.getInt(EXTRA_RELATED_NODE_ID);
            return new CursorLoader(
                    getContext(),
                    DpsContract.instance().nodeUri(nodeId),
                    mRelatedNodeProjection,
                    "_nodes._id = " + nodeId,
                    null,
                    null
            );
        }
        // Fallback for other ids: all nodes, with every column, no filter and no sort order.
        return new CursorLoader(
                getContext(),
                DpsContract.instance().nodesUri(),
                null,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor fails moveToFirst, so nothing is shown and no related loaders start.
        if (loader.getId() == AdapterConstants.LOADER_NODE) {
            if (data != null && data.moveToFirst()) {
                // The node is mapped and its view filled before related loaders start, so a row
                // added by a related loader finds the container already set up.
                mNode = NodesTable.mapToNodeAndCategory(data);
                mCursor = data;

                updateContent(data);

                if (mNode.getRelatedNodes() != null) {
                    // _related_nodes must be a comma-separated list of integers. For "12,57" the
                    // loaders B+12 and B+57 start. An entry with a space, such as "12, 57", makes
                    // Integer.parseInt throw NumberFormatException.
                    String[] relatedNodesIds = mNode.getRelatedNodes().split(",");
                    for (String relatedNodeId : relatedNodesIds) {
                        int nodeId = Integer.parseInt(relatedNodeId);

                        Bundle opts = new Bundle();
                        opts.putInt(EXTRA_RELATED_NODE_ID, nodeId);
                        // initLoader reuses a loader that already has this id instead of creating
                        // a second one.
                        getLoaderManager().initLoader(nodeId + AdapterConstants.LOADER_RELATED_NODES, opts, this);
                    }
                } else {
                    // No related ids at all: the section stays hidden.
                    relatedNodesContainer.setVisibility(View.GONE);
                }
            }
        } else if (loader.getId() > AdapterConstants.LOADER_RELATED_NODES) {
            if (data != null && data.moveToFirst()) {
                // The related node is stored locally, so it is added straight from the cursor.
                Node relatedNode = NodesTable.mapToNodeAndCategory(data);
                addRelatedNode(relatedNode);
            } else {
                // The related node is not stored locally. Its id is recovered by subtracting the
                // base from the loader id and requested from the API; the answer comes back as
                // EVENT_LOAD_RELATED_NODE_SUCCESS.
                String lang = Preferences.getLanguage(getContext());
                mApiServiceClient.fetchRelatedNodes(Integer.parseInt(mId.toString()), lang, String.valueOf(loader.getId() - AdapterConstants.LOADER_RELATED_NODES), true);
            }
        }
    }

    /**
     * Shared by the loader path and the broadcast path. Each added node also makes the section
     * visible.
     */
    private void addRelatedNode(Node node) {
        relatedNodesContainer.setVisibility(View.VISIBLE);
        relatedNodesAdapter.add(node);
    }

    /**
     * Drops the cursor and node when a loader resets. Any loader, including a related one, clears
     * the related list.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCursor = null;
        mNode = null;
        relatedNodesAdapter.clear();
    }

    /**
     * The camera and map actions use mNode, so they depend on the node row having loaded.
     * updateContent shows these buttons only for a gallery id above 0 or a non-empty geo value.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.camera || view.getId() == R.id.btn_camera) {
            Interactions.startGalleryActivity(getActivity(), mNode.getGalleryId());
        } else if (view.getId() == R.id.map_pin) {
            Interactions.startMapActivity(getActivity(), mNode.getGeo(), mNode.getTitle(), mNode.getAnounce());
        } else if (view.getId() == R.id.send_comment) {
            // Texts shorter than three characters are refused with a toast: "ab" is rejected and
            // "abc" is sent. Whitespace counts toward the length.
            if (commentText.getText().toString().length() < 3) {
                Toast.makeText(getActivity(), R.string.comment_too_short, Toast.LENGTH_SHORT).show();
            } else {
                mApiServiceClient.sendComment(Integer.parseInt(mId.toString()), commentText.getText().toString());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.node, menu);
    }

    /**
     * Picks light icons when the text mode is dark or the bar is transparent over the image, and
     * dark icons only for an opaque bar in light mode. For example, light mode scrolled past the
     * header gives dark favourite, share and moon icons.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean isDarkMode = mTextMode == TypefaceWebView.TextMode.DARK;

        int favIcon;
        int shareIcon;
        int modeIcon;
        if (isDarkMode || mIsActionBarTransparent) {
            favIcon = mIsFavorited ? R.drawable.ic_ab_favorited_light : R.drawable.ic_ab_favorite_light;
            shareIcon = R.drawable.ic_ab_share_ligth;
            modeIcon = isDarkMode ? R.drawable.ic_ab_dark_mode : R.drawable.ic_ab_moon_light;
            if (getActivity() != null && getActivity().getActionBar() != null) {
                getActivity().getActionBar().setHomeAsUpIndicator(isDarkMode ? R.drawable.ic_back_black : R.drawable.ic_back_white);
            }
        } else {
            favIcon = mIsFavorited ? R.drawable.ic_ab_favorited_dark : R.drawable.ic_ab_favorite_dark;
            shareIcon = R.drawable.ic_ab_share_dark;
            modeIcon = R.drawable.ic_ab_moon_dark;
            if (getActivity() != null && getActivity().getActionBar() != null) {
                getActivity().getActionBar().setHomeAsUpIndicator(R.drawable.ic_back_black);
            }
        }
        menu.findItem(R.id.action_favorite).setIcon(favIcon);
        menu.findItem(R.id.action_share).setIcon(shareIcon);
        menu.findItem(R.id.action_change_mode).setIcon(modeIcon);

        // Forces the bar to match the current scroll and mode but skips invalidation.
        // invalidateOptionsMenu would call this method again, so skipping it prevents a loop. When
        // the view is visible, updateActionBar also resets the up indicator from the text mode
        // alone.
        updateActionBar(true, true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home first lets the chrome client consume the back press. If it does not, the page is
        // swapped for about:blank, which stops anything playing in it. The call then falls through
        // to super so the host can still navigate up.
        if (item.getItemId() == android.R.id.home) {
            if (applyBack()) {
                return true;
            }
            mWebView.loadUrl("about:blank");
        } else if (item.getItemId() == R.id.action_share) {
            ShareHelper shareHelper = new ShareHelper(getContext());
            // The share text is the title formatted into a template, plus a line built from the
            // app name. The header drawable comes from topView, which only updateActionBar
            // assigns.
            String extraText = String.format(getString(R.string.share_extra_text), mNode.getTitle());
            Drawable drawable = topView.getDrawable();
            Intent shareIntent =
                    shareHelper
                            .getRepostIntent(
                                    extraText + "\n\n" + getString(R.string.magazine,
                                            getString(R.string.app_name)), drawable
                            );
            startActivity(shareIntent);
            return true;
        } else if (item.getItemId() == R.id.action_favorite) {
            handleFavoriteClick();
        } else if (item.getItemId() == R.id.action_change_mode) {
            changeTextMode();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Accessors for the fullscreen callback that the chrome client's toggle handler forwards to.
     * It may be null, which that handler checks.
     */
    public VideoEnabledWebChromeClient.ToggledFullscreenCallback getToggledFullscreenCallback() {
        return toggledFullscreenCallback;
    }

    public void setToggledFullscreenCallback(VideoEnabledWebChromeClient.ToggledFullscreenCallback toggledFullscreenCallback) {
        this.toggledFullscreenCallback = toggledFullscreenCallback;
    }

    private VideoEnabledWebChromeClient.ToggledFullscreenCallback toggledFullscreenCallback;

    /**
     * Flips the flag before writing it, then updates the node row through the content provider.
     * The node and menu are refreshed only when at least one row changed, so onPrepareOptionsMenu
     * then shows the matching icon.
     */
    private void handleFavoriteClick() {
        // Toggle is favorite
        mIsFavorited = !mIsFavorited;

        // Update db
        ContentValues cv = new ContentValues();
        cv.put("_is_favorited", mIsFavorited);

        int updatedRows =
                getActivity().getContentResolver().update(
                        DpsContract.instance().nodeUri(mId), cv, "_id=" + mId, null
                );
        if (updatedRows > 0) {
            mNode.setFavorited(mIsFavorited);
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Toggles between DARK and LIGHT and passes the mode to the comment adapter. It saves the mode
     * and redraws the bar with force. The WebView is not reloaded here; onSharedPreferenceChanged
     * does that when it sees the text-mode key.
     */
    private void changeTextMode() {
        mTextMode = mTextMode == TypefaceWebView.TextMode.DARK ? TypefaceWebView.TextMode.LIGHT : TypefaceWebView.TextMode.DARK;

        commentsAdapter.setTextMode(mTextMode);

        Preferences.setTextMode(getActivity(), mTextMode);
        getActivity().invalidateOptionsMenu();
        updateActionBar(true);
    }

    /**
     * Returns early without a view or while hidden. The blurred image is used as the header when
     * the layout has one, otherwise the plain image. For example, with a header bottom of 600, a
     * bar height of 150 and a scroll of 300, 300 pixels remain, so the bar stays transparent; at a
     * scroll of 500 only 100 remain, so it turns tinted.
     */
    private void updateActionBar(boolean force, boolean skipInvalidate) {
        if (getView() == null || !isVisible()) {
            return;
        }

        boolean isLightMode = mTextMode == TypefaceWebView.TextMode.LIGHT;
        View image = getView().findViewById(R.id.image_blur);
        ImageView imgView = getView().findViewById(R.id.image);

        if (image == null) {
            image = imgView;
        }
        topView = imgView;
        ActionBar bar = getActivity().getActionBar();
        bar.setHomeAsUpIndicator(isLightMode ? R.drawable.ic_back_black : R.drawable.ic_back_white);

        // Transparent while the header image still reaches below the action bar
        if (image.getBottom() - mScroll.getScrollY() > bar.getHeight()) {
            // A transparent background is applied only on the change from tinted, or when forced.
            if (!mIsActionBarTransparent || force) {
                bar.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

                mIsActionBarTransparent = true;

                if (!skipInvalidate) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        } else {
            if (mIsActionBarTransparent || force) {
                // The tinted colour follows the text mode: a white tint for light mode, a dark
                // tint for dark mode.
                final int id = isLightMode ? R.color.ab_transparent_white : R.color.ab_transparent_dark;
                Drawable drawable = getResources().getDrawable(id);
                bar.setBackgroundDrawable(drawable);

                bar.setDisplayShowTitleEnabled(true);
                bar.setDisplayShowTitleEnabled(false);

                mIsActionBarTransparent = false;
                if (!skipInvalidate) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        }
    }

    private void updateActionBar(boolean force) {
        updateActionBar(force, false);
    }

    /**
     * Fills the header and info line, shows or hides the buttons, syncs the favourite flag, then
     * renders the body through initWebView. It does nothing when the view is gone.
     */
    private void updateContent(Cursor data) {

        if (getView() == null) {
            return;
        }
        final ImageView imageBlur = getView().findViewById(R.id.image_blur);
        final ImageView imageView = getView().findViewById(R.id.image);

        String url = mNode.getImageMainPath();
        final String imgPath = FileUtils.getUrl(url, getActivity());

        // Picasso loads asynchronously, so the callback checks again that the view and activity
        // still exist. The progress view is hidden only on success; an error leaves it showing.
        PicassoBigCache.INSTANCE.getPicassoBigCache(getActivity())
                .load(imgPath)
                .placeholder(R.color.node_background_placeholder)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (getView() == null || getActivity() == null) {
                            return;
                        }

                        // On tablets the same image is loaded a second time through
                        // BlurTransformer into image_blur. If that transform reports an error,
                        // image_blur gets a plain colour background instead.
                        if (Utils.isTablet(getActivity())) {
                            PicassoBigCache.INSTANCE.getPicassoBigCache(getActivity())
                                    .load(imgPath)
                                    .placeholder(R.color.node_background_placeholder)
                                    .transform(new BlurTransformer(imgPath, 90, 0) {
                                        @Override
                                        public void onError() {
                                            imageBlur.setBackgroundResource(R.color.main_color_transparent);
                                        }
                                    }).into(imageBlur);
                        }

                        View progress = getView().findViewById(R.id.progress);
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

        ((TextView) getView().findViewById(R.id.title)).setText(mNode.getTitle());

        // The info line reads "issue title / formatted date / category title", with each joining
        // separator written as " / ".
        String issueTitle = IssuesTable.getJoinedTitle(data) + " / ";
        String date = Utils.getDate(getActivity(), mNode.getDate()) + " / ";
        String info = issueTitle + date + mNode.getCategory().getTitle();

        ((TextView) getView().findViewById(R.id.info)).setText(info);

        // Hide/show camera button
        mCamera.setVisibility(mNode.getGalleryId() > 0 ? View.VISIBLE : View.GONE);
        mCameraBtn.setVisibility(mNode.getGalleryId() > 0 ? View.VISIBLE : View.GONE);

        // Hide/show map pin button
        mMapPin.setVisibility(mNode.getGeo() != null && !mNode.getGeo().isEmpty() ? View.VISIBLE : View.GONE);

        // Synced from the row before the menu is invalidated, so the favourite icon matches the
        // stored state.
        mIsFavorited = mNode.isFavorited();

        getActivity().invalidateOptionsMenu();

        initWebView();
    }

    /**
     * Bridge that page script can call under the name "JSInterface". showImage resolves the image
     * path and opens the gallery with the node's inner files.
     */
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void showImage(String url) {
            String path = FileUtils.getUrl(url, getActivity());
            Interactions.startGalleryActivity(getActivity(), path, mNode.getInnerFiles());
        }
    }

    /**
     * Turns on wide viewport, overview mode and JavaScript, which the page script and the bridge
     * need. It installs URL, SSL and page-finished handling, builds the fullscreen video client,
     * and finally records the viewport width used for embed scaling.
     */
    private void setWebViewSettings() {
        mWebView.setFocusable(false);
        mWebView.setFocusableInTouchMode(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // From API 24 the request overload is called. Only redirects are opened in an
                // external viewer; other requests go to the default handling, which lets the
                // WebView load them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (request.isRedirect()) {
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // In the string overload, any URL outside the bundled assets opens in an external
                // viewer. Asset URLs stay in the WebView.
                if (!url.contains("file:///android_asset")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // While the fragment is attached, every certificate error cancels the load,
                // whatever its type.
                if (getContext() != null) {
                    String message = "SSL Certificate error.";
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                    }

                    message += " Do you want to continue anyway?";
                    handler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The comment section appears only after the article page has finished loading.
                commentsContainer.setVisibility(View.VISIBLE);
            }
        });
        // Registers the bridge under the name page scripts use to reach showImage.
        mJavaScriptInterface = new JavaScriptInterface(getActivity());
        mWebView.addJavascriptInterface(mJavaScriptInterface, "JSInterface");

        ViewGroup videoLayout = getView().findViewById(R.id.videoLayout);
        View loadingView = View.inflate(getActivity(), R.layout.view_loading_video, null);
        // The chrome client receives the root, the video layout, a loading view and the WebView,
        // so it can move video playback into the fullscreen layout.
        mChromeClient = new VideoEnabledWebChromeClient(mRootView, videoLayout, loadingView, mWebView);
        mChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Forwards each toggle to the outer callback when one was set through newInstance
                // or the setter.
                if (toggledFullscreenCallback != null) {
                    toggledFullscreenCallback.toggledFullscreen(fullscreen);
                }

                // On phones the scroll offset is saved on entering fullscreen. On exit it is
                // restored by a scrollTo posted 100 ms later rather than applied at once.
                if (!Utils.isTablet(getActivity())) {
                    if (fullscreen) {
                        mScrollPos = mScroll.getScrollY();
                    } else {
                        mScroll.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScroll.scrollTo(0, mScrollPos);
                            }
                        }, 100);
                    }
                }

            }
        });
        mWebView.setWebChromeClient(mChromeClient);

        // Read once the WebView settings are in place; applyVideos and applyImages scale embeds
        // against this value.
        mWebViewWidth = mWebView.getViewPortWidth();
    }

    @SuppressWarnings("all")
    private void initWebView() {
        String text = applyImages(applyVideos(mNode.getText()));
        mWebView.loadDataWithBaseURL("file:///android_asset/css/",
                mWebView.wrapInHtml(text, mTextMode),
                "text/html", "utf-8", null);
        int color = mTextMode == TypefaceWebView.TextMode.DARK ? R.color.text_background_dark : R.color.white;
        mRootView.setBackgroundColor(getResources().getColor(color));
    }

    // [youtube align="center" width="640" height="360" desc="Video description"]video_id[/youtube]
    private String applyVideos(String text) {
        Pattern pattern = Pattern.compile("\\[youtube(.*?)\\](.*?)\\[\\/youtube\\]");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            String attrs = matcher.group(1);

            String align = getParam("align", attrs);
            int width = Integer.parseInt(getParam("width", attrs));
            int height = Integer.parseInt(getParam("height", attrs));
            getParam("desc", attrs);

            // Embeds wider than the viewport are scaled down keeping the ratio, using integer
            // division. For example, 640x360 in a 300-pixel viewport gives 360*300/640 = 168, so
            // the result is 300x168.
            if (width > mWebViewWidth) {
                height = (height * mWebViewWidth) / width;
                width = mWebViewWidth;
            }

            String id = matcher.group(2);

            StringBuilder videoCode = new StringBuilder();
            videoCode.append("<figure style=\"");
            videoCode.append("width: " + width + "px;");
            videoCode.append("float: " + align + "; ");
            videoCode.append("\"");
            // The margin class follows align: left or right get their own class, and any other
            // value is treated as centred.
            if (align.equals("left")) {
                videoCode.append("class=\"margin_left\"");
            } else if (align.equals("right")) {
                videoCode.append("class=\"margin_right\"");
            } else {
                videoCode.append("class=\"margin_center\"");
            }
            videoCode.append(">");
            videoCode.append("<iframe ");
            videoCode.append("style=\"");
            videoCode.append("width: " + width + "px;");
            videoCode.append("height: " + height + "px;");
            videoCode.append("\" ");
            videoCode.append("src=\"http://www.youtube.com/embed/" + id + "\" ");
            videoCode.append("frameborder=\"0\" ");
            videoCode.append("></iframe>");
            videoCode.append("</figure>");
            // The matcher keeps scanning the original text while the result is rebuilt.
            // replaceFirst with the same pattern hits the first tag still unreplaced, which is the
            // one just matched. quoteReplacement keeps $ and \ in the HTML literal.
            text = text.replaceFirst("\\[youtube(.*?)\\](.*?)\\[\\/youtube\\]", Matcher.quoteReplacement(videoCode.toString()));
        }
        return text;
    }

    // [image align="center" ,width="640", height="480", desc="Image description"]image_id[/image]
    private String applyImages(String text) {
        Pattern pattern = Pattern.compile("\\[image(.*?)\\](.*?)\\[\\/image\\]");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            String attrs = matcher.group(1);

            String align = getParam("align", attrs);
            int width = Integer.parseInt(getParam("width", attrs));
            int height = Integer.parseInt(getParam("height", attrs));
            String description = getParam("desc", attrs);

            // Images are capped at the viewport width minus 15 pixels. For example, with a
            // viewport of 335 the cap is 320, so 640x480 becomes 320x240.
            if (width > mWebViewWidth - 15) {
                height = (height * (mWebViewWidth - 15)) / width;
                width = mWebViewWidth - 15;
            }

            int imageId = Integer.parseInt(matcher.group(2));

            StringBuilder imageCode = new StringBuilder();
            imageCode.append("<figure style=\"");
            imageCode.append("width: " + width + "px;");
            imageCode.append("float: " + align + "; ");
            imageCode.append("\"");
            if (align.equals("left")) {
                imageCode.append("class=\"margin_left shadow\"");
            } else if (align.equals("right")) {
                imageCode.append("class=\"margin_right shadow\"");
            } else {
                imageCode.append("class=\"margin_center shadow\"");
            }
            imageCode.append(">");
            imageCode.append("<img style=\"");
            imageCode.append("width: " + width + "px;");
            imageCode.append("height: " + height + "px;");
            imageCode.append("\" ");
            // Looking up the source also stores desc as that inner file's title, so the gallery
            // opened from showImage receives the captions.
            imageCode.append("src=\"" + getInnerFileImagePathSetTitle(imageId, description) + "\" ");
            // A tap passes the image source to the page's displayimage handler.
            imageCode.append("onclick=\"displayimage(this.src);\"");
            imageCode.append("/>");

            // A caption is added only for a non-empty desc. The text goes into the HTML as
            // written, and the font size comes from an integer resource.
            if (description != null && !description.isEmpty()) {
                imageCode.append("<figcaption style=\"background:#A0A0A0; text-align: center; color: white; font-size: " + getResources().getInteger(R.integer.text_size_figcaption) + "\">");
                imageCode.append(description);
                imageCode.append("</figcaption>");
            }
            imageCode.append("</figure>");
            // Replaces the first remaining tag, as in applyVideos, with the replacement quoted
            // literally.
            text = text.replaceFirst("\\[image(.*?)\\](.*?)\\[\\/image\\]", Matcher.quoteReplacement(imageCode.toString()));
        }
        return text;
    }

    /**
     * Finds the first name="value" pair in the attribute text and returns the value, matched
     * lazily up to the next quote. Returns null when the name is absent. The name goes straight
     * into the regex, so callers pass plain word names.
     */
    private String getParam(String paramName, String attrs) {
        Pattern pattern = Pattern.compile(paramName + "=\"(.*?)\"");
        Matcher matcher = pattern.matcher(attrs);

        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }

    /**
     * Searches the node's inner files in order for the id. On a match it sets the title and
     * returns the stored path, converted with FileUtils.getUrl when it is not null. With no
     * matching id it returns null.
     */
    private String getInnerFileImagePathSetTitle(int id, String title) {
        for (InnerFile innerFile : mNode.getInnerFiles()) {
            if (id == innerFile.getId()) {
                innerFile.setTitle(title);
                String path = innerFile.getImagePath();
                if (innerFile.getImagePath() != null) {
                    path = FileUtils.getUrl(innerFile.getImagePath(), getActivity());
                }

                return path;
            }
        }

        return null;
    }

    /**
     * Reacts only to the text-mode key. Skipped when detached, because every step after it uses
     * the activity. It reloads the mode, re-renders the page, refreshes the icons and forces the
     * bar colours.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences,
                                          String key) {
        if (Preferences.isTextModeKey(key)) {
            if (getActivity() == null) {
                return;
            }
            mTextMode = Preferences.getTextMode(getActivity(), TypefaceWebView.TextMode.LIGHT);
            initWebView();
            getActivity().invalidateOptionsMenu();
            updateActionBar(true);
        }
    }

    /**
     * Delegates the back press to the chrome client. Returns false before setWebViewSettings has
     * created it, or when the client does not consume the press.
     */
    public boolean applyBack() {
        return mChromeClient != null && mChromeClient.onBackPressed();
    }
}
