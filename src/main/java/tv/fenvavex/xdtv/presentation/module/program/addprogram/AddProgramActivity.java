/*
 * Shows a vertical list for building a program from scripts: a Topic header row and ShotScript
 * rows, drawn by one MultiTypeAdapter over a shared Items list. The activity wires views and
 * forwards events, and AddProgramPresenter handles the add-script click, the header toolbar
 * buttons, back presses and the asset download. Results from other screens arrive in
 * onActivityResult, split by request codes 1 to 5, and each is handed to a presenter method.
 * Nothing in this class adds to items, so callers refresh the list through the public
 * notifyDataSetChanged after changing it.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.program.model.ShotScript;

public class AddProgramActivity extends PlainBaseActivity<AddProgramPresenter> {
    /**
     * Backing list shared with the adapter; it is created in initViews, so it stays null until
     * onCreate has run.
     */
    protected Items items;
    protected MultiTypeAdapter adapter;
    @BindView(R.id.ap) protected RecyclerView mRecyclerView;
    @BindView(R.id.am) View mVAddScript;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews uses the bound views and the presenter, so it has to run after super.onCreate.
        initViews();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent only redraws the current items; its extras are not read here.
        notifyDataSetChanged();
    }

    @Override protected int getLayoutId() {
        return R.layout.a3;
    }

    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRecyclerView.setAdapter(adapter);
        // Both row types have to be registered before items reach the adapter, or those rows
        // cannot be rendered.
        registerProviders();
        // The presenter acts as the click listener, so it must already be non-null when this runs.
        mVAddScript.setOnClickListener(presenter);
        presenter.downloadAssets();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Script picker result: names defaults to an empty list and isCustom to false when data is
        // null or lacks the extras. The presenter is told whether the result was RESULT_OK, so it
        // also sees cancels.
        if (requestCode == 1) {
            ArrayList<String> names = new ArrayList<>();
            boolean isCustom = false;// 是否自定义了
            if (data != null) {
                if (data.hasExtra("script_list")) names = data.getStringArrayListExtra("script_list");
                isCustom = data.getBooleanExtra("add_custom", false);
            }
            presenter.addScriptsByTitle(Activity.RESULT_OK == resultCode, names, isCustom);
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> list = new ArrayList<>();
                String topText = data.getStringExtra("text_top");
                String bottomText = data.getStringExtra("text_bottom");
                list.add(topText);
                list.add(bottomText);
                presenter.setShotText(list);
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.updateScriptState();
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<String> names = data.getStringArrayListExtra("script_list");
                    presenter.validateTextList(names);
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.show(R.string.o0);
                finish();
            }
        }
    }

    private void registerProviders() {
        // Header rows get the presenter as their toolbar click listener; script rows take no
        // listener.
        adapter.register(Topic.class, new AddProgramHeaderProvider(presenter));
        adapter.register(ShotScript.class, new AddProgramScriptProvider());
    }

    @Override public void onBackPressed() {
        // super is not called, so the presenter alone decides whether and when the screen closes.
        presenter.closeActivity();
    }

    @Override protected void initPresenter() {
        presenter = new AddProgramPresenter(this);
    }

    public void notifyDataSetChanged() {
        // adapter is null until initViews runs, for example if onNewIntent comes first, and then
        // the refresh is skipped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
