package tv.fenvavex.xdtv.presentation.module.edit.model;

import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;

/**
 * 音乐自定义
 */
public class BgmEditModel {
    // 音乐自定义片段
    public AudioWrapper[] bgmClips;
}
