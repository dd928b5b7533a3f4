/*
 * Shows a developer settings screen whose rows read and toggle flags stored through DevelopPrefs.
 * onCreate looks up the rows, paints each row's right icon from the stored values, then registers
 * the activity as the one click listener for all of them. onClick dispatches on the view id: it
 * either flips a flag and its icon directly or opens a numbered dialog through showDialog.
 * onCreateDialog builds those dialogs: a server switch and a LeakCanary notice that can end the
 * process, and two read-only reports of version and device details that can be copied to the
 * clipboard. For every boolean flag, drawable p6 marks on and p5 off.
 */
package tv.fenvavex.xdtv.presentation.module.settings.develop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.util.AppUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;

public class DevelopActivity extends PlainBaseActivity<DevelopPresenter> implements View.OnClickListener {

  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, DevelopActivity.class));
  }

  /**
   * Assigned by DevelopActivity_ViewBinding rather than by initViews; clicking it finishes the
   * activity.
   */
  @BindView(R.id.fu) View mVBack;

  private SettingItemView serverItemPrimary, serverItemSecondary, mobileNetworkItem, versionInfoItem,
          deviceInfoItem, videoDefItem, leakCanaryItem;
  private ImageView serverPrimaryIcon, serverSecondaryIcon, mobileNetworkIcon, videoDefIcon;

  /**
   * Last icon chosen for the mobile network and video rows. updateIcons sets them, and onClick
   * rewrites them on each toggle.
   */
  private int mobileNetworkIconRes, videoDefIconRes;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // initViews must run before updateIcons, which dereferences the icon fields it fills, and the
    // rows must exist before listeners are attached to them.
    super.onCreate(savedInstanceState);
    initViews();
    updateIcons();
    initListeners();
  }

  /**
   * Caches each row and the right-hand icon of the server, mobile network and video rows. The leak
   * row's icon is fetched from the row each time instead. The findViewById lookups need the layout
   * to be in place already.
   */
  private void initViews() {
    serverItemPrimary = (SettingItemView) findViewById(R.id.fg);
    serverItemSecondary = (SettingItemView) findViewById(R.id.tv);
    mobileNetworkItem = (SettingItemView) findViewById(R.id.nx);
    versionInfoItem = (SettingItemView) findViewById(R.id.a3r);
    videoDefItem = (SettingItemView) findViewById(R.id.a3z);
    leakCanaryItem = (SettingItemView) findViewById(R.id.mc);
    deviceInfoItem = (SettingItemView) findViewById(R.id.nw);
    serverPrimaryIcon = serverItemPrimary.getmRightIcon();
    serverSecondaryIcon = serverItemSecondary.getmRightIcon();
    mobileNetworkIcon = mobileNetworkItem.getmRightIcon();
    videoDefIcon = videoDefItem.getmRightIcon();
  }

  /**
   * Repaints the right icons from DevelopPrefs. The two server rows always show opposite icons:
   * with server type 0 the primary row gets p5 and the secondary row gets p6, and any other stored
   * type swaps them.
   */
  private void updateIcons() {
    int primaryIconRes, secondaryIconRes;
    if (DevelopPrefs.getServerType() == 0) {
      primaryIconRes = R.drawable.p5;
      secondaryIconRes = R.drawable.p6;
    } else {
      primaryIconRes = R.drawable.p6;
      secondaryIconRes = R.drawable.p5;
    }

    if (DevelopPrefs.isMobileNetworkEnabled()) {
      mobileNetworkIconRes = R.drawable.p6;
    } else {
      mobileNetworkIconRes = R.drawable.p5;
    }
    if (DevelopPrefs.isVideoDefEnabled()) {
      videoDefIconRes = R.drawable.p6;
    } else {
      videoDefIconRes = R.drawable.p5;
    }

    if (DevelopPrefs.isLeakCanaryEnabled()) {
      leakCanaryItem.getmRightIcon().setImageResource(R.drawable.p6);
    } else {
      leakCanaryItem.getmRightIcon().setImageResource(R.drawable.p5);
    }
    serverPrimaryIcon.setImageResource(primaryIconRes);
    serverSecondaryIcon.setImageResource(secondaryIconRes);
    mobileNetworkIcon.setImageResource(mobileNetworkIconRes);
    videoDefIcon.setImageResource(videoDefIconRes);
  }

  private void initListeners() {
    mVBack.setOnClickListener(this);
    serverItemPrimary.setOnClickListener(this);
    serverItemSecondary.setOnClickListener(this);
    mobileNetworkItem.setOnClickListener(this);
    videoDefItem.setOnClickListener(this);
    versionInfoItem.setOnClickListener(this);
    deviceInfoItem.setOnClickListener(this);
    leakCanaryItem.setOnClickListener(this);
  }

  @Override protected int getLayoutId() {
    return R.layout.bj;
  }

  @Override protected void initPresenter() {
    presenter = new DevelopPresenter(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fu:
        finish();
        break;

      // A server row reacts only while it shows p5. For example, type 0 gives the primary row p5,
      // so only the primary row opens dialog 0 and the secondary row ignores clicks. A stored type
      // other than 0 or 1 makes both rows ignore clicks.
      case R.id.fg:
        if (DevelopPrefs.getServerType() == 0) {
          showDialog(0);
        }
        break;
      case R.id.tv:
        if (DevelopPrefs.getServerType() == 1) {
          showDialog(0);
        }
        break;
      case R.id.nx:
        // Reads the stored flag, writes its opposite and paints the matching icon, so the row
        // follows the stored value even if the value changed after updateIcons ran.
        if (DevelopPrefs.isMobileNetworkEnabled()) {
          mobileNetworkIconRes = R.drawable.p5;
          DevelopPrefs.setMobileNetworkEnabled(false);
        } else {
          mobileNetworkIconRes = R.drawable.p6;
          DevelopPrefs.setMobileNetworkEnabled(true);
        }
        mobileNetworkIcon.setImageResource(mobileNetworkIconRes);
        break;
      case R.id.a3r:
        showDialog(1);
        break;
      case R.id.a3z:
        // Same read, invert and repaint step as the mobile network row, applied to the video flag.
        if (DevelopPrefs.isVideoDefEnabled()) {
          videoDefIconRes = R.drawable.p5;
          DevelopPrefs.setVideoDefEnabled(false);
        } else {
          videoDefIconRes = R.drawable.p6;
          DevelopPrefs.setVideoDefEnabled(true);
        }
        videoDefIcon.setImageResource(videoDefIconRes);
        break;
      case R.id.nw:
        showDialog(2);
        break;
      case R.id.mc:
        // The flag is written before showDialog(3), so the dialog's message is built from the
        // value after the flip. The toast appears together with the dialog.
        if (DevelopPrefs.isLeakCanaryEnabled()) {
          DevelopPrefs.setLeakCanaryEnabled(false);
          leakCanaryItem.getmRightIcon().setImageResource(R.drawable.p5);
        } else {
          DevelopPrefs.setLeakCanaryEnabled(true);
          leakCanaryItem.getmRightIcon().setImageResource(R.drawable.p6);
        }
        showDialog(3);
        Toast.makeText(this, "设置成功，重启后生效", Toast.LENGTH_SHORT).show();
        break;
    }
  }

  /**
   * Activity calls this the first time showDialog is used with an id and reuses that dialog on
   * later calls, so the version and device texts are gathered once. Every dialog is non-cancelable
   * and closes only through its buttons. Unknown ids return null.
   */
  @Override protected Dialog onCreateDialog(int id) {
    switch (id) {
      case 0:
        return new AlertDialog.Builder(this, 0).setTitle("切换服务器").setMessage("切换后应用将重启并重新登录。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    // Alternates between the two server types: 0 becomes (0+1)%2 = 1 and 1 becomes
                    // 0. It then ends the app's own process; nothing here starts it again.
                    DevelopPrefs.setServerType((DevelopPrefs.getServerType() + 1) % 2);
                    Process.killProcess(Process.myPid());
                  }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {

                  }
                })
                .create();
      case 1:
        // Built before the dialog so the same text is both shown and copied. It is final because
        // the anonymous listener captures it.
        final String versionInfo = buildVersionInfo();
        return new AlertDialog.Builder(this, 0).setTitle("版本控制信息").setMessage(versionInfo)
                .setCancelable(false)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    AppUtils.copyToClipboard(DevelopActivity.this, versionInfo);
                  }
                })
                .setNegativeButton("取消", null)
                .create();
      case 2:
        final String deviceInfo = buildDeviceInfo();
        return new AlertDialog.Builder(this, 0).setTitle("手机和安装包信息").setMessage(deviceInfo)
                .setCancelable(false)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    AppUtils.copyToClipboard(DevelopActivity.this, deviceInfo);
                  }
                })
                .setNegativeButton("取消", null)
                .create();
      case 3:
        return new AlertDialog.Builder(this, 0).setTitle("设置成功!")
                .setMessage("已经将LeakCanary" + (DevelopPrefs.isLeakCanaryEnabled() ? "打开 \n\n记得从系统中打开猫饼应用的通知权限" : "关闭") + "\n\n重启后生效").setCancelable(false)
                .setPositiveButton("立即重启", new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    // Ends the process at once. The negative button only closes the dialog and
                    // leaves the app running.
                    Process.killProcess(Process.myPid());
                  }
                })
                .setNegativeButton("稍后手动重启", null)
                .create();
      default:
        return null;
    }
  }

  // Version info

  private String buildVersionInfo() {
    // Builds lines of the form 【key】:value separated by newlines, with the Git line last and no
    // newline after it. Only targetSdkVersion and the Git text are looked up at run time; the
    // other values are constants in this method.
    StringBuilder sb = new StringBuilder();

    PackageManager packageManager = getPackageManager();
    ApplicationInfo appInfo = null;
    try {
      // Any failure, such as the package not being found, is printed and leaves appInfo null,
      // which reports targetSdkVersion as 0.
      appInfo = packageManager.getApplicationInfo("tv.fenvavex.xdtv", 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    int SDKVersion = appInfo != null ? appInfo.targetSdkVersion : 0;
    sb.append("【targetSdkVersion】").append(":").append(SDKVersion).append("\n");
    sb.append("【versionCode】").append(":").append("2000").append("\n");
    sb.append("【versionName】").append(":").append("2.0.0").append("\n");
    sb.append("【buildTime】").append(":").append(TimeUtils.formatDate(1544148967214L, "yyyy-MM-dd HH:mm:ss"))
            .append("\n");
    sb.append("【buildType】").append(":").append("release").append("\n");
    String gitInfo = FileUtil.readAssetText("git.ini");
    // Trimmed so that leading or trailing blank lines in git.ini don't pad the dialog text.
    sb.append("【Git Info】").append(":").append(gitInfo.trim());

    return sb.toString();
  }

  private String buildDeviceInfo() {
    // Three labelled lines, each ending in a newline: the last update time, the device id and the
    // screen summary from getScreenInfo.
    StringBuilder sb = new StringBuilder();
    sb.append("【InstallTime】").append(":").append(getInstallTime())
            .append("\n")
            .append("【IMEI】").append(":").append(getImei())
            .append("\n")
            .append("【ScreenInfo】").append(":").append(getScreenInfo())
            .append("\n");
    return sb.toString();
  }

  private String getImei() {
    String imei = DeviceInfo.getDeviceId();
    // DeviceInfo signals an unavailable id with the string NONE, which is replaced by a short hint
    // that a permission may be missing.
    if (imei.equals("NONE")) {
      imei = "没有权限?";
    }

    return imei;
  }

  private String getInstallTime() {
    // Reports DeviceInfo.getLastUpdateTime formatted as yyyy/MM/dd HH:mm:ss.
    final long lastUpdateTime = DeviceInfo.getLastUpdateTime();
    return TimeUtils.formatDate(lastUpdateTime, "yyyy/MM/dd HH:mm:ss");
  }

  private String getScreenInfo() {
    StringBuilder sb = new StringBuilder();

    final int screenWidth = DeviceInfo.getScreenWidth();
    final int screenHeight = DeviceInfo.getScreenHeight();
    final float displayScale = getResources().getDisplayMetrics().density;
    final int densityDpi = getResources().getDisplayMetrics().densityDpi;
    final double inches = DeviceInfo.getScreenInches(UserSession.getApplication());
    // Diagonal in pixels: 1080 x 1920 gives sqrt(1166400 + 3686400) ≈ 2202.9. The int products
    // stay far from overflow for real screen sizes.
    final double diagonalPixels = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
    // The dp sizes divide px by density and round by adding 0.5 and truncating, so 1080 / 2.75 =
    // 392.7 gives 393. The computed dpi divides the diagonal by the reported inches, so 2202.9 /
    // 5.0 gives 440. Inches of 0 would give Infinity, which the int cast turns into
    // Integer.MAX_VALUE.
    sb.append("w=").append(screenWidth)
            .append(" h=").append(screenHeight)
            .append(" density=").append(displayScale)
            .append(" wdp=").append((int) (screenWidth / displayScale + 0.5f))
            .append(" hdp=").append((int) (screenHeight / displayScale + 0.5f))
            .append(" densityDpi=").append(densityDpi)
            .append(" caculatedDpi=").append((int) (diagonalPixels / inches))
            .append(" inches=").append(inches);
    return sb.toString();
  }
}
