package tv.fenvavex.xdtv.presentation.module.edit.model;

import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;

/**
 * 录音覆盖
 */
public class AudioRecordModel {
    // 录音自定义片段
    public AudioWrapper[] recordClips;
}
