/*
 * Holds a Shot and a ShotScript in public fields. It has the same shape as
 * ShotAndScriptChangeEvent but is a separate type, so subscribers can tell the two apart.
 */
package tv.fenvavex.xdtv.presentation.module.program.shotscript;

import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.program.model.ShotScript;

public class ShotAndScriptEvent {
    public Shot shot;
    public ShotScript shotScript;

    public ShotAndScriptEvent(Shot shot, ShotScript shotScript) {
        this.shot = shot;
        this.shotScript = shotScript;
    }
}
