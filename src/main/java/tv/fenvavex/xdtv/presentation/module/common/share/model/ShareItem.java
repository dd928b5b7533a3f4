/*
 * Plain holder for one share-sheet entry: type is the code SharePresenter switches on, and img and
 * title are what the list shows.
 */
package tv.fenvavex.xdtv.presentation.module.common.share.model;

public class ShareItem {
    public int type;
    public int img;
    public String title;
    public boolean enable = true;

    public ShareItem(int type, int img, String title) {
        this.img = img;
        this.type = type;
        this.title = title;
    }
}
