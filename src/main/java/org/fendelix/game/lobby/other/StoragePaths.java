/*
 * Holds the app's storage locations under external storage, built once when the class loads, plus
 * helpers that turn a package name into file paths. The cache, log and picture directories end
 * with "/", while the download and update directories do not, so their helpers add the separator.
 */
package org.fendelix.game.lobby.other;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
	public static final File externalStorageDir = Environment.getExternalStorageDirectory();
	public static final String bitmapCacheDir = externalStorageDir.getPath() + "/PlayHub/Cache/Bitmap/";
	public static final String cacheDir = externalStorageDir.getPath() + "/PlayHub/Cache/";
	public static final String logDir = externalStorageDir.getPath() + "/PlayHub/Log/";
	/**
	 * Not final, so any code can reassign this and updateDir and pictureDir; the helpers read the
	 * current value on each call.
	 */
	public static String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/PlayHub/Download";
	public static String updateDir = Environment.getExternalStorageDirectory().getPath() + "/PlayHub/Update";
	/**
	 * Built with getAbsolutePath while the cache paths above use getPath.
	 */
	public static String pictureDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PlayHub/Picture/";

	public static String getApkPath(String aPackageName) {
		// Example: "com.a.b" gives downloadDir + "/com.a.b.apk".
		return downloadDir + "/" + aPackageName + ".apk";
	}

	public static String getTempPath(String aPackageName) {
		return downloadDir + "/" + aPackageName + ".temp";
	}

	public static String getApkName(String aPackageName) {
		return aPackageName + ".apk";
	}

	/**
	 * Returns a bare name; getDownloadTmpPath returns the same name with the download directory in
	 * front.
	 */
	public static String getTempTmpName(String aPackageName) {
		return aPackageName + ".temp.tmp";
	}

	public static String getUpdateApkPath() {
		return updateDir + "/" + "PlayHub_Client.apk";
	}

	public static String getDownloadTmpPath(String aPackageName) {
		return downloadDir + "/" + aPackageName + ".temp.tmp";
	}

	public static String getUserHeadPath() {
		// Adding the File to a string uses its toString, which is its path.
		return externalStorageDir + "/PlayHub/UserPic/headPortrait.png";
	}
}
