/*
 * A timeline handle that shows the normal or selected background of its PreviewTransAction and
 * passes taps on its inflated content to one listener; set the action first, then place the handle
 * with getInitPos and setPos.
 */
package tv.fenvavex.xdtv.library.view.timepicker.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;

public class PreviewActionView extends FrameLayout {

    public interface OnHandleClickListener {
        public void onHandleClick(PreviewActionView view);
    }

    private static final int markerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.sj);

    private OnHandleClickListener clickListener;
    private PreviewTransAction action;
    private View contentView;

    public PreviewActionView(Context context) {
        this(context, null);
    }

    public PreviewActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Only the inflated child with id v takes clicks and backgrounds, not this frame itself.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.hz, this, true).findViewById(R.id.v);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (clickListener != null) {
                    clickListener.onHandleClick(PreviewActionView.this);
                }
            }
        });
    }

    public void setAction(PreviewTransAction action) {
        this.action = action;
        // The action must be non-null, since update reads it at once.
        update();
    }

    public PreviewTransAction getAction() {
        return action;
    }

    public int getInitPos() {
        // The screen centre plus preLength: a 1920-pixel-wide screen with preLength 300 gives
        // 1260. This needs setAction first.
        return DeviceInfo.getScreenWidth() / 2 + action.preLength;
    }

    public void setOnHandleClickListener(OnHandleClickListener listener) {
        this.clickListener = listener;
    }

    public void setPos(int x) {
        // Centres the handle on x: width 20 and x 500 give setX(490).
        setX(x - markerWidth / 2);
    }

    public void update() {
        // Call this again after the action's selected flag changes.
        contentView.setBackgroundResource(
                action.isSelected() ? action.action.getSelectedRes() : action.action.getNormalRes()
        );
    }
}
