/*
 * Converts an AudioRecordModel to and from JSON as a Gson TypeAdapter, writing its recordClips
 * array as one object per clip and reading it back. Each clip object holds timing, loop, speed,
 * volume and kind values; TimeRange values become {start, duration} objects and ClipKind becomes
 * the integer 0, 1 or 2. On read, a clip is rebuilt around an AssetExtractor when its saved local
 * file still exists, and otherwise becomes a blank recording built from duration and
 * videoStartTime alone. Unknown keys are skipped at every level, so extra fields in saved JSON do
 * not stop parsing.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.draft;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.videocore.ClipKind;
import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.model.TimeRange;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.edit.model.AudioRecordModel;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;

public class AudioRecordModelAdapter extends TypeAdapter<AudioRecordModel> {
  @Override public void write(JsonWriter jsonWriter, AudioRecordModel value) throws IOException {
    writeAudioRecordModel(jsonWriter, value);
  }

  @Override public AudioRecordModel read(JsonReader jsonReader) throws IOException {
    return readAudioRecordModel(jsonReader);
  }

  /**
   * A null model or a null recordClips array both produce an empty object {}: the key is left out
   * rather than written as JSON null.
   */
  public void writeAudioRecordModel(JsonWriter jsonWriter, AudioRecordModel value) throws IOException {
    jsonWriter.beginObject();
    if (value != null) {
      if (value.recordClips != null) {
        jsonWriter.name("recordClips");
        jsonWriter.beginArray();
        for (AudioWrapper clip : value.recordClips) {
          writeAudioWrapper(jsonWriter, clip);
        }
        jsonWriter.endArray();
      }
    }
    jsonWriter.endObject();
  }

  /**
   * The model is created only when the first key is seen, so an empty object {} reads back as
   * null, while any non-empty object yields a model even if none of its keys are recognized.
   */
  public AudioRecordModel readAudioRecordModel(JsonReader jsonReader) throws IOException {
    AudioRecordModel audioRecordModel = null;
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      if (audioRecordModel == null) {
        audioRecordModel = new AudioRecordModel();
      }
      String nextName = jsonReader.nextName();
      switch (nextName) {
        case "recordClips": {
          jsonReader.beginArray();
          List<AudioWrapper> recordClips = new ArrayList<>();
          while (jsonReader.hasNext()) {
            AudioWrapper audioWrapper = readAudioWrapper(jsonReader);
            if (audioWrapper != null) {
              recordClips.add(audioWrapper);
            }
          }
          // An empty array, or one where every clip came back null, stores null instead of a
          // zero-length array; the writer then omits the key, so an empty list and a missing list
          // read and write the same way.
          if (!CollectionUtils.isEmpty(recordClips)) {
            audioRecordModel.recordClips = new AudioWrapper[recordClips.size()];
            recordClips.toArray(audioRecordModel.recordClips);
          } else {
            audioRecordModel.recordClips = null;
          }
          jsonReader.endArray();
          break;
        }
        default:
          jsonReader.skipValue();
          break;
      }
    }
    jsonReader.endObject();
    return audioRecordModel;
  }

  /**
   * Fields go out in a fixed order, but the reader matches by name and accepts any order;
   * loopRange and speedRange are written only when non-null, and the reader then leaves them null.
   */
  private void writeAudioWrapper(JsonWriter jsonWriter, AudioWrapper audioWrapper) throws IOException {
    jsonWriter.beginObject();
    jsonWriter.name("id").value(audioWrapper.id);
    jsonWriter.name("isEmpty").value(audioWrapper.isEmpty);
    jsonWriter.name("videoStartTime").value(audioWrapper.videoStartTime);
    jsonWriter.name("insertTime").value(audioWrapper.insertTime);
    jsonWriter.name("mLocalPath").value(audioWrapper.mLocalPath);
    jsonWriter.name("endTime").value(audioWrapper.endTime);

    // The _startTime and _duration fields are stored under the plain keys startTime and duration,
    // which readAudioWrapper passes to the source-backed constructor.
    jsonWriter.name("startTime").value(audioWrapper._startTime);
    jsonWriter.name("duration").value(audioWrapper._duration);
    jsonWriter.name("loop").value(audioWrapper.loop);
    if (audioWrapper.loopRange != null) {
      jsonWriter.name("loopRange");
      writeTimeRange(jsonWriter, audioWrapper.loopRange);
    }
    jsonWriter.name("speed").value(audioWrapper.speed);
    if (audioWrapper.speedRange != null) {
      jsonWriter.name("speedRange");
      writeTimeRange(jsonWriter, audioWrapper.speedRange);
    }
    jsonWriter.name("volume").value(audioWrapper.volume);
    jsonWriter.name("type").value(typeToInt(audioWrapper._type));

    jsonWriter.endObject();
  }

  /**
   * Absent keys keep these defaults: all times 0, loop 1, speed and volume 1.0, kind NONE and null
   * ranges.
   */
  private AudioWrapper readAudioWrapper(JsonReader jsonReader) throws IOException {
    String id = null;
    boolean isEmpty = false;
    long videoStartTime = 0L;
    long insertTime = 0L;
    String mLocalPath = null;
    long endTime = 0L;
    long startTime = 0L;
    long duration = 0L;
    int loop = 1;
    TimeRange loopRange = null;
    float speed = 1.0f;
    TimeRange speedRange = null;
    float volume = 1.0f;
    ClipKind type = ClipKind.NONE;
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String nextName = jsonReader.nextName();
      switch (nextName) {
        case "id": {
          id = jsonReader.nextString();
          break;
        }
        case "isEmpty": {
          isEmpty = jsonReader.nextBoolean();
          break;
        }
        case "videoStartTime": {
          videoStartTime = jsonReader.nextLong();
          break;
        }
        case "insertTime": {
          insertTime = jsonReader.nextLong();
          break;
        }
        case "mLocalPath": {
          mLocalPath = jsonReader.nextString();
          break;
        }
        case "endTime": {
          endTime = jsonReader.nextLong();
          break;
        }
        case "startTime": {
          startTime = jsonReader.nextLong();
          break;
        }
        case "duration": {
          duration = jsonReader.nextLong();
          break;
        }
        case "loop": {
          loop = jsonReader.nextInt();
          break;
        }
        case "loopRange": {
          loopRange = readTimeRange(jsonReader);
          break;
        }
        case "speed": {
          speed = (float) jsonReader.nextDouble();
          break;
        }
        case "speedRange": {
          speedRange = readTimeRange(jsonReader);
          break;
        }
        case "volume": {
          volume = (float) jsonReader.nextDouble();
          break;
        }
        case "type": {
          type = intToType(jsonReader.nextInt());
          break;
        }
        default:
          jsonReader.skipValue();
          break;
      }
    }
    AudioWrapper audioWrapper = null;
    // 尝试再次查找素材
    AssetExtractor assetExtractor = null;
    // Whether the saved file still exists decides which branch builds the clip. Example: a clip
    // saved with a path that has since been deleted comes back as a blank recording with the saved
    // duration placed at videoStartTime.
    if (!TextUtils.isEmpty(mLocalPath) && new File(mLocalPath).exists()) {
      assetExtractor = new AssetExtractor();
      assetExtractor.setDataSource(mLocalPath);
    }
    if (assetExtractor == null) {
      // 创造空白录音
      audioWrapper = new AudioWrapper(duration, videoStartTime);
      audioWrapper.isEmpty = isEmpty;
      audioWrapper.loop = loop;
      audioWrapper.loopRange = loopRange;
      audioWrapper.speed = speed;
      audioWrapper.speedRange = speedRange;
      audioWrapper.volume = volume;
      audioWrapper._type = type;
    } else {
      // 创造录音
      audioWrapper = new AudioWrapper(assetExtractor, startTime, duration);
      audioWrapper.id = id;
      audioWrapper.insertTime = insertTime;
      audioWrapper.isEmpty = isEmpty;
      audioWrapper.videoStartTime = videoStartTime;
      audioWrapper.mLocalPath = mLocalPath;
      audioWrapper.endTime = endTime;
      audioWrapper.loop = loop;
      audioWrapper.loopRange = loopRange;
      audioWrapper.speed = speed;
      audioWrapper.speedRange = speedRange;
      audioWrapper.volume = volume;
      audioWrapper._type = type;
    }
    jsonReader.endObject();
    return audioWrapper;
  }

  /**
   * 输出TimeRange
   */
  private void writeTimeRange(JsonWriter jsonWriter, TimeRange timeRange) throws IOException {
    // Only start and duration are stored, and readTimeRange rebuilds the range from those two with
    // the same constructor order.
    jsonWriter.beginObject();
    jsonWriter.name("start").value(timeRange.getStart());
    jsonWriter.name("duration").value(timeRange.duration());
    jsonWriter.endObject();
  }

  /**
   * 读取TimeRange
   */
  private TimeRange readTimeRange(JsonReader jsonReader) throws IOException {
    // A missing key keeps its 0 default, so {} becomes TimeRange(0, 0).
    long start = 0L;
    long duration = 0L;
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String nextName = jsonReader.nextName();
      switch (nextName) {
        case "start": {
          start = jsonReader.nextLong();
          break;
        }
        case "duration": {
          duration = jsonReader.nextLong();
          break;
        }
        default:
          jsonReader.skipValue();
      }
    }
    jsonReader.endObject();
    return new TimeRange(start, duration);
  }

  /**
   * ClipKind -> int
   */
  private int typeToInt(ClipKind clipKind) {
    // The codes must stay in step with intToType; a kind with no case here is written as 0 and so
    // reads back as NONE.
    switch (clipKind) {
      case NONE:
        return 0;
      case VideoClip:
        return 1;
      case AudioClip:
        return 2;
    }
    return 0;
  }

  /**
   * int -> ClipKind
   */
  private ClipKind intToType(int type) {
    // Any number other than 1 or 2, including negatives, decodes to NONE.
    switch (type) {
      case 0:
        return ClipKind.NONE;
      case 1:
        return ClipKind.VideoClip;
      case 2:
        return ClipKind.AudioClip;
    }
    return ClipKind.NONE;
  }
}
