/*
 * Renders an EmptyModel as an empty-state row in a multitype RecyclerView. It inflates its own row
 * layout, shows or hides the message, and sets the row height through a holder that skips work
 * when given the same model instance again. bindItem then widens the row to fit the grid type: in
 * a staggered grid it spans every column, and in a plain grid its width is set to the screen
 * width. Under a linear layout neither rule applies.
 */
package tv.fenvavex.xdtv.presentation.module.common.empty;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class EmptyProvider extends ItemViewBinder
{
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        // The casts hold only while this binder is registered for EmptyModel items; any other item
        // here throws ClassCastException.
        bindItem((ViewHolder) holder, (EmptyModel) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        // The row is inflated without attaching it, because the RecyclerView adds the item view
        // itself.
        View view = inflater.inflate(R.layout.dc, parent, false);
        return new ViewHolder(view);
    }

    protected void bindItem(ViewHolder holder, EmptyModel model, int position)
    {
        holder.bindModel(model);
        // The staggered check comes first. The two LayoutParams classes are separate, so at most
        // one of the branches runs.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
        {
            // 占满一排的宽度
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        else if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams)
        {
            ((GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).width = DeviceInfo.getScreenWidth();
        }

    }

    static class ViewHolder extends SimpleViewHolder
    {
        @BindView(R.id.gb)
        TextView emptyTextView;

        private EmptyModel model;

        public ViewHolder(View itemView)
        {
            super(itemView);
        }

        public void bindModel(EmptyModel model)
        {
            // Reference comparison: the same instance is not applied again, so later edits to its
            // fields do not show until another instance is bound.
            if (this.model != model)
            {
                this.model = model;

                // A null or "" text hides the message with GONE; any other text is shown and made
                // visible.
                if (!TextUtils.isEmpty(model.text))
                {
                    emptyTextView.setText(model.text);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyTextView.setVisibility(View.GONE);
                }

                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                // For example, a height of 300 sets exactly 300 px, while 0 or less makes the row
                // MATCH_PARENT.
                if (model.height > 0)
                {
                    lp.height = model.height;
                }
                else
                {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        }
    }
}
