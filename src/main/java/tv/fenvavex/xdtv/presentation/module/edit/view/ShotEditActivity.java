/*
 * Hosts the single-shot editor: a full-screen player with a horizontal menu of tools, where each
 * tool opens an EditPanel laid over the screen. The activity only holds and drives views;
 * ShotEditPresenter owns the clip, ratio, zoom transform and stickers, receives toolbar, player,
 * menu and panel-close callbacks, and calls back into the show, load, player and sticker methods
 * here. currentPanel records the panel in front so that a back press closes it before leaving.
 * getPanelFor and getMenuItemFor map between menu entries and panel views. Sticker text is edited
 * in ShotTextEditActivity and comes back through onActivityResult under request code 1.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.clip.ShotEditPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.MenuItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.provider.ShotEditMenuProvider;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

/**
 * The presenter field comes from PlainBaseActivity and is created in initPresenter, so every
 * presenter call below assumes that has already run.
 */
public class ShotEditActivity extends PlainBaseActivity<ShotEditPresenter>
{
    @BindView(R.id.vi)
    RecyclerView mRvMenu;
    private MultiTypeAdapter adapter;
    private Items items;

    @BindView(R.id.vh)
    CustomToolbar mHandleBar;
    @BindView(R.id.vy)
    CustomToolbar mToolbar;
    @BindView(R.id.vx)
    CustomPlayerView mPlayerView;
    @BindView(R.id.vq)
    View mMainPanelContainer;
    @BindView(R.id.vl)
    CaptionPanel mCaptionPanel;
    @BindView(R.id.vm)
    CutPanel mCutPanel;
    @BindView(R.id.vs)
    SpeedPanel mSpeedPanel;
    @BindView(R.id.vp)
    LoopPanel mLoopPanel;
    @BindView(R.id.vr)
    SizePanel mSizePanel;
    @BindView(R.id.vn)
    FilterPanel mFilterPanel;
    @BindView(R.id.vw)
    VoicePanel mVoicePanel;
    @BindView(R.id.vo)
    FocusPanel mFocusPanel;
    @BindView(R.id.vt)
    StyleEditPanel mStyleEditPanel;
    @BindView(R.id.vu)
    TextEditPanel mTextEditPanel;
    @BindView(R.id.vv)
    TimeEditPanel mTimeEditPanel;
    /**
     * The panel most recently set in front, or null before any panel is chosen; onBackPressed and
     * refreshCurrentPanel read it.
     */
    private EditPanel currentPanel;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        // Runs even when initViews returned early for a missing clip, so sticker restoring does
        // not depend on the views being configured.
        presenter.restoreStickers();
    }

    private void initViews()
    {
        ClipWrapper clip = presenter.getClip();
        // Without a clip the toolbars, menu, player listener and panel close listeners are all
        // left unset.
        if (clip == null) {
            return;
        }

        DeviceInfo.setFullScreen(this);
        mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.bb));
        mToolbar.setLeftBackImage(R.drawable.m2);
        mToolbar.setRightImageResource(R.drawable.ih);
        // The presenter is the click handler for both toolbar buttons, while the handle bar's
        // right button below only finishes through the presenter.
        mToolbar.setRightButtonClick(presenter);
        mToolbar.setLeftButtonClick(presenter);
        mHandleBar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mHandleBar.setSepLineVisiable(true);
        mHandleBar.setSeplineColorRes(R.color.an);
        mHandleBar.setLeftTextString(R.string.mu);
        mHandleBar.setLeftTextColor(ResourceUtils.getColor(R.color.c2));
        mHandleBar.setRightText(R.string.dk);
        mHandleBar.setRightTextColor(ResourceUtils.getColor(R.color.ap));
        mHandleBar.setLeftTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mHandleBar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mHandleBar.setTitleTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mHandleBar.setRightButtonClick(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                presenter.finish();
            }
        });
        // The menu scrolls horizontally, and each MenuItem is rendered by ShotEditMenuProvider,
        // which forwards taps to the presenter.
        mRvMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRvMenu.setAdapter(adapter);
        adapter.register(MenuItem.class, new ShotEditMenuProvider(presenter));

        // Only these seven tools appear in the menu, in this order; the focus, style, text and
        // time panels are reached by other paths.
        List<MenuItem> menuItems = new ArrayList<MenuItem>()
        {
            {
                add(MenuItem.cut);
                add(MenuItem.filter);
                add(MenuItem.caption);
                add(MenuItem.speed);
                add(MenuItem.loop);
                add(MenuItem.size);
                add(MenuItem.voice);
            }
        };
        items.addAll(menuItems);
        mPlayerView.addListener(presenter);
        // Applies the stored ratio and zoom to the player once the player listener is attached.
        presenter.applyRatioWithZoom();
        // Every panel reports closing to the presenter, which is how the presenter learns to
        // restore the main menu.
        mCutPanel.setOnCloseListener(presenter);
        mCaptionPanel.setOnCloseListener(presenter);
        mFilterPanel.setOnCloseListener(presenter);
        mSpeedPanel.setOnCloseListener(presenter);
        mLoopPanel.setOnCloseListener(presenter);
        mSizePanel.setOnCloseListener(presenter);
        mVoicePanel.setOnCloseListener(presenter);
        mFocusPanel.setOnCloseListener(presenter);
        mStyleEditPanel.setOnCloseListener(presenter);
        mTextEditPanel.setOnCloseListener(presenter);
        mTimeEditPanel.setOnCloseListener(presenter);
    }

    @Override protected void onResume()
    {
        super.onResume();
        presenter.onResume();
    }

    public View getCatchView()
    {
        return mPlayerView.getCatchView();
    }

    public void loadClip(ClipWrapper clip)
    {
        loadClipWithSeek(clip, false);
    }

    /**
     * Reloads all internal videos of the clip as one source array but restarts from the player's
     * current position, with playback on.
     */
    public void playClip(ClipWrapper clip)
    {
        List<VideoWrapper> vws = clip.getInternalClipList();
        VideoWrapper[] vwsArr = vws.toArray(new VideoWrapper[vws.size()]);
        // keeps the current playback position
        mPlayerView.loadSources(vwsArr, null, null, true, mPlayerView.position(), false, presenter.getShotRatio().getRatio());
    }

    /**
     * Despite the name there is no seek: playClipWithRatio loads from position 0, and the flag
     * only chooses paused or playing (pause=false gives autoplay true).
     */
    public void loadClipWithSeek(ClipWrapper clip, boolean pause)
    {
        playClipWithRatio(clip, pause, presenter.getShotRatio().getRatio());
    }

    public void playClipWithRatio(ClipWrapper clip, boolean pause, float ratio)
    {
        List<VideoWrapper> vws = clip.getInternalClipList();
        VideoWrapper[] vwsArr = vws.toArray(new VideoWrapper[vws.size()]);

        // Position 0 and autoplay set to the inverse of pause; ratio sets the container's aspect.
        mPlayerView.loadSources(vwsArr, null, null, !pause, 0, false, ratio);
    }

    public void setContainerOriginRatio(float ratio)
    {
        mPlayerView.setContainerOriginRatio(ratio);
    }

    /**
     * The player is rebuilt from the presenter's clip after a restore, starting at 0 and playing.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        loadClip(presenter.getClip());
    }

    public void setScalable(boolean scalable)
    {
        mPlayerView.setScalable(scalable);
    }

    public VideoPlayer getPlayer()
    {
        return mPlayerView.getPlayer();
    }

    /**
     * Null stickers are ignored here and in removeStickerView, so callers may pass an unselected
     * sticker.
     */
    public void addStickerView(StickerView stickerView)
    {
        if (stickerView == null) {
            return;
        }
        mPlayerView.addSticker(stickerView);
    }

    public void removeStickerView(StickerView stickerView)
    {
        if (stickerView == null) {
            return;
        }
        mPlayerView.removeSticker(stickerView);
    }

    public void pausePlayer()
    {
        mPlayerView.pause();
    }

    public void seekPlayerTo(long target)
    {
        mPlayerView.seekTo(target);
    }

    public void refreshCaptionPanelIfShowing()
    {
        if (mCaptionPanel.isShowing()) {
            mCaptionPanel.refreshItemStatus();
        }
    }

    public EditPanel getCaptionPanel()
    {
        return mCaptionPanel;
    }

    public EditPanel getTimeEditPanel()
    {
        return mTimeEditPanel;
    }

    /**
     * Returns null for any MenuItem not listed, which closeAllPanels relies on when it walks every
     * enum value.
     */
    public EditPanel getPanelFor(MenuItem item)
    {
        EditPanel panel = null;
        switch (item) {
            case cut:
                panel = mCutPanel;
                break;
            case caption:
                panel = mCaptionPanel;
                break;
            case size:
                panel = mSizePanel;
                break;
            case voice:
                panel = mVoicePanel;
                break;
            case text:
                panel = mTextEditPanel;
                break;
            case time:
                panel = mTimeEditPanel;
                break;
            case style:
                panel = mStyleEditPanel;
                break;
            case loop:
                panel = mLoopPanel;
                break;
            case filter:
                panel = mFilterPanel;
                break;
            case speed:
                panel = mSpeedPanel;
                break;
        }
        return panel;
    }

    /**
     * The inverse of getPanelFor, decided by the panel's class. CaptionPanel2 maps to sticker, and
     * any panel not matched, FocusPanel included, falls back to cut.
     */
    public static MenuItem getMenuItemFor(EditPanel panel)
    {
        MenuItem item;
        if (panel instanceof CutPanel) {
            item = MenuItem.cut;
        } else if (panel instanceof CaptionPanel) {
            item = MenuItem.caption;
        } else if (panel instanceof CaptionPanel2) {
            item = MenuItem.sticker;
        } else if (panel instanceof SizePanel) {
            item = MenuItem.size;
        } else if (panel instanceof VoicePanel) {
            item = MenuItem.voice;
        } else if (panel instanceof TextEditPanel) {
            item = MenuItem.text;
        } else if (panel instanceof TimeEditPanel) {
            item = MenuItem.time;
        } else if (panel instanceof StyleEditPanel) {
            item = MenuItem.style;
        } else if (panel instanceof FilterPanel) {
            item = MenuItem.filter;
        } else if (panel instanceof LoopPanel) {
            item = MenuItem.loop;
        } else if (panel instanceof SpeedPanel) {
            item = MenuItem.speed;
        } else {
            item = MenuItem.cut;
        }
        return item;
    }

    public void showCutPanel()
    {
        // The cut panel is filled with all clip wrappers, the current clip and the maximum
        // duration each time it opens, so it never shows stale data.
        mCutPanel.setClipData(presenter.getClipWrappers(), presenter.getClip(), presenter.getMaxDuration());
        mCutPanel.setVisibility(View.VISIBLE);
    }

    public void showCaptionPanel()
    {
        mCaptionPanel.setVisibility(View.VISIBLE);
    }

    public void showFilterPanel()
    {
        mFilterPanel.setVisibility(View.VISIBLE);
    }

    public void showLoopPanel()
    {
        mLoopPanel.bindClip(presenter.getClip());
        mLoopPanel.setVisibility(View.VISIBLE);
    }

    public void showSpeedPanel()
    {
        mSpeedPanel.showClip(presenter.getClip());
        mSpeedPanel.setVisibility(View.VISIBLE);
    }

    public void showSizePanel()
    {
        // The size panel starts from the presenter's ratio, scale and centre, and from the
        // rotation of the first internal video, so the clip must contain at least one video.
        mSizePanel.setData(
            presenter.getShotRatio(),
            presenter.getScale(),
            presenter.getCenterX(),
            presenter.getCenterY(),
            presenter.getClip().getInternalClipList().get(0).rotation
        );
        mSizePanel.setVisibility(View.VISIBLE);
    }

    public void showVoicePanel()
    {
        mVoicePanel.setVisibility(View.VISIBLE);
    }

    public void showStyleEditPanel()
    {
        mStyleEditPanel.setVisibility(View.VISIBLE);
    }

    public void editStickerText(StickerView stickerView)
    {
        // Request code 1 must match the case handled in onActivityResult.
        ShotTextEditActivity.start(this, stickerView.getData(), 1);
    }

    /**
     * The argument supplies only the sticker id; the data shown is then taken from the presenter's
     * selected sticker.
     */
    public void showTimeEditPanel(ScreenComponentModel data)
    {
        List<ScreenComponentModel> components = presenter.getStickersById(data.getSticker().id);
        data = presenter.getSelectedSticker().getData();
        // An unsaved selection is appended to the components sharing its sticker id, unless
        // already present. Two saved components plus a new unsaved one give the panel three
        // entries.
        if (!components.contains(data) && !data.isSaved()) {
            components.add(data);
        }
        // The keyboard and secondary-style options come from the sticker definition of the
        // selected data.
        mTimeEditPanel.setTextOptions(data.getSticker().isSupportKeyboard(), data.getSticker().isSupportSecondaryStyle());
        mTimeEditPanel.setComponents(components);
        mTimeEditPanel.splitClip(presenter.getClip());
        mTimeEditPanel.setVisibility(View.VISIBLE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            // result of the sticker text editor
            case 1:
                // On success both extras go to the presenter in top, bottom order; a missing extra
                // arrives as a null entry. Any other result cancels with a null list.
                if (resultCode == RESULT_OK) {
                    List<String> texts = new ArrayList<>();
                    String topText = data.getStringExtra("text_top");
                    String bottomText = data.getStringExtra("text_bottom");
                    texts.add(topText);
                    texts.add(bottomText);
                    presenter.onTextConfirmed(true, texts);
                } else {
                    presenter.onTextConfirmed(false, null);
                }
                break;
        }
    }

    @Override protected int getLayoutId()
    {
        return R.layout.aq;
    }

    /**
     * The shot id travels as the "shot_id" extra, and the caller gets a result under its own
     * request code.
     */
    public static void start(Activity activity, int requestCode, String shotId)
    {
        Intent intent = new Intent(activity, ShotEditActivity.class);
        intent.putExtra("shot_id", shotId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override protected void initPresenter()
    {
        presenter = new ShotEditPresenter(this);
    }

    @Override public void onBackPressed()
    {
        // Back first closes the visible panel through its own close request; only with no panel
        // showing does the presenter finish the screen.
        if (currentPanel != null && currentPanel.isShowing()) {
            currentPanel.requestClose();
        } else {
            presenter.finish();
        }
    }

    /**
     * The panel must be non-null, since it is handed the presenter at once so its actions reach
     * the same presenter.
     */
    public void setCurrentPanel(EditPanel currentPanel)
    {
        this.currentPanel = currentPanel;
        this.currentPanel.setPresenter(presenter);
    }

    public EditPanel getCurrentPanel()
    {
        return currentPanel;
    }

    public void setPlayerInteractive(boolean interactive)
    {
        mPlayerView.setEnabled(interactive);
    }

    public void refreshCurrentPanel()
    {
        // Only the time and style panels are refreshed, and only while showing; currentPanel must
        // already be set.
        if (currentPanel.isShowing()) {
            if (currentPanel instanceof TimeEditPanel) {
                showTimeEditPanel(presenter.getSelectedSticker().getData());
            } else if (currentPanel instanceof StyleEditPanel) {
                showStyleEditPanel();
            }
        }
    }

    public void animateMainPanel(boolean visible)
    {
        if (visible) {
            mMainPanelContainer.setVisibility(View.VISIBLE);
            Animation animIn = AnimationUtils.loadAnimation(this, R.anim.u);
            mMainPanelContainer.startAnimation(animIn);
        } else {
            // On hide the container is set to GONE before the out-animation starts.
            mMainPanelContainer.setVisibility(View.GONE);
            Animation animOut = AnimationUtils.loadAnimation(this, R.anim.v);
            mMainPanelContainer.startAnimation(animOut);
        }
    }

    public void updateVolume(float volume)
    {
        mPlayerView.setVideoVolume(volume);
    }

    public void setToolbarVisible(boolean visible)
    {
        mToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The filter is passed to the player view as a playback event.
     */
    public void setFilter(GlFilter glFilter)
    {
        mPlayerView.onPlaybackEvent(glFilter);
    }

    public void closeAllPanels()
    {
        EditPanel panel;
        // Walks every MenuItem and closes each showing panel that getPanelFor returns; FocusPanel
        // has no entry there, so this never closes it.
        for (MenuItem item : MenuItem.values()) {
            panel = getPanelFor(item);
            if (panel != null) {
                if (panel.isShowing()) {
                    panel.close();
                }
            }
        }
    }

    public void setOnPlayerClickListener(CustomPlayerView.PlayerBindListener listener)
    {
        mPlayerView.setOnPlayerClickListener(listener);
    }

    public void releasePlayer()
    {
        // Playback is stopped before the player is released.
        mPlayerView.stop();
        mPlayerView.releasePlayer();
    }

    public void pause()
    {
        mPlayerView.pause();
    }

    public void setPlayerEnabled(boolean enabled)
    {
        mPlayerView.setEnabled(enabled);
    }

    public float getZoom()
    {
        return mPlayerView.getZoom();
    }

    public PointF2 getCenterPoint()
    {
        return mPlayerView.getCenterPoint();
    }

    public void setPlayerTransform(float scaleX, float centerX, float centerY)
    {
        // Both transform methods pass the arguments to zoomAt in centre-x, centre-y, scale order,
        // unlike their own parameter order.
        mPlayerView.zoomAt(centerX, centerY, scaleX);
    }

    public void applyPlayerTransform(float scaleX, float centerX, float centerY)
    {
        mPlayerView.zoomAt(centerX, centerY, scaleX);
    }
}
