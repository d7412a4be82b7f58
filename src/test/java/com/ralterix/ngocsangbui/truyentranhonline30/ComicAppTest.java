/*
 * Drives the app's screens under Robolectric against a local HTTP and HTTPS site on 127.0.0.1. The
 * tests check the top list with covers, paging by buttons and spinner, genre lists from the popup
 * menu, opening a comic in Viewweb, following comics and searching. Network answers come back on
 * Volley threads and are delivered through the main looper, so each check polls with waitFor,
 * which runs pending UI tasks between tries.
 */
package com.ralterix.ngocsangbui.truyentranhonline30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class ComicAppTest {
    /**
     * These are the expected names of the first two four-comic pages of the top list, in listing
     * order.
     */
    static final List<String> PAGE1 = Arrays.asList("Võ Luyện Đỉnh Phong", "Đấu Phá Thương Khung", "One Piece", "Thám Tử Conan");
    static final List<String> PAGE2 = Arrays.asList("Ta Là Tà Đế", "Toàn Chức Pháp Sư", "Tôi Thăng Cấp Một Mình", "Vạn Cổ Chí Tôn");

    @Before
    public void site() throws Exception {
        // Starts the local site once per JVM; later calls return at once.
        StandInSite.start();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes up to 500 tries of 20 ms, about ten seconds in all, before the final assertion
        // fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs delayed UI tasks too, so that posted Volley responses reach the activities.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
        assertTrue(done.getAsBoolean());
    }

    static List<String> names(ListView listView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) names.add(((TiengAnh) listView.getItemAtPosition(i)).tentruyen);
        return names;
    }

    static void waitForList(ListView listView, List<String> expected) throws InterruptedException {
        waitFor(() -> names(listView).equals(expected));
    }

    /** MainActivity as the launcher opens it; the first list answers before the config page. */
    static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(activity.listView, PAGE1);
        return activity;
    }

    static PopupMenu openMenu(MainActivity activity) {
        activity.btnmenu.performClick();
        // Returns the menu that the click just showed, as Robolectric records it.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void choose(PopupMenu menu, int id) {
        // Calls the menu's click listener directly with the item, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    @Test
    public void startListsTopPageOneWithCoverNameAndChapter() throws Exception {
        MainActivity activity = start();
        ListView listView = activity.listView;
        // A positive height shows the list was laid out with room for its rows.
        assertTrue(listView.getHeight() > 0);
        List<TextView> chapters = new ArrayList<>();
        List<ImageView> covers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            assertEquals(PAGE1.get(i), ((TextView) row.findViewById(R.id.txtten)).getText().toString());
            chapters.add(row.findViewById(R.id.txtchuong));
            covers.add(row.findViewById(R.id.imgtruyen));
        }
        // Row 0 has chapter text, so the suffix is appended; row 3 has none, so it reads as
        // finished.
        assertEquals("Chương 3620 :Đang cập nhật.", chapters.get(0).getText().toString());
        assertEquals("Truyện đã hoàn thành", chapters.get(3).getText().toString());
        waitFor(() -> covers.stream().allMatch(cover -> cover.getDrawable() != null));
        // A second row with an empty cover URL lets one view be recycled from row 0 to that row.
        ArrayList<TiengAnh> rows = new ArrayList<>(Arrays.asList(activity.anhArrayList.get(0), new TiengAnh("", "", "", "")));
        CustomAdapterListview adapter = new CustomAdapterListview(rows, activity, activity.requestQueue);
        View recycled = adapter.getView(0, null, listView);
        // Rebinding retags the view with "", so row 0's cover must not land here when it arrives.
        adapter.getView(1, recycled, listView);
        ImageView later = adapter.getView(0, null, listView).findViewById(R.id.imgtruyen);
        // A fresh row 0 view getting its cover shows that row 0's download has finished before the
        // recycled view is checked.
        waitFor(() -> later.getDrawable() != null);
        assertNull(((ImageView) recycled.findViewById(R.id.imgtruyen)).getDrawable());
    }

    @Test
    public void nextBackAndSpinnerLoadPages() throws Exception {
        MainActivity activity = start();
        activity.btnnext.performClick();
        waitForList(activity.listView, PAGE2);
        activity.btnback.performClick();
        waitForList(activity.listView, PAGE1);
        // Pressing back on the first page is expected to keep the page at 0.
        activity.btnback.performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(0, activity.page);
        assertEquals(0, activity.myspiner.getSelectedItemPosition());
        assertEquals(300, activity.myspiner.getCount());
        activity.myspiner.setSelection(2);
        waitForList(activity.listView, Arrays.asList("Dragon Ball Super", "Nguyên Tôn", "Yêu Thần Ký", "Doraemon"));
        activity.myspiner.setSelection(299);
        waitFor(() -> activity.page == 299);
        // Pressing next on the last position, 299, is expected to leave both the page and the
        // spinner there.
        activity.btnnext.performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(299, activity.page);
        assertEquals(299, activity.myspiner.getSelectedItemPosition());
    }

    @Test
    public void genreFromMenuListsItsComicsAndPagesInsideIt() throws Exception {
        MainActivity activity = start();
        PopupMenu menu = openMenu(activity);
        // The popup menu is expected to hold 48 items.
        assertEquals(48, menu.getMenu().size());
        choose(menu, R.id.xuyenkhong);
        // Only comics tagged with this genre are listed, four per page, and the next page holds
        // the one that is left.
        waitForList(activity.listView, Arrays.asList("Võ Luyện Đỉnh Phong", "Ta Là Tà Đế", "Toàn Chức Pháp Sư", "Vạn Cổ Chí Tôn"));
        activity.btnnext.performClick();
        waitForList(activity.listView, Arrays.asList("Yêu Thần Ký"));
    }

    static Viewweb open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Viewweb.class.getName(), intent.getComponent().getClassName());
        // Builds Viewweb from the very intent the activity started, so the extras are the ones it
        // sent.
        return Robolectric.buildActivity(Viewweb.class, intent).setup().get();
    }

    @Test
    public void rowOpensViewwebOnTheComic() throws Exception {
        MainActivity activity = start();
        activity.listView.performItemClick(null, 2, 2);
        Viewweb viewweb = open(activity);
        assertEquals("https://truyenqq.com/truyen-tranh/one-piece.html", shadowOf(viewweb.webView).getLastLoadedUrl());
        assertEquals("One Piece", viewweb.getTitle().toString());
    }

    @Test
    public void followedComicsAreListedInFollowAndOpen() throws Exception {
        MainActivity activity = start();
        // Following row 0 twice stores one key, so Follow later lists two comics.
        for (int position : new int[] {0, 1, 0}) {
            activity.listView.performItemClick(null, position, position);
            open(activity).btnfollow.performClick();
        }
        choose(openMenu(activity), R.id.follow);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Follow.class.getName(), intent.getComponent().getClassName());
        Follow follow = Robolectric.buildActivity(Follow.class, intent).setup().get();
        assertEquals(2, follow.listView.getCount());
        // Looks the name up because Follow's order comes from the preferences map, not from the
        // order of following.
        int position = follow.names.indexOf("Đấu Phá Thương Khung");
        follow.listView.performItemClick(null, position, position);
        assertEquals("https://truyenqq.com/truyen-tranh/dau-pha-thuong-khung.html", shadowOf(open(follow).webView).getLastLoadedUrl());
    }

    static Search search(MainActivity activity, String keyword) {
        activity.textsearch.setText(keyword);
        activity.btnsearch.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(keyword, intent.getStringExtra("check1"));
        return Robolectric.buildActivity(Search.class, intent).setup().get();
    }

    @Test
    public void searchListsComicsWhoseNamesHoldTheKeyword() throws Exception {
        MainActivity activity = start();
        Search search = search(activity, "tôn");
        // Matching ignores case, so "tôn" finds names that hold "Tôn".
        waitForList(search.listView, Arrays.asList("Vạn Cổ Chí Tôn", "Nguyên Tôn"));
        search.listView.performItemClick(null, 1, 1);
        assertEquals("https://truyenqq.com/truyen-tranh/nguyen-ton.html", shadowOf(open(search).webView).getLastLoadedUrl());
        Search none = search(activity, "Thương Khung x");
        // An empty result still sets an adapter, so the wait ends once the response is handled.
        waitFor(() -> none.listView.getAdapter() != null);
        assertEquals(0, none.listView.getCount());
        Search spaced = search(activity, "một mình");
        waitForList(spaced.listView, Arrays.asList("Tôi Thăng Cấp Một Mình"));
        // A search from a MainActivity that has just been set up, before the delayed config page
        // answers, is expected to list nothing.
        Search early = search(Robolectric.buildActivity(MainActivity.class).setup().get(), "tôn");
        waitFor(() -> early.listView.getAdapter() != null);
        assertEquals(0, early.listView.getCount());
    }
}
