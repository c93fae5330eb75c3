/*
 * Reacts to package install, removal and replacement broadcasts for any package other than the
 * lobby itself. For each one it posts an AppOperateInfo on the default EventBus. It then updates
 * the DownloadManager task map entry keyed by the package name, or creates one if none exists.
 * Install and replace pass state 6 and removal passes 1; the map update can turn 1 into 5 when the
 * package's APK file is still on disk.
 */
package org.fendelix.game.lobby.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.lobby.bean.AppOperateInfo;
import org.fendelix.game.lobby.bean.MapDownloadInfo;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.ApkInstaller;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.PersonCenterPrefs;

/**应用程序安装、替换、卸载广播事件*/
public class AppOperateBroadcast extends BroadcastReceiver {

	/** 接收应用安装，卸载，替换广播 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			LogUtil.log("安装了:" + intent.getDataString() + "包名的程序");
			handlePackageChange(context, intent, 6);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			this.handlePackageChange(context, intent, 1);
			LogUtil.log("删除" + intent.getDataString() + "包名的程序");
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			this.handlePackageChange(context, intent, 6);
			LogUtil.log("替换" + intent.getDataString() + "包名的程序");
		} else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
		}
	}

	/**
	 * @param context
	 *            上下文对象
	 * @param info
	 *            安装、删除请求信息
	 * @param state
	 *            要设置的状态
	 */
	public void handlePackageChange(Context context, Intent info, int state) {
		if (!info.getDataString().equals("package:org.fendelix.game.lobby")) {
			// getDataString has the form "package:<name>", and splitting on the first colon leaves
			// the bare name in split[1], e.g. "package:com.a.b" gives "com.a.b".
			String[] split = info.getDataString().split(":", 2);

			/** 发布应用操作事件 */
			AppOperateInfo mOperateInfo = new AppOperateInfo(split[1], state);
			// The event is posted for every package change, including packages that have no entry
			// in the task map.
			EventBus.getDefault().post(mOperateInfo);
			/** 获取内存中的map对象 */
			ConcurrentHashMap<String, MapDownloadInfo> map = DownloadManager
					.getInstance().getTaskMap();
			if (!map.isEmpty()) {
				for (Map.Entry<String, MapDownloadInfo> entry : map.entrySet()) {
					MapDownloadInfo mdInfo = entry.getValue();
					/** 检查map是不是存在这个包名的数据 */
					if (entry.getKey().equals(split[1])) {
						LogUtil.log("广播系统apk安装", "查询到栈里存在数据包名："
								+ entry.getKey());
						map.get(entry.getKey()).setState(state);

						// With the delete preference on, the APK file is removed and the entry
						// keeps the state just set.
						if (PersonCenterPrefs.getInstance(context)
								.isDeleteApk()) { // 如果需要删除已安装文件
							ApkInstaller.deleteFile(StoragePaths.getApkPath(mdInfo
									.getApacket()));
						} else {
							// From onReceive only removals reach here. If the APK is still present
							// the entry becomes 5 and records the file path; otherwise it stays at
							// 1.
							if (state != 6) {
								String apkPath = StoragePaths.getApkPath(mdInfo
										.getApacket());
								File file = new File(apkPath);
								if (file.exists()) {
									map.get(entry.getKey()).setState(5);
									map.get(entry.getKey())
											.setFileSavePath(apkPath);
								}
							}
						}
						break;
					}
				}
			}
			/** 如果map中不存在包名的话 */
			if (map.get(split[1]) == null) {
				MapDownloadInfo mapDownloadInfo = new MapDownloadInfo();
				mapDownloadInfo.setApacket(split[1]);
				if (state != 6) {
					String apkPath = StoragePaths.getApkPath(split[1]);
					File file = new File(apkPath);
					if (file.exists()) {
						mapDownloadInfo.setFileSavePath(apkPath);
						state = 5;
					}
				}
				mapDownloadInfo.setState(state);
				map.put(split[1], mapDownloadInfo);
			}
		}
	}
}
