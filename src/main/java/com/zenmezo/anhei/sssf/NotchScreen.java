/*
 * Detects whether the screen has a notch or cutout and gathers device facts for the game's
 * JavaScript. hasNotchScreen tries several vendor-specific checks, most through reflection on
 * classes that exist only on some systems, and then the Android P DisplayCutout API. Each check
 * returns false instead of throwing when its class or method is missing. getStatusBarHeight
 * chooses between two resource lookups, and getDeviceInfo packs these results, the screen size and
 * Build fields into a hand-built JSON object string. All members are static and keep no state.
 */
package com.zenmezo.anhei.sssf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchScreen {
  private static String TAG = "NotchScreen";

  /**
   * Whether the device has a notch, checked by vendor-specific means and by the Android P display cutout.
   **/
  public static boolean hasNotchScreen(Activity context) {
    // The || chain short-circuits: the first check that returns true wins, and the cutout API is
    // consulted only when every vendor check says false.
    return hasNotchAtXiaomi(context) || hasNotchAtHuawei(context) || hasNotchAtOPPO(context) || hasNotchAtVivo(context) || isAndroidP(context);
  }

  /**
   * Xiaomi devices report a notch through the system property ro.miui.notch.
   **/
  public static boolean hasNotchAtXiaomi(Activity context) {
    // Only the value 1 counts. getInt returns 0 on other manufacturers or after any failure, so
    // those devices report no notch.
    int result = getInt("ro.miui.notch", context);
    if (result == 1) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * True only on API 28 or later, and only when the decor view already has root window insets that
   * include a display cutout. getRootWindowInsets returns null until the view is attached to a
   * window, so a call made earlier reports false.
   */
  public static boolean isAndroidP(Activity context) {
    View decorView = context.getWindow().getDecorView();
    if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowInsets windowInsets = decorView.getRootWindowInsets();
      if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Reads an integer system property through the hidden android.os.SystemProperties.getInt(key,
   * 0), loaded by reflection. It runs only when isXiaomi is true. Otherwise, or if any reflective
   * step throws, the result stays 0, the same as the default passed in.
   */
  public static int getInt(String key, Activity context) {
    int result = 0;
    if (isXiaomi()) {
      try {
        ClassLoader classLoader = context.getClassLoader();
        @SuppressWarnings("rawtypes") Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
        // 参数类型
        @SuppressWarnings("unchecked") Class[] paramTypes = new Class[2];
        paramTypes[0] = String.class;
        paramTypes[1] = int.class;
        @SuppressWarnings("unchecked") Method getInt = SystemProperties.getMethod("getInt", paramTypes);
        // 参数
        Object[] params = new Object[2];
        params[0] = key;
        params[1] = 0;
        // getInt is static, so the Class object passed as the receiver is ignored. params[1] is
        // the default returned when the key is unset.
        result = (Integer) getInt.invoke(SystemProperties, params);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Vivo feature flags queried through android.util.FtFeature.
   **/
  public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
  public static final int VIVO_FILLET = 0x00000008;//是否有圆角

  /**
   * Huawei devices report a notch through HwNotchSizeUtil.hasNotchInScreen, looked up by reflection.
   **/
  public static boolean hasNotchAtHuawei(Context context) {
    // The inner try turns a missing class or method into a log line. The outer catch also swallows
    // Errors such as NoClassDefFoundError, so the method returns either the reflected result or
    // false.
    try {
      try {
        ClassLoader classLoader = context.getClassLoader();
        Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
        // hasNotchInScreen is static and takes no arguments, so the class itself is passed as a
        // receiver that is ignored.
        return (boolean) get.invoke(HwNotchSizeUtil);
      } catch (ClassNotFoundException e) {
        Log.e(TAG, "hasNotchAtHuawei ClassNotFoundException");
      } catch (NoSuchMethodException e) {
        Log.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
      } catch (Exception e) {
        Log.e(TAG, "hasNotchAtHuawei Exception");
      }
    } catch (Throwable e) {

    }
    return false;
  }

  /**
   * Vivo devices report a notch through FtFeature.isFeatureSupport(VIVO_NOTCH), looked up by reflection.
   **/
  public static boolean hasNotchAtVivo(Context context) {
    try {
      try {
        ClassLoader classLoader = context.getClassLoader();
        Class FtFeature = classLoader.loadClass("android.util.FtFeature");
        Method get = FtFeature.getMethod("isFeatureSupport", int.class);
        // VIVO_NOTCH is boxed into the single int argument; a false from the system means no
        // notch.
        return (boolean) get.invoke(FtFeature, VIVO_NOTCH);
      } catch (ClassNotFoundException e) {
        Log.e(TAG, "hasNotchAtVivo ClassNotFoundException");
      } catch (NoSuchMethodException e) {
        Log.e(TAG, "hasNotchAtVivo NoSuchMethodException");
      } catch (Exception e) {
        Log.e(TAG, "hasNotchAtVivo Exception");
      }
    } catch (Throwable e) {

    }
    return false;
  }

  public static boolean hasNotchAtOPPO(Context context) {
    // True when the package manager declares this feature name. No reflection is involved, so no
    // exceptions are caught here.
    return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
  }

  /**
   * Whether the device manufacturer is Xiaomi.
   **/
  public static boolean isXiaomi() {
    // Exact, case-sensitive match on Build.MANUFACTURER; any other spelling returns false.
    return "Xiaomi".equals(Build.MANUFACTURER);
  }

  /**
   * To obtain the height of status bar, we use the following methods.
   **/
  public static int getStatusBarHeight(Activity activity) {
    // Branches on the same property test as hasNotchAtXiaomi. Both paths look up the
    // status_bar_height dimension and return it in pixels, or 0 when it is not found.
    if (hasNotchAtXiaomi(activity)) {
      return getXiaomiStatusBarHeight(activity);
    } else {
      return getOtherStatusBarHeight(activity);
    }
  }

  /**
   * Status bar height on Xiaomi devices, read from the android dimen resource.
   **/
  public static int getXiaomiStatusBarHeight(Context context) {
    int result = 0;
    // getIdentifier returns 0 when the resource does not exist, and the check below turns that
    // into a height of 0.
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Status bar height on other devices, read from com.android.internal.R$dimen by reflection.
   **/
  public static int getOtherStatusBarHeight(Context context) {
    String FIELD_STATUS_BAR_HEIGHT = "status_bar_height";
    int ret = 0;
    try {
      Class<?> infoClass = Class.forName("com.android.internal.R$dimen");
      // The field is static, so the new instance only serves as the argument to get. Any exception
      // along the way, such as a missing class or field, leaves the result at 0.
      Object obj = infoClass.newInstance();
      Field field = infoClass.getField(FIELD_STATUS_BAR_HEIGHT);
      // The field holds the resource id as an int. It is turned into a string and then parsed
      // back.
      int resourceId = Integer.parseInt(field.get(obj).toString());
      ret = context.getResources().getDimensionPixelSize(resourceId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Build Json string.
   *
   * @param desc  Data description
   * @param key   Key name
   * @param value Value
   * @return Return Json string
   */
  public static String makeJsonMember(String desc, String key, String value) {
    // Produces one member, not a whole object. Example: desc d, key maker and value abc give
    // "maker":{"value":"abc","desc":"d"}. Key, value and desc are inserted without escaping.
    return "\"" + key + "\":{\"value\":\"" + value + "\",\"desc\":\"" + desc + "\"}";
  }

  /**
   * Build Json string.
   *
   * @param desc  Data description
   * @param key   Key name
   * @param value Value
   * @return Return Json string
   */
  public static String makeJsonMember(String desc, String key, int value) {
    // Same shape as the String overload, but the number is written without quotes. Example: d,
    // barHeight and 72 give "barHeight":{"value":72,"desc":"d"}.
    return "\"" + key + "\":{\"value\":" + value + ",\"desc\":\"" + desc + "\"}";
  }

  /**
   * Build Json string.
   *
   * @param desc  Data description
   * @param key   Key name
   * @param value Value
   * @return Return Json string
   */
  public static String makeJsonMember(String desc, String key, boolean value) {
    // The boolean is written without quotes, as true or false, so JavaScript receives a real
    // boolean.
    return "\"" + key + "\":{\"value\":" + value + ",\"desc\":\"" + desc + "\"}";
  }

  /**
   * Get all device information
   *
   * @param activity Activity
   * @return Return all information, including whether there is a notch and the height of the status bar.
   */
  public static String getDeviceInfo(Activity activity) {
    // Members are joined with commas and the last one has none, so the result is a single JSON
    // object with fourteen members. hasNotchScreen and getStatusBarHeight run again on every call
    // rather than reusing earlier results.
    String deviceInfo = "{";
    deviceInfo += makeJsonMember("是否有刘海", "hasNotch", hasNotchScreen(activity)) + ",";
    deviceInfo += makeJsonMember("状态栏高度", "barHeight", getStatusBarHeight(activity)) + ",";
    // Width and height come from the current display metrics in pixels, so they follow the present
    // orientation.
    deviceInfo += makeJsonMember("宽度", "widthPixels", activity.getResources().getDisplayMetrics().widthPixels) + ",";
    deviceInfo += makeJsonMember("高度", "heightPixels", activity.getResources().getDisplayMetrics().heightPixels) + ",";
    deviceInfo += makeJsonMember("厂商名", "maker", Build.MANUFACTURER) + ",";
    deviceInfo += makeJsonMember("产品名", "product", Build.PRODUCT) + ",";
    deviceInfo += makeJsonMember("手机品牌", "brand", Build.BRAND) + ",";
    deviceInfo += makeJsonMember("手机型号", "model", Build.MODEL) + ",";
    deviceInfo += makeJsonMember("设备名", "device", Build.DEVICE) + ",";
    deviceInfo += makeJsonMember("硬件平台名", "hardware", Build.HARDWARE) + ",";
    deviceInfo += makeJsonMember("ROM标签", "tags", Build.TAGS) + ",";
    deviceInfo += makeJsonMember("应用包名", "packageName", activity.getPackageName()) + ",";
    deviceInfo += makeJsonMember("SDK版本", "sdkVersion", Build.VERSION.SDK_INT) + ",";
    deviceInfo += makeJsonMember("Android版本", "androidVersion", Build.VERSION.RELEASE);

    deviceInfo = deviceInfo + "}";
    return deviceInfo;
  }

}
