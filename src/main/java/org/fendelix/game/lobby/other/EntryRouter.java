/*
 * Opens a screen chosen by a type code and target value on top of MainActivity, when the network
 * is available. The constructor routes at once, and onClick can be called again with the same
 * fields.
 */
package org.fendelix.game.lobby.other;

import android.content.Context;
import android.content.Intent;

import org.fendelix.game.lobby.MainActivity;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.tools.NetworkUtils;
import org.fendelix.game.lobby.tools.WebViewUtil;

public class EntryRouter {
	private Context context;
	private String type;
	private String target;

	public EntryRouter(Context aContext, String aType, String aTarget) {
		context = aContext;
		type = aType;
		target = aTarget;
		onClick();
	}

	public void onClick() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Both activities start together, so MainActivity sits under the target screen in the
			// back stack.
			Intent[] intents = new Intent[2];
			Intent intent0 = new Intent(context, MainActivity.class);
			// NEW_TASK lets a non-Activity context start these activities.
			intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent intent1 = new Intent();
			// A non-numeric type throws NumberFormatException; "1" opens game details with target
			// as ApkId, "2" opens the web view at target URL.
			switch (Integer.valueOf(type)) {
				case 1:
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("ApkId", target);
					intent1.setClass(context, GameDetailsAty.class);
					break;
				case 2:
					//URL
					intent1.setClass(context, WebViewUtil.class);
					intent1.putExtra("Title", "乐玩中心");
					intent1.putExtra("Url", target);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
			}
			intents[0] = intent0;
			intents[1] = intent1;
			context.startActivities(intents);
		}
	}
}
