/*
 * Callbacks that AppSwitchObserver fires on each app-wide foreground or background transition.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle;

public interface SwitchListener {
	void onSwitchToFront();

	void onSwitchToBackground();
}
