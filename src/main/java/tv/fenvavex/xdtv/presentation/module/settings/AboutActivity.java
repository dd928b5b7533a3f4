/*
 * Shows the about screen with the version and a back control, and opens a hidden diagnostics menu
 * after five quick taps on the logo. The menu lists a log-upload entry, the channel, uid, device
 * id and a fixed build time. The channel, uid and device id entries copy their value to the
 * clipboard. Uploading flushes the log, asks LogPackager for the packaged bytes and writes them to
 * the external cache dir on a background executor. It then shares them through WeChat, sending the
 * raw bytes when the file was not written.
 */
package tv.fenvavex.xdtv.presentation.module.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.qqlive.log.LogPackager;

import java.io.File;
import java.io.IOException;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.sdk.WeChatSdk;
import tv.fenvavex.xdtv.library.share.WeChatShare;
import tv.fenvavex.xdtv.library.util.AppUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;

public class AboutActivity extends PlainBaseActivity<AboutPresenter> implements MultiClickListener.OnMultiClickListener{
    /**
     * Filled in by AboutActivity_ViewBinding, which looks up these same ids.
     */
    @BindView(R.id.i)          View mVBack;
    @BindView(R.id.j)          TextView mTvVersion;
    @BindView(R.id.nf)         ImageView mLogoIv;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The version is shown as name(code), e.g. name 1.2.0 and code 120 give "1.2.0(120)",
        // inserted into the R.string.aa format.
        final String superText = StringUtils.safeFormat(ResourceUtils.getString(R.string.aa),
                DeviceInfo.getVersionName() + "(" + DeviceInfo.getVersionCode() + ")");
        mTvVersion.setText(superText);
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // Five taps with less than 2 seconds between them call onMultiClick.
        mLogoIv.setOnClickListener(new MultiClickListener(5, this));
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override protected int getLayoutId() {
        return R.layout.a1;
    }

    @Override protected void initPresenter() {
        presenter = new AboutPresenter(this);
    }

    @Override public void onMultiClick(View view) {
        // Read once into finals so the dialog callback copies exactly the values the menu
        // displayed.
        final String CHANNEL = DeviceInfo.getChannel();
        final String UID = UserSession.getUid();
        final String IMEI = DeviceInfo.getDeviceId();
        // The shown build time comes from this constant, formatted as yyyy-MM-dd HH:mm:ss, not
        // from the running build.
        final long DEFAULT_TIME = 1544148967214L;
        String buildTime = "BuildTime: " + TimeUtils.formatDate(DEFAULT_TIME, "yyyy-MM-dd HH:mm:ss");

        DialogUtils.showListDialog(this, new String[] {"上传日志", "渠道号:" + CHANNEL, "Uid:" + UID, "IMEI:" + IMEI, buildTime},
                new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // which is the index into the item array; index 4, the build time, has no case, so
                // tapping it does nothing here.
                switch (which) {
                    case 0:
                        ToastUtils.showText("正在打开微信...");
                        exportLog();
                        break;
                    case 1: {
                        AppUtils.copyToClipboard(AboutActivity.this, CHANNEL);
                        ToastUtils.showText("复制渠道号成功");
                        break;
                    }

                    case 2: {
                        AppUtils.copyToClipboard(AboutActivity.this, UID);
                        ToastUtils.showText("复制uId成功");
                        break;
                    }

                    case 3: {
                        AppUtils.copyToClipboard(AboutActivity.this, IMEI);
                        ToastUtils.showText("复制IMEI成功");
                        break;
                    }
                }
            }
        });
    }

    private void exportLog() {
        // Without WeChat the method returns silently, after the caller has already shown its
        // toast.
        if (WeChatSdk.isInstalled()) {
            // 先刷一遍Log
            LogWrapper.syncFlush(1000);

            LogPackager.getLogPackage(new LogPackager.LogPackageCallback() {
                @Override
                public void onGetLogPackage(final byte[] bytes, Throwable throwable) {
                    // Null bytes from the packager mean nothing is written or shared.
                    if (bytes != null) {
                        // Write log file
                        ExecutorHolder.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                String filePath = getExternalCacheDir() + "/log.zip";
                                File file = new File(filePath);

                                boolean writeSuccess = false;

                                try {
                                    // createNewFile returns false when log.zip already exists, so
                                    // an older file is not overwritten; writeSuccess stays false
                                    // and the raw bytes are shared instead.
                                    if (file.createNewFile()) {
                                        writeSuccess = FileUtil.writeBytesToFile(file, bytes);
                                    }
                                } catch (IOException e) {
                                    LogWrapper.errorWithThrowable(TAG, e);
                                }

                                // Shares by file path when the write succeeded, otherwise passes
                                // the bytes directly.
                                WeChatShare wxShare = new WeChatShare(AboutActivity.this, null, false);
                                if (writeSuccess) {
                                    wxShare.shareFile(null, filePath, "猫饼日志");
                                } else {
                                    wxShare.shareFile(bytes, null, "猫饼日志");
                                }
                            }
                        });
                    }
                }
            }, true);
        }
    }
}
