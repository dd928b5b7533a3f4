/*
 * Draws one drag handle of the time picker: a FrameLayout holding a single image whose icon and
 * background depend on whether the handle sits at the right or left end of a range. setPosition
 * picks the drawables. setActive reports changes of the active flag to a listener. The abs methods
 * place the view by its left or right edge. The getters read the on-screen x through
 * ViewUtils.getScreenX, while the setters go through setX, which is relative to the parent.
 */
package tv.fenvavex.xdtv.library.view.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ViewUtils;

public class TimePickerHandleButton extends FrameLayout {

    private ImageView mIvContent;
    private boolean rightPosition;
    private boolean active;
    private OnActiveChangeListener activeChangeListener;

    public interface OnActiveChangeListener {
        void onActiveChanged(TimePickerHandleButton handle, boolean active);
    }

    public TimePickerHandleButton(Context context) {
        this(context, null);
    }

    public TimePickerHandleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerHandleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.hv, this, true);
        mIvContent = (ImageView) v.findViewById(R.id.rp);
        // This initial background is replaced by the first setPosition call.
        setBackgroundResource(R.color.e2);
    }

    public void setPosition(boolean rightPosition) {
        this.rightPosition = rightPosition;
        updateImage();
    }

    private void updateImage() {
        int imageResId;
        int bgResId;
        // true selects the right-hand drawables, false the left-hand ones.
        if (rightPosition) {
            imageResId = R.drawable.hx;
            bgResId = R.drawable.cd;
        } else {
            imageResId = R.drawable.hy;
            bgResId = R.drawable.cr;
        }
        mIvContent.setImageResource(imageResId);
        setBackgroundResource(bgResId);
    }

    public void setOnActiveChangeListener(OnActiveChangeListener listener) {
        this.activeChangeListener = listener;
    }

    public void setActive(boolean active) {
        // Only a real change is reported. The listener is called before the field is updated, so
        // during the callback the field still holds the old value.
        if (this.active != active) {
            if (activeChangeListener != null) {
                activeChangeListener.onActiveChanged(this, active);
            }
            this.active = active;
        }
    }

    public void setAbsLeft(float f) {
        setX(f);
    }

    public int getAbsLeft() {
        return ViewUtils.getScreenX(this);
    }

    public void setAbsRight(float f) {
        // Places the right edge at f by subtracting the measured width, so the view must already
        // be measured; f = 500 with width 40 puts x at 460.
        setX(f - getMeasuredWidth());
    }

    public int getAbsRight() {
        return getAbsLeft() + getMeasuredWidth();
    }


}
