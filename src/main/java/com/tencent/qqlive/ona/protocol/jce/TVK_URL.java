/*
 * Holds one URL string, an integer vt code and an optional m3u8 string as a JCE struct.
 * TVK_URLNode decodes a list of these at its tag 5.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_URL
  extends JceStruct
{
  public String m3u8 = "";
  public String url = "";
  public int vt = 0;
  
  public TVK_URL() {}
  
  public TVK_URL(String url, int vt, String m3u8)
  {
    this.url = url;
    this.vt = vt;
    this.m3u8 = m3u8;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    this.url = inputStream.readString(0, true);
    this.vt = inputStream.read(this.vt, 1, true);
    this.m3u8 = inputStream.readString(2, false);
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.url, 0);
    outputStream.write(this.vt, 1);
    // m3u8 is written only when non-null, mirroring its optional read at tag 2.
    if (this.m3u8 != null) {
      outputStream.write(this.m3u8, 2);
    }
  }
}
