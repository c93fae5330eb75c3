/*
 * Maps one download's lifecycle events onto one list row. Start, success and error set button
 * states 2, 5 and 3 through the adapter. Progress events write the speed, the downloaded size and
 * the percentage into the holder's views. On success the APK is installed automatically when the
 * personal-center setting allows it.
 */
package org.fendelix.game.lobby.callback;

import java.io.File;

import org.xutils.common.Callback;
import org.fendelix.game.download.ApkUtils;
import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.download.DownloadViewListener;
import org.fendelix.game.download.NewGameViewHolder;
import org.fendelix.game.lobby.adapter.DownloadAdapter;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.PersonCenterPrefs;

/**
 * 创建文件名称： DownloadCallback.java<br>
 * 功能描述：下载状态回调类<br>
 */
public class DownloadCallback extends DownloadViewListener {

    private NewGameViewHolder holder;
    private DownloadInfo info;
    private DownloadAdapter adapter;

    public DownloadCallback(NewGameViewHolder holder, DownloadInfo info, DownloadAdapter adapter) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
        adapter.updateButtonState(holder, 2);
    }

    @Override
    public void onLoading(long total, long current) {
        // Percentage from bytes; e.g. 5,242,880 of 20,971,520 gives 25.
        int progress = (int) (current * 100 / total);
        // The speed is read from the task stored under this package name in DownloadManager's task
        // map.
        String speed = DownloadManager.getInstance().getTaskMap().get(info.getApk_packet()).getSpeed();
        holder.stateText.setText(speed);
        // Size and bar refresh only on even percentages; e.g. current 5,242,880 bytes shows
        // "5.00MB".
        if (progress % 2 == 0) {
            holder.fileSizeText.setText(String.format("%.2f", ((double) current / 1024) / 1024) + "MB");
            holder.progressBar.setProgress(progress);
        }
    }

    @Override
    public void onSuccess(File result) {
        adapter.updateButtonState(holder, 5);
        // 下载完后，判断是否需要自动安装
        if (PersonCenterPrefs.getInstance(adapter.getContext()).isInstall()) {
            // If installApk returns false, the row is set to state 1.
            if (!ApkUtils.installApk(StoragePaths.getApkPath(info.getApk_packet()), adapter.getContext())) {
                adapter.updateButtonState(holder, 1);
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        adapter.updateButtonState(holder, 3);
    }

}
