package tv.fenvavex.xdtv.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.VideoTag;

/**
 * JSON text for logs and reports.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * The ids of the tags as a JSON array, e.g. ["3","7"]; "" when there are none.
     */
    public static String tagIds(List<VideoTag> tags) {
        if (tags == null || tags.isEmpty()) {
            return "";
        }
        List<String> ids = new ArrayList<>();
        for (VideoTag tag : tags) {
            ids.add(tag.getId());
        }
        return gson.toJson(ids);
    }
}
