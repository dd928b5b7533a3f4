/*
 * Holds two integer counts, collect and combo, with plain getters and setters; both start at zero.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.model;

public class UserPageMoreInfo {
    private int collectCount;
    private int comboCount;

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }
}
