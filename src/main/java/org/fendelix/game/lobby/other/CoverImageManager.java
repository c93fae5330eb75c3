/*
 * Keeps the cached cover image and its preferences in line with the cover data in a LoginInfo. The
 * constructor runs applyCover at once, comparing the cover id from the server with the one stored
 * in LoginPrefs, and either resets the stored cover, downloads a new image while deleting the old
 * one, or re-downloads a missing file. Image files live in the picture directory, named by cover
 * id.
 */
package org.fendelix.game.lobby.other;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.fendelix.game.download.FileUtils;
import org.fendelix.game.lobby.bean.LoginInfo;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.LoginPrefs;

public class CoverImageManager {
	private LoginInfo loginInfo;
	private LoginPrefs prefs;

	public CoverImageManager(Context context, LoginInfo aLoginInfo) {
		loginInfo = aLoginInfo;
		prefs = LoginPrefs.getInstance(context);
		// All the work happens during construction, so creating the object is enough to sync the
		// cover.
		applyCover(aLoginInfo.getCoverid(), aLoginInfo.getCoverimg());
	}

	private void applyCover(String remoteAdNumber, String remoteImageUrl) {
		// Path of the currently stored cover, needed to delete it when the id changes; null when
		// the stored id resolves outside the picture directory.
		String localImagePath = coverImagePath(prefs.getAdNumber());
		/*
		 * 下载图片
		 */
		if(!remoteAdNumber.equals("0") && !prefs.getAdNumber().equals(remoteAdNumber)) {//不相等 则为选择更新广告
			String imagePath = coverImagePath(remoteAdNumber);
			if (imagePath == null) {
				return;
			}
			if (localImagePath != null) {
				FileUtils.deleteFile(localImagePath);
			}
			// The prefs are updated before the download starts, and the empty callbacks leave them
			// unchanged whatever the download's outcome.
			prefs.setAdNumber(remoteAdNumber);
			updateCoverUrl();
			prefs.setAdType(loginInfo.getCoverstyle());
			downloadImage(remoteImageUrl, imagePath);
		} else if(!remoteAdNumber.equals("0") && prefs.getAdNumber().equals(remoteAdNumber)) {
			if (localImagePath == null) {
				return;
			}
			File imageFile = new File(localImagePath);
			if(!imageFile.exists()) {
				prefs.setAdNumber(remoteAdNumber);
				updateCoverUrl();
				prefs.setAdType(loginInfo.getCoverstyle());
				downloadImage(remoteImageUrl, localImagePath);
			}
		} else {
			// Remote id "0" clears the cover: id "0" and URL "-1", the same marker updateCoverUrl
			// uses for an empty URL.
			prefs.setAdNumber("0");
			prefs.setAdUrl("-1");
		}
	}

	/**
	 * Returns null when the canonical file is not inside the picture directory, for example an id
	 * of "../x", or when resolving the path throws IOException.
	 */
	private static String coverImagePath(String adNumber) {
		File base = new File(StoragePaths.pictureDir);
		File file = new File(base, adNumber + ".png");
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		// The returned path is built from pictureDir as written, not from the canonical form
		// checked above.
		return StoragePaths.pictureDir + adNumber + ".png";
	}

	// 处理封面信息
	public void updateCoverUrl() {
		String coverUrl = loginInfo.getCoverurl();
		if(coverUrl.length() > 0) {
			prefs.setAdUrl(coverUrl);
		} else {
			prefs.setAdUrl("-1");
		}
	}

	public static void downloadImage(String url, String savePath) {
		LogUtil.log("开始下载图片");
		RequestParams params = new RequestParams(url);
		// Auto-rename is off so the file lands exactly at savePath, which applyCover later checks
		// with File.exists.
		params.setAutoResume(true);
		params.setAutoRename(false);
		params.setSaveFilePath(savePath);
		// A new three-thread PriorityExecutor is created for every call.
		params.setExecutor(new PriorityExecutor(3, true));
		params.setCancelFast(true);
        x.http().get(params, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
