/*
 * Binds CourseItem data into course cards for a multitype list. bindCourse fills the cover,
 * author, tag, title, up to three learner avatars, learner count, likes and comments, then wires
 * the click and gesture handlers. Each handler captures the item and position given at bind time.
 * Like state lives on the CourseItem itself. A successful like or unlike request changes item.like
 * and item.isLiked, and the card is redrawn only if its likeText tag still points to that item. On
 * the cover, a single tap opens the tutorial and a double tap likes it.
 */
package tv.fenvavex.xdtv.library.course;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.video.VideoInfoUseCase;
import tv.fenvavex.xdtv.domain.video.VideoRecommendUseCase;
import tv.fenvavex.xdtv.library.course.model.CourseItem;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.params.ReportParamsBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebouncedClickListener;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.tutorial.TutorialDetailActivity;
import tv.fenvavex.xdtv.presentation.module.tutorial.view.RatioImageView;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;

public class CourseViewBinder extends ItemViewBinder<CourseItem, CourseViewBinder.CourseViewHolder> {
    /**
     * Optional callback set through setListener. Every use checks it for null, so without it the
     * comment text click does nothing, and like requests still run without notifying anyone.
     */
    private CourseClickListener listener;
    /**
     * When true, a non-empty tag shows the pk drawable at its start. It is read in bindTag at bind
     * time, so it must be set before items are bound.
     */
    private boolean tagIconEnabled;

    @Override protected CourseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    public void setTagIconEnabled(boolean tagIconEnabled) {
        this.tagIconEnabled = tagIconEnabled;
    }

    @Override protected void onBindViewHolder(CourseViewHolder holder, CourseItem item) {
        // The adapter position is captured by the listeners bound below. It is used in reports and
        // callbacks even if the item moves later.
        int position = getPosition(holder);
        bindCourse(holder, item, position);
    }

    protected CourseViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View courseView = inflater.inflate(R.layout.d_, parent, false);
        CourseViewHolder holder = new CourseViewHolder(courseView);
        return holder;
    }

    protected void bindCourse(final CourseViewHolder holder, final CourseItem item, final int position) {
        //bind cover
        if (item.coverHeight != 0 && item.coverWidth != 0) {
            holder.cover.setRatio((float)item.coverWidth / item.coverHeight);
        }
        ImageLoader.loadImageWithPlaceholder(holder.cover.getContext(), item.getCover(), holder.cover, R.drawable.ph);
        //bind user
        if (item.user != null) {
            // When user is null, the avatar falls back to the placeholder and the name is cleared.
            ImageLoader.loadCircleBordered(holder.avatar.getContext(), item.user.getAvatar(), holder.avatar, R.drawable.la, XDApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.h1), R.color.e2);
            holder.userName.setText(StringUtils.getNonNullString(item.user.getName()));
        } else {
            // Clearing Glide first cancels any avatar load still pending on this recycled view.
            // Without it, that load could later replace the placeholder.
            Glide.clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.la);
            holder.userName.setText("");
        }

        //bind the tag
        bindTag(holder, item);

        //bind the title
        holder.title.setText(StringUtils.getNonNullString(item.title));

        //bind the avatars
        List<String> currentAvatars = item.getAvatars();
        // Each of the three avatar slots is shown only when the list has an entry at that index,
        // and hidden otherwise. For example, two avatars show slots one and two and hide slot
        // three. Entries past the third are not shown.
        if (CollectionUtils.isValidIndex(currentAvatars, 0)) {
            holder.avatarOne.setVisibility(View.VISIBLE);
            ImageLoader.loadCircleWithPlaceholder(holder.avatarOne.getContext(), currentAvatars.get(0), holder.avatarOne, R.drawable.la);
        } else {
            holder.avatarOne.setVisibility(View.GONE);
        }

        if (CollectionUtils.isValidIndex(currentAvatars, 1)) {
            holder.avatarTwo.setVisibility(View.VISIBLE);
            ImageLoader.loadCircleWithPlaceholder(holder.avatarTwo.getContext(), currentAvatars.get(1), holder.avatarTwo, R.drawable.la);
        } else {
            holder.avatarTwo.setVisibility(View.GONE);
        }

        if (CollectionUtils.isValidIndex(currentAvatars, 2)) {
            holder.avatarThree.setVisibility(View.VISIBLE);
            ImageLoader.loadCircleWithPlaceholder(holder.avatarThree.getContext(), currentAvatars.get(2), holder.avatarThree, R.drawable.la);
        } else {
            holder.avatarThree.setVisibility(View.GONE);
        }

        // The learner count is formatted by StringUtils.formatCount and then put into the
        // course_learners string resource.
        String finalContent = XDApplication.getInstance().getResources().getString(R.string.course_learners, StringUtils.formatCount(item.number));
        holder.numberText.setText(finalContent);

        // The tag marks which item this holder currently shows. The asynchronous like callbacks
        // compare against it before redrawing, because a recycled holder may already show another
        // item.
        holder.likeText.setTag(item);
        bindLikeState(holder, item);
        bindLikeClick(holder, item, position);

        //bind the comment
        holder.commentText.setText(item.comment > 0 ? StringUtils.formatCount(item.comment) : "");
        // The comment text only notifies the callback. The surrounding commentContainer, bound
        // just below, is what opens the tutorial.
        holder.commentText.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View view) {
                if (CourseViewBinder.this.listener != null) {
                    CourseViewBinder.this.listener.onCommentClick(item, position);
                }
            }
        });

        //open the tutorial on click
        bindCommentClick(holder, item, position);

        //user click
        bindUserClicks(holder, item, position);

        //bind gestures
        bindGestures(holder, item, position);
    }

    /**
     * The avatar and the name share one listener, which does nothing when the item has no user.
     * The view's context is cast to Activity, which throws ClassCastException if it is not one.
     */
    private void bindUserClicks(final CourseViewHolder holder, final CourseItem item, final int position) {
        DebouncedClickListener userClickListener = new DebouncedClickListener() {
            @Override public void onDebouncedClick(View view) {
                if (item.user != null) {
                    UserProfileFragment.startWithUser((Activity)view.getContext(), item.user);
                }
            }
        };
        holder.avatar.setOnClickListener(userClickListener);
        holder.userName.setOnClickListener(userClickListener);
    }

    private void bindCommentClick(final CourseViewHolder holder, final CourseItem item, final int position) {
        holder.commentContainer.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View view) {
                openTutorial(holder, item, position);
            }
        });
    }

    /**
     * The tutorial screen opens only from an Activity context. The report still goes out whenever
     * itemView is non-null, with the position captured at bind time and the item's course
     * parameters.
     */
    private void openTutorial(final CourseViewHolder holder, final CourseItem item, final int position) {
        if (holder.itemView != null) {
            Context context = holder.itemView.getContext();
            if (context != null && context instanceof Activity) {
                TutorialDetailActivity.start((Activity)context, String.valueOf(item.tuId));
            }

            //report
            UserActionReporter.reportUserAction(ActionBuilder.create().setArea("4").setBigPosition(String.valueOf(position)).setActionId(100201).setType(9).putParams(ReportParamsBuilder.buildCourseParams(item)), "教程卡片点击上报");
        }
    }

    /**
     * Tapping an already liked item runs VideoRecommendUseCase with the item's vid. Tapping a
     * not-liked item first notifies the callback and then runs VideoInfoUseCase. The count and
     * state change only when the request succeeds, so a failed request leaves the card as it was.
     */
    private void bindLikeClick(final CourseViewHolder holder, final CourseItem item, final int position) {
        holder.likeText.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View view) {
                if (item.isLiked) {
                    new VideoRecommendUseCase().execute(new ErrorToastSubscriber<ApiResponse>() {
                        @Override public void onNext(ApiResponse model) {
                            super.onNext(model);
                            item.like--;
                            item.isLiked = false;
                            // For example, like 10 and liked become 9 and not liked. The card is
                            // redrawn only if the holder still shows this item; otherwise the new
                            // values appear at the next bind.
                            if (holder.likeText.getTag() == item) {
                                bindLikeState(holder, item);
                            }
                        }
                    }, item.getVid());
                } else {
                    if (CourseViewBinder.this.listener != null) {
                        CourseViewBinder.this.listener.onLikeClick(item, position);
                    }

                    new VideoInfoUseCase().execute(new ErrorToastSubscriber<ApiResponse>() {
                        @Override public void onNext(ApiResponse model) {
                            super.onNext(model);
                            item.like++;
                            item.isLiked = true;
                            if (holder.likeText.getTag() == item) {
                                bindLikeState(holder, item);
                            }
                        }
                    }, item.getVid());
                }
            }
        });
    }

    private void bindLikeState(CourseViewHolder holder, CourseItem item) {
        // A count of zero or less shows empty text, and the start icon is li when liked and lj
        // when not.
        holder.likeText.setText(String.valueOf(item.getLike() > 0 ? StringUtils.formatCount(item.like) : ""));
        holder.likeText.setCompoundDrawablesRelativeWithIntrinsicBounds(item.isLiked ? R.drawable.li : R.drawable.lj, 0, 0, 0);
    }

    private void bindTag(final CourseViewHolder holder, final CourseItem item) {
        // An empty or null tag is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (TextUtils.isEmpty(item.tag)) {
            holder.tag.setVisibility(View.INVISIBLE);
        } else {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(StringUtils.getNonNullString(item.tag));
            // Resource id 0 means no drawable, so a tag shown while tagIconEnabled is false has no
            // icon.
            holder.tag.setCompoundDrawablesRelativeWithIntrinsicBounds(tagIconEnabled ? R.drawable.pk : 0, 0, 0, 0);
        }
    }

    private void bindGestures(final CourseViewHolder holder, final CourseItem item, final int position) {
        // A new detector is built on every bind, so it always acts on the item and position bound
        // last.
        final GestureDetector detector = new GestureDetector(holder.cover.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDoubleTap(MotionEvent event) {
                // The callback is notified on every double tap. The like request runs only when
                // the item is not yet liked, so a double tap never unlikes.
                if (CourseViewBinder.this.listener != null) {
                    CourseViewBinder.this.listener.onLikeClick(item, position);
                }
                if (!item.isLiked) {
                    //double tap for like
                    new VideoInfoUseCase().execute(new ErrorToastSubscriber<ApiResponse>() {
                        @Override public void onNext(ApiResponse model) {
                            super.onNext(model);
                            item.like++;
                            item.isLiked = true;
                            if (holder.likeText.getTag() == item) {
                                bindLikeState(holder, item);
                            }
                        }
                    }, item.getVid());
                }
                return super.onDoubleTap(event);
            }

            // This fires only after the double-tap timeout passes without a second tap, so a
            // double tap does not also open the tutorial.
            @Override public boolean onSingleTapConfirmed(MotionEvent event) {
                //one tap for opening the tutorial
                openTutorial(holder, item, position);
                return true;
            }
        });

        //associate with cover
        holder.cover.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, so the detector receives the whole
                // gesture and the cover's own click handling never runs.
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    public void setListener(CourseClickListener listener) {
        this.listener = listener;
    }

    public static class CourseViewHolder extends SimpleViewHolder {
        public RatioImageView cover;
        public ImageView avatar;
        public TextView tag;
        public LinearLayout commentContainer;

        public TextView title;
        public ImageView avatarOne, avatarTwo, avatarThree;
        public TextView numberText;

        public TextView likeText;
        public TextView commentText;
        public TextView userName;

        public ImageView playIcon;

        /**
         * The view ids are looked up once for each holder, and the fields are reused each time the
         * holder is rebound.
         */
        public CourseViewHolder(View itemView) {
            super(itemView);
            cover = (RatioImageView) itemView.findViewById(R.id.ev);
            avatar = (ImageView) itemView.findViewById(R.id.bj);
            tag = (TextView) itemView.findViewById(R.id.lx);
            commentContainer = (LinearLayout) itemView.findViewById(R.id.p2);

            userName = (TextView) itemView.findViewById(R.id.a37);
            title = (TextView) itemView.findViewById(R.id.es);
            avatarOne = (ImageView) itemView.findViewById(R.id.no);
            avatarTwo = (ImageView) itemView.findViewById(R.id.np);
            avatarThree = (ImageView) itemView.findViewById(R.id.nq);
            numberText = (TextView) itemView.findViewById(R.id.nr);
            likeText = (TextView) itemView.findViewById(R.id.ml);
            commentText = (TextView) itemView.findViewById(R.id.ei);
            playIcon = (ImageView) itemView.findViewById(R.id.ww);
        }
    }

    /**
     * Both callbacks receive the item and the adapter position captured when the card was bound.
     */
    public interface CourseClickListener {
        /**
         * When user clicked to like
         */
        void onLikeClick(CourseItem courseItem, int postion);

        /**
         * When user clicked to comment
         */
        void onCommentClick(CourseItem courseItem, int postion);
    }
}
