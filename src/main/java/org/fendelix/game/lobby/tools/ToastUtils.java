/*
 * Shows short toasts, and the debug variant appears only while the public toastEnabled flag is
 * set.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;
import android.widget.Toast;

/**
 *  封装 Toast
 */
public class ToastUtils {
	/**
	 * False by default, so showDebugToast does nothing until some code sets this to true.
	 */
	public static boolean toastEnabled = false;
	public static void showDebugToast(final Context activityContext, final CharSequence message) {
		if(toastEnabled){
			Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
		}
	}
	public static void showToast(final Context activityContext, final CharSequence message) {
		Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
	}
	
}
