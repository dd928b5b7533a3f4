/*
 * Carries a status and client context record as a JCE struct with tags 0 through 11: codes, a
 * message, a time, location strings, a retry count and a test ID. Every tag is required on read,
 * so a message lacking any one of them fails to decode. writeTo emits all twelve in the same
 * ascending order.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_BaseInfo
  extends JceStruct
{
  public String ckeyRandNum = "";
  public String city = "";
  public String country = "";
  public long currentTime = 0L;
  public int em = 0;
  public int exem = 0;
  public String isp = "";
  public String message = "";
  public String province = "";
  public int retry = 0;
  public long testID = 0L;
  public String userIp = "";
  
  public TVK_BaseInfo() {}
  
  /**
   * Parameters follow tag order 0 to 11, matching readFrom and writeTo.
   */
  public TVK_BaseInfo(int em, int exem, String message, long currentTime, String ckeyRandNum, String userIp, String country, String province, String city, String isp, int retry, long testID)
  {
    this.em = em;
    this.exem = exem;
    this.message = message;
    this.currentTime = currentTime;
    this.ckeyRandNum = ckeyRandNum;
    this.userIp = userIp;
    this.country = country;
    this.province = province;
    this.city = city;
    this.isp = isp;
    this.retry = retry;
    this.testID = testID;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    // Strings come from readString, and numeric fields go through read with the current value as
    // the type hint. Because every tag is required, that value is never used as a fallback; a
    // missing tag fails the read instead.
    this.em = inputStream.read(this.em, 0, true);
    this.exem = inputStream.read(this.exem, 1, true);
    this.message = inputStream.readString(2, true);
    this.currentTime = inputStream.read(this.currentTime, 3, true);
    this.ckeyRandNum = inputStream.readString(4, true);
    this.userIp = inputStream.readString(5, true);
    this.country = inputStream.readString(6, true);
    this.province = inputStream.readString(7, true);
    this.city = inputStream.readString(8, true);
    this.isp = inputStream.readString(9, true);
    this.retry = inputStream.read(this.retry, 10, true);
    this.testID = inputStream.read(this.testID, 11, true);
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    // No write here is conditional, matching readFrom, where all tags are required.
    outputStream.write(this.em, 0);
    outputStream.write(this.exem, 1);
    outputStream.write(this.message, 2);
    outputStream.write(this.currentTime, 3);
    outputStream.write(this.ckeyRandNum, 4);
    outputStream.write(this.userIp, 5);
    outputStream.write(this.country, 6);
    outputStream.write(this.province, 7);
    outputStream.write(this.city, 8);
    outputStream.write(this.isp, 9);
    outputStream.write(this.retry, 10);
    outputStream.write(this.testID, 11);
  }
}
