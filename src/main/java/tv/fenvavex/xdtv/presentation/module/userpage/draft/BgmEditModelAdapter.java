/*
 * Serializes a BgmEditModel to and from JSON with Gson's streaming API, storing its
 * background-music clips as an array of objects under "bgmClips". The TypeAdapter entry points
 * cast and delegate to writeBgmEditModel and readBgmEditModel, which walk the clip array and pass
 * each element to writeAudioWrapper or readAudioWrapper. Time ranges are nested as {start,
 * duration} objects, and the clip kind is stored as an integer code. Reading rebuilds each
 * AudioWrapper and, when the stored local path names an existing file, opens it through an
 * AssetExtractor, so restoring a model touches the file system.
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
import tv.fenvavex.xdtv.presentation.module.edit.model.BgmEditModel;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;

public class BgmEditModelAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The cast throws ClassCastException if Gson passes this adapter anything other than a
        // BgmEditModel or null.
        writeBgmEditModel(out, (BgmEditModel) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readBgmEditModel(in);
    }

    public void writeBgmEditModel(JsonWriter out, BgmEditModel value) throws IOException {
        out.beginObject();

        // A null model and a model whose bgmClips is null both produce {}, and reading {} gives
        // back null rather than an empty model.
        if (value != null && value.bgmClips != null) {
            out.name("bgmClips").beginArray();
            for (AudioWrapper aw : value.bgmClips) {
                writeAudioWrapper(out, aw);
            }
            out.endArray();
        }

        out.endObject();
    }

    public BgmEditModel readBgmEditModel(JsonReader in) throws IOException {
        // Stays null unless the object has at least one key, so an empty object yields null; any
        // key, even one that is later skipped, creates the model.
        BgmEditModel editModel = null;

        in.beginObject();
        while (in.hasNext()) {
            if (editModel == null) {
                editModel = new BgmEditModel();
            }

            switch (in.nextName()) {
                case "bgmClips":
                    in.beginArray();

                    List<AudioWrapper> audioWrappers = new ArrayList<>();
                    while (in.hasNext()) {
                        AudioWrapper audioWrapper = readAudioWrapper(in);
                        if (audioWrapper != null) {
                            audioWrappers.add(audioWrapper);
                        }
                    }

                    // An empty array, e.g. "bgmClips": [], leaves bgmClips null instead of a
                    // zero-length array.
                    if (!CollectionUtils.isEmpty(audioWrappers)) {
                        editModel.bgmClips = audioWrappers
                                .toArray(new AudioWrapper[audioWrappers.size()]);
                    } else {
                        editModel.bgmClips = null;
                    }

                    in.endArray();

                    break;
                default:
                    // Unknown keys are skipped, so JSON with extra fields still reads.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();

        return editModel;
    }

    /**
     * Every scalar clip field is written unconditionally, while the two TimeRange fields are
     * written only when non-null; readAudioWrapper leaves them null when their keys are absent.
     */
    private void writeAudioWrapper(JsonWriter out, AudioWrapper value) throws IOException {
        out.beginObject();

        out.name("id").value(value.id);

        out.name("isEmpty").value(value.isEmpty);

        out.name("videoStartTime").value(value.videoStartTime);

        out.name("insertTime").value(value.insertTime);

        out.name("mLocalPath").value(value.mLocalPath);

        out.name("endTime").value(value.endTime);

        // The JSON keys startTime and duration carry the underscore-prefixed fields _startTime and
        // _duration, which readAudioWrapper later passes to the extractor-based constructor.
        out.name("startTime").value(value._startTime);

        out.name("duration").value(value._duration);

        out.name("loop").value(value.loop);

        if (value.loopRange != null) {
            out.name("loopRange");
            writeTimeRange(out, value.loopRange);
        }

        out.name("speed").value(value.speed);

        if (value.speedRange != null) {
            out.name("speedRange");
            writeTimeRange(out, value.speedRange);
        }

        out.name("volume").value(value.volume);

        // The kind is stored as the code 0, 1 or 2 from clipTypeToInt, not as the enum name.
        out.name("type").value(clipTypeToInt(value._type));

        out.endObject();
    }

    /**
     * Locals start at the values used when a key is missing: loop 1, speed 1, volume 1, type NONE,
     * and zero, false or null for the rest. Nothing is built until the whole object has been read,
     * so the keys may arrive in any order.
     */
    private AudioWrapper readAudioWrapper(JsonReader in) throws IOException {
        String id = null;
        boolean isEmpty = false;
        long videoStartTime = 0;
        long insertTime = 0;
        String path = null;
        long endTime = 0;
        long startTime = 0;
        long duration = 0;
        int loop = 1;
        TimeRange loopRange = null;
        float speed = 1;
        TimeRange speedRange = null;
        float volume = 1;
        ClipKind type = ClipKind.NONE;

        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "id":
                    id = in.nextString();
                    break;
                case "isEmpty":
                    isEmpty = in.nextBoolean();
                    break;
                case "videoStartTime":
                    videoStartTime = in.nextLong();
                    break;
                case "insertTime":
                    insertTime = in.nextLong();
                    break;
                case "mLocalPath":
                    path = in.nextString();
                    break;
                case "endTime":
                    endTime = in.nextLong();
                    break;
                case "startTime":
                    startTime = in.nextLong();
                    break;
                case "duration":
                    duration = in.nextLong();
                    break;
                case "loop":
                    loop = in.nextInt();
                    break;
                case "loopRange":
                    loopRange = readTimeRange(in);
                    break;
                case "speed":
                    speed = (float)in.nextDouble();
                    break;
                case "speedRange":
                    speedRange = readTimeRange(in);
                    break;
                case "volume":
                    volume = (float)in.nextDouble();
                    break;
                case "type":
                    type = intToClipType(in.nextInt());
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }

        AudioWrapper wrapper;
        AssetExtractor extractor = null;
        // The extractor is created only for a non-empty path whose file exists; e.g. a draft whose
        // audio file has since been deleted takes the else branch.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            extractor = new AssetExtractor();
            extractor.setDataSource(path);
        }

        // Without a readable local file the wrapper is built without an extractor
        if (extractor != null) {
            wrapper = new AudioWrapper(extractor, startTime, duration);
            wrapper.id = id;
            wrapper.insertTime = insertTime;
            wrapper.isEmpty = isEmpty;
            wrapper.videoStartTime = videoStartTime;
            wrapper.mLocalPath = path;
            wrapper.endTime = endTime;
            wrapper.loop = loop;
            wrapper.loopRange = loopRange;
            wrapper.speed = speed;
            wrapper.speedRange = speedRange;
            wrapper.volume = volume;
            wrapper._type = type;
        } else {
            // This branch passes duration and videoStartTime to the constructor and copies the
            // playback settings, leaving id, insertTime, mLocalPath, endTime and startTime unset
            // from the JSON.
            wrapper = new AudioWrapper(duration, videoStartTime);
            wrapper.isEmpty = isEmpty;
            wrapper.loop = loop;
            wrapper.loopRange = loopRange;
            wrapper.speed = speed;
            wrapper.speedRange = speedRange;
            wrapper.volume = volume;
            wrapper._type = type;
        }

        in.endObject();

        return wrapper;
    }

    private void writeTimeRange(JsonWriter out, TimeRange value) throws IOException {
        out.beginObject();

        out.name("start").value(value.getStart());
        out.name("duration").value(value.duration());

        out.endObject();
    }

    /**
     * Reads a {start, duration} object; a missing key stays 0, so {"start":500} gives
     * TimeRange(500, 0).
     */
    private TimeRange readTimeRange(JsonReader in) throws IOException {
        long start = 0;
        long duration = 0;

        in.beginObject();

        while (in.hasNext()) {
            switch (in.nextName()) {
                case "start":
                    start = in.nextLong();
                    break;
                case "duration":
                    duration = in.nextLong();
                    break;
            }
        }

        in.endObject();

        return new TimeRange(start, duration);
    }

    /**
     * Any kind other than NONE, VideoClip and AudioClip falls through and is written as 0, the
     * same code as NONE.
     */
    private int clipTypeToInt(ClipKind kind) {
        int type = 0;
        switch (kind) {
            case NONE:
                type = 0;
                break;
            case VideoClip:
                type = 1;
                break;
            case AudioClip:
                type = 2;
                break;
        }

        return type;
    }

    /**
     * Inverse of clipTypeToInt; an unrecognised code such as 7 reads back as NONE.
     */
    private ClipKind intToClipType(int kind) {
        ClipKind type = ClipKind.NONE;
        switch (kind) {
            case 0:
                type = ClipKind.NONE;
                break;
            case 1:
                type = ClipKind.VideoClip;
                break;
            case 2:
                type = ClipKind.AudioClip;
                break;
        }

        return type;
    }

}
