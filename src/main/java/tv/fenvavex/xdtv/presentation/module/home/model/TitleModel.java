/*
 * Holds a single public, mutable title string.
 */
package tv.fenvavex.xdtv.presentation.module.home.model;

public class TitleModel {

    public String title;

    public TitleModel(String title) {
        this.title = title;
    }
}
