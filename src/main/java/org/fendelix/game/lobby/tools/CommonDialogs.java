/*
 * Shows the app's standard confirm dialogs through CustomDialog and wires only the confirm button,
 * plus the cancel button for the signed-in-elsewhere notice. Login prompts send the user to
 * PersonalLoginAty, and preset dialogs take their text and confirm action from DialogConfigs. The
 * confirm dialog runs a caller-supplied ActionCallback. Each dialog is shown before its listeners
 * are set, and every click handler dismisses the dialog before acting.
 */
package org.fendelix.game.lobby.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.fendelix.game.lobby.MainActivity;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.ActivityCollector;
import org.fendelix.game.lobby.bean.CustomDailogInfo;
import org.fendelix.game.lobby.callback2.Callbacks.ActionCallback;
import org.fendelix.game.lobby.custom.CustomDialog;
import org.fendelix.game.lobby.phonebinding.PersonalLoginAty;

public class CommonDialogs {
	
	public static void showLoginRequired(final Context context){
		CustomDailogInfo cdi= new CustomDailogInfo(
				"温馨提示",
				"用户未登录,请先登录",
				"登 录",
				"取 消");
		final CustomDialog dialog = new CustomDialog(context,R.style.custon_dialog,cdi);
		dialog.show();
		dialog.setOnclickEnsrue(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context
						,PersonalLoginAty.class);
				context.startActivity(intent);
			}
		});
	}
	
	public static void showLoginElsewhere(final Context context){
		// The stored token is cleared before the dialog appears, so the session ends whichever
		// button is pressed.
		LoginPrefs.getInstance(context).clearToken();
		CustomDailogInfo cdi= new CustomDailogInfo(
				"下线通知",
				"你的账号在另外一台手机登录。如非本人操作,密码可能已泄露，建议修改密码或者紧急冻结账号",
				"重新登录",
				"退 出");
		final CustomDialog dialog = new CustomDialog(context,R.style.custon_dialog,cdi);
		dialog.show();
		dialog.setOnclickEnsrue(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context
						,PersonalLoginAty.class);
				context.startActivity(intent);
			}
		});
		dialog.setOnclickCancel(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Reads the top activity of the most recent running task to decide whether the
				// user is already on MainActivity.
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				// If MainActivity is already on top, cancel only dismisses. Otherwise every other
				// collected activity is finished and MainActivity is started; the final cast needs
				// context to be an Activity.
				if(!cn.getClassName().equalsIgnoreCase("org.fendelix.game.lobby.MainActivity")){
					ActivityCollector.getInstance().finishAllExcept(MainActivity.class);
					Intent intent = new Intent(context
							,MainActivity.class);
					context.startActivity(intent);
					((Activity)context).finish();
				}
			}
		});
	}

	/**
	 * Dialog text comes from the action code, and the confirm press is handed back to
	 * DialogConfigs, which acts only on action 0.
	 */
	public static void showPresetDialog(final Context context,final int action) {
		int themeStyle = DialogConfigs.getDialogStyle();

		final CustomDialog dialog = new CustomDialog(context,themeStyle,DialogConfigs.createDialogInfo(action));
		dialog.show();
		dialog.setOnclickEnsrue(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DialogConfigs.handleDialogAction(context,action);
			}
		});
	}

	/**
	 * Uses the same preset text, but the confirm press runs callback instead of the action's
	 * default handling.
	 */
	public static void showPresetDialog(final Context context,final int action,final ActionCallback callback) {
		int themeStyle = DialogConfigs.getDialogStyle();

		final CustomDialog dialog = new CustomDialog(context,themeStyle,DialogConfigs.createDialogInfo(action));
		dialog.show();
		dialog.setOnclickEnsrue(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.run();
			}
		});
	}
	
	public static void showConfirmDialog(final Context context,String title,String content,String positive,String negative,
											 final ActionCallback callback)
	{
		int themeStyle = DialogConfigs.getDialogStyle();

		final CustomDialog dialog = new CustomDialog(context,themeStyle,new CustomDailogInfo(title,content,positive,negative));
		dialog.show();
		dialog.setOnclickEnsrue(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.run();
			}
		});
	}

}
