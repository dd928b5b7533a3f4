/*
 * Sets up the shooting activity. On construction it registers on the EventBus and copies launch
 * extras into EditSession and the view. If any permissions are missing it requests them; otherwise
 * it prepares recording by probing a microphone sample rate on a background thread, opening and
 * releasing the camera, and refreshing the device location. It also forwards pager selections to
 * the view, and shows or hides the tab layout when a VisibilityHolder event arrives, such as the
 * one ShootFragmentPresenter posts. onDestroy takes it off the EventBus again.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.filter;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.view.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.library.util.MediaStoreUtil;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;
import tv.fenvavex.xdtv.library.model.VisibilityHolder;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;
import tv.fenvavex.xdtv.library.camera.CameraController;

public class ShootActivityPresenter extends BasePresenter<ShootActivity> implements ViewPager.OnPageChangeListener {

    /**
     * Starts at 44100 and is overwritten from the probing thread with the first rate whose minimum
     * buffer size is positive; if no rate qualifies, it keeps 44100.
     */
    private int sampleRate = 44100;

    public ShootActivityPresenter(ShootActivity view) {
        super(view);
        EventBus.getDefault().register(this);
        // Reads the launch intent during construction; with a null intent nothing is copied, and
        // both the permission check and the recording preparation are skipped.
        initData();
        MediaStoreUtil.scanFile(null, false);
    }

    private void initData() {
        Intent intent = view.getIntent();
        if (intent != null) {
            // Each extra is copied only when present, so a missing key leaves the earlier
            // EditSession or view value in place.
            if (intent.hasExtra("tid")) {
                EditSession.getInstance().setTid(intent.getStringExtra("tid"));
            }
            if (intent.hasExtra("cid")) {
                EditSession.getInstance().setCid(intent.getStringExtra("cid"));
            }
            if (intent.hasExtra("channel_title")) {
                EditSession.getInstance().setCTitle(intent.getStringExtra("channel_title"));
            }
            if (intent.hasExtra("from_alone")) {
                EditSession.getInstance().setAlone(intent.getBooleanExtra("from_alone", false));
            }
            if (intent.hasExtra("from_main_tab")) {
                view.fromMainTab = intent.getBooleanExtra("from_main_tab", false);
            }
            if (intent.hasExtra("from_channel_detail")) {
                // The from_channel_detail extra sets the view's fromAlone field, while from_alone
                // goes to EditSession.
                view.fromAlone = intent.getBooleanExtra("from_channel_detail", false);
            }

            handleCachedVideo();
        }
    }

    private void handleCachedVideo() {
        // A non-null result from checkPermissions means some permissions are missing; they are
        // requested with code 1025 and prepareRecording is not run here.
        if (PermissionUtils.checkPermissions(PermissionUtils.locationAndMediaPermissions) != null) {
            view.requestPermissions(1025, PermissionUtils.locationAndMediaPermissions);
        } else {
            prepareRecording();
        }
    }

    /**
     * Public, so it can be run from outside this presenter as well as after a successful
     * permission check.
     */
    public void prepareRecording() {
        detectSampleRate();
        resetRecorder();
        DeviceInfo.updateLocation();
    }

    /**
     * Picks the first supported sample rate and opens the microphone once in the background.
     */
    private void detectSampleRate() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int bufferSize = 0;
                    int[] sampleRates = {44100, 22050, 16000, 11025, 8000};
                    int length = sampleRates.length;

                    for (int i = 0; i < length; ++i) {
                        int rate = sampleRates[i];
                        // A negative result is an error code for an unsupported rate, so rates
                        // are tried from highest to lowest.
                        int minBufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                        if (minBufferSize > 0) {
                            bufferSize = minBufferSize;
                            // For example, if 44100 gives a negative size and 22050 a positive
                            // one, sampleRate becomes 22050 and the loop stops.
                            ShootActivityPresenter.this.sampleRate = rate;
                            break;
                        }
                    }

                    AudioRecord record = null;

                    try {
                        record = new AudioRecord(MediaRecorder.AudioSource.MIC, ShootActivityPresenter.this.sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                        // Only an initialized recorder records the microphone for one second and
                        // stops.
                        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                            record.startRecording();
                            Thread.sleep(1000L);
                            record.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Releasing in finally frees the microphone even when startRecording or
                        // the one-second sleep throws.
                        if (record != null) {
                            record.release();
                        }

                    }

                }
            }).start();
        } catch (Exception e) {
        }

    }

    private void resetRecorder() {
        // Opens the camera and releases it straight away, so it is left closed afterwards.
        CameraController.getInstance().openCamera();
        CameraController.getInstance().releaseCamera();
    }


    @Subscribe
    public void showTabLayout(VisibilityHolder holder) {
        // Shows or hides the tabs according to the holder's flag.
        view.setTabVisible(holder.isShow());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Forwards the selected pager index to the activity.
        view.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in the constructor so the bus stops delivering events to this
        // presenter.
        EventBus.getDefault().unregister(this);
    }
}
