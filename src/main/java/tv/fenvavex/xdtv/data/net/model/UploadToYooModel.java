/*
 * Holds a numeric ret code and a msg that defaults to an empty string rather than null.
 */
package tv.fenvavex.xdtv.data.net.model;

public class UploadToYooModel {
    private int ret;

    private String msg = "";

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
