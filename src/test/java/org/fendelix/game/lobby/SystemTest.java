/*
 * Tests screens opened from MainActivity's Mine tab, along with update prompting and crash
 * reporting, against the PlayHubServer, whose JSON data both feeds the app and records what it
 * sends. fromMine builds MainActivity, opens the Mine tab, clicks an entry and builds the activity
 * that was started. started checks that activity's class, confirm checks the latest dialog's text
 * and presses its sure button, and text reads a TextView. Results from background threads are
 * awaited with waitFor, which idles the main looper between polls. The server data is edited in
 * place by some tests and lives for the whole class, so changes are restored.
 */
package org.fendelix.game.lobby;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.fendelix.game.download.DownloadDbHelper;
import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.lobby.bean.GameDetailsData;
import org.fendelix.game.lobby.index.AboutFendelixAty;
import org.fendelix.game.lobby.index.FeedBackAty;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.mine.AboutUsAty;
import org.fendelix.game.lobby.mine.GameCollectionAty;
import org.fendelix.game.lobby.mine.PhoneSetupAty;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.ApkInstaller;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.fendelix.game.lobby.tools.PersonCenterPrefs;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;

public class SystemTest extends StandInTest {

	@Test
	public void collectionListsRemovesAndOpensDetails() throws Exception {
		// Every game in the server data, passed through server.linked, is saved to the download
		// database so the collection screen has rows; the expected count comes from the raw games
		// array.
		DbManager db = DownloadManager.getInstance().getFileDb();
		for (JsonElement game : server.linked(server.data.get("games")).getAsJsonArray()) {
			DownloadDbHelper.saveDownloadInfo(new Gson().fromJson(game, GameDetailsData.class), db);
		}
		int collected = server.data.getAsJsonArray("games").size();
		Activity screen = fromMine(R.id.personal_collection, GameCollectionAty.class);
		ListView list = (ListView) screen.findViewById(R.id.collection_list);
		// A layout pass is needed because getChildAt returns only child views that have been laid
		// out; 2000 pixels of height makes room for all the rows.
		list.layout(0, 0, 480, 2000);
		assertEquals(collected, list.getCount());
		assertEquals("星际远征", text(list.getChildAt(0).findViewById(R.id.collect_title)));
		list.getChildAt(0).findViewById(R.id.collect_cancel).performClick();
		confirm("确定要取消收藏？");
		// Cancelling removes the game both from the database and from the list's adapter.
		assertEquals(collected - 1, db.selector(GameDetailsData.class).count());
		assertEquals(collected - 1, list.getCount());
		// After the removal, the first row holds the second game, whose ApkId is "2".
		list.getChildAt(0).findViewById(R.id.collect_linear).performClick();
		assertEquals("2", started(screen, GameDetailsAty.class).getStringExtra("ApkId"));
		db.delete(GameDetailsData.class); // DownloadManager's DB outlives the test
	}

	@Test
	public void feedbackFiltersCountsAndSubmits() throws Exception {
		Activity screen = fromMine(R.id.personal_feed_back, FeedBackAty.class);
		TextView text = (TextView) screen.findViewById(R.id.feedback_text);
		// The filter drops '#' and the surrogate pair, which leaves 12 characters, so the counter
		// shows 200 − 12 = 188; appending "ok" brings it to 186.
		text.setText("Good game #1 \uD83D\uDE00");
		assertEquals("Good game 1 ", text.getText().toString());
		assertEquals("188", text(screen.findViewById(R.id.feedback_num)));
		text.append("ok");
		assertEquals("186", text(screen.findViewById(R.id.feedback_num)));
		// A long paste is cut to the 200 at once; a filtered character typed at 200 is dropped.
		String pasted = new String(new char[20000]).replace('\0', 'a');
		screen.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, pasted));
		((EditText) text).setSelection(text.length());
		// With 14 characters already there, the paste keeps 186 of the 20000, reaching 200; the
		// '!' appended at the limit is dropped, so the counter reads 0.
		text.onTextContextMenuItem(android.R.id.paste);
		text.append("!");
		assertEquals("0", text(screen.findViewById(R.id.feedback_num)));
		((TextView) screen.findViewById(R.id.feedback_email)).setText("player@example.com");
		screen.findViewById(R.id.feedback_submit).performClick();
		// The screen finishes only after the server answers; by then its feedback array holds the
		// text and the email.
		waitFor(screen::isFinishing);
		assertTrue(ShadowToast.showedToast("提交成功"));
		JsonObject kept = server.data.getAsJsonArray("feedback").get(0).getAsJsonObject();
		// The kept text is the 14 typed characters followed by the first 186 pasted ones.
		assertEquals("Good game 1 ok" + pasted.substring(0, 186), kept.get("text").getAsString());
		assertEquals("player@example.com", kept.get("email").getAsString());
	}

	@Test
	public void feedbackWithBadEmailStays() throws Exception {
		Activity screen = fromMine(R.id.personal_feed_back, FeedBackAty.class);
		((TextView) screen.findViewById(R.id.feedback_text)).setText("很好玩");
		((TextView) screen.findViewById(R.id.feedback_email)).setText("player.example.com");
		screen.findViewById(R.id.feedback_submit).performClick();
		// The toast appears at once on the click and the screen stays open.
		assertTrue(ShadowToast.showedToast("请输入正确的邮箱"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void phoneSetupSavesAndClearsTheCache() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// clearCache is expected to remove cacheDir itself, as the last assertion checks;
		// afterwards a single 2048-byte image is written so the size label has a known value.
		ApkInstaller.clearCache(StoragePaths.cacheDir);
		new File(StoragePaths.bitmapCacheDir).mkdirs();
		Files.write(Paths.get(StoragePaths.bitmapCacheDir, "a.png"), new byte[2048]);
		Activity screen = fromMine(R.id.personal_setup, PhoneSetupAty.class);
		PersonCenterPrefs prefs = PersonCenterPrefs.getInstance(screen);
		// A single click on each row is expected to leave its PersonCenterPrefs flag false.
		screen.findViewById(R.id.setup_laybox_download).performClick();
		assertFalse(prefs.isInstall());
		screen.findViewById(R.id.setup_laybox_scazb).performClick();
		assertFalse(prefs.isDeleteApk());
		View count = screen.findViewById(R.id.setup_download_num);
		// The count starts at 2. Two subtracts stop at 1 and three pluses stop at 3, so the value
		// is held within 1 to 3, and that value is also saved.
		assertEquals("2", text(count));
		click(screen, R.id.setup_download_subtract, 2);
		assertEquals("1", text(count));
		click(screen, R.id.setup_download_plus, 3);
		assertEquals("3", text(count));
		assertEquals(3, prefs.getDeleteApkNum());
		assertEquals(StoragePaths.downloadDir, text(screen.findViewById(R.id.setup_download_path)));
		View cache = screen.findViewById(R.id.setup_buffer_pic);
		// 2048 bytes / 1024 = 2.00 KB, shown with two decimals.
		assertEquals("清理图片(2.00KB)", text(cache));
		screen.findViewById(R.id.setup_linear_clear).performClick();
		confirm("确定要清除全部缓存图片？");
		assertEquals("清理图片", text(cache));
		assertFalse(new File(StoragePaths.cacheDir).exists());
	}

	@Test
	public void aboutShowsVersionAndDownloadsTheUpdate() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = fromMine(R.id.personal_about_us, AboutUsAty.class);
		assertEquals("当前版本 1.0", text(screen.findViewById(R.id.aboutus_current_version)));
		screen.findViewById(R.id.aboutus_fendelix).performClick();
		// AboutFendelixAty is only built, which checks that it can start from the intent.
		Robolectric.buildActivity(AboutFendelixAty.class, started(screen, AboutFendelixAty.class)).setup();
		File apk = new File(StoragePaths.getUpdateApkPath());
		PackageManager packages = screen.getPackageManager();
		// The stand-in's APK is this app's at the data's version, unsigned: it is downloaded, then refused.
		PackageInfo update = update(screen, apk);
		// The archive parses as this package at version code 2, the version in the server data;
		// the wait below sees the file deleted and no installer intent started.
		assertEquals(screen.getPackageName() + " 2", update.packageName + " " + update.versionCode);
		waitFor(() -> !apk.exists());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The host's part, which Robolectric leaves out: it reads the signatures of the app and of the
		// archive, the same for a real update.
		Signature[] own = {new Signature("0a0b0c")};
		// The installed package and the parsed archive get the same signature array, so the second
		// download passes the app's check and ends with an installer intent.
		shadowOf(packages).getInternalMutablePackageInfo(screen.getPackageName()).signatures = own;
		update = update(screen, apk);
		update.signatures = own;
		shadowOf(packages).setPackageArchiveInfo(apk.getPath(), update);
		Intent[] installer = {null};
		waitFor(() -> (installer[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals("file://" + apk.getPath(), installer[0].getDataString());
	}

	/** Asks for the update and downloads it; the archive as the host parses it, before the app checks it. */
	private static PackageInfo update(Activity screen, File apk) throws Exception {
		// The previous latest dialog is kept so that the wait detects the new update dialog, even
		// on a second call within one test.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.aboutus_update_linear).performClick();
		// While the check runs, the update row is expected to animate aboutus_update.
		assertNotNull(screen.findViewById(R.id.aboutus_update).getAnimation());
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		// The dialog's content is the release notes from the server data.
		confirm("修复已知问题\n新增游戏收藏");
		// This loop polls real time for up to 10 s without idling the looper; if no file appears,
		// getPackageArchiveInfo is still called on the path.
		long end = System.currentTimeMillis() + 10000;
		while (!apk.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return screen.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
	}

	@Test
	public void currentVersionToastsLatest() throws Exception {
		JsonObject version = server.data.getAsJsonObject("version");
		// Version code 1 is taken as not newer than the app, so the app answers with a toast and
		// shows no dialog; finally puts 2 back for the rest of the class.
		version.addProperty("v_versioncode", 1);
		try {
			Activity screen = fromMine(R.id.personal_about_us, AboutUsAty.class);
			screen.findViewById(R.id.aboutus_update_linear).performClick();
			waitFor(() -> ShadowToast.showedToast("已是最新版本"));
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			version.addProperty("v_versioncode", 2);
		}
	}

	@Test
	public void mineTabOffersTheUpdateTheStartFlagged() throws Exception {
		LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// StartActivity's registration sets the update flag. After the four-second splash,
		// MainActivity is built from the intent it started and is expected to show the download
		// dialog.
		waitFor(LoginPrefs.getInstance(start)::isUpdate);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		Robolectric.buildActivity(MainActivity.class, started(start, MainActivity.class)).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("下 载", text(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_sure)));
	}

	@Test
	public void crashWritesTheDayLogAndSendsTheReport() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The uncaught exception on this plain thread is expected to reach the app's crash
		// handling, which both posts a report to the server and appends to the day's log.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		waitFor(() -> server.data.getAsJsonArray("crash_reports").size() > 0);
		crash.join();
		assertTrue(server.data.getAsJsonArray("crash_reports").get(0).getAsString().contains("boom"));
		// LocalDate.toString gives ISO form, yyyy-MM-dd, so the log is named after today's date
		// plus .txt.
		File log = new File(StoragePaths.logDir + LocalDate.now() + ".txt");
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("boom"));
	}

	/** Opens a screen from its entry on MainActivity's Mine tab. */
	private static Activity fromMine(int entry, Class<? extends Activity> type) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_game_mime).performClick();
		main.findViewById(entry).performClick();
		// The entry click starts the target screen; started checks its class before it is built.
		return Robolectric.buildActivity(type, started(main, type)).setup().get();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static Intent started(Activity screen, Class<?> type) {
		// If nothing was started, intent is null and getComponent throws NullPointerException
		// before the assertion runs.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void click(Activity screen, int id, int times) {
		for (int i = 0; i < times; i++) {
			screen.findViewById(id).performClick();
		}
	}

	private static void confirm(String content) {
		// Only the most recent dialog is checked, and its content must match exactly, newlines
		// included.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(content, text(dialog.findViewById(R.id.custom_dialog_content)));
		dialog.findViewById(R.id.custom_dialog_sure).performClick();
	}
}
