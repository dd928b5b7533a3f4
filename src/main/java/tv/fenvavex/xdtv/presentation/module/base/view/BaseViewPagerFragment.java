/*
 * Counts visibility signals so that the presenter sees page show and hide only when the fragment
 * is both resumed once and the current pager page. setUserVisibleHint adds or subtracts one, and
 * the first onResume adds one.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.view.View;

import tv.fenvavex.xdtv.presentation.module.base.presenter.ViewPagerPresenter;

/**
 * 将 ViewPager 中页面的显示和隐藏通知给 presenter 的 Base Fragment
 */
public abstract class BaseViewPagerFragment<T extends ViewPagerPresenter> extends BaseBlankFragment<T> {

  private int visibilityCount = 0;
  private boolean mVisible;

  private boolean isFirstResume = true;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    int deltaVisibilityCount = isVisibleToUser ? 1 : -1;
    updateVisibility(deltaVisibilityCount);
  }

  private void updateVisibility(int deltaVisibilityCount) {
    // Clamped at zero, so repeated hides cannot push the count negative. For example, the first
    // resume (+1) and a hint of true (+1) give 2 and show the page; a hint of false then gives 1
    // and hides it. onPageShow fires on every update that keeps the count at 2 or more, not only
    // on a change.
    visibilityCount = Math.max(0, visibilityCount + deltaVisibilityCount);
    if (visibilityCount >= 2) {
      mVisible = true;
      onPageVisible();
    } else {
      if (mVisible) {
        mVisible = false;
        onPageHidden();
      }
    }
  }

  protected void onPageVisible() {
    if (presenter != null) {
      presenter.onPageShow();
    }
  }

  protected void onPageHidden() {
    if (presenter != null) {
      presenter.onPageHide();
    }
  }

  public boolean isPageVisible() {
    return mVisible;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only the first resume counts, so later pause and resume cycles do not change the visibility
    // count.
    if (isFirstResume) {
      updateVisibility(1);
      isFirstResume = false;
    }
  }

  @Override
  protected void initViews(View v) {

  }
}
