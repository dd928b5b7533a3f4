/*
 * Drives a cover-picking screen. load() runs a clip-result use case over the edit session's clips,
 * and its result supplies the clip wrappers the view shows plus the video size for its player.
 * Player seeks keep the latest time. The save click runs a frame use case on the stored wrappers
 * at that time, then sets RESULT_OK and finishes when a frame arrives. The close click finishes
 * only after the user confirms in a dialog. Saving relies on load having delivered first, because
 * clipWrappers stays null until then.
 */
package tv.fenvavex.xdtv.presentation.module.publish.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.repository.PublishRepository;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.media.ClipFrameUseCase;
import tv.fenvavex.xdtv.domain.media.ClipResultUseCase;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ContentPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipResultModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.publish.view.ChangeCoverActivity;

public class ChangeCoverPresenter extends ContentPresenter<ChangeCoverActivity> implements View.OnClickListener, ClipEditListener.ClipEditCallback {
    /**
     * Latest seek position in microseconds from the player callback; it is 0 until the first seek
     * and serves as the cover frame time.
     */
    private long mCurrentTime;

    private List<ClipWrapper> clipWrappers;

    public ChangeCoverPresenter(ChangeCoverActivity view) {
        super(view);
        // The inherited disposable holds the load use case; saveCover creates its own use case and
        // does not store it.
        disposable = new ClipResultUseCase(new PublishRepository());
    }

    public void load() {
        disposable.execute(new ClipLoadTask(), EditSession.getInstance().getClips());
    }

    @Override
    public void onClipsChanged(List<ClipWrapper> wrappers, ClipWrapper focus, boolean postEvent) {

    }

    @Override
    public void onSeek(long currentTimeMicros) {
        mCurrentTime = currentTimeMicros;
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o7: {
                close();
                break;
            }
            case R.id.oa: {
                // Exceptions thrown while the save is being started are printed and swallowed, so
                // the screen stays open. Errors the use case reports later go to
                // CoverSaveTask.onError.
                try {
                    saveCover();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void saveCover() throws Exception {
        ClipFrameUseCase frameUseCase = new ClipFrameUseCase(new PublishRepository());
        frameUseCase.execute(new CoverSaveTask(), new ClipFrameUseCase.Params(clipWrappers, mCurrentTime));
    }

    public void close() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.finish();
            }
        };
        // Finishing happens only through okListener, which is paired with R.string.dl; the
        // R.string.c0 button is passed without a listener.
        DialogUtils.showDialog(view, ResourceUtils.getString(R.string.c3),
                R.string.dl, okListener, R.string.c0);
    }

    private final class ClipLoadTask extends ErrorToastSubscriber {

        @Override
        public void onNext(Object o) {
            handleClipResult((ClipResultModel) o);
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }

        /**
         * The base subscriber receives the result before the wrappers are stored, shown, and used
         * to size the player.
         */
        public void handleClipResult(ClipResultModel result) {
            super.onNext(result);
            clipWrappers = result.clipWrapperList;
            view.showClips(clipWrappers);
            view.getPlayerView().setVideoSize(result.width, result.height);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    }

    private final class CoverSaveTask extends ErrorToastSubscriber {
        @Override
        public void onNext(Object o) {
            onCoverSaved((Bitmap) o);
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }

        /**
         * Ends the screen with RESULT_OK and no intent data; the bitmap itself is not passed back.
         */
        public void onCoverSaved(Bitmap bitmap) {
            view.setResult(Activity.RESULT_OK);
            view.finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    }
}
