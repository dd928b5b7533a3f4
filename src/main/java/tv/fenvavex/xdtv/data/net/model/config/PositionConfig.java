/*
 * Holds a sticker's placement (a center point and a width, as floats) plus a file string and a
 * localUrl string, and is Parcelable so it can move between Android components. writeToParcel and
 * the Parcel constructor keep the same order, three floats then two strings, and reading back
 * relies on that order.
 */
package tv.fenvavex.xdtv.data.net.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a sticker sits for one frame shape, in fractions of the frame, and its file.
 */
public class PositionConfig implements Parcelable {

    /**
     * As a fraction, a centerX of 0.5 on a frame 1080 pixels wide puts the center at 540 pixels.
     * Nothing in this class converts or clamps the value.
     */
    private float centerX;

    private float centerY;

    private float width;

    private String file;

    /**
     * Set separately from file and also carried through the Parcel; it is null until set.
     */
    private String localUrl;

    public PositionConfig() {
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.centerX);
        dest.writeFloat(this.centerY);
        dest.writeFloat(this.width);
        dest.writeString(this.file);
        dest.writeString(this.localUrl);
    }

    protected PositionConfig(Parcel in) {
        this.centerX = in.readFloat();
        this.centerY = in.readFloat();
        this.width = in.readFloat();
        this.file = in.readString();
        this.localUrl = in.readString();
    }

    public static final Creator<PositionConfig> CREATOR = new Creator<PositionConfig>() {
        @Override
        public PositionConfig createFromParcel(Parcel source) {
            return new PositionConfig(source);
        }

        @Override
        public PositionConfig[] newArray(int size) {
            return new PositionConfig[size];
        }
    };

}
