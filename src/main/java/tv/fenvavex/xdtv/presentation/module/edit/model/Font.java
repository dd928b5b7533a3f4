/*
 * A plain holder for a font id plus thumbnail and local URL strings.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

public class Font {
    public String id;
    public String thumbUrl;
    public String localUrl;
}
