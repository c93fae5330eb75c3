/*
 * Robolectric tests of the game details screen, opened with an "ApkId" extra naming the game. Each
 * test opens the screen, uses waitFor to poll until the background fetch has filled its views,
 * then checks texts, visibilities, drawables and the intents it starts. The tests cover caching
 * the fetched details, showing no data after a failed fetch and then refreshing, collecting, the
 * brief page with its folding intro and screenshot pager, and the lazily loaded recommendations.
 */
package org.fendelix.game.lobby.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.StandInTest;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.DiskCache;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class GameDetailsTest extends StandInTest {

	/**
	 * setup() takes the activity through create, start and resume, so its fetch has begun when
	 * this returns.
	 */
	private static GameDetailsAty open(String apkId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsAty.class).putExtra("ApkId", apkId);
		return Robolectric.buildActivity(GameDetailsAty.class, intent).setup().get();
	}

	/**
	 * The id must name a TextView, or the cast throws.
	 */
	private static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsAreFetchedThenShownFromTheCache() throws Exception {
		// The fetch runs in the background, so the name is polled for before the other fields are
		// read.
		GameDetailsAty details = open("3");
		waitFor(() -> text(details, R.id.gamedetails_name).equals("三国战记"));
		assertEquals("13.5MB", text(details, R.id.gamedetails_size));
		assertEquals("4000次下载", text(details, R.id.gamedetails_count));
		assertEquals("三国战记", text(details, R.id.gamedetails_stickynav_toptitle));
		ImageView pay = (ImageView) details.findViewById(R.id.gamedetails_brief_pay);
		// getCreatedFromResId tells which drawable resource the image was built from, here the
		// not-trusted one.
		assertEquals(R.drawable.gamedetails_trusted_no, shadowOf(pay.getDrawable()).getCreatedFromResId());
		// A successful fetch stores the details on disk under the game's id.
		assertNotNull(DiskCache.of(new File(StoragePaths.cacheDir)).get("3"));

		// This name is read without waiting, so a second screen for the same id must fill it from
		// the disk cache written by the first.
		GameDetailsAty cached = open("3");
		assertEquals("三国战记", text(cached, R.id.gamedetails_name));

		// Sharing starts a chooser that wraps an ACTION_SEND intent; Robolectric records it
		// instead of launching it.
		cached.findViewById(R.id.gamedetails_share).performClick();
		Intent chooser = shadowOf(cached).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	/** The details' cache (ten bytes here) keeps values whole, and its size through replacements and removals. */
	@Test
	public void theCacheKeepsValuesWholeAndCountsItsSize() throws Exception {
		// A fresh temporary folder keeps this cache apart from the one the screens use.
		DiskCache cache = DiskCache.of(Files.createTempDirectory("cache").toFile(), 10, 100);
		// The scan of the folder at the start ends before the first put.
		Thread.sleep(200);
		assertNull(cache.get("missing"));
		cache.put("a", "1\n2");
		assertEquals("1\n2", cache.get("a"));
		// A size counted wrong makes a put evict in vain without end: the puts run apart.
		assertEquals("123456789", CompletableFuture.supplyAsync(() -> {
			cache.put("a", "1\n2");
			cache.remove("a");
			cache.put("b", "123456789");
			cache.put("c", "1");
			return cache.get("b");
		}).get(10, TimeUnit.SECONDS));
	}

	@Test
	public void failedFetchShowsNoDataAndRefreshFetchesAgain() throws Exception {
		// Port 1 on the loopback address has nothing listening, so the fetch fails; the finally
		// block restores the server's base even if the wait fails, so later fetches reach the
		// server again.
		System.setProperty("playhub.base", "http://127.0.0.1:1");
		GameDetailsAty details;
		View noData;
		try {
			details = open("4");
			noData = details.findViewById(R.id.gamedetails_no);
			waitFor(() -> noData.getVisibility() == View.VISIBLE);
		} finally {
			System.setProperty("playhub.base", server.base());
		}
		// After a failure the content is hidden while the no-data view shows; refresh then fetches
		// game "4" again from the restored base.
		assertEquals(View.GONE, details.findViewById(R.id.gamedetails_linear).getVisibility());
		details.findViewById(R.id.gamedetails_refresh).performClick();
		waitFor(() -> text(details, R.id.gamedetails_name).equals("消除乐园"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.gamedetails_linear).getVisibility());
		assertEquals(View.GONE, noData.getVisibility());
	}

	@Test
	public void collectSavesAndUncollectDeletes() throws Exception {
		// Collecting is saved outside the activity: each new screen for "5" reads it back, and the
		// box starts unchecked.
		GameDetailsAty details = open("5");
		waitFor(() -> text(details, R.id.gamedetails_name).length() > 0);
		CheckBox collect = (CheckBox) details.findViewById(R.id.gamedetails_collect);
		assertFalse(collect.isChecked());
		collect.performClick();
		// A new screen is checked, not the clicked box, to prove the state was stored.
		assertTrue(((CheckBox) open("5").findViewById(R.id.gamedetails_collect)).isChecked());
		collect.performClick();
		assertFalse(((CheckBox) open("5").findViewById(R.id.gamedetails_collect)).isChecked());
	}

	@Test
	public void briefFoldsItsIntroAndAScreenshotOpensThePager() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsAty.class).putExtra("ApkId", "1");
		// The controller is kept so that recreate() can rebuild the activity as a configuration
		// change does.
		ActivityController<GameDetailsAty> screen = Robolectric.buildActivity(GameDetailsAty.class, intent).setup();
		waitFor(() -> screen.get().findViewById(R.id.gamedetails_brief_recycler) != null);
		// As on a rotation: the brief comes back with its details.
		GameDetailsAty details = screen.recreate().get();
		waitFor(() -> details.findViewById(R.id.gamedetails_brief_recycler) != null);
		assertEquals("版本: 1.1.0", text(details, R.id.gamedetails_brief_version));
		assertEquals("作者: PlayHub工作室", text(details, R.id.gamedetails_brief_edit));
		TextView intro = (TextView) details.findViewById(R.id.gamedetails_brief_introduc);
		View fold = details.findViewById(R.id.gamedetails_brief_retract);
		// The intro starts folded to three lines; the fold control widens it to its full line
		// count and back.
		assertEquals(3, intro.getMaxLines());
		fold.performClick();
		assertTrue(intro.getLineCount() > 3);
		assertEquals(intro.getLineCount(), intro.getMaxLines());
		fold.performClick();
		assertEquals(3, intro.getMaxLines());

		RecyclerView shots = (RecyclerView) details.findViewById(R.id.gamedetails_brief_recycler);
		assertEquals(3, shots.getAdapter().getItemCount());
		// Screenshot 1 opens the figure screen, started from the application context, at page 1
		// with the second of its three dots focused.
		shots.getChildAt(1).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		BriefFigureAty figure = Robolectric.buildActivity(BriefFigureAty.class, next).setup().get();
		assertEquals(1, ((ViewPager) figure.findViewById(R.id.evalua_viewpager)).getCurrentItem());
		ViewGroup dots = (ViewGroup) figure.findViewById(R.id.evalua_viewgroup);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		ViewPager photos = (ViewPager) figure.findViewById(R.id.evalua_viewpager);
		// Jumping without smooth scrolling moves straight to page 2 and then to page 0.
		photos.setCurrentItem(2, false);
		photos.setCurrentItem(0, false);
		// Page 2 left the pager: pages 0 and 1 stay.
		assertEquals(2, photos.getChildCount());
	}

	/** index_list is HomeActions': any {"game_apk":[games]} answer does. */
	@Test
	public void recommendationsLoadWhenTheirPageShows() throws Exception {
		GameDetailsAty details = open("2");
		waitFor(() -> text(details, R.id.gamedetails_name).length() > 0);
		// The recommendation list is not built until its page is shown.
		assertNull(details.findViewById(R.id.gamedetails_recom_list));
		ViewGroup indicator = (ViewGroup) details.findViewById(R.id.gamedetails_stickynav_indicator);
		// The first tab is the selected one, so its text colour is the one a selected tab must
		// take.
		int pressed = ((TextView) indicator.getChildAt(0)).getCurrentTextColor();
		indicator.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) details.findViewById(R.id.gamedetails_stickynav_viewpager)).getCurrentItem());
		assertEquals(pressed, ((TextView) indicator.getChildAt(1)).getCurrentTextColor());
		waitFor(() -> {
			ListView list = (ListView) details.findViewById(R.id.gamedetails_recom_list);
			return list != null && list.getAdapter() != null;
		});
		ListView list = (ListView) details.findViewById(R.id.gamedetails_recom_list);
		assertTrue(list.getAdapter().getCount() > 0);
		// Row 0 is built straight from the adapter; its button opens another details screen
		// carrying a game id.
		list.getAdapter().getView(0, null, list).findViewById(R.id.recom_item_btn).performClick();
		Intent row = shadowOf(details).getNextStartedActivity();
		assertEquals(GameDetailsAty.class.getName(), row.getComponent().getClassName());
		assertNotNull(row.getStringExtra("ApkId"));
	}
}
