/*
 * Holds the current omgid used in event reports; the lazily created singleton first loads it from
 * AppConfigStore. The constructor subscribes to LoginArgs on RxBus, and logins of type 1 or 3
 * trigger initOmgId on the main thread. In the main process only, initOmgId configures the client
 * library, sends its errors to BossReporter as boss_omgid_error events and requests an id. A
 * successful result stores the new id both in memory and in AppConfigStore.
 */
package tv.fenvavex.xdtv.library.event;

import android.text.TextUtils;

import com.tencent.stat.StatConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Locale;
import java.util.Properties;

import tv.fenvavex.xdtv.library.permission.AppConfigStore;
import tv.fenvavex.xdtv.library.util.DeviceIdUtil;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.library.util.RxBus;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.login.model.LoginArgs;

public class OmgIdManager {
    /**
     * Guards omgId between the result callback and readers such as BossReporter's IO thread.
     */
    private final Object lock = new Object();
    private String omgId;

    public static OmgIdManager getInstance() {
        return OmgIdHolder.INSTANCE;
    }

    private static class OmgIdHolder {
        private static final OmgIdManager INSTANCE = new OmgIdManager();
    }

    private OmgIdManager() {
        omgId = AppConfigStore.getOmgId();
        observeLogin();
    }

    // 登录类型为 1 或 3 时在主线程重新初始化 OmgId
    private void observeLogin() {
        // The filter runs on whichever thread posts the LoginArgs; observeOn moves only
        // onLoginChanged to the main thread.
        RxBus.getInstance().toObservable(LoginArgs.class)
                .filter((Predicate<LoginArgs>) args -> isOmgIdLogin(args))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<LoginArgs>) args -> onLoginChanged(args));
    }

    /**
     * For example, type 2 returns false, so that login leaves the current omgid unchanged.
     */
    private boolean isOmgIdLogin(LoginArgs args) {
        boolean qq = args.mLoginType == 1;
        boolean wx = args.mLoginType == 3;
        return qq || wx;
    }

    private void onLoginChanged(LoginArgs args) {
        initOmgId();
    }

    public void initOmgId() {
        Logger2.info("OmgId", "initOmgId: is working: " + XDApplication.getInstance().isMainProcess());
        if (XDApplication.getInstance().isMainProcess()) { // 仅在主进程初始化
            com.tencent.d.a_2.bx(UserSession.isDebugMode());
            com.tencent.d.a_2.bS(DeviceInfo.getChannel());
            // 注册错误处理接口
            com.tencent.d.a_2.a(new com.tencent.d.f.b_2() {
                @Override
                public void b(com.tencent.d.f.a_2 error) {
                    // The error code and message go through BossReporter, whose fillProperties
                    // leaves omgid empty for this event name.
                    Properties properties = new Properties();
                    properties.setProperty("err_code", String.valueOf(error.getErrorCode()));
                    properties.setProperty("err_msg", error.getMessage());
                    BossReporter.getInstance().trackEvent("boss_omgid_error", properties);
                }
            });
            com.tencent.d.b_2 client = com.tencent.d.b_2.b(XDApplication.getInstance(), "YOUR_OMGID_APP_KEY",
                    StatConfig.getMid(XDApplication.getInstance()),
                    DeviceIdUtil.getUuid(),
                    UserSession.getQqOpenId(),
                    UserSession.getWxOpenId());
            // With no client, no id is requested and the previously stored id stays in use.
            if (null != client) {
                try {
                    // An exception thrown while registering the result callback is caught and
                    // printed, and the stored id is left unchanged.
                    client.a(new com.tencent.d.e_2() {
                        @Override
                        public void c(int errorCode, String omgid, String bizId) {
                            //errorCode等于零表示初始化成功
                            Logger2.info("OmgId", String.format(Locale.CHINA, "OmgIdInitResult: [errorCode = %d, omgId = %s, omgBizId = %s]", errorCode, omgid, bizId));
                            if (errorCode == 0) {
                                updateOmgIds(omgid, bizId);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Memory and persistence are updated within one hold of the lock, so getOmgId cannot return
     * the new id before it reaches AppConfigStore. The synchronized block in setOmgId re-enters
     * the same lock.
     */
    private void updateOmgIds(String omgId, String omgBizId) {
        synchronized (lock) {
            setOmgId(omgId, omgBizId);
            AppConfigStore.setOmgIds(omgId, omgBizId);
        }
    }

    public String getOmgId() {
        synchronized (lock) {
            return StringUtils.getNonNullString(omgId);
        }
    }

    /**
     * An empty or null id is ignored and the previous value is kept. omgBizId is not kept in
     * memory.
     */
    void setOmgId(String omgId, String omgBizId) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(omgId)) {
                this.omgId = omgId;
            }
        }
    }

}
