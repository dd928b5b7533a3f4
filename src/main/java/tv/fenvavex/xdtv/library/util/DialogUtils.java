/*
 * Builds and shows dialogs: alert dialogs with optional positive and negative buttons,
 * bottom-anchored list dialogs that highlight some rows, a bottom sheet around a caller's view,
 * and a loading dialog, plus a dismiss helper. The showDialog overloads chain down to the fullest
 * one, supplying a negative-button listener that dismisses and no dismiss listener. A button
 * resource id of 0 leaves that button out. Alert and list dialogs use the R.style.dj theme, and
 * highlighted text uses R.color.dt.
 */
package tv.fenvavex.xdtv.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.dialog.LoadingDialog;

public class DialogUtils {

    public static void showMessage(Context context, String msg) {
        // Passes 0 as the positive id, so only a negative button labelled R.string.dl is shown,
        // and it dismisses.
        showDialog (context, msg, 0, null, R.string.dl);
    }

    public static void showDialog(Context context, String msg, int postTipRid,
            DialogInterface.OnClickListener onPostClickListener, int cancelTipRid) {
        showDialog (context, msg, postTipRid, onPostClickListener, cancelTipRid,
                new DialogInterface.OnClickListener() {
                    // Default negative action just closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss ();
                    }
                });
    }

    public static void showDialog(Context context, String msg, int postTipRid,
            DialogInterface.OnClickListener onPostClickListener, int cancelTipRid,
            DialogInterface.OnClickListener onCancelListener) {
        showDialog (context, msg, postTipRid, onPostClickListener, cancelTipRid, onCancelListener,
                null);
    }

    public static void showDialog(Context context, String msg, int postTipRid,
            DialogInterface.OnClickListener onPostClickListener, int cancelTipRid,
            DialogInterface.OnClickListener onCancelListener,
            DialogInterface.OnDismissListener onDismiss) {
        // builder.show creates and shows in one step; the dialog is not returned, so callers can
        // only react through the listeners.
        AlertDialog.Builder builder = new AlertDialog.Builder (context, R.style.dj);
        builder.setMessage (msg);
        if (onDismiss != null) {
            builder.setOnDismissListener (onDismiss);
        }
        if (postTipRid != 0) {
            builder.setPositiveButton (postTipRid, onPostClickListener);
        }
        if (cancelTipRid != 0) {
            builder.setNegativeButton (cancelTipRid, onCancelListener);
        }
        builder.show ();
    }

    public static void showDialogIfActive(Context context, String msg, int postTipRid,
            DialogInterface.OnClickListener onPayClickListener, int cancelTipRid,
            DialogInterface.OnClickListener onCancelListener, boolean dialogColoredBtn) {
        // Returns without showing when there is no context or the activity is already finishing.
        if (context == null) return;
        if ((context instanceof Activity) && ((Activity) context).isFinishing ()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder (context, R.style.dj);
        builder.setMessage (msg);


        if (postTipRid != 0) {
            builder.setPositiveButton (postTipRid, onPayClickListener);
        }
        if (cancelTipRid != 0) {
            builder.setNegativeButton (cancelTipRid, onCancelListener);
        }
        AlertDialog dialog = builder.create ();
        dialog.show ();
        // getButton returns the button only after show(), so the color is applied afterwards and
        // only when a positive button exists and colored buttons are requested.
        if (postTipRid != 0 && dialogColoredBtn) {
            Button btn = dialog.getButton (DialogInterface.BUTTON_POSITIVE);
            btn.setTextColor (ResourceUtils.getColor (R.color.dt));
        }
    }

    public static void showListDialog(Context context, final String[] items,
            DialogInterface.OnClickListener listener) {
        // -1 means no row is selected.
        showListDialog (context, items, listener, -1);
    }

    public static void showListDialog(Context context, final String[] items,
            DialogInterface.OnClickListener listener, final int selectedIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder (context, R.style.dj);
        if (selectedIndex == -1) {
            // Holds the text color of the first row built. Rows are recycled through convertView,
            // so each non-highlighted row is set back to this color instead of keeping a highlight
            // from an earlier use.
            final ColorStateList[] defaultColor = {null};
            builder.setAdapter (new ArrayAdapter<String> (context, android.R.layout.simple_list_item_1,
                    items) {
                @Override public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView (position, convertView, parent);
                    TextView textView = (TextView) v.findViewById (android.R.id.text1);

                    if (defaultColor[0] == null) {
                        defaultColor[0] = textView.getTextColors ();
                    }

                    // Rows whose text contains R.string.dr's text anywhere are highlighted.
                    if (items[position].indexOf (ResourceUtils.getString (R.string.dr)) != -1) {
                        textView.setTextColor (ResourceUtils.getColor (R.color.dt));
                    }
                    else {
                        textView.setTextColor (defaultColor[0]);
                    }
                    return v;
                }
            }, listener);
        }
        else {
            final ColorStateList[] defaultColor = {null};
            builder.setAdapter (new ArrayAdapter<String> (context, android.R.layout.simple_list_item_1,
                    items) {
                @Override public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView (position, convertView, parent);
                    TextView textView = (TextView) v.findViewById (android.R.id.text1);

                    if (defaultColor[0] == null) {
                        defaultColor[0] = textView.getTextColors ();
                    }

                    // The selected row and any row containing the literal 删除 are highlighted.
                    if (position == selectedIndex || items[position].indexOf ("删除") != -1) {
                        textView.setTextColor (ResourceUtils.getColor (R.color.dt));
                    }
                    else {
                        textView.setTextColor (defaultColor[0]);
                    }
                    return v;
                }
            }, listener);
        }

        AlertDialog dialog = builder.create ();
        // The window is adjusted between create and show, while it exists but is not yet
        // displayed.
        Window window = dialog.getWindow ();
        if (window != null) {
            window.setBackgroundDrawableResource (R.color.ap);
            WindowManager.LayoutParams attrs = window.getAttributes ();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the items,
            // anchored to the bottom.
            attrs.width = -1;
            attrs.height = -2;
            window.setAttributes (attrs);
            window.setGravity (Gravity.START | Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        }

        dialog.show ();
    }


    public static BottomSheetDialog showViewDialog(Context context, View view) {
        // The sheet window is made fullscreen and keeps the keyboard hidden; the dialog is
        // returned so the caller can dismiss it.
        BottomSheetDialog dialog = new BottomSheetDialog (context);
        Window window=dialog.getWindow ();
         if (window != null) {
            window.setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setSoftInputMode (
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        dialog.setContentView (view);


        dialog.show();

        return dialog;
    }

    public static Dialog showProgressDialog(Activity context, String tip, boolean cancelable) {
        LoadingDialog progressDialog = null;
        // Returns null when the activity is null or finishing; dismissDialog accepts that null.
        if (context != null && !context.isFinishing ()) {
            progressDialog = new LoadingDialog (context, tip);
            progressDialog.show ();
            // Cancel settings are applied after show; setBackKeyAllowed follows the same flag as
            // the others.
            progressDialog.setCancelable (cancelable);
            progressDialog.setBackKeyAllowed (cancelable);
            progressDialog.setCanceledOnTouchOutside (cancelable);
        }
        return progressDialog;
    }

    public static Dialog showProgressDialog(Activity context, boolean cancelable) {
        return showProgressDialog (context, "", cancelable);
    }

    public static void dismissDialog(Dialog dialog) {
        // Does nothing for null or for a dialog that is not showing.
        if (dialog != null && dialog.isShowing ()) {
            dialog.dismiss ();
        }
    }


}
