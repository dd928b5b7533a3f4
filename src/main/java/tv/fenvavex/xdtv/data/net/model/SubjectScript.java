/*
 * Describes a script: its title, length, shift, camera and slice settings, an optional interlude
 * Sub, and two lists of Sub objects for subs and stickers. It travels as a Parcelable, with
 * writeToParcel and the Parcel constructor sharing one fixed field order. clone returns a shallow
 * copy that shares the Sub objects and both lists with its source. Sub must itself be Parcelable
 * with a CREATOR, because the interlude is written as a Parcelable and both lists as typed lists.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.script.Sub;

public class SubjectScript implements Parcelable {

    private String title;// 这个默认脚本样式的描述

    private int length; // 脚本长度

    private boolean fixTimeChooser;// 是否锁定分镜选择

    private String desc;

    private int shift;

    private int cameraType; // 摄像头选择

    private int sliceType; // 拍到什么情况才能切到下一镜头

    private Sub interludeSub;

    private List<Sub> subs;

    private List<Sub> stickers;

    public String getTitle() {
        return title;
    }

    public int getLength() {
        return length;
    }

    public boolean isFixTimeChooser() {
        return fixTimeChooser;
    }

    public String getDesc() {
        return desc;
    }

    public int getShift() {
        return shift;
    }

    public int getCameraType() {
        return cameraType;
    }

    public int getSliceType() {
        return sliceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setFixTimeChooser(boolean fixTimeChooser) {
        this.fixTimeChooser = fixTimeChooser;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setShift(int shift) {
        this.shift = shift;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setSliceType(int sliceType) {
        this.sliceType = sliceType;
    }

    public Sub getInterludeSub() {
        return interludeSub;
    }

    public void setInterludeSub(Sub interludeSub) {
        this.interludeSub = interludeSub;
    }

    public List<Sub> getSubs() {
        return subs;
    }

    public void setSubs(List<Sub> subs) {
        this.subs = subs;
    }

    public List<Sub> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sub> stickers) {
        this.stickers = stickers;
    }

    public SubjectScript() {
    }

    /**
     * Copies field by field instead of calling super.clone, so this body never throws the declared
     * exception. The copy shares interludeSub and the very same subs and stickers List objects.
     * Adding to or removing from copy.getSubs() therefore changes the original too, so assign a
     * new list before editing if the source must stay unchanged.
     */
    @Override
    public SubjectScript clone() throws CloneNotSupportedException {
        SubjectScript subjectScript = new SubjectScript();
        subjectScript.title = this.title;
        subjectScript.length = this.length;
        subjectScript.fixTimeChooser = this.fixTimeChooser;
        subjectScript.desc = this.desc;
        subjectScript.shift = this.shift;
        subjectScript.cameraType = this.cameraType;
        subjectScript.sliceType = this.sliceType;
        subjectScript.interludeSub = this.interludeSub;
        subjectScript.subs = this.subs;
        subjectScript.stickers = this.stickers;
        return subjectScript;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.length);
        // The flag travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.fixTimeChooser ? (byte) 1 : (byte) 0);
        dest.writeString(this.desc);
        dest.writeInt(this.shift);
        dest.writeInt(this.cameraType);
        dest.writeInt(this.sliceType);
        // Written together with its class name so that readParcelable can locate Sub's creator; a
        // null interludeSub is written as null and reads back as null.
        dest.writeParcelable(this.interludeSub, flags);
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null rather than an empty list; the same holds for stickers.
        dest.writeTypedList(this.subs);
        dest.writeTypedList(this.stickers);
    }

    protected SubjectScript(Parcel in) {
        this.title = in.readString();
        this.length = in.readInt();
        this.fixTimeChooser = in.readByte() != 0;
        this.desc = in.readString();
        this.shift = in.readInt();
        this.cameraType = in.readInt();
        this.sliceType = in.readInt();
        this.interludeSub = in.readParcelable(Sub.class.getClassLoader());
        this.subs = in.createTypedArrayList(Sub.CREATOR);
        this.stickers = in.createTypedArrayList(Sub.CREATOR);
    }

    public static final Creator<SubjectScript> CREATOR = new Creator<SubjectScript>() {
        @Override
        public SubjectScript createFromParcel(Parcel source) {
            return new SubjectScript(source);
        }

        @Override
        public SubjectScript[] newArray(int size) {
            return new SubjectScript[size];
        }
    };
}
