/*
 * Renders the timed sticker and text-transition animations of the current edit onto a PAG surface,
 * frame by frame. The constructor snapshots the session's shots and turns them into a preview
 * sequence. It then stamps start times on transition components from accumulated clip and sticker
 * durations, and builds one StickerRenderer per model, placed by a matrix sized to the first video
 * shot. stickerViews maps each model to its renderer, while activeModels fixes draw order:
 * transitions first, then stickers. onSurfaceCreated must run before onDrawFrame, which clears the
 * surface, sets each visible model's progress and presents the frame.
 */
package tv.fenvavex.xdtv.presentation.module.publish.animation;

import android.graphics.Matrix;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.libpag.PAGSurface;

import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.stickerview.StickerRenderer;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class AnimationLayer implements tv.fenvavex.videocore.AnimationLayer {

    private PAGSurface pagSurface;

    private List<Shot> mShots;
    /**
     * Renderer per model; a model whose renderer could not load a file gets no entry here and is
     * skipped when drawn.
     */
    private Map<ScreenComponentModel, StickerRenderer> stickerViews;
    /**
     * Draw order for onDrawFrame: transition models in shot order, then the sticker clones that
     * isDuplicate keeps.
     */
    private List<ScreenComponentModel> activeModels;
    private List<Object> previewItems;

    public AnimationLayer() {
        mShots = new ArrayList<>();
        stickerViews = new HashMap<>();
        activeModels = new ArrayList<>();
        previewItems = new ArrayList<>();

        // Order matters, because start times are computed from the preview items built just
        // before.
        copyShots();
        buildPreviewItems();
        computeStartTimes();
        buildStickerViews();
    }

    private void copyShots() {
        for (Shot shot : EditSession.getInstance().getShotList()) {
            mShots.add(shot.clone());
        }
    }

    private void buildPreviewItems() {
        for (Shot shot : mShots) {
            if (shot == null) {
                continue;
            }

            // A transition with no text of its own falls back to its model's smart strings, which
            // are null when the model is missing.
            if (shot.isTransition()) {
                previewItems.add(new PreviewTransition(shot.getId(), shot.getTransitionModel(),
                        CollectionUtils.isEmpty(shot.getTextList()) ? getTransitionTexts(shot) : shot.getTextList(),
                        shot.getBgColor(), shot.getFontColor()));
            } else {
                previewItems.add(new PreviewClip(shot.getId(), shot.getClip()));
            }
        }
    }

    private ArrayList<String> getTransitionTexts(Shot shot) {
        return shot != null && shot.getTransitionModel() != null ? shot.getTransitionModel().getSmartStrings() : null;
    }

    /**
     * Walks the preview items as a running timeline. Each clip adds the sum of its internal
     * videos' play durations. Each transition component is stamped with the current total as its
     * start and then adds its sticker's duration. For example, clips of 3000 and 2000 put the next
     * transition at 5000, and with a sticker duration of 1000 the next item starts at 6000. A
     * transition without a component model adds nothing and gets no start.
     */
    private void computeStartTimes() {
        long totalTime = 0;

        for (int i = 0; i < previewItems.size(); i++) {
            Object item = previewItems.get(i);
            if (item instanceof PreviewClip) {

                ClipWrapper clipWrapper = ((PreviewClip) item).clipWrapper;

                long clipDuration = 0;

                if (clipWrapper != null) {
                    for (VideoWrapper videoWrapper : clipWrapper.getInternalClipList()) {
                        clipDuration += videoWrapper.playDuration();
                    }
                }

                totalTime += (long) (clipDuration / 1.0f);


            } else if (item instanceof PreviewTransition) {

                PreviewTransition shot = (PreviewTransition) item;
                ScreenComponentModel stickerModel = shot.componentModel;

                if (stickerModel == null) {
                    continue;
                }

                stickerModel.setStart(totalTime);
                if (stickerModel.getSticker() != null) {
                    totalTime += stickerModel.getSticker().duration;
                }
            }
        }

    }

    private void buildStickerViews() {
        // The first video's final size is the frame that every matrix is scaled against; without
        // it no renderer is built and nothing is drawn.
        Shot shot = EditSession.getInstance().getFirstVideoShot();
        if (shot == null || shot.getClip() == null || shot.getClip().getInternalClipList() == null || shot.getClip().getInternalClipList().size() <= 0 || shot.getClip().getInternalClipList().get(0) == null) {
            return;
        }
        Size size = shot.getClip().getInternalClipList().get(0).getFinalVideoSize();
        if (size == null) {
            return;
        }

        for (Shot mShot : mShots) {

            if (mShot == null || !mShot.isTransition()) {
                continue;
            }
            ScreenComponentModel model = mShot.getTransitionModel();
            if (model == null) {
                continue;
            }
            model.setTransition(true);
            // A transition model that lists no shot ids is tied to the shot it came from.
            if (CollectionUtils.isEmpty(model.getShotIdList())) {
                List<String> shotIdList = new ArrayList<>();
                shotIdList.add(mShot.getId());
                model.setShotIdList(shotIdList);
            }

            StickerRenderer stickerRenderer = new StickerRenderer(model);
            stickerRenderer.updateText(mShot.getTextList());
            if (stickerRenderer.getRenderer() == null || stickerRenderer.getRenderer().getFile() == null) {
                LogWrapper.error("AnimationLayer", "transition render file error");
                continue;
            }
            Matrix matrix = new Matrix();
            final int fileWidth = stickerRenderer.getRenderer().getFile().width();
            final int fileHeight = stickerRenderer.getRenderer().getFile().height();

            // The file's centre is first moved to the origin, so scaling and rotation act about
            // the centre. Width is a percentage of the frame width and height follows the aspect
            // ratio: a 400x200 file at 50% of a 1080 frame with ratio 2 becomes 540x270, a scale
            // of 1.35 on both axes. Transitions are then centred in the frame.
            matrix.setTranslate(-fileWidth * 0.5f, -fileHeight * 0.5f);
            int targetWidth = (int) (size.width / 100f * stickerRenderer.getData().getWidth());
            matrix.postScale(targetWidth * 1f / fileWidth,
                    (int) (targetWidth / stickerRenderer.getData().getSticker().aspectRatio) * 1.0f / fileHeight);
            matrix.postRotate(stickerRenderer.getData().getRotation());
            matrix.postTranslate(size.width / 2f, size.height / 2f);
            stickerRenderer.setMatrix(matrix);

            stickerViews.put(model, stickerRenderer);
            activeModels.add(model);
        }

        List<ScreenComponentModel> stickers = EditSession.getInstance().getStickerModels();
        // Each session sticker is cloned before use, and a clone is dropped when isDuplicate finds
        // its add timestamp already in activeModels.
        for (ScreenComponentModel item : stickers) {
            ScreenComponentModel model = item.clone();
            boolean isDrop = isDuplicate(model);
            if (!isDrop) {
                activeModels.add(model);
            }
        }

        if (CollectionUtils.isEmpty(activeModels)) {
            return;
        }

        // Transition models already have a renderer from the loop above, so only the sticker
        // clones get one here.
        for (ScreenComponentModel model : activeModels) {
            if (stickerViews.get(model) != null) {
                continue;
            }

            StickerRenderer stickerRenderer = new StickerRenderer(model);
            if (stickerRenderer.getRenderer() == null || stickerRenderer.getRenderer().getFile() == null) {
                LogWrapper.error("AnimationLayer", "sticker render file error");
                continue;
            }
            Matrix matrix = new Matrix();
            final int fileWidth = stickerRenderer.getRenderer().getFile().width();
            final int fileHeight = stickerRenderer.getRenderer().getFile().height();

            matrix.setTranslate(-fileWidth * 0.5f, -fileHeight * 0.5f);
            int targetWidth = (int) (size.width / 100f * stickerRenderer.getData().getWidth());
            matrix.postScale(targetWidth * 1f / fileWidth,
                    (int) (targetWidth / stickerRenderer.getData().getSticker().aspectRatio) * 1.0f / fileHeight);
            matrix.postRotate(stickerRenderer.getData().getRotation());
            // Unlike transitions, stickers are centred at their own centerX and centerY, given as
            // percentages of the frame size.
            matrix.postTranslate(size.width * stickerRenderer.getData().getCenterX() / 100f,
                    size.height * stickerRenderer.getData().getCenterY() / 100f);
            stickerRenderer.setMatrix(matrix);

            stickerViews.put(model, stickerRenderer);
        }
    }

    /**
     * Matches only on add timestamp, and a timestamp of -1 never counts, so stickers without one
     * are always kept. Because activeModels already holds the transition models and earlier
     * stickers, a sticker that shares a timestamp with any of them is dropped.
     */
    private boolean isDuplicate(ScreenComponentModel model) {
        boolean isDuplicate = false;
        for (int i = 0; i < activeModels.size(); i++) {
            ScreenComponentModel m = activeModels.get(i);
            if (m == null) {
                continue;
            }

            if (model.getAddTimestamp() == m.getAddTimestamp() && model.getAddTimestamp() != -1) {
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    @Override
    public void onSurfaceCreated(Surface surface, int width, int height) {
        // onDrawFrame needs this field set, so this callback must run before the first frame.
        pagSurface = PAGSurface.FromSurface(surface);
        applySurface(pagSurface);
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        if (pagSurface != null) {
            pagSurface = null;
            applySurface(null);
        }
    }

    @Override
    public boolean onDrawFrame(Surface surface, long timeUs) {
        // Every model is offered the frame time, and drawModel decides which ones are visible; the
        // result of present is returned to the caller.
        pagSurface.clear();

        for (ScreenComponentModel model : activeModels) {
            if (model != null) {
                Log.i("abcde", "draw timeUs = " + timeUs);
                drawModel(model, timeUs);
            }
        }
        return pagSurface.present();
    }

    /**
     * Draws only when the time falls inside the model's window, ends included, and turns that time
     * into a progress through the renderer's file. The in and out lengths come from the sticker
     * config in seconds, and the middle of the file is what remains.
     */
    private void drawModel(ScreenComponentModel model, long timeMs) {
        long start = model.getStart();
        long duration = model.getDuration();

        if (start > timeMs || start + duration < timeMs) return; //时间合理性判定

        StickerRenderer stickerRenderer = stickerViews.get(model);
        if (stickerRenderer == null || model.getSticker() == null || model.getSticker().config == null)
            return;

        double progress = 0;
        long ms_begin = TimeUtils.secondsToMillis(model.getSticker().config.getStartAnimationLength());
        long ms_end = TimeUtils.secondsToMillis(model.getSticker().config.getEndAnimationLength());
        long ms_dur = stickerRenderer.getDurationUs();
        long ms_tran = TimeUtils.secondsToMicros(1.0f);
        long ms_contents = ms_dur - ms_begin - ms_end;
        final boolean forceLoop = model.getSticker().loop;

        // First case: the file has in or out animation and the model lasts longer than one pass of
        // the file. Take a file length of 3000, in and out of 500, middle 2000, start 0 and
        // duration 10000. Time 300 gives 0.1. Time 3000 gives 500/3000 plus (2500 mod 2000)/3000,
        // about 0.33, when looping, and holds at 2500/3000 when not. Time 9800 gives 2500/3000
        // plus 300/3000, about 0.93.
        if (ms_contents != ms_dur && model.getDuration() > ms_dur) {

            if (timeMs - model.getStart() <= ms_begin) { // 如果刚好时间点处于入场动画时段
                progress = (timeMs - model.getStart()) * 1.0 / ms_dur;
            } else if (timeMs - model.getStart() - ms_begin <= model.getDuration() - ms_begin - ms_end) {  //如果时间点处于循环时段，不分forceLoop与否

                if (forceLoop) { // 如果是强制执行循环动画

                    double val = 1.0 / ms_dur;
                    if (timeMs - model.getStart() - ms_begin > 0 && ms_contents > 0) {
                        val = ((timeMs - model.getStart() - ms_begin) % ms_contents) * 1.0 / ms_dur;

                    }
                    progress = val + (ms_begin * 1.0) / ms_dur;
                } else {    // 非循环模式

                    if (timeMs - model.getStart() - ms_begin < ms_contents)
                        progress = (ms_begin * 1.0) / ms_dur + (timeMs - model.getStart() - ms_begin) * 1.0 / ms_dur;
                    else
                        progress = (ms_begin * 1.0) / ms_dur + ms_contents * 1.0 / ms_dur;

                }
            } else {    //如果时间点处于出场动画时段
                progress = (ms_begin + ms_contents) * 1.0 / ms_dur + (timeMs - model.getStart() - (model.getDuration() - ms_end)) * 1.0 / ms_dur;
            }
        } else {
            // Second case: the model is no longer than the file, or the file has no in and out
            // parts. ms_tran is one second from secondsToMicros. When less than that remains
            // between the in and out parts, looping wraps within the middle, and a non-looping
            // sticker runs on and then holds at the end of the middle.
            if (model.getDuration() - ms_begin - ms_end < ms_tran) {    // 如果入场动画和出场动画时长共计没有剩下1s
                if (forceLoop) {    //如果当前执行强循环动画

                    double val = 1.0 / ms_dur;
                    if (timeMs - model.getStart() - ms_begin > 0 && ms_contents > 0) {

                        val = ((timeMs - model.getStart() - ms_begin) % ms_contents) * 1.0 / ms_dur;
                    }
                    progress = (ms_begin * 1.0) / ms_dur + val;
                } else {    // 如果非循环

                    if (timeMs - model.getStart() < ms_contents)
                        progress = (ms_begin * 1.0) / ms_dur + (timeMs - model.getStart()) * 1.0 / ms_dur;
                    else
                        progress = (ms_begin * 1.0) / ms_dur + ms_contents * 1.0 / ms_dur;

                }
            } else {
                // Otherwise progress is elapsed time over file length. For example, 4500 over 3000
                // gives 0.5 when looping, and 1.5 when not, which is clamped to 1 below.
                if (forceLoop) { //如果强制循环动画
                    progress = (timeMs - model.getStart()) * 1.0 / ms_dur;
                    progress %= 1;
                } else {    //不强制循环动画
                    progress = (timeMs - model.getStart()) * 1.0 / ms_dur;
                }
            }
        }

        // A single clamp for every case above, so a renderer never receives more than 1.
        if (progress > 1) progress = 1;

        // The surface is set again before each draw, so the renderer targets the current one.
        if (pagSurface != null) {
            stickerRenderer.setSurface(pagSurface);
        }
        stickerRenderer.setProgress(progress);
        DebugLog.debugTagged("flush", "draw at: " + timeMs + "；" + " current sticker id: "
                + stickerRenderer.getData().getSticker().id + "; all size: " + activeModels.size());
    }

    private void applySurface(PAGSurface surface) {
        for (Map.Entry<ScreenComponentModel, StickerRenderer> entry : stickerViews.entrySet()) {
            StickerRenderer stickerRenderer = entry.getValue();
            if (stickerRenderer != null) {
                stickerRenderer.setSurface(surface);
            }
        }
    }
}
