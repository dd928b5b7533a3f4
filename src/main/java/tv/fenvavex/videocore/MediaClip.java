/*
 * Models a slice of a media file, starting at _startTime within it and lasting _duration, with
 * volume, a speed factor applied inside speedRange and loop repetitions of loopRange. Both ranges
 * use clip-relative time, and a null range stands for the whole clip. updateClipRange clamps the
 * slice against the media length and shifts the ranges with it. playDuration gives the played
 * length, and toOriginalPosition and toPlayPosition map times in both directions through
 * getScaledRanges.
 */
package tv.fenvavex.videocore;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.model.TimeRange;

public class MediaClip {
    /**
     * Clip的类型
     */
    public ClipKind _type = ClipKind.NONE;

    /**
     * 媒体文件Extractor
     */
    public AssetExtractor _extractor;

    /**
     * 播放媒体文件的总时长
     */
    private long mediaDuration = 0;

    /**
     * 媒体文件过音量
     */
    public float volume = 1;

    /**
     * 变速区间
     */
    public TimeRange speedRange = null;

    /**
     * 播放速度
     */
    public float speed = 1;

    /**
     * 循环区间
     */
    public TimeRange loopRange = null;

    /**
     * 循环次数
     */
    public int loop = 1;

    /**
     * 起始时间
     */
    public long _startTime = 0;

    /**
     * 总时长
     */
    public long _duration = 0;

    /**
     * 音频切入效果
     */
    private TrackInfo fadeInVolumeTransition;

    /**
     * 音频切出效果
     */
    private TrackInfo fadeOutVolumeTransition;

    public MediaClip() {

    }

    /**
     * A negative offset becomes 0 and a negative duration means the whole media, so
     * ClipGroupItem(data) passing -1, -1 covers the full file; mediaDuration is set first because
     * updateClipRange clamps against it.
     */
    public MediaClip(AssetExtractor data, long offset, long duration) {
        _extractor = data;
        if (data != null) {
            mediaDuration = data.getDuration();
        }
        updateClipRange(offset >= 0 ? offset : 0, duration >= 0 ? duration : mediaDuration);
    }

    public AssetExtractor extractor() {
        return _extractor;
    }

    public AssetExtractor extractor(MediaType mediaType) {
        return _extractor;
    }

    public ClipKind type() {
        return _type;
    }

    /**
     * Adds the speed effect, duration*(1/speed - 1), plus (loop - 1) extra loop lengths, each
     * stretched by the speed effect over its overlap with speedRange. Example: _duration 10000,
     * both ranges null, speed 2, loop 3 gives -5000 + 2*5000 + 10000 = 15000.
     */
    public long playDuration() {
        long speedRangeStartTime = 0;
        long speedRangeDuration = _duration;

        if (speedRange != null) {
            speedRangeStartTime = speedRange.getStart();
            speedRangeDuration = speedRange.duration();
        }

        long speedEffectExtraTime = (long) (speedRangeDuration * (1.0f / speed - 1));

        if (loop > 1) {
            long loopStartTime = 0;
            long loopDuration = _duration;
            if (loopRange != null) {
                loopStartTime = loopRange.getStart();
                loopDuration = loopRange.duration();
            }

            long effectRangeStartTime = Math.max(speedRangeStartTime, loopStartTime);
            long effectRangeEndTime = Math.min(speedRangeStartTime + speedRangeDuration, loopStartTime + loopDuration);
            if (effectRangeEndTime > effectRangeStartTime) {
                loopDuration += (effectRangeEndTime - effectRangeStartTime) * (1.0f / speed - 1);
            }

            speedEffectExtraTime += (loop - 1) * loopDuration;
        }

        return speedEffectExtraTime + _duration;
    }

    /**
     * 获取音频/视频的总时长
     */
    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setFadeInVolumeTransition(TrackInfo fadeInVolumeTransition) {
        this.fadeInVolumeTransition = fadeInVolumeTransition;
    }

    public void setFadeOutVolumeTransition(TrackInfo fadeOutVolumeTransition) {
        this.fadeOutVolumeTransition = fadeOutVolumeTransition;
    }

    public TrackInfo getFadeInVolumeTransition() {
        return fadeInVolumeTransition;
    }

    public TrackInfo getFadeOutVolumeTransition() {
        return fadeOutVolumeTransition;
    }

    /**
     * Never returns null: an unset range becomes a new range over the whole clip, as in
     * getLoopRange.
     */
    public TimeRange getSpeedRange() {
        return speedRange != null ? speedRange : new TimeRange(0, this._duration);
    }

    public void setSpeedRange(TimeRange range) {
        speedRange = range;
    }

    public TimeRange getLoopRange() {
        return loopRange != null ? loopRange : new TimeRange(0, this._duration);
    }

    /**
     * Start and length are clamped separately, e.g. (-100, 20000) on a 10000 clip becomes (0,
     * 10000).
     */
    public void setLoopRange(TimeRange range) {
        if (range == null) {
            this.loopRange = null;
        } else {
            long start = range.getStart();
            long duration = range.duration();
            if (start < 0) {
                start = 0;
            }
            if (duration > this._duration) {
                duration = this._duration;
            }
            this.loopRange = new TimeRange(start, duration);
        }
    }

    public long startTime() {
        return _startTime;
    }

    public long duration() {
        return _duration;
    }

    public TimeRange extractorTimeRange() {
        return new TimeRange(_startTime, _duration);
    }

    /**
     *
     * @param offset   每次播放的起始播放位置
     * @param duration 每次播放的时长
     */
    public void updateClipRange(long offset, long duration) {
        // A negative offset shortens the slice by the same amount: offset -200 with duration 1000
        // becomes offset 0 with duration 800.
        if (offset < 0) {
            duration += offset;
            offset = 0;
        }

        if (duration < 0)
            duration = 0;

        // A slice running past the media end is slid back: media 5000, offset 4000, duration 2000
        // gives offset 3000. A duration longer than the media drives the offset negative, and the
        // next check resets it to 0 without shortening the duration.
        if (mediaDuration > 0 && duration > (mediaDuration - offset)) {
            offset = mediaDuration - duration;
        }

        if (offset < 0)
            offset = 0;

        // The ranges are shifted before _startTime is overwritten, because updateRange reads the
        // old start.
        if (loopRange != null)
            loopRange = updateRange(loopRange, offset, duration);

        if (speedRange != null)
            speedRange = updateRange(speedRange, offset, duration);

        _duration = duration;
        _startTime = offset;
    }

    /**
     * Keeps a range on the same media position when the slice start moves: range start 3000 with
     * old _startTime 1000 and new offset 2000 becomes 2000. The range is then cut to fit the new
     * duration, possibly down to length 0.
     */
    private TimeRange updateRange(TimeRange range, long offset, long duration) {
        long loopStartTime = range.getStart();
        long loopDuration = range.duration();

        loopStartTime = loopStartTime - offset + _startTime;
        if (loopStartTime < 0)
            loopStartTime = 0;

        if (loopStartTime + loopDuration > duration) {
            loopDuration = Math.max(duration - loopStartTime, 0);
        }

        return new TimeRange(loopStartTime, loopDuration);
    }

    /**
     * Overloads rather than overrides Object.equals; the extractor is compared by identity and the
     * ranges with sameAs.
     */
    public boolean equals(MediaClip clip) {
        if (this == clip) return true;
        return !(clip == null || _type != clip._type
                || _extractor != clip._extractor
                || speed != clip.speed
                || _startTime != clip._startTime
                || _duration != clip._duration
                || volume != clip.volume
                || loop != clip.loop
                || !(loopRange == null ? clip.loopRange == null : loopRange.sameAs(clip.loopRange))
                || !(speedRange == null ? clip.speedRange == null : speedRange.sameAs(clip.speedRange)));
    }

    /**
     * 从播放项播放时间转换成item区间原始时间
     */
    public long toOriginalPosition(long playerTime) {
        // First undoes speed: a scaled range plays for duration/speed, so a time inside it maps to
        // start + (time - start)*speed, and a time after it gains the difference between source
        // and played length. Example: speed 2, range (0, 10000), time 3000 becomes 6000.
        float gradient = 1.0f / speed;
        TimeRange[] mapRanges = getScaledRanges();
        for (TimeRange mapRange : mapRanges) {
            if (mapRange.getStart() > playerTime)  //小于片段开始时间，说明在两段之间
                break;
            long lengthInRange = (long) (mapRange.duration() * gradient);
            if (mapRange.getStart() + lengthInRange > playerTime) { //在这段区间中
                playerTime += (long) ((mapRange.getStart() - playerTime) * (1 - speed));
                break;
            }
            playerTime += mapRange.duration() - lengthInRange;
        }

        // Then folds the repeats: times past the repeated section shift back by (loop - 1) loop
        // lengths, and times inside it wrap into loopRange. Example at speed 1: loopRange (1000,
        // 2000), loop 3, time 4500 gives 3500, reduced to 1500, plus 1000, so 2500.
        TimeRange loopRange = getLoopRange();
        if (playerTime > loopRange.getStart()) {
            long durationToSubtract = loopRange.duration() * Math.max(loop - 1, 0);
            if (playerTime >= loopRange.getEnd() + durationToSubtract) {
                playerTime -= durationToSubtract;
            } else {
                playerTime = playerTime - loopRange.getStart();
                while (playerTime > loopRange.duration())
                    playerTime -= loopRange.duration();
                playerTime += loopRange.getStart();
            }
        }

        return playerTime;
    }

    /**
     * Inverse mapping: a time after the loop end is pushed past the repeats, then each covered
     * part of a scaled range adds (1/speed - 1) times its length. Example: speed 2, no ranges,
     * time 6000 becomes 3000.
     */
    public long toPlayPosition(long nativeTime) {
        TimeRange loopRange = getLoopRange();

        if (nativeTime > loopRange.getEnd())
            nativeTime += loopRange.duration() * Math.max(loop - 1, 0);

        TimeRange[] mapRanges = getScaledRanges();
        long durationToAdd = 0;
        for (TimeRange mapRange : mapRanges) {
            if (mapRange.getStart() > nativeTime)  //小于片段开始时间，说明在两段之间
                break;
            if (mapRange.getEnd() >= nativeTime) { //在这段区间中
                durationToAdd += nativeTime - mapRange.getStart();
                break;
            }
            durationToAdd += mapRange.duration();
        }
        nativeTime += durationToAdd * (1.0f / speed - 1);
        return nativeTime;
    }

    /**
     * Expresses speedRange on the loop-expanded timeline. It stays one range when looping is off,
     * the loop is empty or the speed range ends before the loop. It is shifted by the repeats when
     * it starts after the loop, and lengthened by them when it holds the whole loop; otherwise
     * loop pieces are built.
     */
    TimeRange[] getScaledRanges() {
        TimeRange speRange = getSpeedRange();
        TimeRange localLoopRange = getLoopRange();
        TimeRange[] mapRanges;
        int originCount = 1;
        if (loop <= 1 || speRange.getEnd() < localLoopRange.getStart() || localLoopRange.duration() == 0) {
            mapRanges = new TimeRange[originCount];
            mapRanges[0] = speRange;
            return mapRanges;
        }

        long durationToAdd = localLoopRange.duration() * Math.max(loop - 1, 0);
        if (speRange.getStart() > localLoopRange.getEnd()) {
            originCount = 1;
            mapRanges = new TimeRange[originCount];
            mapRanges[0] = new TimeRange(speRange.getStart() + durationToAdd, speRange.duration());
        } else {
            long calculateStart = Math.max(speRange.getStart(), localLoopRange.getStart());
            long calcEnd = Math.min(speRange.getEnd(), localLoopRange.getEnd());
            TimeRange loopRangeInSpeedRange = new TimeRange(calculateStart, calcEnd - calculateStart);
            if (loopRangeInSpeedRange.duration() == localLoopRange.duration()) {
                originCount = 1;
                mapRanges = new TimeRange[originCount];
                mapRanges[0] = new TimeRange(speRange.getStart(), speRange.duration() + durationToAdd);
            } else {
                originCount = loop;
                mapRanges = new TimeRange[originCount];
                // Speed range inside the loop: one copy per repeat, e.g. loop (0, 4000), speed
                // (1000, 2000), loop 3 gives starts 1000, 5000 and 9000.
                if (loopRangeInSpeedRange.duration() == speRange.duration()) {
                    for (int i = 0; i < originCount; i++) {
                        calculateStart = speRange.getStart() + localLoopRange.duration() * i;
                        mapRanges[i] = new TimeRange(calculateStart, speRange.duration());
                    }
                } else if (localLoopRange.getStart() > speRange.getStart()) {
                    mapRanges[0] = new TimeRange(speRange.getStart(), speRange.duration());
                    for (int i = 1; i < originCount; i++) {
                        calculateStart = localLoopRange.getStart() + localLoopRange.duration() * i;
                        mapRanges[i] = new TimeRange(calculateStart, loopRangeInSpeedRange.duration());
                    }
                } else {
                    // Speed range starts inside the loop and ends after it: overlap pieces for the
                    // first loop - 1 repeats, then the whole range shifted past all repeats.
                    for (int i = 1; i < originCount; i++) {
                        calculateStart = speRange.getStart() + localLoopRange.duration() * (i - 1);
                        mapRanges[i - 1] = new TimeRange(calculateStart, loopRangeInSpeedRange.duration());
                    }
                    calculateStart = speRange.getStart() + durationToAdd;
                    mapRanges[originCount - 1] = new TimeRange(calculateStart, speRange.duration());
                }
            }
        }
        return mapRanges;
    }

    /**
     * The argument type of extractor(MediaType), which returns _extractor for either value.
     */
    public enum MediaType {
        Video, Audio
    }
}
