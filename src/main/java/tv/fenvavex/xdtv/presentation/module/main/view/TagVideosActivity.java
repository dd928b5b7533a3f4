/*
 * Opens a topic detail screen for one tag id. start builds the launching intent and does nothing
 * when the id is null or empty. onCreate then creates a TagVideosFragment, copies the intent's
 * "title" and "tagId" extras into its arguments, and adds it to the layout container.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.FragmentUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.main.presenter.TagVideosPresenter;

/**
 * 话题详情页
 */
public class TagVideosActivity extends PlainBaseActivity<TagVideosPresenter> {

  private TagVideosFragment videosFragment;

  /**
   * Pass newTask as true when context is not an Activity, because Android requires
   * FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
   */
  public static void start(Context context, String tagId, boolean newTask) {
    if (!TextUtils.isEmpty(tagId)) {
      Intent intent = new Intent(context, TagVideosActivity.class);
      intent.putExtra("tagId", tagId);
      if (newTask) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    videosFragment = new TagVideosFragment();
    Bundle bundle = new Bundle();
    // Only "tagId" is put by start, so "title" is whatever another caller placed on the intent, or
    // null.
    bundle.putString("title", getIntent().getStringExtra("title"));
    bundle.putString("tagId", getIntent().getStringExtra("tagId"));
    videosFragment.setArguments(bundle);
    // The fragment must have its arguments before it is added, because it reads them once it is
    // attached.
    FragmentUtils.addFragment(getSupportFragmentManager(), videosFragment, R.id.a4e);
  }

  @Override protected int getLayoutId() {
    return R.layout.b2;
  }

  @Override protected void initPresenter() {
    presenter = new TagVideosPresenter(this);
  }

  @Override public String getPageId() {
    return "10007001";
  }

  @Override public boolean isAutoReport() {
    return true;
  }
}
