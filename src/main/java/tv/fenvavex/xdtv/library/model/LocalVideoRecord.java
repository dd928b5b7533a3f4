package tv.fenvavex.xdtv.library.model;

import tv.fenvavex.xdtv.data.model.LocalVideo;

/**
 * Holds a local video, its position and an ItemMarker. The fields and getters are the same as in
 * LocalVideoItem, set once in the constructor.
 */
public class LocalVideoRecord {
    private LocalVideo localVideo;
    private int position;
    private ItemMarker selector;

    public LocalVideoRecord(LocalVideo localVideo,int position,ItemMarker selector){
        this.localVideo = localVideo;
        this.position = position;
        this.selector = selector;
    }

    public ItemMarker getSelector(){
        return this.selector;
    }

    public LocalVideo getLocalVideo() {
        return localVideo;
    }

    public int getPosition() {
        return position;
    }
}
