/*
 * Presenter for the script reorder screen. It takes the list from the launching intent's
 * "script_list" extra, and the view reorders it with moveScript. The confirm click returns the
 * list under the same key with RESULT_OK, and the cancel click returns RESULT_CANCELED with no
 * data.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;

public class ScriptSortPresenter extends BasePresenter<ScriptSortActivity> implements
    View.OnClickListener {
  private ArrayList<String> scripts = new ArrayList<>();

  public ScriptSortPresenter(ScriptSortActivity view) {
    super(view);
    initData();
  }

  private void initData() {
    Intent intent = view.getIntent();
    if (intent.hasExtra("script_list")) {
      scripts = intent.getStringArrayListExtra("script_list");
    }
  }

  public List<String> getScripts() {
    return scripts;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.o7:
        view.setResult(Activity.RESULT_CANCELED);
        view.finish();
        break;
      case R.id.oa:
        Intent intent = new Intent();
        intent.putStringArrayListExtra("script_list", scripts);
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
        break;
    }
  }

  /**
   * The entry is removed and then reinserted. Moving 0 to 2 in [a, b, c] gives [b, c] and then [b,
   * c, a]. fromPosition must be below the size, and toPosition at most size − 1.
   */
  public void moveScript(int fromPosition, int toPosition) {
    String script = scripts.get(fromPosition);
    scripts.remove(fromPosition);
    scripts.add(toPosition, script);
  }

}
