/*
 * Shows how many people studied a tutorial: the formatted count goes into a text, and up to three
 * small round avatars are placed ahead of the inflated layout. Each call that has users rebuilds
 * the avatars.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.view.roundimageview.RoundImageView;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;

/**
 * 学习的人数
 **/
public class TutorialStudyCountView extends LinearLayout {
    private TextView studyCountText;

    public TutorialStudyCountView(Context context) {
        this(context, null);
    }

    public TutorialStudyCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.i0, this, true);

        studyCountText = (TextView) findViewById(R.id.z9);
    }

    public void setData(TutorialDetailInfo.TutorialHeadInfo headInfo) {
        // With a null head or no study users, the count text and any earlier avatars stay as they
        // were.
        if (headInfo != null && !CollectionUtils.isEmpty(headInfo.studyUsers)) {
            studyCountText.setText(String.format(getResources().getString(R.string.channel_study_count), StringUtils.formatCount(headInfo.studyCount)));

            List<String> studyUsers = headInfo.studyUsers;
            // The avatars of an earlier call sit ahead of the inflated layout, the last child.
            removeViews(0, getChildCount() - 1);
            // Walks from the last shown user back to the first and inserts each at index 0, so the
            // avatars end up left to right in list order. Example: five users give three avatars,
            // added as users 2, 1 and 0, which end up as 0, 1, 2 before the layout.
            for (int i = Math.min(CollectionUtils.size(studyUsers), 3) - 1; i >= 0; i--) {
                RoundImageView roundImageView = new RoundImageView(getContext());
                LinearLayout.LayoutParams params = new LayoutParams(DeviceInfo.dipToPx(20), DeviceInfo.dipToPx(20));
                // Every avatar except the rightmost one gets a 3dp right margin.
                if (i != Math.min(CollectionUtils.size(studyUsers), 3) - 1)
                    params.rightMargin = DeviceInfo.dipToPx(3);

                ImageLoader.loadCircleWithPlaceholder(getContext(), studyUsers.get(i), roundImageView, R.drawable.la);

                addView(roundImageView, 0, params);
            }
        }
    }
}
