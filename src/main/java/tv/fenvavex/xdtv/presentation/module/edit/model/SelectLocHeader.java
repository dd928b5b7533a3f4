/*
 * Holds one content string, set once through the constructor.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

public class SelectLocHeader {

    public String content;

    public SelectLocHeader(String content) {
        this.content = content;
    }
}
