/*
 * Lets the user choose scripts from a list. Each non-null SubjectScript from ChooseScriptPresenter
 * becomes a ScriptChoose row, and when the presenter allows custom scripts a ScriptChooseAdd row
 * follows. The presenter supplies the title, description and scripts, handles the toolbar buttons,
 * and receives row events through ScriptChooseProvider and the add row's binder. refreshData,
 * setRightEnabled and getItems are public so other classes can rebuild the list, toggle the
 * confirm button or read the rows.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SubjectScript;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.program.model.ScriptChoose;
import tv.fenvavex.xdtv.presentation.module.program.model.ScriptChooseAdd;

/**
 * @desc 选择剧本
 * <p/>
 */
public class ChooseScriptActivity extends PlainBaseActivity<ChooseScriptPresenter> {
    /**
     * Backing list; getItems returns this same instance, not a copy.
     */
    protected Items items;
    protected MultiTypeAdapter adapter;

    @BindView(R.id.fb) CustomToolbar mToolbar;
    @BindView(R.id.f9) TextView mTvDesc;
    @BindView(R.id.fa) TextView mTvTitle;
    @BindView(R.id.f_) protected RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override protected int getLayoutId() {
        return R.layout.ab;
    }

    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRecyclerView.setAdapter(adapter);
        registerProviders();

        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setRightText(R.string.ka);
        mToolbar.setRightTextColorStateList(ResourceUtils.getColorStateList(R.color.dg));
        mToolbar.setRightButtonClick(presenter);
        mToolbar.setLeftButtonClick(presenter);
        // The right toolbar button starts disabled until setRightEnabled(true) is called.
        setRightEnabled(false);

        // First fill of the list; it needs the presenter set and both row types registered.
        refreshData();
    }

    public void refreshData() {
        // set title
        mTvTitle.setText(presenter.getTitle());
        mTvDesc.setText(presenter.getDesc());
        // remove all
        items.clear();
        List<SubjectScript> scripts = presenter.getScripts();
        if (!CollectionUtils.isEmpty(scripts)) {
            for (SubjectScript script : scripts) {
                // Null scripts are skipped, so row positions can differ from indices in
                // getScripts. For example, [a, null, b] gives rows a and b at positions 0 and 1.
                if (script != null) {
                    ScriptChoose scriptChoose = new ScriptChoose(script);
                    items.add(scriptChoose);
                }
            }
        }

        // When present, the add row is always the last row.
        if (presenter.isAddCustom()) {
            items.add(new ScriptChooseAdd());
        }
        adapter.notifyDataSetChanged();
    }

    public void setRightEnabled(boolean enabled) {
        mToolbar.setRightTextEnable(enabled);
    }

    private void registerProviders() {
        ScriptChooseProvider scriptChooseProvider = new ScriptChooseProvider(presenter);
        adapter.register(ScriptChoose.class, scriptChooseProvider);
        // This ItemBinder ignores view, type and data and only calls presenter.onAddCustomClick;
        // ScriptChooseAddProvider decides when bind fires.
        adapter.register(ScriptChooseAdd.class, new ScriptChooseAddProvider(new ItemBinder() {
            @Override
            public void bind(View view, int type, Object data) {
                bindAdd(view, type, (ScriptChooseAdd) data);
            }

            public void bindAdd(View view, int type, ScriptChooseAdd data) {
                presenter.onAddCustomClick();
            }
        }));
    }


    @Override protected void initPresenter() {
        presenter = new ChooseScriptPresenter(this);
    }

    public void removeItemAt(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Returns the live list the adapter shows, so changes made through it appear after a notify.
     */
    public Items getItems() {
        return items;
    }
}
