/*
 * Maps preset dialog action codes to their text and to what confirming does. Also holds the dialog
 * theme that CommonDialogs applies.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;
import android.content.Intent;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.CustomDailogInfo;
import org.fendelix.game.lobby.mine.PrepaidPaymentAty;

public class DialogConfigs {
	
	/**
	 * This static is package-visible, so any class in this package can change the theme for every
	 * later dialog.
	 */
	static int dialogStyle = R.style.custon_dialog;
	
	/**
	 * Any action other than 0 to 3 returns null, and showPresetDialog hands that null straight to
	 * CustomDialog.
	 */
	public static CustomDailogInfo createDialogInfo(int action){
		CustomDailogInfo cdi=null;
		switch(action){
		case 0:
			cdi= new CustomDailogInfo(
					"温馨提示",
					"你的金币余额不足，请及时充值",
					"充 值",
					"取 消");
			break;
		case 1:
			cdi= new CustomDailogInfo(
					"温馨提示",
					"确定要清除全部缓存图片？",
					"确 定",
					"取 消");
			break;
		case 2:
			cdi= new CustomDailogInfo(
					"温馨提示",
					"确定要取消收藏？",
					"确 定",
					"取 消");
			break;
		case 3:
			cdi= new CustomDailogInfo(
					"温馨提示",
					"是否提交个人头像",
					"提 交",
					"取 消");
			break;
		}
		return cdi;
	}
	
	public static void handleDialogAction(Context context,int action){
		// Only action 0 has a follow-up here, which opens PrepaidPaymentAty. Codes 1 to 3 do
		// nothing, so callers that need an effect use the callback overload.
		switch(action){
		case 0:
			context.startActivity(new Intent(context, PrepaidPaymentAty.class));
			break;
		}
	}
	
	public static int getDialogStyle(){
		return dialogStyle;
	}

}
