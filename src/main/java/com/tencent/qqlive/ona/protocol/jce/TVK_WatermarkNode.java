/*
 * Holds one watermark record as JCE tags 0 to 7: a long wmID, the five int fields x, y, w, h and
 * a, then a fileMD5 string and a url string.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_WatermarkNode extends JceStruct
{
  public int a;
  public String fileMD5;
  public int h;
  public long wmID;
  public int w;
  public String url;
  public int x;
  public int y;

  public TVK_WatermarkNode()
  {
    this.wmID = 0L;
    this.x = 0;
    this.y = 0;
    this.w = 0;
    this.h = 0;
    this.a = 0;
    this.fileMD5 = "";
    this.url = "";
  }

  public TVK_WatermarkNode(long wmID, int x, int y, int w, int h, int a, String fileMD5, String url)
  {
    this.wmID = wmID;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    this.a = a;
    this.fileMD5 = fileMD5;
    this.url = url;
  }

  /**
   * All eight tags are read as required. readFrom and writeTo must keep the same tag for each
   * field for a round trip to reproduce the node.
   */
  public void readFrom(JceInputStream stream)
  {
    this.wmID = stream.read(this.wmID, 0, true);
    this.x = stream.read(this.x, 1, true);
    this.y = stream.read(this.y, 2, true);
    this.w = stream.read(this.w, 3, true);
    this.h = stream.read(this.h, 4, true);
    this.a = stream.read(this.a, 5, true);
    this.fileMD5 = stream.readString(6, true);
    this.url = stream.readString(7, true);
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.wmID, 0);
    stream.write(this.x, 1);
    stream.write(this.y, 2);
    stream.write(this.w, 3);
    stream.write(this.h, 4);
    stream.write(this.a, 5);
    stream.write(this.fileMD5, 6);
    stream.write(this.url, 7);
  }
}
