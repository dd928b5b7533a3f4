/*
 * Holds one process-wide map from strings to Typeface objects. The holder class creates the
 * instance on the first getInstance call; clear empties the map.
 */
package tv.fenvavex.xdtv.presentation.module.edit;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    private Map<String, Typeface> typefaces = new HashMap();

    private TypefaceCache() {
    }

    private static class InstanceHolder {
        private static final TypefaceCache INSTANCE = new TypefaceCache();
    }

    public static TypefaceCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clear() {
        this.typefaces.clear();
    }

}
