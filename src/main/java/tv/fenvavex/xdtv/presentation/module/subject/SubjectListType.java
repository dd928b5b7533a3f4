/*
 * Two subject list types. instance maps a position in values() to its constant, returning null for
 * negative or too-large indexes such as 2.
 */
package tv.fenvavex.xdtv.presentation.module.subject;

/**
 * 话题列表类型
 */
public enum SubjectListType {
  DEFAULT(0), HOTTEST(1);

  private int mIndex;

  SubjectListType(int index) {
    this.mIndex = index;
  }

  public static SubjectListType instance(int index) {
    return index >= 0 && index < values().length ? values()[index] : null;
  }
}
