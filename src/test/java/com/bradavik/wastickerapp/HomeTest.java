/*
 * Tests the entry flow and home screen against the PacksServer from AppHost. It covers storing the
 * server config, pack rows and promo slots, paging, pull-to-refresh, search, opening pack details
 * with interstitial timing, the rate and update dialogs, menu links and share intents, and a
 * failing server. Helpers read the app's preferences (p), wait for the stored config (cfg, home),
 * scroll a row into view before taking its holder (row), and take the last started intent (next).
 * Tests that seed preferences the config also writes start through home(), so the asynchronous
 * response has landed first.
 */
package com.bradavik.wastickerapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import app.stickers.ConfigResponseListener;
import app.stickers.StickerPackAdapter.StickerPackViewHolder;
import packsserver.PacksServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHost {
    /**
     * The store page that both the rate and the update dialogs open.
     */
    static final String MARKET = "market://details?id=com.bradavik.wastickerapp";

    static SharedPreferences p() {
        // Mode 0 is Context.MODE_PRIVATE; this is the same file the app's code writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("wastickerapps_storage", 0);
    }

    static boolean cfg() throws Exception {
        // "tabs_list" is written when the config response is handled, so its presence shows the
        // response has landed.
        return idleUntil(() -> p().contains("tabs_list"), 15000);
    }

    // home once the config is stored, so it can't overwrite prefs a test sets
    static StickerPackListActivity home() throws Exception {
        StickerPackListActivity h = launchHome();
        assertTrue(cfg());
        return h;
    }

    static StickerPackViewHolder row(StickerPackListActivity h, int i) throws Exception {
        // Scrolling makes the recycler lay out the row; until then
        // findViewHolderForAdapterPosition returns null.
        h.recyclerView.scrollToPosition(i);
        idleUntil(() -> h.recyclerView.findViewHolderForAdapterPosition(i) != null, 5000);
        return (StickerPackViewHolder) h.recyclerView.findViewHolderForAdapterPosition(i);
    }

    static Intent next(Activity a) { // the last intent started
        // getNextStartedActivity consumes the intent, so a second call gives the next one or null;
        // the tests use null to mean nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    static Dialog tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        return d;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void entryCountsOpenAndStoresConfig() throws Exception {
        p().edit().putInt("app_open_count", 6).commit();
        EntryActivity e = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertTrue(cfg());
        // Each entry adds one to the stored open count: 6 becomes 7.
        assertEquals(7, p().getInt("app_open_count", 0));
        assertEquals("[\"sts_v\",\"sts_s\"]", p().getString("tabs_list", ""));
        assertEquals(100, p().getInt("voice_timer", 0));
        assertEquals(3, p().getInt("int_ad_f", 0));
        assertEquals(28, p().getInt("available_version_code", 0));
        // A listener built directly on a fresh queue lets the test feed hand-written responses.
        RequestQueue q = Volley.newRequestQueue(e);
        ConfigResponseListener l = new ConfigResponseListener(e, q);
        p().edit().putInt("show_ads", 1).commit();
        // with no frequency the stored one stays, and the rest is still stored
        l.onResponse(new JSONObject("{TABS:['x'],VC_AD_TIMER:5}"));
        assertEquals(5, p().getInt("voice_timer", 0));
        // Handling a response stops the queue it was given, which shows as its dispatcher thread
        // ending.
        assertTrue(stopped(q));
        // A zero frequency and a zero show-ads flag leave the stored 3 and 1 in place, while the
        // timer still changes to 7.
        l.onResponse(new JSONObject("{ws_malslb_int_ad_f:0,WS_MAL_SHOW_AD:0,VC_AD_TIMER:7}"));
        assertEquals(3, p().getInt("int_ad_f", 0));
        assertEquals(1, p().getInt("show_ads", 0));
        assertEquals(7, p().getInt("voice_timer", 0));
    }

    @Test
    public void rowsShowPacksIconsAndPromo() throws Exception {
        // One promo entry with freq 3; the rows below show its image only at position 3.
        p().edit().putString("ads", "[{img:'http://packs-host.example/stickers/happyfaces/1.webp',freq:3,url:'http://packs-host.example/'}]").commit();
        StickerPackListActivity h = launchHome();
        StickerPackViewHolder v = row(h, 0);
        // Row 0's fourth icon holding a Picasso drawable shows its images have finished loading.
        assertTrue(idleUntil(() -> v.icon4.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"), 15000));
        String[] n = {"Cats", "Happy Faces", "Dogs", "Funny Food", "Good Morning"};
        // Sticker counts and download numbers the server returns for the first five packs, in
        // order.
        int[] c = {4, 5, 3, 4, 5}, d = {1520, 3210, 870, 640, 2400};
        for (int i = 0; i < 5; i++) {
            StickerPackViewHolder r = row(h, i);
            assertEquals(n[i], r.title.getText().toString());
            assertEquals(c[i] + " Stickers", r.stickerCount.getText().toString());
            assertEquals("Downloads: " + d[i], r.downloads.getText().toString());
            // Only the second pack carries the NEW flag, and only the fourth row shows the promo
            // image.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, r.newFlag.getVisibility());
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, r.adImageLayout.getVisibility());
        }
        assertEquals("NEW", row(h, 1).newFlag.getText().toString());
        row(h, 3).adImageLayout.performClick();
        // Tapping the promo opens its "url" value.
        assertEquals("http://packs-host.example/", next(h).getDataString());
    }

    @Test
    public void scrollLoadsNextPageUntilEmpty() throws Exception {
        StickerPackListActivity h = launchHome();
        // The first page has 5 packs; reaching row 4 loads 2 more, and reaching row 6 asks from
        // offset 7, gets nothing and sets reachedEnd with the count still 7.
        assertEquals(5, h.packNames.size());
        h.recyclerView.scrollToPosition(4);
        assertTrue(idleUntil(() -> h.packNames.size() == 7, 10000));
        assertEquals(Arrays.asList("Love Hearts", "Sports Fans"), h.packNames.subList(5, 7));
        assertFalse(h.reachedEnd);
        h.recyclerView.scrollToPosition(6);
        assertTrue(idleUntil(() -> h.reachedEnd, 10000));
        assertTrue(h.stickerRequest.getUrl().contains("&offset=7&"));
        assertEquals(7, h.adapter.getItemCount());
    }

    @Test
    public void pullToRefreshAndStickersTabReloadFromStart() throws Exception {
        StickerPackListActivity h = launchHome();
        h.recyclerView.scrollToPosition(4);
        assertTrue(idleUntil(() -> h.packNames.size() == 7, 10000));
        // The refresh listener is taken from SwipeRefreshLayout's private mListener and called as
        // a pull would; the stickers tab must reload the same way.
        Runnable[] reloads = {() -> ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(h.swipeRefresh, "mListener")).onRefresh(),
                h.tabStickers::performClick};
        for (Runnable reload : reloads) {
            h.searchText.setText("dog");
            h.swipeRefresh.setRefreshing(true);
            reload.run();
            // Both reloads clear the search text and the list, show the shimmer and ask again from
            // offset 0 with an empty search term.
            assertEquals("", h.searchText.getText().toString());
            assertTrue(h.packNames.isEmpty());
            assertEquals(View.VISIBLE, h.shimmerLoader.getVisibility());
            assertTrue(h.stickerRequest.getUrl().contains("&offset=0&sh=&"));
            assertTrue(idleUntil(() -> h.packNames.size() == 5, 10000));
            assertEquals("Cats", row(h, 0).title.getText().toString());
            assertFalse(h.swipeRefresh.isRefreshing());
        }
    }

    @Test
    public void searchListsMatchesOrShowsNoResultPanel() throws Exception {
        StickerPackListActivity h = launchHome();
        h.searchText.setText("dog");
        h.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting with IME_ACTION_SEARCH restarts from offset 0 with the term as the sh
        // parameter.
        assertTrue(h.stickerRequest.getUrl().contains("&offset=0&sh=dog&"));
        assertTrue(idleUntil(() -> h.packNames.size() == 1, 10000));
        assertEquals("Dogs", row(h, 0).title.getText().toString());
        assertEquals(View.GONE, h.searchNoResult.getVisibility());
        h.searchText.setText("zebra");
        h.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term with no match empties the list and shows the no-result panel naming the term.
        assertTrue(idleUntil(() -> h.searchNoResult.getVisibility() == View.VISIBLE, 10000));
        assertEquals("No Stickers found for 'zebra'", h.searchMessageText.getText().toString());
        assertTrue(h.packNames.isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's phone, with room for the rows above the banner
    public void rowAndAddOpenDetailsAfterAdWhenDue() throws Exception {
        p().edit().putInt("show_ads", 1).commit(); // as the server's answer left it on an earlier open
        StickerPackListActivity h = home();
        // With show_ads set to 1, exactly one banner view is placed in adLayout.
        assertEquals(1, ((ViewGroup) h.findViewById(R.id.adLayout)).getChildCount());
        assertTrue(h.recyclerView.getChildCount() > 0);
        String[] ids = {"cats", "happyfaces"}, names = {"Cats", "Happy Faces"};
        for (int k = 0; k < 4; k++) { // opens count from 1 and the server's int_ad_f is 3: the second tap is due an ad
            StickerPackViewHolder r = row(h, k % 2);
            (k % 2 == 1 ? r.wrapper : r.addButtonWrapper).performClick();
            Intent i = next(h);
            assertEquals(StickerDetailsActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(ids[k % 2], i.getStringExtra("identifier"));
            // Packs from the server are always passed with ready_to_add "no".
            assertEquals("no", i.getStringExtra("ready_to_add"));
            JSONObject j = new JSONObject(i.getStringExtra("sticker_pack"));
            assertEquals(names[k % 2], j.getString("name"));
            assertEquals(4 + k % 2, j.getJSONArray("images").length());
            // AfterAdAction starts the intent without show_int_ad
            assertEquals(k != 1, i.hasExtra("show_int_ad"));
            // No started intent ever carries show_int_ad as true: it is absent when the ad was due
            // (k = 1) and false otherwise.
            assertFalse(i.getBooleanExtra("show_int_ad", false));
        }
    }

    @Test
    public void rateDialogOnFifthOpenAndUpdateDialogs() throws Exception {
        // The stored 4 plus this open makes 5, the open that shows the rate dialog.
        p().edit().putInt("app_open_count", 4).commit();
        StickerPackListActivity h = home();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Rate us", text(d, R.id.popupTitle));
        // Declining closes the dialog and stores rate_app_state as false.
        assertFalse(tap(d, R.id.neg_button).isShowing());
        assertFalse(p().getBoolean("rate_app_state", true));
        int shown = ShadowDialog.getShownDialogs().size();
        // With 29 stored as the available version, each home relaunch below shows the update
        // dialog.
        p().edit().putInt("available_version_code", 29).commit();
        for (int type = 0; type < 2; type++) {
            p().edit().putInt("available_update_type", type).commit();
            // The home icon starts a new home; follow runs it, and it adds exactly one shown
            // dialog.
            h.homeIcon.performClick();
            h = follow(h);
            assertEquals(++shown, ShadowDialog.getShownDialogs().size());
            d = ShadowDialog.getLatestDialog();
            assertEquals("Update available", text(d, R.id.popupTitle));
            // Type 0 has a negative button, can be cancelled and closes on the positive tap; type
            // 1 has none, can't be cancelled and stays open, yet both open the store page.
            assertEquals(type == 0 ? View.VISIBLE : View.GONE, d.findViewById(R.id.neg_button).getVisibility());
            assertEquals(type == 0, shadowOf(d).isCancelable());
            assertEquals(type == 1, tap(d, R.id.pos_button).isShowing());
            assertEquals(MARKET, next(h).getDataString());
        }
    }

    @Test
    public void actionLinksAndRateDialogs() throws Exception {
        StickerPackListActivity h = launchHome();
        // With default preferences no dialog appears at launch.
        assertNull(ShadowDialog.getLatestDialog());
        h.actionIcon.performClick();
        // Each menu link closes the menu dialog; privacy opens a page, help starts HelpActivity
        // and cancel starts nothing.
        assertFalse(tap(ShadowDialog.getLatestDialog(), R.id.privacy_link).isShowing());
        assertEquals("http://info-host.example/privacy-policy.html", next(h).getDataString());
        h.actionIcon.performClick();
        assertFalse(tap(ShadowDialog.getLatestDialog(), R.id.help_link).isShowing());
        assertEquals(HelpActivity.class.getName(), next(h).getComponent().getClassName());
        h.actionIcon.performClick();
        assertFalse(tap(ShadowDialog.getLatestDialog(), R.id.cancel_link).isShowing());
        assertNull(next(h));
        // Both rate entry points open the same dialog; the positive button opens the store page
        // and the negative one starts nothing.
        for (int id : new int[] {R.id.rate_us, R.id.rate_app_icon}) {
            h.findViewById(id).performClick();
            assertEquals("Rate us", text(ShadowDialog.getLatestDialog(), R.id.popupTitle));
            assertFalse(tap(ShadowDialog.getLatestDialog(), R.id.pos_button).isShowing());
            assertEquals(MARKET, next(h).getDataString());
            h.findViewById(id).performClick();
            assertFalse(tap(ShadowDialog.getLatestDialog(), R.id.neg_button).isShowing());
            assertNull(next(h));
        }
    }

    @Test
    public void tapsOpenScreensAndShareTheApp() throws Exception {
        StickerPackListActivity h = launchHome();
        int[] ids = {R.id.help, R.id.menu, R.id.my_stickers, R.id.create_sticker, R.id.tab_audio_clips, R.id.tab_status_saver, R.id.home_icon};
        Class<?>[] to = {HelpActivity.class, DrawerActivity.class, MyStickersActivity.class, StickerMakerActivity.class,
                AudioActivity.class, StatusActivity.class, StickerPackListActivity.class};
        for (int k = 0; k < ids.length; k++) {
            h.findViewById(ids[k]).performClick();
            Intent i = next(h);
            assertEquals(to[k].getName(), i.getComponent().getClassName());
            // Only the create-sticker entry (index 3) sends the "type" extra, set to
            // "create_sticker".
            assertEquals(k == 3 ? "create_sticker" : null, i.getStringExtra("type"));
        }
        // Both share entry points wrap a plain-text ACTION_SEND carrying share_app_text in a
        // chooser.
        for (int id : new int[] {R.id.share_me1, R.id.more_stickers_txt}) {
            h.findViewById(id).performClick();
            Intent c = next(h);
            assertEquals(Intent.ACTION_CHOOSER, c.getAction());
            Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, s.getAction());
            assertEquals("text/plain", s.getType());
            assertEquals(h.getString(R.string.share_app_text), s.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void serverErrorHidesLoaderAndToasts() throws Exception {
        // Storing an invalid tabs_list and closing the server makes every request fail; the
        // finally block starts a new server for the tests that follow.
        p().edit().putString("tabs_list", "x").commit();
        server.close();
        try {
            StickerPackListActivity h = follow(follow(Robolectric.buildActivity(EntryActivity.class).setup().get()));
            assertTrue(idleUntil(() -> h.shimmerLoader.getVisibility() == View.GONE, 15000));
            assertEquals(View.VISIBLE, h.bodyHome.getVisibility());
            assertTrue(ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
            // A failed config fetch leaves the stored tabs_list untouched.
            assertEquals("x", p().getString("tabs_list", ""));
            // the failed load's queue is stopped when the list is loaded again
            RequestQueue failed = h.requestQueue;
            h.tabStickers.performClick();
            // The queue from the failed load must be stopped once the stickers tab loads the list
            // again.
            assertTrue(stopped(failed));
        } finally {
            // server is static and shared by the class, and stopServer closes whichever instance
            // is held here at the end.
            server = new PacksServer();
        }
    }
}
