/*
 * Holds six independent unread counters, one per category, each with a getter and a setter and no
 * checks. A counter that is never set reads as 0, so no null check is ever needed before comparing
 * it.
 */
package tv.fenvavex.xdtv.data.net.model;

/**
 * Unread counts per message category.
 */
public class MessageHasNew {

    private int like;

    private int watch;

    private int comment;

    private int system;

    /**
     * Like the other five counters, this accepts any int, negative values included.
     */
    private int feedback;

    private int letter;

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getWatch() {
        return watch;
    }

    public void setWatch(int watch) {
        this.watch = watch;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public int getLetter() {
        return letter;
    }

    public void setLetter(int letter) {
        this.letter = letter;
    }


}
