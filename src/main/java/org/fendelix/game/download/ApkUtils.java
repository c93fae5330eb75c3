/*
 * Validates a downloaded APK on disk and hands it to the system installer through an ACTION_VIEW
 * intent, and checks for or launches installed packages through PackageManager. installApk relies
 * on isApkFileValid, which can delete a file it cannot parse, and launchApp relies on
 * isAppInstalled. All methods are static and keep no state. Each one needs a Context, either to
 * reach PackageManager or to start an activity.
 */
package org.fendelix.game.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.fendelix.game.lobby.tools.LogUtil;

public class ApkUtils {

    //安装apk
    public static boolean installApk(String filePath, Context context) {
        // Validation runs first, so no installer intent is sent for a missing or unparseable file.
        // Note that this check may already have deleted the file.
        if (!isApkFileValid(filePath, context))
            return false;
        LogUtil.log("安装路径:" + filePath);
        //通过Uri指定apk路径
        Uri uri = Uri.parse("file://" + filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets startActivity work when the Context is not an Activity, such as an
        // Application context. Without it that call throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //安装类型
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        LogUtil.log("手动安装成功");
        // True only means the installer screen was requested; installation itself runs afterwards
        // in the system UI.
        return true;
    }

    //判断apk文件是否有效
    public static Boolean isApkFileValid(String filePath, Context context) {

        // A null or empty path is rejected before any file access.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        LogUtil.log("路径：" + filePath);
        if (!new File(filePath).exists()) {
            Log.e("安装文件不存在", "进来了");
            return false;
        }
        // getPackageArchiveInfo parses the archive's manifest and returns null when the file is
        // not a readable APK.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        ApplicationInfo appInfo;
        if (packageInfo != null) {
            appInfo = packageInfo.applicationInfo;
        } else {
            appInfo = null;
        }
        // A file that exists but cannot be parsed is deleted, so the next check reports it as
        // missing rather than invalid.
        if ((packageInfo == null) && (appInfo == null)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            return false;
        }
        return true;
    }

    //打开已安装了的应用
    public static Boolean launchApp(String packageName, Context context) {
        // Returns false when the package is not installed or has no launcher activity, without
        // starting anything.
        if (!isAppInstalled(packageName, context)) {
            return false;
        } else {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        }
    }

    //判断该应用是否已安装
    public static Boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        // Presence is detected by whether getPackageInfo throws NameNotFoundException.
        // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

}
