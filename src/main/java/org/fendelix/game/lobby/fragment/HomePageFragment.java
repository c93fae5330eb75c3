/*
 * Builds the home page and links its scrolling to the search bar. showContent inflates the layout,
 * injects the annotated views and wires the scroll and click listeners, then fetches the index
 * list and binds it to a HomePageView; an error shows the refresh layout. As the page scrolls,
 * onScroll narrows the inline search box, switches to the top search bar past a threshold, and
 * fades in the green background of the outer search area. A tap on the top search line opens
 * SearchRecommendAty.
 */
package org.fendelix.game.lobby.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseFragment;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.custom.ScrollViewExtend;
import org.fendelix.game.lobby.index.HomePageView;
import org.fendelix.game.lobby.index.SearchRecommendAty;
import org.fendelix.game.lobby.other.ApiUrls;

public class HomePageFragment extends BaseFragment implements
		View.OnClickListener, ScrollViewExtend.OnScrollListener {

	private Context context;
	private HomePageView homePanel;
	private ViewGroup container;
	/**
	 * Full width of the inline search box, measured on the first scroll after layout; 0 means not
	 * yet measured, so the next scroll tries again.
	 */
	private int searchWidth = 0;
	@ViewInject(R.id.home_scrollview)
	private ScrollViewExtend scrollView;
	@ViewInject(R.id.home_search_editline)
	private LinearLayout searchEditLine;
	@ViewInject(R.id.homepage_more_hunction)
	private ImageView moreButton;
	@ViewInject(R.id.search_top)
	private LinearLayout searchTop;
	@ViewInject(R.id.search_editline)
	private LinearLayout topSearchEditLine;
	@ViewInject(R.id.home_naviga)
	private LinearLayout navigation;
	@ViewInject(R.id.home_out_search)
	private LinearLayout outSearch;

	/**
	 * The same object the search box holds, so onScroll only changes its width and layoutHandler
	 * re-applies it.
	 */
	private LinearLayout.LayoutParams searchLayoutParams;
	/**
	 * Applies searchLayoutParams to the search box when a message arrives; onScroll sends one each
	 * time it changes the width.
	 */
	Handler layoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			searchEditLine.setLayoutParams(searchLayoutParams);
		}

	};

	@Override
	public void showContent(ViewGroup group) {
		container = (ViewGroup) LayoutInflater.from(context).inflate(
				org.fendelix.game.lobby.R.layout.fragment_home, null);
		// Fills the @ViewInject fields from container; every line below that uses them depends on
		// this running first.
		x.view().inject(this, container);
		scrollView.setOnScrollListener(this);
		topSearchEditLine.setOnClickListener(this);

		searchLayoutParams = (LinearLayout.LayoutParams) searchEditLine.getLayoutParams();
		homePanel = new HomePageView(context, container);
		// The top bar starts hidden; onScroll shows it once the scroll offset reaches the
		// threshold.
		searchTop.setVisibility(View.INVISIBLE);

		OkHttpClientManager.getAsyn(ApiUrls.getIndexListUrl(),
				new OkHttpClientManager.ResultCallback<GameMainInfo>(null) {

					@Override
					public void onSuccess(GameMainInfo response) {
						handleResult(response);
					}

					@Override
					public void onError(Request request, Exception e) {
						//加载失败调用
						showRefreshLayout();
					}

					@Override
					public void onOtherSuccess(int codeValue) {

					}

					public void handleResult(GameMainInfo response) {
						homePanel.loadHomePage(response.getValue());
						concealContent();
					};
				});
	}

	public void concealContent() {
		super.setAllConceal(container);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The panel exists once showContent has run.
		if (homePanel != null) {
			homePanel.cancelBanner();
		}
	}

	@Override
	public void onScroll(int t) {
		int alp = 0;
		// Threshold in pixels: the navigation's top edge minus the more-button height.
		int height = navigation.getTop() - moreButton.getMeasuredHeight();
		if (searchWidth == 0) {
			searchWidth = searchEditLine.getMeasuredWidth();
		}
		if (t >= 0 && t < height) {
			searchTop.setVisibility(View.INVISIBLE);
			// Over the whole threshold the box narrows by the button width minus 40. For example,
			// with height 400 and button width 80, at t = 200 the box is 20 px narrower.
			searchLayoutParams.width = searchWidth - t * (moreButton.getMeasuredWidth() - 40) / height;
			layoutHandler.sendEmptyMessage(0);
		} else if (t < 0) {
			searchTop.setVisibility(View.INVISIBLE);
		} else {
			searchTop.setVisibility(View.VISIBLE);
		}
		// Background alpha follows the offset, capped at 255: at t = 100 the color is argb(100,
		// 72, 182, 25), and for negative t it stays 0, fully transparent.
		if (t >= 255) {
			alp = Color.argb(255, 72, 182, 25);
		} else if (t >= 0) {
			alp = Color.argb(t, 72, 182, 25);
		}
		outSearch.setBackgroundColor(alp);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_editline:
			Intent intent = new Intent(context, SearchRecommendAty.class);
			context.startActivity(intent);
			break;
		}
	}

}
