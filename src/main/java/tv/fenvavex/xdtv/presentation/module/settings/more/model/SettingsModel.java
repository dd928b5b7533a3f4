/*
 * Holds one settings row: its title, an optional description such as a count or cache size,
 * highlight and red-point flags, and the SettingItem that decides what a click does. Rows made
 * with the title-only constructor have a null settingItem, so they must not reach
 * SettingsPresenter.handleItemClick.
 */
package tv.fenvavex.xdtv.presentation.module.settings.more.model;

import tv.fenvavex.xdtv.presentation.module.settings.more.SettingItem;

/**
 * @brief 设置列表的数据model
 */
public class SettingsModel {
  String title;
  String desc;
  boolean highLight;
  boolean redPoint;        // 红点
  SettingItem settingItem;

  public SettingsModel(String title) {
    this.title = title;
  }

  public SettingsModel(String title, SettingItem settingItem) {
    this.title = title;
    this.settingItem = settingItem;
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

  public boolean isHighLight() {
    return highLight;
  }

  public void setHighLight(boolean highLight) {
    this.highLight = highLight;
  }

  public boolean isRedPoint() {
    return redPoint;
  }

  public void setRedPoint(boolean redPoint) {
    this.redPoint = redPoint;
  }

  public SettingItem getSettingItem() {
    return settingItem;
  }

  public void setSettingItem(SettingItem settingItem) {
    this.settingItem = settingItem;
  }
}
