// Stand-in for libpag's PAGText (see PAGFile.java): the text data of one text layer.
package org.libpag;

public class PAGText {
    public String text = "";
    public String fontFamily = "";
    public String fontStyle = "";
    public float fontSize;
    public int fillColor;
}
