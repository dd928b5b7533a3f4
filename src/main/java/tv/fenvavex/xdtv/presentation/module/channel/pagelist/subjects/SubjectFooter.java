/*
 * Marker item with no data, drawn by SubjectFooterProvider as a clickable footer row.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects;

public class SubjectFooter {
}
