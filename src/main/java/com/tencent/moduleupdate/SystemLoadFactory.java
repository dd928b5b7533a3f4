package com.tencent.moduleupdate;

/**
 * Hands out the one TSystemLoad of the process.
 */
public class SystemLoadFactory {

    private static TSystemLoad sSystemLoad;

    public static synchronized TSystemLoad getSystemLoad() {
        if (sSystemLoad == null) {
            sSystemLoad = new TSystemLoad();
        }
        return sSystemLoad;
    }
}
