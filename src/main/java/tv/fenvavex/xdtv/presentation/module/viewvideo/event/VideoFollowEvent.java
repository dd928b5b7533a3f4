package tv.fenvavex.xdtv.presentation.module.viewvideo.event;

/**
 * Posted when a video's detail has loaded: names the video and its author, so the author page
 * beside the video knows whose profile to show.
 */
public class VideoFollowEvent {

    public final String vid;
    public final String uid;

    public VideoFollowEvent(String vid, String uid) {
        this.vid = vid;
        this.uid = uid;
    }
}
