/*
 * Three orderings. instance returns the constant at that position in values(), or null outside
 * 0..2. For example, 1 gives NEWEST and 3 gives null.
 */
package tv.fenvavex.xdtv.presentation.module.subject;

public enum SubjectOrder {
  INTEGRATED(0), NEWEST(1), HOTTEST(2);
  private int mIndex;

  SubjectOrder(int index) {
    this.mIndex = index;
  }

  public static SubjectOrder instance(int index) {
    return index >= 0 && index < values().length ? values()[index] : null;
  }
}
