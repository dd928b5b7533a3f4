/*
 * Turns StockVideo items into square grid cells that show a thumbnail, a selection badge and a
 * duration. Every cell's height is set to the width given to the constructor. A tap on a cell
 * sends the cell, its current adapter position and its item to the ItemBinder, which
 * GetStockFragment supplies as its presenter.
 */
package tv.fenvavex.xdtv.presentation.module.subject.stock;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.StockVideo;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class StockVideoItemProvider extends ItemViewBinder {

  // Items are square: the height is set to the column width
  private static int itemHeight;
  private ItemBinder clickListener;

  public StockVideoItemProvider(int itemWidth, ItemBinder listener) {
    // itemHeight is static, so every provider and holder shares the last width passed in; building
    // a second provider changes the height of cells created after it.
    itemHeight = itemWidth;
    clickListener = listener;
  }

  @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    return inflateViewHolder(inflater, parent);
  }

  @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
      int pos = getPosition(holder);
    bindViewHolder((ViewHolder) holder, (StockVideo) item, pos);
  }

  protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.eb, parent, false);
    return new ViewHolder(view, clickListener);
  }

  protected void bindViewHolder(ViewHolder holder, final StockVideo item, int pos) {
    holder.bind(item);
  }

  static class ViewHolder extends SimpleViewHolder {
    @BindView(R.id.kf) ImageView ivThumb;
    @BindView(R.id.kb) View vTimeContainer;
    @BindView(R.id.kc) TextView tvDuration;

    @BindView(R.id.kd) TextView tvSelected;
    @BindView(R.id.ke) FrameLayout mLayoutSelected;

    private ItemBinder clickListener;

    public ViewHolder(View itemView, ItemBinder listener) {
      super(itemView);
      // The height is set once, when the holder is created, so the cell matches the column width.
      itemView.getLayoutParams().height = itemHeight;
      this.clickListener = listener;
    }

    public void bind(final StockVideo item) {
      // The listener is replaced on every bind so it holds the current item, while the position is
      // read when the tap happens.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (clickListener != null) {
            clickListener.bind(itemView, getAdapterPosition(), item);
          }
        }
      });

      ImageLoader.loadImage(itemView.getContext(), item.getThumb(), ivThumb);

      // The selected and unselected backgrounds are both set explicitly, so a recycled cell never
      // keeps the previous item's state.
      if (item.isSelected()) {
        tvSelected.setBackgroundResource(R.drawable.kc);
      } else {
        tvSelected.setBackgroundResource(R.drawable.kt);
      }
      tvDuration.setText(StringUtils.formatDuration(item.getLength()));
    }
  }
}
