/*
 * Holds one queued draft save: when it was made, whether it is an auto-save, the model snapshot
 * and an optional callback. getThumbnail picks a cover image from the model's shots.
 */
package tv.fenvavex.xdtv.library.draft;

import android.graphics.Bitmap;

import java.util.Date;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.ScriptGroup;
import tv.fenvavex.xdtv.data.net.model.VisibleScript;
import tv.fenvavex.xdtv.library.draft.model.VideoEditModel;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;

public class DraftOperation {

    /**
     * Set at construction; DraftManager uses it as modifyDate and for date titles.
     */
    public Date       createTime = new Date();
    public boolean    createAuto;
    public VideoEditModel model;
    public DraftCallback  callback;

    public DraftOperation(boolean createAuto, VideoEditModel model, DraftCallback callback) {
        this.createAuto = createAuto;
        this.model = model;
        this.callback = callback;
    }

    /**
     * Without a script model, returns the first cached clip thumb in shot order; if none is
     * cached, it decodes a frame of the first shot with a clip at that clip's start and caches it
     * on the clip. Example: shots [transition, A uncached, B cached] give B's thumb. With a script
     * model, returns the first cached thumb in group, script, shot order, decoding nothing.
     * Returns null when nothing matches.
     */
    public Bitmap getThumbnail() {
        Shot shotWithClipInfo = null;
        Bitmap thumbnail = null;
        if (model.mVisibleScriptModel == null){
            for (Shot shot : model.mShots){
                if (shot.getClip() != null){
                    if (shotWithClipInfo == null){
                        shotWithClipInfo = shot;
                    }
                    if (shot.getClip().getThumb() != null){
                        return shot.getClip().getThumb();
                    }
                }
            }
            if (shotWithClipInfo != null){
                thumbnail = ClipFactory.getThumbnail(shotWithClipInfo.getClip().getVideoFilePath(),
                                                     shotWithClipInfo.getClip().getStart());
                shotWithClipInfo.getClip().setThumb(thumbnail);
            }

            return thumbnail;
        }

        List<ScriptGroup> groups = model.mVisibleScriptModel.getGroups();
        for (ScriptGroup group : groups) {
            if (group == null || CollectionUtils.isEmpty(group.getScripts())) continue;
            for (VisibleScript script : group.getScripts()) {
                if (script == null || CollectionUtils.isEmpty(script.getShots())) continue;
                for (Shot shot : script.getShots()) {
                    if (shot.getClip() != null && shot.getClip().getThumb() != null){
                        thumbnail = shot.getClip().getThumb();
                        return thumbnail;
                    }
                }
            }
        }

        return thumbnail;
    }

}
