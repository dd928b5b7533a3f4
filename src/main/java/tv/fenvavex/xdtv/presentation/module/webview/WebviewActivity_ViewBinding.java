/*
 * Fills WebviewActivity's toolbar and webView fields from the given root view by resource id,
 * throwing IllegalStateException if either view is missing or of the wrong type. unbind nulls both
 * fields and then the target, so a second unbind throws.
 */
package tv.fenvavex.xdtv.presentation.module.webview;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class WebviewActivity_ViewBinding<T extends WebviewActivity> implements Unbinder {

    protected T target;

    public WebviewActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.a0y, "field 'toolbar'", CustomToolbar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.a5f, "field 'webView'", WebView.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        target.webView = null;

        this.target = null;
    }
}
