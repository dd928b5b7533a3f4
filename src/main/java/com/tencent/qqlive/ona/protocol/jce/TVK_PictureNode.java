/*
 * Describes one picture entry as a JCE struct: six integer codes at tags 0 to 5 and a list of URL
 * strings at tag 6. All seven tags are required on read and written on every writeTo call.
 * TVK_GetInfoResponse decodes a list of these at its tag 6.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_PictureNode
  extends JceStruct
{
  /**
   * Holds one empty string as the sample element telling the reader to decode tag 6 as a list of
   * strings.
   */
  static ArrayList<String> cache_urlList = new ArrayList();
  public int c = 0;
  public int cd = 0;
  public int flag = 0;
  public int h = 0;
  public int r = 0;
  public ArrayList<String> urlList = null;
  public int w = 0;
  
  static
  {
    cache_urlList.add("");
  }
  
  public TVK_PictureNode() {}
  
  public TVK_PictureNode(int flag, int cd, int h, int w, int r, int c, ArrayList<String> urlList)
  {
    this.flag = flag;
    this.cd = cd;
    this.h = h;
    this.w = w;
    this.r = r;
    this.c = c;
    this.urlList = urlList;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    this.flag = inputStream.read(this.flag, 0, true);
    this.cd = inputStream.read(this.cd, 1, true);
    this.h = inputStream.read(this.h, 2, true);
    this.w = inputStream.read(this.w, 3, true);
    this.r = inputStream.read(this.r, 4, true);
    this.c = inputStream.read(this.c, 5, true);
    this.urlList = ((ArrayList)inputStream.read(cache_urlList, 6, true));
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.flag, 0);
    outputStream.write(this.cd, 1);
    outputStream.write(this.h, 2);
    outputStream.write(this.w, 3);
    outputStream.write(this.r, 4);
    outputStream.write(this.c, 5);
    outputStream.write(this.urlList, 6);
  }
}
