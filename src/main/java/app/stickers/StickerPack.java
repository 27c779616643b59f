/*
 * Models one sticker pack and stores its images as WebP files under filesDir/<identifier>. The
 * constructor scales the given tray image to 256 by 256 and writes it there. addSticker writes
 * each new sticker through StickerHelper.saveWebp, named by the running imageCount, so names go 0,
 * 1, 2 and so on. findSticker relies on those numeric names, and the pack is Parcelable so it can
 * pass between components.
 */
package app.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerPack implements Parcelable {
    public String identifier;
    public String name;
    public String publisher;
    public String trayIconName;
    /**
     * After construction this points to the written WebP file, or to the caller's image when
     * writing failed.
     */
    public Uri trayImageUri;

    public final String contactEmail;
    public final String websiteUrl;
    public final String privacyPolicyUrl;

    public final String authority;
    public String iosAppStoreLink;

    /**
     * Next sticker name and count of stickers added; addSticker only increments it, so names don't
     * repeat even if stickers leave the list.
     */
    public int imageCount;

    public List<PackInfo> stickers;


    public long fileSize;

    public String androidPlayStoreLink;

    public boolean whitelisted;

    public StickerPack(String identifier, String name, String publisher, Uri trayImageUri, String authority, Context context) {
        imageCount = 0;
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayIconName = "trayimage";
        

        try {
            // Reads the full-size bitmap through the content resolver; any failure here or while
            // writing jumps to the catch and keeps the original Uri.
            Bitmap bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), trayImageUri);
            File directory = new File(context.getFilesDir() + "/" + identifier);

            // Creates filesDir/<identifier> on first use; addSticker writes into the same folder.
            if(!directory.isDirectory()) {
                directory.mkdirs();

            }
            // For identifier "cats" the tray file is filesDir/cats/cats-trayImage.webp.
            String path = context.getFilesDir() + "/" + identifier + "/" + identifier + "-" + "trayImage" + ".webp";
            Log.w("Conversion Data: ", "path: " + path);

            FileOutputStream out = new FileOutputStream(path);
            // Scales to a fixed 256 by 256 with filtering, whatever the source aspect, and
            // compresses as WebP at quality 100.
            Bitmap.createScaledBitmap(bm, 256, 256,true).compress(Bitmap.CompressFormat.WEBP, 100, out);

            out.close();

            trayImageUri = Uri.fromFile(new File(path));

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        this.trayImageUri = trayImageUri;

        this.contactEmail = "contact@packs.example";
        this.websiteUrl = "http://packs.example/";
        this.privacyPolicyUrl = "http://packs.example/privacy-policy/";

        this.authority = authority;

        this.androidPlayStoreLink = "https://play.google.com/store/apps/details?id=com.bradavik.wastickerapp";

        this.stickers = new ArrayList<>();
    }

    public void addSticker(Uri drawable, Context context){
        // The name is taken before the increment at the end, so the first sticker is "0" and the
        // next is "1".
        String imageName = String.valueOf(imageCount);
        
        try {
            Bitmap bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), drawable);
            File directory = new File(context.getFilesDir() + "/" + identifier);

            if(!directory.isDirectory()) {
                directory.mkdirs();

            }
            String path = context.getFilesDir() + "/" + identifier + "/" + identifier + "-" + imageName + ".webp";
            Log.w("Conversion Data: ", "path: " + path);

            // The file name is <identifier>-<imageName>.webp, such as cats-0.webp for the first
            // sticker.
            d.d.c.p.StickerHelper.saveWebp(path, bm);

            // Reached only when saving returned normally, so on failure the sticker keeps the
            // caller's Uri.
            drawable = Uri.fromFile(new File(path));

        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> emojis = new ArrayList<>();

        // The sticker is added with an empty emoji list even when writing failed.
        stickers.add(new PackInfo(imageName,
                drawable,
                emojis));
        
        imageCount++;
    }

    /**
     * Matches the sticker whose name equals the number as text, so position 2 finds sticker "2"
     * even if earlier ones are gone; returns null when none matches.
     */
    public PackInfo findSticker(int position) {
        for (PackInfo sticker: stickers ) {
            if (sticker.name.equals(String.valueOf(position))) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; both must change together.
     * trayImageUri is not carried; imageCount is, so new stickers keep unique names.
     */
    public StickerPack(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        this.publisher = in.readString();
        this.trayIconName = in.readString();
        this.contactEmail = in.readString();
        this.websiteUrl = in.readString();
        this.privacyPolicyUrl = in.readString();
        this.authority = in.readString();
        this.iosAppStoreLink = in.readString();
        // Stickers are rebuilt through PackInfo.CREATOR, mirroring writeTypedList in
        // writeToParcel.
        this.stickers = in.createTypedArrayList(PackInfo.CREATOR);
        this.fileSize = in.readLong();
        this.androidPlayStoreLink = in.readString();
        this.whitelisted = in.readByte() != 0;
        this.imageCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.publisher);
        dest.writeString(this.trayIconName);
        dest.writeString(this.contactEmail);
        dest.writeString(this.websiteUrl);
        dest.writeString(this.privacyPolicyUrl);
        dest.writeString(this.authority);
        dest.writeString(this.iosAppStoreLink);
        dest.writeTypedList(this.stickers);
        dest.writeLong(this.fileSize);
        dest.writeString(this.androidPlayStoreLink);
        dest.writeByte((byte) (this.whitelisted ? 1 : 0));
        dest.writeInt(this.imageCount);
    }

    /**
     * Lets Android rebuild packs from a Parcel through the Parcel constructor.
     */
    public static final Creator<StickerPack> CREATOR = new Parcelable.Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
