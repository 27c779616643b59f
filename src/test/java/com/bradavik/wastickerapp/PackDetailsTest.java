/*
 * Exercises a downloadable sticker pack from the home list through to WhatsApp: its details
 * screen, the add flow that downloads it into the app's sticker content provider, WhatsApp's
 * enable request, the whitelist check and the provider's query and file rules. The helpers chain:
 * details() opens the first pack from home, and added() then presses add and waits for the
 * server's download event. The tests read the provider back through the application's
 * ContentResolver. PackStore's static list and the server's event log are cleared before each
 * test, so one test's download does not leak into the next.
 */
package com.bradavik.wastickerapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;

import app.stickers.PackStore;
import app.stickers.StickerPackAdapter;
import d.d.c.p.StickerHelper;

@RunWith(RobolectricTestRunner.class)
public class PackDetailsTest extends AppHost {
    /**
     * A is the provider authority the app passes to WhatsApp. P is the content URI prefix to which
     * paths such as metadata or stickers/cats are appended.
     */
    static final String A = "com.bradavik.wastickerapp.stickercontentprovider", P = "content://" + A + "/";

    /** WhatsApp's whitelist check, answering that every pack is added. */
    public static class Wa extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"result"});
            // Only the is_whitelisted path gets a row holding 1; any other path returns an empty
            // cursor with the single result column.
            if (u.getPath().equals("/is_whitelisted")) c.addRow(new Object[]{1});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    StickerPackListActivity home;

    @Before
    public void reset() {
        // PackStore.packs is static and outlives a single test, so it is emptied first.
        PackStore.packs.clear();
        server.events.clear();
    }

    /**
     * Opens home, clicks the first pack row and builds the StickerDetailsActivity from the intent
     * home started. It returns the controller so callers can drive the activity's lifecycle, and
     * leaves home set for later download-count checks.
     */
    ActivityController<StickerDetailsActivity> details() throws Exception {
        home = launchHome();
        ((StickerPackAdapter.StickerPackViewHolder) home.recyclerView.findViewHolderForAdapterPosition(0)).wrapper.performClick();
        return Robolectric.buildActivity(StickerDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    StickerDetailsActivity added() throws Exception {
        StickerDetailsActivity d = details().get();
        d.addButton.performClick();
        // The loader must show right after the click, before the download finishes. The wait then
        // allows up to 20 s for the server to log the "cats:dwn" event.
        assertEquals(View.VISIBLE, d.loaderView.getVisibility());
        assertTrue(idleUntil(() -> server.events.contains("cats:dwn"), 20000));
        return d;
    }

    /**
     * Reads the whole stream for a URI through the resolver. Opening an unknown asset throws
     * FileNotFoundException, which providerRules relies on.
     */
    static byte[] read(Uri u) throws Exception {
        try (InputStream in = res().openInputStream(u)) {
            return in.readAllBytes();
        }
    }

    /** Picasso's drawable replaces the placeholder once the image arrived. */
    static boolean loaded(ImageView v) {
        return v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    static ContentResolver res() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Counts the rows the provider returns for a path under P; providerRules expects 0 for an
     * unknown pack rather than an exception.
     */
    static int rows(String path) {
        try (Cursor c = res().query(Uri.parse(P + path), null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void detailsShowPackAndStickerPreview() throws Exception {
        StickerDetailsActivity d = details().get();
        assertEquals("Cats", d.packName.getText().toString());
        assertEquals("Sticker Studio", d.packPublisher.getText().toString());
        // The downloads line reuses the count home showed for row 0, so the check holds whatever
        // count the server reports.
        assertEquals("Downloads: " + home.packDownloads.get(0), d.packDownloads.getText().toString());
        assertEquals("Size: 300 KB", d.packSize.getText().toString());
        RecyclerView g = d.stickerList;
        // The grid counts as ready only once exactly 4 tiles exist and every tile holds a Picasso
        // drawable; up to 15 s is allowed.
        assertTrue(idleUntil(() -> {
            for (int i = 0; i < g.getChildCount(); i++)
                if (!loaded(g.getChildAt(i).findViewById(R.id.sticker_image))) return false;
            return g.getChildCount() == 4;
        }, 15000));
        // Clicking the third tile opens a preview dialog, whose image loads separately within 5 s.
        g.getChildAt(2).findViewById(R.id.sticker_image).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertTrue(idleUntil(() -> loaded(dlg.findViewById(R.id.sticker_preview_image)), 5000));
        dlg.findViewById(R.id.close_preview).performClick();
        assertFalse(dlg.isShowing());
    }

    @Test
    public void addDownloadsPackIntoProviderAndAsksWhatsApp() throws Exception {
        StickerDetailsActivity d = added();
        ShadowActivity.IntentForResult r = shadowOf(d).getNextStartedActivityForResult();
        // Request code 200 and these three extras are what the add flow must send with WhatsApp's
        // enable action.
        assertEquals(200, r.requestCode);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", r.intent.getAction());
        assertEquals("cats", r.intent.getStringExtra("sticker_pack_id"));
        assertEquals(A, r.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", r.intent.getStringExtra("sticker_pack_name"));
        assertEquals(View.GONE, d.loaderView.getVisibility());
        // The metadata query returns the pack's identifier in column 0 and its name in column 1.
        try (Cursor c = res().query(Uri.parse(P + "metadata"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("cats", c.getString(0));
            assertEquals("Cats", c.getString(1));
        }
        // Each of the 4 sticker rows names a file in column 0, and each such file must be
        // readable, with content, from the provider.
        try (Cursor c = res().query(Uri.parse(P + "stickers/cats"), null, null, null, null)) {
            assertEquals(4, c.getCount());
            while (c.moveToNext()) assertTrue(read(StickerHelper.getStickerAssetUri("cats", c.getString(0))).length > 0);
        }
        // n is the count shown before adding. Reopening the stickers tab reloads the list, which
        // must then show n + 1, e.g. 41 after 40.
        int n = Integer.parseInt(home.packDownloads.get(0));
        home.tabStickers.performClick();
        assertTrue(idleUntil(() -> home.packDownloads.size() > 0 && home.packDownloads.get(0).equals("" + (n + 1)), 15000));
    }

    @Test
    public void whatsAppWhitelistShowsAdded() throws Exception {
        ActivityController<StickerDetailsActivity> c = details();
        StickerDetailsActivity d = c.get();
        // No whitelist provider is registered yet, so the pack counts as not added and only the
        // add button shows.
        assertFalse(StickerHelper.isWhitelisted(d, "cats"));
        assertEquals(View.VISIBLE, d.addButton.getVisibility());
        assertEquals(View.GONE, d.addedButton.getVisibility());
        Robolectric.setupContentProvider(Wa.class, "com.whatsapp.provider.sticker_whitelist_check");
        // Pausing and resuming makes the activity check the whitelist again. Wa now answers that
        // the pack is added, which swaps the buttons.
        c.pause().resume();
        assertTrue(StickerHelper.isWhitelisted(d, "cats"));
        assertEquals(View.VISIBLE, d.addedButton.getVisibility());
        assertEquals(View.GONE, d.addButton.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into a reused bitmap, which the legacy mode ignores
    public void ownPackDetailsShowStickersAndGoUp() throws Exception {
        added();
        // Opens the app's own pack screen for the downloaded cats pack, with the up button
        // enabled.
        Intent i = new Intent(home, StickerPackDetailsActivity.class).putExtra("sticker_pack", "cats").putExtra("show_up_button", true);
        StickerPackDetailsActivity d = Robolectric.buildActivity(StickerPackDetailsActivity.class, i).setup().get();
        assertEquals("Cats", d.packName.getText().toString());
        // The list is ready once there are exactly 4 Fresco drawee views and every one has an
        // image in its hierarchy.
        assertTrue(idleUntil(() -> {
            for (int k = 0; k < d.stickerList.getChildCount(); k++)
                if (!((SimpleDraweeView) d.stickerList.getChildAt(k)).getHierarchy().hasImage()) return false;
            return d.stickerList.getChildCount() == 4;
        }, 15000));
        // Navigating up must return true and finish this activity.
        assertTrue(d.onSupportNavigateUp());
        assertTrue(d.isFinishing());
    }

    @Test
    public void providerRules() throws Exception {
        added();
        // After the download only the cats pack exists: the unknown dogs pack yields no metadata
        // and no sticker rows.
        assertEquals(1, rows("metadata/cats"));
        assertEquals(0, rows("metadata/dogs"));
        assertEquals(0, rows("stickers/dogs"));
        assertTrue(read(StickerHelper.getStickerAssetUri("cats", "trayimage")).length > 0);
        // An asset of an unknown pack and an out-of-range sticker index of a known pack must both
        // throw FileNotFoundException. Reaching fail means the read succeeded.
        for (Uri u : new Uri[]{StickerHelper.getStickerAssetUri("dogs", "0"), StickerHelper.getStickerAssetUri("cats", "9")}) {
            try {
                read(u);
                fail(u.toString());
            } catch (FileNotFoundException e) {
            }
        }
    }
}
