package com.bradavik.wastickerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.stickers.StickerContentProvider;
import packsserver.PacksServer;

/**
 * The host's part for tests and the start: the packs server, the manifest's content providers
 * (Android creates them at process start), and launching the app as the launcher does.
 */
public abstract class AppHost {
    /**
     * One server is shared by every test in a class: it is started before the first test and
     * closed after the last.
     */
    static PacksServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PacksServer();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.close();
    }

    @Before
    public void createProviders() {
        // The providers are registered again before each test, under the authorities the manifest
        // gives them, because Robolectric does not create them.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.bradavik.wastickerapp.com.squareup.picasso");
        Robolectric.setupContentProvider(StickerContentProvider.class, "com.bradavik.wastickerapp.stickercontentprovider");
    }

    /**
     * Each round moves the main looper forward by 20 ms and sleeps 20 ms of real time, so
     * background threads and delayed main-thread messages both make progress. Since each round
     * sleeps at least 20 ms, a 15000 ms timeout allows at most 750 rounds.
     */
    static boolean idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // the looper clock moves with the time waited, so delayed messages (Picasso's batches) come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A final idle runs whatever has come due, and the condition is read once more, so one met
        // during the last round still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    /** Whether the queue's network threads have ended, as they do once it is stopped. */
    static boolean stopped(RequestQueue q) throws InterruptedException {
        // This reads Volley's private "mDispatchers" field and checks only its first thread,
        // waiting for it for up to 5 s.
        Thread t = ((Thread[]) ReflectionHelpers.getField(q, "mDispatchers"))[0];
        t.join(5000);
        return !t.isAlive();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the intent's component name, so T must match what was started
        // or the caller's assignment throws ClassCastException.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Launches EntryActivity and follows it to the home screen, idling until the packs arrive. */
    static StickerPackListActivity launchHome() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        StickerPackListActivity first = follow(entry);
        // the home relaunches itself once with an action set
        StickerPackListActivity home = follow(first);
        // The wait is capped at 15 s and home is returned even if no packs arrived, so each caller
        // checks on its own.
        idleUntil(() -> home.adapter != null && home.recyclerView.getChildCount() > 0, 15000);
        return home;
    }
}
