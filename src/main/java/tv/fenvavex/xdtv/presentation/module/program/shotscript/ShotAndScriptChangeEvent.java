/*
 * Event that pairs a Shot with a ShotScript; both fields are public, set by the constructor and
 * may be null.
 */
package tv.fenvavex.xdtv.presentation.module.program.shotscript;

import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.program.model.ShotScript;

public class ShotAndScriptChangeEvent {
    public Shot shot;
    public ShotScript shotScript;

    public ShotAndScriptChangeEvent(Shot shot, ShotScript shotScript) {
        this.shot = shot;
        this.shotScript = shotScript;
    }
}
