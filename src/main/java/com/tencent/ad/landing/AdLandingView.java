/*
 * Builds an in-app ad landing page and runs it: a white overlay with an optional top spacer, a
 * title bar (close, title, back, refresh), a WebView for the ad page, a spinning loading image and
 * an error panel that is built only when first needed. A caller creates it, may call setOid and
 * recordShown, then attachToCurrentActivity to add it to the Activity's content and loadUrl to
 * open the page. close tears it down through closeWithAnimation and destroyView. The WebViewClient
 * callbacks and the title bar buttons share pageState, pageTitle and the view fields to switch
 * between web content and the error panel. Load timing goes to the AdPlayReport, and lifecycle
 * events go to the LandingViewListener.
 */
package com.tencent.ad.landing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ad.config.AdConfig3;
import com.tencent.ad.config.AdPlayReport;
import com.tencent.ad.config.PingReporter;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdUtils;

public class AdLandingView extends RelativeLayout {
    private static final String TAG = "AdPage";
    /**
     * Message code sent by refresh(). mHandler answers it by reloading the WebView, or, while the
     * intercept error panel is up, by spinning the loading image for 2000 ms instead.
     */
    private static final int CLOSE_ACTIVITY = 1000;
    /**
     * Message code that makes mHandler hide the loading image. It is sent delayed, so the spinner
     * stops after a fixed time even if no page callback stops it.
     */
    private static final int HIDE_LOADING_IMG = 1003;
    
    private LandingViewListener landingListener;
    private Handler mHandler;

    /**
     * When true, the close button finishes the hosting Activity, close() skips the slide-out
     * animation, and attachToCurrentActivity skips slideIn.
     */
    private boolean fullScreen;
    private TextView titleText;

    private WebView mWebView;

    // 广告素材质量
    private AdPlayReport adQuality;
    /**
     * Ad order id. reportClick sends a click only when this is non-empty.
     */
    private String oid;

    private ImageButton refreshButton;
    private ImageButton backButton;
    private String pageTitle;
    private LinearLayout errorView;
    /**
     * Chooses what showErrorView shows: normal means a failed load, intercept means a blocked url.
     * refresh() also reads it to choose between reloading and only spinning.
     */
    private int pageState = backButton_pageState_noraml;
    private final static int backButton_pageState_noraml = 1;
    private final static int backButton_pageState_intercept = 2;

    /**
     * Layout for the error panel, filling the area below the title bar (id 99). It is built in
     * initView, so it exists before any error can be shown.
     */
    private RelativeLayout.LayoutParams webLayoutParams;
    /**
     * Set only by close(). destroyView calls onLandingViewClosed only when this is true, so that
     * event fires only for teardowns that went through close().
     */
    private boolean closedByUser = false;

    private boolean cookieSyncEnabled;
    // 用于中间页动画持续进行
    private ImageView loadingImage;

    private RelativeLayout blankView;
    /**
     * Height in pixels of the spacer above the title bar, read once from AdConfig3. A value of
     * zero or less means no spacer is built and the orientation handling in onSizeChanged is
     * skipped.
     */
    private int blankOffset;
    private RequestHandler requestHandler;

    private ValueCallback<Uri> uploadMessage;

    private String cameraFilePath;

    private Context mContext;

    /**
     * True once destroyView has run. It stops a second teardown and backs hasLandingView, and
     * attachToCurrentActivity resets it.
     */
    private boolean viewRemoved = false;

    private ImageView errorImage;

    public void setOid(String oid) {
        this.oid = oid;
    }
    
    public AdPlayReport getAdQuality() {
        return adQuality;
    }
    
    /**
     * Starts a fresh AdPlayReport for this showing. Until this is called adQuality is null, and
     * every load-timing call in the class is skipped.
     */
    public void recordShown(long adDidShowTime, int index) {
        adQuality = new AdPlayReport();
        adQuality.setAdDidShownTime(adDidShowTime);
        adQuality.index = index;
    }

    public AdLandingView(Context context,
            LandingViewListener listener,
            boolean fullScreen,
            boolean isAnimated,
            RequestHandler requestHandler) {
        super(context);
        // Read before init(), because addTitleBar decides from this value whether to build the
        // spacer.
        this.blankOffset = AdConfig3.getBlankOffset();
        this.mContext = context;
        this.landingListener = listener;
        this.fullScreen = fullScreen;
        this.requestHandler = requestHandler;
        // Handler with no Looper argument, so it is bound to the constructing thread's Looper.
        // Messages from refresh() and the delayed hide requests are handled there.
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case CLOSE_ACTIVITY:
                            // The case is chosen when a blocked url is shown on the intercept
                            // panel; reloading would not change that, so only the spinner runs and
                            // is hidden 2000 ms later.
                            if (errorView != null && errorView.isShown() && pageState == backButton_pageState_intercept) {
                                showLoadingImage();
                                AdLandingView.this.mHandler
                                        .sendEmptyMessageDelayed(HIDE_LOADING_IMG, 2000);
                            } else {
                                if (mWebView != null) {
                                    try {
                                        mWebView.reload();
                                    } catch (Throwable e) {
                                        AdLog.error(TAG, e.getMessage());
                                    }
                                }
                            }
                            break;
                        case HIDE_LOADING_IMG:
                            hideLoadingImage();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Runs last, so the fields initView reads (blankOffset, mContext, fullScreen) are already
        // set.
        init();
    }

    private void init() {
        // Runs before initView, whose layout reads AdUtils.sDensity and loads images through
        // AdUtils.loadScaledDrawable.
        AdUtils.init(mContext);
        initView();
    }

    private RotateAnimation createLoadingAnimation() {
        // One full turn about the image's own centre every 2000 ms, repeated forever at constant
        // speed until hideLoadingImage clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        // 防止点击事件跟穿到背景View
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 标题栏
        addTitleBar();
        // 空白view
        if (blankView != null && blankOffset > 0) {
            int orientation = getScreenOrientation();
            blankView.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? VISIBLE : GONE);
        }

        // webview参数
        webLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // 99 is the title bar id set in addTitleBar, so the content area starts right under the
        // bar.
        webLayoutParams.addRule(RelativeLayout.BELOW, 99);
    }

    /**
     * 添加view到当前Activity中,并执行动画
     */
    public void attachToCurrentActivity() {
        LayoutParams rllp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Re-attaching after a teardown makes hasLandingView report true again.
        viewRemoved = false;

        try {
            // mContext must be an Activity. Otherwise the cast throws, the exception goes to
            // PingReporter, and the listener is not notified.
            Activity activity = (Activity) mContext;
            // A view can have only one parent, so it is detached first. Without this, a second
            // attach would throw inside addContentView and end in the catch.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            activity.addContentView(this, rllp);
            // listener
            if (landingListener != null) {
                landingListener.onLandingViewPresented();
            }
        } catch (Exception e) {
            PingReporter.reportException(e, "attachToCurrentActivity");
        }

        if (!fullScreen) {
            // 滑动画面
            slideIn();
        }
    }

    private void showLoadingImage() {
        // Created once, centred in this layout, and reused on later calls.
        if (loadingImage == null) {
           Drawable loadingDrawable = AdUtils.loadScaledDrawable("images/ad_img_load.png", 1);
            loadingImage = new ImageView(mContext);
            loadingImage.setImageDrawable(loadingDrawable);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(loadingImage, rllp);
        }
        // The spin is started only when the image is not already showing, so repeated calls from
        // onPageStarted and refresh do not restart the animation.
        if (!loadingImage.isShown()) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.bringToFront();
           RotateAnimation rotateAnimation = createLoadingAnimation();
            loadingImage.startAnimation(rotateAnimation);
        }
    }

    private void hideLoadingImage() {
        if (loadingImage != null && loadingImage.isShown()) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 旋转屏幕时，如果有移动的黑边需要重写移动下
        if (blankOffset > 0) {
            int orientation = getScreenOrientation();
            AdLog.debug(TAG, "onSizeChanged orientation: " + orientation
                    + ", size w: " + w + ", h: " + h + ", oldw: " + oldw
                    + ", oldh: " + oldh);
            // A square display matches neither branch and leaves the spacer as it was.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                updateBlankView(false);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                updateBlankView(true);
            }
        }
    }

    private int getScreenOrientation() {
        Display display = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Compares the raw display sides. For example, 1080 by 1920 gives portrait, 1920 by 1080
        // gives landscape, and equal sides give ORIENTATION_SQUARE.
        if (display.getWidth() == display.getHeight()) {
            return Configuration.ORIENTATION_SQUARE;
        } else {
            return display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT
                    : Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * 控制空白view显示与否
     * 
     * @param landscape 当前是否横屏
     */
    private void updateBlankView(boolean landscape) {
        if (blankView != null) {
            int visibility;
            boolean needShow = landscape;
            if (needShow) {
                visibility = VISIBLE;
            } else {
                visibility = GONE;
            }
            final int targetVisibility = visibility;
            // Posted to the view's queue, so the change is applied after the current size-change
            // pass rather than inside it.
            blankView.post(new Runnable() {
                @Override
                public void run() {
                    blankView.setVisibility(targetVisibility);
                }
            });
        }
    }

    private void addTitleBar() {
        RelativeLayout titleLayout = new RelativeLayout(mContext);
        // Id 99 is the anchor the WebView and error panel are placed BELOW.
        titleLayout.setId(99);
        titleLayout.setBackgroundColor(0xffffffff);

        RelativeLayout.LayoutParams tlp = null;

        AdLog.debug(TAG, "addTitleBar: blankOffset: " + blankOffset);
        // The spacer is blankOffset pixels high, pinned to the top, with id 120, and the title bar
        // goes below it. For example, blankOffset 60 puts the top of the bar at 60 px.
        if (blankOffset > 0) {
            blankView = new RelativeLayout(mContext);
            blankView.setId(120);
            tlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, blankOffset);
            tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(blankView, tlp);
        }

        tlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                (int) (45 * AdUtils.sDensity));
        if (blankOffset > 0) {
            tlp.addRule(RelativeLayout.BELOW, 120);
        } else {
            tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        addView(titleLayout, tlp);

        TextView titleLine = new TextView(mContext);
        tlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                (int) (2 * AdUtils.sDensity));
        tlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleLine.setBackgroundDrawable(AdUtils.loadScaledDrawable("images/ad_title_line.png", 1));
        titleLayout.addView(titleLine, tlp);

        ImageButton closeImg = createImageButton("images/ad_close.png");
        // The icon itself is not clickable, so taps go to closeLayout. Its 24 dp box is larger
        // than the 18 dp icon, which gives a bigger touch target.
        closeImg.setClickable(false);

        tlp = new RelativeLayout.LayoutParams((int) (18 * AdUtils.sDensity),
                (int) (18 * AdUtils.sDensity));
        tlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout closeLayout = new RelativeLayout(mContext);
        closeLayout.addView(closeImg, tlp);
        // 点击关闭
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the whole Activity is finished, and close() and destroyView are
                // not called on this path.
                if (fullScreen) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                   }
                } else {
                    close();
                }
            }
        });

        int settingPadding = (int) (24 * AdUtils.sDensity);
        tlp = new RelativeLayout.LayoutParams(settingPadding, settingPadding);
        tlp.leftMargin = settingPadding;
        tlp.addRule(RelativeLayout.CENTER_VERTICAL);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(closeLayout, tlp);

        FrameLayout titleTextFL = new FrameLayout(mContext);

        titleText = new TextView(mContext);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // 只显示单行且结尾使用...代替
        titleText.setSingleLine();
        titleText.setEllipsize(TruncateAt.END);
        // 文字居中显示
        titleText.setGravity(Gravity.CENTER);
        titleText.setText("正在载入...");
        titleText.setTextColor(Color.rgb(26, 26, 26));

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        titleTextFL.addView(titleText, flp);

        tlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 88 dp side margins keep the centred title clear of the close button on the left and
        // the back and refresh buttons on the right. At density 2.0 that is 176 px on each side.
        tlp.leftMargin = (int) (88 * AdUtils.sDensity);
        tlp.rightMargin = (int) (88 * AdUtils.sDensity);
        tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleTextFL, tlp);

        refreshButton = createImageButton("images/ad_refresh.png");
        // Id 105 lets the back button be laid out LEFT_OF this button.
        refreshButton.setId(105);
        // Stays hidden until onPageStarted shows it.
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AdLog.verbose("refreshImgBtn onClick");
                refresh();
            }
        });
        refreshButton.setTag(Boolean.valueOf(false));
        tlp = new RelativeLayout.LayoutParams((int) (24 * AdUtils.sDensity),
                (int) (22 * AdUtils.sDensity));
        tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tlp.addRule(RelativeLayout.CENTER_VERTICAL);
        tlp.setMargins(0, 0, settingPadding, 0);
        titleLayout.addView(refreshButton, tlp);

        backButton = createImageButton("images/ad_back.png");
        int backSize = (int) (22 * AdUtils.sDensity);
        tlp = new RelativeLayout.LayoutParams(backSize, backSize);
        tlp.addRule(RelativeLayout.CENTER_VERTICAL);
        // 防止遮住refreshButton
        tlp.addRule(RelativeLayout.LEFT_OF, 105);
        tlp.setMargins(0, 0, (int) (20 * AdUtils.sDensity), 0);
        titleLayout.addView(backButton, tlp);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mWebView != null) {
                    // When the error panel covers the page, the first back press only hides the
                    // panel and restores the last loaded title. Only otherwise does it go back in
                    // the WebView history.
                    if (errorView != null && errorView.isShown()) {
                        errorView.setVisibility(View.GONE);
                        // The back button hides itself when there is no history left to go back
                        // to.
                        if (!mWebView.canGoBack()) {
                            backButton.setVisibility(View.GONE);
                        }
                        titleText.setText(pageTitle);
                        mWebView.setVisibility(View.VISIBLE);
                    } else {
                        mWebView.goBack();
                    }
                }
            }
        });
        backButton.setVisibility(View.GONE);
    }

    private ImageButton createImageButton(String imgPath) {
        ImageButton imb = new ImageButton(mContext);
        imb.setBackgroundColor(Color.TRANSPARENT);
        Drawable imgDrawable = AdUtils.loadScaledDrawable(imgPath, 1);
        imb.setBackgroundDrawable(imgDrawable);
        return imb;
    }

    // 上报点击
    private void reportClick() {
        // Sends the fixed action code through PingReporter, and only when setOid gave a non-empty
        // id.
        if (!TextUtils.isEmpty(oid)) {
            PingReporter.reportActionTrack(oid, "16001");
        }
    }

    // 判断有无tadmindclick参数
    private boolean hasDirectClickFlag(String url) {
        // Example: a url whose tadmindclick parameter is true returns true. A missing parameter or
        // any other value returns false, because the comparison starts from the literal.
        return "true".equals(AdUtils.getUrlParam(url, "tadmindclick"));
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    /**
     * Returns true and shows the intercept panel when AdUtils.isBlockedUrl flags the url, so
     * loadUrl skips creating a WebView at all.
     */
    private boolean handleInterceptUrl(String url) {
        boolean result = false;
        boolean intercept = AdUtils.isBlockedUrl(url);
        if (intercept) {
            pageState = backButton_pageState_intercept;
            showErrorView();
            result = true;
        }
        return result;
    }

    public void loadUrl(String url) {
        AdLog.debug(TAG, "loadWebView url: " + url);
        if (!handleInterceptUrl(url)) {
            showLoadingImage();
            // Load timing starts here. It ends in onPageFinished, in onReceivedError, or at the
            // first user tap seen in shouldOverrideUrlLoading.
            if (adQuality != null) {
                adQuality.startLoadLp();
            }

            // A new WebView is created and added below the title bar on every call that is not
            // blocked.
            mWebView = new WebView(mContext);
            AdLog.debug(TAG, "loadWebView url:" + (backButton.isShown()));
            LayoutParams wllp = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            wllp.addRule(RelativeLayout.BELOW, 99);
            this.addView(mWebView, wllp);
            // Id 101 is set after addView, and the layout itself relies only on the BELOW rule.
            mWebView.setId(101);

            WebSettings settings = mWebView.getSettings();
            // 设置WebView属性，能够执行Javascript脚本
            try {
                settings.setJavaScriptEnabled(true);
            } catch (Exception e1) {
                AdLog.error(TAG, e1.getMessage());
            }

            // 打开本地缓存提供JS调用
            settings.setDomStorageEnabled(true);
            // 开启数据库存储
            settings.setDatabaseEnabled(true);
            // The database path is set only below KitKat, under this app's own package directory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String dir = getContext().getPackageName();
                settings.setDatabasePath("/data/data/" + dir + "/databases/");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Removes this named JavaScript interface on API 11 and later, before any page is
                // loaded.
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            }

            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setGeolocationEnabled(true);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            setupWebViewClient();
            // Downloads go to whichever Activity handles ACTION_VIEW for the url. Empty urls are
            // ignored, and any failure to start an Activity is swallowed.
            mWebView.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent,
                        String contentDisposition, String mimetype,
                        long contentLength) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Uri uri;
                    try {
                        uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    } catch (Throwable ex) {
                    }
                }
            });
            // On API 19 only, about:blank is loaded first. onPageFinished then skips the title
            // update and hides the back button for that blank page.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                // 4.4 上先加载空白页
                mWebView.loadUrl("about:blank");
            }
            mWebView.loadUrl(url);
        }
    }

    private void setupWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            // Flags shared by the callbacks below. loadFinished is set when a non-redirect page
            // finishes. redirecting marks a url override that arrived before the current page
            // finished. errorReceived marks a failed load until the next page start or http
            // override.
            private boolean loadFinished = false;
            private boolean redirecting = false;
            private boolean errorReceived = false;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (adQuality != null) {
                    adQuality.endLoadLp();
                }
                errorReceived = true;
                AdLog.debug(TAG, "onReceivedError: " + failingUrl);
                titleText.setText(null);
                // Normal state makes showErrorView show the network-error image and leave the
                // WebView to this callback.
                pageState = backButton_pageState_noraml;
                showErrorView();
                // INVISIBLE rather than GONE, so the WebView keeps its place in the layout while
                // the panel covers the area.
                mWebView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFinished = false;
                errorReceived = false;
                AdLog.debug("onPageStarted:" + url);
                AdLandingView.this.refreshButton.setVisibility(View.VISIBLE);
                AdLandingView.this.titleText.setText("正在载入...");
                showLoadingImage();
                // A fallback hide 3000 ms later, in case onPageFinished is slow or never comes.
                // Whichever hide runs first stops the spinner.
                mHandler.sendEmptyMessageDelayed(HIDE_LOADING_IMG, 3000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AdLog.debug("onPageFinished:" + url);
                // A finish that follows a redirect override belongs to the intermediate page, so
                // load timing is not ended yet. Example: page A redirects to B before A finishes,
                // so A's finish is skipped here and B's finish ends the timing.
                if (!redirecting) {
                    loadFinished = true;
                    if (adQuality != null) {
                        adQuality.endLoadLp();
                    }
                }
                redirecting = false;
                // 4.4 上的about:blank页面不显示返回按钮
                if (!view.canGoBack()
                        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                                && "about:blank".equals(url))) {
                    // INVISIBLE keeps the button's space, so the refresh button does not shift.
                    backButton.setVisibility(View.INVISIBLE);
                }

                // The title, error panel and WebView visibility are updated only for loads that
                // reported no error.
                if (!errorReceived) {
                    if (!(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                            && "about:blank".equals(url))) {
                        pageTitle = view.getTitle();
                        titleText.setText(pageTitle);
                    }
                    if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                        errorView.setVisibility(View.GONE);
                    }
                    if (mWebView != null && mWebView.getVisibility() != View.VISIBLE) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
                hideLoadingImage();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLog.debug("shouldOverrideUrlLoading: " + url);
                // A hit-test type other than UNKNOWN_TYPE is treated as a user tap on page
                // content. It shows the back button and ends load timing.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult != null
                        && hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                    AdLog.debug("shouldOverrideUrlLoading CLICK ");
                    AdLandingView.this.backButton.setVisibility(View.VISIBLE);
                    if (adQuality != null) {
                        adQuality.endLoadLp();
                    }
                }
                // A url change before the current page has finished is treated as a redirect.
                if (!loadFinished) {
                    redirecting = true;
                }

                // The blocked check runs first, so a blocked url never loads, whatever its scheme.
                if (AdUtils.isBlockedUrl(url)) {
                    pageState = backButton_pageState_intercept;
                    showErrorView();
                } else if (AdUtils.isHttpUrl(url)) {
                    // A click is reported only for a non-redirect navigation whose url carries
                    // tadmindclick=true.
                    if (!redirecting && hasDirectClickFlag(url)) {
                        reportClick();
                    }

                    if (errorReceived) {
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        }
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    titleText.setText("正在载入...");
                    errorReceived = false;
                    // The http url is loaded by this WebView itself and true is returned, so
                    // default handling does not load it a second time.
                    view.loadUrl(url);
                } else {
                    // Any non-http scheme is handed to an external Activity. A failure, such as no
                    // matching Activity, is swallowed, and the landing page stays as it is.
                    Uri uri;
                    try {
                        uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    } catch (Throwable ex) {
                    }
                    return true;
                }
                return true;
            }
        });
    }

    private void showErrorView() {
        // Any running spinner is stopped, so it does not keep turning over the panel.
        hideLoadingImage();
        // The panel is built once and reused. Later calls only swap the image and title for the
        // current pageState.
        if (errorView == null) {
            errorView = new LinearLayout(mContext);
            errorView.setGravity(Gravity.CENTER);
            errorView.setOrientation(LinearLayout.VERTICAL);
            errorImage = new ImageView(mContext);

            TextView errorText = new TextView(mContext);
            errorText.setGravity(Gravity.CENTER);
            errorText.setText("该页面无法正常访问");
            errorText.setTextColor(Color.rgb(103, 110, 117));
            // The text size and the 75 px top margin below are raw pixels, not density-scaled, so
            // they look smaller on denser screens.
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f);

            LinearLayout.LayoutParams ellp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            errorView.addView(errorImage, ellp);

            ellp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ellp.topMargin = 75;
            errorView.addView(errorText, ellp);
            addView(errorView, webLayoutParams);
        }
        if (pageState == backButton_pageState_noraml) {
            titleText.setText(null);
            errorImage.setBackgroundDrawable(AdUtils.loadScaledDrawable("images/ad_network_error.png", 1));
        } else {
            titleText.setText("推广页面");
            // Only the intercept case hides the WebView here and shows the back button, so the
            // back press can dismiss the panel.
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            }
            errorImage.setBackgroundDrawable(AdUtils.loadScaledDrawable("images/ad_intercept_error.png", 1));
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void slideIn() {
        // Slides up from one own height below into place over 200 ms. fillAfter keeps the final
        // position.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF,
                0.f, Animation.RELATIVE_TO_SELF, 1.f,
                Animation.RELATIVE_TO_SELF, 0.f);
        ta.setDuration(200);
        ta.setFillAfter(true);
        startAnimation(ta);
    }

    private void closeWithAnimation() {
        if (landingListener != null) {
            // The listener is told before any animation starts, so onLandingViewClosing always
            // comes before the teardown.
            landingListener.onLandingViewClosing();

        }
        if (!fullScreen) {
            // Slides down by one own height over 200 ms, and destroyView runs only when the
            // animation ends.
            TranslateAnimation ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.f,
                    Animation.RELATIVE_TO_SELF, 0.f,
                    Animation.RELATIVE_TO_SELF, 0.f,
                    Animation.RELATIVE_TO_SELF, 1.f);
            ta.setDuration(200);
            ta.setFillAfter(true);
            startAnimation(ta);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    destroyView();
                }
            });
        } else {
            destroyView();
        }
    }

    /**
     * 用户关闭落地页
     */
    public void close() {
        closedByUser = true;
        closeWithAnimation();
    }

    public boolean hasLandingView() {
        AdLog.debug(TAG, "hasLandingView " + !viewRemoved);
        return !viewRemoved;
    }

    private void destroyView() {
        // A second call does nothing, so the listener and the AdPlayReport exit are each triggered
        // at most once per attach.
        if (!viewRemoved) {
            AdLog.debug(TAG, "doRemove");
            viewRemoved = true;
            if (adQuality != null) {
                adQuality.exit();
            }
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            // The children are removed from this layout before the WebView is destroyed.
            removeView(mWebView);
            removeView(errorView);
            if (mWebView != null) {
                mWebView.destroy();
            }
            if (cookieSyncEnabled) {
                try {
                    CookieSyncManager.getInstance().stopSync();
                } catch (Throwable e) {
                }
            }
            // Only closes that went through close() report onLandingViewClosed.
            if (landingListener != null && closedByUser) {
                landingListener.onLandingViewClosed();
           }
        }
    }

    public void refresh() {
        // Only posts a message. The choice between reloading and spinning is made in mHandler on
        // its own thread.
        mHandler.sendEmptyMessage(CLOSE_ACTIVITY);
    }
}
