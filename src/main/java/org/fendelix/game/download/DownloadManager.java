/*
 * Process-wide singleton that runs APK downloads through xUtils and records them in three
 * databases. At construction it checks the download directory, loads saved DownloadInfo rows into
 * a SparseArray keyed by apk id, and maps package names to files found there. startDownload saves
 * a copy of the info and issues an HTTP GET into a temp file on a shared priority executor. It
 * then records a MapDownloadInfo in taskMap under the package name. The inner DownloadCallback
 * updates that entry, the database row and the attached view listener through start, progress,
 * success, error and cancel. pauseDownload and cancelDownload stop the request through the
 * callback held in that entry.
 */
package org.fendelix.game.download;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.bean.MapDownloadInfo;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.PersonCenterPrefs;

public class DownloadManager {
	// 数据库管理器
	private DbManager mainDb;
	/**
	 * In onSuccess a finished download's row is deleted from mainDb and saved into tempDb. fileDb
	 * is only created here and returned by getFileDb.
	 */
	private DbManager tempDb;
	private DbManager fileDb;

	/** 后缀 */
	public final String apkSuffix = ".apk";
	/**
	 * The constructor strips this suffix or apkSuffix from file names to recover the package name.
	 */
	public final String tempSuffix = ".temp.tmp";

	/**
	 * downloadInfos is filled from mainDb in the constructor, and downloads indexes the same rows
	 * by apk id.
	 */
	private List<DownloadInfo> downloadInfos;
	public SparseArray<DownloadInfo> downloads;
	/**
	 * Keyed by package name. Button controllers read it, startDownload adds entries, and the
	 * callbacks update progress, size, speed and state.
	 */
	private final ConcurrentHashMap<String, MapDownloadInfo> taskMap;
	private int poolSize = 2;
	/**
	 * Starts with two threads; startDownload resizes the pool from a preference on every call.
	 */
	private final PriorityExecutor executor = new PriorityExecutor(poolSize, true);

	/**
	 * Package name to file name in the download directory, filled only during construction.
	 */
	public HashMap<String, String> fileNames = new HashMap<String, String>();
	private static DownloadManager instance;

	/**
	 * validateDirectory runs before mainDb is read. If the directory is missing or empty and the
	 * tables drop cleanly, nothing is loaded, and both downloads and fileNames stay empty.
	 */
	private DownloadManager() {
		this.downloadInfos = new ArrayList<DownloadInfo>();
		downloads = new SparseArray<DownloadInfo>();
		taskMap = new ConcurrentHashMap<String, MapDownloadInfo>();

		mainDb = x.getDb(DbConfigFactory.createDaoConfig(1001));
		tempDb = x.getDb(DbConfigFactory.createDaoConfig(1002));
		fileDb = x.getDb(DbConfigFactory.createDaoConfig(1003));

		// 完整性检测,将包名和下载目录中的文件名对应
		if (validateDirectory()) {
			try {
				downloadInfos = mainDb.selector(DownloadInfo.class).findAll();
				if (downloadInfos != null) {
					for (DownloadInfo info : downloadInfos) {
						downloads.put(info.getApk_id(), info);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

			File dir = new File(StoragePaths.downloadDir);
			if (dir.exists()) {
				String[] files = dir.list();
				// The temp suffix is tested before the apk suffix. "a.b.temp.tmp" and "a.b.apk"
				// both map to "a.b", so whichever is listed later wins. Files with neither suffix
				// are skipped.
				for (int i = 0; i < files.length; i++) {
					String fileName = files[i];
					if (fileName.contains(tempSuffix)) {
						String packetName = fileName.substring(0, fileName.lastIndexOf(tempSuffix));
						fileNames.put(packetName, files[i]);
					} else if (fileName.contains(apkSuffix)) {
						String packetName = fileName.substring(0, fileName.lastIndexOf(apkSuffix));
						fileNames.put(packetName, files[i]);
					}
				}
			}
		}
	}

	/**
	 * The instance is created on the first call, and the second check inside the lock stops two
	 * threads from both building it.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 完整性检测<br>
	 * true|false<br>
	 */
	public Boolean validateDirectory() {
		// Returns false only after finding the directory missing or empty and dropping both
		// tables. If a drop throws, it falls through to true. fileDb is never dropped here.
		File dir = new File(StoragePaths.downloadDir);
		if (dir.exists()) {
			String[] fileNames = dir.list();
			if (fileNames.length == 0) {
				LogUtil.log("下载文件中的数据为空，那么删掉数据库中的 记录");
				// 表文件中的数据为空，那么删掉数据库中的 记录
				try {
					mainDb.dropDb();
					tempDb.dropDb();
					return false;
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} else {
			LogUtil.log("不存在文件夹，那么删掉数据库中的 记录");
			// 不存在文件夹，那么删掉数据库中的 记录
			try {
				mainDb.dropDb();
				tempDb.dropDb();
				return false;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Old records for the same apk id are deleted before the copy is saved, so mainDb holds one
	 * row per apk. The task entry is stored with state 0 only after the request is issued.
	 * onStarted later sets it to 2 through setTaskState, which needs that entry to exist.
	 */
	public void startDownload(Context context, DownloadInfo info, DownloadViewListener callback) {
		// 根据设置调整线程池的大小
		executor.setPoolSize(PersonCenterPrefs.getInstance(context).getDeleteApkNum());
		// 防止存在以前的下载相同APK记录，直接删除
		DownloadDbHelper.deleteDownloadRecords(info.getApk_id(), mainDb);
		// 将数据的属性保存到数据库当中
		DownloadInfo savedInfo = saveDownloadInfo(info);
		// 开启下载
		RequestParams params = new RequestParams(info.getApk_downloadlink());
		// 设置断点续传
		params.setAutoResume(true);
		// 下载完成后不自动为文件重命名
		params.setAutoRename(false);
		// 设置缓存文件路径
		params.setSaveFilePath(StoragePaths.getTempPath(info.getApk_packet()));
		// 自定义线程池
		params.setExecutor(executor);
		// 设置当前进行的下载任务可以被立即停止
		params.setCancelFast(true);
		// The callback tracks savedInfo, the database copy, so its state and progress writes go to
		// that row rather than to the caller's info.
		DownloadCallback downloadCallback = new DownloadCallback(savedInfo);
		// 注册监听事件
		downloadCallback.switchViewHolder(callback);
		// get returns the cancelable only after the request is queued, which is why it is handed
		// to the callback afterwards. DownloadCallback.cancel forwards to it.
		Callback.Cancelable cancelable = x.http().get(params, downloadCallback);
		// 将callback和cancelable纳入管理，目的是想取消下载和监听
		downloadCallback.setCancelable(cancelable);
		// 保存的隐藏信息：什么进度，什么包名的，都放在了这里面。downloadCallback是下载监听
		MapDownloadInfo mapDownloadInfo = new MapDownloadInfo();
		mapDownloadInfo.setApacket(info.getApk_packet());
		mapDownloadInfo.setCallBack(downloadCallback);
		mapDownloadInfo.setState(0);
		// 设置文件保存位置
		mapDownloadInfo.setFileSavePath(info.getApk_fileSavePath());
		mapDownloadInfo.setSize(info.getApk_fsize());
		// Replaces any earlier entry for the same package, so a restart also swaps in the new
		// callback.
		taskMap.put(info.getApk_packet(), mapDownloadInfo);
	}

	/**
	 * 作用：将数据的属性保存到数据库当中
	 */
	public DownloadInfo saveDownloadInfo(DownloadInfo info) {
		// The caller's info has its save path set to the APK path as a side effect. State and
		// fsize are not copied, so the copy keeps whatever a new DownloadInfo holds for them.
		DownloadInfo downloadInfo = new DownloadInfo();
		info.setApk_fileSavePath(StoragePaths.getApkPath(info.getApk_packet()));
		downloadInfo.setApk_downloadlink(info.getApk_downloadlink());
		downloadInfo.setApk_fileSavePath(info.getApk_fileSavePath());
		downloadInfo.setApk_ico(info.getApk_ico());
		downloadInfo.setApk_id(info.getApk_id());
		downloadInfo.setApk_introduction(info.getApk_introduction());
		downloadInfo.setApk_name(info.getApk_name());
		downloadInfo.setApk_packet(info.getApk_packet());
		downloadInfo.setApk_progress(info.getApk_progress());
		downloadInfo.setApk_size(info.getApk_size());
		try {
			mainDb.saveBindingId(downloadInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return downloadInfo;
	}

	/**
	 * 作用：暂停下载任务
	 */
	public void pauseDownload(DownloadInfo info) {
		// The entry's state is set to 4 before cancelling, and the entry stays in taskMap so
		// syncState and onClick can still find the paused task.
		MapDownloadInfo mapInfo = taskMap.get(info.getApk_packet());
		if (mapInfo != null) {
			// 将当前的下载状态设置为暂停
			mapInfo.setState(4);
			if (mapInfo != null) {
				Callback.Cancelable cancelable = mapInfo.getCallBack();
				if (cancelable != null && !cancelable.isCancelled()) {
					// 停止xUtils的下载任务
					cancelable.cancel();
				}
			}
		}
	}

	/**
	 * 作用：停止下载任务并将其移出下载池
	 */
	public void cancelDownload(DownloadInfo info) {
		// The entry is removed only when a cancel is actually issued. If the callback already
		// reports cancelled, the entry stays in taskMap with state 4.
		MapDownloadInfo mapInfo = taskMap.get(info.getApk_packet());
		if (mapInfo != null) {
			mapInfo.setState(4);
			if (mapInfo != null) {
				Callback.Cancelable cancelable = mapInfo.getCallBack();
				if (cancelable != null && !cancelable.isCancelled()) {
					cancelable.cancel();
					taskMap.remove(info.getApk_packet());
				}
			}
		}
	}

	/**
	 * 作用：返回下载池每一项下载的管理
	 */
	public ConcurrentHashMap<String, MapDownloadInfo> getTaskMap() {
		return taskMap;
	}

	/**
	 * 作用：设置下载状态
	 * 
	 * @param info
	 *            下载池属性
	 * @param state
	 *            下载状态
	 */
	public void setTaskState(DownloadInfo info, int state) {
		// A task entry must exist for the package. onClick checks this before calling, and the
		// callbacks run only for tasks that startDownload registered.
		getTaskMap().get(info.getApk_packet()).setState(state);
	}

	public SparseArray<DownloadInfo> getDownloadInfos() {
		return downloads;
	}

	public HashMap<String, String> getFileNames() {
		return fileNames;
	}

	public DbManager getMainDb() {
		return mainDb;
	}

	public DbManager getTempDb() {
		return tempDb;
	}

	/**
	 * 作用：删除下载表文件
	 */
	public DownloadManager resetTempDb() {
		try {
			tempDb.dropDb();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return this;
	}

	public DbManager getFileDb() {
		return fileDb;
	}

	/**
	 * Speed is the growth since the previous call, and total becomes the new baseline. For
	 * example, going from 1,000,000 to 1,600,000 gives 600,000, which is printed as "585KB/s"
	 * after truncating 585.9. Units step by factors of 1024.
	 */
	public String computeSpeed(long total, String apacket) {
		long speed = total - getTaskMap().get(apacket).getTempSize();
		getTaskMap().get(apacket).setTempSize(total);
		if (speed < 1024) {
			return speed + "B/s";
		} else if (speed < (1024 * 1024)) {
			return (int) (speed / 1024.00) + "KB/s";
		} else if (speed < (1024 * 1024 * 1024)) {
			return (int) (speed / (1024 * 1024.00)) + "MB/s";
		} else {
			return (int) (speed / (1024 * 1024 * 1024.00)) + "GB/s";
		}
	}

	/**
	 * 作用：下载回调，综合callback和cancelable两种接口，在被cancel的时候实现操作回调
	 */
	public class DownloadCallback implements Callback.Cancelable, Callback.CommonCallback<File>,
			Callback.ProgressCallback<File> {

		/**
		 * cancelable is the xUtils request handle set by setCancelable. cancelled is set by cancel
		 * and cleared in onFinished.
		 */
		private Callback.Cancelable cancelable;
		private DownloadManager manager;
		private DownloadViewListener viewHolder;
		private DownloadInfo info;
		/** 取消的开关 */
		private boolean cancelled = false;

		public DownloadCallback(DownloadInfo info) {
			this.info = info;
		}

		public void switchViewHolder(DownloadViewListener viewHoder) {
			this.viewHolder = viewHoder;
		}

		public void setDownloadManager(DownloadManager manager) {
			this.manager = manager;
		}

		public void setCancelable(Callback.Cancelable cancelable) {
			this.cancelable = cancelable;
		}

		/**
		 * 作用：发起下载请求
		 */
		@Override
		public void onWaiting() {
			if (viewHolder != null) {
				viewHolder.onWaiting();
			}
		}

		/**
		 * 作用：开始下载
		 */
		@Override
		public void onStarted() {
			// 当UI启动任务时更改状态为启动
			DownloadManager.this.setTaskState(info, 2);
			info.setApk_state(2);
			try {
				DownloadManager.this.mainDb.update(info);
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (viewHolder != null) {
				viewHolder.onStarted();
			}
		}

		/**
		 * 作用：执行中
		 * 
		 * @param total
		 *            文件总大小
		 * @param current
		 *            当前下载
		 * @param isDownloading
		 *            是否在下载
		 */
		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			// 计算出当前下载进度
			int preProgress = (int) (current * 100 / total);
			// 保留两位小数
			String size = String.format("%.2f", current / 1024.00 / 1024.00);
			info.setApk_fsize(size + "MB");
			// 当前下载的百分比
			getTaskMap().get(info.getApk_packet()).setProgress(preProgress);
			getTaskMap().get(info.getApk_packet()).setSize(size + "MB");
			getTaskMap().get(info.getApk_packet()).setSpeed(computeSpeed(current, info.getApk_packet()));

			info.setApk_state(4);
			info.setApk_progress(preProgress);
			try {
				DownloadManager.this.mainDb.update(info);
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (viewHolder != null) {
				viewHolder.onLoading(total, current);
			}
		}

		/**
		 * 作用：下载成功
		 */
		@Override
		public void onSuccess(File file) {
			// The lock is the class object, shared by every callback, so success, error and cancel
			// handling never overlap across tasks. The row moves from mainDb to tempDb, the temp
			// file is renamed to the APK path, and only then is the task marked 5.
			synchronized (DownloadCallback.class) {
				info.setApk_state(5);
				try {
					// 删除主数据表的记录
					DownloadManager.this.mainDb.delete(info);
					DownloadDbHelper.saveDownloadInfo(info, DownloadManager.this.tempDb);
				} catch (DbException e) {
					e.printStackTrace();
				}
				FileUtils.moveTempToApk(info);
				DownloadManager.this.setTaskState(info, 5);
				if (viewHolder != null) {
					viewHolder.onSuccess(file);
				}
			}
		}

		/**
		 * 作用：下载失败
		 */
		@Override
		public void onError(Throwable e, boolean isOnCallback) {
			// Both the task entry and the row go to 3, so the button offers retry.
			synchronized (DownloadCallback.class) {
				DownloadManager.this.setTaskState(info, 3);
				info.setApk_state(3);
				try {
					DownloadManager.this.mainDb.update(info);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				if (viewHolder != null) {
					viewHolder.onError(e, isOnCallback);
				}
			}
		}

		/**
		 * 作用：停止下载
		 */
		@Override
		public void onCancelled(Callback.CancelledException cex) {
			synchronized (DownloadCallback.class) {
				LogUtil.log(info.getApk_name(), "暂停中");
				// Only the row is set to 4 here. pauseDownload and cancelDownload have already set
				// the task entry's state.
				info.setApk_state(4);
				try {
					DownloadManager.this.mainDb.update(info);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (viewHolder != null) {
					viewHolder.onCancelled(cex);
				}
			}
		}

		@Override
		public void onFinished() {
			cancelled = false;
		}

		@Override
		public void cancel() {
			if (cancelable != null) {
				cancelable.cancel();
			}
			// Setting the flag after forwarding makes isCancelled true even when no handle was set
			// yet.
			cancelled = true;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

	}
}
