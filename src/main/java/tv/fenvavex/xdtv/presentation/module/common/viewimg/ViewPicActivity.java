/*
 * Shows one image full screen from the "url" extra and closes on tap. A long press offers a
 * one-item menu that saves the image through ImageSaver on a background thread. start packs the
 * address into the intent, and onCreate loads it with Glide into the PhotoView that ButterKnife
 * binds. The same url field is used when saving, so the saved image is the one on screen.
 */
package tv.fenvavex.xdtv.presentation.module.common.viewimg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import java.io.File;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.input.LoadCallback;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ImageSaver;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.photoview.PhotoView;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseActivity;

/**
* 图片查看的Activity
*/

public class ViewPicActivity extends BaseActivity {

    /**
     * Filled by ViewPicActivity_ViewBinding from R.id.lw; it is not private so the binding class
     * can assign it.
     */
    @BindView(R.id.lw)
    PhotoView mIvViewPic;
    /**
     * Read from the intent in onCreate and reused by the save action.
     */
    private String url;

    /**
     * Puts the address under the key "url", the same key onCreate reads back.
     */
    public static void start(Context context, String url) {
        Bundle bundle = ActivityNavigator.createArguments(null, "url", url);
        Intent intent = new Intent(context, ViewPicActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void bindContentView(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持全屏
        DeviceInfo.setFullScreen(this);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            // dontAnimate shows the image without Glide's fade-in.
            Glide.with(this).load(url).dontAnimate().into(mIvViewPic);
        }
        mIvViewPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvViewPic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String[] strings = new String[]{ResourceUtils.getString(R.string.k2)};
                // The list has a single entry, so the which index is not checked and any selection
                // saves.
                DialogUtils.showListDialog(ViewPicActivity.this, strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dia, int which) {
                        saveImage(url);
                    }
                });
                // Returning true reports the long press as consumed.
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.az;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * 保存图片的方法
     * */
    private void saveImage(String url) {
        // Both callbacks post their toasts to the UI thread because the saver runs on the thread
        // started below.
        ImageSaver imageSaver = new ImageSaver(getApplicationContext(), url, new LoadCallback() {
            @Override
            public void onFileReady(File file) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success toast fills the path "DCIM/Camera" into the format string.
                        ToastUtils.showLongText(String.format(ResourceUtils.getString(R.string.k1), "DCIM/Camera"));
                    }
                });
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {

            }

            @Override
            public void onCancel() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText("保存失败！");
                    }
                });
            }
        });

        // A plain thread not tied to the activity, so a save keeps running after the activity
        // finishes.
        new Thread(imageSaver).start();
    }
}
