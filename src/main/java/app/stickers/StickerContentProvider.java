/*
 * Read-only content provider that answers WhatsApp's pack queries from the in-memory
 * PackStore.packs list, loading it when empty. query returns pack metadata rows or one pack's
 * sticker rows as MatrixCursors, openAssetFile opens the tray image or a sticker file of a named
 * pack, and getType reports a MIME type per URI kind. MATCHER decides every URI kind; insert,
 * delete and update always throw.
 */
package app.stickers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

/**
 * Serves the user's own packs (PackStore.packs) to WhatsApp.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * The same authority goes into the enable-pack intent in AppUtils, so WhatsApp queries this
     * provider for packs added there.
     */
    public static final String AUTHORITY = "com.bradavik.wastickerapp.stickercontentprovider";

    public static final int METADATA = 1;
    public static final int METADATA_SINGLE_PACK = 2;
    public static final int STICKERS = 3;
    public static final int STICKERS_ASSET = 4;

    /**
     * Each * matches exactly one path segment, e.g. stickers_asset/abc/01.webp is STICKERS_ASSET
     * while stickers/abc/01 matches nothing.
     */
    public static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; getPacks reads the packs lazily when a query or file request
        // arrives.
        return true;
    }

    public List<StickerPack> getPacks() {
        // An empty list triggers a load from this provider's context, so a user with no packs
        // causes a reload on every request.
        if (PackStore.packs.isEmpty()) {
            PackStore.loadPacks(getContext());
        }
        return PackStore.packs;
    }

    public StickerPack findPack(String identifier) {
        // loads with this provider's context first: WhatsApp may ask before the app set PackStore's
        getPacks();
        return PackStore.findPackByIdentifier(identifier);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return packsCursor(getPacks());
            case METADATA_SINGLE_PACK: {
                StickerPack pack = findPack(uri.getLastPathSegment());
                // An unknown identifier yields a cursor with the metadata columns and no rows
                // rather than an exception.
                return packsCursor(pack == null ? Collections.<StickerPack>emptyList() : Collections.singletonList(pack));
            }
            case STICKERS: {
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    for (PackInfo sticker : pack.stickers) {
                        // The second column joins sticker.imagePaths with commas, e.g. [x, y]
                        // becomes "x,y"; an unknown pack gives a cursor with no rows.
                        cursor.addRow(new Object[]{sticker.name, TextUtils.join(",", sticker.imagePaths)});
                    }
                }
                return cursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    public Cursor packsCursor(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy",
                "sticker_pack_license_agreement_website", "image_data_version",
                "whatsapp_will_not_cache_stickers", "animated_sticker_pack"});
        for (StickerPack pack : packs) {
            // Values follow the column order above; the last four are fixed: an empty license
            // link, image data version "1", and 0 for both the no-cache and animated flags.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayIconName,
                    pack.androidPlayStoreLink, pack.iosAppStoreLink, pack.contactEmail,
                    pack.websiteUrl, pack.privacyPolicyUrl, "", "1", 0, 0});
        }
        return cursor;
    }

    /**
     * Opens the tray image or a sticker file of a pack: stickers_asset/<identifier>/<file name>.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        Uri fileUri = null;
        if (MATCHER.match(uri) == STICKERS_ASSET) {
            // Path segments are [stickers_asset, identifier, file name], so index 1 picks the pack
            // and index 2 the file.
            List<String> segments = uri.getPathSegments();
            StickerPack pack = findPack(segments.get(1));
            String fileName = segments.get(2);
            // The tray icon name is checked first, so a sticker sharing the tray's name is never
            // served.
            if (pack != null && fileName.equals(pack.trayIconName)) {
                fileUri = pack.trayImageUri;
            } else if (pack != null) {
                // The loop does not stop at a hit, so with duplicate sticker names the last one
                // wins.
                for (PackInfo sticker : pack.stickers) {
                    if (sticker.name.equals(fileName)) {
                        fileUri = sticker.iconUri;
                    }
                }
            }
        }
        // Any other URI kind, an unknown pack or an unknown file name all end here as
        // FileNotFoundException.
        if (fileUri == null) {
            throw new FileNotFoundException(uri.toString());
        }
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(fileUri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        // Offset 0 with UNKNOWN_LENGTH exposes the whole file.
        return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // Every asset, tray image included, is reported as WebP.
                return "image/webp";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are rejected; the provider only serves what PackStore holds.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
