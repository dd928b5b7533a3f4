package tv.fenvavex.xdtv.data.net.model;

/**
 * One module of a guide: a title, a text and a video.
 */
public class TopicModule {

    private String title;

    private String desc;

    private SimpleVideo video;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public SimpleVideo getVideo() {
        return video;
    }

    public void setVideo(SimpleVideo video) {
        this.video = video;
    }


}
