/*
 * Lets the user pick a local song and returns its file path and title as the activity result.
 * loadData fetches a map holding the song list under songs and per-artist counts under artist. The
 * subscriber stores and shows the songs and builds the artist filter list. Tapping a song checks
 * it and plays it through the shared audio player. The confirm click accepts the song only if its
 * file exists and is not FLAC. localSongs and currentSong are the state these steps share.
 */
package tv.fenvavex.xdtv.presentation.module.preview.music;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.LocalSong;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.media.MapDataUseCase;
import tv.fenvavex.xdtv.library.audio.AudioPlayerManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.preview.model.ArtistModel;
import tv.fenvavex.xdtv.presentation.module.preview.view.LocalMusicActivity;

public class LocalMusicPresenter extends BasePresenter<LocalMusicActivity> implements View.OnClickListener, ItemBinder {
    private List<LocalSong> localSongs;
    // muisc manager
    private AudioPlayerManager musicPlayer;
    /**
     * This is the song last started by playSong. The confirm click returns this song, not
     * whichever list item has its check flag set.
     */
    private LocalSong currentSong;

    public LocalMusicPresenter(LocalMusicActivity view) {
        super(view);

        // The player is a singleton obtained and initialized here and released in onDestroy.
        musicPlayer = AudioPlayerManager.getInstance();
        musicPlayer.init();

        disposable = new MapDataUseCase(new LocalVideoRepository());
    }

    public void loadData() {
        disposable.execute(new LocalSongsSubscriber(), null);

        // The progress indicator is shown right after the request starts and is hidden by onNext,
        // onComplete or onError.
        view.showProgress2(true, 0L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o7:
                view.setResult(Activity.RESULT_CANCELED);
                view.finish();
                break;

            case R.id.oa:
                // Returns the song under bgm_file_path and bgm_name, the same keys
                // MusicChoosePresenter uses. A song that fails the playable check leaves the
                // screen open.
                if (isCurrentSongPlayable()) {
                    Intent intent = new Intent();
                    intent.putExtra("bgm_file_path", currentSong.getFilepath());
                    intent.putExtra("bgm_name", currentSong.getTitle());

                    view.setResult(Activity.RESULT_OK, intent);
                    view.finish();
                }
                break;
            case R.id.of:
                view.toggleArtistList();
                break;
            default:
                break;
        }
    }

    @Override
    public void bind(View view, int position, Object object) {
        selectLocalSong(view, position, (LocalSong) object);
    }

    public void selectLocalSong(View view, int position, LocalSong localSong) {
        // All checks are cleared first so that only the tapped song stays checked after the list
        // is redrawn.
        this.view.clearLocalSongChecks();

        playSong(localSong, true);

        localSong.check = true;
        this.view.notifyLocalMusicChanged();
    }

    private void showArtistList(HashMap<String, Object> result, int length) {
        HashMap<String, Integer> artistList;

        HashMap<String, Integer> tempMap = new HashMap<>();
        // Without an artist entry, the empty fallback map leaves only the all-songs entry.
        // Example: 3 songs with artists A:2 and B:1 give [all 3 checked, A 2, B 1], with A and B
        // in HashMap order, not sorted.
        artistList = result.get("artist") != null ? (HashMap<String, Integer>) result.get("artist") : tempMap;

        List<ArtistModel> artistModels = new ArrayList<>();

        ArtistModel allArtistModel = new ArtistModel();
        // The first entry is labelled with string h6 and counts every song. filterByArtist
        // recognizes it by this same label.
        allArtistModel.artist = ResourceUtils.getString(R.string.h6);
        allArtistModel.number = length;
        allArtistModel.check = true;

        artistModels.add(allArtistModel);

        Set<Map.Entry<String, Integer>> set = artistList.entrySet();

        ArtistModel artistModel;
        for (Map.Entry<String, Integer> entry : set) {
            String artist = entry.getKey();
            Integer number = entry.getValue();
            artistModel = new ArtistModel();
            artistModel.artist = artist;
            artistModel.number = number;

            artistModels.add(artistModel);
        }

        view.showArtists(artistModels);
    }

    public void filterByArtist(ArtistModel artistModel) {
        // Does nothing before songs have loaded or when none were found.
        if (!CollectionUtils.isEmpty(localSongs)) {
            // The all label shows the full list. Any other artist gets only songs whose artist
            // equals it exactly, so songs with a null artist match no named entry.
            if (TextUtils.equals(artistModel.artist, ResourceUtils.getString(R.string.h6))) {
                view.setTitle(artistModel.artist);
                view.showLocalSongs(localSongs);
            } else {
                List<LocalSong> selectedList = new ArrayList<>();
                for (LocalSong localSong : localSongs) {
                    if (TextUtils.equals(artistModel.artist, localSong.getArtist())) {
                        selectedList.add(localSong);
                    }
                }

                view.setTitle(artistModel.artist);
                view.showLocalSongs(selectedList);
            }
        }
    }

    public void playSong(LocalSong localSong, boolean play) {
        // Songs with no file path are ignored entirely, leaving the current song and the right
        // button unchanged.
        if (localSong != null && !TextUtils.isEmpty(localSong.getFilepath())) {
            // Songs are compared by file path. Tapping the current song again, or a song with the
            // same file, does not restart playback.
            if (currentSong == null || !TextUtils.equals(currentSong.getFilepath(), localSong.getFilepath())) {
                currentSong = localSong;

                musicPlayer.play(localSong.getFilepath(), 0L);
            }

            // The button is enabled even when the same song is tapped again, since it is still the
            // selection.
            view.setRightEnabled(true);
        }
    }

    public boolean isCurrentSongPlayable() {
        boolean playable = false;
        // When the check fails, a toast gives the reason: b4 for a missing file, or b6 for a name
        // ending in .flac, .Flac or .FLAC. A null song or empty path returns false silently.
        if (currentSong != null && !TextUtils.isEmpty(currentSong.getFilepath())) {
            File file = new File(currentSong.getFilepath());
            if (file.exists()) {
                if (file.getName().endsWith(".flac") || file.getName().endsWith(".Flac") || file.getName().endsWith(".FLAC")) {
                    ToastUtils.showText(ResourceUtils.getString(R.string.b6));
                } else {
                    playable = true;
                }
            } else {
                ToastUtils.showText(ResourceUtils.getString(R.string.b4));
            }
        }

        return playable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioPlayerManager.getInstance().release();
    }

    private final class LocalSongsSubscriber extends ErrorToastSubscriber {
        @Override
        public void onNext(Object value) {
            onSongsLoaded((HashMap<String, Object>) value);
        }

        public void onSongsLoaded(HashMap<String, Object> result) {
            super.onNext(result);
            // Starts as an empty list, so a missing songs key still shows an empty list and gives
            // the all entry a count of 0.
            localSongs = new ArrayList<>();

            if (result.get("songs") != null) {
                localSongs = (List<LocalSong>) result.get("songs");
            }

            view.showLocalSongs(localSongs);

            showArtistList(result, localSongs.size());

            view.hideProgress();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            view.hideProgress();
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            view.hideProgress();
        }
    }
}
