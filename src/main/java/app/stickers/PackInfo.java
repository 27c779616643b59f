/*
 * Carries a sticker pack's name, image paths and timestamp across Parcel boundaries. writeToParcel
 * writes the name, the path list and the timestamp in the same order the Parcel constructor reads
 * them; iconUri is not written.
 */
package app.stickers;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PackInfo implements Parcelable {
    public final String name;
    public final List<String> imagePaths;
    public long timestamp;
    public Uri iconUri;

    /**
     * iconUri is not read here, so an instance rebuilt from a Parcel has a null icon.
     */
    public PackInfo(Parcel in) {
        this.name = in.readString();
        this.imagePaths = in.createStringArrayList();
        this.timestamp = in.readLong();
    }

    /**
     * timestamp keeps its default of 0 until it is assigned.
     */
    public PackInfo(String name, Uri iconUri, List<String> imagePaths) {
        this.name = name;
        this.imagePaths = imagePaths;
        this.iconUri = iconUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeStringList(this.imagePaths);
        dest.writeLong(this.timestamp);
    }

    public static final Parcelable.Creator<PackInfo> CREATOR = new Parcelable.Creator() {
        public PackInfo createFromParcel(Parcel in) {
            return new PackInfo(in);
        }

        public PackInfo[] newArray(int size) {
            return new PackInfo[size];
        }
    };
}
