package tv.fenvavex.xdtv.library.view.scrollbanner;

import android.view.View;

/**
 * Implementations must be Views, because PageIndicatorUtils.asView casts them.
 */
public interface PageIndicator {


    /**
     * update view.   draw here ,
     * use view.invalidate.
     */
    void onPageScrolled(int position, float positionOffset);

    /**
     * return page count.
     */
    int getPageCount();

    /**
     * 用于控制重绘,设置了这个方法会自动设置Visibility,
     * 控制是否显示Indicator,是重绘的关键地方.
     */
    void setPageCount(int pageCount);

    /**
     * get the view.
     */
    View getIndicatorView();
}
