/*
 * Compares the installed app with server version data and offers to download or install an update
 * APK kept at one fixed storage path. Version data arrives either as JSON passed to the first
 * constructor, which checks at once, or through fetchUpdateInfo, which fetches it and then checks.
 * checkUpdate and downloadApk both need that data loaded first. Both the download path and the
 * install path install only after the file matches this app's package name and signatures.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.fendelix.game.download.ApkUtils;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.VersionUpdateData;
import org.fendelix.game.lobby.callback2.Callbacks.ActionCallback;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.other.StoragePaths;

public class AppUpdater {
	/**
	 * Stays null after the context-only constructor until fetchUpdateInfo receives a non-empty
	 * response.
	 */
	private VersionUpdateData updateData;
	private Context context;
	
	public AppUpdater(String jsonStr, Context context){
		this.context = context;
		updateData = new Gson().fromJson(jsonStr, VersionUpdateData.class);
		// toast is true here, so an up-to-date result is reported to the user.
		checkUpdate(true);
	}
	
	public AppUpdater(Context context){
		this.context =context;
	}
	
	public void checkUpdate(boolean toast){
		int versionCode = AppUtils.getVersionCode(context);
		// Any difference counts as an update, whether the server's code is higher or lower.
		if(versionCode!=updateData.getV_versioncode()){	//更新
			List<VersionUpdateData.vBody> list = updateData.getV_body();
			String content = "";
			// Joins the body lines with line breaks and no trailing one, so values x and y give x,
			// a line break, then y.
			for(int j=0;j<list.size();j++){
				if(j!=list.size()-1){
					content = content + list.get(j).getValue()+"\n";
				}else{
					content = content + list.get(j).getValue();
				}

			}

			String apkPath = StoragePaths.getUpdateApkPath();
			// A saved APK whose version code equals the server's is offered for install. A missing
			// or unreadable file, or one with another version, is offered for download instead.
			PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

			if(apkInfo != null){

				if(apkInfo.versionCode == updateData.getV_versioncode()){
					showUpdateDialog(false, content,"安 装");
				}else {
					showUpdateDialog(true, content,"下 载");
				}
			}else{
				showUpdateDialog(true, content,"下 载");
			}
		}else{	//版本是最新的
			if(toast){
				ToastUtils.showToast(context, "已是最新版本");
			}
		}
	}

	private void showUpdateDialog(final boolean downloadVersion,String content,String positive){
		CommonDialogs.showConfirmDialog(context,"版本更新",content,positive,"取 消",new ActionCallback(){

			@Override
			public void run() {
				if(downloadVersion) {
					downloadApk();
					ToastUtils.showToast(context, "已在后台下载");
				}
				else{
					// The install is tried only when the signature check passes. A failed check or
					// a failed install starts a fresh download to the same path.
					if(!isSignedAsThisApp(StoragePaths.getUpdateApkPath())
							|| !ApkUtils.installApk(StoragePaths.getUpdateApkPath(),context)){
						downloadApk();
					}
				}
			}
		});
	}

	/**
	 * Returns true only when the archive parses, declares this app's package name and carries the
	 * same signature array, compared element by element in order. A failed package lookup counts
	 * as false.
	 */
	private boolean isSignedAsThisApp(String apkPath){
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo apkInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if(apkInfo == null || apkInfo.signatures == null || apkInfo.signatures.length == 0
					|| !context.getPackageName().equals(apkInfo.packageName)){
				return false;
			}
			PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(ownInfo.signatures, apkInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public void downloadApk(){

		ApkInstaller.prepareApk(StoragePaths.getUpdateApkPath());
		RequestParams params = new RequestParams(updateData.getV_download());
		params.setAutoResume(true);//设置断点续传
		// Auto-rename is off so the file lands at the exact path that checkUpdate later inspects.
		params.setAutoRename(false);
		params.setSaveFilePath(StoragePaths.getUpdateApkPath());
		params.setExecutor(new PriorityExecutor(3, true));// 自定义线程池
		params.setCancelFast(true);		   // 是否可以被立即停止.
		// Errors and cancellation have empty handlers, so the user sees nothing beyond the earlier
		// toast.
		x.http().get(params, new Callback.CommonCallback<File>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {}
			@Override
			public void onFinished() {}
			@Override
			public void onSuccess(File file) {
				// A download failing the signature check is deleted and not retried. A failed
				// install is not retried either: the next check offers the update again.
				if(!isSignedAsThisApp(StoragePaths.getUpdateApkPath())){
					new File(StoragePaths.getUpdateApkPath()).delete();
					return;
				}
				ApkUtils.installApk(StoragePaths.getUpdateApkPath(),context);
			}
		});
	}

	public void fetchUpdateInfo(){
		// Passes a null context to the callback and ignores errors and other statuses, so this
		// check stays silent when it fails.
		OkHttpClientManager.getAsyn(ApiUrls.getSysVersionUrl(), new OkHttpClientManager.ResultCallback<GameMainInfo>(null) {
			@Override
			public void onSuccess(GameMainInfo response) {
				handleInfo(response);
			}

			@Override
			public void onError(Request request, Exception e) {
			}

			public void handleInfo(GameMainInfo response){
				if(!TextUtils.isEmpty(response.getValue())){
					updateData=new Gson().fromJson(response.getValue(), VersionUpdateData.class);
					// toast is false, so an up-to-date result shows nothing.
					checkUpdate(false);
				}
			}
			@Override
			public void onOtherSuccess(int status) {

			}
		});
	}

}
