package tv.fenvavex.xdtv.presentation.module.main.model;

/**
 * A topic shown at the top of a home list: a thumbnail with its size, a title and the scheme a tap
 * routes to.
 */
public class TopTopic {
    private String title;
    private String thumb;
    private int thumbWidth;
    private int thumbHeight;
    private String scheme;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public String getScheme() {
        return scheme;
    }

    @Override
    public String toString() {
        return "TopTopic{title=" + title + ", thumb=" + thumb + ", thumbWidth=" + thumbWidth
                + ", thumbHeight=" + thumbHeight + ", scheme=" + scheme + "}";
    }
}
