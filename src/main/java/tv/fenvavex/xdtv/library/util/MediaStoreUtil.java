/*
 * Reads the device media store for local videos and MP3 songs, and asks the system scanner to
 * index files. All queries go through the application's content resolver obtained from
 * UserSession. queryLocalSongs enriches each song row with two further queries, queryAlbumArt and
 * putArtistSongCount. It returns the songs and the per-artist counts together in one map. scanFile
 * can also clear LocalVideoRepository's local video list.
 */
package tv.fenvavex.xdtv.library.util;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tv.fenvavex.xdtv.data.model.LocalSong;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.presentation.UserSession;

public final class MediaStoreUtil {

  public static List<LocalVideo> queryLocalVideos() {
    Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    // Only these columns are read, and each getColumnIndex call below relies on its column being
    // listed here.
    String[] projection = {
      MediaStore.Video.Media._ID,
      MediaStore.Video.Media.TITLE,
      MediaStore.Video.Media.ALBUM,
      MediaStore.Video.Media.DISPLAY_NAME,
      MediaStore.Video.Media.MIME_TYPE,
      MediaStore.Video.Media.DATA,
      MediaStore.Video.Media.DURATION,
    };
    // No selection or sort order is passed, so every external video comes back in the provider's
    // default order.
    Cursor cursor =
      UserSession.getApplication().getContentResolver().query(uri, projection, null, null, null);

    List<LocalVideo> videos = new ArrayList<>();
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          LocalVideo video = new LocalVideo();
          video.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
          video.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
          video.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ALBUM)));
          video.setDisplayName(
            cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
          video.setMimeType(
            cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
          video.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
          video.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
          videos.add(video);
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    // The list is returned in reverse cursor order; a null cursor yields an empty list.
    Collections.reverse(videos);
    return videos;
  }

  /**
   * A null file sends the scan broadcast with no data URI. When updateList is true, the
   * repository's video list is cleared right after sending, without waiting for the scan to
   * finish.
   */
  public static void scanFile(File f, boolean updateList) {
    Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
    if (f != null) {
      scanIntent.setData(Uri.fromFile(f));
    }
    UserSession.getApplication().sendBroadcast(scanIntent);
    if (updateList) {
      LocalVideoRepository.clearLocalVideos();
    }
  }

  /**
   * 读取手机内存歌曲
   */
  public static HashMap<String, Object> queryLocalSongs() {
    // The result holds key "songs" with a List of LocalSong and key "artist" with a map from
    // artist name to song count. Both keys are present even when the query returns no cursor.
    HashMap<String, Object> localResultsMap = new HashMap<String, Object>();
    List<LocalSong> songList = new ArrayList<LocalSong>();
    HashMap<String, Integer> artistSongCountMap = new HashMap<String, Integer>();
    Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    // Only rows whose MIME type is audio/mpeg are selected.
    String selection = MediaStore.Audio.Media.MIME_TYPE + "=?";
    String[] selectionArgs = new String[] {"audio/mpeg"};

    Cursor cursor =
      UserSession.getApplication().getContentResolver().query(uri, new String[] {
        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR,
        MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATA }, selection, selectionArgs, null);

    if (cursor == null) {
      localResultsMap.put("songs", songList);
      localResultsMap.put("artist", artistSongCountMap);
      return localResultsMap;
    }

    if (cursor.moveToFirst()) {
      do {
        LocalSong localSong = new LocalSong();
        // Failures reading the album ID or artist are swallowed, so the row continues with null
        // values. A null album ID gives a null art path.
        String albumId = null;
        try {
          albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        } catch (Exception e) {
        }
        localSong.setAlbum_path(queryAlbumArt(albumId));
        String artistStr = null;
        try {
          artistStr = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        } catch (Exception e) {
        }
        // Each row with an artist runs a count query; a repeated artist simply overwrites the same
        // count.
        if (artistStr != null) {
          putArtistSongCount(artistStr, artistSongCountMap);
        }
        localSong.setArtist(artistStr);
        try {
          localSong.setFilepath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
          localSong.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
          localSong.setDisplay_name(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
          localSong.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
          localSong.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
          localSong.setMime_type(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
          localSong.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
          localSong.setYear(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)));
        } catch (Exception e) {
          e.printStackTrace();
        }

        // Skips songs longer than 15 minutes (900,000 ms) or larger than 100 GiB (107,374,182,400
        // bytes). continue in a do-while jumps to the moveToNext test, so the loop still advances.
        if (localSong.getDuration() > 15 * 60 * 1000
          || localSong.getSize() > 100 * 1024 * 1024 * 1024L) {
          continue;
        }
        songList.add(localSong);
      } while (cursor.moveToNext());
    }
    cursor.close();
    localResultsMap.put("songs", songList);
    localResultsMap.put("artist", artistSongCountMap);
    return localResultsMap;
  }

  private static String queryAlbumArt(String album_id){

    String selection = null;
    String[] selectionArgs = null;
    String albumArtPath = null;
    String[] MEDIA_ALBUM_PROJECTION = new String[] {
      MediaStore.Audio.Albums.ALBUM_ART
    };

    if (!TextUtils.isEmpty(album_id)) {
      Cursor cursor = null;
      try {
        // Builds the album URI from the media authority, the external albums path and the ID, and
        // uses only the first column of the first row. The finally block closes the cursor even on
        // the early return. Exceptions are logged and the method returns null.
        Uri albumUri = Uri.parse("content://media" + MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.getPath() + "/" + album_id);
        cursor = UserSession.getApplication().getContentResolver().query(albumUri, MEDIA_ALBUM_PROJECTION, selection, selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
          cursor.moveToNext();
          albumArtPath = cursor.getString(0);
          return albumArtPath;
        }
      } catch (Exception e) {
        LogWrapper.errorWithThrowable("ContentProviderUtil", e);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return null;
  }

  /**
   * 将作者的所有歌曲数量加到artistSongCountMap中
   */
  private static void putArtistSongCount(String artistName, HashMap<String, Integer> artistSongCountMap) {
    // Counts every audio row whose artist column equals the name, across all MIME types, not just
    // MP3. A null cursor or zero rows records a count of 1.
    Uri musicDirUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    String selection = "artist=?";
    String[] selectionArgs = new String[] { artistName };
    Cursor NameOfMusiCur =
      UserSession.getApplication().getContentResolver().query(musicDirUri, null, selection,
        selectionArgs, null);
    int count = 1;
    if (NameOfMusiCur != null && NameOfMusiCur.getCount() > 0) {
      count = NameOfMusiCur.getCount();
      NameOfMusiCur.close();
    }
    artistSongCountMap.put(artistName, count);
  }
}
