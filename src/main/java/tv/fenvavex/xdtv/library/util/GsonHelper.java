package tv.fenvavex.xdtv.library.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tv.fenvavex.xdtv.library.converter.IntegerTypeAdapter;

/**
 * The app's Gson: int fields that arrive as null or as text that is no number read as 0.
 */
public final class GsonHelper {

    private static final Gson GSON = createGson();

    private GsonHelper() {
    }

    public static Gson createGson() {
        IntegerTypeAdapter integerAdapter = new IntegerTypeAdapter();
        return new GsonBuilder()
                .registerTypeAdapter(int.class, integerAdapter)
                .registerTypeAdapter(Integer.class, integerAdapter)
                .create();
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
