/*
 * Holds the boot-time response: a GuideConfig, a BootUpdateConfig, an integer flag and a token.
 * Only the token and the config have setters.
 */
package tv.fenvavex.xdtv.data.net.model;

import tv.fenvavex.xdtv.data.net.model.config.BootUpdateConfig;

public class BootUpdateModel {

    private GuideConfig guid;
    private BootUpdateConfig config;

    private int hasHgId;
    /**
     * Returns the raw hasHgId integer rather than a boolean, so callers compare the value
     * themselves.
     */
    public int isYooVideoAccount(){
        return hasHgId;
    }

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BootUpdateConfig getConfig() {
        return config;
    }

    public void setConfig(BootUpdateConfig config) {
        this.config = config;
    }

    public GuideConfig getGuid() {
        return guid;
    }
}
