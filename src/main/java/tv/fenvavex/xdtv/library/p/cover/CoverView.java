/*
 * Base for cover views: the constructor stores the context and calls the subclass's initView,
 * which must assign coverImage before setCoverImage runs.
 */
package tv.fenvavex.xdtv.library.p.cover;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public abstract class CoverView extends RelativeLayout {



    protected Context mContext;


    public CoverView(Context context) {
        super(context);
        init(context);
    }


    protected abstract void initView(Context context);

    public abstract void setCoverImage(String url);

    /**
     * Runs inside the superclass constructor, so a subclass's field initializers have not yet run
     * when initView executes.
     */
    private final void init(Context context) {
        mContext = context;
        initView(context);
    }

    protected ImageView coverImage;



}
