/*
 * Extends TextCustomData's per-layer overrides with a maximum character length and a keyboard
 * type, and makes them Parcelable. The CREATOR reads fields in the order writeToParcel writes
 * them, builds the object from layerID and then assigns the rest; clone copies every field into a
 * fresh instance.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TextConfigCustomData extends TextCustomData implements Parcelable {

    /**
     * A type equal to this value makes isNumberKeyboard return true; every other type returns
     * false.
     */
    private static final int KB_NUM = 2;
    // max char length
    public int maxLength;

    public int type;

    public TextConfigCustomData(long layerID) {
        super(layerID);
    }

    public boolean isNumberKeyboard() {
        return type == KB_NUM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The subclass fields come first and layerID comes third, and createFromParcel relies on
        // this exact sequence.
        dest.writeInt(this.maxLength);
        dest.writeInt(this.type);
        dest.writeLong(this.layerID);
        dest.writeString(this.text);
        dest.writeString(this.fontId);
        dest.writeInt(this.color);
        dest.writeFloat(this.size);
        dest.writeFloat(this.maxWidth);
    }

    public static final Creator<TextConfigCustomData> CREATOR = new Creator<TextConfigCustomData>() {
        @Override
        public TextConfigCustomData createFromParcel(Parcel source) {
            // Every value goes into a local first because the constructor needs layerID, which
            // sits third in the stream after maxLength and type.
            int maxLength = source.readInt();
            int type = source.readInt();
            long layerID = source.readLong();
            String text = source.readString();
            String fontId = source.readString();
            int color = source.readInt();
            float size = source.readFloat();
            float maxWidth = source.readFloat();

            TextConfigCustomData data = new TextConfigCustomData(layerID);
            data.maxLength = maxLength;
            data.type = type;
            data.text = text;
            data.fontId = fontId;
            data.color = color;
            data.size = size;
            data.maxWidth = maxWidth;
            return data;
        }

        @Override
        public TextConfigCustomData[] newArray(int size) {
            return new TextConfigCustomData[size];
        }
    };

    @Override
    public TextConfigCustomData clone() {
        TextConfigCustomData data = new TextConfigCustomData(layerID);
        data.text = text;
        data.fontId = fontId;
        data.color = color;
        data.size = size;
        data.maxWidth = maxWidth;
        data.maxLength = maxLength;
        data.type = type;
        return data;
    }
}
