/*
 * Holds the title, link, description, image URL and file that are passed to a share channel. The
 * fields are package-private, so classes in this package can read or change them directly.
 * imageUrl has no getter and is reachable only through that package access.
 */
package tv.fenvavex.xdtv.library.share.content;

import java.io.File;

public class ShareContent {

    String title;
    String link;
    String desc;
    String imageUrl;

    File file;

    public ShareContent(String title, String link, String desc, String imageUrl, File file) {
        this.title = title;
        this.link = link;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }

    public File getFile() {
        return file;
    }
}
