/*
 * Holds a sticker's settings (thumbnail strings, feature flags, a keyboard config, a secondary
 * style, three PositionConfig values, two animation lengths and a list of SmartConfig) so it can
 * be passed between Android components as a Parcelable. writeToParcel flattens the fields in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two must always change together. The getters and setters read and write fields
 * directly with no checks.
 */
package tv.fenvavex.xdtv.data.net.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerConfig  implements Parcelable {
    private String thumbBg;

    private String thumbFg;

    private boolean supportKeyboard;

    private boolean resizable;

    private boolean emptyEffect;

    private KeyboardConfig keyboard;

    private boolean supportSecondaryStyle;

    private SecondaryStyle secondaryStyle;

    private PositionConfig heng;

    private PositionConfig shu;

    private PositionConfig fang;

    private boolean loop;

    private boolean lengthCanSet;

    private long startAnimationLength;

    private long endAnimationLength;

    /**
     * Starts as true only for objects built with the no-arg constructor; a copy rebuilt from a
     * Parcel takes whatever byte was written.
     */
    private boolean draggable = true;

    private boolean translate;

    private List<SmartConfig> smart;

    public StickerConfig() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and each boolean was written as
     * one byte, 1 or 0. A mismatch in order or count would shift every later read and give wrong
     * values.
     */
    protected StickerConfig(Parcel in) {
        thumbBg = in.readString();
        thumbFg = in.readString();
        supportKeyboard = in.readByte() != 0;
        resizable = in.readByte() != 0;
        emptyEffect = in.readByte() != 0;
        // A null written by writeParcelable reads back as null, so keyboard, secondaryStyle and
        // the three position fields may be null after a round trip.
        keyboard = in.readParcelable(KeyboardConfig.class.getClassLoader());
        supportSecondaryStyle = in.readByte() != 0;
        secondaryStyle = in.readParcelable(SecondaryStyle.class.getClassLoader());
        heng = in.readParcelable(PositionConfig.class.getClassLoader());
        shu = in.readParcelable(PositionConfig.class.getClassLoader());
        fang = in.readParcelable(PositionConfig.class.getClassLoader());
        loop = in.readByte() != 0;
        lengthCanSet = in.readByte() != 0;
        // Both lengths are read as longs because writeToParcel writes them as longs, which keeps
        // the slots aligned.
        startAnimationLength = in.readLong();
        endAnimationLength = in.readLong();
        draggable = in.readByte() != 0;
        translate = in.readByte() != 0;
        // Rebuilds the list through SmartConfig.CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        smart = in.createTypedArrayList(SmartConfig.CREATOR);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * the requested size filled with nulls.
     */
    public static final Creator<StickerConfig> CREATOR = new Creator<StickerConfig>() {
        @Override
        public StickerConfig createFromParcel(Parcel in) {
            return new StickerConfig(in);
        }

        @Override
        public StickerConfig[] newArray(int size) {
            return new StickerConfig[size];
        }
    };

    public String getThumbBg() {
        return thumbBg;
    }

    public void setThumbBg(String thumbBg) {
        this.thumbBg = thumbBg;
    }

    public String getThumbFg() {
        return thumbFg;
    }

    public void setThumbFg(String thumbFg) {
        this.thumbFg = thumbFg;
    }

    public boolean isSupportKeyboard() {
        return supportKeyboard;
    }

    public void setSupportKeyboard(boolean supportKeyboard) {
        this.supportKeyboard = supportKeyboard;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isEmptyEffect() {
        return emptyEffect;
    }

    public void setEmptyEffect(boolean emptyEffect) {
        this.emptyEffect = emptyEffect;
    }

    public KeyboardConfig getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(KeyboardConfig keyboard) {
        this.keyboard = keyboard;
    }

    public boolean isSupportSecondaryStyle() {
        return supportSecondaryStyle;
    }

    public void setSupportSecondaryStyle(boolean supportSecondaryStyle) {
        this.supportSecondaryStyle = supportSecondaryStyle;
    }

    public SecondaryStyle getSecondaryStyle() {
        return secondaryStyle;
    }

    public void setSecondaryStyle(SecondaryStyle secondaryStyle) {
        this.secondaryStyle = secondaryStyle;
    }

    public PositionConfig getHeng() {
        return heng;
    }

    public void setHeng(PositionConfig heng) {
        this.heng = heng;
    }

    public PositionConfig getShu() {
        return shu;
    }

    public void setShu(PositionConfig shu) {
        this.shu = shu;
    }

    public PositionConfig getFang() {
        return fang;
    }

    public void setFang(PositionConfig fang) {
        this.fang = fang;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLengthCanSet() {
        return lengthCanSet;
    }

    public void setLengthCanSet(boolean lengthCanSet) {
        this.lengthCanSet = lengthCanSet;
    }

    public long getStartAnimationLength() {
        return startAnimationLength;
    }

    /**
     * Takes an int and widens it into the long field, so values set here are limited to the int
     * range.
     */
    public void setStartAnimationLength(int startAnimationLength) {
        this.startAnimationLength = startAnimationLength;
    }

    public long getEndAnimationLength() {
        return endAnimationLength;
    }

    public void setEndAnimationLength(int endAnimationLength) {
        this.endAnimationLength = endAnimationLength;
    }

    public List<SmartConfig> getSmart() {
        return smart;
    }

    public void setSmart(List<SmartConfig> smart) {
        this.smart = smart;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel layout, from thumbBg first to smart last; flags is passed
     * on to each nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbBg);
        dest.writeString(thumbFg);
        dest.writeByte((byte) (supportKeyboard ? 1 : 0));
        dest.writeByte((byte) (resizable ? 1 : 0));
        dest.writeByte((byte) (emptyEffect ? 1 : 0));
        dest.writeParcelable(keyboard, flags);
        dest.writeByte((byte) (supportSecondaryStyle ? 1 : 0));
        dest.writeParcelable(secondaryStyle, flags);
        dest.writeParcelable(heng, flags);
        dest.writeParcelable(shu, flags);
        dest.writeParcelable(fang, flags);
        dest.writeByte((byte) (loop ? 1 : 0));
        dest.writeByte((byte) (lengthCanSet ? 1 : 0));
        dest.writeLong(startAnimationLength);
        dest.writeLong(endAnimationLength);
        dest.writeByte((byte) (draggable ? 1 : 0));
        // translate has no accessor in this class, but it is still carried through the parcel and
        // keeps its value across a round trip.
        dest.writeByte((byte) (translate ? 1: 0));
        dest.writeTypedList(smart);
    }
}
