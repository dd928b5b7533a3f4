/*
 * Shows a list of comment messages, with a presenter created in initData and a
 * MessageCommentProvider registered for MessageComment items. initRecyclerView sets the toolbar's
 * back button, the title and the side padding. showCommentDialog opens a bottom dialog whose
 * content bindInputView fills: an input limited to 100 characters, a send button whose icon shows
 * whether text is present, and a hint naming the comment's sender. onCommentSubmitted clears the
 * presenter's selection, hides the keyboard and closes that dialog.
 */
package tv.fenvavex.xdtv.presentation.module.message.comment;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageComment;
import tv.fenvavex.xdtv.library.input.LengthLimitWatcher;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.dialog.BottomDialog;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;

public class MessageCommentFragment
  extends BaseRvFragment<MessageCommentPresenter>
{
  private BottomDialog commentDialog;
  /**
   * Not bound by ButterKnife; mEtInput and sendButton are set in bindInputView each time the
   * dialog content is created.
   */
  EditText mEtInput;
  @BindView(R.id.h2)
  CustomToolbar mToolbar;
  @BindView(R.id.a2j)
  TextView mTvTitle;
  ImageButton sendButton;
  
  @Override
  protected int getLayoutResId()
  {
    return R.layout.c1;
  }
  
  @Override
  protected void initData()
  {
    // registerProviders passes this presenter to the provider, so the provider gets whatever this
    // field holds when that runs.
    this.presenter = new MessageCommentPresenter(this);
  }
  
  @Override
  protected void initRecyclerView()
  {
    super.initRecyclerView();
    this.mToolbar.setLeftBackImage(R.drawable.pi);
    this.mToolbar.setLeftButtonClick(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Back closes the screen as cancelled, with no result data.
        ActivityNavigator.finishCancel(MessageCommentFragment.this, null);
      }
    });
    this.mTvTitle.setText(R.string.dh);
    int padding = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
    // Only left and right padding are set; top and bottom become zero.
    this.mRecyclerView.setPadding(padding, 0, padding, 0);
  }
  
  @Override
  protected void registerProviders()
  {
    this.adapter.register(MessageComment.class, new MessageCommentProvider(this.presenter));
  }
  
  public void showCommentDialog(final MessageComment comment)
  {
    // Each call builds a new dialog and replaces commentDialog, which onCommentSubmitted later
    // dismisses; touches outside do not cancel it.
    this.commentDialog = BottomDialog.create(getFragmentManager()).setLayoutResId(R.layout.gq).setDimAmount(0.6F).setContentListener(new BottomDialog.OnContentViewListener()
    {
      @Override
      public void onContentViewCreated(View v)
      {
        MessageCommentFragment.this.bindInputView(v, comment);
      }
    }).setCancelOnTouchOutside(false).setTag("comment").showWithCountdown();
  }
  
  private void bindInputView(View contentView, final MessageComment comment)
  {
    this.mEtInput = ((EditText)contentView.findViewById(R.id.g7));
    this.sendButton = ((ImageButton)contentView.findViewById(R.id.ho));
    this.sendButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Empty input is ignored; only text reaches sendReply, and the comment itself is not
        // passed with it.
        String reply = MessageCommentFragment.this.mEtInput.getText().toString();
        if (!TextUtils.isEmpty(reply)) {
          MessageCommentFragment.this.presenter.sendReply(reply);
        }
      }
    });
    // super.afterTextChanged runs first, so the 100-character limit is applied before the icon is
    // chosen from the remaining text.
    this.mEtInput.addTextChangedListener(new LengthLimitWatcher(100, this.mEtInput)
    {
      @Override
      public void afterTextChanged(Editable s)
      {
        super.afterTextChanged(s);
        if (!TextUtils.isEmpty(MessageCommentFragment.this.mEtInput.getText())) {
          MessageCommentFragment.this.sendButton.setImageResource(R.drawable.kd);
        } else {
          MessageCommentFragment.this.sendButton.setImageResource(R.drawable.ke);
        }
      }
    });
    // When getUserFrom() is null, Java string concatenation puts the text "null" into the hint.
    String userName = comment.getUserFrom() != null ? comment.getUserFrom().getName() : null;
    this.mEtInput.setText("");
    this.mEtInput.setHint("回复" + userName);
    // Focus and keyboard are requested through post, so they run on a later turn of the main
    // thread, after the dialog's content is in place.
    this.mEtInput.post(new Runnable()
    {
      @Override
      public void run()
      {
        MessageCommentFragment.this.focusInput();
      }
    });
  }
  
  public void focusInput()
  {
    this.mEtInput.requestFocus();
    DeviceInfo.setSoftInputShown(this.mEtInput, true);
  }
  
  public void onCommentSubmitted()
  {
    // Needs showCommentDialog to have run first, since commentDialog and mEtInput are set only
    // there.
    this.presenter.clearSelection();
    DeviceInfo.hideSoftInput(this.mEtInput);
    this.commentDialog.dismiss();
  }
  
  public void showSuccessToast()
  {
    ToastUtils.showText("评论成功");
  }
}
