/*
 * Renders an audio waveform into an offscreen bitmap that onDraw copies to the screen, in one of
 * two modes. In mode 1 (recording), appendSamples piles samples into a shared array. A WaveDrawer
 * thread takes miniLength samples at a time, scales each chunk to a width taken from the time
 * picker, and strokes it onto the bitmap at the recordLength offset. In mode 2, a SampleFeeder
 * thread reduces the appended samples to block maxima in sampleList, and redrawFromSamples turns
 * that list into a filled, mirrored outline with one point per pixel. Both threads run while the
 * shared running flag is set. `lock` guards samples, and mLock guards the bitmap, canvas and
 * wavePath shared with the UI thread.
 */
package tv.fenvavex.xdtv.library.view.record;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.fenvavex.xdtv.AppAttrs;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioClip;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioTimePicker;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioSampleModel;
import tv.fenvavex.videocore.player.VideoCoreHelper;

/**
 * WaveView draws an audio waveform; background threads consume the appended
 * samples.
 */
public class WaveView extends View {
    // 1: recording, 2: preview of sampleList
    private int mode;
    // input samples
    private short[] samples;
    // stroke paint
    private Paint strokePaint;
    // fill paint;
    private Paint fillPaint;
    // audioLength
    private long audioLength;

    /**
     * Measured size in pixels; bitmap creation and the drawer's work wait until both values are
     * positive.
     */
    private int width;

    private int height;

    // bar max height ratio by view height
    private float scale = 1.5f;

    private float centerY;

    /**
     * Used together with sampleRate to convert sample counts, which cover every channel, into
     * durations.
     */
    private int channels = 2;

    private long sampleRate = 44100;

    /**
     * Chunk size in samples: WaveDrawer consumes this many per step, and SampleFeeder reduces each
     * block of this size to one point. It is recomputed by setTimePicker and setTotalLength.
     */
    private long miniLength = 2048;

    private Rect bitmapRect;

    /**
     * Offscreen image that waveCanvas draws into; onDraw scales it to bitmapRect.
     */
    private Bitmap waveBitmap;

    private Canvas waveCanvas = new Canvas();
    // mLock
    protected final Object mLock = new Object();
    // running flag
    private volatile boolean running = true;
    // draw thread
    private WaveDrawer drawThread;
    // sample thread
    private SampleFeeder sampleThread;
    // audio path
    private String audioPath;
    // lock obj
    private final Object lock = new Object();

    /**
     * Total duration converted to samples across all channels; see setTotalLength.
     */
    private long totalLength = 0;

    /**
     * One maximum per miniLength block; buildSamplePath draws the first entries, one per
     * horizontal pixel.
     */
    private List<Short> sampleList = new ArrayList<Short>();

    /**
     * Count of every sample passed to appendSamples; it is read only for logging in
     * finishRecording.
     */
    private long realLength = 0;
    // record realLength for waveView
    private float recordLength;

    /**
     * Right edge, in pixels, of the chunk being drawn; it becomes recordLength once that chunk is
     * drawn in mode 1.
     */
    private float drawEnd;

    private AudioTimePicker timePicker;

    private AudioClip tpModel;

    /**
     * Direct buffer reused by concatSamples and replaced only when a larger one is needed.
     */
    private ShortBuffer concatBuffer;

    private Paint selectionPaint;

    /**
     * recordPath holds the latest chunk shifted to its x offset, wavePath gathers every chunk of
     * the recording, and tempPath holds a chunk built at x = 0.
     */
    private Path recordPath;
    private Path wavePath;
    private Path tempPath;

    public WaveView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.WaveView, defStyle, 0);
        mode = a.getInt(0, 2);
        a.getFloat(5, 1.0f);
        int strokeColor = a.getColor(3, ContextCompat.getColor(context, R.color.e2));
        int fillColor = a.getColor(4, ContextCompat.getColor(context, R.color.e2));
        a.recycle();
        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        // highlight for the recorded area
        selectionPaint = new Paint();
        selectionPaint.setARGB(100, 3, 169, 245);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = this.getMeasuredWidth();
        this.height = this.getMeasuredHeight();
        if (width > 0 && height > 0) {
            this.centerY = height / 2.0f;
            bitmapRect = new Rect(0, 0, width, height);
            DebugLog.logWithCaller("width" + width + "height" + height);
            boolean resize = false;
            if (waveBitmap != null) {
                resize = true;
            }
            synchronized (mLock) {
            try {
                // If allocation fails, a memory report is logged and waveBitmap keeps its previous
                // value, which may still be null.
                waveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError ex) {
                LogWrapper.errorWithThrowable("WaveView", new OutOfMemoryError(buildMemoryReport()));
            }
            if (waveBitmap != null) {
                waveCanvas.setBitmap(waveBitmap);
            }

            if (resize) {
                if (wavePath != null) {
                    if (mode == 1) {
                        waveCanvas.drawPath(wavePath, strokePaint);
                        this.postInvalidate();
                    }
                }
            }
            }
            if (mode == 2) {
                if (sampleList != null && sampleList.size() > 0) {
                    redrawFromSamples();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double time = System.currentTimeMillis();
        if (mode == 1) {
            if (running && (waveBitmap != null)) {
                synchronized (mLock) {
                    canvas.drawBitmap(waveBitmap, null, bitmapRect, null);
                    DebugLog.debug("MainThread-record-drawTime---" + (System.currentTimeMillis() - time));
                }

            } else if (!running && waveBitmap != null && wavePath != null) {
                canvas.drawBitmap(waveBitmap, null, bitmapRect, null);
            }
        } else if (mode == 2) {
            if (waveBitmap != null) {
                canvas.drawBitmap(waveBitmap, null, bitmapRect, null);
                DebugLog.debug("MainThread-drawTime---" + (System.currentTimeMillis() - time));
            }
        }
        DebugLog.debug("MainThread-onDraw---Time---" + (System.currentTimeMillis() - time));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        DebugLog.logWithCaller("onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLog.logWithCaller("onMeasure");
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * setMode
     * 
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * getSamples
     * 
     * @return short samples
     */
    public short[] getSamples() {
        return samples;
    }

    /**
     * setSamples
     * 
     * @param samples
     */
    public void setSamples(short[] samples) {
        this.samples = samples;
        updateAudioLength();
        refreshView();
    }

    /**
     * setSampleList
     * 
     * @param sampleList
     */
    public void setSampleList(List<Short> sampleList) {
        this.sampleList = sampleList;
        refreshView();
    }

    /**
     * appendSamples
     * 
     * @param newSamples
     */
    public void appendSamples(short[] newSamples) {
        realLength = realLength + newSamples.length;
        synchronized (lock) {
            if (this.samples == null) {
                this.samples = newSamples;
            } else {
                this.samples = concatSamples(samples, newSamples);
            }
        }
    }

    /**
     * build memory report throwable
     */
    private String buildMemoryReport() {
        String result = "";
        result += ("WaveView: width: " + width + "height: " + height + "/n");
        ActivityManager manager = (ActivityManager) UserSession.getApplication()
                                                               .getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();
        float maxVMMemory = (float) (Runtime.getRuntime()
                                            .maxMemory() * 1.0 / (1024 * 1024));
        float nowTotalMemory = (float) (Runtime.getRuntime()
                                               .totalMemory() * 1.0 / (1024 * 1024));
        String memoryReport = "maxMemory1: " + memoryClass + "maxMemory2: " + maxVMMemory + "nowTotalMemory: "
                              + nowTotalMemory + "/n";
        result += memoryReport;
        return result;
    }

    /**
     * getAudioLength
     * 
     * @return the audioLength
     */
    public long getAudioLength() {
        return audioLength;
    }

    /**
     * getSampleRate
     * 
     * @return the sampleRate
     */
    public int getSampleRate() {
        return (int) sampleRate;
    }

    /**
     * setSampleRate
     * 
     * @param sampleRate the sampleRate to set
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        updateAudioLength();
    }

    /**
     * getChannels
     * 
     * @return the channels
     */
    public int getChannels() {
        return channels;
    }

    /**
     * setChannels
     * 
     * @param channels the channels to set
     */
    public void setChannels(int channels) {
        this.channels = channels;
        updateAudioLength();
    }

    /**
     * setAudioPath
     * 
     * @param audioPath the audioPath to set
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * updateAudioLength
     */
    private void updateAudioLength() {
        // Left unchanged until samples, a non-zero rate and a non-zero channel count are all
        // present.
        if (samples == null || sampleRate == 0 || channels == 0) {
            return;
        }
        audioLength = VideoCoreHelper.getDuration(samples.length, sampleRate, channels);
    }

    /**
     * refreshView
     */
    private void refreshView() {
        if (mode == 1) {
            return;
        }
        if (mode == 2) {
            redrawFromSamples();
        }

    }

    /**
     * concatenates two sample arrays
     * 
     * @param samples first array
     * @param newSamples array appended after samples
     * @return joined array
     */
    private short[] concatSamples(short[] samples, short[] newSamples) {
        // Writes both arrays into the reused direct buffer and then copies them out. For example,
        // 3 + 2 shorts need a 10-byte buffer and give a new 5-element array. The buffer only
        // grows.
        long time = System.currentTimeMillis();
        int newLength = samples.length + newSamples.length;
        if (concatBuffer == null || concatBuffer.capacity() < newLength) {
            ByteBuffer bb = ByteBuffer.allocateDirect(newLength * 2);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            concatBuffer = bb.asShortBuffer();
        } else {
            concatBuffer.clear();
        }
        concatBuffer.put(samples);
        concatBuffer.put(newSamples);
        concatBuffer.flip();
        short[] result = new short[concatBuffer.limit()];
        concatBuffer.get(result);
        DebugLog.debugTagged("concat", "concatTime" + (System.currentTimeMillis() - time));
        return result;
    }

    /**
     * set timePicker.
     * 
     * @param timePicker
     */
    public void setTimePicker(AudioTimePicker timePicker) {
        this.timePicker = timePicker;
        miniLength = this.computeMiniLength();
        DebugLog.debugTagged("miniLength", miniLength + "");
    }

    /**
     * set wave view record mode
     */
    public void setRecordMode(boolean recording) {
        if (recording) {
            mode = 1;
        } else {
            mode = 2;
        }
    }

    /**
     * get record record length.
     * 
     * @return recordLength.
     */
    public float getRecordLength() {
        return recordLength;
    }

    /**
     * setMiniLength
     * 
     * @param miniLength the mini buffer length every time
     */
    public void setMiniLength(int miniLength) {
        this.miniLength = miniLength;
    }

    /**
     * Samples covering one pixel of the time picker, treating its time as microseconds as the
     * division by 1,000,000 implies. For example, 10000 µs per pixel in stereo at 44100 gives
     * 10000 × 88200 / 1000000 = 882. It also writes miniLength itself, and falls back to 2048
     * without a picker.
     */
    private long computeMiniLength() {
        long length = 2048;
        if (timePicker != null) {
            miniLength = timePicker.distanceToTime(1.0f) * (channels * sampleRate) / 1000000;
            length = miniLength;
        }
        return length;
    }

    /**
     * set total length.
     */
    public void setTotalLength(long totalLength) {
        // Converts microseconds into samples across all channels, then into samples per pixel,
        // minus 2. For example, 10 s in stereo at 44100 gives 882000 samples; a 1000-px width
        // gives 882, and then 880. Nothing changes before the view has a width.
        if (width > 0) {
            this.totalLength = (sampleRate * totalLength) * channels / 1000000;
            DebugLog.debugTagged("mTotalLength", this.totalLength + "");
            miniLength = this.totalLength / width;
            DebugLog.debugTagged("miniLength", miniLength + "");
            miniLength = miniLength - 2;
        }
    }

    /**
     * set timePickerModel .
     * 
     * @param tpModel
     */
    public void setTPModel(AudioClip tpModel) {
        this.tpModel = tpModel;
    }

    /**
     * get timePickerModel .
     * 
     * @return tpModel
     */
    public AudioClip getTPModel() {
        return this.tpModel;
    }

    /**
     * Runs while `running` is set. Each pass takes exactly miniLength samples off the front of
     * samples under `lock`; when fewer are present it loops again and leaves them there.
     */
    private class WaveDrawer extends Thread {

        @Override
        public void run() {
            short[] tempShort = null;
            while (running) {
                synchronized (lock) {
                    if (samples == null || samples.length == 0) {
                        continue;
                    }
                    if (samples.length < miniLength) {
                        continue;
                    }
                    tempShort = Arrays.copyOfRange(samples, 0, (int) miniLength);
                    samples = Arrays.copyOfRange(samples, (int) miniLength, samples.length);
                }

                if ((width > 0) && (height > 0)) {
                    if (tempShort == null || tempShort.length == 0) {
                        continue;
                    }
                    float recordLen = 0;
                    double startTime = System.currentTimeMillis();
                    int frameCount = tempShort.length;
                    // The chunk's duration, passed through the time picker, sets its width in
                    // pixels (at least 1). Without a picker the width stays 0, and the chunk is
                    // dropped after it has been consumed.
                    long tempLength = VideoCoreHelper.getDuration(frameCount, sampleRate, channels);
                    long tempMillis = TimeUtils.secondsToMillis(tempLength);
                    if (timePicker != null) {
                        recordLen = timePicker.timeToDistance(tempMillis);
                    }
                    if (recordLen <= 0) {
                        continue;
                    }
                    if (recordLen < 1) {
                        recordLen = 1;
                    }
                    drawEnd = recordLength + recordLen;
                    // The first chunk after startDrawing creates the paths at x = 0. Later chunks
                    // rebuild recordPath shifted to recordLength, so only the new segment is
                    // stroked each time.
                    if (wavePath == null) {
                        recordPath = new Path();
                        wavePath = new Path();
                        tempPath = new Path();
                        recordPath = buildPath(recordLen, height, tempShort);
                        tempPath = buildPath(recordLen, height, tempShort);
                    } else {
                        tempPath = buildPath(recordLen, height, tempShort);
                        recordPath.reset();
                        recordPath.addPath(tempPath, recordLength, 0);
                    }
                    // wavePath is extended under mLock because onSizeChanged strokes it onto a new
                    // bitmap from the UI thread.
                    synchronized (mLock) {
                        wavePath.addPath(tempPath, recordLength, 0);
                    }
                    // Only mode 1 draws and advances recordLength; in other modes chunks are still
                    // consumed and appended to wavePath at an unchanged offset.
                    if (mode == 1) {
                        synchronized (mLock) {
                            double st = System.currentTimeMillis();
                            waveCanvas.drawRect(recordLength, 0, drawEnd, height, selectionPaint);
                            waveCanvas.drawPath(recordPath, strokePaint);
                            DebugLog.debugTagged("drawThread", "drawTime---" + (System.currentTimeMillis() - st)
                                                               + "    allTime--" + (System.currentTimeMillis() - startTime));
                        }
                        recordLength = drawEnd;
                        postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * Reduces the samples to recordLen points and draws channel 0 as the upper edge from left to
     * right, then its negation back from right to left as a mirrored lower edge. For example, with
     * a sample of 32767, scale 1.5 and height 90: halfHeight is 45, ht is 30, and the edges sit at
     * y = 15 and y = 75.
     */
    Path buildPath(float recordLen, int height, short[] recordSamples) {
        Path path = new Path();
        float halfHeight = height / 2.0f;

        if (recordLen < 1) {
            recordLen = 1;
        }

        short[][] samples = VideoCoreHelper.downsample(recordSamples, (int) recordLen);
        // only the first channel of each point is drawn.
        path.moveTo(0, halfHeight);
        for (int i = 0; i < (int) recordLen; i++) {
            float ht = samples[i][0] / 32767.0f * 1 / scale * halfHeight;
            float pointY = halfHeight - ht;
            path.lineTo(i, pointY);
        }
        for (int i = (int) (recordLen - 1); i >= 0; i--) {
            float ht = (short) (0 - samples[i][0]) / 32767.0f * 1 / scale * halfHeight;
            float pointY = halfHeight - ht;
            path.lineTo(i, pointY);
        }

        return path;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        if (sampleThread != null) {
            while (sampleThread.isAlive()) {
                // just wait
            }
        }
        if (drawThread != null) {
            while (drawThread.isAlive()) {
                // just wait
            }
        }

        if (waveBitmap != null && !waveBitmap.isRecycled()) {
            waveBitmap.recycle();
        }
    }

    /**
     * start thread to draw bitmap
     */
    public void startDrawing() {
        // Clears the bitmap and restarts the drawer thread. Clearing `running` to end an old
        // drawer also ends a running SampleFeeder, and that thread is not restarted here.
        if (waveCanvas != null) {
            waveCanvas.drawColor(Color.TRANSPARENT,
                                 PorterDuff.Mode.CLEAR);
            this.postInvalidate();
        }

        if (drawThread != null && drawThread.isAlive()) {
            running = false;
            while (drawThread.isAlive()) {
                // just wait
            }
        }
        // A new recording draws from the left edge, without the old wave or its unused samples.
        recordLength = 0;
        wavePath = null;
        samples = null;
        running = true;
        drawThread = new WaveDrawer();
        drawThread.start();
    }

    /**
     * stop thread to draw bitmap
     */
    public void stopDrawing() {
        // Because `running` is shared, this also ends the SampleFeeder thread; only the drawer is
        // waited for.
        running = false;
        if (drawThread != null) {
            while (drawThread.isAlive()) {
                // just wait
            }
        }
    }

    /**
     * start thread to draw bitmap when take control of sampleList
     */
    public void startSampling() {
        // Clears the bitmap and starts a new SampleFeeder thread. samples and sampleList are not
        // reset, so new maxima are appended to the existing list.
        if (waveCanvas != null) {
            waveCanvas.drawColor(Color.TRANSPARENT,
                                 PorterDuff.Mode.CLEAR);
            this.postInvalidate();
        }

        if (sampleThread != null && sampleThread.isAlive()) {
            running = false;
            while (sampleThread.isAlive()) {
                // just wait
            }
        }
        running = true;
        sampleThread = new SampleFeeder();
        sampleThread.start();
    }

    /**
     * stop sampling, redraw from sampleList and store the samples
     */
    public void finishRecording() {
        // Ends both threads and waits for the sampler. Samples fewer than one whole block are left
        // in samples and never reach sampleList.
        running = false;

        // when finish recording.
        if (sampleThread != null) {
            while (sampleThread.isAlive()) {
                // just wait
            }
        }

        if (mode == 2) {
            redrawFromSamples();
        }

        // A model holding this same sampleList and the audio path is added to the edit session's
        // audio list, but only when the list has entries and a path was set.
        if (!CollectionUtils.isEmpty(sampleList) && sampleList.size() > 0) {
            if (audioPath != null) {
                AudioSampleModel model = new AudioSampleModel();
                model.setSampleList(sampleList);
                model.setmLocalPath(audioPath);
                EditSession.getInstance()
                           .getAudioSampleList()
                           .add(model);
            }
        }
        DebugLog.logWithCaller("stopView-sampleList  size " + sampleList.size() + "   Integer.maxvalue"
                               + Integer.MAX_VALUE);
        DebugLog.logWithCaller("mTotalLength------->realLength" + realLength);
    }

    /**
     * Each pass takes the largest whole number of miniLength blocks under `lock`. For example,
     * 5000 samples with miniLength 880 give 5 blocks: 4400 samples are reduced to 5 maxima, and
     * 600 remain. The zero check avoids dividing by zero.
     */
    private class SampleFeeder extends Thread {

        @Override
        public void run() {
            short[] tempShort = null;
            while (running) {
                synchronized (lock) {
                    if (samples == null || samples.length == 0) {
                        continue;
                    }
                    if (samples.length < miniLength || miniLength == 0) {
                        continue;
                    }
                    int sampleSize = (int) (samples.length / miniLength);

                    tempShort = Arrays.copyOfRange(samples, 0, (int) miniLength * sampleSize);
                    samples = Arrays.copyOfRange(samples, (int) miniLength * sampleSize, samples.length);
                    addSamples(Math.abs(sampleSize), tempShort);
                }
            }
        }
    }

    /**
     * Appends one maximum per block to sampleList; addIndex is the block count.
     */
    private void addSamples(int addIndex, short[] values) {
        short[] results = maxDownsample(values, addIndex);
        for (short result : results) {
            sampleList.add(result);
        }
    }

    /**
     * Find the maximum value of each of the 'numSamples' groups of samples
     * 
     * @param samples the input samples
     * @param numSamples the number of points on the wave view
     * @return an array of size 'numSamples' with the max value in each block of
     *         'samples'
     */
    private short[] maxDownsample(short[] samples, int numSamples) {
        if (numSamples == 0) {
            return new short[0];
        }
        short[] output = new short[numSamples];
        int step = samples.length / numSamples;
        for (int i = 0; i < numSamples; i++) {
            short[] window = Arrays.copyOfRange(samples, i * step, Math.min((i + 1) * step, samples.length));
            short curr = Short.MIN_VALUE;
            for (short s : window) {
                curr = (short) Math.max(curr, s);
            }
            output[i] = curr;
        }
        return output;
    }

    /**
     * redraw from sampleList.
     */
    private void redrawFromSamples() {
        // Nothing is drawn until the view has a size. A new bitmap is allocated on every call, and
        // the outline is filled and then stroked onto it.
        if (width <= 0 || height <= 0) {
            return;
        }
        try {
            waveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError ex) {
            LogWrapper.errorWithThrowable("WaveView", new OutOfMemoryError(buildMemoryReport()));
        }

        if (waveBitmap != null) {
            Canvas tempCanvas = new Canvas(waveBitmap);
            double time = System.currentTimeMillis();
            Path tempPath = buildSamplePath(width);
            DebugLog.debugTagged("drawThread", "caculatetime---" + (System.currentTimeMillis() - time));
            tempCanvas.drawPath(tempPath, fillPaint);
            tempCanvas.drawPath(tempPath, strokePaint);
            DebugLog.debugTagged("drawThread", "drawtime---" + (System.currentTimeMillis() - time));
            this.postInvalidate();
        }
    }

    /**
     * builds a mirrored wave path from sampleList, at most one point per pixel
     */
    private Path buildSamplePath(int width) {
        // At most one point per pixel is drawn, so the points number the smaller of the width and
        // the list size; entries beyond the width are not drawn. The outline is mirrored around
        // the centre line, as in buildPath.
        DebugLog.debug("width>sampleList.size()!!!" + "width=" + width + "  " + "sampleList.size()" + sampleList.size());
        if (width > sampleList.size()) {
            DebugLog.debug("width>sampleList.size()!!!" + "width=" + width + "  " + "sampleList.size()" + sampleList.size());
            width = sampleList.size();
        }
        Path path = new Path();
        float halfHeight = height / 2.0f;
        path.moveTo(0, halfHeight);
        for (int i = 0; i < width; i++) {
            float ht = sampleList.get(i) / 32767.0f * 1 / scale * halfHeight;
            float pointY = halfHeight - ht;
            path.lineTo(i, pointY);
        }
        for (int i = width - 1; i >= 0; i--) {
            float ht = (short) (0 - sampleList.get(i)) / 32767.0f * 1 / scale * halfHeight;
            float pointY = halfHeight - ht;
            path.lineTo(i, pointY);
        }

        return path;
    }
}
