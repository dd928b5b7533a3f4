/*
 * Holds user, key and network details for a JCE message and converts them to and from JCE's tagged
 * binary form. readFrom and writeTo handle the same seventeen fields in tag order 0 to 16. A tag
 * change must therefore be made in both methods and in whatever peer decodes the struct. Most
 * fields are optional on the wire, and writeTo leaves out a null optional String or list.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_UserInfo extends JceStruct
{
  /**
   * Shared template for decoding tag 8: its single Integer entry gives the reader the element type
   * of the list to build.
   */
  static ArrayList<Integer> cache_speedList;
  public String adk;
  public String authExt;
  public long authFrom;
  public String ckey;
  public String ckeyQuery;
  public long ckeyRandNum;
  public String ckeyVersion;
  public String encMac;
  public String flowID;
  public String freeCode;
  public int freeISP;
  public int freeType;
  public int netOperator;
  public int netType;
  public String privKey;
  public int speed;
  public ArrayList<Integer> speedList;

  static
  {
    // Filled in the static initializer at class load, before any readFrom can use it.
    cache_speedList = new ArrayList();
    cache_speedList.add(Integer.valueOf(0));
  }

  /**
   * Every String starts as the empty string, so writeTo emits those tags by default. speedList
   * alone starts null, which keeps tag 8 out of the output until a list is assigned.
   */
  public TVK_UserInfo()
  {
    this.flowID = "";
    this.ckey = "";
    this.ckeyVersion = "";
    this.ckeyRandNum = 0L;
    this.ckeyQuery = "";
    this.netType = 0;
    this.netOperator = 0;
    this.speed = 0;
    this.speedList = null;
    this.freeISP = 0;
    this.freeCode = "";
    this.freeType = 0;
    this.authFrom = 0L;
    this.authExt = "";
    this.adk = "";
    this.encMac = "";
    this.privKey = "";
  }

  /**
   * Stores each argument as given, and speedList keeps the caller's list reference. A null
   * optional String or list here makes writeTo skip that tag.
   */
  public TVK_UserInfo(String flowID, String ckey, String ckeyVersion, long ckeyRandNum, String ckeyQuery, int netType, int netOperator, int speed, ArrayList<Integer> speedList, int freeISP, String freeCode, int freeType, long authFrom, String authExt, String adk, String encMac, String privKey)
  {
    this.flowID = flowID;
    this.ckey = ckey;
    this.ckeyVersion = ckeyVersion;
    this.ckeyRandNum = ckeyRandNum;
    this.ckeyQuery = ckeyQuery;
    this.netType = netType;
    this.netOperator = netOperator;
    this.speed = speed;
    this.speedList = speedList;
    this.freeISP = freeISP;
    this.freeCode = freeCode;
    this.freeType = freeType;
    this.authFrom = authFrom;
    this.authExt = authExt;
    this.adk = adk;
    this.encMac = encMac;
    this.privKey = privKey;
  }

  /**
   * Only tags 1 and 2 (ckey, ckeyVersion) are read with the required flag. Each numeric read is
   * handed the field's current value, which is what it yields when that optional tag is absent
   * from the input.
   */
  public void readFrom(JceInputStream stream)
  {
    this.flowID = stream.readString(0, false);
    this.ckey = stream.readString(1, true);
    this.ckeyVersion = stream.readString(2, true);
    this.ckeyRandNum = stream.read(this.ckeyRandNum, 3, false);
    this.ckeyQuery = stream.readString(4, false);
    this.netType = stream.read(this.netType, 5, false);
    this.netOperator = stream.read(this.netOperator, 6, false);
    this.speed = stream.read(this.speed, 7, false);
    // The template fixes the element type; the decoded list replaces speedList rather than merging
    // into it.
    this.speedList = ((ArrayList)stream.read(cache_speedList, 8, false));
    this.freeISP = stream.read(this.freeISP, 9, false);
    this.freeCode = stream.readString(10, false);
    this.freeType = stream.read(this.freeType, 11, false);
    this.authFrom = stream.read(this.authFrom, 12, false);
    this.authExt = stream.readString(13, false);
    this.adk = stream.readString(14, false);
    this.encMac = stream.readString(15, false);
    this.privKey = stream.readString(16, false);
  }

  /**
   * Optional Strings and the list are written only when non-null, matching their optional reads.
   * Primitives are written on every call.
   */
  public void writeTo(JceOutputStream stream)
  {
    if (this.flowID != null)
      stream.write(this.flowID, 0);
    // Tags 1 and 2 are written with no null guard, in line with readFrom requiring them.
    stream.write(this.ckey, 1);
    stream.write(this.ckeyVersion, 2);
    stream.write(this.ckeyRandNum, 3);
    if (this.ckeyQuery != null)
      stream.write(this.ckeyQuery, 4);
    stream.write(this.netType, 5);
    stream.write(this.netOperator, 6);
    stream.write(this.speed, 7);
    if (this.speedList != null)
      stream.write(this.speedList, 8);
    stream.write(this.freeISP, 9);
    if (this.freeCode != null)
      stream.write(this.freeCode, 10);
    stream.write(this.freeType, 11);
    stream.write(this.authFrom, 12);
    if (this.authExt != null)
      stream.write(this.authExt, 13);
    if (this.adk != null)
      stream.write(this.adk, 14);
    if (this.encMac != null)
      stream.write(this.encMac, 15);
    if (this.privKey != null)
      stream.write(this.privKey, 16);
  }
}
