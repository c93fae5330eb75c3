/*
 * Exercises the home tab, a category list and the search screen under Robolectric, using the games
 * and links that server provides. Tests build an activity, wait with waitFor for its asynchronous
 * loads, click views, and read each started intent through next, which also checks the target
 * class. The first test starts offline to reach the refresh screen and recovers through the
 * refresh button. It then compares the threads from timers() before and after, to check that
 * destroying the screen stops the banner's auto-scroll. The other tests cover a low-density
 * layout, a category's rows and web game, and search with hot groups, a hit, an empty keyword and
 * no match.
 */
package org.fendelix.game.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.index.GameIficationAty;
import org.fendelix.game.lobby.index.SearchRecommendAty;
import org.fendelix.game.lobby.mine.DownloadManagAty;
import org.fendelix.game.lobby.tools.WebViewUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

public class HomeTest extends StandInTest {

	@Test
	public void homeTabShowsBannerCategoriesAndRecommendedGames() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the connection can be restored after the offline start.
		NetworkInfo online = manager.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(manager);
		network.setActiveNetworkInfo(null);
		// Threads that exist before the screen, so the banner's own thread can be found later by
		// difference.
		Set<Thread> before = timers();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.base_refresh_layout).getVisibility());
		network.setActiveNetworkInfo(online);
		main.findViewById(R.id.base_refresh_btn).performClick();
		waitFor(() -> main.findViewById(R.id.homepage_list) != null
				&& ((ListView) main.findViewById(R.id.homepage_list)).getChildCount() > 0);
		ListView list = (ListView) main.findViewById(R.id.homepage_list);

		// The data gives exactly four recommended games.
		assertEquals(4, list.getChildCount());
		assertEquals("疯狂赛车", text(list.getChildAt(0), R.id.homepage_item_name));
		assertEquals("极速漂移，挑战全国赛道。", text(list.getChildAt(0), R.id.homepage_item_introduc));
		ViewGroup categories = (ViewGroup) main.findViewById(R.id.home_naviga);
		// The fifth category button carries the name "竞技" and id "5", which the started intent
		// repeats.
		assertEquals("竞技", text(categories.getChildAt(4), R.id.function_name));
		categories.getChildAt(4).performClick();
		Intent category = next(main, GameIficationAty.class);
		assertEquals("竞技", category.getStringExtra("IficaName"));
		assertEquals("5", category.getStringExtra("IficaId"));

		ViewPager banner = (ViewPager) main.findViewById(R.id.homepage_banner);
		// A TreeSet makes the result independent of page order. Each entry joins the short class
		// name, ApkId and Url, with a missing extra printed as "null", so a details page for game
		// 2 reads ".index.GameDetailsAty 2null".
		Set<String> ads = new TreeSet<String>();
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			Intent ad = shadowOf(main).getNextStartedActivity();
			ads.add(ad.getComponent().getShortClassName() + " " + ad.getStringExtra("ApkId") + ad.getStringExtra("Url"));
		}
		assertEquals("[.index.GameDetailsAty 2null, .index.GameDetailsAty 4null, .tools.WebViewUtil null"
				+ server.base() + "/h5/game7]", ads.toString());
		ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.homepage_item_pic);
		// xUtils shows the picture it decoded from the stand-in's answer in place of its loading one.
		waitFor(() -> icon.getDrawable().getClass().getSimpleName().equals("ReusableBitmapDrawable"));

		View searchTop = main.findViewById(R.id.search_top);
		// A 14 px scroll starts the search box shrinking; the test waits until its width drops
		// below 260.
		main.findViewById(R.id.home_scrollview).scrollTo(0, 14);
		waitFor(() -> main.findViewById(R.id.home_search_editline).getWidth() < 260);
		// At 14 px the top search bar is still hidden, and at 200 px it shows.
		assertEquals(View.INVISIBLE, searchTop.getVisibility());
		main.findViewById(R.id.home_scrollview).scrollTo(0, 200);
		assertEquals(View.VISIBLE, searchTop.getVisibility());
		main.findViewById(R.id.search_editline).performClick();
		next(main, SearchRecommendAty.class);
		main.findViewById(R.id.home_search_editline).performClick();
		next(main, SearchRecommendAty.class);
		main.findViewById(R.id.homepage_more_hunction).performClick();
		next(main, DownloadManagAty.class);

		// Closing the screen ends the banner's auto-scroll.
		Set<Thread> autoScroll = timers();
		autoScroll.removeAll(before);
		// Exactly one new thread appeared while the screen was open, and it must die after
		// destroy().
		assertEquals(1, autoScroll.size());
		screen.destroy();
		waitFor(() -> !autoScroll.iterator().next().isAlive());
	}

	/** At 133 dpi the more button measures 40 px: the search box keeps its width as the page scrolls. */
	@Test
	@Config(qualifiers = "133dpi")
	public void homeScrollsOnALowDensityScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.homepage_list) != null
				&& ((ListView) main.findViewById(R.id.homepage_list)).getChildCount() > 0);
		View search = main.findViewById(R.id.home_search_editline);
		int width = search.getWidth();
		main.findViewById(R.id.home_scrollview).scrollTo(0, 14);
		// Runs any work the scroll posted before the width is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(width, search.getWidth());
	}

	@Test
	public void categoryListsItsGamesAndWebGames() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameIficationAty.class)
				.putExtra("IficaName", "动作").putExtra("IficaId", "1");
		GameIficationAty category = Robolectric.buildActivity(GameIficationAty.class, intent).setup().get();
		waitFor(() -> category.findViewById(R.id.ification_list) != null
				&& ((RecyclerView) category.findViewById(R.id.ification_list)).getChildCount() == 3);
		RecyclerView list = (RecyclerView) category.findViewById(R.id.ification_list);
		ViewGroup head = (ViewGroup) category.findViewById(R.id.cutom_top_head);
		// The title is the header's second child and shows the IficaName passed in.
		assertEquals("动作", ((TextView) head.getChildAt(1)).getText());

		assertEquals("星际远征", text(list.getChildAt(0), R.id.newgame_name));
		assertEquals("三国战记", text(list.getChildAt(1), R.id.newgame_name));
		// A game that is not downloaded shows the apk_download string.
		assertEquals(category.getString(R.string.apk_download), text(list.getChildAt(1), R.id.newgame_submit));
		list.getChildAt(1).findViewById(R.id.newgame_introduce).performClick();
		assertEquals("3", next(category, GameDetailsAty.class).getStringExtra("ApkId"));
		// The web game row uses the home list's item layout, so it is read through homepage_item
		// ids.
		assertEquals("网页跑酷", text(list.getChildAt(2), R.id.homepage_item_name));
		list.getChildAt(2).findViewById(R.id.homepage_item_state).performClick();
		assertEquals(server.base() + "/h5/game7", next(category, WebViewUtil.class).getStringExtra("Url"));
	}

	@Test
	public void searchShowsHotGroupsAndFindsGamesByName() throws Exception {
		SearchRecommendAty search = Robolectric.buildActivity(SearchRecommendAty.class).setup().get();
		ViewGroup hot = (ViewGroup) search.findViewById(R.id.search_hot);
		// Waits for the three hot groups; the first starts with the label "热搜".
		waitFor(() -> hot.getChildCount() == 3);
		ViewGroup first = (ViewGroup) hot.getChildAt(0);
		assertEquals("热搜", ((TextView) first.getChildAt(0)).getText());
		assertEquals("疯狂赛车", ((TextView) first.getChildAt(1)).getText());
		assertEquals(3, ((ViewGroup) hot.getChildAt(1)).getChildCount());
		assertEquals("新游", ((TextView) ((ViewGroup) hot.getChildAt(2)).getChildAt(0)).getText());
		first.getChildAt(1).performClick();
		assertEquals("2", next(search, GameDetailsAty.class).getStringExtra("ApkId"));

		// "战" matches one game, and showing the results hides the hot groups.
		ListView results = search(search, "战");
		waitFor(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1);
		assertEquals(View.GONE, hot.getVisibility());
		assertEquals("三国战记", text(results.getChildAt(0), R.id.boutique_name));
		// The first return press goes back from results to the hot groups; a second one finishes
		// the screen.
		search.findViewById(R.id.search_return).performClick();
		assertEquals(View.VISIBLE, hot.getVisibility());
		assertEquals(View.GONE, results.getVisibility());
		search.findViewById(R.id.search_return).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void searchWithoutKeywordAsksForOne() throws Exception {
		search(Robolectric.buildActivity(SearchRecommendAty.class).setup().get(), "");
		assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFindingNothingSaysSo() throws Exception {
		ListView results = search(Robolectric.buildActivity(SearchRecommendAty.class).setup().get(), "不存在");
		waitFor(() -> "没有搜索到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, results.getVisibility());
	}

	private static ListView search(SearchRecommendAty search, String key) {
		TextView edit = (TextView) search.findViewById(R.id.search_edit);
		// Gives the activity a focused view, as a user typing would.
		shadowOf(search).setCurrentFocus(edit);
		edit.setText(key);
		search.findViewById(R.id.search_recommen).performClick();
		return (ListView) search.findViewById(R.id.search_list);
	}

	private static Intent next(Activity from, Class<?> to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Compares the full class name and returns the intent so callers can read its extras.
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
