/*
 * Collects static helpers for device identity, app version lookup, click throttling and
 * login-token access. The device tag and model strings come from system services and build
 * constants, while the version helpers read this package's own PackageInfo. The token helpers
 * delegate to LoginPrefs, so they see the token held in its "login" preferences file. A single
 * static timestamp is shared by every caller of the click check.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 便捷方法
 */
public class AppUtils {

    /**
     * 获得DeviceTag
     */
    public static String getDeviceTag(Context context) {
        // getDeviceId needs the phone-state permission and can return null, which yields the tag
        // "fendelix/null".
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId =telephonyManager.getDeviceId();
        return "fendelix/" +deviceId;
    }

    /**
     * 获得设备型号和系统版本（去掉空格）
     */
    public static String getDeviceModelAndOs() {
        String deviceModelAndOs =
                Build.MODEL + '/' + Build.VERSION.RELEASE;
        // Removes every space from both parts, so model "Pixel 7" with release "14" becomes
        // "Pixel7/14".
        deviceModelAndOs = deviceModelAndOs.replaceAll(" ", "");
        return deviceModelAndOs;
    }

    //版本号
    public static int getVersionCode(Context mContext) {
        {
            // Stays 0 if the package lookup throws, so callers get 0 rather than an exception.
            int versionCode = 0;
            try {
                // ---get the package info---
                String pkName = mContext.getPackageName();
                versionCode = mContext.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return versionCode;
        }
    }

    //版本名
    public static String getVersionName(Context mContext) {
        // An empty string is returned if the package lookup throws.
        String versionName = "";
        try {
            // ---get the package info---
            String pkName = mContext.getPackageName();
            versionName = mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 是否是非法快速连续点击
     */
    private static long lastClickTime;

    /**
     * Returns true when the previous call was less than timeout ms ago, and every call resets
     * lastClickTime to now whatever it returns. With timeout 500, calls at 1000 and 1300 ms give
     * false and then true; a zero or negative difference counts as not fast.
     */
    public static boolean isFastDoubleClick(long timeout) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < timeout) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * When the decrypted token is null or empty, this also shows the login-required dialog before
     * returning false.
     */
    public static boolean isLoggedIn(Context context){
        if (!TextUtils.isEmpty(LoginPrefs.getInstance(context).getToken())){
            return true;
        }else{
            CommonDialogs.showLoginRequired(context);
            return false;
        }
    }

    public static void saveToken(Context context, String token){
        LoginPrefs.getInstance(context).saveToken(token);
    }

    public static void clearToken(Context context){
        LoginPrefs.getInstance(context).clearToken();
    }

}
