/*
 * Plays audio through one static MediaPlayer shared by all callers. playAudio logs an event,
 * releases the current player and builds a new one for the URL. It prepares that player
 * asynchronously after a stored delay, showing load_view until playback starts. playUri resets the
 * same player and plays a URI synchronously on the calling thread.
 */
package app.stickers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.bradavik.wastickerapp.R;

import java.io.IOException;

public class VoicePlayer {
    public static MediaPlayer player = new MediaPlayer();

    public static void playAudio(final String url, final Context context, final View load_view) {
        load_view.setVisibility(View.VISIBLE);
        try {
            final SharedPreferences prefs = context.getSharedPreferences("wastickerapps_storage", Context.MODE_PRIVATE);

            // The text after the last '/' is logged as the id; for example, ".../clips/abc.mp3"
            // gives "abc.mp3", and a URL with no '/' is logged whole.
            int lpos = url.lastIndexOf('/');
            String vid_id = url.substring(lpos + 1, url.length());
            new AppUtils().logEvent(context, vid_id, "dpl");

            // The Handler binds to the calling thread's Looper, so playAudio must be called from a
            // thread that has one, such as the main thread.
            final Handler handler = new Handler();
            if (player.isPlaying()) {
                player.stop();
            }
            // A new player replaces the shared static one; the old instance is stopped if playing
            // and released.
            player.release();
            player = new MediaPlayer();
            player.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
            );
            player.setDataSource(url);
            // Playback starts and the loader hides only once preparation completes.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    load_view.setVisibility(View.GONE);
                }
            });

            // The runnable reads the static player when it runs, not necessarily the one built
            // above. The delay comes from "voice_timer" and is 3000 ms when unset.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        player.prepareAsync();
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
                        load_view.setVisibility(View.GONE);
                    }
                }
            }, prefs.getInt("voice_timer", 3000)); //time is in milisec, 5000 = 5 sec
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
            load_view.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the shared player. start() runs only once preparation succeeded.
     */
    public static void playUri(Uri mediaFileUri, Context context) {
        try {
            // reset returns the player to its idle state so a new data source can be set, whether
            // or not it was playing. Only IOException is caught.
            player.reset();
            player.setDataSource(context, mediaFileUri);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
