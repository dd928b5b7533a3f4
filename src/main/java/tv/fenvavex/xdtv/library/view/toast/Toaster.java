/*
 * Shared toast contract whose setters return a Toaster, so calls can chain before show().
 */
package tv.fenvavex.xdtv.library.view.toast;

import android.view.View;

public interface Toaster {

    Toaster setGravity(int gravity, int xOffset, int yOffset);

    Toaster setDuration(long duration);

    void cancel();

    Toaster setView(View view);

    void show();

}
