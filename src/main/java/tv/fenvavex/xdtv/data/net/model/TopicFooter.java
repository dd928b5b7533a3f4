/*
 * Holds a single footer description string, read and written through its getter and setter.
 */
package tv.fenvavex.xdtv.data.net.model;

public class TopicFooter {

    private String footerDesc;

    public String getFooterDesc() {
        return footerDesc;
    }

    public void setFooterDesc(String footerDesc) {
        this.footerDesc = footerDesc;
    }
}
