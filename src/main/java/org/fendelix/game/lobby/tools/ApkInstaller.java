package org.fendelix.game.lobby.tools;

import java.io.File;

/**
 * 安装包与缓存文件的处理
 */
public class ApkInstaller {

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/**
	 * Makes the folder for a package about to be downloaded and removes an old file at its path.
	 */
	public static void prepareApk(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		file.delete();
	}

	/**
	 * The size of every file under dir as text, "0B" when there is none.
	 */
	public static String getCacheSize(String dir) {
		long size = sizeOf(new File(dir));
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format("%.2fKB", size / 1024.0);
		}
		return String.format("%.2fMB", size / (1024 * 1024.0));
	}

	public static boolean clearCache(String dir) {
		return delete(new File(dir));
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	private static boolean delete(File file) {
		boolean deleted = true;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleted &= delete(child);
			}
		}
		return (file.delete() || !file.exists()) && deleted;
	}
}
