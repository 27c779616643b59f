/*
 * Drives the app through AppHost.launchHome, then logs one line per loaded pack from the home's
 * parallel lists. It then draws the whole decor view into an ARGB bitmap and writes it as PNG. The
 * qualifiers fix a 360x640 dp xhdpi screen, and native graphics mode makes the draw produce real
 * pixels.
 */
package com.bradavik.wastickerapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app under Robolectric from its launcher to the home screen, prints the pack
 * rows shown and saves a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppHost {

    @Test
    public void start() throws Exception {
        StickerPackListActivity home = launchHome();
        // packNames, packStickerArrays, packDownloads and packNewFlags are read by the same index,
        // so they must stay equal in length.
        for (int i = 0; i < home.packNames.size(); i++) {
            System.out.println("PACK " + home.packNames.get(i) + " | " + home.packStickerArrays.get(i).length()
                    + " stickers | downloads " + home.packDownloads.get(i) + " | " + home.packNewFlags.get(i));
        }
        View root = home.getWindow().getDecorView();
        // Sized from the decor view after setup has laid out the window; at xhdpi that is 720x1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The condition never holds, so this just runs the main looper for about 1.5 s of both
        // real and looper time, letting image loads land before drawing.
        idleUntil(() -> false, 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File out = new File("target", "screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // compress returns false when the PNG cannot be written, which fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("SCREEN " + out.getAbsolutePath());
    }
}
