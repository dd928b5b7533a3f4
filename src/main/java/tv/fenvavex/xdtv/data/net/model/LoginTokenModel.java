package tv.fenvavex.xdtv.data.net.model;

/**
 * The token a login call returns; later requests carry it.
 */
public class LoginTokenModel {

    private String token;

    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
