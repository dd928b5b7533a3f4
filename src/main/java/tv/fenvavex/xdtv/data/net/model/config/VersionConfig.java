/*
 * Plain holder for version-update data: a current version string, changelog text, a url, a minSoft
 * string, three integer button values and a popTime integer. It has no logic: each getter returns
 * the stored field and each setter replaces it. Ints stay 0 and strings stay null until they are
 * set.
 */
package tv.fenvavex.xdtv.data.net.model.config;

public class VersionConfig {

    private String current;
    private String changelog;
    private String url;
    /**
     * Kept as a String, so any comparison with current is left to the caller.
     */
    private String minSoft;
    private int okButton;
    private int cancelButton;
    private int updateButton;
    private int popTime;

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMinSoft() {
        return minSoft;
    }

    public void setMinSoft(String minSoft) {
        this.minSoft = minSoft;
    }

    public int getOkButton() {
        return okButton;
    }

    public void setOkButton(int okButton) {
        this.okButton = okButton;
    }

    public int getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(int cancelButton) {
        this.cancelButton = cancelButton;
    }

    public int getUpdateButton() {
        return updateButton;
    }

    public void setUpdateButton(int updateButton) {
        this.updateButton = updateButton;
    }

    public int getPopTime() {
        return popTime;
    }

    public void setPopTime(int popTime) {
        this.popTime = popTime;
    }
}
