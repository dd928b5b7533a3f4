/*
 * MultiType binder for AddSubjectAssociation rows. Each row inflates layout cp, shows the
 * association's title, and shows a description formatted from its act count and channel title. A
 * tap on the row goes to the ItemBinder callback given at construction, which AddSubjectActivity
 * sets to its presenter.
 */
package tv.fenvavex.xdtv.presentation.module.subject.addsubject;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.AddSubjectAssociation;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class AddSubjectAssociationProvider extends ItemViewBinder {
  /**
   * This receives every row tap together with the tapped association.
   */
  ItemBinder<AddSubjectAssociation> callback;

  public AddSubjectAssociationProvider(ItemBinder<AddSubjectAssociation> callback) {
    this.callback = callback;
  }

  @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
      int position = getPosition(holder);
    bindHolder((ViewHolder) holder, (AddSubjectAssociation) item, position);
  }

  /**
   * createHolder and bindHolder are protected hooks that onCreateViewHolder and onBindViewHolder
   * delegate to, so a subclass can override them.
   */
  protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.cp, parent, false);
    return new ViewHolder(itemView);
  }

  protected void bindHolder(ViewHolder holder, AddSubjectAssociation item, int position) {
    holder.bind(item);
  }

  class ViewHolder extends SimpleViewHolder {
    @BindView(R.id.ic) TextView tvTitle;
    @BindView(R.id.ib) TextView tvDesc;

    public ViewHolder(View itemView) {
      super(itemView);
    }

    public void bind(final AddSubjectAssociation association) {
      tvTitle.setText(association.getTitle());
      // An association without a channel shows an empty channel title instead of failing.
      String channelTitle =
          association.getChannel() == null ? "" : association.getChannel().getTitle();
      tvDesc.setText(StringUtils.format(ResourceUtils.getString(R.string.bv),
          association.getActNum(), channelTitle));
      // The listener is set again on every bind because holders are reused for other associations.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // getAdapterPosition is read at click time, so it reflects the row's current place in
          // the list.
          callback.bind(view, getAdapterPosition(), association);
        }
      });
    }

  }
}
