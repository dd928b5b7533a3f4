/*
 * Hosts a player and a time picker over a set of clips. ChangeCoverPresenter handles the toolbar's
 * right button, changes to the chosen time, and back presses. onCreate sets up the toolbar and the
 * views, then asks the presenter to load. showClips gives the same clips to the picker and,
 * flattened into videos, to the player, whose events the picker listens to.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;

import butterknife.BindView;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;
import tv.fenvavex.xdtv.presentation.module.base.view.ToolbarBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.publish.presenter.ChangeCoverPresenter;

public class ChangeCoverActivity extends ToolbarBaseActivity<ChangeCoverPresenter> {

    @BindView(R.id.c_)
    CustomPlayerView mPlayerView;

    @BindView(R.id.c9)
    TimePicker mTp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();

    }

    private void setupToolbar() {
        mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.a7));
        mToolbar.setLeftBackImage(R.drawable.nk);
        mToolbar.setRightText(R.string.dl);
        mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.ap));
        mToolbar.setRightButtonClick(presenter);
        mToolbar.setTitleTextGravity(Gravity.START);
        mToolbar.setTitle(R.string.c4);
        mToolbar.setTitleTextStyle(Typeface.BOLD);

        mPlayerView.setControlsHidden(true);
        // Player events are routed to the time picker, and this wiring is done before loading is
        // requested.
        mPlayerView.addListener(mTp);
        mTp.setPlayIconHidden(true);
        // Loading is requested last, after the listener and picker settings are in place, so clips
        // that later reach showClips find the views fully set up.
        presenter.load();
    }

    public void showClips(List<ClipWrapper> clips) {
        // When CollectionUtils reports the list empty, the picker and the player are left as they
        // were.
        if (!CollectionUtils.isEmpty(clips)) {

            // 给时间选择器设置片段
            mTp.setClipWrappers(clips);
            mTp.setOnChosenTimeChangedListener(presenter);

            // 给播放器设置数据
            List<VideoWrapper> videoWrappers = ClipFactory.flattenVideos(clips);
            // toArray fills the clip-count-sized array when the flattened list fits in it;
            // otherwise it allocates a new array sized to the number of videos.
            mPlayerView.loadWithAudioFlag(videoWrappers.toArray(new VideoWrapper[clips.size()]), null, false);

        }
    }


    @Override
    protected void initPresenter() {
        presenter = new ChangeCoverPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the presenter instead of running the default finish.
        presenter.close();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.a9;
    }


    public CustomPlayerView getPlayerView() {
        return mPlayerView;
    }
}
