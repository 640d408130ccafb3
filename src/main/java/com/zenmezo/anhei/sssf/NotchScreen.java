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
    return hasNotchAtXiaomi(context) || hasNotchAtHuawei(context) || hasNotchAtOPPO(context) || hasNotchAtVivo(context) || isAndroidP(context);
  }

  /**
   * Xiaomi devices report a notch through the system property ro.miui.notch.
   **/
  public static boolean hasNotchAtXiaomi(Activity context) {
    int result = getInt("ro.miui.notch", context);
    if (result == 1) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isAndroidP(Activity context) {
    View decorView = context.getWindow().getDecorView();
    if (decorView != null && Build.VERSION.SDK_INT >= 28) {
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
        params[0] = new String(key);
        params[1] = new Integer(0);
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
    try {
      try {
        ClassLoader classLoader = context.getClassLoader();
        Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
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
    return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
  }

  /**
   * Whether the device manufacturer is Xiaomi.
   **/
  public static boolean isXiaomi() {
    return "Xiaomi".equals(Build.MANUFACTURER);
  }

  /**
   * To obtain the height of status bar, we use the following methods.
   **/
  public static int getStatusBarHeight(Activity activity) {
    if (hasNotchAtXiaomi(activity)) {
      return getXiaomiStatusBarHeight(activity);
    } else {
      return getOtherStatusBarHeight(activity);
    }
  }

  /**
   * Status bar height on Xiaomi devices, read from the android dimen resource.
   **/
  public static int getXiaomiStatusBarHeight(Context activity) {
    int result = 0;
    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = activity.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Status bar height on other devices, read from com.android.internal.R$dimen by reflection.
   **/
  public static int getOtherStatusBarHeight(Context activity) {
    String FIELD_STATUS_BAR_HEIGHT = "status_bar_height";
    int ret = 0;
    try {
      Class<?> infoClass = Class.forName("com.android.internal.R$dimen");
      Object obj = infoClass.newInstance();
      Field field = infoClass.getField(FIELD_STATUS_BAR_HEIGHT);
      int x = Integer.parseInt(field.get(obj).toString());
      ret = activity.getResources().getDimensionPixelSize(x);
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
    String success = "\"" + key + "\":{\"value\":\"" + value + "\",\"desc\":\"" + desc + "\"}";
    return success;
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
    String success = "\"" + key + "\":{\"value\":" + value + ",\"desc\":\"" + desc + "\"}";
    return success;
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
    String success = "\"" + key + "\":{\"value\":" + value + ",\"desc\":\"" + desc + "\"}";
    return success;
  }

  /**
   * Get all device information
   *
   * @param cactivity Activity
   * @return Return all information, including whether there is a notch and the height of the status bar.
   */
  public static String getDeviceInfo(Activity cactivity) {
    String nDate = "{";
    nDate += makeJsonMember("是否有刘海", "hasNotch", hasNotchScreen(cactivity)) + ",";
    nDate += makeJsonMember("状态栏高度", "barHeight", getStatusBarHeight(cactivity)) + ",";
    nDate += makeJsonMember("宽度", "widthPixels", cactivity.getResources().getDisplayMetrics().widthPixels) + ",";
    nDate += makeJsonMember("高度", "heightPixels", cactivity.getResources().getDisplayMetrics().heightPixels) + ",";
    nDate += makeJsonMember("厂商名", "maker", Build.MANUFACTURER) + ",";
    nDate += makeJsonMember("产品名", "product", Build.PRODUCT) + ",";
    nDate += makeJsonMember("手机品牌", "brand", Build.BRAND) + ",";
    nDate += makeJsonMember("手机型号", "model", Build.MODEL) + ",";
    nDate += makeJsonMember("设备名", "device", Build.DEVICE) + ",";
    nDate += makeJsonMember("硬件平台名", "hardware", Build.HARDWARE) + ",";
    nDate += makeJsonMember("ROM标签", "tags", Build.TAGS) + ",";
    nDate += makeJsonMember("应用包名", "packageName", cactivity.getPackageName()) + ",";
    nDate += makeJsonMember("SDK版本", "sdkVersion", Build.VERSION.SDK_INT) + ",";
    nDate += makeJsonMember("Android版本", "androidVersion", Build.VERSION.RELEASE);

    nDate = nDate + "}";
    return nDate;
  }

}
