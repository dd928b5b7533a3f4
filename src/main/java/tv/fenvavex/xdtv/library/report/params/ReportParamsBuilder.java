/*
 * Builds the String-to-String parameter maps that identify a video, its owner or a course for a
 * report, choosing the fields by callType. Every path returns a new HashMap, and a null model or
 * an unmatched callType gives an empty one, so callers can add to the result freely.
 */
package tv.fenvavex.xdtv.library.report.params;

import java.util.HashMap;
import java.util.Map;

import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.data.net.model.TopicModule;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.domain.model.Video;
import tv.fenvavex.xdtv.library.course.model.CourseItem;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;

public class ReportParamsBuilder {

    /**
     * video_id and mvideo_id both come from vid. For example, vid "v1" and tuId "t9" give
     * {video_id=v1, mvideo_id=v1, course_id=t9}, and owner_id is added only when the course has a
     * user.
     */
    public static Map<String, String> buildCourseParams(CourseItem courseItem) {
        Map<String, String> params = null;
        if (null == courseItem) {
            params = new HashMap<>();
        } else {
            params = new HashMap<>();
            params.put("video_id", StringUtils.getNonNullString(courseItem.vid));
            params.put("mvideo_id", StringUtils.getNonNullString(courseItem.vid));
            if (null != courseItem.user) {
                params.put("owner_id", courseItem.user.getUid());
            }
            params.put("course_id", StringUtils.getNonNullString(courseItem.tuId));
        }
        return params;
    }

    // 按 callType 填充不同的参数，未匹配的类型返回空 map
    public static Map<String, String> buildVideoDetailParams(int callType, VideoDetail data) {
        Map<String, String> params;
        if (null == data) {
            params = new HashMap<>();
        } else {
            // Call types 2 and 6 fill the same three keys, while type 8 fills only owner_id. For
            // example, callType 8 with owner id "u1" gives {owner_id=u1}.
            switch (callType) {
                case 2:
                        params = new HashMap<>();
                        params.put("video_id", data.get_video_id());
                        params.put("mvideo_id", data.get_mvideo_id());
                        params.put("owner_id", data.get_owner_id());
                    break;
                case 6:
                        params = new HashMap<>();
                        params.put("video_id", data.get_video_id());
                        params.put("mvideo_id", data.get_mvideo_id());
                        params.put("owner_id", data.get_owner_id());
                    break;
                case 8:
                        params = new HashMap<>();
                        params.put("owner_id", data.get_owner_id());
                    break;
                default:
                    params = new HashMap<>();
                    break;
            }
        }
        return params;
    }

    /**
     * Call type 6 uses txVid when it is non-null and non-empty and vid otherwise, so txVid "" with
     * vid "v7" gives video_id=v7. Types 6 and 8 call data.getUser().getUid(), so the card's user
     * must be non-null for them.
     */
    public static Map<String, String> buildCardParams(int callType, CardItemModel data) {
        Map<String, String> params;
        if (null == data) {
            params = new HashMap<>();
        } else {
            switch (callType) {
                case 6:
                    params = new HashMap<>();
                    params.put("video_id", (null != data.getTxVid() && !data.getTxVid().isEmpty()) ? data.getTxVid() : data.getVid());
                    params.put("owner_id",data.getUser().getUid());
                    break;
                case 8:
                    params = new HashMap<>();
                    params.put("owner_id", data.getUser().getUid());
                    break;
                default:
                    params = new HashMap<>();
                    break;
            }
        }

        return params;
    }

    /**
     * Only call type 8 adds an entry: owner_id, taken from the follow item's own uid.
     */
    public static Map<String, String> buildFollowParams(int callType, FansAndFollow data) {
        Map<String, String> params = null;
        if (null == data) {
            params = new HashMap<>();
        } else {
            switch (callType) {
                case 8:
                    params = new HashMap<>();
                    params.put("owner_id",data.getUid());
                    break;
                default:
                    params = new HashMap<>();
                    break;
            }
        }

        return params;
    }

    /**
     * For call type 2, video_id is set to an empty string and the vid goes to mvideo_id. A missing
     * user gives an empty owner_id instead of an exception.
     */
    public static Map<String, String> buildVideoParams(int callType, Video data) {
        Map<String, String> params;
        if (null == data) {
            params = new HashMap<>();
        } else {
            switch (callType) {
                case 2:
                    params = new HashMap<>();

                    String uid = data.getUser() != null ? data.getUser().getUid() : "";
                    params.put("video_id", "");
                    params.put("mvideo_id", data.getVid());
                    params.put("owner_id", uid);
                    break;
                default:
                    params = new HashMap<>();
                    break;
            }
        }
        return params;
    }

    /**
     * Call type 2 reads both ids from data.getVideo(), which must be non-null. Here owner_id is
     * the video's uid, not a user object's.
     */
    public static Map<String, String> buildTopicParams(int callType, TopicModule data) {
        Map<String, String> map = null;
        if (null == data) {
            map = new HashMap<>();
        } else {
            switch (callType) {
                case 2:
                    map = new HashMap<>();
                    map.put("video_id", "");
                    map.put("mvideo_id", data.getVideo().getVid());
                    map.put("owner_id", data.getVideo().getUid());
                    break;
                default:
                    map = new HashMap<>();
                    break;
            }
        }
        return map;
    }

    /**
     * txVid is copied to video_id and vid to mvideo_id as they are, so null fields become null map
     * values. headInfo.user must be non-null.
     */
    public static Map<String, String> buildTutorialParams(TutorialDetailInfo.TutorialHeadInfo headInfo) {
        Map<String, String> params = null;
        if (null == headInfo) {
            params = new HashMap<>();
        } else {
            params = new HashMap<>();
            params.put("video_id", headInfo.txVid);
            params.put("mvideo_id", headInfo.vid);
            params.put("owner_id", headInfo.user.getUid());
        }
        return params;
    }
}
