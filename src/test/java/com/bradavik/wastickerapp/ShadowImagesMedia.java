// Host's part, test side: MediaStore.Images.Media.getBitmap decodes the Uri's stream as Android does
// (Robolectric's own shadow returns a blank bitmap). Registered in robolectric.properties' shadows.
package com.bradavik.wastickerapp;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
    /**
     * The stream is closed once decoding is done; undecodable data gives null from BitmapFactory,
     * and a missing file throws.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
