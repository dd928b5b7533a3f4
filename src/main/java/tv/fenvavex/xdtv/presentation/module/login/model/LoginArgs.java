/*
 * Immutable holder of the two int values passed to the login screen: a login type and a source
 * type.
 */
package tv.fenvavex.xdtv.presentation.module.login.model;

/**
 * 登陆界面传参
 */

public class LoginArgs {
    public final int mLoginType;
    public final int sourceType;

    public LoginArgs(int loginType, int sourceType) {
        mLoginType = loginType;
        this.sourceType = sourceType;
    }
}
