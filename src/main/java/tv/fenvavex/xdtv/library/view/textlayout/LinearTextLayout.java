/*
 * Fills a LinearLayout with one centred TextView per string and reports taps back with the tapped
 * string. setTextAndClick rebuilds the children from scratch. Each TextView's click handler
 * forwards its own text to the listener set through setOnTextClickLisner.
 */
package tv.fenvavex.xdtv.library.view.textlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class LinearTextLayout extends LinearLayout {
    private OnTextClickListener textClickListener;

    public void setOnTextClickLisner(OnTextClickListener onTextClickLisner) {
        this.textClickListener = onTextClickLisner;
    }

    public LinearTextLayout(Context context) {
        this(context, null);
    }

    public LinearTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextAndClick(List<String> list) {
        // Clearing first makes repeated calls replace the labels instead of adding to them; an
        // empty list leaves the layout with no children.
        removeAllViews();
        for (final String text : list) {
            addTextView(text);
        }
    }

    private void addTextView(final String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, not when the view is built, so
                // a listener set after setTextAndClick is still used.
                textClickListener.onTextClick(text);
            }
        });
        textView.setTextColor(ResourceUtils.getColor(R.color.e2));
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        // Full parent height plus centred gravity keeps each label vertically centred in the row;
        // the 18dp right margin, converted to pixels for the device density, spaces neighbouring
        // labels apart.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = DeviceInfo.dipToPx(18);
        addView(textView, params);
    }

    public interface OnTextClickListener {
        void onTextClick(String text);
    }

}
