/*
 * Pairs each share type code, the same codes shareToPlatform switches on, with its icon as {type,
 * drawable} rows.
 */
package tv.fenvavex.xdtv.presentation.module.common.share;

import tv.fenvavex.xdtv.R;

public interface ShareIcons {

    // 分享类型与图标的对应表
    int[][] shareIconTable = {
        {1, R.drawable.ng},
        {2, R.drawable.lx},
        {3, R.drawable.ly},
        {4, R.drawable.nb},
        {5, R.drawable.lf},
        {6, R.drawable.ln},
        {100, R.drawable.lc},
    };
}
