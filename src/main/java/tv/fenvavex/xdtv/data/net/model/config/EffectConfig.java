/*
 * Holds the default effect settings for one image source: a filter identifier string, a beauty
 * on/off flag and two integer strengths. Nothing here checks ranges or links the strengths to
 * their switches.
 */
package tv.fenvavex.xdtv.data.net.model.config;

/**
 * @function 滤镜配置
 */

public class EffectConfig {
    private String filter;               // 默认滤镜
    private boolean isBeauty;            // 美颜开关
    private int filterStrength,          // 滤镜强度
            beautyStrength;     // 美颜强度

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getFilterStrength() {
        return filterStrength;
    }

    public void setFilterStrength(int filterStrength) {
        this.filterStrength = filterStrength;
    }

    /**
     * Accessor names stand as declared; the flag defaults to false.
     */
    public boolean isIsBeauty() {
        return isBeauty;
    }

    public void setIsBeauty(boolean isBeauty) {
        this.isBeauty = isBeauty;
    }

    public int getBeautyStrength() {
        return beautyStrength;
    }

    public void setBeautyStrength(int beautyStrength) {
        this.beautyStrength = beautyStrength;
    }
}
