package tv.fenvavex.xdtv.presentation.module.viewvideo.event;

/**
 * Posted when the video screen's author page is swiped to.
 */
public class VideoPageShownEvent {
}
