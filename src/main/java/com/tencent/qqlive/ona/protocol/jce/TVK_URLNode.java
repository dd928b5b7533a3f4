/*
 * Describes one file's size, duration, md5 and key strings plus its list of TVK_URL entries as a
 * JCE struct. TVK_GetInfoResponse decodes a list of these at its tag 4.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_URLNode
  extends JceStruct
{
  /**
   * Its single default TVK_URL, added in the static block, tells the reader the element type for
   * tag 5.
   */
  static ArrayList<TVK_URL> cache_urlList;
  public float duration = 0.0F;
  public long fileSize = 0L;
  public String keyID = "";
  public String md5 = "";
  public ArrayList<TVK_URL> urlList = null;
  
  static
  {
    cache_urlList = new ArrayList();
    cache_urlList.add(new TVK_URL());
  }
  
  public TVK_URLNode() {}
  
  public TVK_URLNode(long fileSize, float duration, String md5, String keyID, ArrayList<TVK_URL> urlList)
  {
    this.fileSize = fileSize;
    this.duration = duration;
    this.md5 = md5;
    this.keyID = keyID;
    this.urlList = urlList;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    // Tags start at 1 rather than 0 in both methods, and all five are required, so a sender must
    // use exactly tags 1 to 5.
    this.fileSize = inputStream.read(this.fileSize, 1, true);
    this.duration = inputStream.read(this.duration, 2, true);
    this.md5 = inputStream.readString(3, true);
    this.keyID = inputStream.readString(4, true);
    this.urlList = ((ArrayList)inputStream.read(cache_urlList, 5, true));
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.fileSize, 1);
    outputStream.write(this.duration, 2);
    outputStream.write(this.md5, 3);
    outputStream.write(this.keyID, 4);
    outputStream.write(this.urlList, 5);
  }
}
