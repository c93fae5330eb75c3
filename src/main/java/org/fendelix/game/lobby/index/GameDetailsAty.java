/*
 * Shows one game's detail page for the ApkId passed in the launching Intent. onCreate binds the
 * views first. It then fills the page from the disk cache entry for that id if one exists;
 * otherwise it fetches the details over the network, stores the JSON in the cache and renders it
 * through showDetails. showDetails parses the JSON into gameDetails and fills the header, the
 * extra-info icons and the collect state. It also builds the two pager fragments and hands the
 * record to the download helpers. A shared click listener handles back, share, collect and
 * refresh: collect writes to or deletes from the download database, and refresh repeats the
 * network fetch.
 */
package org.fendelix.game.lobby.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;

import org.xutils.DbManager;
import org.fendelix.game.download.DownloadButtonController;
import org.fendelix.game.download.DownloadDbHelper;
import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.download.DownloadStateHelper;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.GameDetailsData;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.custom.OkHttpClientManager.ResultCallback;
import org.fendelix.game.lobby.custom.SimpleViewPagerIndicator;
import org.fendelix.game.lobby.custom.StickyNavLayout;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.DiskCache;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;
import org.fendelix.game.lobby.tools.ToastUtils;

public class GameDetailsAty extends FragmentActivity {
	private ViewPager viewPager;
	private StickyNavLayout stickyNav;
	private SimpleViewPagerIndicator pageIndicator;
	/**
	 * Disk cache keyed by apkId that holds the raw details JSON, so reopening the same game
	 * renders without a network request.
	 */
	private DiskCache appCache;
	/**
	 * Stays null until showDetails runs, which is why the collect handler checks it before
	 * touching the database.
	 */
	private GameDetailsData gameDetails;
	private DbManager dbManager;
	// 页面标题
	private String[] titles = new String[] { "简介", "相关推荐" };
	/**
	 * Sized from titles so this array and the adapter's getCount stay in step; both slots are
	 * filled in showDetails.
	 */
	private Fragment[] fragments = new Fragment[titles.length];
	private String apkId;
	// 各个按钮
	private ImageView returnButton;
	private ImageView otherReturnButton;
	private CheckBox collectBox;
	private ImageView shareButton;
	private Button refreshButton;
	// 下载信息
	private ImageView gameIcon;
	private TextView nameView, sizeView, countView;
	private TextView downloadsView;
	private ProgressBar progressBar;
	// 图标
	private ImageView safetyIcon, payIcon, advertiIcon;
	/**
	 * Slots are replaced in showDetails by the views found through iconIds, matched by index.
	 */
	private ImageView[] extraIcons = { safetyIcon, payIcon, advertiIcon };
	/**
	 * Ids in the same order as extraIcons and as the comma-separated flags in apk_extendinfo:
	 * safety, pay, adverti.
	 */
	private int[] iconIds = { R.id.gamedetails_brief_safety,
			R.id.gamedetails_brief_pay, R.id.gamedetails_brief_adverti };
	private LinearLayout bottomBar, contentLayout, noDataLayout;
	private FragmentPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_details);

		apkId = getIntent().getStringExtra("ApkId");
		initViews();
		appCache = DiskCache.of(new File(StoragePaths.cacheDir));
		// A cache hit renders at once and makes no request; new data then comes only through the
		// refresh button.
		String cacheJson = appCache.get(apkId);
		if (cacheJson != null) {
			showDetails(cacheJson);
		} else {
			loadDetails();
		}

		initPageListener();

	}

	private void initPageListener() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Passes the drag offset on so the indicator tracks the swipe; for example,
				// position 0 with offset 0.5 is halfway to the second tab.
				pageIndicator.scroll(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				pageIndicator.pressTextcolor(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void loadDetails() {
		// Asynchronous: one of the callbacks below runs later, so this method returns before any
		// data is shown.
		OkHttpClientManager.getAsyn(ApiUrls.getAppDetailUrl(apkId),
				new ResultCallback(this) {

					@Override
					public void onSuccess(Object response) {
						handleInfo((GameMainInfo) response);
					}

					/**
					 * 进入该方法说明链接失败
					 */
					@Override
					public void onError(Request request, Exception e) {
						// A network failure swaps the content for the no-data layout, whose
						// refresh button calls loadDetails again.
						contentLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						ToastUtils.showToast(GameDetailsAty.this.getBaseContext(),
								"网络断开,请连接网络");
					}

					/**
					 * 对获取的信息进行处理
					 * 
					 * @param info
					 */
					public void handleInfo(GameMainInfo info) {
						contentLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						// Caches the JSON before rendering it, so the next visit for this apkId is
						// served from disk.
						appCache.put(apkId, info.getValue());
						showDetails(info.getValue());
					}

					/**
					 * 跳转错误信息
					 */
					@Override
					public void onOtherSuccess(int errCode) {
						ErrorHandler.getInstance(GameDetailsAty.this).showErrorMessage(errCode);
						contentLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				});
		// Runs right after the request is issued, so the tabs have their titles while the response
		// is still pending.
		pageIndicator.setTitles(titles);
	}

	private void initViews() {

		// This database backs both the initial collect state in showDetails and the collect
		// handler.
		dbManager = DownloadManager.getInstance().getFileDb();
		pageIndicator = (SimpleViewPagerIndicator) findViewById(R.id.gamedetails_stickynav_indicator);
		stickyNav = (StickyNavLayout) findViewById(R.id.gamedetails_stickynav);
		viewPager = (ViewPager) findViewById(R.id.gamedetails_stickynav_viewpager);
		// 各种控件
		returnButton = (ImageView) findViewById(R.id.gamedetails_return);
		otherReturnButton = (ImageView) findViewById(R.id.gamedetails_other_return);
		collectBox = (CheckBox) findViewById(R.id.gamedetails_collect);
		shareButton = (ImageView) findViewById(R.id.gamedetails_share);
		gameIcon = (ImageView) findViewById(R.id.gamedetails_ico);
		nameView = (TextView) findViewById(R.id.gamedetails_name);
		sizeView = (TextView) findViewById(R.id.gamedetails_size);
		countView = (TextView) findViewById(R.id.gamedetails_count);
		progressBar = (ProgressBar) findViewById(R.id.gamedetails_pBar);
		downloadsView = (TextView) findViewById(R.id.gamedetails_downloads);
		refreshButton = (Button) findViewById(R.id.gamedetails_refresh);
		bottomBar = (LinearLayout) findViewById(R.id.gamedetails_bottombar);
		contentLayout = (LinearLayout) findViewById(R.id.gamedetails_linear);
		noDataLayout = (LinearLayout) findViewById(R.id.gamedetails_no);
		// 注册监听器
		returnButton.setOnClickListener(clickListener);
		collectBox.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		refreshButton.setOnClickListener(clickListener);
		otherReturnButton.setOnClickListener(clickListener);

		// Tapping an indicator tab moves the pager, while the page listener moves the indicator
		// when the user swipes.
		pageIndicator.setPagerCurrentItem(new PageSwitcher() {

			@Override
			public void switchTo(int position) {
				viewPager.setCurrentItem(position);
			}

		});

		final LinearLayout headerLayout = (LinearLayout) findViewById(R.id.gamedetails_title);
		headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so the height is passed
						// only once and only after the header has been measured; before layout,
						// getHeight returns 0.
						headerLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						stickyNav.setTopHeight(headerLayout.getHeight(),
								headerLayout);
					}
				});

		bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						bottomBar.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// Same one-shot measurement as for the header, giving the sticky layout
						// the height of the bottom bar.
						stickyNav.setBottomHeight(bottomBar.getHeight());
					}
				});

	}

	/**
	 * 通过传入的参数显示游戏的详情
	 * 
	 * @param json
	 */
	private void showDetails(String json) {
		Gson gson = new Gson();
		gameDetails = gson.fromJson(json, GameDetailsData.class);
		// Only sets the box when a record exists; the box is never unchecked here.
		if(DownloadDbHelper.hasGameDetails(gameDetails.getApk_id(), dbManager)){
			collectBox.setChecked(true);
		}

		nameView.setText(gameDetails.getApk_name());
		sizeView.setText(gameDetails.getApk_size());
		countView.setText(gameDetails.getApk_count() + "次下载");
		stickyNav.setTopTitle(gameDetails.getApk_name());

		// Each comma field flags one icon; for example, "1,0,1" switches the safety and adverti
		// icons to gamedetails_trusted_no and leaves the pay icon as it is.
		String[] extendInfo = gameDetails.getApk_extendinfo().split(",");
		for (int i = 0; i < extraIcons.length; i++) {
			extraIcons[i] = (ImageView) findViewById(iconIds[i]);
			if (extendInfo[i].equals("1")) {
				extraIcons[i].setImageResource(R.drawable.gamedetails_trusted_no);
			}
		}

		ImageOptionsUtils.bindImage(gameIcon, gameDetails.getApk_ico(), 100);

		// New fragments are built on every call, including after a refresh, and the brief page
		// receives the parsed record.
		fragments[0] = new GameBriefFragment(gameDetails);
		fragments[1] = new GameRecomFragment();
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		pageIndicator.pressTextcolor(0);
		pageIndicator.setTitles(titles);

		// Updates the record's download state before the controller binds the progress bar and the
		// download text to it.
		DownloadStateHelper.refreshDownloadState(gameDetails, this);
		new DownloadButtonController(getBaseContext(), gameDetails, progressBar, downloadsView);
	}

	/**
	 * 监听器
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮
			case R.id.gamedetails_return:
			case R.id.gamedetails_other_return:
				finish();
				break;
			// 分享按钮
			case R.id.gamedetails_share:
				// The chooser opens only when isFastDoubleClick(2000L) returns false, which keeps
				// repeated taps from stacking share dialogs.
				if (!AppUtils.isFastDoubleClick(2000L)) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_SUBJECT, "Acme手机游戏大厅");
					intent.setType("text/plain");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(Intent.createChooser(intent, "Acme手机助手分享"));
				}
				break;
			// 收藏按钮
			case R.id.gamedetails_collect:
				// The box has already toggled by the time onClick runs, so isChecked gives the new
				// state.
				CheckBox collect = (CheckBox) v;
				if (gameDetails == null) {
					// Nothing to collect while the details are loading or failed to load.
					collect.setChecked(false);
				} else if (collect.isChecked()) {
					ToastUtils.showToast(getBaseContext(), "收藏成功");
					DownloadDbHelper.saveDownloadInfo(gameDetails, dbManager);
				} else {
					ToastUtils.showToast(getBaseContext(), "取消收藏");
					DownloadDbHelper.deleteGameDetails(gameDetails.getApk_id(), dbManager);
				}
				break;
			// 刷新按钮
			case R.id.gamedetails_refresh:
				// Hides the no-data layout while the new request is pending; the callbacks set
				// visibility again when the request completes.
				loadDetails();
				noDataLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Callback through which the indicator asks the host for a page change; initViews implements
	 * it with setCurrentItem.
	 */
	public interface PageSwitcher {
		void switchTo(int position);
	}
}
