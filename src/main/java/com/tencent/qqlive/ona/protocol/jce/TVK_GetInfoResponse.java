/*
 * Assembles a reply record as a JCE struct. It holds a debug string, a required TVK_BaseInfo at
 * tag 1, an optional TVK_VIDNode at tag 2, and five optional lists of format, URL, watermark,
 * picture and soft nodes at tags 3 to 7. Static caches act as decoding prototypes shared by every
 * instance. writeTo skips each null optional member, so only the parts that are present reach the
 * stream.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_GetInfoResponse
  extends JceStruct
{
  static TVK_BaseInfo cache_baseInfo = new TVK_BaseInfo();
  static TVK_VIDNode cache_vidNode;
  /**
   * The static block gives each list cache one default element, because the reader uses that
   * sample element to know what type to decode inside the list.
   */
  static ArrayList<TVK_FormatNode> cache_formatList;
  static ArrayList<TVK_PictureNode> cache_pictureList;
  static ArrayList<TVK_SoftNode> cache_softList;
  static ArrayList<TVK_URLNode> cache_urlList;
  static ArrayList<TVK_WatermarkNode> cache_watermarkList;
  public TVK_BaseInfo baseInfo = null;
  public String debug = "";
  public ArrayList<TVK_FormatNode> formatList = null;
  public ArrayList<TVK_PictureNode> pictureList = null;
  public ArrayList<TVK_SoftNode> softList = null;
  public ArrayList<TVK_URLNode> urlList = null;
  public TVK_VIDNode vidNode = null;
  public ArrayList<TVK_WatermarkNode> watermarkList = null;
  
  static
  {
    cache_vidNode = new TVK_VIDNode();
    cache_formatList = new ArrayList();
    cache_formatList.add(new TVK_FormatNode());
    cache_urlList = new ArrayList();
    cache_urlList.add(new TVK_URLNode());
    cache_watermarkList = new ArrayList();
    cache_watermarkList.add(new TVK_WatermarkNode());
    cache_pictureList = new ArrayList();
    cache_pictureList.add(new TVK_PictureNode());
    cache_softList = new ArrayList();
    cache_softList.add(new TVK_SoftNode());
  }
  
  public TVK_GetInfoResponse() {}
  
  public TVK_GetInfoResponse(String debug, TVK_BaseInfo baseInfo, TVK_VIDNode vidNode, ArrayList<TVK_FormatNode> formatList, ArrayList<TVK_URLNode> urlList, ArrayList<TVK_WatermarkNode> watermarkList, ArrayList<TVK_PictureNode> pictureList, ArrayList<TVK_SoftNode> softList)
  {
    this.debug = debug;
    this.baseInfo = baseInfo;
    this.vidNode = vidNode;
    this.formatList = formatList;
    this.urlList = urlList;
    this.watermarkList = watermarkList;
    this.pictureList = pictureList;
    this.softList = softList;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    this.debug = inputStream.readString(0, false);
    // baseInfo is the only required tag, so a message with just tag 1 decodes and every other
    // member comes from an optional read.
    this.baseInfo = ((TVK_BaseInfo)inputStream.read(cache_baseInfo, 1, true));
    this.vidNode = ((TVK_VIDNode)inputStream.read(cache_vidNode, 2, false));
    // The raw ArrayList cast is unchecked; the element type comes from the cache prototype, not
    // from the cast.
    this.formatList = ((ArrayList)inputStream.read(cache_formatList, 3, false));
    this.urlList = ((ArrayList)inputStream.read(cache_urlList, 4, false));
    this.watermarkList = ((ArrayList)inputStream.read(cache_watermarkList, 5, false));
    this.pictureList = ((ArrayList)inputStream.read(cache_pictureList, 6, false));
    this.softList = ((ArrayList)inputStream.read(cache_softList, 7, false));
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    if (this.debug != null) {
      outputStream.write(this.debug, 0);
    }
    // baseInfo is written unconditionally to match its required read.
    outputStream.write(this.baseInfo, 1);
    if (this.vidNode != null) {
      outputStream.write(this.vidNode, 2);
    }
    if (this.formatList != null) {
      outputStream.write(this.formatList, 3);
    }
    if (this.urlList != null) {
      outputStream.write(this.urlList, 4);
    }
    if (this.watermarkList != null) {
      outputStream.write(this.watermarkList, 5);
    }
    if (this.pictureList != null) {
      outputStream.write(this.pictureList, 6);
    }
    if (this.softList != null) {
      outputStream.write(this.softList, 7);
    }
  }
}
