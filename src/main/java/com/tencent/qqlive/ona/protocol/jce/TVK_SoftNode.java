/*
 * Pairs a format ID and file name with a list of URL strings and an optional name as a JCE struct
 * using tags 0 to 3. TVK_GetInfoResponse decodes a list of these at its tag 7.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_SoftNode
  extends JceStruct
{
  static ArrayList<String> cache_urlList = new ArrayList();
  public String fileName = "";
  public int formatID = 0;
  public String name = "";
  public ArrayList<String> urlList = null;
  
  static
  {
    cache_urlList.add("");
  }
  
  public TVK_SoftNode() {}
  
  public TVK_SoftNode(int formatID, String fileName, ArrayList<String> urlList, String name)
  {
    this.formatID = formatID;
    this.fileName = fileName;
    this.urlList = urlList;
    this.name = name;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    this.formatID = inputStream.read(this.formatID, 0, true);
    this.fileName = inputStream.readString(1, true);
    this.urlList = ((ArrayList)inputStream.read(cache_urlList, 2, true));
    // name at tag 3 is the only optional field, and writeTo omits it when null, matching that
    // optional read.
    this.name = inputStream.readString(3, false);
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.formatID, 0);
    outputStream.write(this.fileName, 1);
    outputStream.write(this.urlList, 2);
    if (this.name != null) {
      outputStream.write(this.name, 3);
    }
  }
}
