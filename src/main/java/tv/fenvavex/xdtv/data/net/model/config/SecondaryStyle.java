/*
 * Describes a secondary text style as a Parcelable: three switches saying whether color, font and
 * size may be changed, and the default color, font and size. The switches and defaults are
 * independent fields; nothing ties a default to its switch. Parceling puts the three switches
 * first as single bytes, then the two strings, then the int size.
 */
package tv.fenvavex.xdtv.data.net.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @function 二级样式配置
 */

public class SecondaryStyle implements Parcelable {
    /**
     * All three default to false, so a style built with the no-arg constructor allows no changes
     * until the setters are called.
     */
    private boolean setColor, setFont, setSize;     // 是否支持设置颜色 是否支持设置字体 是否支持设置字号
    /**
     * Both are plain strings with no format check and may be null.
     */
    private String defaultColor, defaultFont;       // 默认颜色 默认字体
    private int defaultSize;                        // 默认字号

    public boolean isSetColor() {
        return setColor;
    }

    public void setSetColor(boolean setColor) {
        this.setColor = setColor;
    }

    public boolean isSetFont() {
        return setFont;
    }

    public void setSetFont(boolean setFont) {
        this.setFont = setFont;
    }

    public boolean isSetSize() {
        return setSize;
    }

    public void setSetSize(boolean setSize) {
        this.setSize = setSize;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    public String getDefaultFont() {
        return defaultFont;
    }

    public void setDefaultFont(String defaultFont) {
        this.defaultFont = defaultFont;
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, because this Parcel code has no boolean
        // write; reads treat any nonzero as true.
        dest.writeByte(this.setColor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setFont ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setSize ? (byte) 1 : (byte) 0);
        dest.writeString(this.defaultColor);
        dest.writeString(this.defaultFont);
        // The size goes last, so the reader must finish with readInt after the two strings.
        dest.writeInt(this.defaultSize);
    }

    /**
     * Leaves every switch false, both strings null and the size zero.
     */
    public SecondaryStyle() {
    }

    /**
     * Must follow the write order exactly: the three flags, then color, then font, then size.
     */
    protected SecondaryStyle(Parcel in) {
        this.setColor = in.readByte() != 0;
        this.setFont = in.readByte() != 0;
        this.setSize = in.readByte() != 0;
        this.defaultColor = in.readString();
        this.defaultFont = in.readString();
        this.defaultSize = in.readInt();
    }

    /**
     * Lets Android rebuild a SecondaryStyle from a parcel or allocate a typed array of them.
     */
    public static final Creator<SecondaryStyle> CREATOR = new Creator<SecondaryStyle>() {
        @Override
        public SecondaryStyle createFromParcel(Parcel source) {
            return new SecondaryStyle(source);
        }

        @Override
        public SecondaryStyle[] newArray(int size) {
            return new SecondaryStyle[size];
        }
    };
}
