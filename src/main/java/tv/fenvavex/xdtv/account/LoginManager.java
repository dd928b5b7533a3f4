package tv.fenvavex.xdtv.account;

import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.presentation.UserSession;

/**
 * Login facts of the signed-in user, read from the stored user; with no user, empty values.
 */
public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public String getWxCommId() {
        UserDetailInfo user = UserSession.getUser();
        return user != null ? user.wxCommId : null;
    }

    /** The platform of the last login (0 when nobody is signed in). */
    public int getLoginType() {
        UserDetailInfo user = UserSession.getUser();
        return user != null ? user.lastLoginType : 0;
    }
}
