/*
 * Drives the app with no assertions: every screen is taken from the intent the previous one
 * started, not built by name. The launcher intent is resolved through the package manager to find
 * the first activity, then WelcomeActivity follows, then MainActivity. print walks the home tab's
 * fragment container.
 */
package org.fendelix.game.lobby;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start (README): launches the manifest's launcher activity through GameApplication
 * against the PlayHub API stand-in, walks the first-run guide into MainActivity and prints what
 * the home tab shows. Run on its own: mvn -B -q test -Dtest=LaunchApp
 */
public class LaunchApp extends StandInTest {

	@Test
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match; if the manifest had no launcher activity this would throw
		// IndexOutOfBoundsException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("Launcher: " + info.activityInfo.name);
		// The class is loaded from the resolved name and the intent gets that explicit component,
		// so the launcher activity runs with the same launcher intent.
		Activity start = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();

		Intent next = shadowOf(start).getNextStartedActivity();
		System.out.println("Then: " + next.getComponent().getShortClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
		// Idling after selecting page 2 lets the pager create and lay out that page before its
		// button is looked up.
		pager.setCurrentItem(2);
		shadowOf(getMainLooper()).idle();
		// The pager can hold several pages as children, so every start button that is visible is
		// clicked rather than guessing which child is current.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.welcome_start_button);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("Then: " + next.getComponent().getShortClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Fifty rounds give five seconds of looper time and one second of real sleep, so answers
		// from background threads can arrive and be posted before printing.
		for (int i = 0; i < 50; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		System.out.println("Home tab shows:");
		print(main.findViewById(R.id.fragment_container), "  ");
	}

	/**
	 * Depth-first; a view that is not VISIBLE hides its whole subtree, and the indent is passed
	 * down unchanged, so the output is flat.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
