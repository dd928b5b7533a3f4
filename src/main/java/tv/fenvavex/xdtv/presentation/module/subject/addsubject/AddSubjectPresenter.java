/*
 * Two-step topic creation. State 1 takes the title and searches existing associations as it
 * changes. Submitting a non-empty title switches to state 2, which reuses the same field for the
 * description. Submitting again sends channel id, title and description through CreateTopic. Back
 * in state 2 restores the title step, and back in state 1 closes. Text changes, toolbar clicks and
 * association taps all arrive here from AddSubjectActivity, and results go back to it through its
 * setter and show methods.
 */
package tv.fenvavex.xdtv.presentation.module.subject.addsubject;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.AddSubjectAssociation;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.topic.CreateTopic;
import tv.fenvavex.xdtv.domain.topic.FetchSubjectAssociations;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;

public class AddSubjectPresenter extends BasePresenter<AddSubjectActivity>
    implements TextWatcher, View.OnClickListener, ItemBinder<AddSubjectAssociation> {

  /**
   * This holds the field's text from state 1. It is kept across state 2 so it can be restored and
   * submitted.
   */
  public String mTitle;
  public String desc;
  /**
   * 1 is the title step and 2 the description step; AddSubjectActivity.updateTitleCount uses the
   * same values.
   */
  private int state = 1;
  private String mChannelId;
  private boolean isCreateMode;

  public AddSubjectPresenter(AddSubjectActivity view) {
    super(view);
    // One FetchSubjectAssociations instance is reused for every search.
    disposable = new FetchSubjectAssociations();
  }

  private void searchAssociations(String prefix) {
    // An empty prefix skips the search. The use case is cleared before each new execute.
    if (!TextUtils.isEmpty(prefix) && disposable != null) {
      disposable.clear();
      disposable.execute(new SearchAssociationCallback(), prefix);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Mode and channel id are restored only from saved state. On a first launch they keep the
    // defaults false and null.
    if (savedInstanceState != null) {
      isCreateMode = savedInstanceState.getBoolean("key_create_subject_type");
      mChannelId = savedInstanceState.getString("key_create_subject_channel_id");
    }
  }

  public boolean isCreateMode() {
    return isCreateMode;
  }

  /**
   * Id o7 steps back and id oa submits; other ids are ignored.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.o7:
        onBackButtonClick();
        break;
      case R.id.oa:
        submitSubject();
        break;
    }
  }

  public void onBackButtonClick() {
    if (state == 1) {
      ActivityNavigator.finishCancel(view, null);
    } else {
      view.setLeftBackIcon(true);
      // The state is reset before setText. setText fires afterTextChanged, which then stores the
      // text as the title and reruns the search rather than writing it into desc.
      state = 1;
      view.mEdtTitle.setText(mTitle);
      // mTitle is non-null here, because state 2 can only be reached with a non-empty title.
      view.mEdtTitle.setSelection(mTitle.length());
      view.setInputTipsVisible(true);
    }
  }

  private void submitSubject() {
    if (state == 1) {
      // the title must not be empty before moving on to the description
      if (mTitle == null || mTitle.length() < 1) {
        ToastUtils.showText("请输入主题名称");
        return;
      }

      // The state changes before the field is cleared. clearTitleInput fires afterTextChanged,
      // which then sets desc to "" and switches the counter to the 0 to 40 limits instead of
      // wiping mTitle.
      state = 2;
      view.setAssociations(null);
      view.setTitleHint(R.string.bw);
      view.clearTitleInput();
      view.setLeftBackIcon(false);
      view.setInputTipsVisible(false);
    } else {
      CreateTopic.CreateTopicParams params = new CreateTopic.CreateTopicParams();
      params.cid = mChannelId;
      params.title = mTitle;
      params.desc = desc;
      // The keyboard is hidden right after the request is started, without waiting for the reply.
      new CreateTopic().execute(new CreateSubjectCallback(), params);
      DeviceInfo.hideSoftInput(view.mEdtTitle);
    }
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * Typing "abc" in state 1, for example, sets mTitle to "abc", searches for "abc", and shows a
   * count of 3. That count disables submit, since the title minimum is 6.
   */
  @Override public void afterTextChanged(Editable s) {
    String text = s.toString();
    if (state == 1) {
      mTitle = text;
      if (!TextUtils.isEmpty(mTitle)) {
        searchAssociations(mTitle);
      } else {
        // Emptying the title clears the suggestion list instead of searching.
        view.setAssociations(null);
      }
    } else if (state == 2) {
      desc = text;
    }
    view.updateTitleCount(s.length(), state);
  }

  @Override public void bind(View view, int position, AddSubjectAssociation item) {
    onAssociationClick(view, position, item);
  }

  public void onAssociationClick(View view, int position, AddSubjectAssociation item) {
    String tid = item.getTid();
    // An association without a tid is ignored. Otherwise its detail screen opens and this screen
    // closes as cancelled.
    if (tid != null) {
      SubjectDetailActivity.startById(this.view, tid);
      ActivityNavigator.finishCancel(this.view, null);
    }
  }

  private final class SearchAssociationCallback extends ErrorToastSubscriber<List<AddSubjectAssociation>> {
    @Override public void onComplete() {
      super.onComplete();
    }

    @Override public void onError(Throwable e) {
      super.onError(e);
    }

    @Override public void onNext(List<AddSubjectAssociation> response) {
      onAssociationsLoaded(response);
    }

    /**
     * Results replace the list shown, following setAssociations.
     */
    public void onAssociationsLoaded(List<AddSubjectAssociation> result) {
      super.onNext(result);
      // The reply is passed to the superclass's onNext first, and then the rows are replaced.
      AddSubjectPresenter.this.view.setAssociations(result);
    }
  }

  private final class CreateSubjectCallback extends ErrorToastSubscriber<ApiResponse> {
    @Override public void onComplete() {
      super.onComplete();
    }

    @Override public void onError(Throwable e) {
      // The error message is toasted here before the superclass's handling runs.
      ToastUtils.showText(e.getMessage());
      super.onError(e);
    }

    @Override public void onNext(ApiResponse response) {
      onSubjectResult(response);
    }

    public void onSubjectResult(ApiResponse result) {
      super.onNext(result);
      // On success in create mode the suggestion tips are shown and the screen stays open.
      // Otherwise it closes with a success toast.
      if (result.isSuccess()) {
        if (isCreateMode) {
          view.showSuggestTips();
        } else {
          view.finish();
          ToastUtils.showText("主题创建成功");
        }
      } else {
        // A reply that is not a success is turned into an exception carrying the server message
        // and sent through onError, so it is toasted the same way.
        onError(new Exception(result.getMsg()));
      }
    }
  }
}
