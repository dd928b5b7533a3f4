/*
 * Lists the settings entries; each constant builds a fresh SettingsModel with a title from string
 * resources, a reference back to itself and optional extras such as a description, a red dot or
 * highlight. Because models are built on each call, descriptions reflect the state at that moment.
 */
package tv.fenvavex.xdtv.presentation.module.settings.more;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.image.DiskCacheUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.main.TabIndicators;
import tv.fenvavex.xdtv.presentation.module.settings.more.model.SettingsModel;

public enum SettingItem {
    likedVideo {
        @Override
        public SettingsModel generateSettingModel() {
            SettingsModel model = new SettingsModel(ResourceUtils.getString(R.string.ga), this);
            // The description is the like count as text, so 12 shows as "12".
            model.setDesc(String.valueOf(UserSession.getUser().getLikeNum()));
            return model;
        }
    },
    regret {
        @Override
        public SettingsModel generateSettingModel() {
            SettingsModel model = new SettingsModel(ResourceUtils.getString(R.string.hk), this);
            int size = DraftManager.getInstance().getPublishedDrafts().size();
            // With no published drafts the description stays unset, and SettingsProvider shows an
            // empty string rather than 0.
            if (size > 0) {
                model.setDesc(String.valueOf(size));
            }
            return model;
        }
    },
    feedback {
        @Override
        public SettingsModel generateSettingModel() {
            SettingsModel model = new SettingsModel(ResourceUtils.getString(R.string.o_), this);
            // The red dot copies the shared TabIndicators.enabled flag, which is then cleared, so
            // only the first feedback model built after the flag was set shows the dot.
            model.setRedPoint(TabIndicators.enabled);
            if (TabIndicators.enabled) {
                TabIndicators.enabled = false;
            }
            return model;
        }
    },
    /**
     * SettingsProvider gives this item a switch instead of a description and click handler.
     */
    watermark {
        @Override
        public SettingsModel generateSettingModel() {
            SettingsModel model = new SettingsModel(ResourceUtils.getString(R.string.p9), this);
            return model;
        }
    },
    about {
        @Override
        public SettingsModel generateSettingModel() {
            SettingsModel model = new SettingsModel(ResourceUtils.getString(R.string.a_), this);
            return model;
        }
    },
    develop {
        @Override
        public SettingsModel generateSettingModel() {
            SettingsModel model = new SettingsModel(ResourceUtils.getString(R.string.dt), this);
            return model;
        }
    },
    clearCache {
        @Override
        public SettingsModel generateSettingModel() {
            SettingsModel model = new SettingsModel(ResourceUtils.getString(R.string.cu), this);
            // The cache size is computed each time the model is built.
            model.setDesc(DiskCacheUtil.getDiskCacheSize(UserSession.getApplication()));
            return model;
        }
    },
    logout {
        @Override
        public SettingsModel generateSettingModel() {
            SettingsModel model = new SettingsModel(ResourceUtils.getString(R.string.gf), this);
            // Highlight makes SettingsProvider use title colour dt instead of du.
            model.setHighLight(true);
            return model;
        }
    },
    magic {
        @Override
        public SettingsModel generateSettingModel() {
            // Returns no model, so a caller building rows has to skip or handle this constant.
            return null;
        }
    };

    public abstract SettingsModel generateSettingModel();
}
