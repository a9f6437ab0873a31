/*
 * Robolectric tests that drive the reading flow through an AppHost harness: kiosk, issue contents,
 * articles, related nodes, comments, galleries, map, search and full-screen video. Each test boots
 * the host, then reaches its screen through contents() or article(), which click or start
 * activities exactly as the app does and wait on host.await until the screen shows what the test
 * needs. Helpers search the pager's current page or walk its view tree for views tagged with a
 * Node, and read stored rows back from the content provider through DpsContract. Server JSON
 * edited through node() only takes effect if the edit happens before contents() or article() lets
 * the app fetch it.
 */
package com.renreria.coredps.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renreria.coredps.R;
import com.renreria.coredps.adapters.CommentsAdapter;
import com.renreria.coredps.api.data.Comment;
import com.renreria.coredps.api.data.Node;
import com.renreria.coredps.content.DpsContract;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.fragments.NodeFragment;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.ui.Interactions;
import com.renreria.photoed.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test depends on host, which is booted fresh in setUp and stopped in tearDown.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * host.current is the foreground activity, host.app the application and host.server the local
     * server whose port appears in expected image URLs.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Booting before each test and stopping after it pairs with tearDown, so a failed test
        // leaves no running host for the next one.
        host = AppHost.boot();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** The kiosk's Read on the free issue, with its tiled pages shown. */
    private NodesActivity contents() throws Exception {
        // The kiosk must show the issue title and a "Read" label, not a buy label, before the
        // click, so the issue opens without any purchase step.
        host.launch(new Intent(host.app, MainActivity.class));
        assertTrue(host.await(() -> "Лето 2026".equals(host.text(R.id.title)) && "Read".equals(host.text(R.id.btn_read_buy_issue))));
        host.current.findViewById(R.id.btn_read_buy_issue).performClick();
        // Tile 101 being present means the issue's nodes are stored and laid out, which later
        // helpers such as tile() and nodeTitle() rely on.
        assertTrue(host.await(() -> host.current instanceof NodesActivity && tile(101) != null));
        return (NodesActivity) host.current;
    }

    /** An article of the free issue, opened as its tile opens it. */
    private NodeActivity article(long nodeId) throws Exception {
        contents();
        // Issue id 1, the selection of issue 1's nodes in state 0 and the _order sort give the
        // same page list a tile opens, so pager positions in later tests match the issue order.
        Interactions.startNodeActivity(host.current, nodeId, 1, "_issue_id=1 AND _nodes._state=0", "_nodes._order");
        // The expected title is read from the provider rather than written into the test, so the
        // wait only checks that the shown page is the requested node.
        assertTrue(host.await(() -> host.current instanceof NodeActivity && title().equals(nodeTitle(nodeId))));
        return (NodeActivity) host.current;
    }

    /** The view of the pager's current page. */
    private View page() {
        ViewPager pager = host.current.findViewById(R.id.pager);
        // The count check avoids asking an empty adapter for an item; otherwise instantiateItem
        // returns the page object at the current position.
        Object item = pager.getAdapter().getCount() == 0 ? null : pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        View view = item instanceof android.support.v4.app.Fragment ? ((android.support.v4.app.Fragment) item).getView() : null;
        // Falling back to the pager means callers always get a non-null view to search, even when
        // the current page is not a fragment or its view is not created yet.
        return view != null ? view : pager;
    }

    private String title() {
        TextView title = page().findViewById(R.id.title);
        // Returning an empty string instead of failing lets await conditions call title()
        // repeatedly while the page is still loading.
        return title == null ? "" : title.getText().toString();
    }

    private String nodeTitle(long nodeId) {
        try (Cursor c = host.app.getContentResolver().query(DpsContract.instance().nodesUri(), new String[] {"_nodes._title"},
                "_nodes._id=" + nodeId, null, null)) {
            // Null means the node has no stored row yet; tests wait on that to know when a fetch
            // has finished.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The server's node, to change before the app fetches it. */
    private JsonObject node(long id) {
        // The returned object is the server's live JSON, so addProperty on it changes what the
        // server later sends for that node.
        for (JsonElement node : host.server.data().getAsJsonObject("languages").getAsJsonObject("ru").getAsJsonArray("nodes")) {
            if (node.getAsJsonObject().get("id").getAsLong() == id) {
                return node.getAsJsonObject();
            }
        }
        return null;
    }

    private View tile(long nodeId) {
        return find(host.current.findViewById(R.id.pager), nodeId);
    }

    private static View find(View view, long nodeId) {
        // Depth-first pre-order search: a matching view wins before its children are visited, and
        // the first match in child order is returned.
        if (view.getTag() instanceof Node && ((Node) view.getTag()).getId() == nodeId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), nodeId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<Long> tiles() {
        List<Long> ids = new ArrayList<>();
        collect(host.current.findViewById(R.id.pager), ids);
        return ids;
    }

    /**
     * Every Node-tagged view is added in pre-order with duplicates kept, so an exact comparison
     * such as the search test's singleton list also fails if a tile appears twice.
     */
    private static void collect(View view, List<Long> ids) {
        if (view.getTag() instanceof Node) {
            ids.add(((Node) view.getTag()).getId());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), ids);
            }
        }
    }

    private void menu(int itemId) {
        // Feature id 0 is Window.FEATURE_OPTIONS_PANEL; the RoboMenuItem carries only the item id,
        // which is all the activity's handler is given.
        host.current.onMenuItemSelected(0, new RoboMenuItem(itemId));
    }

    private String html() {
        WebView webView = page().findViewById(R.id.web_view);
        // Robolectric's WebView shadow records the HTML passed to loadDataWithBaseURL without
        // rendering it, so assertions inspect the generated markup directly.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private int favorited(long nodeId) {
        try (Cursor c = host.app.getContentResolver().query(DpsContract.instance().nodesUri(), new String[] {"_is_favorited"},
                "_nodes._id=" + nodeId, null, null)) {
            // The node's row must already exist, because getInt is called on the cursor after
            // moveToFirst whether or not a row was found.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void contentsShowTheIssuesTilesAndItsCategories() throws Exception {
        NodesActivity nodes = contents();
        // Tiles can still be appearing after contents() returns, so both ids are awaited rather
        // than read once.
        assertTrue(host.await(() -> tiles().contains(102L) && tiles().contains(103L)));
        assertEquals(nodeTitle(102), ((TextView) tile(102).findViewById(R.id.title)).getText().toString());
        ListView categories = nodes.findViewById(R.id.list);
        assertTrue(host.await(() -> categories.getCount() == 2));
        // The header view issue_prop_root carries the issue's title in its own title view.
        assertEquals("Лето 2026", ((TextView) nodes.findViewById(R.id.issue_prop_root).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theContentsOfAnIssueNoLongerStoredOpenWithoutItsHeader() throws Exception {
        // As a download manager card of an issue the server has since removed opens them.
        Preferences.setLanguage(host.app, "ru");
        // Issue 99 has no stored row; the language is set first so the activity has a language to
        // query with. The test checks that the activity stays open and does not finish after a
        // second of running.
        host.launch(new Intent(host.app, NodesActivity.class).putExtra("extras.issue.id", 99L));
        host.run(1000);
        assertTrue(host.current instanceof NodesActivity && !host.current.isFinishing());
    }

    @Test
    public void theCategoriesTabFiltersThePagesByACategory() throws Exception {
        NodesActivity nodes = contents();
        ListView categories = nodes.findViewById(R.id.list);
        assertTrue(host.await(() -> categories.getCount() == 2));
        // Position 1 is the second of the two categories awaited above.
        categories.performItemClick(categories.getChildAt(1), 1, categories.getItemIdAtPosition(1));
        // On a device the pages reload when the category's nodes arrive; Robolectric's resolver
        // does not pass a change of "nodes" on to the "nodes/2" cursor, so the category is picked
        // again once they are stored.
        assertTrue(host.await(() -> nodeTitle(202) != null));
        categories.performItemClick(categories.getChildAt(1), 1, categories.getItemIdAtPosition(1));
        assertTrue(host.await(() -> tiles().contains(202L)));
        // After filtering, nodes 102 and 106 remain while 101, 105 and 302 are gone, so the pager
        // shows only that category's nodes.
        List<Long> shown = tiles();
        assertTrue(shown.contains(102L) && shown.contains(106L));
        assertFalse(shown.contains(101L) || shown.contains(105L) || shown.contains(302L));
    }

    @Test
    public void theFavouritesTabListsFavouritedNodesAndOpensOne() throws Exception {
        NodesActivity nodes = contents();
        ContentValues favorite = new ContentValues();
        favorite.put("_is_favorited", 1);
        // The flag is written straight into the provider instead of through the article menu, so
        // the tab is tested on stored data alone.
        host.app.getContentResolver().update(DpsContract.instance().nodeUri(103), favorite, "_nodes._id=103", null);
        nodes.findViewById(R.id.favorites_tab).performClick();
        assertTrue(host.await(() -> {
            ListView list = nodes.findViewById(R.id.list);
            // Both counts are required: the adapter must hold one row and that row must be laid
            // out before getChildAt(0) can be read and clicked.
            return list != null && list.getCount() == 1 && list.getChildCount() == 1;
        }));
        ListView list = nodes.findViewById(R.id.list);
        assertEquals(nodeTitle(103), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(host.await(() -> host.current instanceof NodeActivity && title().equals(nodeTitle(103))));
    }

    @Test
    public void theSettingsTabShowsTheSettings() throws Exception {
        NodesActivity nodes = contents();
        nodes.findViewById(R.id.settings_tab).performClick();
        // The sign_in view appearing inside content_container shows the settings content replaced
        // the tab's content.
        assertTrue(host.await(() -> nodes.findViewById(R.id.content_container).findViewById(R.id.sign_in) != null));
    }

    @Test
    public void tilesOpenTheArticleTheAdvertLinkAndAllPhotos() throws Exception {
        contents();
        assertTrue(host.await(() -> tile(104) != null));
        // Tile 104 is an advert: its click starts an ACTION_VIEW intent for the advert link, read
        // back from the shadow application's queue of started activities.
        tile(104).performClick();
        Intent advert = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, advert.getAction());
        assertEquals("https://example.org/advert", advert.getDataString());

        tile(101).performClick();
        assertTrue(host.await(() -> host.current instanceof NodeActivity && title().equals(nodeTitle(101))));
        // The pause lets the article pager load all its pages before its count is checked: four,
        // one per node of issue 1 in state 0.
        host.run(500);
        ViewPager pager = host.current.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Position 1 in the article pager is node 102, the next node in _order after 101.
        assertTrue(host.await(() -> title().equals(nodeTitle(102))));
    }

    @Test
    public void theAllPhotosTileShowsEveryPhotoOfTheIssue() throws Exception {
        contents();
        ViewPager pages = host.current.findViewById(R.id.pager);
        // Tile 105 sits on the second page of the contents pager, so the pager is moved before the
        // tile is looked for.
        pages.setCurrentItem(1);
        assertTrue(host.await(() -> tile(105) != null));
        tile(105).performClick();
        assertTrue(host.await(() -> host.current instanceof CollectionGalleryActivity));
        // The all-photos tile opens the collection gallery for issue 1 instead of a single
        // gallery, and that gallery pages through 2 photos.
        assertEquals(1L, host.current.getIntent().getLongExtra(CollectionGalleryActivity.EXTRA_ISSUE_ID, -1));
        assertTrue(host.await(() -> ((ViewPager) host.current.findViewById(R.id.pager)).getAdapter().getCount() == 2));
    }

    @Test
    public void anArticleShowsItsTitleInfoImageAndTextWithImages() throws Exception {
        article(102);
        String html = html();
        assertTrue(html.contains("<figure"));
        // The image URL must point at the local server's port, so shortcode image ids are resolved
        // to server image paths.
        assertTrue(html.contains("http://localhost:" + host.server.getPort() + "/images/green.jpg"));
        // No "[image" text may remain, meaning every shortcode in the text was replaced by a
        // figure.
        assertFalse(html.contains("[image"));
        // The light stylesheet is the default text mode; the menu test below switches it to the
        // dark one.
        assertTrue(html.contains("style_light.css"));
        TextView info = page().findViewById(R.id.info);
        // The info line begins with the issue title followed by " / " and ends with the node's
        // category name.
        assertTrue(info.getText().toString().startsWith("Лето 2026 / "));
        assertTrue(info.getText().toString().endsWith("Путешествия"));
        assertTrue(host.await(() -> ((android.widget.ImageView) page().findViewById(R.id.image)).getDrawable() != null));
    }

    @Test
    public void shortcodesSharingALineAndADollarInACaptionAreRendered() throws Exception {
        // Four shortcodes share one line so each must be matched separately; the first caption
        // holds a $ and a backslash (written "\\" in the Java literal) that must reach the HTML
        // unchanged.
        node(102).addProperty("text", "[image align=\"left\" width=\"160\" height=\"120\" desc=\"$5 \\ off\"]701[/image] "
                + "[image align=\"right\" width=\"160\" height=\"120\" desc=\"\"]702[/image] "
                + "[youtube align=\"center\" width=\"640\" height=\"360\" desc=\"\"]first[/youtube] "
                + "[youtube align=\"center\" width=\"640\" height=\"360\" desc=\"\"]second[/youtube]");
        article(102);
        String html = html();
        assertFalse(html.contains("[image") || html.contains("[youtube"));
        assertTrue(html.contains("$5 \\ off") && html.contains("images/green.jpg") && html.contains("images/photo.jpg"));
        // The closing quote after each id checks that every embed URL ends with its own video id,
        // so the two youtube codes were not merged into one match.
        assertTrue(html.contains("youtube.com/embed/first\"") && html.contains("youtube.com/embed/second\""));
    }

    @Test
    public void theArticleMenuTogglesFavouriteSharesAndSwitchesTheTextMode() throws Exception {
        article(103);
        menu(R.id.action_favorite);
        // Each menu press flips the stored flag, 0 to 1 and then back to 0.
        assertTrue(host.await(() -> favorited(103) == 1));
        menu(R.id.action_favorite);
        assertTrue(host.await(() -> favorited(103) == 0));

        // Sharing waits for the article image to load as a bitmap, since the share intent attaches
        // that image as a stream.
        assertTrue(host.await(() -> ((android.widget.ImageView) page().findViewById(R.id.image)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable));
        menu(R.id.action_share);
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        // The share goes through a chooser; the real ACTION_SEND intent is nested in the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(nodeTitle(103)));
        android.net.Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached image URI must come from the app's file provider authority rather than
        // being a raw file path.
        assertEquals("com.renreria.photoed.fileprovider", image.getAuthority());

        menu(R.id.action_change_mode);
        // Changing the mode reloads the article HTML with the dark stylesheet.
        assertTrue(host.await(() -> html().contains("style_dark.css")));
    }

    @Test
    public void relatedNodesAreListedAndOpen() throws Exception {
        article(101);
        RecyclerView related = page().findViewById(R.id.related_nodes);
        assertTrue(host.await(() -> related.getAdapter().getItemCount() == 2));
        assertTrue(page().findViewById(R.id.related_nodes_container).getVisibility() == View.VISIBLE);
        List<String> titles = new ArrayList<>();
        // One holder is bound to each position in turn so every row's title can be read without
        // relying on the RecyclerView laying rows out.
        RecyclerView.ViewHolder holder = related.getAdapter().createViewHolder(related, 0);
        for (int i = 0; i < 2; i++) {
            related.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        }
        assertTrue(titles.contains(nodeTitle(102)) && titles.contains(nodeTitle(103)));
        // The holder is rebound to node 103's position before the click, so the click acts on that
        // related node.
        related.getAdapter().bindViewHolder(holder, titles.indexOf(nodeTitle(103)));
        holder.itemView.performClick();
        assertTrue(host.await(() -> host.current instanceof NodeActivity && title().equals(nodeTitle(103))));
    }

    @Test
    public void aRelatedNodeNotStoredYetIsFetchedAndListedOnce() throws Exception {
        // Node 201 is outside issue 1 and is not stored by contents(), so listing it requires the
        // app to fetch it first.
        node(101).addProperty("related_nodes", "102,201");
        article(101);
        RecyclerView related = page().findViewById(R.id.related_nodes);
        assertTrue(host.await(() -> nodeTitle(201) != null && related.getAdapter().getItemCount() >= 2));
        host.run(500);
        // After the extra half second the list must still hold exactly two entries, showing the
        // fetched node is added once and not again when its data arrives.
        assertEquals(2, related.getAdapter().getItemCount());
    }

    @Test
    public void theCameraOpensTheGalleryAndThePinTheMap() throws Exception {
        article(101);
        page().findViewById(R.id.btn_camera).performClick();
        assertTrue(host.await(() -> host.current instanceof GalleryActivity));
        // The camera button opens the gallery whose id, 501, belongs to node 101; finishing it
        // must return to the same article.
        assertEquals(501L, host.current.getIntent().getLongExtra(GalleryActivity.EXTRA_GALLERY_ID, -1));
        host.current.finish();
        assertTrue(host.await(() -> host.current instanceof NodeActivity));

        host.run(500);
        ViewPager pager = host.current.findViewById(R.id.pager);
        // Position 2 is node 103, the page that has a map pin.
        pager.setCurrentItem(2);
        assertTrue(host.await(() -> title().equals(nodeTitle(103))));
        page().findViewById(R.id.map_pin).performClick();
        assertTrue(host.await(() -> host.current instanceof MapActivity));
        MapFragment fragment = (MapFragment) host.current.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // The callback must run before getMapAsync returns, since map[0] is read on the very next
        // line.
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        Marker marker = map[0].getMarkers().get(0);
        // The marker sits at node 103's stored coordinates, checked to within 1e-9 degrees, and
        // its info window shows the node's title.
        assertEquals(55.7558, marker.getPosition().latitude, 1e-9);
        assertEquals(37.6173, marker.getPosition().longitude, 1e-9);
        assertEquals(nodeTitle(103), ((TextView) marker.getInfoWindow().findViewById(R.id.info_title)).getText().toString());
    }

    @Test
    public void aCommentIsSentAndShownFirstAndAShortOneIsRefused() throws Exception {
        article(106);
        EditText comment = page().findViewById(R.id.write_comment);
        comment.setText("Первый комментарий");
        page().findViewById(R.id.send_comment).performClick();
        // The first comment counts as sent once the list shows one row.
        assertTrue(host.await(() -> ((RecyclerView) page().findViewById(R.id.comment_recycler)).getAdapter().getItemCount() == 1));
        comment.setText("Второй комментарий");
        page().findViewById(R.id.send_comment).performClick();
        RecyclerView comments = page().findViewById(R.id.comment_recycler);
        assertTrue(host.await(() -> comments.getAdapter().getItemCount() == 2));
        RecyclerView.ViewHolder first = comments.getAdapter().createViewHolder(comments, 0);
        comments.getAdapter().bindViewHolder(first, 0);
        // Position 0 holds the second comment, so the newest comment is listed first.
        assertEquals("Второй комментарий", ((TextView) first.itemView.findViewById(R.id.text)).getText().toString());

        comment.setText("ок");
        page().findViewById(R.id.send_comment).performClick();
        // A two-letter comment is refused locally with the too-short toast.
        assertEquals(host.app.getString(R.string.comment_too_short), ShadowToast.getTextOfLatestToast());
        host.run(300);
        // After 300 ms the list still has two rows, so the refused comment was neither sent nor
        // added.
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    @Test
    public void aCommentsRequestThatCannotReachTheServerIsReported() throws Exception {
        article(106);
        // Stopping the server before fetching makes the request fail, and the failure must surface
        // as an alert dialog.
        host.server.stop();
        new ApiServiceClient(host.app).fetchComments("ru", 106);
        assertTrue(host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
    }

    @Test
    public void aRecycledCommentRowWithoutAPictureShowsTheDefaultAvatar() throws Exception {
        article(106);
        List<Comment> list = new ArrayList<>();
        // Two rows: the first with an avatar URL on the local server, the second with a null
        // picture.
        for (String picture : new String[] {"http://localhost:" + host.server.getPort() + "/avatars/user.jpg", null}) {
            Comment comment = new Comment();
            comment.setUserName("Reader");
            comment.setText("Комментарий");
            comment.setUpdated(new java.util.Date());
            comment.setUserPic(picture);
            list.add(comment);
        }
        RecyclerView.Adapter adapter = new CommentsAdapter(list, 1);
        // A single holder is reused for both positions, the way RecyclerView recycles a row for a
        // different item.
        RecyclerView.ViewHolder row = adapter.createViewHolder(page().findViewById(R.id.comment_recycler), 0);
        ImageView avatar = row.itemView.findViewById(R.id.comment_avatar);
        adapter.bindViewHolder(row, 0);
        // The first bind must load the remote avatar, so the drawable is not the default user_man
        // resource.
        assertTrue(host.await(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.user_man));
        adapter.bindViewHolder(row, 1);
        // Waiting half a second lets any load started for the first picture finish, so a late load
        // cannot replace the default after the check.
        host.run(500);
        assertEquals(R.drawable.user_man, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theCommentsOfANodeAreListed() throws Exception {
        article(106);
        ((EditText) page().findViewById(R.id.write_comment)).setText("Комментарий к статье");
        page().findViewById(R.id.send_comment).performClick();
        assertTrue(host.await(() -> ((RecyclerView) page().findViewById(R.id.comment_recycler)).getAdapter().getItemCount() == 1));
        host.current.finish();
        host.run(100);
        // Reopening with a selection of node 106 alone and no sort order builds a new activity, so
        // the row count shows the comment comes back after the article is reopened.
        Interactions.startNodeActivity(host.current, 106, 1, "_nodes._id=106", null);
        assertTrue(host.await(() -> host.current instanceof NodeActivity
                && ((RecyclerView) page().findViewById(R.id.comment_recycler)).getAdapter().getItemCount() == 1));
    }

    @Test
    public void searchListsMatchingNodesAndSaysWhenNothingIsFound() throws Exception {
        contents();
        host.current.onMenuItemSelected(0, new RoboMenuItem(R.id.action_search));
        assertTrue(host.await(() -> host.current instanceof SearchActivity));
        // The search field lives in the action bar's custom view, not in the activity layout.
        EditText search = host.current.getActionBar().getCustomView().findViewById(R.id.search_text);
        search.setText("Прогулка");
        // The exact singleton list requires that node 103 is the only tile shown for this query.
        assertTrue(host.await(() -> tiles().equals(java.util.Collections.singletonList(103L))));
        search.setText("qwertyzzz");
        // For a query with no match, the no_results message must be both set and actually visible.
        assertTrue(host.await(() -> host.text(R.id.message).equals(host.app.getString(R.string.no_results))
                && host.current.findViewById(R.id.message).isShown()));
    }

    @Test
    public void theGalleryPagesItsPhotosShowsExifAndGpsAndTogglesItsBars() throws Exception {
        article(101);
        Interactions.startGalleryActivity(host.current, 501);
        // Gallery 501 holds two photos; the first photo's EXIF and GPS fields are read once they
        // are filled.
        assertTrue(host.await(() -> host.current instanceof GalleryActivity
                && ((ViewPager) host.current.findViewById(R.id.pager)).getAdapter().getCount() == 2));
        Activity gallery = host.current;
        assertTrue(host.await(() -> host.text(R.id.exif_info) != null && host.text(R.id.exif_info).contains("50 mm")));
        String exif = host.text(R.id.exif_info);
        // EXIF shows exposure as a fraction of a second, the aperture as f/2 and ISO with its
        // label.
        assertTrue(exif.contains("1/125 sec") && exif.contains("f/2") && exif.contains("ISO: 200"));
        // GPS is shown in degrees and minutes, starting with 55° 45'.
        assertTrue(host.text(R.id.gps_info).startsWith("55° 45'"));
        // The gallery starts with its bars hidden; tapping the image shows the action bar and the
        // page indicator.
        assertFalse(gallery.getActionBar().isShowing());
        page().findViewById(R.id.image).performClick();
        assertTrue(gallery.getActionBar().isShowing());
        assertTrue(gallery.findViewById(R.id.indicator).isShown());

        // The map link takes the photo's place in signed decimal degrees.
        page().findViewById(R.id.gps_info).performClick();
        android.net.Uri geo = shadowOf(host.app).getNextStartedActivity().getData();
        assertEquals("geo", geo.getScheme());
        // The part before any "?" holds "lat,lng"; for example "55.7558,37.62?..." splits into
        // 55.7558 and 37.62, each checked within 0.001.
        String[] latLng = geo.getSchemeSpecificPart().split("\\?")[0].split(",");
        assertEquals(55.7558, Double.parseDouble(latLng[0]), 0.001);
        assertEquals(37.62, Double.parseDouble(latLng[1]), 0.001);
    }

    @Test
    public void anImageInTheArticleOpensTheGalleryOfItsInnerFiles() throws Exception {
        article(102);
        WebView webView = page().findViewById(R.id.web_view);
        String url = "http://localhost:" + host.server.getPort() + "/images/photo.jpg";
        // What the page's displayimage(this.src) calls when the image is tapped.
        ((NodeFragment.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("JSInterface")).showImage(url);
        // The gallery opens on position 1, the tapped image's place among the gallery's two files.
        assertTrue(host.await(() -> host.current instanceof GalleryActivity
                && ((ViewPager) host.current.findViewById(R.id.pager)).getCurrentItem() == 1));
        assertEquals(2, ((ViewPager) host.current.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void backOnAMiddlePageLeavesThatPagesFullScreenVideo() throws Exception {
        NodeActivity node = article(101);
        host.run(500);
        ((ViewPager) node.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(host.await(() -> title().equals(nodeTitle(102))));
        WebView webView = page().findViewById(R.id.web_view);
        // The page's WebChromeClient is handed a plain view and a no-op callback, as the WebView
        // does when a video goes full screen.
        shadowOf(webView).getWebChromeClient().onShowCustomView(new View(host.app), () -> { });
        node.onBackPressed();
        host.run(500);
        // Back must close the video rather than finish the activity, leaving that page's
        // videoLayout empty.
        assertFalse(node.isFinishing());
        assertEquals(0, ((ViewGroup) page().findViewById(R.id.videoLayout)).getChildCount());
    }

    @Test
    public void aFullScreenVideoHidesTheBarsAndBackLeavesIt() throws Exception {
        NodeActivity node = article(101);
        WebView webView = page().findViewById(R.id.web_view);
        View video = new View(host.app);
        // On the first page, showing the video places it as child 0 of videoLayout and hides the
        // action bar.
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> { });
        assertFalse(node.getActionBar().isShowing());
        assertEquals(video, ((ViewGroup) page().findViewById(R.id.videoLayout)).getChildAt(0));
        node.onBackPressed();
        host.run(500);
        // Back restores the action bar and empties videoLayout while the article stays open.
        assertTrue(node.getActionBar().isShowing());
        assertFalse(node.isFinishing());
        assertEquals(0, ((ViewGroup) page().findViewById(R.id.videoLayout)).getChildCount());
    }
}
