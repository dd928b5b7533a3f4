/*
 * Carries the editable state of one sticker: its position, width, timing, rotation, text entries,
 * font, layout offsets and flags. Outside code gets instances from newInstance, clone or the
 * Android Parcel machinery, since the no-argument constructor is private. clone and writeToParcel
 * handle the same sixteen fields. scaleRatio, shotList and isOver are neither cloned nor
 * parcelled, so every copy has them at their defaults. writeToParcel and the Parcel constructor
 * must handle fields in the same order for a round trip to restore them.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;

/**
 * 贴纸编辑所使用的数据
 */
public class StickerComponentModel implements Parcelable {

    protected float centerX;
    protected float centerY;
    protected float width;
    protected boolean matchParent;
    protected long start;
    protected long duration;
    protected float rotation;
    protected boolean saved;
    protected boolean showing;

    /**
     * Text entries of the sticker; clone gives the copy its own list of cloned entries.
     */
    protected List<TextConfigCustomData> contentList;

    /**
     * Shared, not copied, by clone; isCaption reads its type.
     */
    protected Sticker sticker;

    protected String fontName;

    protected ArrayList<String> smartStrings;

    /**
     * Written to and read from the Parcel last, after layoutTop.
     */
    private long offset;


    private float layoutLeft;
    private float layoutTop;

    private float scaleRatio;
    private List<String> shotList;

    /**
     * Changed through setOver; left out of both clone and Parcel data.
     */
    protected boolean isOver;

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean over) {
        this.isOver = over;
    }

    public List<String> getShotList() {
        return shotList;
    }

    public void setShotList(List<String> shotList) {
        this.shotList = shotList;
    }

    /**
     * Private, so outside callers go through newInstance, which also sets saved to false.
     */
    private StickerComponentModel() {
    }

    /**
     * Every other field stays at its Java default (0, false or null) until set, so contentList and
     * smartStrings start null.
     */
    public static StickerComponentModel newInstance(Sticker sticker) {
        StickerComponentModel model = new StickerComponentModel();
        model.setSticker(sticker);
        model.setSaved(false);
        return model;
    }

    /**
     * Only swaps the sticker reference; position, timing and text entries stay as they were.
     */
    public void updateFromNewSticker(Sticker other) {
        this.setSticker(other);
    }

    /**
     * Needs a non-null sticker; a model without one throws NullPointerException here.
     */
    public boolean isCaption() {
        return this.sticker.type == Sticker.Type.subtitle;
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

    public boolean isMatchParent() {
        return matchParent;
    }

    public void setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public List<TextConfigCustomData> getContentList() {
        return contentList;
    }

    public void setContentList(List<TextConfigCustomData> contentList) {
        this.contentList = contentList;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }


    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getLayoutLeft() {
        return layoutLeft;
    }

    public void setLayoutLeft(float layoutLeft) {
        this.layoutLeft = layoutLeft;
    }

    public float getLayoutTop() {
        return layoutTop;
    }

    public void setLayoutTop(float layoutTop) {
        this.layoutTop = layoutTop;
    }


    public ArrayList<String> getSmartStrings() {
        return smartStrings;
    }

    public void setSmartStrings(ArrayList<String> smartStrings) {
        this.smartStrings = smartStrings;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    /**
     * Primitives and strings are copied by value; smartStrings and sticker are shared with the
     * source, so changing that list's contents or the sticker affects both models.
     */
    @Override
    public StickerComponentModel clone() {

        StickerComponentModel finalClone = new StickerComponentModel();
        finalClone.centerX = centerX;
        finalClone.centerY = centerY;
        finalClone.width = width;
        finalClone.start = start;
        finalClone.duration = duration;
        finalClone.saved = saved;
        finalClone.showing = showing;
        finalClone.fontName = fontName;
        finalClone.layoutLeft = layoutLeft;
        finalClone.layoutTop = layoutTop;
        finalClone.matchParent = matchParent;
        finalClone.rotation = this.rotation;

        finalClone.smartStrings = smartStrings;
        // A null contentList stays null in the copy; otherwise each entry is cloned and null
        // entries are dropped, so [a, null, b] becomes [a', b'].
        if (contentList != null) {
            finalClone.contentList = new ArrayList<>();
            for (TextConfigCustomData temp : this.contentList) {
                if (temp != null) {
                    finalClone.contentList.add(temp.clone());
                }
            }
        }
        finalClone.sticker = this.sticker;
        finalClone.offset = this.offset;
        return finalClone;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.centerX);
        dest.writeFloat(this.centerY);
        dest.writeFloat(this.width);
        // Booleans go out as single bytes, 1 for true and 0 for false, and are read back by
        // testing for nonzero.
        dest.writeByte(this.matchParent ? (byte) 1 : (byte) 0);
        dest.writeLong(this.start);
        dest.writeLong(this.duration);
        dest.writeFloat(this.rotation);
        dest.writeByte(this.saved ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showing ? (byte) 1 : (byte) 0);
        // writeTypedList accepts a null list and createTypedArrayList then returns null, so null
        // stays distinct from empty after a round trip.
        dest.writeTypedList(this.contentList);
        // The sticker is nested as a Parcelable and rebuilt with Sticker's class loader.
        dest.writeParcelable(this.sticker, flags);
        dest.writeString(this.fontName);
        dest.writeList(this.smartStrings);
        dest.writeFloat(this.layoutLeft);
        dest.writeFloat(this.layoutTop);
        dest.writeLong(this.offset);
    }

    protected StickerComponentModel(Parcel in) {
        this.centerX = in.readFloat();
        this.centerY = in.readFloat();
        this.width = in.readFloat();
        this.matchParent = in.readByte() != 0;
        this.start = in.readLong();
        this.duration = in.readLong();
        this.rotation = in.readFloat();
        this.saved = in.readByte() != 0;
        this.showing = in.readByte() != 0;
        this.contentList = in.createTypedArrayList(TextConfigCustomData.CREATOR);
        this.sticker = in.readParcelable(Sticker.class.getClassLoader());
        this.fontName = in.readString();
        // readArrayList returns a raw ArrayList, so this cast is unchecked; the list holds only
        // what writeList stored.
        this.smartStrings = (ArrayList<String>) in.readArrayList(String.class.getClassLoader());
        this.layoutLeft = in.readFloat();
        this.layoutTop = in.readFloat();
        this.offset = in.readLong();
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<StickerComponentModel> CREATOR = new Creator<StickerComponentModel>() {
        @Override
        public StickerComponentModel createFromParcel(Parcel source) {
            return new StickerComponentModel(source);
        }

        @Override
        public StickerComponentModel[] newArray(int size) {
            return new StickerComponentModel[size];
        }
    };
}
