/*
 * Holds a script: title, shoot description, length, a SimpleVideo sample, poster sticker, a Bgm,
 * scene list, clip wrapper and shot list, plus vsId, videos, subTitle and videoNum. writeToParcel
 * and the Parcel constructor move only the first group, in one shared order. vsId, videos,
 * subTitle, videoNum and the cached videoList are not parceled, so an instance rebuilt from a
 * parcel has them null or 0. getItems turns videos into a cached untyped list on its first call.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.domain.model.Video;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;

public class VisibleScript implements Parcelable {

    private String thumb;

    private boolean lockLength;

    private String title;

    private String shootDesc;

    private long length;

    private SimpleVideo sampleVideo;

    private String posterSticker;

    private Bgm bgm;

    private List<VisibleScene> scenes;

    private ClipWrapper clipWrapper;

    private List<Shot> shots;

    private String vsId;

    private List<Video> videos;

    private String subTitle;

    private int videoNum;

    private List<Object> videoList;

    /**
     * The parcel order differs from the declaration order: thumb is eighth here but declared
     * first. Both lists come back as ArrayLists built through each element type's CREATOR, and a
     * list written as null reads back as null.
     */
    protected VisibleScript(Parcel in) {
        title = in.readString();
        shootDesc = in.readString();
        length = in.readLong();
        sampleVideo = in.readParcelable(SimpleVideo.class.getClassLoader());
        posterSticker = in.readString();
        bgm = in.readParcelable(Bgm.class.getClassLoader());
        lockLength = in.readByte() != 0;
        thumb = in.readString();
        scenes = in.createTypedArrayList(VisibleScene.CREATOR);
        clipWrapper = in.readParcelable(ClipWrapper.class.getClassLoader());
        shots = in.createTypedArrayList(Shot.CREATOR);
    }

    /**
     * True exactly when clipWrapper is set. clipWrapper is parceled, so the answer stays the same
     * after a parcel round trip.
     */
    public boolean hasVideo(){
        return clipWrapper != null;
    }

    public static final Creator<VisibleScript> CREATOR = new Creator<VisibleScript>() {
        @Override
        public VisibleScript createFromParcel(Parcel in) {
            return new VisibleScript(in);
        }

        @Override
        public VisibleScript[] newArray(int size) {
            return new VisibleScript[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShootDesc() {
        return shootDesc;
    }

    public void setShootDesc(String shootDesc) {
        this.shootDesc = shootDesc;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public SimpleVideo getSampleVideo() {
        return sampleVideo;
    }

    public void setSampleVideo(SimpleVideo sampleVideo) {
        this.sampleVideo = sampleVideo;
    }

    public String getPosterSticker() {
        return posterSticker;
    }

    public void setPosterSticker(String posterSticker) {
        this.posterSticker = posterSticker;
    }

    public Bgm getBgm() {
        return bgm;
    }

    public void setBgm(Bgm bgm) {
        this.bgm = bgm;
    }

    public boolean isLockLength() {
        return lockLength;
    }

    public void setLockLength(boolean lockLength) {
        this.lockLength = lockLength;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<VisibleScene> getScenes() {
        return scenes;
    }

    public void setScenes(List<VisibleScene> scenes) {
        this.scenes = scenes;
    }

    public ClipWrapper getClipWrapper() {
        return clipWrapper;
    }

    public void setClipWrapper(ClipWrapper clipWrapper) {
        this.clipWrapper = clipWrapper;
    }

    public List<Shot> getShots() {
        return shots;
    }

    public void setShots(List<Shot> shots) {
        this.shots = shots;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Reads and writes the vsId field; this value is not parceled.
     */
    public String getVsid() {
        return vsId;
    }

    public void setVsid(String vsid) {
        this.vsId = vsid;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    /**
     * Builds videoList on the first call and returns that same mutable list afterwards; if videos
     * is null, the list stays empty. videoList is never reset, so later setVideos calls don't
     * change it. Example: if videos holds 3 items, the first call returns a 3-item list, and after
     * setVideos with 5 items it still returns those 3.
     */
    public List<Object> getItems(){
        if (videoList == null) {
            videoList = new ArrayList<>();
            if (videos != null) {
                videoList.addAll(videos);
                int limit = 9;
                if (videos.size() > limit) {
                }
            }
        }

        return videoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor: title, shootDesc, length, sampleVideo,
        // posterSticker, bgm, lockLength, thumb, scenes, clipWrapper, shots.
        dest.writeString(title);
        dest.writeString(shootDesc);
        dest.writeLong(length);
        dest.writeParcelable(sampleVideo, flags);
        dest.writeString(posterSticker);
        dest.writeParcelable(bgm, flags);
        dest.writeByte((byte) (lockLength ? 1 : 0));
        dest.writeString(thumb);
        // writeTypedList writes each scene through VisibleScene.writeToParcel, so any change to
        // that class's parcel layout changes this parcel too.
        dest.writeTypedList(scenes);
        dest.writeParcelable(clipWrapper, flags);
        dest.writeTypedList(shots);
    }


}
