/*
 * Fetches a tutorial by id and reshapes it into TutorialDetailInfo for the detail screen.
 * buildUseCaseObservable requests the raw Tutorial from ApiManager and maps it through flatMap.
 * flatMap copies the header fields and flattens the nested steps into one ordered row list, using
 * getType and getContent. The nested Tutorial, TutorialStep and StepDetail classes are the raw
 * model and are Parcelable. Each one reads its fields back in the order it writes them.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.List;

import me.drakeet.multitype.Items;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.User;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;

public class TutorialDetailTask extends UseCase<TutorialDetailInfo, String> {

    @Override
    public Observable<TutorialDetailInfo> buildUseCaseObservable(String tutorialId) {
        return ApiManager.getInstance()
                .getTutorialDetail(tutorialId)
                .map(this::flatMap);
    }

    /**
     * Header fields are copied one to one, with renames such as like to likeCount and number to
     * studyCount. The row list then holds, for each step in order, one INDEX row, zero or more
     * content rows and one divider. For example, a "step" with two details followed by a "tips"
     * step yields: index 1, detail, detail, divider, index 2 typed TIPS|INDEX, a RICH_TEXT row,
     * and a final divider with isLast true.
     */
    private TutorialDetailInfo flatMap(Tutorial tutorial) {
        if (tutorial == null) return null;
        TutorialDetailInfo detailInfo = new TutorialDetailInfo();
        TutorialDetailInfo.TutorialHeadInfo headerInfo = new TutorialDetailInfo.TutorialHeadInfo();
        headerInfo.title = tutorial.title;
        headerInfo.details = tutorial.details;
        headerInfo.subTitle = tutorial.subtitle;
        headerInfo.categoryName = tutorial.categoryName;
        headerInfo.cover = tutorial.cover;
        headerInfo.width = tutorial.coverWidth;
        headerInfo.height = tutorial.coverHeight;
        headerInfo.likeCount = tutorial.like;
        headerInfo.commentCount = tutorial.comment;
        headerInfo.studyCount = tutorial.number;
        // The avatar list is assigned, not copied, so the header and the raw model share it.
        headerInfo.studyUsers = tutorial.avatars;
        headerInfo.vid = tutorial.vid;
        headerInfo.txVid = tutorial.txVid;
        headerInfo.user = tutorial.user;
        headerInfo.isLiked = tutorial.isLiked;
        detailInfo.headInfo = headerInfo;

        Items rows = new Items();

        // One-based step counter. Every row built for a step carries the same idx, and the INDEX
        // row shows it as the step number.
        int step = 0;
        List<Tutorial.TutorialStep> tutorialSteps = tutorial.steps;
        // A null or empty step list leaves the rows empty but still returns the header info.
        if (!CollectionUtils.isEmpty(tutorialSteps)) {
            for (Tutorial.TutorialStep tutorialStep : tutorialSteps) {
                TutorialDetailInfo.TutorialItem indexItem = new TutorialDetailInfo.TutorialItem();
                indexItem.idx = ++step;
                indexItem.content = tutorialStep.title;
                // Starts as plain INDEX. The tips and intact branches below OR in a TIPS or
                // INTERACT bit after adding their rows, and IndexItemViewBinder checks that bit to
                // show an icon instead of a number. Because rows holds this same object, the later
                // change still takes effect.
                indexItem.type = TutorialDetailInfo.Type.INDEX;
                rows.add(indexItem);
                // Only a "step" step with details expands into detail rows. A "step" with no
                // details, or any other type string, adds nothing between its index row and its
                // divider.
                if (TextUtils.equals(tutorialStep.type, "step") && !CollectionUtils.isEmpty(tutorialStep.details)) {
                    for (Tutorial.StepDetail stepDetail : tutorialStep.details) {
                        TutorialDetailInfo.TutorialItem tutorialItem = new TutorialDetailInfo.TutorialItem();
                        tutorialItem.idx = step;
                        // getType maps the detail's type string to a flag. getContent picks the
                        // field that type uses, so a "pic" row carries its url and a "video" row
                        // carries its thumb.
                        tutorialItem.type = getType(stepDetail.type);
                        tutorialItem.content = getContent(stepDetail);
                        tutorialItem.vid = stepDetail.vid;
                        tutorialItem.txVid = stepDetail.txVid;
                        // Sizes are kept only for images; other rows stay at 0, so the image
                        // binder's ratio check skips them.
                        if (TutorialDetailInfo.isType(tutorialItem.type,TutorialDetailInfo.Type.IMAGE)) {
                            tutorialItem.width = stepDetail.width;
                            tutorialItem.height = stepDetail.height;
                        }
                        rows.add(tutorialItem);
                    }
                } else if (TextUtils.equals(tutorialStep.type, "tips")) {
                    TutorialDetailInfo.TutorialItem tipsItem = new TutorialDetailInfo.TutorialItem();
                    tipsItem.idx = step;
                    // The tip body becomes a rich-text row taken from the step's own content, not
                    // from its details.
                    tipsItem.type = TutorialDetailInfo.Type.RICH_TEXT;
                    tipsItem.content = tutorialStep.content;
                    rows.add(tipsItem);
                    indexItem.type = TutorialDetailInfo.Type.TIPS | indexItem.type;
                } else if (TextUtils.equals(tutorialStep.type, "intact")) {
                    TutorialDetailInfo.TutorialItem intactItem = new TutorialDetailInfo.TutorialItem();
                    intactItem.idx = step;
                    intactItem.type = TutorialDetailInfo.Type.INTERACT;
                    intactItem.vid = tutorialStep.vid;
                    intactItem.txVid = tutorialStep.txVid;
                    // TutorialStep has no thumb field, so this row shows the tutorial-level thumb
                    // while carrying the step's vid and txVid.
                    intactItem.content = tutorial.thumb;
                    rows.add(intactItem);
                    indexItem.type = TutorialDetailInfo.Type.INTERACT | indexItem.type;
                }

                TutorialDetailInfo.DividerHolder holder = new TutorialDetailInfo.DividerHolder();
                // step was already incremented, so it equals the list size only on the last
                // iteration; with three steps, isLast is false, false, true.
                holder.isLast = (step == CollectionUtils.size(tutorialSteps));
                holder.idx = step;
                rows.add(holder);
            }
        }

        detailInfo.tutorialSteps = rows;

        return detailInfo;
    }

    /**
     * Maps a detail's type to the field that holds its display value: text and tips use content,
     * pic uses url, and video and intact use thumb. A null detail or an unrecognised type gives
     * the empty string.
     */
    private String getContent(Tutorial.StepDetail detail) {
        String content = "";
        if (detail != null)
            switch (detail.type) {
                case "text":
                case "tips":
                    content = detail.content;
                    break;
                case "pic":
                    content = detail.url;
                    break;
                case "video":
                case "intact":
                    content = detail.thumb;
                    break;
            }
        return content;
    }

    /**
     * Translates a raw type string into a Type flag. Any string not listed stays 0, which is
     * ILLEGAL and matches no flag in isType.
     */
    private int getType(String type) {
        int finalType = 0;
        switch (type) {
            case "text":
                finalType = TutorialDetailInfo.Type.RICH_TEXT;
                break;
            case "pic":
                finalType = TutorialDetailInfo.Type.IMAGE;
                break;
            case "video":
                finalType = TutorialDetailInfo.Type.VIDEO;
                break;
            case "tips":
                finalType = TutorialDetailInfo.Type.TIPS;
                break;
            case "intact":
                finalType = TutorialDetailInfo.Type.INTERACT;
                break;
        }
        return finalType;
    }

    /**
     * 教程的一些描述，用于显示在教程详情中。
     */
    public static class Tutorial implements Parcelable {
        public String vid;
        public String txVid;
        public String title;
        public String categoryName;
        public String details;
        public String cover;
        public String thumb;
        public String subtitle;
        public int like;
        public int comment;
        public int coverWidth;
        public int coverHeight;
        public int number;
        public boolean isLiked;
        public List<TutorialStep> steps;
        public List<String> avatars;
        public User user;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in a fixed order that differs from the declaration order. The Parcel
         * constructor must read them in exactly this order, so adding or moving a field means
         * changing both places together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.details);
            dest.writeString(this.subtitle);
            dest.writeString(this.categoryName);
            dest.writeInt(this.number);
            dest.writeStringList(this.avatars);
            dest.writeString(this.cover);
            dest.writeInt(this.coverHeight);
            dest.writeInt(this.coverWidth);
            dest.writeInt(this.like);
            dest.writeInt(this.comment);
            dest.writeString(this.vid);
            dest.writeString(this.txVid);
            dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
            dest.writeString(this.thumb);
            // The user is written as a nested Parcelable and read back with User's class loader.
            // The steps are written as a typed list and restored through TutorialStep.CREATOR.
            dest.writeParcelable(this.user, flags);
            dest.writeTypedList(this.steps);
        }

        public Tutorial() {
        }

        protected Tutorial(Parcel in) {
            this.title = in.readString();
            this.details = in.readString();
            this.subtitle = in.readString();
            this.categoryName = in.readString();
            this.number = in.readInt();
            this.avatars = in.createStringArrayList();
            this.cover = in.readString();
            this.coverHeight = in.readInt();
            this.coverWidth = in.readInt();
            this.like = in.readInt();
            this.comment = in.readInt();
            this.vid = in.readString();
            this.txVid = in.readString();
            this.isLiked = in.readByte() != 0;
            this.thumb = in.readString();
            this.user = in.readParcelable(User.class.getClassLoader());
            this.steps = in.createTypedArrayList(TutorialStep.CREATOR);
        }

        public static final Creator<Tutorial> CREATOR = new Creator<Tutorial>() {
            @Override
            public Tutorial createFromParcel(Parcel source) {
                return new Tutorial(source);
            }

            @Override
            public Tutorial[] newArray(int size) {
                return new Tutorial[size];
            }
        };

        /**
         * One step of the raw tutorial. Its type selects how flatMap treats it: "step" uses
         * details, "tips" uses content, and "intact" uses vid and txVid. Its title becomes the
         * index row text.
         */
        static class TutorialStep implements Parcelable {
            public String title;
            public String type;
            public List<StepDetail> details;
            public String content;
            public String vid;
            public String txVid;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.title);
                dest.writeString(this.type);
                // Details are nested in the parcel and restored through StepDetail.CREATOR, at the
                // same position where they were written.
                dest.writeTypedList(this.details);
                dest.writeString(this.content);
                dest.writeString(this.vid);
                dest.writeString(this.txVid);
            }

            public TutorialStep() {
            }

            protected TutorialStep(Parcel in) {
                this.title = in.readString();
                this.type = in.readString();
                this.details = in.createTypedArrayList(StepDetail.CREATOR);
                this.content = in.readString();
                this.vid = in.readString();
                this.txVid = in.readString();
            }

            public static final Creator<TutorialStep> CREATOR = new Creator<TutorialStep>() {
                @Override
                public TutorialStep createFromParcel(Parcel source) {
                    return new TutorialStep(source);
                }

                @Override
                public TutorialStep[] newArray(int size) {
                    return new TutorialStep[size];
                }
            };
        }

        /**
         * One content block inside a "step" step. Its type decides which of content, url or thumb
         * flatMap shows, and width and height are kept only for pictures.
         */
        static class StepDetail implements Parcelable {
            public String type;
            public String content;
            public String url;
            public String vid;
            public String txVid;
            public String thumb;
            public int width, height;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.type);
                dest.writeString(this.content);
                dest.writeString(this.url);
                dest.writeString(this.vid);
                dest.writeString(this.txVid);
                dest.writeString(this.thumb);
                // Sizes are written last and must be read last, width before height.
                dest.writeInt(this.width);
                dest.writeInt(this.height);
            }

            public StepDetail() {
            }

            protected StepDetail(Parcel in) {
                this.type = in.readString();
                this.content = in.readString();
                this.url = in.readString();
                this.vid = in.readString();
                this.txVid = in.readString();
                this.thumb = in.readString();
                this.width = in.readInt();
                this.height = in.readInt();
            }

            public static final Creator<StepDetail> CREATOR = new Creator<StepDetail>() {
                @Override
                public StepDetail createFromParcel(Parcel source) {
                    return new StepDetail(source);
                }

                @Override
                public StepDetail[] newArray(int size) {
                    return new StepDetail[size];
                }
            };
        }
    }
}
