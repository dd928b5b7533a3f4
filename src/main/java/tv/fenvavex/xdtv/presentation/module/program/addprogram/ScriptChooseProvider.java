/*
 * Renders ScriptChoose rows for a MultiTypeAdapter: each holder shows the script's formatted
 * length and title plus a checkbox mirroring the selected flag. The ItemBinder given to the
 * constructor reaches every holder through BaseViewHolder, and the checkbox changes only when the
 * row is bound again.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SubjectScript;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;
import tv.fenvavex.xdtv.presentation.module.program.model.ScriptChoose;

public class ScriptChooseProvider extends me.drakeet.multitype.ItemViewBinder {

  private ItemBinder<ScriptChoose> clickListener;

	@Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
	    int position = getPosition(holder);
		bindItem((ViewHolder) holder, (ScriptChoose) item, position);
	}

	@Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
		return newViewHolder(layoutInflater, viewGroup);
	}

	public ScriptChooseProvider(ItemBinder<ScriptChoose> clickListener) {
		this.clickListener = clickListener;
	}

	protected ViewHolder newViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
		// attachToRoot is false: the RecyclerView adds the row later, while parent still supplies
		// layout params.
		View root = layoutInflater.inflate(R.layout.d6, viewGroup, false);
		return new ViewHolder(root, clickListener);
	}

	protected void bindItem(ViewHolder viewHolder, ScriptChoose subject, int position) {
		viewHolder.bind(subject);
	}

	class ViewHolder extends BaseViewHolder {

    @BindView(R.id.jr) TextView tvTitle;
    @BindView(R.id.jq) CheckBox cbSelect;

    private ScriptChoose scriptChoose;


		public ViewHolder(View itemView, ItemBinder<ScriptChoose> clickListener) {
			super(itemView, clickListener);
      // cbSelect is used right after super, so the base constructor must bind the views; making it
      // non-clickable leaves taps to the row rather than the box.
      cbSelect.setClickable(false);
		}

		public void bind(ScriptChoose scriptChoose) {
			this.scriptChoose = scriptChoose;

			SubjectScript subjectScript = scriptChoose.getScript();
			// Text reads as the R.string.be pattern filled with the length in seconds, a space,
			// then the title.
			String title = StringUtils.format(ResourceUtils.getString(R.string.be),
					TimeUtils.millisToSecondsFloat(subjectScript.getLength()));

			title += " " + subjectScript.getTitle();
			tvTitle.setText(title);
			boolean selected = scriptChoose.isSelected();
			// Set on every bind so a recycled holder never keeps another row's check.
			cbSelect.setChecked(selected);
		}

    @Override protected Object getItem() {
      return getScriptChoose();
    }

    protected ScriptChoose getScriptChoose() {
      return scriptChoose;
    }
  }
}
