/*
 * Reconciles the shown state of DownloadInfo items against three sources. The first is
 * PackageManager for installed packages. The second is the DownloadManager singleton's live tasks,
 * keyed by apk_id. The third is its recorded file names, keyed by package name. Items are changed
 * in place. The install check runs first, so state 6 shields an item from the queue and file
 * passes; the file pass runs last, so a leftover file overrides queue state. refreshDownloadStates
 * applies these passes to a list, refreshDownloadState to one item, and refreshInstallStates only
 * the install check.
 */
package org.fendelix.game.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.LogUtil;

public class DownloadStateHelper {


    //上层UI初始化的时候 查看下状态
    public static void refreshDownloadStates(List<DownloadInfo> downloadInfos, Context context) {
        final DownloadManager downloadManager = DownloadManager.getInstance();
        //查询应用的安装状态 更新页面
        for (DownloadInfo downloadInfo : downloadInfos) {
            // Items without a package name skip the install check and keep their current state.
            if (!TextUtils.isEmpty(downloadInfo.getApk_packet()))
                downloadInfo.setApk_state(queryInstallState(downloadInfo, context));
        }
        //根据当前下载任务内容  改变下载状态
        for (DownloadInfo downloadInfo : downloadInfos) {
            // Only "apk" entries are reconciled with the queue and files; other types keep the
            // state set above.
            if (downloadInfo.getApk_type().equals("apk")) {
                if (downloadInfo.getApk_state() != 6) { //排除已安装的应用
                    DownloadInfo manageInfo = downloadManager.getDownloadInfos().get(downloadInfo.getApk_id());
                    // A non-null entry means the task is in the queue. Waiting (0) and failed (3)
                    // are both shown as paused (4) with progress 0. Any other queue state copies
                    // its progress, state and size onto the shown item.
                    if (manageInfo != null) {
                        //下载队列中，查看下载状态 更新页面
                        if (manageInfo.getApk_state() == 0 || manageInfo.getApk_state() == 3) {
                            //失败的 显示暂停 暂停的 更新进度
                            downloadInfo.setApk_state(4);
                            downloadInfo.setApk_progress(0);
                        } else {
                            downloadInfo.setApk_progress(manageInfo.getApk_progress());
                            downloadInfo.setApk_state(manageInfo.getApk_state());
                            downloadInfo.setApk_fsize(manageInfo.getApk_fsize());
                        }
                    }
                }
            }
        }
        //没有下载的 不去对比历史数据
        if (downloadManager.getFileNames().size() != 0) {
            // This pass only runs when DownloadManager has recorded file names; the lookup is by
            // package name, not apk_id.
            for (DownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.getApk_type().equals("apk")) {
                    // The recorded name decides the state. The temp name from
                    // StoragePaths.getTempTmpName means a partial download, shown as paused (4).
                    // The finished APK name means downloaded but not installed (5). Any other name
                    // leaves the state unchanged.
                    String downloadFileName = downloadManager.getFileNames().get(downloadInfo.getApk_packet());
                    //下载列表中没有当前的任务 直接查看安装路径有没有已下载 已安装的
                    if (downloadFileName != null && downloadInfo.getApk_state() != 6) {
                        //去掉已安装的 和下载队列中的 剩下的看看安装路径有没有文件
                        String apkFile = StoragePaths.getApkName(downloadInfo.getApk_packet());
                        //如果下载一半 后关闭应用 根据文件对比状态
                        if (downloadFileName.equals(StoragePaths.getTempTmpName(downloadInfo.getApk_packet()))) {
                            LogUtil.log("下载一半的数据", downloadInfo.getApk_name());
                            downloadInfo.setApk_state(4);//设置成暂停状态
                            // Progress -1 is replaced by 0 so the paused item shows a valid value.
                            // Any other progress is kept, so the bar shows where the download
                            // stopped.
                            if (downloadInfo.getApk_progress() == -1)
                                downloadInfo.setApk_progress(0);
                        }
                        //下载过文件 但是没有安装
                        else if (downloadFileName.equals(apkFile)) {
                            downloadInfo.setApk_state(5); //需要安装了
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns 6 when PackageManager finds the package, otherwise the item's current state
     * unchanged. An item already at 6 therefore stays 6 even after the package is removed.
     */
    public static int queryInstallState(DownloadInfo downloadInfo, Context context) {
        // 包名
        String appPackage = downloadInfo.getApk_packet();
        PackageManager pm = context.getPackageManager();
        //过滤已安装的
        try {
            pm.getPackageInfo(appPackage, PackageManager.GET_UNINSTALLED_PACKAGES);
            return 6;//已安装
        } catch (PackageManager.NameNotFoundException e) {
            return downloadInfo.getApk_state();
        }
    }

    /**
     * Only the install check is applied here; queue and file records are not consulted. Unlike
     * refreshDownloadStates, items with an empty package name are not skipped.
     */
    public static void refreshInstallStates(List<DownloadInfo> downloadInfos, Context context) {
        for (DownloadInfo downloadInfo : downloadInfos) {
            downloadInfo.setApk_state(queryInstallState(downloadInfo, context));
        }
    }

    //修正当前任务 下载状态
    public static void refreshDownloadState(DownloadInfo downloadInfo, Context context) {
        // Single-item form of refreshDownloadStates. It does not filter on apk type and runs the
        // install check even when the package name is empty.
        final DownloadManager downloadManager = DownloadManager.getInstance();
        downloadInfo.setApk_state(queryInstallState(downloadInfo, context));
        if (downloadInfo.getApk_state() != 6) { //排除已安装的应用
            DownloadInfo manageInfo = downloadManager.getDownloadInfos().get(downloadInfo.getApk_id());
            if (manageInfo != null) {
                //下载队列中，查看下载状态 更新页面
                if (manageInfo.getApk_state() == 0 || manageInfo.getApk_state() == 3) { //等待或者失败的时候 都显示暂停状态
                    //失败的 显示暂停 暂停的 更新进度
                    downloadInfo.setApk_state(4);
                    downloadInfo.setApk_progress(0);
                } else {
                    downloadInfo.setApk_progress(manageInfo.getApk_progress());
                    downloadInfo.setApk_state(manageInfo.getApk_state());
                    downloadInfo.setApk_fsize(manageInfo.getApk_fsize());
                }
            }
        }
        //没有下载的 不去对比历史数据
        if (downloadManager.getFileNames().size() != 0) {
            // For example, if the recorded name equals StoragePaths.getApkName for this package
            // and the item is not installed, the state becomes 5.
            String downloadFileName = downloadManager.getFileNames().get(downloadInfo.getApk_packet());
            //下载列表中没有当前的任务 直接查看安装路径有没有已下载 已安装的
            if (downloadFileName != null && downloadInfo.getApk_state() != 6) {
                //去掉已安装的 和下载队列中的 剩下的看看安装路径有没有文件
                String apkFile = StoragePaths.getApkName(downloadInfo.getApk_packet());

                //如果下载一半 后关闭应用 根据文件对比状态
                if (downloadFileName.equals(StoragePaths.getTempTmpName(downloadInfo.getApk_packet()))) {
                    //下载一半的tmp 文件 就算下载过 也按照没有下载的显示 点击是继续下载
                    downloadInfo.setApk_state(4);
                    if (downloadInfo.getApk_progress() == -1)
                        downloadInfo.setApk_progress(0);
                }
                //下载过文件 但是没有安装
                else if (downloadFileName.equals(apkFile)) {
                    downloadInfo.setApk_state(5); //需要安装了
                }
            }
        }
    }
}
