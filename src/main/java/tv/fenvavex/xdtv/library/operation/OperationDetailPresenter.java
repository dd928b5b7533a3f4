/*
 * Backs OperationDetailActivity by fetching its detail data through FetchOperationDetail and by
 * running the step before the shoot screen opens. checkAndShoot shows an update prompt only when a
 * version config exists, its pop time equals 2 and the checker reports that an update is due. In
 * that case ShootActivity opens from the prompt's dismiss listener; otherwise it opens at once.
 */
package tv.fenvavex.xdtv.library.operation;

import android.view.View;

import tv.fenvavex.xdtv.domain.operation.FetchOperationDetail;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.UpdateChecker;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;

public class OperationDetailPresenter extends BasePresenter<OperationDetailActivity> implements View.OnClickListener {

    private FetchOperationDetail requestHelper;

    /**
     * Nothing in this class assigns pageType, so fetchOperationDetail receives Java's default
     * value 0.
     */
    private int pageType;

    public OperationDetailPresenter(OperationDetailActivity OperationDetailActivity) {
        super(OperationDetailActivity);
        requestHelper = new FetchOperationDetail();
        initData();
    }

    private void initData() {

    }

    public void loadData() {

        // Loading is switched off before the fetch is issued, not after a result arrives.
        setLoading(false);
        if (requestHelper != null) {
            requestHelper.fetchOperationDetail(pageType);
        }
    }

    @Override
    public void onClick(View v) {}

    public void checkAndShoot() {
        final UpdateChecker updateChecker = UpdateChecker.create(view)
                .setRequestCode(1001)
                .setPromptEnabled(true);
        if (UpdateChecker.getVersionConfig() != null && UpdateChecker.getVersionConfig().getPopTime() == 2 && updateChecker.shouldUpdate()) {
            // The prompt is configured and shown through ThreadUtils.runOnMainThread, so this UI
            // work runs on the main thread whatever thread calls checkAndShoot.
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    updateChecker.setDismissListener(new UpdateChecker.DismissListener() {
                        @Override
                        public void onDismiss() {
                            // The shoot screen waits until the user dismisses the prompt, which
                            // keeps the two screens from overlapping.
                            startShootActivity();
                        }
                    }).update(2);
                }
            });
        } else {
            startShootActivity();
        }
    }

    public void startShootActivity() {
        ShootActivity.startWithFlags(view, true, true);
    }

}
