/*
 * Decides whether to show an update prompt and shows it as a bottom dialog. setVersionConfig
 * stores a VersionConfig in a static field. update(popType) checks shouldUpdate and whether the
 * config's pop time matches, then builds the dialog. Its buttons close it, remember a skipped
 * version, or start a download or open a link. The enabled flag is static as well, so
 * setPromptEnabled on one instance affects all of them.
 */
package tv.fenvavex.xdtv.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.config.VersionConfig;
import tv.fenvavex.xdtv.library.permission.AppPreferences;
import tv.fenvavex.xdtv.library.view.dialog.BottomDialog;
import tv.fenvavex.xdtv.presentation.BootUpdateManager;
import tv.fenvavex.xdtv.presentation.UserSession;

public class UpdateChecker {

    /**
     * Shared by every instance and null until setVersionConfig is called; shouldUpdate returns
     * false while it is null.
     */
    public static VersionConfig versionConfig;
    public static boolean updatePromptEnabled = true;
    private BottomDialog dialog;
    private android.support.v7.app.AppCompatActivity activity;
    private DismissListener dismissListener;
    private int requestCode = 1001;

    private UpdateChecker(android.support.v7.app.AppCompatActivity activity) {
        this.activity = activity;
        getAppVersionName(activity);
    }

    public static UpdateChecker create(android.support.v7.app.AppCompatActivity activity) {
        return new UpdateChecker(activity);
    }

    public static VersionConfig getVersionConfig() {
        return versionConfig;
    }

    public static void setVersionConfig(VersionConfig versionConfig) {
        UpdateChecker.versionConfig = versionConfig;
    }

    public UpdateChecker setPromptEnabled(boolean active) {
        updatePromptEnabled = active;
        return this;
    }

    public UpdateChecker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public UpdateChecker setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * Prompts only when prompts are enabled, after a config has been set, unless the boot update
     * failed, and when the version rules call for it.
     */
    public boolean shouldUpdate() {
        return updatePromptEnabled && getVersionConfig() != null && !BootUpdateManager.isBootFailed() && isUpdateRequired();
    }

    /**
     * A minimum version the user already skipped with the cancel button, stored in AppPreferences,
     * suppresses the prompt. Otherwise an update is required when the installed version equals the
     * minimum or is lower: with a minimum of 2.1 and 2.0.5 installed, compareVersions returns 1. A
     * non-numeric part throws NumberFormatException, which is caught here and leaves needUpdate
     * false.
     */
    private boolean isUpdateRequired() {
        boolean needUpdate = false;
        if (!AppPreferences.getInstance().getVersionName().equals(getVersionConfig().getMinSoft())) {
            String currentVersion = getAppVersionName(UserSession.getApplication());
            if (currentVersion.equals(getVersionConfig().getMinSoft())) {
                needUpdate = true;
            } else {
                try {
                    if (compareVersions(getVersionConfig().getMinSoft(), currentVersion) == 1) {
                        needUpdate = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return needUpdate;
    }

    public void update(int popType) {
        // The dialog is built only when popType equals the config's pop time.
        if (shouldUpdate() && getVersionConfig().getPopTime() == popType) {
            // Touching outside does not close the dialog. Its views are wired in bindDialogViews
            // once the content view has been created.
            dialog = BottomDialog.create(activity.getSupportFragmentManager())
                    .setLayoutResId(R.layout.i1)
                    .setLayoutNoLimits(true)
                    .setDimAmount(0.6f)
                    .setContentListener(new BottomDialog.OnContentViewListener() {
                        @Override
                        public void onContentViewCreated(View view) {
                            bindDialogViews(view);
                        }
                    })
                    .setCancelOnTouchOutside(false)
                    .setTag("update")
                    .showWithCountdown();
        }
    }

    private void bindDialogViews(View view) {
        TextView info = (TextView) view.findViewById(R.id.a1y);

        TextView okBtn = (TextView) view.findViewById(R.id.a25);
        TextView updateBtn = (TextView) view.findViewById(R.id.a2n);
        TextView cancelBtn = (TextView) view.findViewById(R.id.a2a);

        // Each of the three buttons is made visible only when its config flag is 1; otherwise the
        // visibility from the layout stays.
        if (!TextUtils.isEmpty(getVersionConfig().getChangelog()))
            info.setText(getVersionConfig().getChangelog());

        if (getVersionConfig().getCancelButton() == 1) {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        if (getVersionConfig().getOkButton() == 1) {
            okBtn.setVisibility(View.VISIBLE);
        }
        if (getVersionConfig().getUpdateButton() == 1) {
            updateBtn.setVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three buttons share this listener, so the switch on the view id selects the
                // action.
                switch (v.getId()) {
                    case R.id.a25:
                        dialog.dismiss();
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        break;
                    case R.id.a2a:
                        dialog.dismiss();
                        // Storing the minimum version makes isUpdateRequired return false until
                        // the config names a different minimum.
                        AppPreferences.getInstance().setVersionName(getVersionConfig().getMinSoft());
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        break;
                    case R.id.a2n:
                        try {
                            String url = getVersionConfig().getUrl();

                            // On the "play" channel the update button only closes the dialog. On
                            // other channels a URL ending in ".apk" is downloaded, any other
                            // non-empty URL is opened, and a null or empty one shows a toast.
                            if (DeviceInfo.getChannel() == null || !DeviceInfo.getChannel().equals("play")) {
                                if (url != null && url.length() > 0) {
                                    if (url.length() > 4 && url.substring(url.length() - 4, url.length()).equals(".apk")) {
                                        DownloadHelper.download(UserSession.getApplication(), url,
                                                ResourceUtils.getString(R.string.eo),
                                                ResourceUtils.getString(R.string.bn));
                                    } else {
                                        DownloadHelper.openUrl(UserSession.getApplication(), url);
                                    }
                                } else {
                                    ToastUtils.showText(ResourceUtils.getString(R.string.od));
                                }
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showText(ResourceUtils.getString(R.string.od));
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        okBtn.setOnClickListener(listener);
        updateBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Compares dotted numeric versions: 1 if the first is higher, -1 if lower,
     * 0 if equal, -2 if either is empty.
     */
    public static int compareVersions(String oldVersion, String newVersion) {
        if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(oldVersion)) {
            return -2;
        }

        if (TextUtils.equals(newVersion, oldVersion)) return 0;

        // Walks both strings part by part; each index jumps past the '.' that ended the previous
        // part.
        int index1 = 0, index2 = 0;
        while (index1 < oldVersion.length() && index2 < newVersion.length()) {
            int[] numbers1 = parseVersionPart(oldVersion, index1);
            int[] numbers2 = parseVersionPart(newVersion, index2);

            if (numbers1[0] < numbers2[0]) return -1;
            if (numbers1[0] > numbers2[0]) return 1;

            index1 = numbers1[1] + 1;
            index2 = numbers2[1] + 1;
        }

        // When every compared part matches, the longer string counts as higher: "1.2.1" against
        // "1.2" gives 1, and "1.2" against "1.2.1" gives -1. Equal strings were handled above, so
        // "1.2" against "1.2.0" returns -1.
        if (index1 < oldVersion.length()) {
            return 1;
        }
        return -1;
    }

    /**
     * Reads the number starting at index; returns {number, index of the next '.' or the end}.
     */
    public static int[] parseVersionPart(String version, int index) {
        StringBuilder sb = new StringBuilder();
        // An empty part, as in "1..2", leaves the builder empty, and Integer.parseInt then throws
        // NumberFormatException.
        while (index < version.length() && version.charAt(index) != '.') {
            sb.append(version.charAt(index));
            index++;
        }
        return new int[]{Integer.parseInt(sb.toString()), index};
    }

    /**
     * Called after the dialog closes through the ok or cancel button, but not after the update
     * button.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
