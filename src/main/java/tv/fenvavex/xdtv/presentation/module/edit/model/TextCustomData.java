/*
 * Holds text overrides for one layer, where a null string, a size or max width of -1, or a colour
 * of Integer.MIN_VALUE each mean the value was left unset.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

public class TextCustomData {
    public long layerID = -1;
    public String text = null;
    public String fontId = null;
    public float size = -1f;
    public float maxWidth = -1f;

    public int color = COLOR_NONE;

    /**
     * A colour whose int value equals Integer.MIN_VALUE is treated as unset by isColorSeted.
     */
    private static int COLOR_NONE = Integer.MIN_VALUE;

    public TextCustomData(long layerID) {
        this.layerID = layerID;
    }

    public boolean isColorSeted() {
        return color != COLOR_NONE;
    }

    @Override
    public TextCustomData clone() throws CloneNotSupportedException {
        TextCustomData data = new TextCustomData(layerID);
        data.text = text;
        data.fontId = fontId;
        data.color = color;
        data.size = size;
        data.maxWidth = maxWidth;
        return data;
    }
}
