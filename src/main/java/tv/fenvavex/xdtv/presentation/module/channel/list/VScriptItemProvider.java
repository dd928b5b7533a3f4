/*
 * Displays a VisibleScript as a list row with a title, an optional description and a horizontal
 * nested list of its items, where Video and SubjectCount entries each get their own cell type. The
 * view holder builds the nested adapter once, and bindScript swaps in each new script's items.
 * Taps on the row or on the count cell open VisibleScriptActivity for the script's vsid and report
 * a user action that differs only in small position.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.VisibleScript;
import tv.fenvavex.xdtv.domain.model.Video;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.SpaceItemDecoration;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects.SubjectCount;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects.SubjectCountProvider;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects.VideoProvider;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.VisibleScriptActivity;

public class VScriptItemProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        int position = getPosition(holder);
        // Items registered with this binder must be VisibleScript instances, since the cast fails
        // for any other type.
        bindItem((ViewHolder) holder, (VisibleScript) o, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup group) {
        // Inflated with attachToRoot false so the RecyclerView, not the inflater, adds the row to
        // its parent.
        View view = inflater.inflate(R.layout.f9, group, false);
        return new ViewHolder(view);
    }

    protected void bindItem(ViewHolder holder, VisibleScript script, int position) {
        holder.bindScript(script);
    }

    public static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.a0c)
        TextView textView;
        @BindView(R.id.a4p)
        View vMake;
        @BindView(R.id.tt)
        RecyclerView recyclerView;
        @BindView(R.id.fn)
        TextView descTextView;

        /**
         * The only backing list of the nested adapter: bindScript clears and refills this same
         * instance, so replacing it with a new object would leave the adapter showing the old
         * items.
         */
        Items items = new Items();

        /**
         * Null until the first bindScript. Both click listeners read it at click time, so a
         * recycled holder opens the script it currently shows.
         */
        private VisibleScript script;

        public ViewHolder(View view) {
            super(view);
            // Relies on super(view) having filled the @BindView fields, since recyclerView is used
            // right away.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
            adapter.register(Video.class, new VideoProvider("发现-模板"));
            adapter.register(SubjectCount.class, new SubjectCountProvider(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored before any script is bound or when the vsid is empty. Small position
                    // 99 marks a tap on the count cell, against 0 for the row itself.
                    if (script != null && !TextUtils.isEmpty(script.getVsid())) {
                        VisibleScriptActivity.start(v.getContext(), script.getVsid());

                        UserActionReporter.reportUserAction(ActionBuilder.create()
                                .setArea("3")
                                .setBigPosition("1")
                                .setSmallPosition("99")
                                .setActionId(100201)
                                .setType(10));
                    }
                }
            }));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new SpaceItemDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.td)));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (script != null && !TextUtils.isEmpty(script.getVsid())) {
                        VisibleScriptActivity.start(v.getContext(), script.getVsid());

                        UserActionReporter.reportUserAction(ActionBuilder.create()
                                .setArea("3")
                                .setBigPosition("1")
                                .setSmallPosition("0")
                                .setActionId(100201)
                                .setType(10));
                    }
                }
            });
        }

        public void bindScript(VisibleScript script) {
            this.script = script;

            textView.setText(script.getTitle());
            descTextView.setText(script.getSubTitle());
            // Checks the text as set, so a null or an empty subtitle both hide the description.
            descTextView.setVisibility(TextUtils.isEmpty(descTextView.getText()) ? View.GONE : View.VISIBLE);

            items.clear();
            items.addAll(script.getItems());

            recyclerView.getAdapter().notifyDataSetChanged();

            // Resets the nested list's scroll, which a recycled holder would otherwise keep from
            // the script it showed before.
            recyclerView.scrollToPosition(0);
        }

    }
}
