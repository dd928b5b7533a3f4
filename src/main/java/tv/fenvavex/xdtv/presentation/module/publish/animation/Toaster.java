/*
 * Shows a short message that fades in and out inside the current activity's content view instead
 * of a system Toast. makeToast keeps one instance per activity and sets the text and visible time.
 * show then fades the layout in, posts a delayed fade-out, and hides the layout when that ends.
 * The instance, context and message view are static, and reset clears them.
 */
package tv.fenvavex.xdtv.presentation.module.publish.animation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.fenvavex.xdtv.R;

/**
 * Toaster
 * <p>
 * 功能 : Toast 的替代类，显示在 Activity 的内容视图中
 */
public class Toaster
{
    /**
     * Visible time in milliseconds before the fade-out starts; each makeToast call sets it for
     * every instance.
     */
    private static int displayDuration = 2000;
    private static Context mContext;
    private static TextView messageView;
    private AlphaAnimation hideAnimation;
    private boolean isAnimating = false;
    private static long lastShownTime = 0;

    private Handler mHandler = new Handler();

    private ViewGroup contentView;
    private LinearLayout toastLayout;

    private AlphaAnimation showAnimation;
    private View toastView;

    private static Toaster instance;

    private Toaster(Context context)
    {
        mContext = context;
        contentView = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
        // Inflating with a root attaches the layout to the content view and returns that root, so
        // the lookups below search the whole content view.
        toastView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.g6, contentView);
        toastLayout = (LinearLayout) toastView.findViewById(R.id.ni);
        toastLayout.setVisibility(View.GONE);
        messageView = (TextView) toastView.findViewById(R.id.nj);
    }

    public static Toaster makeToast(Context context, String message, int time)
    {
        if (null == instance)
            instance = new Toaster(context);
        else
        {
            // The singleton is reused while the stored context is the same activity. Otherwise a
            // new Toaster is bound to the new activity.
            if (mContext != context)
                instance = new Toaster(context);
        }

        // LENGTH_LONG keeps the message up for 2000 ms, and any other value gives 1500 ms.
        if (time == Toast.LENGTH_LONG)
            displayDuration = 2000;
        else
            displayDuration = 1500;

        messageView.setText(message);
        return instance;
    }

    public void show()
    {
        long delay = System.currentTimeMillis() - lastShownTime;
        // A show starts only if 1500 ms have passed since lastShownTime and no cycle is running;
        // any other call does nothing.
        if (delay >= 1500 && !isAnimating)
        {
            isAnimating = true;
            showAnimation = new AlphaAnimation(0, 1);
            hideAnimation = new AlphaAnimation(1, 0);
            hideAnimation.setDuration(600);
            hideAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    // The cycle counts as finished once the fade-out starts, so a new show may
                    // begin while the old message is still fading.
                    isAnimating = false;
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    toastLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
            toastLayout.setVisibility(View.VISIBLE);
            showAnimation.setDuration(600);
            toastLayout.startAnimation(showAnimation);
            mHandler.postDelayed(hideRunnable, displayDuration);
        }
    }

    private final Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            toastLayout.startAnimation(hideAnimation);
        }
    };

    /**
     * Drops the static references, so the next makeToast builds a new instance.
     */
    public static void reset()
    {
        instance = null;
        mContext = null;
        messageView = null;
    }

}
