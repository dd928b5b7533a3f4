/*
 * Starts activities that host a fragment and finishes them with results. createArguments builds
 * the fragment's Bundle. launchClass builds an Intent for a BaseActivity subclass, and launch
 * attaches the fragment name and arguments and starts it from a fragment, activity or context.
 * setResultAndFinish and its two shortcuts close the host activity with a result code and an
 * optional extras Bundle.
 */
package tv.fenvavex.xdtv.library.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import tv.fenvavex.xdtv.presentation.module.base.view.BaseActivity;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseFragment;
import tv.fenvavex.xdtv.presentation.module.base.view.FragmentContainerActivity;

/**
 * @describe 负责基于Activity和Fragment的导航
 */

public class ActivityNavigator {

    /**
     * args 按 key、value 交替排列
     */
    public static Bundle createArguments(String fragTitle, Object... args) {
        // args is read in pairs, so an odd count throws ArrayIndexOutOfBoundsException and a null
        // key throws on toString. Values that are null or of unlisted types, such as Long, are
        // silently skipped. Parcelable is tested before Serializable, so an object that is both is
        // stored as Parcelable. Example: ("Info", "id", 5, "edit", true) gives
        // KEY_FRAG_TITLE="Info", int id=5 and boolean edit=true.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(fragTitle)) {
            bundle.putString("KEY_FRAG_TITLE", fragTitle);
        }

        if (args != null) {
            int len = args.length;
            int index = 0;
            while (index < len) {
                String key = args[index].toString();
                Object value = args[index + 1];
                if (value instanceof CharSequence) {
                    bundle.putString(key, value.toString());
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) value);
                }
                index += 2;
            }
        }
        return bundle;
    }

    /**
     * Both extras are always set, even when null. A flag of 0 adds nothing. A requestCode above 0
     * starts for a result, but a plain Context always uses startActivity. BaseFragment and
     * FragmentContainerActivity are tested before Activity, so each type gets its own
     * startActivity call. Any other object throws RuntimeException.
     */
    public static void launch(Object fragOrAty, Intent intent, String fragmentName, Bundle args, int intentFlag, int requestCode) {
        intent.putExtra("KEY_FRAG_ARG", args);
        intent.putExtra("KEY_FRAG_NAME", fragmentName);
        if (intentFlag != 0) {
            intent.addFlags(intentFlag);
        }

        if (fragOrAty instanceof BaseFragment) {
            if (requestCode > 0) {
                ((BaseFragment) fragOrAty).startActivityForResult(intent, requestCode);
            } else {
                ((BaseFragment) fragOrAty).startActivity(intent);
            }
        } else if (fragOrAty instanceof FragmentContainerActivity) {
            if (requestCode > 0) {
                ((FragmentContainerActivity) fragOrAty).startActivityForResult(intent, requestCode);
            } else {
                ((FragmentContainerActivity) fragOrAty).startActivity(intent);
            }
        } else if (fragOrAty instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) fragOrAty).startActivityForResult(intent, requestCode);
            } else {
                ((Activity) fragOrAty).startActivity(intent);
            }
        } else if (fragOrAty instanceof Context) {
            ((Context) fragOrAty).startActivity(intent);
        } else {
            throw new RuntimeException("fragOrAty should extends FragmentEmptyActivity or BaseFragment or Context");
        }
    }

    public static void launchClass(Object fragOrAty, Class<? extends BaseActivity> clazz, String fragmentName,
                                   Bundle args, int intentFlag, int requestCode) {
        // A Context is used directly and a BaseFragment supplies its host activity. Any other
        // object leaves this null.
        Context applicationContext = null;

        if (fragOrAty instanceof Context) {
            applicationContext = (Context) fragOrAty;
        } else if (fragOrAty instanceof BaseFragment) {
            applicationContext = ((BaseFragment) fragOrAty).getActivity();
        }

        Intent intent = new Intent(applicationContext, clazz);
        launch(fragOrAty, intent, fragmentName, args, intentFlag, requestCode);
    }

    public static void launchClassForResult(Object fragOrAty, Class<? extends BaseActivity> clazz, String fragmentName,
                                            Bundle args, int requestCode) {
        // Passes flag 0, so no extra Intent flags are added.
        launchClass(fragOrAty, clazz, fragmentName, args, 0, requestCode);
    }

    /**
     * 设置fragOrAty的结果Bundle并finish该Activity或Fragment所在的Activity
     *
     * @param ok         使用ok还是cancel
     * @param fragOrAty  需要finish的Activity或Fragment
     * @param resultArgs 设置的结果Bundle，可为null
     */
    public static final void setResultAndFinish(boolean ok, Object fragOrAty, Bundle resultArgs) {
        // A null target does nothing. Anything that is not a BaseFragment is cast to Activity, so
        // other types throw ClassCastException.
        if (fragOrAty != null) {
            Activity activity;
            if (fragOrAty instanceof BaseFragment) {
                activity = ((BaseFragment) fragOrAty).getActivity();
            } else {
                activity = (Activity) fragOrAty;
            }

            int resultCode = ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED;

            // The result extras are copied into a fresh Intent. Without extras, only the code is
            // set.
            if (resultArgs != null) {
                //创建并设置result
                Intent resultIntent = new Intent();
                resultIntent.putExtras(resultArgs);
                activity.setResult(resultCode, resultIntent);
            } else {
                activity.setResult(resultCode);
            }
            activity.finish();
        }
    }

    /**
     * finishOk = setResultAndFinish(true,...)
     *
     * @see #setResultAndFinish
     */
    public static final void finishOk(Object fragOrAty, Bundle resultArgs) {
        setResultAndFinish(true, fragOrAty, resultArgs);
    }

    /**
     * finishCancel = setResultAndFinish(false,...)
     *
     * @see #setResultAndFinish
     */
    public static final void finishCancel(Object fragOrAty, Bundle resultArgs) {
        setResultAndFinish(false, fragOrAty, resultArgs);
    }

}
