/*
 * No-argument callback interface whose one method, onRetry, returns nothing.
 */
package tv.fenvavex.xdtv.library.view.recyclerview.loadmore;

public interface OnRetryListener {
    void onRetry();
}
