/*
 * Describes one format's name, bitrate, dimensions, hash string and a type code as a JCE struct
 * with required tags 0 through 5. TVK_FormatNode decodes it as a nested struct at its own tag 0.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_FormatDetail
  extends JceStruct
{
  public int bitrate = 0;
  public int dargType = 0;
  public int height = 0;
  public String name = "";
  public String sha = "";
  public int width = 0;
  
  public TVK_FormatDetail() {}
  
  public TVK_FormatDetail(String name, int bitrate, int height, int width, String sha, int dargType)
  {
    this.name = name;
    this.bitrate = bitrate;
    this.height = height;
    this.width = width;
    this.sha = sha;
    this.dargType = dargType;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    this.name = inputStream.readString(0, true);
    this.bitrate = inputStream.read(this.bitrate, 1, true);
    // height takes tag 2 and width tag 3 in both methods, although the fields and the constructor
    // list them in other orders. The tag, not the position, decides the match.
    this.height = inputStream.read(this.height, 2, true);
    this.width = inputStream.read(this.width, 3, true);
    this.sha = inputStream.readString(4, true);
    this.dargType = inputStream.read(this.dargType, 5, true);
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.name, 0);
    outputStream.write(this.bitrate, 1);
    outputStream.write(this.height, 2);
    outputStream.write(this.width, 3);
    outputStream.write(this.sha, 4);
    outputStream.write(this.dargType, 5);
  }
}
