/*
 * Bundles a debug string with user, app and video structs into one JCE request struct using tags 0
 * to 3. The static cache objects are shared prototypes that tell readFrom which struct type to
 * decode for each tag.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_GetInfoRequest
  extends JceStruct
{
  static TVK_AppInfo cache_app;
  static TVK_UserInfo cache_user;
  static TVK_VideoInfo cache_video = new TVK_VideoInfo();
  public TVK_AppInfo app = null;
  public String debug = "";
  public TVK_UserInfo user = null;
  public TVK_VideoInfo video = null;
  
  static
  {
    cache_user = new TVK_UserInfo();
    cache_app = new TVK_AppInfo();
  }
  
  public TVK_GetInfoRequest() {}
  
  public TVK_GetInfoRequest(String debug, TVK_UserInfo user, TVK_AppInfo app, TVK_VideoInfo video)
  {
    this.debug = debug;
    this.user = user;
    this.app = app;
    this.video = video;
  }
  
  public void readFrom(JceInputStream inputStream)
  {
    // Only debug is optional; a missing user, app or video makes decoding fail.
    this.debug = inputStream.readString(0, false);
    this.user = ((TVK_UserInfo)inputStream.read(cache_user, 1, true));
    this.app = ((TVK_AppInfo)inputStream.read(cache_app, 2, true));
    this.video = ((TVK_VideoInfo)inputStream.read(cache_video, 3, true));
  }
  
  public void writeTo(JceOutputStream outputStream)
  {
    // debug is skipped when null, while the three structs are always written to match their
    // required reads.
    if (this.debug != null) {
      outputStream.write(this.debug, 0);
    }
    outputStream.write(this.user, 1);
    outputStream.write(this.app, 2);
    outputStream.write(this.video, 3);
  }
}
