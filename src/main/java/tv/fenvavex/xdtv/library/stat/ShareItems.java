/*
 * Builds the list of share targets to show: it checks once whether three app packages are
 * installed, then walks the static icon table and keeps each entry whose target is available,
 * labelled with a string resource.
 */
package tv.fenvavex.xdtv.library.stat;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.AppUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.common.share.ShareIcons;
import tv.fenvavex.xdtv.presentation.module.common.share.model.ShareItem;

public class ShareItems {

    public static List<ShareItem> getShareItems() {
        List<ShareItem> out = new ArrayList<>();

        String[] package_names = {"com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq"};
        boolean[] detect_results = new boolean[package_names.length];
        // Fills detect_results in the same order as package_names, so indexes 0, 1 and 2 answer
        // for the first, second and third package.
        AppUtils.checkPackagesInstalled(package_names, detect_results);

        boolean shouldShow = false;
        String alias = "";
        // tuple[0]: 分享类型, tuple[1]: 图标
        for (int[] tuple : ShareIcons.shareIconTable) {
            // Types 1 and 2 need the first package, type 3 the second, and types 4 and 5 the
            // third; types 6 and 100 and any unlisted type are always shown. Example: with only
            // the third package installed, entries of types 4, 5, 6 and 100 remain.
            switch (tuple[0]) {
                case 1:
                    shouldShow = detect_results[0];
                    alias = ResourceUtils.getString(R.string.ne);
                    break;
                case 2:
                    shouldShow = detect_results[0];
                    alias = ResourceUtils.getString(R.string.n_);
                    break;
                case 3:
                    shouldShow = detect_results[1];
                    alias = ResourceUtils.getString(R.string.nf);
                    break;
                case 4:
                    shouldShow = detect_results[2];
                    alias = ResourceUtils.getString(R.string.na);
                    break;
                case 5:
                    shouldShow = detect_results[2];
                    alias = ResourceUtils.getString(R.string.nb);
                    break;
                case 6:
                    shouldShow = true;
                    alias = ResourceUtils.getString(R.string.n7);
                    break;
                case 100:
                    shouldShow = true;
                    alias = ResourceUtils.getString(R.string.n9);
                    break;
                default:
                    shouldShow = true;
            }
            if (shouldShow) {
                // ShareItem receives the type, the table's icon and the label chosen above.
                out.add(new ShareItem(tuple[0], tuple[1], alias));
            }
        }

        return out;
    }

}
