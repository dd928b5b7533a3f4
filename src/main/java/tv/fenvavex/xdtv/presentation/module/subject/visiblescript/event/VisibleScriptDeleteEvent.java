package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event;

import tv.fenvavex.xdtv.data.net.model.VisibleScript;

/**
 * Posted by a script cell's delete button. script is null if the cell was never bound.
 */
public class VisibleScriptDeleteEvent {
    public VisibleScript script;

    public VisibleScriptDeleteEvent(VisibleScript script) {
        this.script = script;
    }
}
