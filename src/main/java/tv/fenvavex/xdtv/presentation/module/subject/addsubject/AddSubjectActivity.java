/*
 * Screen for creating a topic in two steps that share one EditText: the title first, then a
 * description. AddSubjectPresenter drives the steps. It is the EditText's text watcher, the
 * toolbar's click handler and the row click callback, and it calls back into the show and set
 * methods here. While a title is typed, matching existing associations are listed in the
 * RecyclerView through a MultiTypeAdapter.
 */
package tv.fenvavex.xdtv.presentation.module.subject.addsubject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.AddSubjectAssociation;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;

public class AddSubjectActivity extends PlainBaseActivity<AddSubjectPresenter> {

  @BindView(R.id.ba) protected RecyclerView mRecyclerView;
  @BindView(R.id.b8) EditText mEdtTitle;
  @BindView(R.id.b9) TextView mTvAsInputTips;
  @BindView(R.id.b_) ViewGroup mLayInputTipsLayout;
  @BindView(R.id.bc) CustomToolbar mToolbar;
  @BindView(R.id.bb) ViewGroup mSuggestTipsLayout;
  protected Items items;
  protected MultiTypeAdapter adapter;

  /**
   * The mode flag and channel id travel as intent extras under "key_create_subject_type" and
   * "key_create_subject_channel_id".
   */
  public static void start(Context context, boolean isCreateMode, String channelId) {
    Log.d("AddSubjectActivity",
        "startForResult() called with: context = [" + context + "], isSuggest = ["
            + isCreateMode
            + "], channelId = ["
            + channelId
            + "]");
    Intent intent = new Intent(context, AddSubjectActivity.class);
    intent.putExtra("key_create_subject_type", isCreateMode);
    intent.putExtra("key_create_subject_channel_id", channelId);
    context.startActivity(intent);
  }

  /**
   * Every back press goes to the presenter, which either closes the screen or steps back from
   * description to title, and true is always returned.
   */
  @Override protected boolean handleBack(boolean direct) {
    presenter.onBackButtonClick();
    return true;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  @Override protected int getLayoutId() {
    return R.layout.a5;
  }

  @Override protected void initPresenter() {
    presenter = new AddSubjectPresenter(this);
  }

  /**
   * The presenter is wired in as toolbar listener and text watcher, so it must already be set when
   * onCreate calls this. The adapter must exist before bindAdapterProviders registers on it.
   */
  public void initViews() {

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
    items = new Items();
    adapter = new MultiTypeAdapter(items);
    mRecyclerView.setAdapter(adapter);

    bindAdapterProviders();

    mToolbar.setLeftBackImage(R.drawable.ia);
    mToolbar.setRightText(R.string.ab);
    mToolbar.setRightTextColorStateList(ResourceUtils.getColorStateList(R.color.dh));

    mToolbar.setRightButtonClick(presenter);
    mToolbar.setLeftButtonClick(presenter);

    mEdtTitle.addTextChangedListener(presenter);

    // The tip text is chosen once, from the create-mode flag as it stands at view setup.
    mTvAsInputTips.setText(presenter.isCreateMode() ? R.string.af : R.string.ae);
  }

  public void setTitleHint(int res) {
    mEdtTitle.setHint(res);
  }

  public void setLeftBackIcon(boolean isBackIcon) {
    // The presenter passes true in the title step and false in the description step.
    mToolbar.setLeftBackImage(isBackIcon ? R.drawable.ia : R.drawable.pi);
  }

  /**
   * Tapping the suggestion-tips layout, shown after a create-mode success, closes the screen.
   */
  @OnClick(R.id.bb) public void onClick(View v) {
    finish();
  }

  public void clearTitleInput() {
    mEdtTitle.setText("");
  }

  public void showSuggestTips() {
    mSuggestTipsLayout.setVisibility(View.VISIBLE);
  }

  private void bindAdapterProviders() {
    // The presenter is the provider's click callback, so tapping a row reaches
    // AddSubjectPresenter.bind.
    adapter.register(AddSubjectAssociation.class, new AddSubjectAssociationProvider(presenter));
  }

  /**
   * The reply's list replaces the rows; a null or empty list clears them.
   */
  public void setAssociations(List<AddSubjectAssociation> associations) {
    items.clear();
    if (!CollectionUtils.isEmpty(associations)) {
      items.addAll(associations);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Only states 1 (title, 6 to 18 characters) and 2 (description, 0 to 40) set limits. For
   * example, a count of 5 in state 1 disables the submit button but keeps the normal colour,
   * because 5 is at most 18. A count of 20 disables it and switches to the R.color.ai colour. A
   * count of 10 enables it.
   */
  public void updateTitleCount(int count, int state) {

    int maxCount = 0, minCount = 0, textRid = 0;

    if (state == 1) {
      maxCount = 18;
      minCount = 6;
      textRid = R.string.ah;
    } else if (state == 2) {
      maxCount = 40;
      minCount = 0;
      textRid = R.string.ag;
    }

    boolean btnEnable = (count >= minCount && count <= maxCount);

    // The toolbar title is the count followed by the state's suffix string.
    mToolbar.setTitle((String.valueOf(count) + ResourceUtils.getString(textRid)));
    mToolbar.setTitleTextColor(
        ResourceUtils.getColor(count <= maxCount ? R.color.du : R.color.ai));

    mToolbar.setRightTextEnable(btnEnable);
  }

  public void setInputTipsVisible(boolean visible) {
    ViewUtils.setVisibility(mLayInputTipsLayout, visible);
  }
}
