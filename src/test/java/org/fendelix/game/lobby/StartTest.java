/*
 * Checks StartActivity's two start paths and MainActivity's tab and back handling. On a first
 * launch, StartActivity starts WelcomeActivity; the guide's start button opens MainActivity and is
 * expected to clear LoginPrefs' first-launch flag. On a later launch, StartActivity registers with
 * the server, a cover named by the registration is downloaded into StoragePaths.pictureDir, and
 * MainActivity starts only after the looper is moved four seconds on. Tests that need the later
 * path set the flag to false themselves, and those that touch files mark external storage mounted
 * first.
 */
package org.fendelix.game.lobby;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.fendelix.game.lobby.fragment.HomePageFragment;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends StandInTest {

	@Test
	public void firstLaunchWalksTheGuideIntoMain() {
		// No flag is set here, so this run is expected to take the first-launch path and start the
		// guide at once.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<WelcomeActivity> guide = Robolectric.buildActivity(WelcomeActivity.class, next).setup();
		((ViewPager) guide.get().findViewById(R.id.welcome_viewpager)).setCurrentItem(2);
		shadowOf(getMainLooper()).idle();
		// As on a rotation: the last page comes back with its start button.
		WelcomeActivity welcome = guide.recreate().get();
		// The recreated activity has a new pager, so the page is selected and idled again on it
		// before the start button is looked for.
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
		pager.setCurrentItem(2);
		shadowOf(getMainLooper()).idle();
		// On the last page the welcome_viewgroup is expected to be GONE, not merely INVISIBLE.
		assertEquals(View.GONE, welcome.findViewById(R.id.welcome_viewgroup).getVisibility());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.welcome_start_button);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// The click must also persist the flag, not only start MainActivity.
		assertFalse(LoginPrefs.getInstance(welcome).isFirstLaunch());
	}

	@Test
	public void laterLaunchRegistersAndOpensMainAfterTheSplash() throws Exception {
		// The old cover is deleted so the wait below can only succeed on a new download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(StoragePaths.pictureDir + "3.png").delete();
		LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// CoverImageManager downloads the cover that the registration names.
		waitFor(() -> new File(StoragePaths.pictureDir + "3.png").length() > 0);
		// Registration values from the server land in two stores: the ad URL in LoginPrefs and the
		// user uid in the "login" shared preferences.
		assertEquals("2", LoginPrefs.getInstance(start).getAdUrl());
		assertEquals("u1000", start.getSharedPreferences("login", 0).getString("userUid", null));
		// Nothing has started yet: the splash holds MainActivity back until the looper is
		// advanced.
		assertEquals(null, shadowOf(start).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainSwitchesTabsAndLeavesOnASecondBack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Home is clicked last, so the end state has home selected; each click is idled so work it
		// posts has run before isSelected is read.
		int[] tabs = {R.id.btn_game_competition, R.id.btn_game_boutique, R.id.btn_game_mime, R.id.btn_game_home};
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			shadowOf(getMainLooper()).idle();
			assertTrue(main.findViewById(tab).isSelected());
		}
		List<Fragment> shown = new ArrayList<Fragment>();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				shown.add(fragment);
			}
		}
		// One visible fragment out of four added means that switching tabs hides earlier fragments
		// rather than removing them.
		assertEquals(1, shown.size());
		assertTrue(shown.get(0) instanceof HomePageFragment);
		assertEquals(4, main.getSupportFragmentManager().getFragments().size());

		// The first back press only arms the exit and leaves the activity open; a second within
		// the window finishes it and kills the process, which ShadowProcess records.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		Thread.sleep(2001); // past any earlier test's press
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(10);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void storedCoverOpensItsTarget() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginPrefs prefs = LoginPrefs.getInstance(RuntimeEnvironment.getApplication());
		prefs.setFirstLaunch(false);
		// These are the values a registration would store; the cover file is named after the ad
		// number, 3 giving 3.png, which makes StartActivity show start_up_check.
		prefs.setAdNumber("3");
		prefs.setAdUrl("2");
		prefs.setAdType("1");
		File cover = new File(StoragePaths.pictureDir + "3.png");
		cover.getParentFile().mkdirs();
		// A 4x4 PNG is enough for a non-empty, decodable cover file.
		try (FileOutputStream out = new FileOutputStream(cover)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		View button = controller.get().findViewById(R.id.start_up_check);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// Starts are read from the application's shadow; if none is queued, details is null and
		// assertNotNull fails.
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(details);
		// EntryRouter starts the main screen beneath the cover's target.
		while (details != null && !details.getComponent().getClassName().equals(GameDetailsAty.class.getName())) {
			// Intents before GameDetailsAty are consumed; if none matches, the loop ends with null
			// and getStringExtra below throws NullPointerException.
			details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// ApkId equals the stored ad URL "2", so for ad type "1" the URL is used as the game id.
		assertEquals("2", details.getStringExtra("ApkId"));
	}
}
