/*
 * Runs the script picker: the constructor reads a topic, candidate scripts, a custom-add flag and
 * an existing duration from the launching Intent. Each row toggle flips a ScriptChoose flag,
 * rebuilds selectedScripts from the activity's items, and enables the right toolbar button only
 * while something is selected. Confirming and onAddCustomClick both go through finishWithResult,
 * which checks the total duration against EditConstants.fullCircle before returning titles with
 * RESULT_OK; cancelling returns RESULT_CANCELED.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SubjectScript;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.edit.EditConstants;
import tv.fenvavex.xdtv.presentation.module.program.model.ScriptChoose;

public class ChooseScriptPresenter extends BasePresenter<ChooseScriptActivity>
		implements
		View.OnClickListener,
		ItemBinder {

	private Topic topic;
	private List<SubjectScript> scripts;
	/**
	 * Rebuilt from scratch by updateConfirmState, so it follows list order rather than click
	 * order.
	 */
	private ArrayList<SubjectScript> selectedScripts;

	private boolean addCustom;
	/**
	 * Added unchanged to the summed script lengths in validateSelection; 0 when the extra is
	 * absent.
	 */
	private long existTime;

	@Override
	public void bind(View view, int position, Object item) {
		// child views of RecyclerView
		onScriptToggled(view, position, (ScriptChoose) item);
	}

	public ChooseScriptPresenter(ChooseScriptActivity activity) {
		super(activity);
		scripts = new ArrayList<>();
		selectedScripts = new ArrayList<>();
		// Runs inside the constructor, so the activity's Intent must already be available when the
		// presenter is created.
		initData();
	}

	private void initData() {
		Intent intent = view.getIntent();
		topic = intent.getParcelableExtra("topic");
		if (intent.hasExtra("script_list")) {
			// Without this extra, scripts stays the empty list made in the constructor.
			scripts = intent.getParcelableArrayListExtra("script_list");
		}
		addCustom = intent.getBooleanExtra("add_custom", false);
		existTime = intent.getLongExtra("exist_time", 0);
	}

	public List<SubjectScript> getScripts() {
		return scripts;
	}

	/**
	 * The topic extra is required: getTitle and getDesc dereference it directly.
	 */
	public String getTitle() {
		return topic.getTitle();
	}

	public String getDesc() {
		return topic.getChooseScriptDesc();
	}

	public boolean isAddCustom() {
		return addCustom;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.o7:
			view.setResult(Activity.RESULT_CANCELED);
			view.finish();
			break;
		case R.id.oa:
			finishWithResult(false);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onScriptToggled(View view, int position, ScriptChoose item) {
		item.setSelected(!item.isSelected());
		this.view.removeItemAt(position);
		updateConfirmState();
	}

	private void updateConfirmState() {
		Items items = this.view.getItems();
		selectedScripts.clear();
		for (Object item : items) {
			if (item instanceof ScriptChoose) {
				ScriptChoose scriptChoose = (ScriptChoose) item;
				if (scriptChoose.isSelected()) {
					selectedScripts.add(scriptChoose.getScript());
				}
			}
		}
		this.view.setRightEnabled(!CollectionUtils.isEmpty(selectedScripts));
	}

	public void onAddCustomClick() {
		finishWithResult(true);
	}

	private boolean validateSelection(boolean containDefault) {
		boolean result = true;
		// Without the default script, an empty selection fails silently with no toast; with it, an
		// empty selection is allowed and only the duration check applies.
		if (!containDefault && CollectionUtils.isEmpty(selectedScripts)) {
			result = false;
		} else {
			long totalTime = 0l;
			if (!CollectionUtils.isEmpty(selectedScripts)) {
				for (SubjectScript script : selectedScripts) {
					totalTime += TimeUtils.secondsToMillis(script.getLength());
				}
			}
			if (containDefault) {
				// containDefault requires the topic to have a default script.
				totalTime += TimeUtils.secondsToMillis(topic.getDefaultScript().getLength());
			}
			// Example: selected lengths converting to 20000 and 15000 plus existTime 30000 give
			// 65000; the toast and false follow only if that exceeds fullCircle, so a total
			// exactly equal to it passes.
			totalTime += existTime;
			if (totalTime > EditConstants.fullCircle) {
				ToastUtils.showText(StringUtils.format(
						ResourceUtils.getString(R.string.b_),
						EditConstants.fullCircle));
				result = false;
			}
		}
		return result;
	}

	/**
	 * On failed validation nothing is returned and the activity stays open.
	 */
	private void finishWithResult(boolean containDefault) {
		if (validateSelection(containDefault)) {
			ArrayList<String> titles = new ArrayList<>();
			for (SubjectScript selectedScript : selectedScripts) {
				titles.add(selectedScript.getTitle());
			}
			Intent intent = new Intent();
			// Only titles go back to the caller, not the SubjectScript objects.
			intent.putStringArrayListExtra("script_list", titles);
			intent.putExtra("add_custom", containDefault);
			view.setResult(Activity.RESULT_OK, intent);
			view.finish();
		}
	}
}
