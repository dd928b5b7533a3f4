/*
 * Has no fields, so only the type itself carries meaning to whatever handles it.
 */
package tv.fenvavex.xdtv.presentation.module.publish.event;

public class RefreshEvent {
    public RefreshEvent() {

    }
}
