/*
 * A custom view that shows a cached bitmap and scrolls it sideways by touch. A drag moves the view
 * through OverScroller.startScroll, and a fast release starts a fling. computeScroll then moves
 * the view each frame. The bitmap is made on size change, freed on detach and made again on
 * attach. When a waveform path is set, it is drawn into the bitmap with strokePaint. Setting
 * samples, sample rate or channels recomputes the audio length.
 */
package tv.fenvavex.xdtv.library.view.timepicker.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import tv.fenvavex.videocore.player.VideoCoreHelper;
import tv.fenvavex.xdtv.AppAttrs;
import tv.fenvavex.xdtv.R;

/**
 * 自定义图表
 */
public class ScrollWaveView extends View {

    // 采样数据
    private short[] samples;
    // 音频文件的采样率
    private long sampleRate = 44100;
    // 音频文件的声道数
    private int channels = 2;
    // 音频文件的时长
    private long audioLength;
    // 波形图的画笔
    private Paint strokePaint;
    private Paint fillPaint;
    // 是否显示中轴线和时间
    private boolean showTextAxis = true;
    // 画布
    private Canvas bitmapCanvas = new Canvas();
    /**
     * Two separate lock objects exist, mLock visible to subclasses and the private lock.
     */
    protected final Object mLock = new Object();
    private boolean attached = true;
    // 波形绘制路径
    private Path waveformPath;
    // 音频文件采集时长
    private float recordLength;
    private final Object lock = new Object();
    private long frameSize = 1024 * 2;

    // 画布宽高
    private int width;
    private int height;

    // 波形显示模式
    private int displayMode;
    // 音频波形形成的Bitmap
    private Bitmap waveBitmap;
    // 绘制区域
    private Rect drawRect;
    // 波形中线Y坐标
    private float centerY;
    /**
     * Used for both drag scrolls and flings. Its final X, not its current X, is the base for the
     * next scroll.
     */
    OverScroller scroller;
    private VelocityTracker velocityTracker = null;
    /**
     * Touch X at the previous event, used to turn each move into a scroll delta.
     */
    int lastX;
    int currentX;
    int deltaX;

    public ScrollWaveView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public ScrollWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ScrollWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        scroller = new OverScroller(getContext());
        velocityTracker = VelocityTracker.obtain();
        // The attributes are read by index from the WaveView styleable. displayMode defaults to 2,
        // and both colors default to R.color.e2.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.WaveView, defStyle, 0);
        displayMode = typedArray.getInt(0, 2);
        typedArray.getFloat(5, 1F);
        int middleColor = typedArray.getColor(3, ContextCompat.getColor(context, R.color.e2));
        int stockColor = typedArray.getColor(4, ContextCompat.getColor(context, R.color.e2));
        typedArray.recycle();
        strokePaint = new Paint();
        strokePaint.setColor(middleColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(stockColor);
    }


    public void smoothScrollBy(int dx, int dy) {
        // Keeps the target between 0 and 2160, counted from the pending final X so quick moves add
        // up. Example: final X 2100 and dx 100 give dx 60. Each step animates over 500 ms.
        if (scroller.getFinalX() + dx > 2160) dx = 2160 - scroller.getFinalX();
        else if (scroller.getFinalX() + dx < 0) dx = 0 - scroller.getFinalX();
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 500);
        invalidate();
    }

    public void fling(int velocityX, int velocityY) {
        // Vertical speed is forced to 0 and the vertical range is 0 to 0. Horizontal range is 0 to
        // 2160 with 200 px of overscroll allowed.
        scroller.fling(scroller.getFinalX(), scroller.getFinalY(), velocityX, 0, 0, 2160, 0, 0, 200, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While an animation runs, the view moves to the scroller's current position and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the velocity tracker. DOWN stops any running animation, so the finger
        // takes over straight away.
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scroller != null) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                }
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getX();
                deltaX = currentX - lastX;
                // Negated so content follows the finger. Example: X from 300 to 280 gives -20,
                // then 20, which scrolls the view right by 20.
                deltaX *= -1;
                lastX = currentX;
                smoothScrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                // The velocity is in px per second, truncated to int and negated like the drag
                // delta.
                int initVelocity = (int) xVelocity * -1;
                currentX = (int) event.getX();
                deltaX = currentX - lastX;
                deltaX *= -1;
                lastX = currentX;
                // Above 600 px/s the release starts a fling. Otherwise only the last movement is
                // applied as a smooth scroll.
                if (Math.abs(initVelocity) > 600) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    fling(initVelocity, 0);
                } else {
                    smoothScrollBy(deltaX, 0);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the measured size. The drawing rect covers the whole view, and centerY is half the
        // height.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerY = height / 2.0f;
        drawRect = new Rect(0, 0, width, height);
        boolean dirty = waveBitmap != null;
        waveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas.setBitmap(waveBitmap);
        // A new bitmap is made on every size change. The path is drawn into it only when a bitmap
        // existed before.
        if (dirty && waveformPath != null) {
            bitmapCanvas.drawPath(waveformPath, strokePaint);
            postInvalidate();
        }
        Log.d("onSizeChanged", "width" + width + "height" + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveBitmap != null) {
            // The bitmap is scaled into drawRect, which fills the view.
            canvas.drawBitmap(waveBitmap, null, drawRect, null);
        }
    }

    public short[] getSamples() {
        return samples;
    }

    public void setSamples(short[] samples) {
        this.samples = samples;
        // The audio length depends on the sample count, the rate and the channels, so each setter
        // recomputes it.
        recomputeLength();
    }

    public long getAudioLength() {
        return audioLength;
    }

    public int getSampleRate() {
        // The rate is stored as a long and cast to int here.
        return (int) sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        recomputeLength();
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
        recomputeLength();
    }

    public void setShowTextAxis(boolean showTextAxis) {
        this.showTextAxis = showTextAxis;
    }


    private void recomputeLength() {
        // Skipped when there are no samples or the rate or channel count is 0. In that case
        // audioLength keeps its previous value.
        if (samples != null && sampleRate != 0 && channels != 0) {
            audioLength = VideoCoreHelper.computeAudioLength(samples.length, sampleRate, channels);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Makes the bitmap again if detach freed it, but only once onSizeChanged has given a size.
        // The path is drawn again when one is set.
        if (width > 0 && height > 0 && (waveBitmap == null || waveBitmap.isRecycled())) {
            waveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas.setBitmap(waveBitmap);
            if (waveformPath != null) bitmapCanvas.drawPath(waveformPath, strokePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // The bitmap is freed on detach and is made again on the next attach or onSizeChanged.
        if (waveBitmap != null && !waveBitmap.isRecycled()) waveBitmap.recycle();
    }

    public float getRecordLength() {
        return recordLength;
    }

}
