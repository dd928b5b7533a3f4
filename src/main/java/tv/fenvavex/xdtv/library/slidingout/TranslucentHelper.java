/*
 * Reaches Activity's hidden convertToTranslucent and convertFromTranslucent methods through
 * reflection, so a window can be switched to translucent and back. A static initializer looks up
 * the methods, the listener interface and the mComponent field once. Each lookup failure is
 * printed and leaves its field null. The public methods do nothing when the activity is null, the
 * API level is below KitKat, or the method was not found, and they print any reflection error
 * rather than throw it.
 */
package tv.fenvavex.xdtv.library.slidingout;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tv.fenvavex.xdtv.library.util.DeviceInfo;

/**
 * Tranclucent转化方法工具类
 */
public class TranslucentHelper {

    // Activity 中的 ConvertToTranslucent 和 ConvertFromTranclucent 方法
	private static Method convertToTranslucentMethod;
	private static Method convertFromTranslucentMethod;
    private static Class<?> translucentListenerClass;
    private static Field componentField;

    static {
        initTranslucentMethods();
        initComponentField();
    }
    private static void initTranslucentMethods() {
        // Below KitKat, both method fields stay null, so the public methods become no-ops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> activityClass = Class.forName("android.app.Activity");
                convertFromTranslucentMethod = activityClass.getDeclaredMethod("convertFromTranslucent");
                convertFromTranslucentMethod.setAccessible(true);

                Class<?>[] declaredClasses = activityClass.getDeclaredClasses();
                translucentListenerClass = null;
                // The listener type is found by a simple-name substring match, and the first
                // declared inner class that matches is used.
                for (Class<?> innerClass : declaredClasses) {
                    if (innerClass.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentListenerClass = innerClass;
                        break;
                    }
                }

                // The version string picks the signature: one containing "4.4" uses the
                // one-argument form, and anything else uses the form that also takes
                // ActivityOptions. convertToTranslucent repeats the same test, so the argument
                // count matches the method found here.
                if (DeviceInfo.getCachedSystemVersion().contains("4.4")) {
                    convertToTranslucentMethod = activityClass.getDeclaredMethod("convertToTranslucent", translucentListenerClass);
                } else {
                    convertToTranslucentMethod = activityClass.getDeclaredMethod("convertToTranslucent", translucentListenerClass,ActivityOptions.class);
                }

                convertToTranslucentMethod.setAccessible(true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    
    private static void initComponentField() {
		try {
			Class<?> activityClass = Class.forName("android.app.Activity");
			// mComponent is looked up on every API level, unlike the translucent methods.
			componentField = activityClass.getDeclaredField("mComponent");
			componentField.setAccessible(true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * 调用 convert FromTranslucent方法
     * */
    public static void convertFromTranslucent(Activity activity) {
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                if (convertFromTranslucentMethod != null) {
                    convertFromTranslucentMethod.invoke(activity);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 调用convert ToTranslucent方法
     * */
    public static void convertToTranslucent(Activity activity, ProxyInvocationHandler proxyInvoker) {
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                if (convertToTranslucentMethod != null) {
                    Object listener = null;
                    if (proxyInvoker != null) {
                        // The proxy implements the hidden listener interface, so the framework's
                        // callback goes through ProxyInvocationHandler.invoke; with no handler,
                        // null is passed as the listener.
                        listener = proxyInvoker.createProxy(translucentListenerClass);
                    }

                    if (DeviceInfo.getCachedSystemVersion().contains("4.4")) {
                        convertToTranslucentMethod.invoke(activity, listener);
                    } else {
                        // The trailing null fills the ActivityOptions parameter.
                        convertToTranslucentMethod.invoke(activity, listener,null);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }



}
