/*
 * Static helpers over an xUtils DbManager for DownloadInfo and GameDetailsData rows, matched by
 * the apk_id column. saveDownloadInfo calls deleteDownloadRecords first, so a save replaces
 * earlier rows with the same apk_id instead of adding to them. Every DbException is printed and
 * swallowed, so callers get no failure signal. hasGameDetails reports false both for no row and
 * for a failed query.
 */
package org.fendelix.game.download;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.bean.GameDetailsData;
import org.fendelix.game.lobby.tools.LogUtil;

//数据库实现类
public class DownloadDbHelper {

    //删除已有记录
    public static void deleteDownloadRecords(int id, DbManager dbManager) {
        try {
            List<DownloadInfo> downloadInfos =
                    dbManager.selector(DownloadInfo.class).where("apk_id", "=", id).findAll();
            // A null or empty result means there is nothing to delete.
            if (downloadInfos != null && downloadInfos.size() != 0) {
                for (DownloadInfo info : downloadInfos) {
                    // Rows are deleted one by one inside the outer try. An exception stops the
                    // loop, leaving the earlier deletes done and the rest in place.
                    dbManager.delete(info);
                    LogUtil.log("删除之前的记录");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void saveDownloadInfo(DownloadInfo downloadInfo, DbManager dbManager) {
        //更新数据
        deleteDownloadRecords(downloadInfo.getApk_id(), dbManager);

        try {
            // saveBindingId inserts the row and writes the generated id back onto downloadInfo.
            dbManager.saveBindingId(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //从数据库查询详情数据
    public static boolean hasGameDetails(int id, DbManager dbManager) {
        try {
            // findFirst returns null when no row has this apk_id, which gives false below.
            GameDetailsData data =
                    dbManager.selector(GameDetailsData.class).where("apk_id", "=", id).findFirst();
            if (data != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //删除保存的详情数据
    public static void deleteGameDetails(int id, DbManager dbManager) {
        try {
            List<GameDetailsData> detailsList =
                    dbManager.selector(GameDetailsData.class).where("apk_id", "=", id).findAll();
            if (detailsList != null && detailsList.size() != 0) {
                for (GameDetailsData details : detailsList) {
                    dbManager.delete(details);
                    LogUtil.log("删除之前的记录");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
