// Stand-in for the image cropper's options (short name d.g.a.a.f_2), not the real thing: only the
// fields the app sets.
package d.g.a.a;

import android.os.Parcel;
import android.os.Parcelable;

public class f_2 implements Parcelable {

    /** Padding ratio of the initial crop window, in [0, 0.5). */
    public float l = 0.1f;
    /** Whether the crop keeps the aspect ratio n:o. */
    public boolean m = false;
    /** Aspect ratio x. */
    public int n = 1;
    /** Aspect ratio y. */
    public int o = 1;

    public f_2() {
    }

    protected f_2(Parcel in) {
        l = in.readFloat();
        m = in.readByte() != 0;
        n = in.readInt();
        o = in.readInt();
    }

    /** Validates the options. */
    public void a() {
        if (l < 0 || l >= 0.5f) {
            throw new IllegalArgumentException("Padding ratio must be in [0, 0.5): " + l);
        }
        if (n <= 0 || o <= 0) {
            throw new IllegalArgumentException("Aspect ratio must be positive: " + n + ":" + o);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(l);
        dest.writeByte((byte) (m ? 1 : 0));
        dest.writeInt(n);
        dest.writeInt(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<f_2> CREATOR = new Creator<f_2>() {
        @Override
        public f_2 createFromParcel(Parcel in) {
            return new f_2(in);
        }

        @Override
        public f_2[] newArray(int size) {
            return new f_2[size];
        }
    };
}
