/*
 * Base for share presenters that need an Activity. It stores the activity and the ShareCallback
 * for subclasses and leaves the Presenter methods to them.
 */
package tv.fenvavex.xdtv.library.share.base;

import android.app.Activity;

public abstract class ActivityPresenter implements Presenter{

    protected ShareCallback callback;
    protected Activity activity;

    public ActivityPresenter(Activity act, ShareCallback cb) {
        activity = act;
        callback = cb;
    }
}
