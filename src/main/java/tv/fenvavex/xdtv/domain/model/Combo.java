/*
 * Holds an author, a like count and a list of thumbnail strings, with a getter and a setter for
 * each. The nested Author has only getters, so no method here can set its name or avatarUrl.
 */
package tv.fenvavex.xdtv.domain.model;

import java.util.List;

/**
 * A combo of a subject: its author, likes and thumbnails.
 */
public class Combo {

    private Author author;

    /**
     * The count is a long, so values beyond the int range are kept.
     */
    private long likeCount;

    private List<String> thumbList;

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public List<String> getThumbList() {
        return thumbList;
    }

    public void setThumbList(List<String> thumbList) {
        this.thumbList = thumbList;
    }


    public static class Author {
        private String name;
        private String avatarUrl;

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }

}
