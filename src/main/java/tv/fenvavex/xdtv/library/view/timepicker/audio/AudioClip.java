/*
 * Holds one audio segment on a timeline: its start, length, offset into the source, volume, rate,
 * file path, insert and end times, and loop and lock flags. copy builds a new instance field by
 * field, and clone returns that copy. The result is a separate object, but its string fields point
 * to the same strings as the source.
 */
package tv.fenvavex.xdtv.library.view.timepicker.audio;

/**
 * @description: 音频数据实体
 */
public class AudioClip {
    // 唯一标识AudioClip
    public String id;
    // 起点时间即在音轨上的开始时间
    public long start;
    // 音频时长
    public long duration;
    // 音频的偏移量
    public long offset;
    // 音频的音量
    public float volume = 1.f;
    // 播放速率
    public float rate = 1.f;
    // 音频的路径
    public String mLocalPath;
    // 插入时间
    public long insertTime;
    // 音频的结束时间
    public long endTime;
    // 最大时长
    public long maxDuration = Long.MAX_VALUE;
    // 是否循环播放
    public boolean loop = false;
    // Fixed length: dragging moves the clip without resizing it (ChooseItem)
    public boolean locked = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Every field is copied one by one. A field added to the class must also be added here, or
     * copies will carry its default value instead.
     */
    public AudioClip copy() throws CloneNotSupportedException {
        AudioClip clip = new AudioClip();
        clip.start = this.start;
        clip.duration = this.duration;
        clip.maxDuration = this.maxDuration;
        clip.loop = this.loop;
        clip.locked = this.locked;
        clip.mLocalPath = this.mLocalPath;
        clip.offset = this.offset;
        clip.volume = this.volume;
        clip.rate = this.rate;
        clip.id = this.id;
        clip.insertTime = this.insertTime;
        clip.endTime = this.endTime;
        return clip;
    }
}
