/*
 * Binds one download entry to a progress bar and a clickable label, and keeps both in step with
 * the shared DownloadManager. syncState and onClick first look up the live task for the entry's
 * package name in the manager's task map, and fall back to the state and progress stored on the
 * DownloadInfo. Whenever a download is started or a live task is found, a ButtonDownloadListener
 * is attached to that task's callback. Later start, progress, success and error events then redraw
 * this same bar and label. The state codes are the integers listed in the class comment.
 */
package org.fendelix.game.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.xutils.common.Callback;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.bean.MapDownloadInfo;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.PersonCenterPrefs;

/**
 * 作用：动态设置一个按钮的属性 000 0:等待、 111 1:下载、 222 2:停止、 333 3:重试、 444 4:恢复、 555 5:成功、 666
 * 6:打开 、 777 7:更新、9:安装
 */
public class DownloadButtonController implements View.OnClickListener {

	private Context context;
	private ProgressBar progressBar;
	/** 暂停和继续的提示 */
	private TextView label;
	/** 当前进行下载的class */
	private DownloadInfo info;
	private DownloadManager manager;

	/**
	 * 作用：Button属性
	 */
	public DownloadButtonController(Context context, DownloadInfo info, ProgressBar progressBar, TextView label) {
		this.progressBar = progressBar;
		this.info = info;
		this.label = label;
		this.context = context;
		this.label.setOnClickListener(this);
		this.manager = DownloadManager.getInstance();
		// 同步状态
		syncState();
	}

	/**
	 * When a live task has a callback, the callback is pointed at a new listener of this
	 * controller, so the task's later events reach this bar and label. A task entry with no
	 * callback is shown as a full bar.
	 */
	public void syncState() {
		if (manager.getTaskMap().get(info.getApk_packet()) != null) {
			// 下载池中存在该任务
			MapDownloadInfo mapInfo = manager.getTaskMap().get(info.getApk_packet());
			if (mapInfo.getCallBack() != null) {
				mapInfo.getCallBack().switchViewHolder(new ButtonDownloadListener(info));
				// 若当前任务为下载，则进度条为当前进度
				progressBar.setProgress(mapInfo.getProgress());
			} else {
				// 若当前任务为下载完成，则进度条为100%
				progressBar.setProgress(100);
			}
			updateLabel(mapInfo.getState());
		} else {
			// A stored progress of -1 shows a full bar here, while onClick turns the same -1 into
			// 0 before starting.
			if (info.getApk_progress() == -1) {
				progressBar.setProgress(100);
			} else {
				progressBar.setProgress(info.getApk_progress());
			}
			// 直接update当前的状态
			updateLabel(info.getApk_state());
		}
	}

	/**
	 * 作用：设置下载信息的状态
	 * 
	 */
	public void updateLabel(int state) {
		// Any code not listed, such as 8, leaves the current label text unchanged.
		switch (state) {
		case 0:
			label.setText(context.getString(R.string.apk_wait));
			break;
		case 1:
			label.setText(context.getString(R.string.apk_download));
			break;
		case 2:
			label.setText(context.getString(R.string.apk_stop));
			break;
		case 3:
			label.setText(context.getString(R.string.apk_retry));
			break;
		case 4:
			label.setText(context.getString(R.string.apk_resume));
			break;
		case 5:
			label.setText(context.getString(R.string.apk_success));
			break;
		case 6:
			label.setText(context.getString(R.string.apk_open));
			break;
		case 7:
			label.setText(context.getString(R.string.apk_update));
			break;
		case 9:
			label.setText(context.getString(R.string.apk_install));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A live task's state overrides the stored one. For example, a stored 4 with a live 2 is
		// treated as running, so the click pauses it.
		MapDownloadInfo mapDownloadInfo = manager.getTaskMap().get(info.getApk_packet());
		// 获取当前任务状态
		int state = info.getApk_state();
		if (mapDownloadInfo != null) {
			state = mapDownloadInfo.getState();
		}
		// Download (1), retry (3) and resume (4) all go through startDownload. The request uses
		// auto-resume on the temp file. The label shows waiting (0) until onStarted switches it to
		// stop (2).
		switch (state) {
		case 1:
		case 3:
		case 4:
			// 初始化进度显示
			if (mapDownloadInfo != null) {
				progressBar.setProgress(mapDownloadInfo.getProgress());
			} else if (info.getApk_progress() != -1) {
				progressBar.setProgress(info.getApk_progress());
			} else {
				progressBar.setProgress(0);
			}
			// 下载监听
			manager.startDownload(context, info, new ButtonDownloadListener(info));
			updateLabel(0);
			break;
		// The label switches to resume (4) at once instead of waiting for onCancelled;
		// pauseDownload has already marked the live task 4.
		case 2:
			// 停止下载
			manager.pauseDownload(info);
			updateLabel(4);
			break;
		case 6:
			// 无法打开则恢复为下载状态
			if (!ApkUtils.launchApp(info.getApk_packet(), context)) {
				updateLabel(1);
			}
			break;
		case 5:
			// The install is tried from the APK path built from the package name. On failure both
			// the live task, if any, and the stored info fall back to 1, so the next click starts
			// a fresh download.
			if (!ApkUtils.installApk(StoragePaths.getApkPath(info.getApk_packet()), context)) {
				// 安装包不在了：状态退回下载，再点击重新下载
				if (mapDownloadInfo != null) {
					manager.setTaskState(info, 1);
				}
				info.setApk_state(1);
				updateLabel(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 作用：跟下载相关的界面监听
	 */
	class ButtonDownloadListener extends DownloadViewListener {

		public ButtonDownloadListener(DownloadInfo info) {
		}

		@Override
		public void onWaiting() {
		}

		@Override
		public void onStarted() {
			// Showing stop (2) makes the next click hit case 2 and pause the task.
			updateLabel(2);
		}

		@Override
		public void onLoading(long total, long current) {
			// 计算出当前下载进度
			int preProgress = (int) (current * 100 / total);
			// Percent is current*100/total in long arithmetic. For example, 3,000,000 of
			// 12,000,000 bytes gives 25.
			progressBar.setProgress(preProgress);
		}

		@Override
		public void onSuccess(File result) {
			updateLabel(5);
			// 这里对于是否是直接安装做了控制
			PersonCenterPrefs prefs = PersonCenterPrefs.getInstance(context);
			// The install runs only when the install preference is on. An empty save path is first
			// filled from the package name, and a failed install drops the label back to download
			// (1).
			if (prefs.isInstall()) {
				// 判断info路径是否为空
				if (TextUtils.isEmpty(info.getApk_fileSavePath()))
					info.setApk_fileSavePath(StoragePaths.getApkPath(info.getApk_packet()));
				if (!ApkUtils.installApk(info.getApk_fileSavePath(), context)) {
					updateLabel(1);
				}
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			LogUtil.log("下载失败，what");
			// Showing retry (3) means the next click restarts the download through startDownload.
			updateLabel(3);
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}

	}

}
