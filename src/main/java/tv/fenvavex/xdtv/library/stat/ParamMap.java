/*
 * Properties map for statistics parameters that drops entries with null keys and stores null
 * values as empty strings, printing the caller's stack trace only in debug mode.
 */
package tv.fenvavex.xdtv.library.stat;

import android.text.TextUtils;

import java.util.Properties;

import tv.fenvavex.xdtv.presentation.UserSession;

public class ParamMap extends Properties {


    @Override
    public Object setProperty(String key, String value) {
        if (key == null) {
            // The stack trace prints only when UserSession.isDebugMode() is true; the entry
            // is skipped either way.
            if (UserSession.isDebugMode()) {
                new Exception().printStackTrace();
            }
            return null;
        }
        if (value == null) {
            if (UserSession.isDebugMode()) {
                new Exception().printStackTrace();
            }
            value = "";
        }

        return super.setProperty(key, value);
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        if (key == null) {
            if (UserSession.isDebugMode()) {
                new Exception().printStackTrace();
            }
            return null;
        }
        if (value == null) {
            if (UserSession.isDebugMode()) {
                new Exception().printStackTrace();
            }
            value = "";
        }
        return super.put(key, value);
    }

    @Override
    public String getProperty(String key) {
        // An empty or null key returns an empty string without any lookup.
        return TextUtils.isEmpty(key) ? "" : super.getProperty(key);
    }

    @Override
    public String getProperty(String key, String defaultValue) {
        // With an empty key the result is an empty string, not defaultValue.
        return TextUtils.isEmpty(key) ? "" : super.getProperty(key, defaultValue);
    }
}
