/*
 * Carries a video request's id, link, previous id, cid, definition settings, format, play time and
 * page path in JCE's tagged binary form. Only vid (tag 0) is required. readFrom and writeTo agree
 * on tags 0 to 9, and writeTo drops a null String so that tag is absent rather than empty.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_VideoInfo extends JceStruct
{
  public String cid;
  public String defn;
  public int defnSource;
  public int defnSwitch;
  public int format;
  public String link;
  public String pagePath;
  public int pTime;
  public String preVid;
  public String vid;

  /**
   * Strings default to empty, so every tag is emitted unless a caller later sets an optional
   * String to null.
   */
  public TVK_VideoInfo()
  {
    this.vid = "";
    this.link = "";
    this.preVid = "";
    this.cid = "";
    this.defn = "";
    this.defnSource = 0;
    this.defnSwitch = 0;
    this.format = 0;
    this.pTime = 0;
    this.pagePath = "";
  }

  public TVK_VideoInfo(String vid, String link, String preVid, String cid, String defn, int defnSource, int defnSwitch, int format, int pTime, String pagePath)
  {
    this.vid = vid;
    this.link = link;
    this.preVid = preVid;
    this.cid = cid;
    this.defn = defn;
    this.defnSource = defnSource;
    this.defnSwitch = defnSwitch;
    this.format = format;
    this.pTime = pTime;
    this.pagePath = pagePath;
  }

  /**
   * vid is the only required tag. The numeric reads pass the current value as the fallback for an
   * absent tag.
   */
  public void readFrom(JceInputStream stream)
  {
    this.vid = stream.readString(0, true);
    this.link = stream.readString(1, false);
    this.preVid = stream.readString(2, false);
    this.cid = stream.readString(3, false);
    this.defn = stream.readString(4, false);
    this.defnSource = stream.read(this.defnSource, 5, false);
    this.defnSwitch = stream.read(this.defnSwitch, 6, false);
    this.format = stream.read(this.format, 7, false);
    this.pTime = stream.read(this.pTime, 8, false);
    this.pagePath = stream.readString(9, false);
  }

  /**
   * vid is written without a guard because it is required. The other five Strings are skipped when
   * null, while the four ints are written on every call.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.vid, 0);
    if (this.link != null)
      stream.write(this.link, 1);
    if (this.preVid != null)
      stream.write(this.preVid, 2);
    if (this.cid != null)
      stream.write(this.cid, 3);
    if (this.defn != null)
      stream.write(this.defn, 4);
    stream.write(this.defnSource, 5);
    stream.write(this.defnSwitch, 6);
    stream.write(this.format, 7);
    stream.write(this.pTime, 8);
    if (this.pagePath != null)
      stream.write(this.pagePath, 9);
  }
}
