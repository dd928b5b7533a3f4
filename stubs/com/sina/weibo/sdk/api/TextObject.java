// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk): the text of a message to share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
    public String actionUrl;
}
