package com.bradavik.wastickerapp;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's default pipeline keeps encoded images in NativeMemoryChunk (libimagepipeline.so, Android ABI
 * only): on the JVM the fetch then stalls silently. Redirect the app's Fresco.initialize(Context) to a
 * Java-only configuration. Registered in robolectric.properties (shadows + instrumentedPackages).
 */
@Implements(value = Fresco.class, isInAndroidSdk = false)
public class ShadowFresco {
    /**
     * Only the one-argument overload is shadowed, so the four-argument call below runs Fresco's
     * own code and does not come back here.
     */
    @Implementation
    protected static void initialize(Context context) {
        // Buffer memory and the Java transcoder keep image bytes and transcoding on the JVM heap.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
    }
}
