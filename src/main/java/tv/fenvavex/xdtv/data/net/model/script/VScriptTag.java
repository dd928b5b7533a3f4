/*
 * Public holder for a tag's display text and its id.
 */
package tv.fenvavex.xdtv.data.net.model.script;

/**
 * 可见脚本Tag
 */
public class VScriptTag {

    public String text;
    public String tagId;
}
