package tv.fenvavex.xdtv;

/**
 * The app's custom view attributes: each array lists a view's attributes (declared in
 * res/values/shoot.xml and me.xml) in the order the view reads them by index.
 */
public final class AppAttrs {
    private AppAttrs() {
    }

    public static final class Styleable {
        public static final int[] AspectRatioFrameLayout = R.styleable.AspectRatioFrameLayout;
        public static final int[] AutoScrollView = R.styleable.AutoScrollView;
        public static final int[] BannerIndicatorView = R.styleable.BannerIndicatorView;
        public static final int[] CustomPlayerView = R.styleable.CustomPlayerView;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        public static final int[] SettingItemView = R.styleable.SettingItemView;
        public static final int[] WaveView = R.styleable.WaveView;

        private Styleable() {
        }
    }
}
