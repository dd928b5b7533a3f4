/*
 * Posted by a script row's more button with the bound ShotScript, which is null if clicked before
 * any bind.
 */
package tv.fenvavex.xdtv.presentation.module.program.shotscript;

import tv.fenvavex.xdtv.presentation.module.program.model.ShotScript;

public class ShotScriptMoreEvent {
    public ShotScript shotScript;

    public ShotScriptMoreEvent(ShotScript shotScript){
        this.shotScript = shotScript;
    }
}
