package tv.fenvavex.xdtv.library.model;

/**
 * 用于标记和分辨某个Item
 */
public interface ItemMarker {

}
