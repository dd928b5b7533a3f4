/*
 * Declares an empty public class with no fields or methods.
 */
package tv.fenvavex.xdtv.library.draft;

public class DraftPlaceholderA {
}
