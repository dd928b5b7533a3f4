/*
 * Wraps one ShotScript, which the add grid posts when the cell is clicked.
 */
package tv.fenvavex.xdtv.presentation.module.program.model;

public class ScriptAdd {
  public ShotScript shotScript;

  public ScriptAdd(ShotScript shotScript) {
    this.shotScript = shotScript;
  }
}
