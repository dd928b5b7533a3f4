/*
 * Wraps one editable clip that is made of one or more video pieces, and spreads each edit
 * (rotation, mirror, aspect ratio, loop, speed, scale, volume, filter) onto the pieces in
 * internalClipList. Durations are sums over the pieces, and the clip's end is its start plus its
 * play duration. setStart and setDuration change a piece's range only when the list holds exactly
 * one piece; otherwise setStart changes only the start field and setDuration does nothing. The
 * class can be cloned, compared and sent through a Parcel, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.filter.BitmapVideoFilter;
import tv.fenvavex.videocore.model.TimeRange;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

/**
 * Clip片段,包装
 */
public class ClipWrapper implements Parcelable {

    /**
     * Most methods iterate this list without a null check, so it must be set before they are
     * called.
     */
    public List<VideoWrapper> internalClipList;// 视频片段
    public long start;// 起始时间
    public Bitmap thumb;// 封面缩略图
    public String desc;//视频特效（滤镜）描述
    public boolean selected;// 是否已选中
    public String videoFilePath;//草稿箱视频本地路径
    public String filterId;//滤镜id
    public String thumbPath;
    public int previewRotateAngle;//view 的旋转角度 CW

    public ClipWrapper() {
    }

    /**
     * Builds a new list from clone() of each non-null entry instead of keeping the caller's list
     * or its objects; null entries are dropped.
     */
    public ClipWrapper(List<VideoWrapper> internalClipList) {
        this.internalClipList = new ArrayList<>();
        for (VideoWrapper videoWrapper : internalClipList) {
            if (videoWrapper != null) {
                this.internalClipList.add(videoWrapper.clone());
            }
        }
    }

    public List<VideoWrapper> getInternalClipList() {
        return internalClipList;
    }

    /**
     * Keeps the given list as it is, unlike the list constructor, which clones the entries and
     * drops nulls.
     */
    public void setInternalClipList(List<VideoWrapper> internalClipList) {
        this.internalClipList = internalClipList;
    }

    /**
     * 播放时长
     *
     * @return
     */
    public long getPlayDuration() {
        // Sums each piece's playDuration(); for example, pieces of 2000 and 3000 give 5000, and an
        // empty list gives 0.
        long duration = 0;
        for (VideoWrapper c : internalClipList) {
            duration += c.playDuration();
        }
        return duration;
    }


    /**
     * 实际时长
     *
     * @return
     */
    public long getRealDuration() {
        // Uses the same loop as getPlayDuration but sums duration() instead of playDuration().
        long duration = 0;
        for (VideoWrapper c : internalClipList) {
            duration += c.duration();
        }
        return duration;
    }

    /**
     * 更新旋转角度
     *
     * @param previewRotateAngle
     */
    public void updatePreviewRotateAngle(int previewRotateAngle) {
        this.previewRotateAngle = previewRotateAngle;
    }

    public int getPreviewRotateAngle() {
        return previewRotateAngle;
    }

    public void rotate(int rotation) {
        // Writes the same rotation into every piece, so getRotation can read it back from the
        // first piece alone.
        for (VideoWrapper wrapper : internalClipList) {
            wrapper.rotation = rotation;
        }
    }

    public void setMirror(int mirror) {
        for (VideoWrapper wrapper : internalClipList) {
            wrapper.mirror = mirror;
        }
    }

    public int getRotation() {
        // An empty list or a null first piece reports 0.
        if (CollectionUtils.isEmpty(internalClipList) ||
                internalClipList.get(0) == null) {
            return 0;
        }
        return internalClipList.get(0).rotation;
    }

    public void setDuration(long duration) {
        // The range is updated only for a single-piece clip, using the current start and the given
        // duration; with zero or several pieces the call does nothing.
        if (internalClipList == null || internalClipList.size() != 1) {
            return;
        }
        VideoWrapper clip = internalClipList.get(0);
        clip.updateClipRange(getStart(), duration);
    }

    public long getStart() {
        return start;
    }

    /**
     * 开始时间
     *
     * @param start
     */
    public void setStart(long start) {
        // The field is set before the range update so the piece gets the new start, and passing
        // the current play duration keeps its length.
        this.start = start;
        if (internalClipList == null || internalClipList.size() != 1) {
            return;
        }
        VideoWrapper clip = internalClipList.get(0);
        clip.updateClipRange(start, getPlayDuration());
    }

    /**
     * 仅设置开始时间
     *
     * @param start
     */
    public void setStartOnly(long start) {
        // Unlike setStart, this leaves the pieces' ranges untouched.
        this.start = start;
    }

    /**
     * 结束时间
     *
     * @return
     */
    public long getEnd() {
        // For example, a start of 1000 with pieces playing 2000 and 3000 gives an end of 6000.
        return getStart() + getPlayDuration();
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    /**
     * 更新视频区域
     *
     * @param ratio 视频范围
     */
    public void updateRatio(float ratio) {
        // Null pieces are skipped here and in the update methods below, unlike in rotate and
        // setMirror.
        for (VideoWrapper wrapper : internalClipList) {
            if (wrapper != null) {
                wrapper.aspectRatio = ratio;
            }
        }
    }

    /**
     * 更新循环
     *
     * @param loops        相对于realWrapper的循环
     * @param realWrapper  最终循环
     */
    public void updateLoop(TimeRange loops, int realWrapper) {
        // Every piece receives the same TimeRange instance, so a later change to that object
        // affects all of them.
        for (VideoWrapper wrapper : internalClipList) {
            if (wrapper != null) {
                wrapper.loopRange = loops;
                wrapper.loop = realWrapper;
            }
        }
    }

    /**
     * 更新播放速度
     *
     * @param range 相对于原始wrapper的范围
     * @param speed 播放速度
     */
    public void updateSpeed(TimeRange range, float speed) {
        // As in updateLoop, one shared TimeRange instance goes to every piece.
        for (VideoWrapper wrapper : internalClipList) {
            if (wrapper != null) {
                wrapper.speedRange = range;
                wrapper.speed = speed;
            }
        }
    }

    public void updateScale(float scale) {
        for (VideoWrapper wrapper : internalClipList) {
            if (wrapper != null) {
                wrapper.scale = scale;
            }
        }
    }

    public void updateVolume(float volume) {
        for (VideoWrapper wrapper : internalClipList) {
            if (wrapper != null) {
                wrapper.setOriginalVolume(volume);
            }
        }
    }

    public String getFilterId() {
        return filterId;
    }

    /**
     * 更新滤镜
     *
     * @param filterId
     */
    public void updateFilter(String filterId, Bitmap lutBitmap) {
        // filterId is stored even when the list is empty and no piece gets a filter.
        this.filterId = filterId;
        for (VideoWrapper wrapper : internalClipList) {
            if (wrapper != null) {
                // A LUT filter is used only for a present, unrecycled bitmap. Otherwise the piece
                // falls back to GlFilter.
                if (lutBitmap != null && !lutBitmap.isRecycled()) {
                    wrapper.filter = new BitmapVideoFilter(lutBitmap);
                } else {
                    wrapper.filter = new GlFilter();
                }
            }
        }
    }

    public float getOriginalVolume() {
        // Reads only the first piece, which updateVolume keeps equal to the rest; an empty list
        // throws IndexOutOfBoundsException.
        return internalClipList.get(0).getOriginalVolume();
    }

    @Override
    public ClipWrapper clone() {
        // Pieces are copied through clone(), while the thumb Bitmap is shared by reference with
        // the original.
        List<VideoWrapper> newList = new ArrayList<>();
        if (internalClipList != null) {
            for (VideoWrapper videoWrapper : internalClipList) {
                newList.add(videoWrapper.clone());
            }
        }
        ClipWrapper clipWrapper = new ClipWrapper(newList);
        clipWrapper.start = start;
        clipWrapper.thumb = thumb;
        clipWrapper.desc = desc;
        clipWrapper.selected = selected;
        clipWrapper.videoFilePath = videoFilePath;
        clipWrapper.filterId = filterId;
        return clipWrapper;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof ClipWrapper) {
            ClipWrapper other = (ClipWrapper) obj;
            // Two wrappers are equal when start, selected, piece list, thumb, desc, filterId and
            // videoFilePath all match, with null matching only null; hashCode uses the same
            // fields, so equal wrappers hash alike.
            return this.getStart() == other.getStart()
                    && this.isSelected() == other.isSelected()
                    && (this.getInternalClipList() != null ? this.getInternalClipList().equals(other.getInternalClipList()) : other.getInternalClipList() == null)
                    && (this.getThumb() != null ? this.getThumb().equals(other.getThumb()) : other.getThumb() == null)
                    && (this.getDesc() != null ? this.getDesc().equals(other.getDesc()) : other.getDesc() == null)
                    && (this.getFilterId() != null ? this.getFilterId().equals(other.getFilterId()) : other.getFilterId() == null)
                    && (this.getVideoFilePath() != null ? this.getVideoFilePath().equals(other.getVideoFilePath()) : other.getVideoFilePath() == null);

        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (getInternalClipList() != null ? getInternalClipList().hashCode() : 0);
        // Folds the 64-bit start into 32 bits by XOR-ing its high and low halves.
        result = 31 * result + (int) (getStart() ^ (getStart() >>> 32));
        result = 31 * result + (getThumb() != null ? getThumb().hashCode() : 0);
        result = 31 * result + (getDesc() != null ? getDesc().hashCode() : 0);
        result = 31 * result + (isSelected() ? 1 : 0);
        result = 31 * result + (getVideoFilePath() != null ? getVideoFilePath().hashCode() : 0);
        result = 31 * result + (getFilterId() != null ? getFilterId().hashCode() : 0);
        return result;
    }

    /**
     * Rebuilds wrappers through the protected Parcel constructor.
     */
    public static final Creator<ClipWrapper> CREATOR = new Creator<ClipWrapper>() {
        @Override
        public ClipWrapper createFromParcel(Parcel in) {
            return new ClipWrapper(in);
        }

        @Override
        public ClipWrapper[] newArray(int size) {
            return new ClipWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the reads in the Parcel constructor exactly, because a
        // Parcel is read back by position.
        parcel.writeList(internalClipList);
        parcel.writeLong(start);
        parcel.writeParcelable(thumb, flags);
        parcel.writeString(desc);
        // The boolean is written as byte 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte(selected ? (byte) 1 : (byte) 0);
        parcel.writeString(videoFilePath);
        parcel.writeString(filterId);
    }

    protected ClipWrapper(Parcel in) {
        internalClipList = new ArrayList<>();
        // Reads the pieces into a fresh list, using VideoWrapper's class loader so they can be
        // recreated.
        in.readList(internalClipList, VideoWrapper.class.getClassLoader());
        start = in.readLong();
        thumb = in.readParcelable(Bitmap.class.getClassLoader());
        desc = in.readString();
        selected = in.readByte() != 0;
        videoFilePath = in.readString();
        filterId = in.readString();
    }
}
