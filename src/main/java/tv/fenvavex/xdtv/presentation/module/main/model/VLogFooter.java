/*
 * Empty marker type that VLogFooterProvider binds to draw the footer row.
 */
package tv.fenvavex.xdtv.presentation.module.main.model;

public class VLogFooter {
}
