/*
 * Moves a finished download from its temp path to its APK path, both built from the package name,
 * and deletes single files by path. moveTempToApk does nothing when the temp file is absent.
 */
package org.fendelix.game.download;

import java.io.File;

import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.other.StoragePaths;

/**
 * 将一个Apk文件从缓存区移动到sd卡中进行保存
 */
public class FileUtils {

	/**
	 * 作用：将一个Apk文件从缓存区移动到sd卡中进行保存
	 * 
	 * @param info
	 *            下载信息
	 */
	public static void moveTempToApk(DownloadInfo info) {
		File fileTempPath = new File(StoragePaths.getTempPath(info.getApk_packet()));
		File fileApkPath = new File(StoragePaths.getApkPath(info.getApk_packet()));
		if (fileTempPath.exists()) {
			fileTempPath.renameTo(fileApkPath);
		}
	}

	/**
	 * 作用：删除文件
	 */
	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		// Returns false for missing paths and directories; otherwise it returns the result of
		// File.delete.
		if (file != null && file.exists() && !file.isDirectory()) {
			return file.delete();
		}
		return false;
	}

}
