// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a file to share, given as bytes or as a path.
package com.tencent.mm.opensdk.modelmsg;

public class WXFileObject implements WXMediaMessage.IMediaObject {
    public byte[] fileData;
    public String filePath;
}
