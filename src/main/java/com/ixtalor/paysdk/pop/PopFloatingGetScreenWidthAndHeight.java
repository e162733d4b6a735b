/*
 * Static helpers that read screen size, rotation, system-bar presence and height, and notch size
 * from framework resources, global settings, display metrics and reflection. FloatingBall uses
 * them to set its bounds. Reflection and lookup failures are swallowed or logged and fall back to
 * defaults such as false or {0, 0}.
 */
package com.ixtalor.paysdk.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.ixtalor.open.XTApi;

import java.lang.reflect.Method;

public class PopFloatingGetScreenWidthAndHeight {
    /**
     * The framework bool config_showNavigationBar gives the first answer. The mainkeys system
     * property, read through reflection, overrides it: "1" means hardware keys, so false, and "0"
     * means true. Any other value or failure keeps the resource value.
     */
    private static boolean checkDeviceHasNavigationBar(Context context) {
        // 通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
        //即判断手机上的硬件按键来确定有无底部导航栏
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 检查底部导航栏高度
     */
    public static int getNavHeight(Context context) {
        // Stays 0 when the dimen is missing or when isNavigationBarShowing says the bar is hidden.
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            if (isNavigationBarShowing(context)) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }

    /**
     * 底部导航栏不检查是否存在
     *
     */
    public static int getNavHeightNoShow(Context context) {
        // Returns the framework height even on devices where the bar is hidden or absent.
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 底部导航栏是否显示
     *
     */
    public static boolean isNavigationBarShowing(Context context) {
        // Needs a bar at device level and API 17 or later. It then reads a brand-specific global
        // setting whose value 0, also used when the setting is missing, counts as bar shown; any
        // non-zero value counts as hidden.
        if (checkDeviceHasNavigationBar(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String brand = Build.BRAND;//设备的品牌
            boolean hasNavigatinBar = false;
            String name = "";
            if (brand.equalsIgnoreCase("HUAWEI")) {//华为
                name = "navigationbar_is_min";
            } else if (brand.equalsIgnoreCase("XIAOMI")) {//小米
                name = "force_fsg_nav_bar";
            } else if (brand.equalsIgnoreCase("VIVO") || brand.equalsIgnoreCase("OPPO")) {//vivo OPPO
                name = "navigation_gesture_on";
            } else {//其它手机
                name = "navigationbar_is_min";
            }
            int navBarSetting = Settings.Global.getInt(context.getContentResolver(), name, 0);
            if (navBarSetting != 0) {//关闭
            } else {//开启
                hasNavigatinBar = true;
            }

            return hasNavigatinBar;
        }

        return false;
    }

    /**
     * 电池栏获取
     */
    public static int getStatusBarHeight(FloatingBall context) {
        // getDimensionPixelSize needs the status_bar_height resource to exist; getIdentifier gives
        // 0 when it does not.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 是否显示电池栏
     */
    public static boolean isStatusBarShown(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        Activity activity = (Activity) context;
        // 未设置全屏标志时视为显示
        int flags = activity.getWindow().getAttributes().flags;
        // Masking out FLAG_FULLSCREEN leaves flags unchanged only when that bit is clear. Flags of
        // 0x400 mask to 0, so the result is false.
        return (flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) == flags;
    }

    /**
     * 刘海的高度
     *
     */
    public static int[] getNotchSizeInHuaWei(Activity context) {
        // Gives {0, 0} unless the vendor utility reports a notch. Reflection errors are logged and
        // also leave {0, 0}.
        int[] ret = new int[]{0, 0};
        if (hasNotchHw(context)) {
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                ret = (int[]) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.e("test", "getNotchSize ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("test", "getNotchSize NoSuchMethodException");
            } catch (Exception e) {
                Log.e("test", "getNotchSize Exception");
            }
        } else {
            ret = new int[]{0, 0};
        }
        return ret;
    }

    /**
     * Any failure, such as the vendor class being absent, yields false.
     */
    private static boolean hasNotchHw(Activity context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass(
                    "com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取屏幕 宽，高
     *
     */
    public static int[] getScreenWidthAndHeight(Context context) {
        // getMetrics reports the area available to the app, which can be smaller than the physical
        // panel.
        int[] widthAndHeight = new int[2];
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        widthAndHeight[0] = dm.widthPixels;
        widthAndHeight[1] = dm.heightPixels;

        return widthAndHeight;
    }

    /**
     * 是否是横屏
     */
    public static boolean isHorizontalScreen() {
        // Reads the SDK's global context, not the caller's.
        Context context = XTApi.getInstance().getContext();
        int angle = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        Log.e("lwp", "手机屏幕的 angle 是多少 " + angle);
        // ROTATION_0 and ROTATION_180 return false.
        if (angle == Surface.ROTATION_90 || angle == Surface.ROTATION_270) {
            return true;
        }
        return false;
    }

}
