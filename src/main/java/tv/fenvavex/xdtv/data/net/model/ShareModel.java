/*
 * Holds the title, description, link and thumbnail that a share carries, as plain fields with a
 * getter and a setter each. Nothing checks them, so an unset field is passed on as null.
 */
package tv.fenvavex.xdtv.data.net.model;

/**
 * What a share of a video carries.
 */
public class ShareModel {

    private String title;

    private String desc;

    private String link;

    private String thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }


}
