/*
 * Drives the lobby's download flow end to end under Robolectric. Each test opens a category list,
 * the game details screen or the download manager. Most then press a row's button and wait, with
 * waitFor, until the button shows an expected label while a background download runs against the
 * games in server.data. Helpers parse a game from that data by id, rewrite its link, look up its
 * record in the task table (getMainDb) or the history table (getTempDb), and find a manager row's
 * button by package name. DownloadManager is a single shared instance, so forgetTasks empties its
 * task map after every test. The one test that swaps the instance out puts it back in a finally
 * block.
 */
package org.fendelix.game.lobby;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.download.NewGameViewHolder;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.index.GameIficationAty;
import org.fendelix.game.lobby.mine.DownloadManagAty;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.PersonCenterPrefs;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xutils.DbManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DownloadTest extends StandInTest {

	/**
	 * The Robolectric application, used for package manager lookups and for reading the activities
	 * the app starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The app's one DownloadManager outlives a test: leave none of its tasks to the next lists. */
	@After
	public void forgetTasks() {
		DownloadManager.getInstance().getTaskMap().clear();
	}

	@Test
	public void downloadMovesTheApkToHistoryAndStartsTheInstaller() throws Exception {
		// The assertions treat game 2 as the game shown in the first row of category "5".
		DownloadInfo game = game(2);
		NewGameViewHolder row = row("5", 0);
		row.submitButton.performClick();
		// Checked at once, before any waiting: the click alone turns the button to "等待".
		assertEquals("等待", text(row));
		waitFor(() -> text(row).equals("完成"));
		assertEquals(100, row.progressBar.getProgress());
		File apk = new File(StoragePaths.getApkPath(game.getApk_packet()));
		// The file is a real APK: parsing its archive info yields the game's package name.
		assertEquals(game.getApk_packet(), app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
		// Once finished, the record leaves the task table and shows up in the history table.
		assertNull(record(tasks(), game));
		assertNotNull(record(DownloadManager.getInstance().getTempDb(), game));
		// No button is pressed after the download, so this installer intent comes from the
		// download's completion.
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("file://" + apk.getPath(), installer.getDataString());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void stopPausesAndResumeFinishesTheDownload() throws Exception {
		DownloadInfo game = game(6);
		// Until stop is pressed the download waits on a server that answers nothing.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// Port 0 lets the system pick a free port, and the backlog of 1 is enough for the one
			// connection the download opens.
			link(game, "http://127.0.0.1:" + silent.getLocalPort() + "/");
			NewGameViewHolder row = row("2", 0);
			// "暂停" shows while the download hangs on the silent socket.
			download(row, "暂停");
			row.submitButton.performClick();
			assertEquals("继续", text(row));
			// The stored task's apk_state is written in the background, so the test polls until it
			// reaches 4.
			waitFor(() -> record(tasks(), game).getApk_state() == 4);
		}
		// The game object was parsed before link() changed the data, so it still holds the
		// original link; the socket is already closed here.
		link(game, game.getApk_downloadlink());
		// A fresh list shows "继续" for the stopped task, so this label comes from the stored task
		// and not from the first screen's state.
		NewGameViewHolder row = row("2", 0);
		assertEquals("继续", text(row));
		download(row, "完成");
		assertNull(record(tasks(), game));
	}

	@Test
	public void failedDownloadShowsRetry() throws Exception {
		// A relative path that the server is expected to fail on, so the download ends in error.
		link(game(1), "/apk/removed.apk");
		NewGameViewHolder row = row("1", 0);
		download(row, "重试");
		// The state text carries the same retry label as the button.
		assertEquals("重试", row.stateText.getText().toString());
	}

	@Test
	public void installedGameOpensFromTheManagersHistory() throws Exception {
		// Turned off so that, as the last check assumes, the next started activity is the game's
		// launch and not an installer.
		PersonCenterPrefs.getInstance(app).setInstall(false);
		DownloadInfo game = game(4);
		download(row("4", 0), "完成");
		DownloadManagAty manager = Robolectric.buildActivity(DownloadManagAty.class).setup().get();
		ListView history = manager.findViewById(R.id.download_install_list);
		// History rows are matched by package name; right after the download the row reads "完成".
		assertEquals("完成", button(history, game).getText().toString());

		ComponentName main = new ComponentName(game.getApk_packet(), "Main");
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		// Registering an activity is what makes the package manager report the game as present.
		packages.addActivityIfNotPresent(main);
		// The system hands the broadcast to the receivers the manifest declares for it.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.getApk_packet()));
		// Each receiver that the manifest declares for ACTION_PACKAGE_ADDED is built by reflection
		// and called directly with the broadcast.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
		}
		// Runs the UI work the receivers posted before the row's label is read.
		shadowOf(getMainLooper()).idle();
		assertEquals("打开", button(history, game).getText().toString());
		// After the install is reported, the downloaded APK is no longer on disk.
		assertFalse(new File(StoragePaths.getApkPath(game.getApk_packet())).exists());
		// A game with no launcher activity does not open: its row offers the download again.
		button(history, game).performClick();
		// With no launcher activity yet, the click turns the row back to "下载".
		assertEquals("下载", button(history, game).getText().toString());
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Adding a MAIN/LAUNCHER filter makes the registered activity launchable, so the next
		// click starts exactly that component.
		packages.addIntentFilterForActivity(main, launcher);
		button(history, game).performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void managerDeletesTasksAndClearsHistory() throws Exception {
		// Game 5 is taken to be the second row of category "4".
		DownloadInfo done = game(5);
		download(row("4", 1), "完成");
		DownloadInfo failed = game(3);
		link(failed, "/apk/removed.apk");
		download(row("1", 1), "重试");
		// The part a download wrote before it stopped.
		File partial = new File(StoragePaths.getDownloadTmpPath(failed.getApk_packet()));
		// An empty file at the game's tmp path, so the test can check that deleting the task also
		// removes it.
		partial.createNewFile();

		DownloadManagAty manager = Robolectric.buildActivity(DownloadManagAty.class).setup().get();
		ListView tasks = manager.findViewById(R.id.download_list);
		// Each pass deletes the first task and confirms, until the task list is empty.
		while (tasks.getAdapter().getCount() > 0) {
			tasks.performItemClick(null, 0, 0);
			confirm();
		}
		assertFalse(partial.exists());
		// The task counter in the header drops to zero.
		assertEquals("下载任务(0)", ((TextView) manager.findViewById(R.id.download_history)).getText().toString());
		// No task table at all, as after the download DB was dropped: the history still shows.
		tasks().dropTable(DownloadInfo.class);
		manager = Robolectric.buildActivity(DownloadManagAty.class).setup().get();
		// The finished game is still in history, so the empty-state view stays hidden.
		assertEquals(View.GONE, manager.findViewById(R.id.download_nodata).getVisibility());
		// With the checkbox ticked by confirm, clearing history also deletes the finished APK.
		manager.findViewById(R.id.download_empty).performClick();
		confirm();
		assertFalse(new File(StoragePaths.getApkPath(done.getApk_packet())).exists());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.download_nodata).getVisibility());
	}

	@Test
	public void managerRemovesEachOfTwoFinishedDownloads() throws Exception {
		// One download at a time, two paused before a restart; both end before the list redraws.
		PersonCenterPrefs.getInstance(app).setDeleteApkNum(1);
		DownloadInfo first = game(4), second = game(5);
		for (DownloadInfo task : new DownloadInfo[] {first, second}) {
			// These tasks go straight into the table, so their relative links are made absolute
			// with server.base().
			task.setApk_downloadlink(server.base() + task.getApk_downloadlink());
			// State 4 is what a stopped task holds, as the pause test observes.
			task.setApk_state(4);
			tasks().saveBindingId(task);
		}
		DownloadManagAty manager = Robolectric.buildActivity(DownloadManagAty.class).setup().get();
		ListView tasks = manager.findViewById(R.id.download_list);
		// Both resume buttons are pressed back to back; with the limit of 1, the second task has
		// to wait for the first.
		button(tasks, first).performClick();
		button(tasks, second).performClick();
		// Polls every 20 ms, failing after 10 s, until getTempPath files exist for both packages.
		long end = System.currentTimeMillis() + 10000;
		while (!new File(StoragePaths.getTempPath(first.getApk_packet())).exists()
				|| !new File(StoragePaths.getTempPath(second.getApk_packet())).exists()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// Extra time for both completions to post to the main thread, which idle() then runs
		// before the list is counted.
		Thread.sleep(500);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, tasks.getAdapter().getCount());
	}

	@Test
	public void detailsInstallADownloadFromBeforeARestart() throws Exception {
		PersonCenterPrefs.getInstance(app).setInstall(false);
		DownloadInfo game = game(2);
		download(row("5", 0), "完成");
		// A new start: the task map is empty, the state comes from the file on disk.
		Field instance = DownloadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Kept so the finally block can restore it; otherwise later tests and forgetTasks would
		// see the manager built here.
		Object before = instance.get(null);
		instance.set(null, null);
		try {
			Intent intent = new Intent(app, GameDetailsAty.class).putExtra("ApkId", "2");
			GameDetailsAty details = Robolectric.buildActivity(GameDetailsAty.class, intent).setup().get();
			TextView button = details.findViewById(R.id.gamedetails_downloads);
			// With the task map empty, "完成" can only come from the APK file left on disk.
			waitFor(() -> button.getText().toString().equals("完成"));
			button.performClick();
			assertEquals("file://" + StoragePaths.getApkPath(game.getApk_packet()), shadowOf(app).getNextStartedActivity().getDataString());
		} finally {
			instance.set(null, before);
		}
	}

	@Test
	public void aDeletedApkIsDownloadedAgain() throws Exception {
		PersonCenterPrefs.getInstance(app).setInstall(false);
		// The path is taken before the download so it can be checked after the file is deleted.
		File apk = new File(StoragePaths.getApkPath(game(5).getApk_packet()));
		NewGameViewHolder row = row("4", 1);
		download(row, "完成");
		// With the APK gone, pressing "完成" sets the button back to "下载", and pressing that
		// downloads the game again.
		apk.delete();
		download(row, "下载");
		download(row, "完成");
		assertTrue(apk.exists());
	}

	@Test
	public void anInstalledGamesRowOffersToOpenIt() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = game(4).getApk_packet();
		// A PackageInfo with just the package name is enough for the row to offer "打开" without any
		// download.
		shadowOf(app.getPackageManager()).installPackage(installed);
		assertEquals("打开", text(row("4", 0)));
	}

	/** The game with the id in the stand-in's data. */
	private static DownloadInfo game(int id) {
		// Ids are 1-based into the "games" array, so game(1) reads element 0. Each call parses a
		// new object, so later link() changes don't reach it.
		return new Gson().fromJson(server.data.getAsJsonArray("games").get(id - 1), DownloadInfo.class);
	}

	/** Sets the game's download link in the stand-in's data. */
	private static void link(DownloadInfo game, String link) {
		// Changes the shared data in place, so every later request for this game's data sees the
		// new link.
		server.data.getAsJsonArray("games").get(game.getApk_id() - 1).getAsJsonObject().addProperty("apk_downloadlink", link);
	}

	/** Opens a category's list as the home tab's category buttons do; the row at the position. */
	private NewGameViewHolder row(String category, int position) throws Exception {
		Intent intent = new Intent(app, GameIficationAty.class).putExtra("IficaName", "").putExtra("IficaId", category);
		GameIficationAty list = Robolectric.buildActivity(GameIficationAty.class, intent).setup().get();
		// Waits until the list has laid out a child past the position, because
		// findViewHolderForAdapterPosition returns null for a position that isn't bound.
		waitFor(() -> list.findViewById(R.id.ification_list) != null
				&& ((RecyclerView) list.findViewById(R.id.ification_list)).getChildCount() > position);
		return (NewGameViewHolder) ((RecyclerView) list.findViewById(R.id.ification_list)).findViewHolderForAdapterPosition(position);
	}

	/** Presses the row's button and waits for it to show the label. */
	private static void download(NewGameViewHolder row, String label) throws Exception {
		row.submitButton.performClick();
		// Waits until the label appears, because the state changes on background callbacks.
		waitFor(() -> text(row).equals(label));
	}

	private static DbManager tasks() {
		return DownloadManager.getInstance().getMainDb();
	}

	private static String text(NewGameViewHolder row) {
		return row.submitButton.getText().toString();
	}

	private static DownloadInfo record(DbManager db, DownloadInfo game) throws Exception {
		// findFirst returns null when no row matches, and the tests use that to check that a
		// record has gone.
		return db.selector(DownloadInfo.class).where("apk_id", "=", game.getApk_id()).findFirst();
	}

	private static TextView button(ListView list, DownloadInfo game) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Adapter items are package-name strings, and child index i is taken as position i,
			// which holds while the list is not scrolled. Returns null when no visible row
			// matches.
			if (game.getApk_packet().equals(list.getItemAtPosition(i))) {
				return list.getChildAt(i).findViewById(R.id.newgame_submit);
			}
		}
		return null;
	}

	/** Ticks the dialog's checkbox (files too) and confirms. */
	private static void confirm() {
		// Acts on the latest dialog, then idles the main looper so the work behind the confirm
		// button finishes before the caller checks.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.custom_dialog_checkbox)).setChecked(true);
		dialog.findViewById(R.id.custom_dialog_sure).performClick();
		shadowOf(getMainLooper()).idle();
	}
}
