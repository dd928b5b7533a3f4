package com.tencent.qqlive.mediaplayer.utils;

import com.tencent.qqlive.utils.SafeProperties;

import java.util.Properties;

/**
 * Key/value fields of one player report. Values are kept as text; a null value is dropped.
 */
public class ReportProperties {

    private final Properties properties = new SafeProperties();

    public void put(String key, Object value) {
        if (key != null && value != null) {
            properties.put(key, String.valueOf(value));
        }
    }

    public Properties getProperties() {
        return properties;
    }
}
