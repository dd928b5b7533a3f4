/*
 * Serializes a ClipWrapper and its internalClipList of VideoWrapper segments to JSON and rebuilds
 * them, including nested filter chains, time ranges, offsets and enum codes. Reading shares two
 * per-path caches of AssetExtractor across calls, so clips that point at the same video file reuse
 * the same pair of extractors. Segments are rebuilt only when the clip's videoFilePath names an
 * existing file; otherwise the list is read through and comes back empty. Filters are written as
 * nested objects tagged by a "class" string and read back recursively through "subFilter", with
 * lookup filters decoding their bitmap from a saved path or from the asset matching the clip's
 * filterId.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.draft;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fenvavex.videocore.ClipKind;
import tv.fenvavex.videocore.ClipTransition;
import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.filter.BitmapVideoFilter;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.filter.IntensityFilter;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.videocore.model.TimeRange;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class ClipWrapperAdapter extends TypeAdapter<ClipWrapper> {
  /**
   * Both caches are keyed by video file path and nothing in this class removes entries, so the
   * adapter instance keeps every extractor it opened for as long as it lives. VideoWrapper takes
   * two extractors, so each path gets one entry in each map.
   */
  private HashMap<String, AssetExtractor> firstExtractorCache = new HashMap<>();
  private HashMap<String, AssetExtractor> secondExtractorCache = new HashMap<>();

  @Override public void write(JsonWriter jsonWriter, ClipWrapper value) throws IOException {
    writeClipWrapper(jsonWriter, value);
  }

  @Override public ClipWrapper read(JsonReader jsonReader) throws IOException {
    return readClipWrapper(jsonReader);
  }

  /**
   * A null clip writes {}; a non-null clip must have a non-null internalClipList because it is
   * iterated without a check. videoFilePath and filterId are written before internalClipList,
   * which the reader depends on.
   */
  public void writeClipWrapper(JsonWriter jsonWriter, ClipWrapper clipWrapper) throws IOException {
    jsonWriter.beginObject();
    if (clipWrapper != null) {
      jsonWriter.name("start").value(clipWrapper.start);
      jsonWriter.name("desc").value(clipWrapper.desc);
      jsonWriter.name("selected").value(clipWrapper.selected);
      jsonWriter.name("videoFilePath").value(clipWrapper.videoFilePath);
      jsonWriter.name("filterId").value(clipWrapper.filterId);
      jsonWriter.name("thumbPath").value(clipWrapper.thumbPath);
      jsonWriter.name("internalClipList");
      jsonWriter.beginArray();
      for (VideoWrapper videoWrapper : clipWrapper.internalClipList) {
        writeVideoWrapper(jsonWriter, videoWrapper);
      }
      jsonWriter.endArray();
    }
    jsonWriter.endObject();
  }

  /**
   * The clip is created lazily on the first key, so {} reads back as null.
   */
  public ClipWrapper readClipWrapper(JsonReader jsonReader) throws IOException {
    ClipWrapper clipWrapper = null;
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      if (clipWrapper == null) {
        clipWrapper = new ClipWrapper();
      }
      String nextName = jsonReader.nextName();

      switch (nextName) {
        case "start": {
          clipWrapper.setStart(jsonReader.nextLong());
          break;
        }
        case "desc": {
          clipWrapper.setDesc(jsonReader.nextString());
          break;
        }
        case "selected": {
          clipWrapper.setSelected(jsonReader.nextBoolean());
          break;
        }
        case "videoFilePath": {
          clipWrapper.setVideoFilePath(jsonReader.nextString());
          break;
        }
        case "filterId": {
          clipWrapper.setFilterId(jsonReader.nextString());
          break;
        }
        case "thumbPath": {
          // The thumbnail bitmap is decoded at parse time; an empty path keeps thumbPath but
          // leaves the thumb unset.
          clipWrapper.thumbPath = jsonReader.nextString();
          if (!TextUtils.isEmpty(clipWrapper.thumbPath)) {
            clipWrapper.setThumb(BitmapUtils.decodeSampledFile(clipWrapper.thumbPath, 0, 0));
          }
          break;
        }
        // This case reads videoFilePath and filterId from the clip, so those keys must appear
        // earlier in the object. If the list came first, no extractors would be opened, every
        // segment would be dropped, and filters would be resolved with a null filterId.
        case "internalClipList": {
          AssetExtractor firstExtractor = null, secondExtractor = null;
          jsonReader.beginArray();
          List<VideoWrapper> internalClipList = new ArrayList<>();

          if (!TextUtils.isEmpty(clipWrapper.getVideoFilePath()) && new File(clipWrapper.getVideoFilePath()).exists()) {
            String videoFilePath = clipWrapper.getVideoFilePath();

            // An entry is reused only when present and non-null; otherwise a new extractor is
            // opened on the path and stored, replacing any null entry.
            if (firstExtractorCache.containsKey(videoFilePath)
              && firstExtractorCache.get(videoFilePath) != null) {
              firstExtractor = firstExtractorCache.get(videoFilePath);
            } else {
              firstExtractor = new AssetExtractor();
              firstExtractor.setDataSource(videoFilePath);
              firstExtractorCache.put(videoFilePath, firstExtractor);
            }

            if (secondExtractorCache.containsKey(videoFilePath)
              && secondExtractorCache.get(videoFilePath) != null) {
              secondExtractor = secondExtractorCache.get(videoFilePath);
            } else {
              secondExtractor = new AssetExtractor();
              secondExtractor.setDataSource(videoFilePath);
              secondExtractorCache.put(videoFilePath, secondExtractor);
            }
          }
          // With null extractors readVideoWrapper still consumes each element but returns null.
          // Example: if the video file was deleted, a three-segment array is read fully and
          // internalClipList becomes an empty list, not null.
          while (jsonReader.hasNext()) {
            VideoWrapper videoWrapper = readVideoWrapper(jsonReader, firstExtractor,
                secondExtractor, clipWrapper.filterId);
            if (videoWrapper != null) {
              internalClipList.add(videoWrapper);
            }
          }
          clipWrapper.internalClipList = internalClipList;
          jsonReader.endArray();
          break;
        }
        default:
          jsonReader.skipValue();
          break;
      }
    }
    jsonReader.endObject();
    return clipWrapper;
  }

  /**
   * originOffset is written unconditionally, so it must be non-null here, while loopRange,
   * speedRange and filter are optional and omitted when null.
   */
  private void writeVideoWrapper(JsonWriter jsonWriter, VideoWrapper videoWrapper) throws IOException {
    jsonWriter.beginObject();
    jsonWriter.name("startTime").value(videoWrapper._startTime);
    jsonWriter.name("duration").value(videoWrapper._duration);
    jsonWriter.name("loop").value(videoWrapper.loop);
    if (videoWrapper.loopRange != null) {
      jsonWriter.name("loopRange");
      writeTimeRange(jsonWriter, videoWrapper.loopRange);
    }
    jsonWriter.name("speed").value(videoWrapper.speed);
    if (videoWrapper.speedRange != null) {
      jsonWriter.name("speedRange");
      writeTimeRange(jsonWriter, videoWrapper.speedRange);
    }
    jsonWriter.name("volume").value(videoWrapper.volume);
    jsonWriter.name("originalVolume").value(videoWrapper.getOriginalVolume());
    jsonWriter.name("type").value(typeToInt(videoWrapper._type));
    jsonWriter.name("transition").value(transitionToInt(videoWrapper.transition));
    jsonWriter.name("originOffset");
    writeOffset(jsonWriter, videoWrapper.originOffset);
    jsonWriter.name("scale").value(videoWrapper.scale);
    jsonWriter.name("rotation").value(videoWrapper.rotation);
    jsonWriter.name("mirror").value(videoWrapper.mirror);
    jsonWriter.name("aspectRatio").value(videoWrapper.aspectRatio);
    if (videoWrapper.filter != null) {
      jsonWriter.name("filter");
      writeFilter(jsonWriter, videoWrapper.filter);
    }
    jsonWriter.endObject();
  }

  /**
   * Absent keys keep these defaults, for example loop 1, speed, volume, originalVolume and scale
   * 1.0, rotation, mirror and aspectRatio 0, and a fresh PointF2 offset.
   */
  private VideoWrapper readVideoWrapper(JsonReader jsonReader, AssetExtractor first,
      AssetExtractor second, String filterId) throws IOException {
    long startTime = 0L;
    long duration = 0L;
    int loop = 1;
    TimeRange loopRange = null;
    float speed = 1.0f;
    TimeRange speedRange = null;
    float volume = 1.0f;
    float originalVolume = 1.0f;
    ClipKind type = ClipKind.NONE;
    ClipTransition transition = ClipTransition.None;
    PointF2 originOffset = new PointF2();
    float scale = 1.0f;
    int rotation = 0;
    int mirror = 0;
    float aspectRatio = 0.0f;
    GlFilter filter = null;
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String nextName = jsonReader.nextName();
      switch (nextName) {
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
        case "originalVolume": {
          originalVolume = (float) jsonReader.nextDouble();
          break;
        }
        case "type": {
          type = intToType(jsonReader.nextInt());
          break;
        }
        case "transition": {
          transition = intToTransition(jsonReader.nextInt());
          break;
        }
        case "originOffset": {
          originOffset = readOffset(jsonReader);
          break;
        }
        case "scale": {
          scale = (float) jsonReader.nextDouble();
          break;
        }
        case "rotation": {
          rotation = jsonReader.nextInt();
          break;
        }
        case "mirror": {
          mirror = jsonReader.nextInt();
          break;
        }
        case "aspectRatio": {
          aspectRatio = (float) jsonReader.nextDouble();
          break;
        }
        // The clip's filterId is passed down so a lookup filter without a usable saved bitmap can
        // fall back to the matching asset.
        case "filter": {
          filter = readFilter(jsonReader, filterId);
          break;
        }
        default:
          jsonReader.skipValue();
          break;
      }
    }
    VideoWrapper videoWrapper = null;
    // A segment is built only when both extractors exist; otherwise every value parsed above is
    // discarded and null is returned after the object is closed.
    if (first != null && second != null) {
      videoWrapper = new VideoWrapper(first, second, startTime, duration);
      videoWrapper.loop = loop;
      videoWrapper.loopRange = loopRange;
      videoWrapper.speed = speed;
      videoWrapper.speedRange = speedRange;
      videoWrapper.volume = volume;
      videoWrapper._type = type;
      videoWrapper.transition = transition;
      videoWrapper.originOffset = originOffset;
      videoWrapper.scale = scale;
      videoWrapper.rotation = rotation;
      videoWrapper.mirror = mirror;
      videoWrapper.aspectRatio = aspectRatio;
      videoWrapper.filter = filter;
      videoWrapper.setOriginalVolume(originalVolume);
    }
    jsonReader.endObject();
    return videoWrapper;
  }

  /**
   * 输出滤镜
   *
   * @param jsonWriter jsonWriter
   * @param filter 滤镜参数
   */
  private void writeFilter(JsonWriter jsonWriter, GlFilter filter) throws IOException {
    // The class tag depends on the runtime type: IntensityFilter becomes "BeautifyFilter",
    // BitmapVideoFilter becomes "LookupFilter", and any other GlFilter becomes "Filter" with no
    // parameters.
    jsonWriter.beginObject();
    if (filter instanceof IntensityFilter) {
      jsonWriter.name("class").value("BeautifyFilter");
      jsonWriter.name("intensity").value(((IntensityFilter) filter).getIntensity());
    } else if (filter instanceof BitmapVideoFilter) {
      jsonWriter.name("class").value("LookupFilter");
      jsonWriter.name("intensity").value(((BitmapVideoFilter) filter).intensity);
      jsonWriter.name("lookupBitmapPath").value(((BitmapVideoFilter) filter).lookupBitmapPath);
    } else {
      jsonWriter.name("class").value("Filter");
    }
    // The chain is walked through next by recursion, nesting each following filter as the
    // subFilter of the one before it. Example: A.next = B writes {"class":...,
    // "subFilter":{"class":...}}.
    if (filter.next != null) {
      jsonWriter.name("subFilter");
      writeFilter(jsonWriter, filter.next);
    }
    jsonWriter.endObject();
  }

  /**
   * 读取滤镜参数
   */
  private GlFilter readFilter(JsonReader jsonReader, String filterId) throws IOException {
    // All keys are collected first and the filter is built only after endObject, so key order
    // inside a filter object does not matter.
    GlFilter result = null;
    String className = null;
    float intensity = 0.0f;
    String lookupBitmapPath = null;
    Bitmap lookupBitmap = null;
    GlFilter subFilter = null;
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String nextName = jsonReader.nextName();
      switch (nextName) {
        case "class": {
          className = jsonReader.nextString();
          break;
        }
        case "intensity": {
          intensity = (float) jsonReader.nextDouble();
          break;
        }
        case "lookupBitmapPath": {
          lookupBitmapPath = jsonReader.nextString();
          if (!TextUtils.isEmpty(lookupBitmapPath)) {
            lookupBitmap = BitmapUtils.decodeSampledFile(lookupBitmapPath, 0, 0);
          }
          break;
        }
        case "subFilter": {
          subFilter = readFilter(jsonReader, filterId);
          break;
        }
        default:
          jsonReader.skipValue();
          break;
      }
    }
    jsonReader.endObject();
    // A missing or unrecognized class yields null, and any subFilter parsed for it is dropped
    // along with it.
    if (!TextUtils.isEmpty(className)) {
      switch (className) {
        case "Filter":
          result = new GlFilter();
          break;
        case "BeautifyFilter": {
          result = new IntensityFilter(intensity);
          break;
        }
        case "LookupFilter": {
          // A bitmap decoded from the saved path is used first; failing that, the asset matching
          // filterId is tried, and if neither gives a bitmap the filter and its whole sub-chain
          // are dropped. The fallback branch does not assign lookupBitmapPath.
          if (lookupBitmap != null) {
            result = new BitmapVideoFilter(lookupBitmap, intensity);
            ((BitmapVideoFilter) result).lookupBitmapPath = lookupBitmapPath;
          } else {
            // 没有保存的查找图时按滤镜 id 从素材中加载
            if (AssetManager2.getInstance().findAssetModel(filterId) != null) {
              lookupBitmap = BitmapUtils.decodeBitmapAuto(AssetManager2.getInstance().findAssetModel(filterId).localUrl);
            }
            if (lookupBitmap != null) {
              result = new BitmapVideoFilter(lookupBitmap, intensity);
            }
          }
          break;
        }
      }
      if (result != null) {
        // The sub-chain is attached only when this level was rebuilt, so one unreadable filter
        // cuts off everything after it.
        result.next = subFilter;
      }
    }

    return result;
  }

  /**
   * 输出TimeRange
   */
  private void writeTimeRange(JsonWriter jsonWriter, TimeRange timeRange) throws IOException {
    // Uses the same {start, duration} shape as the audio adapter, so ranges from either adapter
    // read back the same way.
    jsonWriter.beginObject();
    jsonWriter.name("start").value(timeRange.getStart());
    jsonWriter.name("duration").value(timeRange.duration());
    jsonWriter.endObject();
  }

  /**
   * 读取TimeRange
   */
  private TimeRange readTimeRange(JsonReader jsonReader) throws IOException {
    // A missing key keeps its 0 default.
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
   * 输出Offset PointF2
   */
  private void writeOffset(JsonWriter jsonWriter, PointF2 pointF2) throws IOException {
    // Only x and y are stored; readOffset rebuilds the point from those two values.
    jsonWriter.beginObject();
    jsonWriter.name("x").value(pointF2.x);
    jsonWriter.name("y").value(pointF2.y);
    jsonWriter.endObject();
  }

  /**
   * 读取Offset PointF2
   */
  private PointF2 readOffset(JsonReader jsonReader) throws IOException {
    // A missing coordinate reads as 0, so {} becomes the point (0, 0).
    float x = 0.0f;
    float y = 0.0f;
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String nextName = jsonReader.nextName();
      switch (nextName) {
        case "x": {
          x = (float) jsonReader.nextDouble();
          break;
        }
        case "y": {
          y = (float) jsonReader.nextDouble();
          break;
        }
        default:
          jsonReader.skipValue();
      }
    }
    jsonReader.endObject();
    return new PointF2(x, y);
  }

  /**
   * ClipTransition -> int
   */
  private int transitionToInt(ClipTransition transition) {
    // The codes must stay in step with intToTransition; a transition with no case here is written
    // as 0 and reads back as None.
    switch (transition) {
      case None:
        return 0;
      case FadeInOut:
        return 1;
    }
    return 0;
  }

  /**
   * int -> ClipTransition
   */
  private ClipTransition intToTransition(int transition) {
    // Any number other than 1 decodes to None, so unrecognized codes fall back to no transition.
    switch (transition) {
      case 0:
        return ClipTransition.None;
      case 1:
        return ClipTransition.FadeInOut;
    }
    return ClipTransition.None;
  }

  /**
   * ClipKind -> int
   */
  private int typeToInt(ClipKind clipKind) {
    // Same codes as the audio adapter's typeToInt, so a kind written by either adapter reads back
    // the same in both.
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
    // Any number other than 1 or 2 decodes to NONE.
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
