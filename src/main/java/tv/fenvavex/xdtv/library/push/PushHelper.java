package tv.fenvavex.xdtv.library.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Push setup: starts the push service and ties this device to the signed-in user's uid as alias.
 */
public final class PushHelper {

    private static final int ALIAS_SEQUENCE = 1;
    private static Context appContext;

    private PushHelper() {
    }

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(appContext);
    }

    public static void bindAlias(Context context, String uid) {
        JPushInterface.setAlias(context, ALIAS_SEQUENCE, uid);
    }

    /** Drops the alias, so pushes for the signed-out user stop. */
    public static void unbind() {
        if (appContext != null) {
            JPushInterface.deleteAlias(appContext, ALIAS_SEQUENCE);
        }
    }
}
