/*
 * Shows a full-screen dialog with a text box above a list of strings supplied through setItems.
 * While the box holds text, a header row at position 0 shows that text. Choosing a row, or
 * pressing the keyboard's done action with text present, passes the text to the listener's
 * onSubmit and closes the dialog. The cancel view and the back key call the listener's onCancel
 * instead. newInstance stores the FragmentManager that show() needs, and setItems may be called
 * before the view exists because onCreateView reuses the same list.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.model.SelectLocHeader;
import tv.fenvavex.xdtv.presentation.module.edit.provider.SelectLocHeaderProvider;
import tv.fenvavex.xdtv.presentation.module.edit.provider.SelectLocProvider;

/**
 * Select location dialog
 */
public class SelectLocDialogFragment extends DialogFragment implements ItemBinder {
  // views
  private View mVCancel;
  private EditText mEdt;
  private RecyclerView mRv;

  // params
  private MultiTypeAdapter adapter;
  private Items items;
  private SelectLocHeader headerItem;

  private SelectLocListener listener;

  private FragmentManager fragmentManager;

  /**
   * Callback given to both row providers. The item is cast to String and treated as a selection,
   * which submits it.
   */
  @Override public void bind(View view, int position, Object item) {
    onItemSelected(view, position, (String) item);
  }

  public static SelectLocDialogFragment newInstance(FragmentManager fm) {
    SelectLocDialogFragment fragment = new SelectLocDialogFragment();
    fragment.setFragmentManager(fm);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int style = DialogFragment.STYLE_NO_FRAME;
    int theme = android.R.style.Theme_Holo_Light;
    setStyle(style, theme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.bt, container, false);
    mVCancel = view.findViewById(R.id.wf);
    mEdt = (EditText) view.findViewById(R.id.wg);
    mRv = (RecyclerView) view.findViewById(R.id.wh);

    // Reuses the list filled by an earlier setItems call, so items set before the dialog opens
    // appear in it.
    if (items == null) {
      items = new Items();
    }
    adapter = new MultiTypeAdapter(items);
    adapter.register(String.class, new SelectLocProvider(this));
    adapter.register(SelectLocHeader.class, new SelectLocHeaderProvider(this));
    mRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    mRv.setAdapter(adapter);

    mVCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onCancel();
      }
    });

    mEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A done action with an empty box returns false and submits nothing.
        if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(mEdt.getText().toString())) {
          submit(mEdt.getText().toString());
          return true;
        } else {
          return false;
        }
      }
    });

    mEdt.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (!TextUtils.isEmpty(text)) {
          // has input

          if (headerItem == null) {
            headerItem = new SelectLocHeader(text);
          }

          headerItem.content = text;

          if (!items.contains(headerItem)) {
            items.add(0, headerItem);
            adapter.notifyDataSetChanged();
          } else {
            // The header is already at index 0, so only that row is redrawn.
            adapter.notifyItemChanged(0);
          }
        } else {
          // no input

          if (items.contains(headerItem)) {
            items.remove(headerItem);
            adapter.notifyDataSetChanged();
          }
        }
      }
    });

    return view;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Overriding onBackPressed sends the back key through onCancel, so the listener is told before
    // the dialog closes.
    Dialog dialog = new Dialog(getActivity(), getTheme()) {
      @Override public void onBackPressed() {
        onCancel();
      }
    };

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    Window window = dialog.getWindow();

    if (window != null) {
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // The soft keyboard starts hidden when the dialog window opens.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    return dialog;
  }

  public SelectLocDialogFragment setListener(SelectLocListener listener) {
    this.listener = listener;
    return this;
  }

  public void setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  /**
   * Replaces the contents of the list rather than the list itself, so an adapter already holding
   * it sees the new entries.
   */
  public SelectLocDialogFragment setItems(List<String> items) {
    if (this.items == null) {
      this.items = new Items();
    }

    this.items.clear();
    this.items.addAll(items);

    return this;
  }

  public void show() {
    this.show(fragmentManager, "dialog");
  }

  private void onCancel() {
    if (this.listener != null) {
      this.listener.onCancel();
    }

    dismiss();
  }

  /**
   * Empty text does nothing: the listener is not called and the dialog stays open.
   */
  private void submit(String text) {
    if (!TextUtils.isEmpty(text)) {
      if (this.listener != null) {
        this.listener.onSubmit(text);
      }

      dismiss();
    }
  }

  @Override public void dismiss() {
    DeviceInfo.hideSoftInput(mEdt);
    // The keyboard hide is requested while the dialog still exists, and the real dismissal follows
    // 150 ms later. The qualified super call reaches DialogFragment's dismiss from inside the
    // Runnable.
    ThreadUtils.postDelayed(new Runnable() {
      @Override public void run() {
        SelectLocDialogFragment.super.dismiss();
      }
    }, 150);
  }

  public void onItemSelected(View view, int position, String text) {
    submit(text);
  }

  public interface SelectLocListener {
    void onSubmit(String content);

    void onCancel();
  }
}
