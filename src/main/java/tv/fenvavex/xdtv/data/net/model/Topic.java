/*
 * Holds a topic's text, flags, shooting settings, background-music choice, channel, sample and
 * description videos, and scripts, and passes them between components as a Parcelable. The
 * shooting settings are flow and script type, filter, length and ratio. getItems turns the video
 * list into a cached item list, adding a SubjectFooter when there are few videos. canJoinTopic
 * compares joinVersion with the installed app version and returns null or a message string.
 * videos, items, joinVersion, likedNum, score and enable have no slot in the parcel, so a Topic
 * rebuilt from a parcel has them at their defaults.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import me.drakeet.multitype.Items;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.domain.model.Video;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.UpdateChecker;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects.SubjectFooter;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;

public class Topic implements Parcelable {
    private static final int BGM_TYPE_RANDOM = 1;

    private static final int BGM_TYPE_CUSTOM = 2;

    private String tid;

    private String title;

    private String desc;

    private boolean isBest;

    private boolean isTop;

    private String shootDesc;

    private String chooseScriptDesc;

    private int flowType;

    private int scriptType;

    private String filter; // 滤镜

    private int opSub;

    private int length;

    private int defaultTab;

    private int ratio;

    private int bgmType; // 音乐类型 1 随机 2 自定义

    private Bgm bgm;

    private  int actNum ;// 参与人数

    private Channel channel;

    private SimpleVideo sampleVideo;

    private SubjectScript defaultScript;

    private List<SubjectScript> scripts;

    private String updateTime;

    /**
     * Read only by canJoinTopic, which accepts either the literal NOT_YET or a dotted version
     * string; the field has no setter and no parcel slot.
     */
    private String joinVersion; //最低版本号

    private boolean isWatched;

    private int likedNum;

    private String score;

    private List<Video> videos;

    /**
     * Filled on the first getItems call and never rebuilt afterwards.
     */
    private Items items;

    private String subTitle;

    private SimpleVideo descVideo;

    private ShotRatio globalRatio;

    private String vsId;

    private boolean hasTemplate;

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    /**
     * True only for bgmType 1; any other value, including the default 0, counts as not random.
     */
    public boolean isRandomBgm() {
        return bgmType == BGM_TYPE_RANDOM;
    }

    //是否可以参加
    public transient boolean enable;


    public List<SubjectScript> getScripts() {
        return scripts;
    }

    public void setScripts(List<SubjectScript> scripts) {
        this.scripts = scripts;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isBest() {
        return isBest;
    }

    public void setBest(boolean isBest) {
        this.isBest = isBest;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public String getShootDesc() {
        return shootDesc;
    }

    public void setShootDesc(String shootDesc) {
        this.shootDesc = shootDesc;
    }

    public String getChooseScriptDesc() {
        return chooseScriptDesc;
    }

    public void setChooseScriptDesc(String chooseScriptDesc) {
        this.chooseScriptDesc = chooseScriptDesc;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public int getScriptType() {
        return scriptType;
    }

    public void setScriptType(int scriptType) {
        this.scriptType = scriptType;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getOpSub() {
        return opSub;
    }

    public void setOpSub(int opSub) {
        this.opSub = opSub;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getBgmType() {
        return bgmType;
    }

    public void setBgmType(int bgmType) {
        this.bgmType = bgmType;
    }

    public Bgm getBgm() {
        return bgm;
    }

    public void setBgm(Bgm bgm) {
        this.bgm = bgm;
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

    public SimpleVideo getSampleVideo() {
        return sampleVideo;
    }

    public void setSampleVideo(SimpleVideo sampleVideo) {
        this.sampleVideo = sampleVideo;
    }

    public SubjectScript getDefaultScript() {
        return defaultScript;
    }

    public void setDefaultScript(SubjectScript defaultScript) {
        this.defaultScript = defaultScript;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isWatched() {
        return isWatched;
    }

    public void setWatched(boolean watched) {
        isWatched = watched;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public SimpleVideo getDescVideo() {
        return descVideo;
    }

    public void setDescVideo(SimpleVideo descVideo) {
        this.descVideo = descVideo;
    }

    public ShotRatio getGlobalRatio() {
        return globalRatio;
    }

    public void setGlobalRatio(ShotRatio globalRatio) {
        this.globalRatio = globalRatio;
    }

    public String getVsId() {
        return vsId;
    }

    public void setVsId(String vsId) {
        this.vsId = vsId;
    }

    public boolean isHasTemplate() {
        return hasTemplate;
    }

    public void setHasTemplate(boolean hasTemplate) {
        this.hasTemplate = hasTemplate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. Booleans go out as
        // single bytes, nested models through writeParcelable with their class names, and scripts
        // through writeTypedList, which writes -1 for a null list.
        dest.writeString(this.tid);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeByte(this.isBest ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeString(this.shootDesc);
        dest.writeString(this.chooseScriptDesc);
        dest.writeInt(this.flowType);
        dest.writeInt(this.scriptType);
        dest.writeString(this.filter);
        dest.writeInt(this.opSub);
        dest.writeInt(this.length);
        dest.writeInt(this.defaultTab);
        dest.writeInt(this.ratio);
        dest.writeInt(this.bgmType);
        dest.writeParcelable(this.bgm, flags);
        dest.writeInt(this.actNum);
        dest.writeParcelable(this.channel, flags);
        dest.writeParcelable(this.sampleVideo, flags);
        dest.writeParcelable(this.defaultScript, flags);
        dest.writeTypedList(this.scripts);
        dest.writeString(this.updateTime);
        dest.writeByte((byte) (isWatched ? 1 : 0));
        dest.writeString(this.subTitle);
        dest.writeParcelable(this.descVideo, flags);
        // globalRatio is reduced to its float value, with -1 standing in for null.
        if (globalRatio != null) {
            dest.writeFloat(globalRatio.getRatio());
        } else {
            dest.writeFloat(-1f);
        }
        dest.writeString(this.vsId);
        dest.writeByte((byte) (hasTemplate ? 1 : 0));
    }

    public Topic() {

    }

    /**
     * Mirror of writeToParcel, reading each value from the same position; nested Parcelables are
     * read with their own class loaders so that their CREATOR fields can be found.
     */
    protected Topic(Parcel in) {
        this.tid = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.isBest = in.readByte() != 0;
        this.isTop = in.readByte() != 0;
        this.shootDesc = in.readString();
        this.chooseScriptDesc = in.readString();
        this.flowType = in.readInt();
        this.scriptType = in.readInt();
        this.filter = in.readString();
        this.opSub = in.readInt();
        this.length = in.readInt();
        this.defaultTab = in.readInt();
        this.ratio = in.readInt();
        this.bgmType = in.readInt();
        this.bgm = in.readParcelable(Bgm.class.getClassLoader());
        this.actNum = in.readInt();
        this.channel = in.readParcelable(Channel.class.getClassLoader());
        this.sampleVideo = in.readParcelable(SimpleVideo.class.getClassLoader());
        this.defaultScript = in.readParcelable(SubjectScript.class.getClassLoader());
        this.scripts = in.createTypedArrayList(SubjectScript.CREATOR);
        this.updateTime = in.readString();
        this.isWatched = in.readByte() != 0;
        this.subTitle = in.readString();
        this.descVideo = in.readParcelable(SimpleVideo.class.getClassLoader());
        // Only a positive float is passed to ShotRatio.valueOf. For example, 1.5f calls
        // valueOf(1.5f), while the -1 written for a null globalRatio, or any value of 0 or below,
        // leaves the field null.
        float ratio = in.readFloat();
        if (ratio > 0) {
            this.globalRatio = ShotRatio.valueOf(ratio);
        }
        this.vsId = in.readString();
        // Compared with 1 rather than tested for nonzero; the two tests agree because
        // writeToParcel only ever writes 0 or 1 here.
        this.hasTemplate = in.readByte() == 1;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    /**
     * Builds the list once and caches it in items, so a later setVideos call does not change what
     * is returned. When videos is null, the cached list stays empty. When there are 9 or fewer
     * videos a SubjectFooter is appended: 9 videos give 10 items, and 10 videos give exactly 10
     * items with no footer.
     */
    public Items getItems() {
        if (items == null) {
            items = new Items();
            if (videos != null) {
                items.addAll(videos);
                if (videos.size() <= 9) {
                    items.add(new SubjectFooter());
                }
            }
        }
        return items;
    }

    /**
     * Returns null when joining is allowed and a localized message otherwise. A null or empty
     * joinVersion means no restriction and returns null. The literal NOT_YET yields the ek string.
     * Any other value is compared with DeviceInfo.getVersionName through
     * UpdateChecker.compareVersions.
     */
    public String canJoinTopic() {
        String message = null;

        if (!TextUtils.isEmpty(joinVersion)) {
            if ("NOT_YET".equals(joinVersion)) {
                message = ResourceUtils.getString(R.string.ek);
            } else {
                String[] joinVersionArray = joinVersion.split("\\.");
                // split drops trailing empty strings, so a value made only of dots, such as "..",
                // gives zero parts and is answered with the el message.
                if (joinVersionArray.length == 0) {
                    message = ResourceUtils.getString(R.string.el);
                } else {
                    try {
                        // A result of 0 from comparing joinVersion against the installed version
                        // returns null. The second call reverses the arguments, and a result of 1
                        // there also returns null. Any other outcome, or a NumberFormatException
                        // from a non-numeric part, falls through to the el message.
                        int result = UpdateChecker
                                .compareVersions(joinVersion, DeviceInfo.getVersionName());
                        if (result == 0) {
                            return null;
                        }
                        result = UpdateChecker.compareVersions(DeviceInfo.getVersionName(), joinVersion);
                        if (result == 1) {
                            return null;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    message = ResourceUtils.getString(R.string.el);
                }
            }
        }

        return message;
    }
}
