/*
 * Holds one process-wide list of activities so they can be closed together. Callers register and
 * unregister them, finishAllExcept finishes all but one class, and exitApp finishes every entry,
 * empties the list and kills the process.
 */
package org.fendelix.game.lobby.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的 Activity，用于统一关闭和退出应用
 */
public class ActivityCollector {

	private static ActivityCollector instance = new ActivityCollector();
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityCollector() {
	}

	public static ActivityCollector getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every collected activity that is not of the given class.
	 */
	public void finishAllExcept(Class<?> keep) {
		// Iterates over a copy because matches are removed inside the loop; classes are compared
		// exactly, so a subclass of keep is finished.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass() != keep) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	public void exitApp(Context context) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
