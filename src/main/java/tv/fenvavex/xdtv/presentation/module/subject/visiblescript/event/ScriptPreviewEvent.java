package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event;

/**
 * Carries no data. It is posted when preview is clicked while enabled.
 */
public class ScriptPreviewEvent {

    public ScriptPreviewEvent() {

    }

}
