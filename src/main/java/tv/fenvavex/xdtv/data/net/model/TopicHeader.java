/*
 * Holds the title, description and footer text of a guide header as plain strings, each with a
 * getter and a setter. Readers get null for any field that was never set.
 */
package tv.fenvavex.xdtv.data.net.model;

/**
 * The header of a guide (subject/getDetail).
 */
public class TopicHeader {

    private String title;

    private String desc;

    private String footerDesc;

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

    public String getFooterDesc() {
        return footerDesc;
    }

    public void setFooterDesc(String footerDesc) {
        this.footerDesc = footerDesc;
    }


}
