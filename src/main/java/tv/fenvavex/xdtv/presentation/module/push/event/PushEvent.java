/*
 * Empty marker event posted on EventBus when a push notification arrives.
 */
package tv.fenvavex.xdtv.presentation.module.push.event;

public class PushEvent {
    public PushEvent() {

    }
}
