package com.tencent.ad.view;

import android.widget.LinearLayout;

public class AdLayout extends LinearLayout {
    /**
     * Protected, so instances come only from subclasses.
     */
    protected AdLayout() {
        super(null);
    }
}
