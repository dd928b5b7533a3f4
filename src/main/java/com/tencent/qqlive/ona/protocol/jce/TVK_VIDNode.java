/*
 * Holds one video's descriptor and converts it to and from JCE's tagged binary form. The
 * descriptor covers its id, link, title, status, duration, key strings and a set of numeric media
 * and playback flags. readFrom and writeTo cover the same twenty-two fields in tag order 0 to 21,
 * so a tag must stay identical in both methods and in the peer reading the data. Every field
 * except totalTime is read as required, and writeTo writes every field on every call.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_VIDNode extends JceStruct
{
  public String action;
  public int clipNum;
  public int containerType;
  public int cookieTime;
  public String drmKey;
  public int encID;
  public String fileKey;
  public int head;
  public int iFlag;
  public int limit;
  public String link;
  public String mediaCID;
  public int mediaStatus;
  public int mediaType;
  public int p2p;
  public int preview;
  public String privKey;
  public int status;
  public int tail;
  public String title;
  public float totalTime;
  public String vid;

  /**
   * All String fields start as empty strings and all numbers as zero. A freshly built node
   * therefore has a value for each of the twenty-two tags writeTo emits.
   */
  public TVK_VIDNode()
  {
    this.vid = "";
    this.link = "";
    this.title = "";
    this.status = 0;
    this.totalTime = 0.0F;
    this.encID = 0;
    this.fileKey = "";
    this.drmKey = "";
    this.privKey = "";
    this.mediaType = 0;
    this.mediaStatus = 0;
    this.mediaCID = "";
    this.limit = 0;
    this.preview = 0;
    this.head = 0;
    this.tail = 0;
    this.containerType = 0;
    this.clipNum = 0;
    this.iFlag = 0;
    this.action = "";
    this.p2p = 0;
    this.cookieTime = 0;
  }

  /**
   * Each argument is stored as passed, with no checks. writeTo later writes every one of these
   * values unconditionally, so what is passed here is exactly what goes on the wire.
   */
  public TVK_VIDNode(String vid, String link, String title, int status, float totalTime, int encID, String fileKey, String drmKey, String privKey, int mediaType, int mediaStatus, String mediaCID, int limit, int preview, int head, int tail, int containerType, int clipNum, int iFlag, String action, int p2p, int cookieTime)
  {
    this.vid = vid;
    this.link = link;
    this.title = title;
    this.status = status;
    this.totalTime = totalTime;
    this.encID = encID;
    this.fileKey = fileKey;
    this.drmKey = drmKey;
    this.privKey = privKey;
    this.mediaType = mediaType;
    this.mediaStatus = mediaStatus;
    this.mediaCID = mediaCID;
    this.limit = limit;
    this.preview = preview;
    this.head = head;
    this.tail = tail;
    this.containerType = containerType;
    this.clipNum = clipNum;
    this.iFlag = iFlag;
    this.action = action;
    this.p2p = p2p;
    this.cookieTime = cookieTime;
  }

  /**
   * Every tag except 4 is read with the required flag set, so input must carry all of them. The
   * current field value passed to each numeric read acts as the fallback, and only the optional
   * totalTime read can ever use it.
   */
  public void readFrom(JceInputStream stream)
  {
    this.vid = stream.readString(0, true);
    this.link = stream.readString(1, true);
    this.title = stream.readString(2, true);
    this.status = stream.read(this.status, 3, true);
    // totalTime is a float, so this selects the float overload. An absent tag 4 leaves the
    // existing value, 0.0F on a default-constructed node.
    this.totalTime = stream.read(this.totalTime, 4, false);
    this.encID = stream.read(this.encID, 5, true);
    this.fileKey = stream.readString(6, true);
    this.drmKey = stream.readString(7, true);
    this.privKey = stream.readString(8, true);
    this.mediaType = stream.read(this.mediaType, 9, true);
    this.mediaStatus = stream.read(this.mediaStatus, 10, true);
    this.mediaCID = stream.readString(11, true);
    this.limit = stream.read(this.limit, 12, true);
    this.preview = stream.read(this.preview, 13, true);
    this.head = stream.read(this.head, 14, true);
    this.tail = stream.read(this.tail, 15, true);
    this.containerType = stream.read(this.containerType, 16, true);
    this.clipNum = stream.read(this.clipNum, 17, true);
    this.iFlag = stream.read(this.iFlag, 18, true);
    this.action = stream.readString(19, true);
    this.p2p = stream.read(this.p2p, 20, true);
    this.cookieTime = stream.read(this.cookieTime, 21, true);
  }

  /**
   * Writes all twenty-two tags in ascending order with no optional skipping. totalTime is written
   * here even though readFrom treats it as optional.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.vid, 0);
    stream.write(this.link, 1);
    stream.write(this.title, 2);
    stream.write(this.status, 3);
    stream.write(this.totalTime, 4);
    stream.write(this.encID, 5);
    stream.write(this.fileKey, 6);
    stream.write(this.drmKey, 7);
    stream.write(this.privKey, 8);
    stream.write(this.mediaType, 9);
    stream.write(this.mediaStatus, 10);
    stream.write(this.mediaCID, 11);
    stream.write(this.limit, 12);
    stream.write(this.preview, 13);
    stream.write(this.head, 14);
    stream.write(this.tail, 15);
    stream.write(this.containerType, 16);
    stream.write(this.clipNum, 17);
    stream.write(this.iFlag, 18);
    stream.write(this.action, 19);
    stream.write(this.p2p, 20);
    stream.write(this.cookieTime, 21);
  }
}
