/*
 * Holds app and device capability values as a JCE struct and converts them to and from the tagged
 * wire form. readFrom and writeTo give each field one tag, 0 through 18, and both walk the tags in
 * ascending order. A field's tag must stay the same in both methods, or a round trip loses or
 * misplaces that field. Only platform and appVersion are required on read; every other field is
 * optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_AppInfo
  extends JceStruct
{
  /**
   * Fields without initializers start at 0 just like the explicit ones. On read, an absent
   * optional tag leaves the field at its current value.
   */
  public int deviceLevel;
  public int downloadVersion;
  public int hevcLevel;
  public int incVersion;
  public long platform = 0L;
  public String appVersion = "";
  public int spAudio = 0;
  public int spClip = 0;
  public int spDRM = 0;
  public int spDefn = 0;
  public int spDirect = 0;
  public int spHLS = 0;
  public int spHTTPs = 0;
  public int spMP4 = 0;
  public int spP2P = 0;
  public int spPic = 0;
  public int spSrt = 0;
  public int spVideo = 0;
  public int spWM = 0;
  
  public TVK_AppInfo() {}
  
  /**
   * Assigns each argument to the field of the same name, with the parameters following tag order 0
   * to 18.
   */
  public TVK_AppInfo(long platform, String appVersion, int incVersion, int downloadVersion, int deviceLevel, int hevcLevel, int spMP4, int spHLS, int spClip, int spDefn, int spHTTPs, int spDRM, int spAudio, int spWM, int spP2P, int spDirect, int spVideo, int spPic, int spSrt)
  {
    this.platform = platform;
    this.appVersion = appVersion;
    this.incVersion = incVersion;
    this.downloadVersion = downloadVersion;
    this.deviceLevel = deviceLevel;
    this.hevcLevel = hevcLevel;
    this.spMP4 = spMP4;
    this.spHLS = spHLS;
    this.spClip = spClip;
    this.spDefn = spDefn;
    this.spHTTPs = spHTTPs;
    this.spDRM = spDRM;
    this.spAudio = spAudio;
    this.spWM = spWM;
    this.spP2P = spP2P;
    this.spDirect = spDirect;
    this.spVideo = spVideo;
    this.spPic = spPic;
    this.spSrt = spSrt;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    // Tags 0 and 1 are required, so decoding fails when either is missing.
    this.platform = inputStream.read(this.platform, 0, true);
    this.appVersion = inputStream.readString(1, true);
    // Each optional read passes the field's own value as the default. A message carrying only tags
    // 0 and 1 therefore leaves incVersion through spSrt as they were, which is 0 on a fresh
    // object.
    this.incVersion = inputStream.read(this.incVersion, 2, false);
    this.downloadVersion = inputStream.read(this.downloadVersion, 3, false);
    this.deviceLevel = inputStream.read(this.deviceLevel, 4, false);
    this.hevcLevel = inputStream.read(this.hevcLevel, 5, false);
    this.spMP4 = inputStream.read(this.spMP4, 6, false);
    this.spHLS = inputStream.read(this.spHLS, 7, false);
    this.spClip = inputStream.read(this.spClip, 8, false);
    this.spDefn = inputStream.read(this.spDefn, 9, false);
    this.spHTTPs = inputStream.read(this.spHTTPs, 10, false);
    this.spDRM = inputStream.read(this.spDRM, 11, false);
    this.spAudio = inputStream.read(this.spAudio, 12, false);
    this.spWM = inputStream.read(this.spWM, 13, false);
    this.spP2P = inputStream.read(this.spP2P, 14, false);
    this.spDirect = inputStream.read(this.spDirect, 15, false);
    this.spVideo = inputStream.read(this.spVideo, 16, false);
    this.spPic = inputStream.read(this.spPic, 17, false);
    this.spSrt = inputStream.read(this.spSrt, 18, false);
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    // Writes all 19 tags unconditionally, including optional ones whose value is 0.
    outputStream.write(this.platform, 0);
    outputStream.write(this.appVersion, 1);
    outputStream.write(this.incVersion, 2);
    outputStream.write(this.downloadVersion, 3);
    outputStream.write(this.deviceLevel, 4);
    outputStream.write(this.hevcLevel, 5);
    outputStream.write(this.spMP4, 6);
    outputStream.write(this.spHLS, 7);
    outputStream.write(this.spClip, 8);
    outputStream.write(this.spDefn, 9);
    outputStream.write(this.spHTTPs, 10);
    outputStream.write(this.spDRM, 11);
    outputStream.write(this.spAudio, 12);
    outputStream.write(this.spWM, 13);
    outputStream.write(this.spP2P, 14);
    outputStream.write(this.spDirect, 15);
    outputStream.write(this.spVideo, 16);
    outputStream.write(this.spPic, 17);
    outputStream.write(this.spSrt, 18);
  }
}
