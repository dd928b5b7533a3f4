package tv.fenvavex.xdtv.presentation.module.shoot.event;

/**
 * Event signalling a click on a filter page.
 */
public class FilterPageClickEvent {
}
