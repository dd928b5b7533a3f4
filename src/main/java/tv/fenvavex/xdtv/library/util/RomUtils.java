/*
 * Identifies the device's system build by reading Android system properties through the getprop
 * shell command. getRomName runs a fixed sequence of property readers and caches the first
 * non-empty answer, adding a vendor label where the reader has one. The value is computed once
 * under a class lock, so later calls return the stored string without starting another process.
 */
package tv.fenvavex.xdtv.library.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RomUtils {
    /**
     * Stays null until the first detection; an empty result is cached as well, so a failed
     * detection is not retried.
     */
    private static String romName;


    public static String getRomName() {
        if (romName == null) {
            synchronized (RomUtils.class) {
                if (romName == null) {
                    romName = detectRom();
                }
            }
        }
        return romName;
    }

    /**
     * Order matters: the two vendor readers come before the generic build display id, because the
     * generic reader would otherwise win whenever its property is set. Returns an empty string if
     * all three readers come back empty.
     */
    private static String detectRom() {
        List<RomInfo> romInfo = new ArrayList<>();
        romInfo.add(new MiuiRom());
        romInfo.add(new EmuiRom());
        romInfo.add(new GenericRom());

        String romVersion;
        for (RomInfo info : romInfo) {
            romVersion = info.getVersion();
            if (!TextUtils.isEmpty(romVersion)) {
                return romVersion;
            }
        }
        return "";
    }

    private interface RomInfo {
        /**
         * 获取 rom 版本号,获取失败返回 null
         */
        String getVersion();
    }

    private static abstract class BaseRom implements RomInfo {
        protected String prefix;

        public BaseRom(String prefix) {
            this.prefix = prefix;
        }
    }

    private static class PropertyRom extends BaseRom {
        private String property;

        PropertyRom(String prefix, String property) {
            super(prefix);
            this.property = property;
        }

        /**
         * An empty or missing value becomes null so that detectRom moves on to the next reader.
         * Otherwise the prefix and a space go in front, e.g. prefix P and value 10 give "P 10"; a
         * null prefix returns the bare value.
         */
        @Override
        public String getVersion() {
            String version = getSystemProperty(property);
            if (TextUtils.isEmpty(version)) {
                version = null;
            } else if (!TextUtils.isEmpty(prefix)) {
                version = prefix + " " + version;
            }
            return version;
        }
    }

    private static class MiuiRom extends PropertyRom {
        MiuiRom() {
            super("MIUI", "ro.miui.ui.version.name");
        }
    }

    private static class EmuiRom extends PropertyRom {
        EmuiRom() {
            super("EMUI", "ro.build.version.emui");
        }
    }

    /**
     * Generic ROM info
     */
    private static class GenericRom extends PropertyRom {
        GenericRom() {
            super(null, "ro.build.display.id");
        }
    }

    /**
     * Runs getprop as a child process and returns only the first line of its output. Returns null
     * if the command cannot be started or read, or if it prints nothing.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }
}
