/*
 * Defines the edit menu entries, each pairing a drawable icon resource with a string name
 * resource; the last three entries carry 0 for both. Enum constants are single shared instances,
 * so the setters change the values seen everywhere for the rest of the process.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

import tv.fenvavex.xdtv.R;

public enum MenuItem {

    cut(R.drawable.m7, R.string.ld),//裁剪
    caption(R.drawable.n1, R.string.la),//字幕
    sticker(R.drawable.n0, R.string.lr),//画中画
    filter(R.drawable.ma, R.string.lh),//滤镜
    speed(R.drawable.mz, R.string.lp),//速度
    loop(R.drawable.hk, R.string.ll),//循环
    size(R.drawable.mq, R.string.ln),//大小
    voice(R.drawable.n3, R.string.lw),//声音
    style(0, 0),//样式
    text(0, 0),//文字
    time(0, 0),//时间
    ;

    private int mIconRes;
    private int mNameRes;

    MenuItem(int iconRes, int nameRes) {
        mIconRes = iconRes;
        mNameRes = nameRes;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }

    public int getNameRes() {
        return mNameRes;
    }

    public void setNameRes(int nameRes) {
        mNameRes = nameRes;
    }
}
