// Stand-in for libpag's PAGFont (see PAGFile.java): registering a font file only names its family (the
// file's name); nothing is drawn with it.
package org.libpag;

import java.io.File;
import java.io.InputStream;

public class PAGFont {

    public final String fontFamily;
    public final String fontStyle;

    public PAGFont(String fontFamily, String fontStyle) {
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
    }

    public static PAGFont RegisterFont(String fontPath) {
        File file = new File(fontPath);
        if (!file.isFile()) {
            return new PAGFont("", "");
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return new PAGFont(dot > 0 ? name.substring(0, dot) : name, "Regular");
    }

    public static PAGFont RegisterFont(InputStream stream) {
        return new PAGFont("", "");
    }
}
