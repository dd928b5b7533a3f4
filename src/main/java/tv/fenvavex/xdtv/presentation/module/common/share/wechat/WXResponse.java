/*
 * Wraps a WeChat SDK send-message response in one object and carries it unchanged.
 */
package tv.fenvavex.xdtv.presentation.module.common.share.wechat;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXResponse {
    public SendMessageToWX.Resp resp;

    public WXResponse(SendMessageToWX.Resp resp) {
        this.resp = resp;
    }
}
