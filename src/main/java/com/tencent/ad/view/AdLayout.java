/*
 * LinearLayout subclass whose protected constructor limits creation to subclasses and this
 * package.
 */
package com.tencent.ad.view;

import android.content.Context;
import android.widget.LinearLayout;

public class AdLayout extends LinearLayout {
    protected AdLayout(Context context) {
        super(context);
    }
}
