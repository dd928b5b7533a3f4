/*
 * Holds one letter as plain fields, each with a getter and a setter and no checks, so what is set
 * or parsed comes back unchanged. Unset strings read as null and unset numbers as 0. It has the
 * same fields as the feedback entry plus lid.
 */
package tv.fenvavex.xdtv.data.net.model;

/**
 * One private letter; type 1 is text, else a picture.
 */
public class LetterModel {

    private String lid;

    private String uid;

    private int type;

    private String content;

    private long time;

    private String score;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }


}
