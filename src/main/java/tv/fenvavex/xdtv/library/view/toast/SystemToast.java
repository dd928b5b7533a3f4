/*
 * Toaster backed by one platform Toast, created in the constructor with empty text and a short
 * duration. Each setter changes that Toast and returns this, so calls can chain.
 */
package tv.fenvavex.xdtv.library.view.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class SystemToast implements Toaster {
	
	private Context mContext;
	private Toast toast;

    public SystemToast(Context context) {
        this.mContext = context;
        toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    @Override
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public Toaster setDuration(long duration) {
        // The long is cast to int, so pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG, the values the
        // platform Toast takes.
        toast.setDuration((int) duration);
        return this;
    }

    @Override
    public Toaster setView(View view) {
        toast.setView(view);
        return this;
    }

    @Override
    public void show() {
        if (toast != null)
            toast.show();
    }

    @Override
    public void cancel() {
        if (toast != null)
            toast.cancel();
    }
  
}
