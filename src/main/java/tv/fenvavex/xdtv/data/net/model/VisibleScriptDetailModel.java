/*
 * Carries the details of one visible script across Android process or component boundaries as a
 * Parcelable, with plain getters and setters for everything else. The scalar fields, the group
 * list and the two Sub posters travel through the parcel. The cross-screen component map and the
 * sticker list never go into the parcel, so a copy rebuilt from a parcel starts with a null map
 * and an empty sticker list. Reading and writing must keep the same field order.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.script.Sub;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;

/**
 * @function 剧本详情的model
 */

public class VisibleScriptDetailModel implements Parcelable {

    /**
     * Reading and writing treat each string as nullable, so an unset id or title comes back as
     * null rather than failing.
     */
    private String vsId;
    private String title;
    private String desc;
    private String joinVersion;
    private int ratio;                                  // 屏幕尺寸比例
    private boolean isGuichu;                           // 该剧本是否是鬼畜玩法
    private List<ScriptGroup> groups;                   // 剧本组
    private Sub startPoster;                            // 开场海报
    private Sub endPoster;                              // 结尾海报

    /**
     * Never parceled, so it stays null in any instance built from a Parcel until
     * setCrossScreenComponentMap is called.
     */
    private HashMap<String, ScreenComponentModel> crossScreenComponentMap;         // 跨屏组件(海报)map
    /**
     * The initializer runs before the Parcel constructor body, so a parcel-built copy holds an
     * empty list, not null; setStickerModels can still replace it with null.
     */
    private List<ScreenComponentModel> mStickerModels = new ArrayList<>();         // 剧本上的贴纸

    /**
     * The only constructor in the class, so outside code gets instances through CREATOR; each read
     * must match the type and position of the matching write in writeToParcel, or every later
     * field shifts.
     */
    protected VisibleScriptDetailModel(Parcel in) {
        this.vsId = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.joinVersion = in.readString();
        this.ratio = in.readInt();
        // Any nonzero byte reads as true, which matches the 1/0 byte written for isGuichu.
        this.isGuichu = in.readByte() != 0;
        // Pairs with writeTypedList, so each element is rebuilt through ScriptGroup.CREATOR.
        this.groups = in.createTypedArrayList(ScriptGroup.CREATOR);
        // Each poster is read with Sub's class loader so Android can find the Sub class when it
        // rebuilds it; the two reads follow the start-then-end write order.
        this.startPoster = in.readParcelable(Sub.class.getClassLoader());
        this.endPoster = in.readParcelable(Sub.class.getClassLoader());
    }

    /**
     * Writes vsId, title, desc, joinVersion, ratio, the flag as one byte, groups, then the start
     * and end posters; the map and sticker list are skipped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vsId);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.joinVersion);
        dest.writeInt(this.ratio);
        dest.writeByte(this.isGuichu ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.groups);
        dest.writeParcelable(this.startPoster, flags);
        dest.writeParcelable(this.endPoster, flags);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VisibleScriptDetailModel> CREATOR = new Creator<VisibleScriptDetailModel>() {
        @Override
        public VisibleScriptDetailModel createFromParcel(Parcel source) {
            return new VisibleScriptDetailModel(source);
        }

        @Override
        public VisibleScriptDetailModel[] newArray(int size) {
            return new VisibleScriptDetailModel[size];
        }
    };

    public String getVsId() {
        return vsId;
    }

    public void setVsId(String vsId) {
        this.vsId = vsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getJoinVersion() {
        return joinVersion;
    }

    public void setJoinVersion(String joinVersion) {
        this.joinVersion = joinVersion;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public boolean isGuichu() {
        return isGuichu;
    }

    public void setGuichu(boolean guichu) {
        isGuichu = guichu;
    }

    public List<ScriptGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<ScriptGroup> groups) {
        this.groups = groups;
    }

    public Sub getStartPoster() {
        return startPoster;
    }

    public void setStartPoster(Sub startPoster) {
        this.startPoster = startPoster;
    }

    public Sub getEndPoster() {
        return endPoster;
    }

    public void setEndPoster(Sub endPoster) {
        this.endPoster = endPoster;
    }

    public HashMap<String, ScreenComponentModel> getCrossScreenComponentMap() {
        return crossScreenComponentMap;
    }

    public void setCrossScreenComponentMap(HashMap<String, ScreenComponentModel> crossScreenComponentMap) {
        this.crossScreenComponentMap = crossScreenComponentMap;
    }

    /**
     * Returns the stored list itself, so changes by the caller show up in this model.
     */
    public List<ScreenComponentModel> getStickerModels() {
        return mStickerModels;
    }

    public void setStickerModels(List<ScreenComponentModel> stickerModels) {
        this.mStickerModels = stickerModels;
    }

}
