/*
 * Hosts the clip editor for one or more local videos. It keeps one ClipVideoFragment per video,
 * tagged "ClipVideoFragment" plus an index. It also owns the shared player view and a second
 * toolbar that steps through the videos. ClipPresenter handles the clicks, tracks the current
 * index and stores each fragment's shots, and the activity calls back into it whenever fragments
 * are swapped. Fragments reach the player and the time-picker setup through this activity, so the
 * player is shared by whichever fragment is showing.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.timepicker.JumpSupportTimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.presentation.module.base.view.ToolbarBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.clip.ClipPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class ClipActivity extends ToolbarBaseActivity<ClipPresenter> {

    @BindView(R.id.e7)
    CustomToolbar mHandleBar;
    @BindView(R.id.e3)
    CustomPlayerView mPlayerView;
    @BindView(R.id.clip_fragment_container)
    FrameLayout clipFragmentContainer;

    private FragmentManager fragmentManager;
    private ClipVideoFragment clipVideoFragment;

    /**
     * Returns without starting anything when the list is null or empty. The whole list goes under
     * "video" and the caller's tag goes under "from".
     */
    public static void launch(Context context, ArrayList<LocalVideo> localVideos, String from) {
        if (localVideos == null || localVideos.size() == 0) return;

        Intent intent = new Intent(context, ClipActivity.class);
        intent.putExtra("video", localVideos);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs from onCreate, after super.onCreate, and expects the presenter and the bound views to
     * exist already. It starts playback only as its last step, once both bars are configured.
     */
    private void initToolbar() {
        DeviceInfo.setFullScreen(this);
        mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.bb));
        mToolbar.setLeftBackImage(R.drawable.m2);
        mToolbar.setRightImageResource(R.drawable.ih);

        // The title view is a LinearLayout wrapping the image, with margins on every side. The
        // layout, not the image, carries the id and the presenter's click listener.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.kb);
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setId(R.id.e5);
        ll.setOnClickListener(presenter);
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.rt);
        lp.setMargins(padding, padding, padding, padding);
        ll.addView(iv, lp);
        mToolbar.setTitleView(ll);
        setHandleRightEnabled(true);
        mToolbar.setRightButtonClick(presenter);
        mHandleBar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        // With several videos the second bar shows a "1/N" counter and a left button. For example,
        // 3 videos give the title string followed by "1/3". A single video gets a plain title and
        // no left button text.
        if (presenter.getLocalVideos().size() > 1) {
            mHandleBar.setLeftTextString(R.string.d_);
            mHandleBar.setLeftTextColor(ResourceUtils.getColor(R.color.an));
            mHandleBar.setLeftTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
            String title = ResourceUtils.getString(R.string.dd) + "1/" + presenter.getLocalVideos().size();
            mHandleBar.setTitle(title);
            mHandleBar.setRightText(R.string.d9);
            mHandleBar.setLeftButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stepping back is ignored on the first video, so the index never goes below
                    // 0.
                    if (presenter.getCurrentIndex() != 0) {
                        presenter.moveIndex(false);
                    }
                }
            });
        } else {
            mHandleBar.setTitle(R.string.dd);
            mHandleBar.setRightText(R.string.ab);
        }
        mHandleBar.setRightTextColorStateList(ResourceUtils.getColorStateList(R.color.dd));
        mHandleBar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mHandleBar.setTitleTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mHandleBar.setTitleTextColor(ResourceUtils.getColor(R.color.c2));
        mHandleBar.setSepLineVisiable(true);
        mHandleBar.setSeplineColorRes(R.color.an);

        mHandleBar.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the last video this button advances to the next one. On the last video it
                // calls openVisibleScript instead.
                if (presenter.getCurrentIndex() != presenter.getLocalVideos().size() - 1) {
                    presenter.moveIndex(true);
                } else {
                    presenter.openVisibleScript();
                }
            }
        });
        presenter.playCurrentVideo();
    }

    /**
     * Reuses the fragment tagged with this position if one exists, and otherwise creates it. The
     * outgoing fragment is hidden rather than removed, so its state survives, and its shots are
     * saved through the presenter before the switch.
     */
    public void showClipFragment(int position, LocalVideo localVideo) {
        fragmentManager = getSupportFragmentManager();
        ClipVideoFragment fragment = fragmentManager.findFragmentByTag("ClipVideoFragment" + position) == null ? null : (ClipVideoFragment) fragmentManager.findFragmentByTag("ClipVideoFragment" + position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            ClipVideoFragment newFragment = new ClipVideoFragment();
            Bundle args = new Bundle();
            args.putParcelable("video", localVideo);
            // A new fragment is passed the summed duration with no fragment excluded, computed
            // before the new fragment is added.
            args.putLong("totaltime", sumOtherFragmentDuration(null));
            newFragment.setArguments(args);
            transaction.add(R.id.clip_fragment_container, newFragment, "ClipVideoFragment" + position);
            if (clipVideoFragment != null) {
                transaction.hide(clipVideoFragment);
                presenter.saveShots(clipVideoFragment);
            }
            transaction.show(newFragment);
            clipVideoFragment = newFragment;
        } else {
            if (clipVideoFragment != null) {
                transaction.hide(clipVideoFragment);
                presenter.saveShots(clipVideoFragment);
            }
            transaction.show(fragment);
            clipVideoFragment = fragment;
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, but then
        // the change can be lost on restore.
        transaction.commitAllowingStateLoss();

    }

    /**
     * The range length starts at TimePickerConstants.STEP_3_3. It uses the session's remaining
     * duration instead only when the session is paused and that remaining value lies strictly
     * between 0 and the threshold. A remaining value of 0, or one at or above the threshold, falls
     * back to the threshold.
     */
    public void setupTimePicker(JumpSupportTimePicker timePicker) {
        long threshold = TimePickerConstants.STEP_3_3;
        long pausedDuration = EditSession.getInstance().getRemainingDuration();
        if (!(EditSession.getInstance().isPaused() && threshold > pausedDuration && pausedDuration > 0)) {
            pausedDuration = threshold;
        }

        TimeRangeData range = new TimeRangeData();
        range.start = 0;
        range.duration = pausedDuration;

        // A session that already has a position fixes the range to that length, overriding the
        // value above.
        if (EditSession.getInstance().getCurrentPosition() > 0) {
            range.fixed = true;
            range.duration = EditSession.getInstance().getCurrentPosition();
        }

        // The double-brace list is an anonymous ArrayList subclass holding the single range. It
        // compiles because range is effectively final.
        timePicker.setTimeRanges(new ArrayList<TimeRangeData>() {{
            add(range);
        }});
        // Both the picker and the presenter listen to the shared player. The picker also receives
        // player clicks.
        mPlayerView.addListener(timePicker);
        mPlayerView.setOnPlayerClickListener(timePicker);
        mPlayerView.addListener(presenter);
        mPlayerView.setAutoPlay(true);
        timePicker.setJustPlayChosen(true);
    }

    /**
     * Does nothing for an empty list. Otherwise it loads the clips, turns snapping on and scrolls
     * the picker back to its start.
     */
    public void updateClips(List<ClipWrapper> wrappers, JumpSupportTimePicker timePicker) {
        if (!CollectionUtils.isEmpty(wrappers)) {
            timePicker.setClipWrappers(wrappers);
            timePicker.setSnapEnabled(true, true);
            timePicker.scrollToStart(true);
        }
    }

    public void setOnPlayerListener(CustomPlayerView.PlayerTimeListener timeListener) {
        this.mPlayerView.addListener(timeListener);
    }

    /**
     * Nothing happens for an empty list. The wrappers are flattened into one VideoWrapper array,
     * and toArray allocates a larger array itself if flattening yields more elements than
     * wrappers.size(). The array is loaded from position 0, and rotate counts quarter turns, so a
     * rotate of 1 turns the player 90 degrees.
     */
    public void playClips(List<ClipWrapper> wrappers, JumpSupportTimePicker timePicker, int rotate) {
        if (!CollectionUtils.isEmpty(wrappers)) {
            mPlayerView.addListener(timePicker);
            mPlayerView.setOnPlayerClickListener(timePicker);
            VideoWrapper[] videoWrappers = ClipFactory.flattenVideos(wrappers).toArray(new VideoWrapper[wrappers.size()]);
            mPlayerView.loadAtWithFlag(videoWrappers, null, false, 0, true);
            mPlayerView.setRotation(rotate * 90);
        }
    }

    /**
     * Takes a zero-based index. For example, index 2 of 5 videos shows the title followed by
     * "3/5", and the left button is clickable only when the index is not 0. On the last index the
     * right text switches to the same finish label used for a single video.
     */
    public void refreshHandleBar(int index) {
        if (presenter.getLocalVideos().size() > 1) {
            if (index != 0) {
                mHandleBar.setLeftTextColor(ResourceUtils.getColor(R.color.ap));
                mHandleBar.setLeftButtonClickable(true);
            } else {
                mHandleBar.setLeftTextColor(ResourceUtils.getColor(R.color.an));
                mHandleBar.setLeftButtonClickable(false);
            }
            String title = ResourceUtils.getString(R.string.dd) + (index + 1) + "/" + presenter.getLocalVideos().size();
            mHandleBar.setTitle(title);
            if (index == presenter.getLocalVideos().size() - 1) {
                mHandleBar.setRightText(R.string.ab);
            } else {
                mHandleBar.setRightText(R.string.d9);
            }
        } else {
            // With one video the left button is blanked and disabled, so the user cannot step
            // back.
            mHandleBar.setTitle(R.string.dd);
            mHandleBar.setRightText(R.string.ab);
            mHandleBar.setLeftTextString("");
            mHandleBar.setLeftButtonClickable(false);
        }
    }

    public void setHandleRightEnabled(boolean enabled) {
        if (enabled) {
            mHandleBar.setRightTextEnable(true);
        } else {
            mHandleBar.setRightTextEnable(false);
        }
    }

    public CustomPlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ac;
    }

    @Override
    protected void initPresenter() {
        presenter = new ClipPresenter(this);
    }

    /**
     * rotate counts quarter turns, so 2 becomes 180 degrees. The picker is rotated to match only
     * when one is passed in.
     */
    public void setRotation(int rotate, JumpSupportTimePicker timePicker) {
        int degree = rotate * 90;
        mPlayerView.setRotation(degree);
        if (null != timePicker) {
            timePicker.rotate(degree);
        }
    }

    public ClipVideoFragment getCurrentFragment() {
        return clipVideoFragment;
    }

    /**
     * Replaces the current fragment rather than hiding it. The tag looked up is index when addleft
     * is true and index + 1 when it is false. A fragment created here is always tagged with index,
     * and unlike showClipFragment it gets no "totaltime" argument.
     */
    public void switchClip(int index, LocalVideo video, boolean addleft) {
        ClipVideoFragment fragment = null;
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addleft) {
            if (fragmentManager.findFragmentByTag("ClipVideoFragment" + index) != null) {
                fragment = (ClipVideoFragment) fragmentManager.findFragmentByTag("ClipVideoFragment" + index);
            }
        } else {
            if (fragmentManager.findFragmentByTag("ClipVideoFragment" + (index + 1)) != null) {
                fragment = (ClipVideoFragment) fragmentManager.findFragmentByTag("ClipVideoFragment" + (index + 1));
            }
        }
        refreshHandleBar(index);
        if (fragment == null) {
            fragment = new ClipVideoFragment();
            Bundle args = new Bundle();
            args.putParcelable("video", video);
            fragment.setArguments(args);
            transaction.add(R.id.clip_fragment_container, fragment, "ClipVideoFragment" + index);
        }
        // Without a current fragment the activity finishes and the transaction is never committed.
        // Otherwise the outgoing fragment's shots are deleted through the presenter before it is
        // removed.
        if (clipVideoFragment == null) {
            finish();
        } else {
            presenter.deleteShots(clipVideoFragment);
            transaction.remove(clipVideoFragment);
            transaction.show(fragment);
            clipVideoFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * fragmentManager is assigned only in showClipFragment and switchClip, so this must be called
     * after one of them has run.
     */
    public List<Fragment> getFragments() {
        return fragmentManager.getFragments();
    }

    public void setOverLengthLimit(boolean overLimit) {
        presenter.setOverLengthLimit(overLimit);
    }

    public long sumOtherFragmentDuration(Fragment exceptfragment) {
        return presenter.sumOtherFragmentDuration(exceptfragment);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
