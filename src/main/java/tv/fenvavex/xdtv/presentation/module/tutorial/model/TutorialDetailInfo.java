/*
 * Holds the view-ready form of a tutorial: header fields for the top section and a multitype Items
 * list of rows built by TutorialDetailTask. Each row type is a single-bit flag, so one row can
 * carry several types. isType tests for a flag by masking.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.model;

import android.support.annotation.IntDef;

import java.util.List;

import me.drakeet.multitype.Items;

import tv.fenvavex.xdtv.data.net.model.User;

public class TutorialDetailInfo {
    public TutorialHeadInfo headInfo;

    public Items tutorialSteps;

    @IntDef(flag = true,
            value = {
                    Type.ILLEGAL,
                    Type.RICH_TEXT,
                    Type.INDEX,
                    Type.TIPS,
                    Type.INTERACT,
                    Type.VIDEO,
                    Type.IMAGE
            })
    public static @interface Type {
        int ILLEGAL = 0x00;
        int RICH_TEXT = 0x01;
        int INDEX = 0x02;
        int TIPS = 0x10;
        int INTERACT = 0x20;
        int VIDEO = 0x08;
        int IMAGE = 0x04;
    }

    /**
     * True when the two values share any bit. For isType(0x12, TIPS), 0x12 & 0x10 = 0x10, so the
     * result is true. ILLEGAL (0) never matches anything.
     */
    public static boolean isType(@Type int type, @Type int clsType) {
        return (type & clsType) != 0;
    }

    public static class TutorialHeadInfo {
        public String title;
        public String details;
        public String subTitle;
        public String categoryName;
        public String cover;
        public int width, height;

        public int likeCount;
        public int commentCount;
        public int studyCount;
        public List<String> studyUsers;
        public String vid;
        public String txVid;

        public User user;
        public boolean isLiked;
    }

    public static class TutorialItem {
        public String content;
        public int idx;

        @Type
        public int type;

        public int width, height;
        public String vid;
        public String txVid;
    }

    public static class DividerHolder extends TutorialItem {
        /**
         * TutorialDetailTask sets this only on the divider after the final step.
         */
        public boolean isLast;
    }
}
