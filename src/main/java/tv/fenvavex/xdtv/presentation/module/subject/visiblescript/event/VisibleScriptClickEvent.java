package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event;

import tv.fenvavex.xdtv.data.net.model.VisibleScript;

/**
 * Posted when a script cell is tapped. position is the index within its group's grid.
 */
public class VisibleScriptClickEvent {
    public int position;
    public VisibleScript script;

    public VisibleScriptClickEvent(int position, VisibleScript script) {
        this.position = position;
        this.script = script;
    }
}
