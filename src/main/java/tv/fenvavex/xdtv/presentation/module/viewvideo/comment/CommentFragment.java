/*
 * Shows a video's comment list with an input box for posting and replying. Loading, posting and
 * deletion go to CommentPresenter, and rows are drawn by CommentProvider. The presenter holds the
 * reply target: when a row is tapped it stores that target and calls setReplyTarget here to
 * retitle the input, while clearReply resets both sides. The video id and playback position come
 * from the hosting ViewVideoActivity, and read as null or 0 under any other activity.
 * registerProviders hands the presenter to the provider, so it relies on initData having created
 * it.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.CommentModel;
import tv.fenvavex.xdtv.library.input.LengthLimitWatcher;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class CommentFragment extends BaseRvFragment<CommentPresenter> implements View.OnClickListener {

  @BindView(R.id.g7) EditText mEtInput;
  @BindView(R.id.ho) ImageButton sendButton;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  protected void initRecyclerView() {
    super.initRecyclerView();
    // Disables the swipe gesture, so the list refreshes only when the presenter reloads it.
    mSwipeRefreshLayout.setEnabled(false);
    rootView.setBackgroundColor(ResourceUtils.getColor(R.color.e2));

    // Lifting a finger anywhere on the list while a reply is pending cancels the reply. Returning
    // false leaves the touch to the list's own scrolling and clicks.
    mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          if (presenter.getReplyTarget() != null) {
            clearReply();
          }
        }
        return false;
      }
    });
    int padding = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
    mRecyclerView.setPadding(padding, 0, padding, 0);

    // The watcher is given 100 and the field. After its own handling, the send icon switches
    // between two drawables depending on whether the field holds any text.
    mEtInput.addTextChangedListener(new LengthLimitWatcher(100, mEtInput) {
      @Override
      public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        if (!TextUtils.isEmpty(mEtInput.getText())) {
          sendButton.setImageResource(R.drawable.kd);
        } else {
          sendButton.setImageResource(R.drawable.ke);
        }
      }
    });
    // A user-action report is recorded each time the input gains focus, not when it loses focus.
    mEtInput.setOnFocusChangeListener((view, hasFocus) -> {
      if (hasFocus) {
        UserActionReporter.reportUserAction(ActionBuilder.create().setArea("3").setBigPosition("1").setActionId(100402).setType(4));
      }
    });
  }

  @Override
  protected void initData() {
    presenter = new CommentPresenter(this);
  }

  @Override
  protected void registerProviders() {
    adapter.register(CommentModel.class, new CommentProvider(presenter, this));
  }

  /**
   * Both bound views route here, but only the send view acts, and an empty input sends nothing and
   * records no report.
   */
  @OnClick({R.id.hn, R.id.ho})
  public void OnClick(View view) {
    switch (view.getId()) {
      case R.id.hn:
        break;
      case R.id.ho:
        String comment = mEtInput.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
          presenter.sendComment(comment);
          UserActionReporter.reportUserAction(ActionBuilder.create().setArea("3").setBigPosition("2").setActionId(100101).setType(4));
        }
        break;
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.br;
  }

  /**
   * Returns null when the fragment is not hosted by ViewVideoActivity; the presenter falls back to
   * this id only when it has none stored.
   */
  public String getVid() {
    return getViewVideoActivity() == null ? null : getViewVideoActivity().getVid();
  }

  /**
   * Gives 0 when no ViewVideoActivity hosts the fragment; the presenter sends this value as the
   * comment's play position.
   */
  public long getCurrentPlayPosition(){
    return getViewVideoActivity() == null ? 0 : getViewVideoActivity().getCurrentPlayPosition();
  }

  protected ViewVideoActivity getViewVideoActivity() {
    if (getActivity() != null && getActivity() instanceof ViewVideoActivity) {
      return (ViewVideoActivity) getActivity();
    }
    return null;
  }

  /**
   * Called by the presenter after it stores the reply target. The hint becomes "回复" followed by
   * the user's name, and the name part reads null when the comment has no user. Any half-typed
   * text is discarded and the keyboard opens.
   */
  public void setReplyTarget(CommentModel reply) {
    String replyName = (reply.getUser() != null) ? reply.getUser().getName() : null;
    mEtInput.setText("");
    mEtInput.setHint("回复" + replyName);
    focusInput();
  }

  public void focusInput() {
    mEtInput.requestFocus();
    DeviceInfo.setSoftInputShown(mEtInput, true);
  }

  /**
   * Drops the presenter's reply target, restores the default hint, empties the field and hides the
   * keyboard. It runs after a successful send, on a touch on the list, on video change and on
   * reset.
   */
  public void clearReply() {
    presenter.clearReplyTarget();
    mEtInput.setHint("请输入评论内容");
    mEtInput.setText("");
    DeviceInfo.hideSoftInput(mEtInput);
  }

  /**
   * Handles the per-row label click wired up by CommentProvider, where the clicked view carries
   * its CommentModel as tag. Only a label reading "删除" opens the confirmation dialog, whose
   * supplied listener calls deleteComment; an empty label does nothing.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.a2d) {
      final CommentModel comment = (CommentModel) view.getTag();
      if (((TextView) view).getText().equals("删除")) {
        DialogUtils.showDialogIfActive(getActivity(), ResourceUtils.getString(R.string.di),
            R.string.dr, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            presenter.deleteComment(comment);
          }
        }, R.string.c0, null, true);
      }
    }
  }

  public void scrollToTop2() {
    mRecyclerView.scrollToPosition(0);
  }

  /**
   * The reply is cleared first so no target from the old video survives, then the presenter
   * decides whether to drop the old list.
   */
  public void onVideoChanged() {
    clearReply();
    presenter.onVideoChanged();
  }

  public void reloadComments() {
    presenter.reload();
  }

  public void hideKeyboard() {
    DeviceInfo.hideSoftInput(mEtInput);
  }

  /**
   * presenter.onReset has an empty body, so in effect only the reply state is reset.
   */
  public void onReset() {
    presenter.onReset();
    clearReply();
  }

  public CommentModel getCurrentReplyTarget() {
    return presenter.getReplyTarget();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
