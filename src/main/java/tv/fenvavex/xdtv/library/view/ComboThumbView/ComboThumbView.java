/*
 * Shows up to four thumbnails of a Combo in a FrameLayout inflated with four image views and a
 * text label. After its first layout, the view sizes each thumbnail to half its measured width and
 * height, and the label to half its width. bindCombo loads the combo's thumb URLs into the slots
 * in order and hides slots with no URL.
 */
package tv.fenvavex.xdtv.library.view.ComboThumbView;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.domain.model.Combo;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;

public class ComboThumbView extends FrameLayout {

    /**
     * The i-th URL in the combo's thumb list goes to the i-th id here, so order matters.
     */
    private static final int[] thumbIds = new int[]{
            R.id.ee,
            R.id.ef,
            R.id.eg,
            R.id.eh
    };

    public ComboThumbView(Context context) {
        this(context, null);
    }

    public ComboThumbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.go, this, true);

        // The sizes depend on the measured dimensions, which exist only after layout, so the work
        // waits for the first global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself so the sizing runs only once; API 16 renamed the
                // removal method, so older releases use the old name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                updateThumbSizes();
            }
        });
    }

    private void updateThumbSizes() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        for (int thumbId : thumbIds) {
            ImageView thumbView = (ImageView) findViewById(thumbId);
            // The label is the same view on every pass and gets the same width each time.
            TextView comboSign = (TextView) findViewById(R.id.gu);
            ViewGroup.LayoutParams lp = thumbView.getLayoutParams();
            // For example, a 200x120 view gives 100x60 thumbnails and a 100-pixel-wide label.
            lp.width = width / 2;
            lp.height = height / 2;
            ViewGroup.LayoutParams textLp = comboSign.getLayoutParams();
            textLp.width = width / 2;

        }

        // Changed layout params take effect only after another layout pass.
        requestLayout();
        postInvalidate();
    }

    public void bindCombo(Combo combo, boolean gone) {
        // A null combo or an empty thumb list hides the view only when gone is true; otherwise the
        // view and its images stay as they were.
        if (combo == null || CollectionUtils.isEmpty(combo.getThumbList())) {
            if (gone) {
                setVisibility(GONE);
            }

            return;
        }

        List<String> list = combo.getThumbList();
        setVisibility(VISIBLE);

        for (int i = 0; i < thumbIds.length; i++) {
            ImageView thumbView = (ImageView) findViewById(thumbIds[i]);
            TextView comboSign = (TextView) findViewById(R.id.gu);
            // A slot beyond the end of the list, or with an empty URL, is hidden; a fifth or later
            // URL is never shown.
            if (list.size() > i && !TextUtils.isEmpty(list.get(i))) {
                ImageLoader.loadImage(getContext(), list.get(i), thumbView);
                thumbView.setVisibility(VISIBLE);

            } else {
                thumbView.setVisibility(GONE);
            }
        }
    }
}
