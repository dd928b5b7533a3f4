package tv.fenvavex.xdtv.domain.model;

/**
 * A banner: its picture and the scheme it opens.
 */
public class BannerItem {

    private String url;

    private String scheme;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }


}
