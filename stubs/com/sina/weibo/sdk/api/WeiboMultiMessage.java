// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk): a message to share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
