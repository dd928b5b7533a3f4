/*
 * Holds a preLength that marker views add to half the screen width.
 */
package tv.fenvavex.xdtv.library.view.timepicker.preview;

public class PreviewOffset {

    public int preLength;

    public PreviewOffset(int preLength) {
        this.preLength = preLength;
    }
}
