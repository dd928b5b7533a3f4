/*
 * Shows one dot image per page in a horizontal row and marks the current page with a different
 * image. Dot size, spacing and both images come from styled attributes, with fallbacks. setPages
 * hides the view for one page or fewer and rebuilds the dots only when the page count changes. It
 * then calls setCurrentPage, which swaps images on the existing dots.
 */
package tv.fenvavex.xdtv.library.view.bannerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.fenvavex.xdtv.AppAttrs;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class BannerIndicatorView extends LinearLayout {
    private int selectedImageRes;
    private int unselectedImageRes;
    private ImageView[] dots;
    private int dotSpacing;
    private int mSize;

    public BannerIndicatorView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attributeSet, AppAttrs.Styleable.BannerIndicatorView,
                defStyleAttr, 0);
        // Image resources are read with getResourceId at styleable indices 1 and 3, falling back to
        // built-in drawables.
        selectedImageRes = styledAttrs.getResourceId(1, R.drawable.f4);
        unselectedImageRes = styledAttrs.getResourceId(3, R.drawable.eg);
        // Dot size and spacing both fall back to the same dimension resource.
        mSize = styledAttrs.getDimensionPixelSize(2, ResourceUtils.getDimensionPixelSize(R.dimen.ts));
        dotSpacing = styledAttrs.getDimensionPixelSize(0, ResourceUtils.getDimensionPixelSize(R.dimen.ts));
        styledAttrs.recycle();
    }

    /**
     * 设置页面数量标识
     */
    public void setPages(int pagersCount, int currentPage) {
        if (pagersCount <= 1) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // Reusing the views when the count is unchanged avoids removing and re-adding children on
        // every page change.
        if (dots == null || dots.length != pagersCount) {
            removeAllViews();
            dots = new ImageView[pagersCount];
            for (int i = 0; i < pagersCount; i++) {
                final ImageView imageView = new ImageView(getContext());
                LayoutParams params = new LayoutParams(mSize, mSize);
                // Half the spacing on each side puts dotSpacing pixels between adjacent dots.
                params.setMargins(dotSpacing / 2, 0, dotSpacing / 2, 0);
                params.gravity = Gravity.CENTER;
                imageView.setLayoutParams(params);
                dots[i] = imageView;
                addView(dots[i]);
            }
        }
        setCurrentPage(currentPage);
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        if (dots != null) {
            // Modulo wraps page numbers past the end: with 5 dots, page 7 selects dot 2. Nothing
            // happens before setPages has built the dots.
            int i = currentPage % dots.length;
            for (int j = 0; j < dots.length; j++) {
                dots[j].setImageResource(i == j ? selectedImageRes : unselectedImageRes);
            }
        }
    }
}
