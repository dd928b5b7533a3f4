/*
 * Carries one int index in a public field that can be reassigned.
 */
package tv.fenvavex.xdtv.presentation.module.publish.event;

public class IndexEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
