/*
 * Event carrying one ShotScript in a public field set by its constructor.
 */
package tv.fenvavex.xdtv.presentation.module.program.shotscript;

import tv.fenvavex.xdtv.presentation.module.program.model.ShotScript;

public class ShotScriptEvent {
    public ShotScript shotScript;
    public ShotScriptEvent(ShotScript shotScript){
        this.shotScript = shotScript;
    }
}
