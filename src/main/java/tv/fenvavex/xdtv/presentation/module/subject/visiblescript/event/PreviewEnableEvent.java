package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event;

/**
 * Posted to toggle preview. VisibleScriptPresenter copies enable into its state and save button.
 */
public class PreviewEnableEvent {
    public boolean enable;

    public PreviewEnableEvent(boolean enable) {
        this.enable = enable;
    }
}
