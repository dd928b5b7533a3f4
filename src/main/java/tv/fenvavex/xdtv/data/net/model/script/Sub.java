/*
 * Carries a subtitle entry (an id, two text strings and an allLength flag) and is Parcelable so it
 * can be passed between Android components inside other objects. writeToParcel and the Parcel
 * constructor handle the fields in one order, three strings then the flag byte, and reading back
 * relies on that order.
 */
package tv.fenvavex.xdtv.data.net.model.script;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subtitle of a script: the asset id and its texts.
 */
public class Sub implements Parcelable {

    private String id;

    private String text1;

    private String text2;

    private boolean allLength;

    public Sub() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText1() {
        // text1 and text2 are separate fields with no link between them, and either may be null.
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public boolean isAllLength() {
        return allLength;
    }

    public void setAllLength(boolean allLength) {
        this.allLength = allLength;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text1);
        dest.writeString(this.text2);
        // The flag is sent as one byte, 1 or 0; the constructor reads any non-zero byte as true.
        dest.writeByte(this.allLength ? (byte) 1 : (byte) 0);
    }

    protected Sub(Parcel in) {
        this.id = in.readString();
        this.text1 = in.readString();
        this.text2 = in.readString();
        this.allLength = in.readByte() != 0;
    }

    public static final Creator<Sub> CREATOR = new Creator<Sub>() {
        @Override
        public Sub createFromParcel(Parcel source) {
            return new Sub(source);
        }

        @Override
        public Sub[] newArray(int size) {
            return new Sub[size];
        }
    };

}
