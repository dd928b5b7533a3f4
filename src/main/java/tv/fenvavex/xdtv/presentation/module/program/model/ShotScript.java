/*
 * Extends SubjectScript with an ordered list of shots and two flags, custom and hide-add, and
 * makes the whole object Parcelable. writeToParcel writes the superclass fields first, then the
 * shot list, then each flag as one byte. The Parcel constructor reads them back in that same
 * order, so a new field must go at the same place in both.
 */
package tv.fenvavex.xdtv.presentation.module.program.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.SubjectScript;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;

public class ShotScript extends SubjectScript implements Parcelable {
  public static final int FRONT_CAMERA_TYPE = 1;

  public static final Creator<ShotScript> CREATOR = new Creator<ShotScript>() {
    @Override public ShotScript createFromParcel(Parcel in) {
      return new ShotScript(in);
    }

    @Override public ShotScript[] newArray(int size) {
      return new ShotScript[size];
    }
  };
  private List<Shot> shotList = new ArrayList<>();

  private boolean isCustom;
  private boolean hideAdd;

  public ShotScript() {
  }

  protected ShotScript(Parcel in) {
    super(in);
    shotList = in.createTypedArrayList(Shot.CREATOR);
    isCustom = in.readByte() != 0;
    hideAdd = in.readByte() != 0;
  }

  /**
   * Builds a script from a SubjectScript by copying the listed properties through setters. The
   * shot list starts empty and hideAdd starts false.
   */
  public ShotScript(SubjectScript subjectScript, boolean isCustom) {
    super();

    setTitle(subjectScript.getTitle());
    setLength(subjectScript.getLength());
    setFixTimeChooser(subjectScript.isFixTimeChooser());
    setDesc(subjectScript.getDesc());
    setShift(subjectScript.getShift());
    setCameraType(subjectScript.getCameraType());
    setSliceType(subjectScript.getSliceType());
    setInterludeSub(subjectScript.getInterludeSub());
    setSubs(subjectScript.getSubs());
    setStickers(subjectScript.getStickers());
    setCustom(isCustom);
  }

  public List<Shot> getShotList() {
    return shotList;
  }

  public void setShotList(List<Shot> shotList) {
    this.shotList = shotList;
  }

  public boolean isCustom() {
    return isCustom;
  }

  public void setCustom(boolean custom) {
    isCustom = custom;
  }

  public boolean isHideAdd() {
    return hideAdd;
  }

  public void setHideAdd(boolean hideAdd) {
    this.hideAdd = hideAdd;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeTypedList(shotList);
    // Each boolean is written as one byte, 1 for true, and any non-zero byte reads back as true.
    dest.writeByte(isCustom ? (byte) 1 : 0);
    dest.writeByte(hideAdd ? (byte) 1 : 0);
  }
}
