/*
 * Models one placed on-screen component, such as a sticker or a caption. It holds the component's
 * timing, its position as fractions of the parent layout, its rotation, its text contents and the
 * ids of the shots it spans. The shot id list drives getComponentUsage and getChangedShotPosition,
 * while updateStart and updateDuration derive timing from the offsets. updateText builds the text
 * list from the sticker's text templates when none exists, then fills in strings. The model can be
 * cloned and passed through a Parcel, with writeToParcel and the Parcel constructor sharing one
 * field order.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.library.util.CollectionUtils;

public class ScreenComponentModel implements Parcelable {

    public boolean isCaption() {
        // Needs a non-null sticker and is true only for the subtitle type.
        return sticker.type == Sticker.Type.subtitle;
    }

    /**
     * Holds the int constants returned by getComponentUsage, and RUNTIME retention keeps the
     * annotation available at runtime.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ComponentUsage {
        int NOT_USED = 0;
        int USED_INSIDE_ONE_SHOT = 1;
        int USED_CROSS_SHOTS = 2;
    }

    /**
     * Values returned by getChangedShotPosition.
     */
    public @interface ChangedShotPosition {
        int NO_USING_SHOT_CHANGED = 0;
        int HEAD_SHOT_CHANGED = 1;
        int MIDDLE_SHOT_CHANGED = 2;
        int TAIL_SHOT_CHANGED = 3;
    }

    protected boolean showing;//展示在ProgressContainer中,还是隐藏在Clip中
    protected List<TextConfigCustomData> contentList;// 内容
    protected long start;// 开始时间
    protected long duration; // 持续时间

    /**
     * Starts empty, so getLastShotId, getComponentUsage and getChangedShotPosition work before any
     * shot is set; passing null to setShotIdList would make them throw.
     */
    private List<String> shotIdList = new ArrayList<>();// 组件所在镜头列表id

    /**
     * updateStart adds this value to its argument to get the start.
     */
    protected long startOffset;// 偏移时间(组件左侧还有多少没有开始编辑)
    /**
     * updateDuration adds this value to its argument before subtracting the start.
     */
    protected long endOffset;// 结束偏移时间(组件右侧还有多少没有开始编辑)

    private float scaleRatio;

    private boolean isTransition = false;
    /**
     * Stays -1 until setAddTimestamp is called, and clone carries it over.
     */
    private long addTimestamp = -1;
    protected float centerX;// 从0-1，相对父layout左侧的百分之几
    protected float centerY;// 从0-1，相对父layout顶部的百分之几
    protected float rotation;// 旋转角度
    protected float width;// 宽度占比
    protected boolean matchParent;// 是否可流式布局
    protected boolean saved;// 是否已保存

    protected Sticker sticker;// 关联的贴纸
    protected String fontName;

    // for widget
    private float layoutLeft;
    private float layoutTop;
    protected ArrayList<String> smartStrings;
    private String reUseId;

    public long getAddTimestamp() {
        return addTimestamp;
    }

    public void setAddTimestamp(long addTimestamp) {
        this.addTimestamp = addTimestamp;
    }

    public List<String> getShotIdList() {
        return shotIdList;
    }

    public String getLastShotId() {
        // Returns null for an empty list, otherwise the last id.
        return shotIdList.isEmpty() ? null : getShotIdList().get(getShotIdList().size() - 1);
    }

    public void setShotIdList(List<String> shotIdList) {
        this.shotIdList = shotIdList;
    }

    /**
     * Marks the new component as not saved; the other fields keep their declared defaults,
     * including the empty shot list and the -1 add timestamp.
     */
    public static ScreenComponentModel newInstance(Sticker sticker) {
        ScreenComponentModel componentModel = new ScreenComponentModel();
        componentModel.setSticker(sticker);
        componentModel.setSaved(false);
        return componentModel;
    }

    public void updateFromNewSticker(Sticker sticker) {
        this.setSticker(sticker);
    }

    public ScreenComponentModel() {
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

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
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

    public float getScaleRatio() {
        return scaleRatio;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public String getReUseId() {
        return reUseId;
    }

    public void setReUseId(String reUseId) {
        this.reUseId = reUseId;
    }

    public boolean isTransition() {
        return isTransition;
    }

    public void setTransition(boolean transition) {
        isTransition = transition;
    }

    /**
     * Fills text into the content list by index. If there is no list yet, one is built from the
     * sticker's textCustomDatas (layer id, max width, color, font id, size, skipping null entries)
     * and stored; with no sticker or no templates the call returns without change. Texts are then
     * matched by position up to the shorter of the two lists, and null or empty strings keep the
     * old text. For example, texts [A, "", C] with two entries set entry 0 to A and leave entry 1
     * unchanged.
     */
    public void updateText(List<String> texts) {

        List<TextConfigCustomData> dataList = getContentList();
        Sticker sticker = getSticker();

        if (dataList == null) {
            if (sticker != null && !CollectionUtils.isEmpty(sticker.textCustomDatas)) {
                dataList = new ArrayList<>(sticker.textCustomDatas.size());
                for (TextCustomData customData : sticker.textCustomDatas) {
                    if (customData != null) {
                        TextConfigCustomData configData = new TextConfigCustomData(customData.layerID);
                        configData.maxWidth = customData.maxWidth;
                        configData.color = customData.color;
                        configData.fontId = customData.fontId;
                        configData.size = customData.size;
                        dataList.add(configData);
                    }
                }
                // The built list is stored before any text is written, so it is kept even when
                // texts is empty.
                setContentList(dataList);
            } else {
                return;
            }
        }

        if (!CollectionUtils.isEmpty(texts) && !CollectionUtils.isEmpty(dataList)) {
            for (int i = 0; i < texts.size() && i < dataList.size(); i++) {
                String text = texts.get(i);
                if (!TextUtils.isEmpty(text)) {
                    dataList.get(i).text = text;
                }
            }
        }
    }

    @Override
    public ScreenComponentModel clone() {
        // Deep-copies the content list by cloning each non-null entry, but shares the sticker and
        // smartStrings references with the original.
        ScreenComponentModel screenComponentModel = new ScreenComponentModel();
        screenComponentModel.centerX = this.centerX;
        screenComponentModel.centerY = this.centerY;
        screenComponentModel.width = this.width;
        screenComponentModel.start = this.start;
        screenComponentModel.duration = this.duration;
        screenComponentModel.saved = this.saved;
        screenComponentModel.showing = this.showing;
        screenComponentModel.fontName = this.fontName;
        screenComponentModel.layoutLeft = this.layoutLeft;
        screenComponentModel.layoutTop = this.layoutTop;
        screenComponentModel.matchParent = this.matchParent;
        screenComponentModel.rotation = this.rotation;
        screenComponentModel.smartStrings = this.smartStrings;
        if (contentList != null) {
            screenComponentModel.contentList = new ArrayList<TextConfigCustomData>();
            for (TextConfigCustomData data : contentList) {
                if (data != null) {
                    screenComponentModel.contentList.add(data.clone());
                }
            }
        }

        screenComponentModel.sticker = this.sticker;
        // A clone never keeps the reuse id; it always starts as null.
        screenComponentModel.reUseId = null;
        screenComponentModel.addTimestamp = this.addTimestamp;
        return screenComponentModel;
    }

    public static final Creator<ScreenComponentModel> CREATOR = new Creator<ScreenComponentModel>() {
        @Override
        public ScreenComponentModel createFromParcel(Parcel in) {
            return new ScreenComponentModel(in);
        }

        @Override
        public ScreenComponentModel[] newArray(int size) {
            return new ScreenComponentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor, because values are read
        // back by position.
        dest.writeFloat(this.centerX);
        dest.writeFloat(this.centerY);
        dest.writeFloat(this.width);
        dest.writeByte(this.matchParent ? (byte) 1 : (byte) 0);
        dest.writeLong(this.start);
        dest.writeLong(this.duration);
        dest.writeFloat(this.rotation);
        dest.writeByte(this.saved ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showing ? (byte) 1 : (byte) 0);
        // This typed list pairs with createTypedArrayList and TextConfigCustomData.CREATOR on the
        // read side.
        dest.writeTypedList(this.contentList);
        dest.writeParcelable(this.sticker, flags);
        dest.writeString(this.fontName);
        // Written with writeList and read back with readArrayList using String's class loader.
        dest.writeList(this.smartStrings);
        dest.writeFloat(this.layoutLeft);
        dest.writeFloat(this.layoutTop);
        dest.writeString(this.reUseId);
    }

    protected ScreenComponentModel(Parcel in) {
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
        this.smartStrings = in.readArrayList(String.class.getClassLoader());
        this.layoutLeft = in.readFloat();
        this.layoutTop = in.readFloat();
        this.reUseId = in.readString();
    }

    /**
     * Not found gives NO_USING_SHOT_CHANGED and the first index gives HEAD_SHOT_CHANGED, checked
     * before the last index gives TAIL_SHOT_CHANGED. A one-shot list therefore reports head. Index
     * 1 of 3 gives MIDDLE_SHOT_CHANGED.
     */
    public int getChangedShotPosition(String shotId) {
        // indexOf takes the first match, so a repeated shot id is judged by its earliest position.
        int index = getShotIdList().indexOf(shotId);
        return index == -1 ? ChangedShotPosition.NO_USING_SHOT_CHANGED :
                index == 0 ? ChangedShotPosition.HEAD_SHOT_CHANGED :
                        index == getShotIdList().size() - 1 ? ChangedShotPosition.TAIL_SHOT_CHANGED :
                                ChangedShotPosition.MIDDLE_SHOT_CHANGED;
    }

    /**
     * One shot id means the component is used inside one shot, more than one means it is used
     * across shots, and an empty list means it is not used.
     */
    public int getComponentUsage() {
        return getShotIdList().size() == 1 ? ComponentUsage.USED_INSIDE_ONE_SHOT :
                getShotIdList().size() > 1 ? ComponentUsage.USED_CROSS_SHOTS :
                        ComponentUsage.NOT_USED;
    }

    /**
     * Sets the start to startOffset plus the argument; for example, an offset of 500 and an
     * argument of 2000 give a start of 2500.
     */
    public void updateStart(long startOffset) {
        this.setStart(this.getStartOffset() + startOffset);
    }

    /**
     * Sets the duration to endOffset plus the argument minus the current start, so the result
     * depends on whether updateStart ran first; for example, endOffset 300, argument 4000 and
     * start 2500 give 1800.
     */
    public void updateDuration(long duration) {
        this.setDuration(getEndOffset() + duration - getStart());
    }
}
