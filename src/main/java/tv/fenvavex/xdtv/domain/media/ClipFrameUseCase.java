/*
 * Produces a Bitmap frame for a clip list at a given time by handing both values of a Params
 * object to the PublishRepository given at construction.
 */
package tv.fenvavex.xdtv.domain.media;

import android.graphics.Bitmap;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.repository.PublishRepository;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

/**
 * Clip Frame
 */
public class ClipFrameUseCase extends UseCase<Bitmap, ClipFrameUseCase.Params> {

    private PublishRepository clipRepository;

    /**
     * Bundles the clip list and time position; its fields are package-private, so only code in
     * this package reads them.
     */
    public static class Params {
        List<ClipWrapper> clips;
        long currentTime;

        public Params(List<ClipWrapper> clips, long currentTime) {
            this.clips = clips;
            this.currentTime = currentTime;
        }
    }

    public ClipFrameUseCase(PublishRepository clipRepository) {
        this.clipRepository = clipRepository;
    }

    @Override
    public Observable<Bitmap> buildUseCaseObservable(Params params) {
        return fetchClipBitmap(params);
    }

    /**
     * buildUseCaseObservable delegates here, so both paths return the same repository Observable.
     */
    public Observable<Bitmap> fetchClipBitmap(Params params) {
        return clipRepository.extractClipFrame(params.clips, params
                .currentTime);
    }
}
