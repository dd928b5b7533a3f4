/*
 * Renders each CardItemModel in a multi-type list as a video card and wires up its actions. The
 * provider owns one CardItemContainer player, hands it to the CardVideoPlayer at construction, and
 * shares it with every ViewHolder it inflates. onCreateViewHolder builds the holders and
 * onBindViewHolder fills them through bind. Taps either go to the ItemActionListener, start
 * playback through the controller, or send use-case requests whose success callbacks flip like and
 * follow state. After playback starts, a 200 ms handler loop updates the remaining time and sends
 * one visit request. Most actions are also reported through UserActionReporter with area "3".
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayout;

import java.lang.ref.WeakReference;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.User;
import tv.fenvavex.xdtv.data.net.model.VideoTag;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.user.UserProfileRefreshUseCase;
import tv.fenvavex.xdtv.domain.video.VideoCommentUseCase;
import tv.fenvavex.xdtv.domain.video.VideoInfoUseCase;
import tv.fenvavex.xdtv.domain.video.VideoRecommendUseCase;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.player.VideoPlayManager;
import tv.fenvavex.xdtv.library.player.container.CardItemContainer;
import tv.fenvavex.xdtv.library.player.container.VideoContainer;
import tv.fenvavex.xdtv.library.player.controller.ControllerView;
import tv.fenvavex.xdtv.library.player.controller.FullController;
import tv.fenvavex.xdtv.library.p.definition.DefinitionView;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.params.ReportParamsBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebouncedClickListener;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.card.CardVideoPlayer;
import tv.fenvavex.xdtv.presentation.module.settings.develop.DevelopPrefs;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

public class CardItemProvider extends ItemViewBinder<CardItemModel,CardItemProvider.ViewHolder>{
    /**
     * Compared against the shared player's current position in updateProgress. Once a bound card
     * plays past it, one visit request is sent.
     */
    private static final long VISIT_THRESHOLD = TimeUtils.secondsToMillisFloat(5);

    /**
     * Read once when the class loads. Every card's video area height and thumbnail request size
     * are derived from this width.
     */
    private static final int SCREEN_WIDTH = DeviceInfo.getScreenWidth();
    private static final int TAG_TEXT_SIZE = ResourceUtils.getDimensionPixelSize(R.dimen.u0);
    private static final int TAG_TEXT_COLOR = ResourceUtils.getColor(R.color.cj);
    private static final int TAG_MARGIN_LEFT = ResourceUtils.getDimensionPixelSize(R.dimen.td);

    private boolean showWatchButton = true;

    private ItemActionListener listener;
    private CardVideoPlayer cardController;
    /**
     * A single player instance shared by all holders of this provider. Binding, gestures, the
     * sound toggle and the progress loop all act on it, whichever card it is playing.
     */
    private VideoContainer videoPlayer;
    private String sourcePage;
    private Context mContext;

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CardItemModel item) {
        int position = getPosition(holder);
        bindItem(holder, item, position);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * The controller must be non-null, because setPlayer is called on it right away.
     */
    public CardItemProvider(ItemActionListener listener, boolean showWatchButton, CardVideoPlayer cardController, String sourcePage, Context context){
        this.listener = listener;
        this.showWatchButton = showWatchButton;
        this.cardController = cardController;
        this.sourcePage = sourcePage;
        this.mContext = context;

        // One container for the whole list. It is created here before any holder exists, so holder
        // code can assume videoPlayer is set.
        videoPlayer = new CardItemContainer(mContext, 0);
        this.cardController.setPlayer(videoPlayer);
    }

    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater,
                                           @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cv, parent, false);
        return new ViewHolder(itemView, listener, showWatchButton, cardController);
    }

    protected void bindItem(@NonNull ViewHolder holder, @NonNull CardItemModel item, int position) {
        holder.bind(item);
    }

    /**
     * Resumes only from a paused state and pauses only while playing. Any other player state is
     * left alone, and nothing happens without a player.
     */
    public void setVideoPlaying(boolean isVideoPlaying) {
        if (videoPlayer != null) {
            if (isVideoPlaying) {
                if (videoPlayer.isPaused()) {
                    videoPlayer.start();
                }
            } else {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.onPause();
                }
            }
        }
    }

    /**
     * A non-static inner class, so each holder reads the provider's shared videoPlayer and
     * mContext directly.
     */
    public class ViewHolder extends SimpleViewHolder implements View.OnClickListener{

        @BindView(R.id.a3t) FrameLayout videoArea;
        @BindView(R.id.iv) ImageView ivAvatar;
        @BindView(R.id.j9) TextView tvWatch;
        @BindView(R.id.j0) TextView tvName;
        @BindView(R.id.ix) TextView tvDesc;
        @BindView(R.id.j8) TextView tvTitle;
        @BindView(R.id.j5) FlexboxLayout llTagContainer;
        @BindView(R.id.iw) TextView tvCommentCount;
        @BindView(R.id.iy) TextView tvLikeCount;
        @BindView(R.id.j3) ImageView vShare;
        @BindView(R.id.j6) ImageView ivThumb;
        @BindView(R.id.j1) View vPlay;
        @BindView(R.id.fm) View descLay;
        @BindView(R.id.j4) ImageView ivSound;
        @BindView(R.id.j2) ProgressBar progressBar;
        @BindView(R.id.j7) TextView tvVideoTime;
        @BindView(R.id.iz) View vMore;
        @BindView(R.id.co) RelativeLayout tvCensor;

        /**
         * A weak reference, so a collected listener makes onClick and double tap do nothing
         * instead of holding the listener alive.
         */
        private WeakReference<ItemActionListener> listenerRef;
        private CardItemModel model;
        private boolean showWatchButton = false;
        private GestureDetector gestureDetector;
        private CardVideoPlayer controller;
        /**
         * The adapter position saved when a like or follow starts. The async callbacks compare it
         * with getAdapterPosition() before they touch views.
         */
        private int position;
        /**
         * Cleared on every bind, so each binding sends at most one visit request.
         */
        private boolean isVisitReported;
        private VideoPlayManager.PlaybackCallback playbackCallback;

        /**
         * The no-argument Handler uses the looper of the thread that builds the holder. The
         * progress loop posts here.
         */
        private Handler handler = new Handler();
        private Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        };

        public ViewHolder(View itemView, ItemActionListener listener, boolean showWatchButton, CardVideoPlayer controller){
            super(itemView);
            this.showWatchButton = showWatchButton;
            this.controller = controller;
            this.listenerRef = new WeakReference<>(listener);

            // The bound view fields must already be set when super returns, because these calls
            // use them.
            tvLikeCount.setOnClickListener(this);
            tvCommentCount.setOnClickListener(this);
            vShare.setOnClickListener(this);
            // tvWatch gets no click listener when the watch button is disabled.
            if (showWatchButton){
                tvWatch.setOnClickListener(this);
            }
            ivAvatar.setOnClickListener(this);
            tvName.setOnClickListener(this);
            tvDesc.setOnClickListener(this);
            vPlay.setOnClickListener(this);
            vMore.setOnClickListener(this);
            // All holders share the provider's single videoPlayer; the card that starts playing
            // hands it this callback (CardVideoPlayer), so progress and visit follow that card.
            playbackCallback = new VideoPlayManager.PlaybackCallback() {
                @Override
                public void onPlayStarted() {
                    videoPlayer.setLoading(false);
                    // Sound follows the global card mode: card mode on plays with sound, off plays
                    // muted.
                    videoPlayer.getVideoPlayMgr().setMuted(!UserSession.isCardMode());
                    // Starts the progress loop. updateProgress keeps posting itself only while the
                    // player is playing.
                    handler.postDelayed(progressUpdater, 200);

                    // In debug mode, with the definition option enabled, this adds a
                    // DefinitionView to the player after 200 ms. If one with the same id already
                    // exists, it is refreshed instead, so repeated starts never stack duplicates.
                    if (UserSession.isDebugMode() && DevelopPrefs.isVideoDefEnabled()) {
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final DefinitionView definitionView = (DefinitionView) videoPlayer.findViewById(R.id.a3v);
                                if (definitionView == null) {
                                    DefinitionView newDefinitionView = new DefinitionView(mContext);
                                    newDefinitionView.setId(R.id.a3v);
                                    newDefinitionView.setVideoPlayMgr(videoPlayer.getVideoPlayMgr());
                                    newDefinitionView.refreshDefinitions();
                                    videoPlayer.addView(newDefinitionView);
                                } else {
                                    definitionView.setVideoPlayMgr(videoPlayer.getVideoPlayMgr());
                                    definitionView.refreshDefinitions();
                                }
                            }
                        }, 200);
                    }
                }

                @Override
                public void onPlayPaused() {

                }

                @Override
                public void onPlaybackCompleted() {
                }

                @Override
                public void onPlayError(int errCode) {

                }
            };

            this.gestureDetector = new GestureDetector(itemView.getContext(),
                    new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // A playable value of 0 marks a card that cannot play. Otherwise, a single tap
                    // opens the full video screen at the shared player's current position.
                    if (model != null && model.getPlayable() != 0){
                        long positionInVideo = videoPlayer.getCurrentPosition();
                        ViewVideoActivity.start(vPlay.getContext(), model.getVid(), 0, positionInVideo, false);
                        reportPlayAreaClick(ReportParamsBuilder.buildCardParams(6, model));
                    }
                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Every double tap notifies the listener, but the like request is sent only
                    // when the card is not yet liked. A double tap never unlikes.
                    ItemActionListener listener = listenerRef != null ? listenerRef.get() : null;
                    if (listener != null && model != null){
                        position = getAdapterPosition();
                        listener.onLike(model, position);

                        // The model bound at tap time is captured, so a later rebind does not
                        // redirect the success callback's flip to another card.
                        final CardItemModel likedModel = model;
                        if (!model.isLiked()) {
                            new VideoInfoUseCase().execute(
                                    new ErrorToastSubscriber<ApiResponse>() {
                                        @Override
                                        public void onNext(ApiResponse result) {
                                            super.onNext(result);
                                            updateLikeState(likedModel);
                                            reportDoubleTapLike(true, ReportParamsBuilder.buildCardParams(6, model));
                                        }
                                    },model.getVid());
                        }
                    }
                    return super.onDoubleTap(e);
                }
            });
            videoArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning true consumes every touch on the video area, so all taps there
                    // reach the gesture detector.
                    return true;
                }
            });

            ivSound.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (model != null && videoPlayer != null) {
                        ControllerView controllerView = videoPlayer.getPlayerView().getInnerController();
                        // Toggles the global card mode and mutes or unmutes to match. The
                        // full-screen controller's icon is kept in step. Muting is reported with
                        // status 1 and unmuting with status 2.
                        if (UserSession.isCardMode()) {
                            UserSession.setCardMode(false);
                            videoPlayer.getVideoPlayMgr().setMuted(true);
                            ivSound.setImageResource(R.drawable.lk);
                            if (controllerView instanceof FullController)
                                ((FullController) controllerView).getmIvSound()
                                        .setImageResource(R.drawable.lk);
                            reportSoundToggle(true, ReportParamsBuilder.buildCardParams(6, model));
                        } else {
                            UserSession.setCardMode(true);
                            videoPlayer.getVideoPlayMgr().setMuted(false);
                            ivSound.setImageResource(R.drawable.lm);
                            if (controllerView instanceof FullController)
                                ((FullController) controllerView).getmIvSound()
                                        .setImageResource(R.drawable.lm);
                            reportSoundToggle(false, ReportParamsBuilder.buildCardParams(6, model));
                        }
                    }
                }
            });
        }

        public VideoPlayManager.PlaybackCallback getPlaybackCallback() {
            return playbackCallback;
        }

        public FrameLayout getVideoArea(){
            return this.videoArea;
        }

        /**
         * Returns the same view as getVideoArea.
         */
        public FrameLayout getPlayerContainer(){
            return this.videoArea;
        }

        public void bind(CardItemModel model){
            this.model = model;
            isVisitReported = false;
            // Removes any progress tick still pending from the previous card this holder showed.
            handler.removeCallbacks(progressUpdater);

            User user = model.getUser();
            ImageLoader.loadCircleWithPlaceholder(ivAvatar.getContext(),
                    user.getAvatar(), ivAvatar, R.drawable.la);

            // The watch button shows only when it is enabled, the author is not the signed-in
            // user, and the author is not already watched.
            if (showWatchButton
                    && !TextUtils.equals(UserSession.getUid(), user.getUid())) {
                tvWatch.setVisibility(user.isIsWatched() ? View.GONE : View.VISIBLE);
            } else {
                tvWatch.setVisibility(View.GONE);
            }

            tvName.setText(user.getName());
            tvDesc.setText(model.getDesc());
            tvTitle.setText(model.getTitle());
            tvVideoTime.setText(StringUtils.formatDuration(model.getLength()));
            // A count of zero or less shows an empty label rather than a number.
            tvLikeCount.setText(String.valueOf(model.getLikedNum() > 0 ? model.getLikedNum() : ""));
            tvLikeCount.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    model.isLiked() ? R.drawable.li : R.drawable.lj, 0, 0, 0);
            tvCommentCount.setText(model.getCommentedNum() > 0
                    ? StringUtils.formatCount(model.getCommentedNum()) : "");
            // The height follows the thumbnail's shape at full screen width. For a 1080 px width:
            // landscape gives 1080/16*9 = 607, square gives 1080, and portrait gives 1080/3*4 =
            // 1440.
            if (model.getThumbWidth() > model.getThumbHeight()){
                videoArea.getLayoutParams().height = (int)(SCREEN_WIDTH * 1.0f / 16 * 9);
            }else if (model.getThumbWidth() == model.getThumbHeight()){
                videoArea.getLayoutParams().height = SCREEN_WIDTH;
            } else{
                videoArea.getLayoutParams().height = (int)(SCREEN_WIDTH * 1.0f / 3 * 4);
            }

            // Always requests a square thumbnail of screen width on each side, whatever the card's
            // aspect.
            ImageLoader.loadImage(ivThumb.getContext(),
                    QiniuUploader.buildThumbnailUrl(model.getThumb(), SCREEN_WIDTH, SCREEN_WIDTH), ivThumb);

            // Both branches clear the container and re-add tvTitle first, so the title always
            // leads the row and tags are never duplicated across rebinds.
            if (CollectionUtils.isEmpty(model.getTags())){
                llTagContainer.removeAllViews();
                llTagContainer.addView(tvTitle);
            }else {
                llTagContainer.removeAllViews();
                llTagContainer.addView(tvTitle);
                for (VideoTag videoTag : model.getTags()) {
                    // Null tags and tags with empty text are skipped.
                    if (videoTag != null && !TextUtils.isEmpty(videoTag.getText())) {
                        TextView tvTag = new TextView(llTagContainer.getContext());
                        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, TAG_TEXT_SIZE);
                        tvTag.setTextColor(TAG_TEXT_COLOR);
                        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                                FlexboxLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(TAG_MARGIN_LEFT, 0, 0, 0);
                        tvTag.setLayoutParams(lp);
                        tvTag.setText(videoTag.getText());
                        tvTag.setTypeface(tvTag.getTypeface(), Typeface.BOLD);
                        // The scheme is stored on the view itself. On click it is routed as a deep
                        // link only if it is a String, so a null scheme makes the tag inert.
                        tvTag.setTag(videoTag.getScheme());
                        tvTag.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                if (v.getTag() instanceof String) {
                                    String scheme = (String) v.getTag();
                                    DeepLinkRouter.getInstance()
                                            .parseUri(scheme)
                                            .route(v.getContext());
                                    reportTitleClick(ReportParamsBuilder.buildCardParams(6, model));
                                }
                            }
                        });
                        llTagContainer.addView(tvTag);
                    }
                }
            }
            // 如果话题和标题都为空不显示下面的描述区域
            if (TextUtils.isEmpty(model.getTitle()) && CollectionUtils.isEmpty(model.getTags())) {
                descLay.setVisibility(View.GONE);
            } else {
                descLay.setVisibility(View.VISIBLE);
            }

            // Rebinding reapplies the global card mode to the shared player, which mutes or
            // unmutes whichever card is currently playing.
            if (UserSession.isCardMode()) {
                videoPlayer.getVideoPlayMgr().setMuted(false);
                ivSound.setImageResource(R.drawable.lm);
            } else {
                videoPlayer.getVideoPlayMgr().setMuted(true);
                ivSound.setImageResource(R.drawable.lk);
            }

            // Unplayable cards show the censor overlay and never show the play button.
            tvCensor.setVisibility(model.getPlayable() == 0 ? View.VISIBLE : View.GONE);
            if (this.model.isShowPlayButton()) {
                vPlay.setVisibility(model.getPlayable() == 0 ? View.GONE : View.VISIBLE);
            } else {
                vPlay.setVisibility(View.GONE);
            }
        }

        /**
         * Runs every 200 ms while the player plays. It writes the remaining time into the
         * full-screen controller and sends the visit request once the position passes
         * VISIT_THRESHOLD.
         */
        private void updateProgress() {
            if (videoPlayer == null || model == null) {
                if (handler != null) {
                    handler.removeCallbacks(progressUpdater);
                }
                return;
            }

            long currentPosition = videoPlayer.getCurrentPosition();
            long duration = videoPlayer.getDuration();
            // The value is clamped at zero. For example, duration 30000 and position 12000 give
            // 18000, while a position past the duration gives 0.
            long remainingTime = duration - currentPosition > 0 ? duration - currentPosition : 0 ;
            ControllerView controllerView = videoPlayer.getPlayerView().getInnerController();
            if (controllerView instanceof FullController) {
                ((FullController) controllerView).getmTvVideoTime().setText(
                        StringUtils.formatDuration(remainingTime));
            }
            // The flag is set before the request, so a slow or failing request is never sent twice
            // for this binding.
            if (!isVisitReported && currentPosition > VISIT_THRESHOLD) { // 超过 5s 加一次访问
                isVisitReported = true;
                DebugLog.d("CardItemProvider", "notify video visit");
                new VideoCommentUseCase().execute(new ErrorToastSubscriber<>(), model.getVid());
            }
            // When playback stops, the loop ends. onPlayStarted restarts it.
            if (videoPlayer.getVideoPlayMgr().isPlaying()) {
                handler.postDelayed(progressUpdater, 200);
            }
        }

        public CardItemModel getModel() {
            return model;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when the listener has been collected or nothing is bound yet.
            ItemActionListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null && model != null){
                switch (v.getId()){
                    case R.id.iv:
                    case R.id.ix:
                    case R.id.j0:
                        listener.onProfileClick(model, getAdapterPosition());
                        break;
                    case R.id.iy:
                        // The position is saved so updateLikeState can tell whether this holder
                        // still shows the same item when the request finishes.
                        position = getAdapterPosition();
                        final CardItemModel likedModel = model;
                        // A liked card sends the unlike request. Only the like path notifies the
                        // listener. Each success flips the captured model through updateLikeState.
                        if (model.isLiked()) {
                            new VideoRecommendUseCase()
                                    .execute(new ErrorToastSubscriber<ApiResponse>() {
                                        @Override
                                        public void onNext(ApiResponse result) {
                                            super.onNext(result);
                                            updateLikeState(likedModel);
                                            reportLikeButton(false, ReportParamsBuilder.buildCardParams(6, model));
                                        }
                                    },model.getVid());
                        } else {
                            listener.onLike(model, position);
                            new VideoInfoUseCase().execute(
                                    new ErrorToastSubscriber<ApiResponse>() {
                                        @Override
                                        public void onNext(ApiResponse result) {
                                            super.onNext(result);
                                            updateLikeState(likedModel);
                                            reportLikeButton(true, ReportParamsBuilder.buildCardParams(6, model));
                                        }
                                    }, model.getVid());
                        }
                        break;
                    case R.id.iw:
                        listener.onComment(model, getAdapterPosition());
                        break;
                    case R.id.j3:
                        listener.onShare(model, getAdapterPosition());
                        break;
                    case R.id.iz:
                        listener.onMore(model, getAdapterPosition());
                        break;
                    case R.id.j9:
                        // The follow result is applied to the user object captured at click time,
                        // not to whatever the holder shows later.
                        position = getAdapterPosition();
                        final User followedUser = model.getUser();
                        new UserProfileRefreshUseCase()
                                .execute(new ErrorToastSubscriber<ApiResponse>() {

                                    @Override
                                    public void onNext(ApiResponse response) {
                                        super.onNext(response);
                                        if (tvWatch != null && model != null) {
                                            followedUser.setIsWatched(true);
                                            // The request is async. The button is hidden and the
                                            // follow reported only if getAdapterPosition() still matches the
                                            // position saved at click time. The user model is
                                            // marked watched regardless.
                                            if (position == getAdapterPosition()) {
                                                tvWatch.setVisibility(View.GONE);
                                                reportFollowClick();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // On failure the user is marked as not watched and the
                                        // button comes back, but only while the holder still sits
                                        // at the saved position.
                                        if (tvWatch != null && model != null) {
                                            followedUser.setIsWatched(false);
                                            if (position == getAdapterPosition()) {
                                                tvWatch.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }, model.getUser().getUid());
                        break;
                    case R.id.j1: {
                        if (controller != null) {
                            // The confirmation flag is static on UserSession. After the first
                            // accept, every card plays without a dialog. Cancel leaves the card
                            // unchanged.
                            if (!UserSession.cardMobilePlayConfirmed) {
                                DialogUtils.showDialog(vPlay.getContext(),
                                        ResourceUtils.getString(R.string.ef), R.string.p1,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UserSession.cardMobilePlayConfirmed = true;
                                                vPlay.setVisibility(View.GONE);
                                                model.setPlaying(true);
                                                // The holder is passed so the controller can use its
                                                // player container and playback callback.
                                                controller.play(model, getAdapterPosition(),
                                                        ViewHolder.this);
                                            }
                                        }, R.string.c0, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                            } else {
                                vPlay.setVisibility(View.GONE);
                                model.setPlaying(true);
                                controller.play(model, getAdapterPosition(), this);
                            }
                        }
                        break;
                    }
                }

                // Runs for every handled click, but reportClick reports only the comment, share,
                // avatar and more ids.
                reportClick(v.getId());
            }
        }

        public void updateLikeState() {
            updateLikeState(model);
        }

        /**
         * Flips the liked flag and moves the count by one. For example, unliked with 4 becomes
         * liked with 5, and liked with 4 becomes unliked with 3. The public overload reuses the
         * saved position field.
         */
        private void updateLikeState(CardItemModel model) {
            if (tvLikeCount == null || model == null) {
                return;
            }

            boolean isLiked = !model.isLiked();
            model.setLiked(isLiked);
            int likedNum = model.getLikedNum();
            if (model.isLiked()) {
                likedNum = likedNum + 1;
            } else {
                likedNum = likedNum -1;
            }
            model.setLikedNum(likedNum);
            // Views are touched only if getAdapterPosition() still equals the position saved before the request.
            // The model flag and count change either way.
            if (getAdapterPosition() == position) {
                tvLikeCount.setText(String.valueOf(likedNum > 0 ? likedNum : ""));
                tvLikeCount.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        model.isLiked() ? R.drawable.li : R.drawable.lj, 0, 0, 0);
            }
        }

        /**
         * Applies the same card-mode sync as bind, for callers that change card mode outside this
         * holder.
         */
        public void refreshSoundIcon() {
            if (UserSession.isCardMode()) {
                videoPlayer.getVideoPlayMgr().setMuted(false);
                ivSound.setImageResource(R.drawable.lm);
            } else {
                videoPlayer.getVideoPlayMgr().setMuted(true);
                ivSound.setImageResource(R.drawable.lk);
            }
        }

        /**
         * Reports use 1-based positions: getAdapterPosition() of 0 becomes "1".
         */
        private String getPositionText() {
            return String.valueOf(getAdapterPosition() + 1); // 位置从 0 开始
        }

        /**
         * Small positions are comment 7, share 8, avatar 1 and more 9. The avatar uses type 8 and
         * the others type 6. Any other id sends nothing.
         */
        private void reportClick(int viewResourceId) {
            switch (viewResourceId) {
                case R.id.iw:
                    UserActionReporter.reportUserAction(ActionBuilder.create()
                                    .setArea("3")
                                    .setBigPosition(this.getPositionText())
                                    .setSmallPosition("7")
                                    .setActionId(100400) // 评论按钮的点击事件
                                    .setType(6)
                                    .putParams(ReportParamsBuilder.buildCardParams(6, this.model)),
                            "视频列表-评论-点击事件");
                    break;
                case R.id.j3:
                    UserActionReporter.reportUserAction(ActionBuilder.create()
                                    .setArea("3")
                                    .setBigPosition(this.getPositionText())
                                    .setSmallPosition("8")
                                    .setActionId(100600) // 分享按钮的点击事件
                                    .setType(6)
                                    .putParams(ReportParamsBuilder.buildCardParams(6, this.model)),
                            "视频列表-分享-点击事件");
                    break;
                case R.id.iv:
                    UserActionReporter.reportUserAction(ActionBuilder.create()
                                    .setArea("3")
                                    .setBigPosition(this.getPositionText())
                                    .setSmallPosition("1")
                                    .setActionId(100201)
                                    .setType(8)
                                    .putParams(ReportParamsBuilder.buildCardParams(8, this.model)),
                            "视频列表-头像-点击事件");
                    break;
                case R.id.iz:
                    UserActionReporter.reportUserAction(ActionBuilder.create()
                                    .setArea("3")
                                    .setBigPosition(this.getPositionText())
                                    .setSmallPosition("9")
                                    .setActionId(100606) // 更多按钮的点击事件
                                    .setType(6)
                                    .putParams(ReportParamsBuilder.buildCardParams(6, this.model)),
                            "视频列表-更多-点击事件");
                    break;
            }
        }

        /**
         * Called only after a successful follow at an unchanged position, always with status 1.
         */
        private void reportFollowClick() {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("3")
                            .setBigPosition(this.getPositionText())
                            .setSmallPosition("2")
                            .setActionId(100701) // 关注按钮的点击事件
                            .setActionStatus(1)
                            .setType(8)
                            .putParams(ReportParamsBuilder.buildCardParams(8, this.model)),
                    "视频列表-关注按钮-点击事件");
        }

        private void reportPlayAreaClick(Map<String, String> params) {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("3")
                            .setBigPosition(this.getPositionText())
                            .setSmallPosition("3")
                            .setActionId(100201)
                            .setType(2)
                            .putParams(params),
                    "视频列表-视频播放区-点击事件");
        }

        /**
         * Uses the same small position as the like button but a separate action id. Status 1 means
         * liked and 2 means unliked.
         */
        private void reportDoubleTapLike(boolean isLiked, Map<String, String> params) {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("3")
                            .setBigPosition(this.getPositionText())
                            .setSmallPosition("6")
                            .setActionId(100501)
                            .setActionStatus(isLiked ? 1 : 2)
                            .setType(6)
                            .putParams(params),
                    "视频列表-点赞-点击事件");
        }

        /**
         * Sent from the like button's success callbacks. Status 1 means liked and 2 means unliked.
         */
        private void reportLikeButton(boolean isLiked, Map<String, String> params) {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("3")
                            .setBigPosition(this.getPositionText())
                            .setSmallPosition("6")
                            .setActionId(100502)
                            .setActionStatus(isLiked ? 1 : 2)
                            .setType(6)
                            .putParams(params),
                    "视频列表-点赞-点击事件");
        }

        /**
         * Status 1 means the card was muted and 2 means sound was turned on.
         */
        private void reportSoundToggle(boolean isMute, Map<String, String> params) {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("3")
                            .setBigPosition(this.getPositionText())
                            .setSmallPosition("4")
                            .setActionId(100813)
                            .setActionStatus(isMute ? 1 : 2)
                            .setType(6)
                            .putParams(params),
                    "视频列表-声音按键-点击事件");
        }

        /**
         * Sent when a tag view routes its deep link.
         */
        private void reportTitleClick(Map<String, String> params) {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("3")
                            .setBigPosition(this.getPositionText())
                            .setSmallPosition("5")
                            .setActionId(100201)
                            .setType(6)
                            .putParams(params),
                    "视频列表-标题区-点击事件");
        }
    }

    /**
     * Each position passed is getAdapterPosition() at the moment of the tap. onLike fires on every
     * double tap, but from the button only when liking.
     */
    public interface ItemActionListener {
        void onLike(CardItemModel model, int position);

        void onComment(CardItemModel model, int position);

        void onShare(CardItemModel model, int position);

        void onMore(CardItemModel model, int position);

        void onProfileClick(CardItemModel model, int position);
    }
}
