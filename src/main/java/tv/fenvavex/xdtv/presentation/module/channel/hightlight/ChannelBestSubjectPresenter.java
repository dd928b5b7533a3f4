/*
 * Presenter that reads a title from the activity's fragment arguments when it is built and returns
 * it to the activity through getTitle.
 */
package tv.fenvavex.xdtv.presentation.module.channel.hightlight;

import android.os.Bundle;
import android.view.View;

import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;

public class ChannelBestSubjectPresenter extends BasePresenter<ChannelBestSubjectListActivity>
  implements View
  .OnClickListener {
  private String title;

  public ChannelBestSubjectPresenter(ChannelBestSubjectListActivity view) {
    super(view);
    initData();
  }

  private void initData() {
    // Runs from the constructor, so the arguments must already be on the view; a null bundle
    // leaves title null.
    Bundle bundle = view.getFragmentArgs();
    if (bundle != null) {
      title = bundle.getString("title");
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {

      default:
        break;
    }
  }

  protected String getTitle() {
    return title;
  }
}
