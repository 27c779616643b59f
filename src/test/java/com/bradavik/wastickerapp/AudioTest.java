/*
 * Tests the audio clip screen reached from the home's audio tab: paged loading on scroll, delayed
 * playback through VoicePlayer, sharing a downloaded clip, and favourites stored under "my_favs".
 * open, row and favs are shared helpers. open waits for the first page, row idles the main looper
 * so the recycler has bound its holders, and favs reads the stored favourites string. Several
 * tests wait on events that the PacksServer from AppHost records for each request.
 */
package com.bradavik.wastickerapp;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.stickers.VoicePlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h320dp")
public class AudioTest extends AppHost {

    /**
     * The tab click only records an intent; follow starts that AudioActivity, and the wait on
     * isLoading lets the first page's response arrive.
     */
    static AudioActivity open() throws Exception {
        StickerPackListActivity h = launchHome();
        h.findViewById(R.id.tab_audio_clips).performClick();
        AudioActivity a = follow(h);
        idleUntil(() -> !a.isLoading, 10000);
        return a;
    }

    static AudioActivity.AudioAdapter.AudioViewHolder row(AudioActivity a, int i) {
        // Idling first lets pending layout run; findViewHolderForAdapterPosition returns null for
        // a row not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return (AudioActivity.AudioAdapter.AudioViewHolder) a.audioRecycler.findViewHolderForAdapterPosition(i);
    }

    static String favs(AudioActivity a) {
        return a.prefsHelper.prefs.getString("my_favs", "");
    }

    @Test
    public void pagesOnScrollUntilLastPage() throws Exception {
        AudioActivity a = open();
        // The first page holds 10 clips; the first big scroll fetches the rest for 14 in all, and
        // the second finds nothing more and sets isLastPage.
        assertEquals(10, a.audioList.size());
        assertEquals("Applause", row(a, 0).audioName.getText().toString());
        assertFalse(a.isLoading);
        a.audioRecycler.scrollBy(0, 5000);
        idleUntil(() -> a.audioList.size() == 14, 10000);
        assertEquals("14", a.audioList.get(13).getString("id"));
        a.audioRecycler.scrollBy(0, 5000);
        idleUntil(() -> a.isLastPage, 10000);
        assertEquals(14, a.audioList.size());
        // A small scroll after the last page must not start another load.
        a.audioRecycler.scrollBy(0, -40);
        assertFalse(a.isLoading);
    }

    @Test
    public void playStartsAfterConfiguredDelay() throws Exception {
        AudioActivity a = open();
        String url = a.audioList.get(0).getString("url");
        // the device's media stack knows the clip
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AudioActivity.AudioAdapter.AudioViewHolder r = row(a, 0);
        r.playButton.performClick();
        // The click first makes the server record "applause.wav:dpl" while the loader shows;
        // playback is held back by a delay, so the player is not yet playing.
        assertTrue(idleUntil(() -> server.events.contains("applause.wav:dpl"), 10000));
        assertEquals(VISIBLE, r.audioLoader.getVisibility());
        assertFalse(VoicePlayer.player.isPlaying());
        // Advancing the looper 100 ms covers the delay (the server's voice_timer, stored as 100 in
        // HomeTest), after which the player starts and the loader hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(idleUntil(() -> VoicePlayer.player.isPlaying(), 2000));
        assertEquals(GONE, r.audioLoader.getVisibility());
    }

    @Test
    public void shareSendsDownloadedClipToWhatsApp() throws Exception {
        AudioActivity a = open();
        AudioActivity.AudioAdapter.AudioViewHolder r = row(a, 0);
        r.shareButton.performClick();
        assertEquals(VISIBLE, r.audioLoader.getVisibility());
        // the poller looks every 500 ms
        for (int i = 0; i < 500 && r.audioLoader.getVisibility() == VISIBLE; i++) {
            Thread.sleep(20);
            // Each pass sleeps briefly for the download and advances the looper one poll interval,
            // for at most 500 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, it.getAction());
        // The share intent is addressed to the com.whatsapp package and carries a content URI from
        // the app's file provider.
        assertEquals("com.whatsapp", it.getPackage());
        Uri u = it.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bradavik.wastickerapp.fileprovider", u.getAuthority());
        File f = new File(a.getExternalFilesDir(null), "audios/applause.wav");
        assertTrue(u.getPath().endsWith("/applause.wav"));
        // The clip saved under the app's external "audios" folder must match the stub file byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/audios/applause.wav")), Files.readAllBytes(f.toPath()));
        // Sharing also makes the server record a "1:dsh" event, keyed by the clip id 1 of row 0.
        assertTrue(idleUntil(() -> server.events.contains("1:dsh"), 10000));
    }

    @Test
    public void favouritesToggleAndListInTheirTab() throws Exception {
        AudioActivity a = open();
        assertEquals("Favourite", row(a, 0).favButton.getText().toString());
        row(a, 0).favButton.performClick();
        assertEquals("Unfavourite", row(a, 0).favButton.getText().toString());
        row(a, 2).favButton.performClick();
        // Favourites are stored as "s<id>s" tokens; rows 0 and 2 hold clip ids 1 and 3.
        assertTrue(favs(a).contains("s1s") && favs(a).contains("s3s"));

        a.findViewById(R.id.tab_favorites).performClick();
        // The favourites tab reloads the list with just those two clips, in order, both labelled
        // Unfavourite.
        assertTrue(idleUntil(() -> a.audioList.size() == 2 && !a.isLoading, 10000));
        assertEquals("3", a.audioList.get(1).getString("id"));
        assertEquals("Unfavourite", row(a, 0).favButton.getText().toString());
        row(a, 0).favButton.performClick();
        assertEquals("Favourite", row(a, 0).favButton.getText().toString());
        // Unfavouriting from this tab removes only that clip's token and leaves "s3s" stored.
        assertFalse(favs(a).contains("s1s"));
        assertTrue(favs(a).contains("s3s"));
    }
}
