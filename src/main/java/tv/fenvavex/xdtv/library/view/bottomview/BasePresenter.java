/*
 * Default presenter for BaseBottomDialogFragment. It holds the owning fragment and an optional use
 * case. Its argument and stop hooks do nothing until a subclass overrides them, and onDestroy
 * drops both references.
 */
package tv.fenvavex.xdtv.library.view.bottomview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class BasePresenter<T extends BaseBottomDialogFragment> {

    public String TAG="BaseFragmentRvPresenter";

    protected T fragment;

    protected UseCase useCase;

    public BasePresenter(@NonNull  T fragment) {
        // Replaces the default tag with the runtime subclass name.
        TAG=getClass().getSimpleName();
        this.fragment=fragment;
    }

    public void handleArguments(@Nullable Bundle extras) {

    }

    /**
     * 在fragment的stop的时候，需要将那些需要停止加载的数据停止下载
     */
    public void stop() {

    }

    /**
     * 在fragment的destroy的时候，释放fragment引用并停止尚余留的任务
     */
    public void onDestroy() {
        if (fragment!=null) {
            fragment=null;
        }

        if (null!=useCase) {
            // Disposed before being nulled, so its pending work ends together with the fragment.
            useCase.dispose();
            useCase=null;
        }
    }
}
