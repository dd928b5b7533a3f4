package tv.fenvavex.xdtv.presentation.module.program.model;

import tv.fenvavex.xdtv.data.net.model.SubjectScript;

/**
 * One row of the choose-script list: a script of the topic and whether the user picked it.
 */
public class ScriptChoose {
  private SubjectScript script;
  private boolean selected;

  public ScriptChoose(SubjectScript script) {
    this.script = script;
  }

  public SubjectScript getScript() {
    return script;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
