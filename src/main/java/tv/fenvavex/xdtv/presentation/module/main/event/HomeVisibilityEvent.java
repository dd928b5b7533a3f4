/*
 * Carries one flag that says whether the home screen became visible or hidden.
 */
package tv.fenvavex.xdtv.presentation.module.main.event;

public class HomeVisibilityEvent {
    public boolean visible;

    public HomeVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
