/*
 * Receives JPush broadcasts and logs each action along with a dump of its extras. Only two actions
 * lead to further work. A received notification posts a PushEvent on the default EventBus. An
 * opened notification starts MainActivity with the push extras, and with a data Uri when the
 * "extra" JSON has a "scheme" key. Both getUriFromExtras and bundleToString read the JSON string
 * stored under EXTRA_EXTRA. Any exception raised while handling is caught in onReceive, and the
 * broadcast is then dropped without further action.
 */
package tv.fenvavex.xdtv.presentation.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.push.event.PushEvent;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // The extras can be null. In that case bundleToString and the branch reads throw, and
            // the catch at the end of onReceive swallows the exception.
            Bundle bundle = intent.getExtras();
            // The dump is built before the action is checked, so every broadcast, handled or not,
            // logs all of its extras.
            LogWrapper.debug("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
            {
                // The registration id is only logged here; nothing in this receiver keeps it or
                // sends it anywhere.
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogWrapper.debug("JPush", "[MyReceiver] 接收Registration Id : " + regId);
            }
            else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
            {
                LogWrapper.debug("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            }
            else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
            {
                LogWrapper.debug("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                getUriFromExtras(bundle);
                // PushEvent carries no fields, so subscribers learn only that a notification
                // arrived and must load any details themselves.
                postPushEvent();
            }
            else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
            {
                LogWrapper.debug("JPush", "[MyReceiver] 用户点击打开了通知");
                // Opening a notification passes the whole extras bundle to MainActivity, not just
                // the parsed Uri.
                openMainActivity(context, bundle);
            }
            else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
            {
                LogWrapper.debug("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            }
            else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction()))
            {
                // Reads false when the extra is absent, so a missing value is logged as
                // disconnected.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LogWrapper.debug("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            }
            else
            {
                LogWrapper.debug("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
        catch (Exception e)
        {
            // malformed push intents are ignored
        }

    }

    private Uri getUriFromExtras(Bundle bundle) {
        Uri uri = null;
        for(String key : bundle.keySet()) {
            if(key.equals(JPushInterface.EXTRA_EXTRA)) {
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));

                    for(Iterator<?> iter = json.keys(); iter.hasNext();) {
                        String jsonKey = iter.next().toString();

                        if(jsonKey.equals("scheme")) {
                            LogWrapper.debug("JPush", "uri=====>:" + Uri.parse(json.optString(jsonKey)));
                            uri = Uri.parse(json.optString(jsonKey));

                            // JSON object keys are unique, so once "scheme" is found the rest of
                            // the keys need not be scanned.
                            break;
                        }
                    }
                } catch (JSONException e) {
                    LogWrapper.error("JPush", "Get message extra JSON error!");
                }
                // The outer loop ends at EXTRA_EXTRA whether or not a Uri was found, since no
                // other bundle key is relevant.
                break;
            }
        }
        return uri;
    }

    private void postPushEvent() {
        EventBus.getDefault().post(new PushEvent());
    }
    /**
     * 打开主页面
     */
    private void openMainActivity(Context context, Bundle bundle) {
        // The two branches build the same intent, except that the Uri branch also sets it as the
        // intent's data.
        Uri uri = getUriFromExtras(bundle);
        if(uri == null) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtras(bundle);
            // Both branches send entry type 1 under KEY_MAIN_ENTER_TYPE, so MainActivity receives
            // the same value whether or not a Uri was found.
            mainIntent.putExtra("KEY_MAIN_ENTER_TYPE", 1);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's non-Activity
            // context. FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity by finishing the
            // activities above it.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        } else {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setData(uri);
            mainIntent.putExtras(bundle);
            mainIntent.putExtra("KEY_MAIN_ENTER_TYPE", 1);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Emits one "\nkey:K, value:V" line per bundle key. The notification id is read with
        // getInt and the connection flag with getBoolean. The EXTRA_EXTRA JSON is expanded to one
        // line per JSON key, so {"a":"1","b":"2"} adds "[a - 1]" and "[b - 2]".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or absent extra string adds nothing to the dump and only logs that
                // there is no extra data.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    LogWrapper.debug("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String jsonKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                jsonKey + " - " +json.optString(jsonKey) + "]");
                    }
                } catch (JSONException e) {
                    // On invalid JSON the dump still includes lines for the other bundle keys;
                    // only the extra's own lines are lost.
                    LogWrapper.error("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
