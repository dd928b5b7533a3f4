/*
 * Binds a TitleModel into a one-line section header for a RecyclerView list. A row with one
 * TextView is inflated, and bind writes model.title into it and stretches the row across the grid.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.home.model.TitleModel;

public class TitleProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bind((ViewHolder)holder,(TitleModel) item,position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return newViewHolder(inflater,parent);
    }

    protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cd, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The cast requires the list to use StaggeredGridLayoutManager; under any other layout manager
     * the item's params are of another class and bind throws ClassCastException.
     */
    protected void bind(ViewHolder holder, TitleModel model, int position) {
        holder.textView.setText(model.title);

        //把View的布局大小设置为充满当前布局
        StaggeredGridLayoutManager.LayoutParams layoutParams =
            (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(true);

    }

    /**
     * Declared as an inner class, so each holder also keeps a reference to its TitleProvider.
     */
    class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.a0c)
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
