/*
 * Fills the header of a tutorial detail page from one head-info object: the cover with its aspect
 * ratio, category, title, details, subtitle, author and the study-count child view. Tapping the
 * author's avatar or name opens that user's profile and reports the tap. The back button runs
 * whatever action the host passes to setupBackButtenFunction. init looks up the subviews once, so
 * every method works on the same inflated layout.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.User;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;

/**
 * 教程详情的头部信息
 **/
public class TutorialHeaderInfoView extends RelativeLayout {
    private RatioImageView coverImage;
    private ImageView avatarImage;
    private ImageView backButton;
    private TextView userNameText;
    private TextView mTitle;
    private TextView categoryText;
    private TextView subTitleText;

    private TutorialStudyCountView studyCountView;
    private TextView detailsText;

    public TutorialHeaderInfoView(Context context) {
        this(context, null);
    }

    public TutorialHeaderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gw, this, true);

        backButton = (ImageView) findViewById(R.id.a1l);
        coverImage = (RatioImageView) findViewById(R.id.a1n);
        avatarImage = (ImageView) findViewById(R.id.a1i);
        userNameText = (TextView) findViewById(R.id.a1k);
        categoryText = (TextView) findViewById(R.id.a1u);
        mTitle = (TextView) findViewById(R.id.a1t);
        studyCountView = (TutorialStudyCountView) findViewById(R.id.a1q);
        detailsText = (TextView) findViewById(R.id.a1r);
        subTitleText = (TextView) findViewById(R.id.a1s);
    }

    public void setData(TutorialDetailInfo.TutorialHeadInfo headInfo) {
        // A null headInfo changes nothing, not even the visibility.
        if (headInfo != null) {
            setVisibility(VISIBLE);

            studyCountView.setData(headInfo);

            // The ratio is width over height, e.g. 1280 by 720 gives about 1.78. A zero side skips
            // this, so the previous ratio stays instead of becoming zero or infinity.
            if (headInfo.height != 0 && headInfo.width != 0)
                coverImage.setRatio(headInfo.width * 1.0f / headInfo.height);

            ImageLoader.loadImage(getContext(), headInfo.cover, coverImage);

            categoryText.setText(headInfo.categoryName);
            // The category uses INVISIBLE so its space is kept, while empty details and subtitle
            // use GONE and collapse.
            categoryText.setVisibility(TextUtils.isEmpty(headInfo.categoryName) ? INVISIBLE: VISIBLE);

            mTitle.setText(headInfo.title);
            detailsText.setVisibility(TextUtils.isEmpty(headInfo.details) ? GONE : VISIBLE);
            detailsText.setText(headInfo.details);

            subTitleText.setVisibility(TextUtils.isEmpty(headInfo.subTitle) ? GONE : VISIBLE);
            subTitleText.setText(headInfo.subTitle);

            // Without a user, the name and avatar keep whatever they showed before.
            if (headInfo.user != null) {
                userNameText.setText(headInfo.user.getName());

                ImageLoader.loadCircleBordered(getContext(), headInfo.user.getAvatar(), avatarImage, R.drawable.la, DeviceInfo.dipToPx(3), R.color.e2);
            }

            // The listeners capture this headInfo, so each setData rebinds them. With a null user
            // the taps do nothing, because openUserProfile checks for it.
            avatarImage.setOnClickListener(view  -> openUserProfile(headInfo.user));
            userNameText.setOnClickListener(view -> openUserProfile(headInfo.user));
        }
    }

    /**
     * Replaces any earlier back action; the action runs on every tap of the back button.
     */
    public void setupBackButtenFunction(Runnable backAction) {
        backButton.setOnClickListener(view -> {
            backAction.run();
        });
    }

    private void openUserProfile(User user) {
        Context context = getContext();
        // Opening a profile needs an Activity context and a non-null user, and the action report
        // is sent only in that case, right after the profile is started.
        if (null != context && context instanceof Activity && null != user) {
            UserProfileFragment.startWithUser((Activity) context, user);
            UserActionReporter.reportUserAction(ActionBuilder.create().setArea("1").setActionId(100201));
        }
    }
}
