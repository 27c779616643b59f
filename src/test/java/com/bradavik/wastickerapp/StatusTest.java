/*
 * Tests the status saver screen against files laid out under emulated external storage: a statuses
 * folder the app reads and a saved folder it writes to. Each test places files with set
 * modification times via put and opens the status activity from the home tab. It then finds the
 * two StatusFragments by media type and drives their rows, refresh listeners and preview screen.
 * Video thumbnails rely on Robolectric's fake media metadata and on a fake media store that
 * accepts the thumbnail insert.
 */
package com.bradavik.wastickerapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.stickers.MediaAdapter;
import app.stickers.PrefsStore;
import app.stickers.StatusFragment;

@RunWith(RobolectricTestRunner.class)
public class StatusTest extends AppHost {
    /**
     * ST is the status folder and SV the saved folder, both relative to external storage.
     */
    static final String ST = "WhatsApp/Media/.Statuses", SV = "SavedStatuses";

    /**
     * Creates the folder if needed and writes a file whose content is its own name, so later reads
     * can check a copy byte for byte. t sets the modification time that orders the list.
     */
    static File put(String dir, String name, long t) throws Exception {
        File d = new File(Environment.getExternalStorageDirectory(), dir);
        d.mkdirs();
        File f = new File(d, name);
        Files.write(f.toPath(), name.getBytes());
        f.setLastModified(t);
        return f;
    }

    /**
     * Opens the status screen from home's status tab, then idles the main looper so the fragments
     * have loaded their lists before the test reads them.
     */
    static StatusActivity open() throws Exception {
        StickerPackListActivity h = launchHome();
        h.findViewById(R.id.tab_status_saver).performClick();
        StatusActivity a = follow(h);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Picks the fragment whose mediaType matches, e.g. sts_v or sts_s, and returns null when none
     * does. The cast assumes every fragment in the activity is a StatusFragment.
     */
    static StatusFragment frag(StatusActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (((StatusFragment) f).mediaType.equals(type)) return (StatusFragment) f;
        return null;
    }

    static MediaAdapter.MediaViewHolder cell(StatusFragment f, int i) {
        return (MediaAdapter.MediaViewHolder) f.mediaList.findViewHolderForAdapterPosition(i);
    }

    /**
     * Reads SwipeRefreshLayout's private listener by reflection and calls it directly instead of
     * simulating a swipe. It then idles the looper so the reload runs.
     */
    static void pull(StatusFragment f) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(f.swipeLayout, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Renders the adapter's file names in list order, e.g. [b.jpg, a.jpg], so a whole list can be
     * compared as one string.
     */
    static String names(StatusFragment f) {
        List<String> l = new ArrayList<>();
        for (File x : f.adapter.files) l.add(x.getName());
        return l.toString();
    }

    @Test
    public void listsStatusesNewestFirstAndSaved() throws Exception {
        // .nomedia is the newest file but must not be listed.
        put(ST, ".nomedia", 5000);
        put(ST, "a.jpg", 1000);
        put(ST, "b.jpg", 3000);
        // v keeps the path because the fake metadata below is registered per path.
        String v = put(ST, "c.mp4", 2000).getPath();
        put(ST, "e.mp4", 2500); // a video the media stack can't read: no thumbnail
        // the device's media stack: the video's size, length and middle frame
        ShadowMediaMetadataRetriever.addMetadata(v, 18, "64");
        ShadowMediaMetadataRetriever.addMetadata(v, 19, "64");
        ShadowMediaMetadataRetriever.addMetadata(v, 9, "2000");
        // The frame time is in microseconds, so 1000000 is 1 s, halfway through the 2000 ms
        // length.
        ShadowMediaMetadataRetriever.addFrame(v, 1000000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // and its media store, which takes the thumbnail
        ShadowContentResolver cr = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Inserts into the media store are numbered from this reset counter. Ids 1 to 8 get
        // in-memory output streams, so the thumbnail write has somewhere to go.
        cr.setNextDatabaseIdForInserts(0);
        for (int i = 1; i < 9; i++)
            cr.registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i), ByteArrayOutputStream::new);
        new File(Environment.getExternalStorageDirectory(), SV).mkdirs();
        StatusActivity a = open();
        StatusFragment s = frag(a, "sts_v"), sv = frag(a, "sts_s");
        // Newest first by modification time: b at 3000, e at 2500, c at 2000, a at 1000, with
        // .nomedia at 5000 left out.
        assertEquals("[b.jpg, e.mp4, c.mp4, a.jpg]", names(s));
        assertEquals(4, s.mediaList.getChildCount());
        assertEquals(VISIBLE, s.body.getVisibility());
        // Row 0 is the image b.jpg and has no video badge. Rows 1 and 2 are the two videos, the
        // unreadable one included.
        assertEquals(GONE, cell(s, 0).videoIcon.getVisibility());
        assertEquals(VISIBLE, cell(s, 1).videoIcon.getVisibility());
        assertEquals(VISIBLE, cell(s, 2).videoIcon.getVisibility());
        // rows bound again reuse the video's thumbnail in the media store
        s.adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Only one insert is recorded after all rows were bound again, because the thumbnail
        // stored on the first bind is reused.
        assertEquals(1, cr.getInsertStatements().size());
        // The saved folder exists but is empty, so the saved tab shows its own empty panel, not
        // the status one.
        assertEquals(VISIBLE, sv.noResultSaved.getVisibility());
        assertEquals(GONE, sv.noResult.getVisibility());
        assertEquals(GONE, sv.body.getVisibility());

        // A newer status and a saved copy appear only after each fragment's refresh runs.
        put(ST, "d.jpg", 4000);
        put(SV, "a.jpg", 1000);
        pull(s);
        pull(sv);
        assertEquals("[d.jpg, b.jpg, e.mp4, c.mp4, a.jpg]", names(s));
        assertEquals("[a.jpg]", names(sv));
        assertEquals(VISIBLE, sv.body.getVisibility());
        assertEquals(GONE, sv.noResultSaved.getVisibility());
    }

    @Test
    public void saveTogglesAndSavedTabDeletes() throws Exception {
        put(ST, "a.jpg", 1000);
        StatusActivity a = open();
        // stenz_dir is concatenated directly onto the storage path, so the saved path relies on
        // the resource carrying its own separators.
        File saved = new File(Environment.getExternalStorageDirectory() + a.getString(R.string.stenz_dir) + "a.jpg");
        StatusFragment s = frag(a, "sts_v"), sv = frag(a, "sts_s");
        ImageView b = cell(s, 0).saveButton;
        assertEquals("non_saved", b.getTag());
        new File(Environment.getExternalStorageDirectory(), ST + "/a.jpg").delete(); // gone before it is saved
        // Saving a file that no longer exists fails: the tag stays non_saved and the common error
        // toast shows.
        b.performClick();
        assertEquals("non_saved", b.getTag());
        assertEquals(a.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        put(ST, "a.jpg", 1000);
        b.performClick();
        assertEquals("saved", b.getTag());
        // The copy holds the source's bytes, which put set to the file name.
        assertEquals("a.jpg", new String(Files.readAllBytes(saved.toPath())));
        // A second click deletes the copy and a third saves it again. The refreshed row then shows
        // saved, taken from disk rather than from the old view.
        b.performClick();
        assertEquals("non_saved", b.getTag());
        assertFalse(saved.exists());
        b.performClick();
        pull(s);
        assertEquals("saved", cell(s, 0).saveButton.getTag());

        pull(sv);
        MediaAdapter.MediaViewHolder c = cell(sv, 0);
        // Rows in the saved tab carry a delete action. It removes the saved file and its row, and
        // leaves the original status untouched.
        assertEquals("delete", c.saveButton.getTag());
        c.saveButton.performClick();
        assertFalse(saved.exists());
        assertNull(c.wrapper.getParent());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ST + "/a.jpg").exists());
    }

    @Test
    public void previewAfterAdDeletesAndSaves() throws Exception {
        put(ST, "a.jpg", 1000);
        File saved = put(SV, "a.jpg", 1000);
        StatusActivity a = open();
        // Ads and the STS_int_ad_f flag are set before the row click, and the fragment's
        // interstitial must already be loaded when the preview is opened.
        new PrefsStore(a).prefs.edit().putInt("show_ads", 1).putInt("STS_int_ad_f", 1).commit();
        StatusFragment s = frag(a, "sts_v");
        assertTrue(s.adapter.interstitialAd.isLoaded());
        cell(s, 0).wrapper.performClick();
        PreviewActivity p = follow(a);
        assertEquals(VISIBLE, p.previewImage.getVisibility());
        TextView btn = p.findViewById(R.id.action_button);
        // A saved copy already exists, so the action reads Delete. Each click toggles between
        // deleting the copy and saving it again.
        assertEquals("Delete", btn.getText().toString());
        btn.performClick();
        assertFalse(saved.exists());
        assertEquals("Save", btn.getText().toString());
        btn.performClick();
        assertEquals("a.jpg", new String(Files.readAllBytes(saved.toPath())));
        assertEquals("Delete", btn.getText().toString());
    }

    @Test
    public void emptyPanelOpensWhatsAppAndHelp() throws Exception {
        // Registers a launcher activity for the WhatsApp package, so the open button has a
        // component to resolve to.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName w = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        pm.addActivityIfNotPresent(w);
        IntentFilter fi = new IntentFilter(Intent.ACTION_MAIN);
        fi.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(w, fi);
        StatusActivity a = open();
        StatusFragment s = frag(a, "sts_v");
        // With no status folder at all the empty panel shows. A folder holding only .nomedia still
        // counts as empty.
        assertEquals(VISIBLE, s.noResult.getVisibility());
        assertEquals(GONE, s.body.getVisibility());
        put(ST, ".nomedia", 1000);
        pull(s);
        assertEquals(0, s.adapter.getItemCount());
        assertEquals(VISIBLE, s.noResult.getVisibility());
        assertEquals(GONE, s.body.getVisibility());

        s.openWhatsAppButton.performClick();
        assertEquals(w, shadowOf(a).getNextStartedActivity().getComponent());
        s.howToUseButton.performClick();
        HelpActivity h = follow(a);
        assertNotNull(h.helpText);
    }
}
