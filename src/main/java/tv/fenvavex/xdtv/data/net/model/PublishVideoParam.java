/*
 * Gathers the values for publishing a video as public fields: ids, string keys, JSON tags and text
 * arrays, extra JSON data, a cover Bitmap, thumbnail size, scene and interlude counts, description
 * and length. It is not Parcelable and has no behavior.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @className PublishVideoParam
 * 发布视频参数
 */
public class PublishVideoParam {
    public String vsId;
    public String videoKey;
    public String thumbKey;
    public JSONArray tags;
    public JSONObject extra;
    public JSONArray text;
    public String cid;
    public boolean isAlone;
    public int sceneNum;
    public Bitmap cover;
    public int thumbWidth;
    public int thumbHeight;
    public String tid;
    public JSONArray titleSub;
    public JSONArray sub;
    public int interludeNum;

    /**
     * Starts as an empty string, while every other reference field here starts as null.
     */
    public String desc = "";
    public long length;
}
