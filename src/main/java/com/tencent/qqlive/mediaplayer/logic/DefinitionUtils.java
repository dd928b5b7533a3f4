package com.tencent.qqlive.mediaplayer.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Definition names: the name shown for a short definition name (when the server gives none), and
 * the definitions a downloaded copy of a video may have been stored under, best first.
 */
public class DefinitionUtils {

    private static final List<String> DEFAULT_DEF_LIST = new ArrayList<String>(Arrays.asList("fhd", "shd", "hd", "sd", "msd"));

    public static String getDefShowName(String defn) {
        if (defn == null) {
            return "";
        }
        if ("msd".equalsIgnoreCase(defn)) {
            return "流畅";
        } else if ("sd".equalsIgnoreCase(defn)) {
            return "标清";
        } else if ("hd".equalsIgnoreCase(defn) || "mp4".equalsIgnoreCase(defn)) {
            return "高清";
        } else if ("shd".equalsIgnoreCase(defn)) {
            return "超清";
        } else if ("fhd".equalsIgnoreCase(defn)) {
            return "蓝光";
        } else if ("uhd".equalsIgnoreCase(defn)) {
            return "4K";
        }
        return defn;
    }

    public static List<String> getDefaultDefList() {
        return DEFAULT_DEF_LIST;
    }
}
