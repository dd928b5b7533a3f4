/*
 * Describes one available format entry as a JCE struct: an optional nested TVK_FormatDetail plus
 * IDs, names, size, frame rate and several codes. TVK_GetInfoResponse decodes a list of these at
 * its tag 3. readFrom and writeTo use tags 0 to 14 with tag 7 unused, so fps sits at tag 8. Tags 1
 * to 6 and 9 are required.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_FormatNode
  extends JceStruct
{
  /**
   * Shared by all instances and used only as the type prototype that tells the reader to decode
   * tag 0 as a TVK_FormatDetail.
   */
  static TVK_FormatDetail cache_detail = new TVK_FormatDetail();
  public int aFormat;
  public int caption;
  public String cname = "";
  public int convType;
  public TVK_FormatDetail detail = null;
  public int encrypt;
  public String name = "";
  public int profile;
  public int selected = 0;
  public int tag = 0;
  public float fps = 0.0F;
  public int formatID = 0;
  public long fileSize = 0L;
  public int vFormat;
  
  public TVK_FormatNode() {}
  
  public TVK_FormatNode(TVK_FormatDetail detail, int selected, int formatID, String name, String cname, int tag, long fileSize, float fps, int encrypt, int caption, int vFormat, int aFormat, int convType, int profile)
  {
    this.detail = detail;
    this.selected = selected;
    this.formatID = formatID;
    this.name = name;
    this.cname = cname;
    this.tag = tag;
    this.fileSize = fileSize;
    this.fps = fps;
    this.encrypt = encrypt;
    this.caption = caption;
    this.vFormat = vFormat;
    this.aFormat = aFormat;
    this.convType = convType;
    this.profile = profile;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    // Tag 0 is optional while tags 1 to 6 are required, so a message missing any of those fails to
    // decode even when detail is present.
    this.detail = ((TVK_FormatDetail)inputStream.read(cache_detail, 0, false));
    this.selected = inputStream.read(this.selected, 1, true);
    this.formatID = inputStream.read(this.formatID, 2, true);
    this.name = inputStream.readString(3, true);
    this.cname = inputStream.readString(4, true);
    this.tag = inputStream.read(this.tag, 5, true);
    this.fileSize = inputStream.read(this.fileSize, 6, true);
    // fps is optional and read as a float; an absent tag 8 keeps the current value, 0.0 on a fresh
    // node.
    this.fps = inputStream.read(this.fps, 8, false);
    this.encrypt = inputStream.read(this.encrypt, 9, true);
    this.caption = inputStream.read(this.caption, 10, false);
    this.vFormat = inputStream.read(this.vFormat, 11, false);
    this.aFormat = inputStream.read(this.aFormat, 12, false);
    this.convType = inputStream.read(this.convType, 13, false);
    this.profile = inputStream.read(this.profile, 14, false);
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    // detail is written only when set, which keeps a null nested struct out of the stream and
    // matches its optional read.
    if (this.detail != null) {
      outputStream.write(this.detail, 0);
    }
    outputStream.write(this.selected, 1);
    outputStream.write(this.formatID, 2);
    outputStream.write(this.name, 3);
    outputStream.write(this.cname, 4);
    outputStream.write(this.tag, 5);
    outputStream.write(this.fileSize, 6);
    outputStream.write(this.fps, 8);
    outputStream.write(this.encrypt, 9);
    outputStream.write(this.caption, 10);
    outputStream.write(this.vFormat, 11);
    outputStream.write(this.aFormat, 12);
    outputStream.write(this.convType, 13);
    outputStream.write(this.profile, 14);
  }
}
