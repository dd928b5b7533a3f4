package tv.fenvavex.xdtv.presentation.module.viewvideo.event;

/**
 * A video was deleted; the video screen closes on it.
 */
public class DeleteVideoEvent {
}
