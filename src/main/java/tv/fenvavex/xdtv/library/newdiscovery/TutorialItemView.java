/*
 * Builds one tutorial card for the pager from a single TutorialItem when the view is constructed.
 * init inflates the card layout into this view, loads the cover, adds one circular avatar image
 * per URL, and fills the learner count, title and tag. Nothing rebinds the view later, so a
 * different item needs a new view. Tapping the card opens the tutorial's detail screen and reports
 * the tap with its one-based position.
 */
package tv.fenvavex.xdtv.library.newdiscovery;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.util.DebouncedClickListener;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.module.tutorial.TutorialDetailActivity;

public class TutorialItemView extends RelativeLayout {
    protected TutorialItem item;
    protected Context mContext;
    protected LinearLayout avatarsLayout;
    protected TextView countView;
    protected TextView titleView;
    protected TextView tagView;
    protected int mPos;
    protected ImageView coverView;

    public TutorialItemView(Context context, AttributeSet attrs, TutorialItem item, int pos) {
        super(context, attrs);
        // item and mPos are set before init because init reads both, to fill the card and to build
        // the click handler.
        this.item = item;
        mPos = pos;
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                // With a null item the card stays as the inflated layout and taps do nothing.
                if (item != null) {
                    // mContext is cast to Activity, so the view must be created with an Activity
                    // context.
                    TutorialDetailActivity.start((Activity)mContext, item.tuId);
                    // Reports the same action id as the section header, with big position 2 and a
                    // one-based small position, so the first page reports 1.
                    UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("2")
                            .setBigPosition("2")
                            .setSmallPosition(String.valueOf((mPos + 1)))
                            .setActionId(100201)
                            .setActionExtra("")
                            .setType(1));
                }
            }
        });
        LayoutInflater.from(getContext()).inflate(R.layout.d0, this);
        coverView = findViewById(R.id.ht);
        avatarsLayout = findViewById(R.id.h7);
        countView = findViewById(R.id.md);
        titleView = findViewById(R.id.a0u);
        tagView = findViewById(R.id.a07);

        if (item != null) {
            ImageLoader.loadSourceImage(coverView.getContext(), item.cover, coverView);
            if (item.avatars != null && item.avatars.size() > 0) {
                for (int i = 0; i < item.avatars.size(); i++) {
                    String url = item.avatars.get(i);
                    ImageView avatarView = new ImageView(mContext);
                    // The size is applied in a layout callback because the avatar only gets
                    // LayoutParams once it is added to avatarsLayout. The listener removes itself
                    // so it runs once, giving each avatar a 25dp square with 2dp side padding.
                    avatarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            avatarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
                            layoutParams.height = DeviceInfo.dipToPx(25);
                            layoutParams.width = DeviceInfo.dipToPx(25);
                            avatarView.setPadding(DeviceInfo.dipToPx(2), 0, DeviceInfo.dipToPx(2), 0);
                        }
                    });
                    ImageLoader.loadCircleWithPlaceholder(mContext, url, avatarView, R.drawable.la);
                    avatarsLayout.addView(avatarView);
                }
            }

            // formatCount formats the learner number, and a fixed suffix is appended.
            countView.setText(StringUtils.formatCount(item.number) + "人已学习");
            titleView.setText(item.title);
            tagView.setText(item.tag);
            tagView.setCompoundDrawables(ViewUtils.getResizedDrawable(R.drawable.pk, R.dimen.rz, R.dimen.rz), null,
                    null, null);
        }
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
