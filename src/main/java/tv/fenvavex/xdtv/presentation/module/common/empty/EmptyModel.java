/*
 * Holds the text and the row height of an empty-state row; height stays 0 unless it is given, and
 * the providers treat 0 as filling the parent.
 */
package tv.fenvavex.xdtv.presentation.module.common.empty;

public class EmptyModel
{
    String text;

    int height;

    public EmptyModel()
    {
    }

    public EmptyModel(String text)
    {
        this.text = text;
    }

    public EmptyModel(String text, int height)
    {
        this.text = text;
        this.height = height;
    }
}
