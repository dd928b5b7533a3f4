/*
 * Wraps a single UserDetailInfo in a holder object whose public field carries it unchanged.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.main;

import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;

public class UserDetailHolder {
    public UserDetailHolder(UserDetailInfo info) {
        userDetailInfo = info;
    }

    public UserDetailInfo userDetailInfo;
}
