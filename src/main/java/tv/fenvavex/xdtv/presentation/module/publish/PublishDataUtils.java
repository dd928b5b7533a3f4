/*
 * Reads the singleton EditSession at call time to derive publish figures: the total play length of
 * its shots, the clip count, and sticker and interlude ids as single-entry string maps. The class
 * keeps no state of its own. The collect methods append into a list the caller owns and never
 * clear it first.
 */
package tv.fenvavex.xdtv.presentation.module.publish;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;

public abstract class PublishDataUtils {
    /**
     * Sums over the shot list. A transition shot adds its sticker's duration, or nothing if it has
     * no model or sticker, and every other shot adds its clip's play duration. For example, clips
     * of 3 and 2 units with a 1-unit transition sticker between them give 6.
     */
    public static long getTotalDuration() {
        long duration = 0;

        for (Shot shot : EditSession.getInstance().getShotList()) {
            boolean isTransition = false;

            if (shot.isTransition()) {
                if (shot.getTransitionModel() != null && shot.getTransitionModel().getSticker() != null) {
                    duration += shot.getTransitionModel().getSticker().duration;
                }
                isTransition = true;
            }

            // The flag keeps transition shots from also adding a clip duration, so getClip() is
            // only called on non-transition shots.
            duration = !isTransition ? duration + shot.getClip().getPlayDuration() : duration;
        }

        return duration;
    }

    /**
     * Returns 0 whenever CollectionUtils.isEmpty is true for the session's clip list, and its size
     * otherwise.
     */
    public static int getClipCount() {
        return !CollectionUtils.isEmpty(EditSession.getInstance().getClips()) ?
                EditSession.getInstance().getClips().size() : 0;
    }

    /**
     * Appends one map keyed sticker_id for each sticker model whose sticker type equals
     * stickerType, skipping null models and models without a sticker. The return value is the size
     * of the whole list, so entries already present count too: a list holding 2 maps plus 3
     * matches returns 5.
     */
    public static int collectStickerIds(List<Map<String, String>> listToAdd, Sticker.Type stickerType) {
        List<ScreenComponentModel> allModels = EditSession.getInstance().getStickerModels();
        if (!CollectionUtils.isEmpty(allModels)) {
            for (ScreenComponentModel screenComponentModel : allModels) {
                if (screenComponentModel != null && screenComponentModel.getSticker() != null) {
                    Sticker sticker = screenComponentModel.getSticker();
                    if (stickerType == sticker.type) {
                        Map<String, String> map = new HashMap<>();
                        map.put("sticker_id", sticker.getId());
                        listToAdd.add(map);
                    }
                }
            }
        }
        return listToAdd.size();
    }

    /**
     * Appends an interlude_id map for each transition shot whose model has a sticker. Unlike
     * collectStickerIds, it returns only the number added in this call.
     */
    public static int collectInterludeIds(List<Map<String, String>> listToAdd) {
        int count = 0;

        for (Shot shot : EditSession.getInstance().getShotList()) {
            if (shot.isTransition() && shot.getTransitionModel() != null && shot.getTransitionModel().getSticker() != null) {
                ++count;
                Map<String, String> map = new HashMap<>();
                map.put("interlude_id", shot.getTransitionModel().getSticker().getId());
                listToAdd.add(map);
            }
        }

        return count;
    }

    public static String getFilterId() {
        return EditSession.getInstance().getFilterId();
    }
}
