/*
 * Binds a ChannelTutorialData item in a MultiType list to a row with a header and a horizontal
 * pager of tutorial cards. onCreateViewHolder inflates the row. Each onBindViewHolder builds a new
 * TutorialPagerAdapter over the item's tutorial list and sizes the pager from the screen width.
 * Tapping the header opens the course home screen and reports the tap.
 */
package tv.fenvavex.xdtv.library.newdiscovery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.course.CourseHomeActivity;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.util.DebouncedClickListener;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.view.scrollbanner.SafeViewPager;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class ChannelTutorialProvider extends ItemViewBinder<ChannelTutorialData, ChannelTutorialProvider.ViewHolder> {
    protected Context mContext;

    public ChannelTutorialProvider(Context context) {
        mContext = context;
    }

    @Override protected ChannelTutorialProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                                              ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override protected void onBindViewHolder(ChannelTutorialProvider.ViewHolder holder, ChannelTutorialData item) {
        int position = getPosition(holder);
        bindTutorials(holder, item, position);
    }

    protected ChannelTutorialProvider.ViewHolder inflateViewHolder(LayoutInflater inflater,
                                                                   ViewGroup parent) {
        View view = inflater.inflate(R.layout.cz, parent, false);
        return new ChannelTutorialProvider.ViewHolder(view);
    }

    protected void bindTutorials(ChannelTutorialProvider.ViewHolder holder, ChannelTutorialData item, int pos) {
        // A new adapter on every bind replaces any pages left from the item this holder showed
        // before.
        TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(mContext, item.tutorial);
        holder.viewPager.setAdapter(tutorialPagerAdapter);
        // Sizes the pager to 9/16 of the screen width less 60dp and 16dp, multiplying before
        // dividing to keep integer precision. If those dp values are 180 and 48 pixels on a
        // 1080-pixel screen, height is (1080 - 180 - 48) * 9 / 16 = 479.
        int height = (DeviceInfo.getScreenWidth() - DeviceInfo.dipToPx(60) - DeviceInfo.dipToPx(16)) * 9 / 16;
        holder.viewPager.getLayoutParams().height = height;
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.a1h) SafeViewPager viewPager;
        @BindView(R.id.a0v) RelativeLayout title;

        public ViewHolder(View itemView) {
            // viewPager and title are used right after super(itemView), so the base constructor
            // must already have bound them.
            super(itemView);
            // Pages sit 10dp apart, and up to three pages on each side of the current one stay
            // instantiated.
            viewPager.setPageMargin(DeviceInfo.dipToPx(10));
            viewPager.setOffscreenPageLimit(3);
            title.setOnClickListener(new DebouncedClickListener() {
                @Override public void onDebouncedClick(View v) {
                    // The cast requires the header's context to be an Activity.
                    CourseHomeActivity.start((Activity)v.getContext());
                    UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("2")
                            .setBigPosition("1")
                            .setActionId(100201)
                            .setActionExtra("")
                            .setType(1));
                }
            });
        }
    }
}
