/*
 * Sends a text/plain ACTION_SEND through a chooser titled with the share title. The text is the
 * title, a space, then the link.
 */
package tv.fenvavex.xdtv.library.share;

import android.app.Activity;
import android.content.Intent;

import tv.fenvavex.xdtv.library.share.base.ActivityPresenter;
import tv.fenvavex.xdtv.library.share.content.ShareContent;

/**
 * Hands the title and link to the system share chooser.
 */
public class SystemShare extends ActivityPresenter {
    public SystemShare(Activity act, ShareCallback cb) {
        super(act, cb);
    }

    @Override public void share(ShareContent shareContent) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle())
                .putExtra(Intent.EXTRA_TEXT, shareContent.getTitle() + " " + shareContent.getLink());
        // The chooser is started without a request code, so no result comes back and
        // onActivityResult and release have nothing to do. The callback is not called in this
        // class.
        activity.startActivity(Intent.createChooser(send, shareContent.getTitle()));
    }

    @Override public void release() {
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
