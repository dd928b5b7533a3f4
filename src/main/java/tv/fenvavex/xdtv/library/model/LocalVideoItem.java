package tv.fenvavex.xdtv.library.model;

import tv.fenvavex.xdtv.data.model.LocalVideo;

/**
 * Bundles a local video with its list position and an ItemMarker that identifies the item. Fields
 * are set only in the constructor and read through getters.
 */
public class LocalVideoItem {
    private LocalVideo localVideo;
    private int position;
    /**
     * Marker interface value used to tell this item apart from others.
     */
    private ItemMarker selector;

    public LocalVideoItem(LocalVideo localVideo,
                          int position,
                          ItemMarker selector){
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
