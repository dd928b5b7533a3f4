/*
 * Lays shots end to end and indexes them by id. Each shot's start is the sum of the durations
 * before it, and totalDuration is the sum of all of them.
 */
package tv.fenvavex.xdtv.presentation.module.edit.timeline;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;

public class ShotTimeline {

    /**
     * 视频片段在整个视频中开始时间
     * shotId, shotStart
     */
    public HashMap<String, Long> shotStartTimes;

    /**
     * 所有视频片段的时间长度
     * shotId, duration
     */
    public HashMap<String, Long> shotDurations;

    /**
     * 所有视频片段的Id
     */
    public List<String> shotIdList;

    /**
     * 当前选择的分镜的片段开始值
     */
    public long selectedClipStart = 0;

    /**
     * 整个时间轴的时间总长度
     */
    public long totalDuration = 0;

    public ShotTimeline(List<Shot> shots, String selectedShotId) {
        this.shotStartTimes = new HashMap<>();
        this.shotDurations = new HashMap<>();
        this.shotIdList = new ArrayList<>();
        buildIndex(shots, selectedShotId);
    }

    /**
     * 生成索引
     */
    private void buildIndex(List<Shot> shots, String selectedShotId) {
        // For example, durations 2, 3 and 4 give starts 0, 2 and 5 and a total of 9. A repeated id
        // overwrites its map entries but appears twice in shotIdList. selectedClipStart takes the
        // matching clip's own start, from the last match, and stays 0 when nothing matches.
        for (Shot shot : shots) {
            long startTime = this.totalDuration;
            long duration = shot.getDuration();
            this.shotIdList.add(shot.getId());
            this.shotStartTimes.put(shot.getId(), startTime);
            this.shotDurations.put(shot.getId(), duration);
            this.totalDuration += duration;

            if (TextUtils.equals(shot.getId(), selectedShotId)) {
                this.selectedClipStart = shot.getClip().getStart();
            }
        }
    }
}
