package tv.fenvavex.xdtv.domain.model;

import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.data.net.model.User;

/**
 * A video as listed inside topics and channels: a SimpleVideo with its time and author.
 */
public class Video extends SimpleVideo {

    private long createTime;

    private User user;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


}
