/*
 * Shows script titles as a vertical list of Strings and lets the user reorder them by drag.
 * ScriptSortPresenter supplies the titles, handles both toolbar buttons and is told of every move,
 * while items is the list shared by the adapter and the drag listener.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import butterknife.BindView;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.DragCallback;
import tv.fenvavex.xdtv.presentation.module.program.provider.ScriptSortProvider;

public class ScriptSortActivity extends PlainBaseActivity<ScriptSortPresenter> {

  protected MultiTypeAdapter adapter;
  protected Items items;

  @BindView(R.id.yo) protected RecyclerView mRecyclerView;
  @BindView(R.id.yq) CustomToolbar mToolbar;

  @Override protected void initPresenter() {
    presenter = new ScriptSortPresenter(this);
  }

  @Override protected int getLayoutId() {
    return R.layout.an;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // mRecyclerView and mToolbar are used at once, so super.onCreate must have bound them.
    setupViews();
  }

  public void setupViews() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
        false));

    items = new Items();
    adapter = new MultiTypeAdapter(items);
    mRecyclerView.setAdapter(adapter);
    // The String binder is registered before refreshScripts fills items, so every row has a binder
    // when first drawn.
    registerProviders();
    mToolbar.setLeftBackImage(R.drawable.pi);
    mToolbar.setRightText(R.string.dk);
    mToolbar.setRightButtonClick(presenter);
    mToolbar.setLeftButtonClick(presenter);

    ScriptDragCallback2 dragCallback = new ScriptDragCallback2(new DragCallback.DragListener() {
      @Override public void onItemMove(int fromPosition, int toPosition) {
        // Moves the item in items, notifies the adapter, then mirrors the move in the presenter to
        // keep both orders equal; e.g. [A, B, C] moved from 0 to 2 becomes [B, C, A].
        Object moveItem = items.get(fromPosition);
        items.remove(fromPosition);
        items.add(toPosition, moveItem);
        adapter.notifyItemMoved(fromPosition, toPosition);
        presenter.moveScript(fromPosition, toPosition);
      }

      @Override public void onDragStart() {
      }
    });

    // lets the user reorder scripts by dragging
    ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
    touchHelper.attachToRecyclerView(mRecyclerView);

    refreshScripts();
  }

  public void refreshScripts() {
    // Replaces the whole list with the presenter's titles and rebinds every row.
    items.clear();
    List<String> scripts = presenter.getScripts();
    items.addAll(scripts);
    adapter.notifyDataSetChanged();
  }

  private void registerProviders() {
    adapter.register(String.class, new ScriptSortProvider());
  }
}
