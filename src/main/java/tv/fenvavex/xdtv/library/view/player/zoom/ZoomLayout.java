/*
 * ZoomEngine keeps a zoom and a pan in layout pixels and copies them onto every child as scale and
 * translation. Pinches seen by a ScaleGestureDetector change the zoom, and single-pointer moves
 * change the pan. Each change clamps the pan so that a layout-sized child, scaled about its
 * default centre pivot, keeps covering the layout. While zoom is enabled, the layout takes touches
 * from its children once a move or a second finger appears.
 */
package tv.fenvavex.xdtv.library.view.player.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose content can be pinched to zoom (1x to 4x) and dragged. Its engine reports the
 * zoom and the content point at the centre, in content pixels, and moves to one.
 */
public class ZoomLayout extends FrameLayout {

    /**
     * Zoom and pan state, applied to the children as scale and translation.
     */
    public class ZoomEngine {
        private float zoom = 1f;
        private float panX;
        private float panY;

        public float getZoom() {
            return zoom;
        }

        /**
         * Content x shown at the centre of the layout.
         */
        public float getCenterX() {
            // This is the inverse of moveTo: at width 1000, zoom 2 and panX 400, content x 500 -
            // 200 = 300 is at the centre.
            return getWidth() / 2f - panX / zoom;
        }

        public float getCenterY() {
            return getHeight() / 2f - panY / zoom;
        }

        /**
         * Shows content point (x, y) at the centre at zoom z.
         */
        public void moveTo(float x, float y, float z) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
            // The zoom is clamped first and apply may clamp the pan, so near the edges the
            // requested point may not land at the centre.
            panX = (getWidth() / 2f - x) * zoom;
            panY = (getHeight() / 2f - y) * zoom;
            apply();
        }

        private void scaleBy(float factor) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
            apply();
        }

        private void panBy(float dx, float dy) {
            panX += dx;
            panY += dy;
            apply();
        }

        private void apply() {
            // This is the overhang on each side of a scaled layout-sized child: width 1000 at zoom
            // 2 allows a pan of -500..500, and zoom 1 forces the pan to 0.
            float maxX = getWidth() * (zoom - 1) / 2f;
            float maxY = getHeight() * (zoom - 1) / 2f;
            panX = Math.max(-maxX, Math.min(maxX, panX));
            panY = Math.max(-maxY, Math.min(maxY, panY));
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setScaleX(zoom);
                child.setScaleY(zoom);
                child.setTranslationX(panX);
                child.setTranslationY(panY);
            }
        }
    }

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private final ZoomEngine engine = new ZoomEngine();
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomEnabled = true;
    private boolean hasClickableChildren;
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                engine.scaleBy(detector.getScaleFactor());
                return true;
            }
        });
    }

    public ZoomEngine getEngine() {
        return engine;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /**
     * With clickable children, a single-finger touch goes to them; only two fingers zoom/pan.
     */
    public void setHasClickableChildren(boolean clickable) {
        hasClickableChildren = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!zoomEnabled) {
            return false;
        }
        // The position is recorded on every intercept call, so the first move delivered to
        // onTouchEvent after taking over measures from a recent point.
        lastX = ev.getX();
        lastY = ev.getY();
        // A one-finger down is never taken, so children get the first touch. A second finger, or a
        // single-finger move with no clickable children, hands the rest of the gesture to this
        // layout.
        return ev.getPointerCount() > 1 || !hasClickableChildren && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zoomEnabled) {
            return super.onTouchEvent(ev);
        }
        // The detector runs first so that isInProgress reflects this event; panning is skipped
        // while a pinch is under way.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress()) {
                    engine.panBy(ev.getX() - lastX, ev.getY() - lastY);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming here even when no pinch or pan
        // applies.
        return true;
    }
}
