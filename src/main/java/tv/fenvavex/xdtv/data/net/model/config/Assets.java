/*
 * Groups the resource lists sent down by the server, one list of Asset per category such as fonts,
 * filters, stickers and subtitle styles. It only holds data: there is no logic, validation or
 * defaulting. No field has an initializer, so any category that is never set stays null, and
 * callers must check before they iterate.
 */
package tv.fenvavex.xdtv.data.net.model.config;

import java.util.List;

import tv.fenvavex.xdtv.library.asset.model.Asset;

/**
 * @function 下发的资源
 */

public class Assets {

    /**
     * All sixteen categories share the List<Asset> type and are declared in one statement, so a
     * new category added here needs its own getter and setter below.
     */
    private List<Asset> font, filter, interludeSub,        // 字体 滤镜 过场字幕
            textSticker,        // 文字特效贴纸
            decorateSticker,    // 装饰特效贴纸
            posterSticker,      // 海报贴纸
            smartSub,           // 智能字幕
            titleSub,           // 标题图特效
            sub, fxSub,         // 普通字幕 特效字幕
            coverSub, movieSub, // 封面字幕 电影字幕
            classicSticker,     // 古典特效贴纸
            classicSub,         // 古典特效字幕
            funnySub,           // 搞笑特效字幕
            guichuFilter,       // 鬼畜特效滤镜
            guichuSub;          // 鬼畜特效字幕

    /**
     * Each getter returns the stored list itself rather than a copy, so edits by the caller change
     * this object.
     */
    public List<Asset> getFont() {
        return font;
    }

    /**
     * Each setter keeps the given reference, null included, with no check on its contents.
     */
    public void setFont(List<Asset> font) {
        this.font = font;
    }

    public List<Asset> getFilter() {
        return filter;
    }

    public void setFilter(List<Asset> filter) {
        this.filter = filter;
    }

    public List<Asset> getInterludeSub() {
        return interludeSub;
    }

    public void setInterludeSub(List<Asset> interludeSub) {
        this.interludeSub = interludeSub;
    }

    /**
     * sub and fxSub are separate lists even though both are subtitle styles, and each needs its
     * own getter and setter.
     */
    public List<Asset> getSub() {
        return sub;
    }

    public void setSub(List<Asset> sub) {
        this.sub = sub;
    }

    public List<Asset> getFxSub() {
        return fxSub;
    }

    public void setFxSub(List<Asset> fxSub) {
        this.fxSub = fxSub;
    }

    public List<Asset> getCoverSub() {
        return coverSub;
    }

    public void setCoverSub(List<Asset> coverSub) {
        this.coverSub = coverSub;
    }

    public List<Asset> getTextSticker() {
        return textSticker;
    }

    public void setTextSticker(List<Asset> textSticker) {
        this.textSticker = textSticker;
    }

    public List<Asset> getDecorateSticker() {
        return decorateSticker;
    }

    public void setDecorateSticker(List<Asset> decorateSticker) {
        this.decorateSticker = decorateSticker;
    }

    /**
     * Getters and setters do not follow the field declaration order, so look a category up by name
     * rather than by position.
     */
    public List<Asset> getMovieSub() {
        return movieSub;
    }

    public void setMovieSub(List<Asset> movieSub) {
        this.movieSub = movieSub;
    }

    public List<Asset> getPosterSticker() {
        return posterSticker;
    }

    public void setPosterSticker(List<Asset> posterSticker) {
        this.posterSticker = posterSticker;
    }

    public List<Asset> getSmartSub() {
        return smartSub;
    }

    public void setSmartSub(List<Asset> smartSub) {
        this.smartSub = smartSub;
    }

    public List<Asset> getTitleSub() {
        return titleSub;
    }

    public void setTitleSub(List<Asset> titleSub) {
        this.titleSub = titleSub;
    }

    public List<Asset> getClassicSub() {
        return classicSub;
    }

    public void setClassicSub(List<Asset> classicSub) {
        this.classicSub = classicSub;
    }

    public List<Asset> getFunnySub() {
        return funnySub;
    }

    public void setFunnySub(List<Asset> funnySub) {
        this.funnySub = funnySub;
    }

    /**
     * The classic sticker and classic subtitle lists are independent; setting one does not fill
     * the other.
     */
    public List<Asset> getClassicSticker() {
        return classicSticker;
    }

    public void setClassicSticker(List<Asset> classicSticker) {
        this.classicSticker = classicSticker;
    }

    /**
     * The two guichu lists are split into subtitles and filters, like the general sub and filter
     * lists.
     */
    public List<Asset> getGuichuSub() {
        return guichuSub;
    }

    public void setGuichuSub(List<Asset> guichuSub) {
        this.guichuSub = guichuSub;
    }

    /**
     * Returns null if the guichu filter list was never set.
     */
    public List<Asset> getGuichuFilter() {
        return guichuFilter;
    }

    public void setGuichuFilter(List<Asset> guichuFilter) {
        this.guichuFilter = guichuFilter;
    }
}
