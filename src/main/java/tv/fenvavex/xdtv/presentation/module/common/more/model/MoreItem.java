/*
 * Plain holder for one extra-action row: the type code that onMoreItemClick switches on, an icon
 * resource and a title.
 */
package tv.fenvavex.xdtv.presentation.module.common.more.model;

public class MoreItem {

    public int img;

    public int type;

    public String title;

    public MoreItem(int type, int img, String title) {
        this.img = img;
        this.type = type;
        this.title = title;
    }
}
