// Stand-in for the image cropper's result (short name d.g.a.a.d_2), not the real thing: only the
// cropped image's Uri.
package d.g.a.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class d_2 implements Parcelable {

    /** The cropped image. */
    public Uri c;

    public d_2(Uri uri) {
        this.c = uri;
    }

    protected d_2(Parcel in) {
        c = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(c, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<d_2> CREATOR = new Creator<d_2>() {
        @Override
        public d_2 createFromParcel(Parcel in) {
            return new d_2(in);
        }

        @Override
        public d_2[] newArray(int size) {
            return new d_2[size];
        }
    };
}
