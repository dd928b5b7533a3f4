package tv.fenvavex.xdtv.library.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tv.fenvavex.xdtv.library.converter.IntegerTypeAdapter;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.userpage.draft.ClipWrapperAdapter;

/**
 * The app's Gson: int fields that arrive as null or as text that is no number read as 0; a
 * ClipWrapper (a live edit object) goes through ClipWrapperAdapter, as in drafts.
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
                .registerTypeAdapter(ClipWrapper.class, new ClipWrapperAdapter())
                .create();
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
