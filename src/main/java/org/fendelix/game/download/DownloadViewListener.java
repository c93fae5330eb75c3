package org.fendelix.game.download;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 作用：下载UI的进度情况
 */
public abstract class DownloadViewListener {

	// 发起下载请求
	public abstract void onWaiting();

	// 下载中
	public abstract void onLoading(long total, long current);

	// 下载完成
	public abstract void onSuccess(File result);

	// 下载失败
	public abstract void onError(Throwable ex, boolean isOnCallback);

	// 取消下载
	public abstract void onCancelled(Callback.CancelledException cex);

	// 开始下载
	public abstract void onStarted();

}
