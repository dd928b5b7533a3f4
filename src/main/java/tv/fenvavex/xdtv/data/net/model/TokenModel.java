/*
 * Pairs a token with a key as two plain strings, each with a getter and a setter and no checks.
 */
package tv.fenvavex.xdtv.data.net.model;

/**
 * An upload token for the image store.
 */
public class TokenModel {

    private String token;

    private String key;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


}
