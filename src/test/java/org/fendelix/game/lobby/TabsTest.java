/*
 * Tests MainActivity's competition and boutique tabs. tab builds a new MainActivity, clicks a tab
 * button and waits until that tab's fragment has a view; it stores the controller and activity in
 * fields that fragment and click read, so each test calls tab first. click presses a view and
 * returns the intent the activity started next, or null. rows finds a boutique page's RecyclerView
 * once it has an adapter, and page fetches a link's body from the server.
 */
package org.fendelix.game.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.fendelix.game.lobby.broadcast.AppOperateBroadcast;
import org.fendelix.game.lobby.custom.CustomDialog;
import org.fendelix.game.lobby.custom.ViewPagerLayout;
import org.fendelix.game.lobby.fragment.BoutiqueFragmen;
import org.fendelix.game.lobby.fragment.CompetitionFragment;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.index.SearchRecommendAty;
import org.fendelix.game.lobby.mine.DownloadManagAty;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.fendelix.game.lobby.tools.WebViewUtil;
import org.fendelix.game.standin.PlayHubServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/** MainActivity's competition and boutique tabs. */
public class TabsTest extends StandInTest {

	private ActivityController<MainActivity> screen;
	private MainActivity main;

	private View tab(int button, Class<?> type) throws Exception {
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		main.findViewById(button).performClick();
		// The fragment and its view can appear only after idling, so waitFor keeps idling the main
		// looper until both exist.
		waitFor(() -> fragment(type) != null && fragment(type).getView() != null);
		return fragment(type).getView();
	}

	private Fragment fragment(Class<?> type) {
		// Only fragments added to the activity's own manager are searched, and the first instance
		// of the type wins; with none it returns null.
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(tab)) {
				return tab;
			}
		}
		return null;
	}

	private Intent click(View root, int id) {
		root.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent it returns, so each start is seen once; null
		// means the click started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void competitionShowsRacesAndOpensItsPages() throws Exception {
		// Timer threads already running are recorded so that only the ones this screen creates are
		// counted later.
		Set<Thread> before = timers();
		View tab = tab(R.id.btn_game_competition, CompetitionFragment.class);
		// The list is made only once the data arrives, so both its presence and a count of 2 are
		// awaited.
		waitFor(() -> tab.findViewById(R.id.competi_list) != null
				&& ((ListView) tab.findViewById(R.id.competi_list)).getCount() == 2);
		View race = ((ListView) tab.findViewById(R.id.competi_list)).getChildAt(1);
		assertEquals("月度积分赛，前十名赢取道具。", ((TextView) race.findViewById(R.id.competi_brief_introduc)).getText());
		assertEquals(3, ((ViewGroup) tab.findViewById(R.id.competi_viewgroup)).getChildCount());

		Intent glory = click(tab, R.id.competi_glory);
		WebViewUtil page = Robolectric.buildActivity(WebViewUtil.class, glory).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_webview1);
		assertEquals(ApiUrls.getTopListUrl(), shadowOf(web).getLastLoadedUrl());
		// Saving a token counts as logged in, which turns participate from the login dialog tested
		// below into a link to the join URL.
		LoginPrefs.getInstance(main).saveToken("13800000001");
		assertEquals(ApiUrls.getPerJoinUrl(main), click(tab, R.id.competi_participate).getStringExtra("Url"));
		String play = click(race, R.id.competi_itme_pic).getStringExtra("Url");
		// The play link carries the race id and the raw token; page then loads it from the server
		// to check the HTML names the player and an empty score.
		assertEquals(server.base() + "/race/play/?race=2&key=" + LoginPrefs.getInstance(main).getRawToken(), play);
		assertTrue(page(play).contains("<h1>棋牌大厅月赛</h1><p>玩家一 13800000001</p><p>成绩 暂无"));
		ViewPager banner = (ViewPager) tab.findViewById(R.id.competi_banner);
		((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
		assertTrue(page(shadowOf(main).getNextStartedActivity().getStringExtra("Url")).contains("每周一场，赛道最快者得金币。"));
		assertEquals(SearchRecommendAty.class.getName(), click(tab, R.id.search_editline).getComponent().getClassName());
		assertEquals(DownloadManagAty.class.getName(), click(tab, R.id.search_more).getComponent().getClassName());

		// Closing the screen ends the auto-scroll of both banners, home's and this one.
		Set<Thread> banners = timers();
		banners.removeAll(before);
		// Two new timer threads are expected, one per banner.
		assertEquals(2, banners.size());
		// Destroying the controller should cancel both timers; the wait fails if any of these
		// threads is still alive after 10 s.
		screen.destroy();
		waitFor(() -> banners.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void participationLoggedOutAsksToLogIn() throws Exception {
		View tab = tab(R.id.btn_game_competition, CompetitionFragment.class);
		waitFor(() -> tab.findViewById(R.id.competi_participate) != null);
		// No token is saved in this test, so the click starts nothing and a CustomDialog is left
		// showing.
		assertNull(click(tab, R.id.competi_participate));
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void boutiqueListsThreeOrderingsOfTheGames() throws Exception {
		tab(R.id.btn_game_boutique, BoutiqueFragmen.class);
		// rows is null until the page fragment, its view and its adapter all exist, so both of the
		// first two pages are awaited.
		waitFor(() -> rows(0) != null && rows(1) != null);
		assertEquals(6, rows(0).getAdapter().getItemCount());
		View row = rows(0).getChildAt(0);
		assertEquals("足球经理", text(row, R.id.newgame_name));
		assertEquals("打造你的冠军球队。", text(row, R.id.newgame_content));
		assertEquals("16.5MB", text(row, R.id.newgame_size));
		assertEquals(main.getString(R.string.apk_download), text(row, R.id.newgame_submit));
		assertEquals("棋牌大厅", text(rows(1).getChildAt(0), R.id.newgame_name));

		// The tab strip is reached by position: the first child of pages, its first child, then
		// that child's fifth child, which is checked to be the ranking label.
		ViewGroup pages = (ViewGroup) fragment(BoutiqueFragmen.class).getView().findViewById(R.id.boutique_fragmentmanager_all);
		TextView ranking = (TextView) ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildAt(4);
		assertEquals("排行", ranking.getText());
		((ViewGroup) ranking.getParent()).getChildAt(2).performClick();
		ranking.performClick();
		assertEquals(2, ((ViewPagerLayout) pages).getvPager().getCurrentItem());
		waitFor(() -> rows(2) != null);
		assertEquals("星际远征", text(rows(2).getChildAt(0), R.id.newgame_name));
		Intent details = click(rows(2).getChildAt(0), R.id.newgame_introduce);
		assertEquals(GameDetailsAty.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("ApkId"));

		// 新游's page, its view gone with the step from 精选 to 排行 and built again, still hears of
		// a game installed.
		assertNull(rows(0));
		((ViewGroup) ranking.getParent()).getChildAt(0).performClick();
		waitFor(() -> rows(0) != null);
		String football = "com.playhub.game.football";
		// The package manager is given an activity in the football package so that it counts as
		// installed; the broadcast is delivered by calling onReceive directly, and the first row's
		// button should then read the open label.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName(football, "Main"));
		new AppOperateBroadcast().onReceive(main, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + football)));
		waitFor(() -> text(rows(0).getChildAt(0), R.id.newgame_submit).equals(main.getString(R.string.apk_open)));
	}

	/** A boutique page's list once its games are in. */
	private RecyclerView rows(int page) {
		// The tag follows FragmentPagerAdapter's "android:switcher:<container id>:<position>"
		// form, with 124 as the container id part.
		Fragment list = fragment(BoutiqueFragmen.class).getChildFragmentManager().findFragmentByTag("android:switcher:124:" + page);
		View view = list == null || list.getView() == null ? null : list.getView().findViewById(R.id.newgame_recyclerView);
		// Null when the page fragment, its view, the RecyclerView or its adapter is missing.
		return view == null || ((RecyclerView) view).getAdapter() == null ? null : (RecyclerView) view;
	}

	/** The page at the link, as the web view would load it. */
	private static String page(String url) throws Exception {
		// Reads the body through a plain URL connection and decodes it as UTF-8, without a
		// WebView.
		try (InputStream in = new URL(url).openStream()) {
			return new String(PlayHubServer.readAll(in), StandardCharsets.UTF_8);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
