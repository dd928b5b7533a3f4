package tv.fenvavex.xdtv.library.model;

import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;

/**
 * Wraps a user detail object that is set once at construction and returned as the same reference
 * by getUserDetail.
 */
public class UserInfoHolder {
    private UserDetailInfo userDetail;

    public UserInfoHolder(UserDetailInfo userDetail){
        this.userDetail = userDetail;
    }

    public UserDetailInfo getUserDetail() {
        return userDetail;
    }
}
