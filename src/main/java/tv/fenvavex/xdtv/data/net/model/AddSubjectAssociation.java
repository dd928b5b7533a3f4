/*
 * One suggestion shown while a subject title is being typed: its id, title, actNum count and the
 * Channel it belongs to. It only gets and sets fields, and channel may be null when not set.
 */
package tv.fenvavex.xdtv.data.net.model;

/**
 * A subject suggested while typing a new subject title.
 */
public class AddSubjectAssociation {

    private String tid;

    private String title;

    private int actNum;

    private Channel channel;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getActNum() {
        return actNum;
    }

    public void setActNum(int actNum) {
        this.actNum = actNum;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }


}
