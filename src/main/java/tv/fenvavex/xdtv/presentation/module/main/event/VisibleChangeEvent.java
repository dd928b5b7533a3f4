/*
 * Carries a visibility flag. HomeContainerPresenter posts it when its page is shown or hidden.
 */
package tv.fenvavex.xdtv.presentation.module.main.event;

public class VisibleChangeEvent {
    public boolean visible;

    public VisibleChangeEvent(boolean visible) {
        this.visible = visible;
    }
}
