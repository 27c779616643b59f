package d.d.c.p;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import app.stickers.StickerContentProvider;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sticker helpers: WhatsApp pack check, asset URIs and saving sticker files.
 */
public class StickerHelper {
    /**
     * Whether WhatsApp or WhatsApp Business already has the pack; an app that is missing or
     * gives no answer counts as no.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        // WhatsApp is asked first and WhatsApp Business only if the first gives no yes. A yes from
        // either is enough.
        for (String packageName : new String[]{"com.whatsapp", "com.whatsapp.w4b"}) {
            Uri uri = new Uri.Builder().scheme("content")
                    .authority(packageName + ".provider.sticker_whitelist_check")
                    .appendPath("is_whitelisted")
                    .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                    .appendQueryParameter("identifier", identifier)
                    .build();
            // An app that isn't installed yields a null cursor or an exception. A missing "result"
            // column throws. Each of these counts as no, and the cursor is closed either way.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    public static Uri getStickerAssetUri(String identifier, String name) {
        return new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY)
                .appendPath("stickers_asset").appendPath(identifier).appendPath(name).build();
    }

    /**
     * Saves the bitmap scaled to 512x512 as WebP.
     */
    public static void saveWebp(String path, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The image is always scaled to 512x512, so a non-square bitmap is stretched. It is
            // then written as WebP at quality 80, and the stream is closed even when writing
            // throws.
            Bitmap.createScaledBitmap(bitmap, 512, 512, true).compress(Bitmap.CompressFormat.WEBP, 80, out);
        }
    }
}
