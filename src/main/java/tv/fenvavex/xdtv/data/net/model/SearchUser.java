/*
 * Plain holder for one user search hit with an id, name, avatar, two counts and a score string.
 * Each field has a getter and a setter and no checks, so unset strings read as null and unset
 * counts as 0.
 */
package tv.fenvavex.xdtv.data.net.model;

/**
 * A user found by search.
 */
public class SearchUser {

    private String uid;

    private String name;

    private String avatar;

    /**
     * The counts are ints, so they stop at 2147483647, and any value set is kept, negative values
     * too.
     */
    private int likedNum;

    private int watchedNum;

    private String score;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public int getWatchedNum() {
        return watchedNum;
    }

    public void setWatchedNum(int watchedNum) {
        this.watchedNum = watchedNum;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }


}
