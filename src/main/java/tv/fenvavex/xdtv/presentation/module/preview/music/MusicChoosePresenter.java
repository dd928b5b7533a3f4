/*
 * Runs the choose-music screen. It loads music tags for the pager, plays or pauses the tracks that
 * list pages request, opens the local picker, and returns the chosen track. Each RequestPlayEvent
 * drives the shared audio player and is answered with a MusicPlayEvent, so every list can update
 * its track statuses. selectedBgm and isPlaying hold the current choice and playback state, which
 * the confirm click, onStop and onDestroy read.
 */
package tv.fenvavex.xdtv.presentation.module.preview.music;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.model.Bgm;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.media.TagListUseCase;
import tv.fenvavex.xdtv.library.audio.AudioPlayerManager;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ContentPresenter;
import tv.fenvavex.xdtv.presentation.module.preview.event.MusicPlayEvent;
import tv.fenvavex.xdtv.presentation.module.preview.event.RequestPlayEvent;
import tv.fenvavex.xdtv.presentation.module.preview.view.LocalMusicActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.MusicChooseActivity;

/**
 * 预览 - 选择音乐
 */

public class MusicChoosePresenter extends ContentPresenter<MusicChooseActivity> implements View.OnClickListener {
    private AudioPlayerManager musicPlayer;
    private Bgm selectedBgm;
    /**
     * Tracks whether playback should be running, so onStop stops the player only when something
     * plays.
     */
    private boolean isPlaying = false;

    public MusicChoosePresenter(MusicChooseActivity activity) {
        super(activity);

        EventBus.getDefault().register(this);

        musicPlayer = AudioPlayerManager.getInstance();
        musicPlayer.init();

        disposable = new TagListUseCase();
    }

    public void loadData() {
        disposable.execute(new TagsSubscriber(), null);
    }

    @Subscribe
    public void onRequestPlayMusic(RequestPlayEvent event) {
        // Requests for tracks without a local file are ignored, so nothing plays before its
        // download has finished.
        if (event.bgm != null && !TextUtils.isEmpty(event.bgm.localPath)) {
            isPlaying = event.playing;

            // Tracks are matched by name. The same track follows the request, playing or pausing.
            // A different track becomes the selection and always plays, even if the request asked
            // to pause.
            if (selectedBgm != null && TextUtils.equals(selectedBgm.getName(), event.bgm.getName())) {
                if (event.playing) {
                    musicPlayer.play(event.bgm.localPath, 0L);
                } else {
                    musicPlayer.pause();
                }
            } else {// 不同，直接播放
                selectedBgm = event.bgm;
                isPlaying = true;
                musicPlayer.play(event.bgm.localPath, 0L);
            }

            // 通知播放状态变化
            EventBus.getDefault().post(new MusicPlayEvent(event.bgm.localPath, isPlaying));

            view.setRightEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o7:
                view.setResult(Activity.RESULT_CANCELED);
                view.finish();
                break;
            case R.id.oa:
                if (selectedBgm != null) {
                    Intent intent = new Intent();
                    intent.putExtra("bgm_name", selectedBgm.getName());
                    intent.putExtra("bgm_file_path", selectedBgm.localPath);
                    // Volume is sent as a fraction. The 1.0f makes the division floating point, so
                    // a volume of 60 gives 0.6 rather than 0.
                    intent.putExtra("volume_ratio", selectedBgm.getVolume() * 1.0f / 100);

                    view.setResult(Activity.RESULT_OK, intent);
                    view.finish();
                }
                break;
            case R.id.a1w:
                // Opens the local music picker with request code 1. That screen returns
                // bgm_file_path and bgm_name, the same keys this screen uses.
                LocalMusicActivity.launchForResult(view, 1);
                break;
            default:
                break;
        }
    }

    public void onStop() {
        // Clearing isPlaying makes repeated stop calls do nothing until playback starts again.
        if (isPlaying) {
            isPlaying = false;
            musicPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering first means no further play request reaches the player while it is stopped
        // and released.
        EventBus.getDefault().unregister(this);
        musicPlayer.stop();
        musicPlayer.release();
    }

    private final class TagsSubscriber extends ErrorToastSubscriber {
        @Override
        public void onNext(Object value) {
            onTagsLoaded((List<Tag>) value);
        }

        public void onTagsLoaded(List<Tag> tags) {
            super.onNext(tags);
            view.showTags(tags);
        }
    }
}
