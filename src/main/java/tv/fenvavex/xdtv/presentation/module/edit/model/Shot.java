/*
 * Models one shot in an edit, which is either a clip shot wrapping a ClipWrapper or a transition
 * shot built from a ScreenComponentModel plus text lines and colours. isTransition tells the two
 * apart, and getDuration uses it to read either the transition sticker's duration or the clip's
 * play duration. The clip and transition constructors give the shot a random UUID id, and the
 * transition paths tag the model as a transition and point its shot id list at that id. Shots
 * cross Parcels with a fixed field order shared by writeToParcel and the Parcel constructor, and
 * clone deep-copies the clip, the transition and the screen components.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Shot implements Parcelable, Cloneable {

    /**
     * Random UUID string from generateId; it stays null when the no-arg constructor is used, and
     * it is the single entry placed into the transition model's shot id list.
     */
    private String id;
    /**
     * Set only for clip shots; while it is non-null isTransition is false, even if a transition
     * model is also present.
     */
    private ClipWrapper clipWrapper;

    private ScreenComponentModel transitionModel;
    private List<String> textList;

    private int bgColor;
    private int fontColor;
    private List<ScreenComponentModel> screenComponentModels;

    /**
     * Defaults give no zoom, no chosen ratio (null, written to the Parcel as -1) and a zero centre
     * offset.
     */
    private float scale = 1.0f;
    private ShotRatio shotRatio = null;
    private float centerPercentX = 0.0f;
    private float centerPercentY = 0.0f;

    private boolean showEditShotGuide;

    /**
     * Long.MAX_VALUE stands for no duration cap until a caller sets one.
     */
    private long maxDuration = Long.MAX_VALUE;

    private float originVolume = 1f;

    /**
     * Leaves id null; clone uses this constructor and then copies the id across.
     */
    public Shot() {}

    public Shot(ClipWrapper clipWrapper) {
        this.clipWrapper = clipWrapper;
        generateId();
    }

    /**
     * transitionModel must be non-null because it is dereferenced at once; a null argument throws
     * NullPointerException.
     */
    public Shot(ScreenComponentModel transitionModel, List<String> textList, int bgColor, int fontColor) {
        this.transitionModel = transitionModel;
        this.transitionModel.setTransition(true);
        this.textList = textList;
        this.bgColor = bgColor;
        this.fontColor = fontColor;
        generateId();
        // A UUID string is never empty, so after generateId this branch always runs and the shot
        // id list ends up holding only this shot's id.
        if (!TextUtils.isEmpty(id)) {
            this.transitionModel.getShotIdList().clear();
            this.transitionModel.getShotIdList().add(id);
        }
    }

    /**
     * A shot counts as a transition only with no clip and a transition model; a shot with neither
     * set is not a transition, yet getDuration still fails on it.
     */
    public boolean isTransition() {
        return clipWrapper == null && transitionModel != null;
    }

    private void generateId() {
        id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public ClipWrapper getClip() {
        return clipWrapper;
    }

    public void setClip(ClipWrapper clipWrapper) {
        this.clipWrapper = clipWrapper;
    }

    public void setScreenComponentModels(List<ScreenComponentModel> screenComponentModels) {
        this.screenComponentModels = screenComponentModels;
    }
    public List<ScreenComponentModel> getScreenComponentModels() {
        return screenComponentModels;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getCenterPercentX() {
        return centerPercentX;
    }

    public void setCenterPercentX(float centerPercentX) {
        this.centerPercentX = centerPercentX;
    }

    public float getCenterPercentY() {
        return centerPercentY;
    }

    public void setCenterPercentY(float centerPercentY) {
        this.centerPercentY = centerPercentY;
    }

    public ShotRatio getShotRatio() {
        return shotRatio;
    }

    public void setShotRatio(ShotRatio shotRatio) {
        this.shotRatio = shotRatio;
    }

    public ScreenComponentModel getTransitionModel() {
        return transitionModel;
    }

    /**
     * The model is tagged as a transition even when id is null, but its shot id list is replaced
     * only when this shot has an id, so a default-constructed shot leaves the list untouched.
     */
    public void setTransitionModel(ScreenComponentModel transitionModel) {
        transitionModel.setTransition(true);
        if (!TextUtils.isEmpty(id)) {
            transitionModel.getShotIdList().clear();
            transitionModel.getShotIdList().add(id);
        }
        this.transitionModel = transitionModel;
    }

    public List<String> getTextList() {
        return textList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }
    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public boolean isShowEditShotGuide() {
        return showEditShotGuide;
    }

    public void setShowEditShotGuide(boolean showEditShotGuide) {
        this.showEditShotGuide = showEditShotGuide;
    }

    public float getOriginVolume() {
        return originVolume;
    }

    public void setOriginVolume(float originVolume) {
        this.originVolume = originVolume;
    }

    /**
     * Throws NullPointerException when the clip is null and the shot is not a transition, for
     * example a Shot built with the no-arg constructor and never given a clip.
     */
    public long getDuration() {
        return isTransition() ? transitionModel.sticker.duration : clipWrapper.getPlayDuration();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.clipWrapper, flags);
        dest.writeParcelable(this.transitionModel, flags);
        dest.writeStringList(this.textList);
        dest.writeInt(this.bgColor);
        dest.writeInt(this.fontColor);
        dest.writeTypedList(this.screenComponentModels);
        dest.writeFloat(this.scale);
        // The enum is stored by ordinal, with -1 standing for null.
        dest.writeInt(this.shotRatio == null ? -1 : this.shotRatio.ordinal());
        dest.writeFloat(this.centerPercentX);
        dest.writeFloat(this.centerPercentY);
        dest.writeLong(this.maxDuration);
        dest.writeByte(this.showEditShotGuide ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.originVolume);
    }

    protected Shot(Parcel in) {
        this.id = in.readString();
        this.clipWrapper = in.readParcelable(ClipWrapper.class.getClassLoader());
        this.transitionModel = in.readParcelable(ScreenComponentModel.class.getClassLoader());
        this.textList = in.createStringArrayList();
        this.bgColor = in.readInt();
        this.fontColor = in.readInt();
        this.screenComponentModels = in.createTypedArrayList(ScreenComponentModel.CREATOR);
        this.scale = in.readFloat();
        int tmpShotRatio = in.readInt();
        // Maps -1 back to null and any other value to an index into values(), so reordering
        // ShotRatio constants changes the meaning of parcelled shots.
        this.shotRatio = tmpShotRatio == -1 ? null : ShotRatio.values()[tmpShotRatio];
        this.centerPercentX = in.readFloat();
        this.centerPercentY = in.readFloat();
        this.maxDuration = in.readLong();
        this.showEditShotGuide = in.readByte() != 0;
        this.originVolume = in.readFloat();
    }

    public static final Creator<Shot> CREATOR = new Creator<Shot>() {
        @Override
        public Shot createFromParcel(Parcel source) {
            return new Shot(source);
        }

        @Override
        public Shot[] newArray(int size) {
            return new Shot[size];
        }
    };

    @Override
    public Shot clone(){
        Shot shot = new Shot();
        shot.id = id;
        if (clipWrapper != null) {
            shot.clipWrapper = clipWrapper.clone();
        }
        if (transitionModel != null) {
            shot.transitionModel = transitionModel.clone();
        }
        shot.textList = textList;
        shot.bgColor = bgColor;
        shot.fontColor = fontColor;
        if (screenComponentModels != null) {
            shot.screenComponentModels = new ArrayList<>();
            for (ScreenComponentModel model : screenComponentModels) {
                shot.screenComponentModels.add(model.clone());
            }
        }
        shot.scale = scale;
        shot.shotRatio = shotRatio;
        shot.centerPercentX = centerPercentX;
        shot.centerPercentY = centerPercentY;
        shot.maxDuration = maxDuration;
        shot.showEditShotGuide = showEditShotGuide;
        shot.originVolume = originVolume;
        return shot;
    }

}
