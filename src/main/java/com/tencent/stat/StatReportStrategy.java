/*
 * Report strategies, each tied to a fixed integer code from 0 to 3, with a lookup from code back
 * to constant.
 */
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT(0), ONLY_WIFI(1), APP_LAUNCH(2), BATCH(3);

    int value;

    StatReportStrategy(int i) {
        this.value = i;
    }

    public int getIntValue() {
        return this.value;
    }

    /**
     * Linear scan of values(); any code other than 0 to 3 returns null, so callers have to handle
     * null.
     */
    public static StatReportStrategy getStatReportStrategy(int i) {
        for (StatReportStrategy mem : StatReportStrategy.values()) {
            if (i == mem.getIntValue()) return mem;
        }
        return null;
    }
}
