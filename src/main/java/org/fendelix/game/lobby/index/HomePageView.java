/*
 * Drives an already-inflated home screen layout. The constructor looks up its views and gives one
 * shared click listener to the more button, the search bar and five category tiles, then builds
 * the dropdown popup. Data arrives later through loadHomePage, which parses a JSON response, fills
 * the banner pager and the game list, and keeps the parsed data for category clicks. The category
 * tiles depend on loadHomePage having run, because their click handler reads homePageData. The
 * context must be an Activity, since initPopupWindow casts it to get a layout inflater.
 */
package org.fendelix.game.lobby.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.BannerAdapter;
import org.fendelix.game.lobby.adapter.DownloadListAdapter;
import org.fendelix.game.lobby.adapter.PopupIconAdapter;
import org.fendelix.game.lobby.bean.HomePageData;
import org.fendelix.game.lobby.custom.NoScrollListview;
import org.fendelix.game.lobby.mine.DownloadManagAty;

/**
 * @ClassName: HomePageView
 * @Description: 首页
 */
public class HomePageView {
	private Context context;
	private ViewGroup parent;

	private ScrollView scrollView;
	private ImageView moreButton;
	private ViewPager banner;
	private NoScrollListview apkList;
	/**
	 * Stays null until loadHomePage runs, and the category branch of clickListener reads it.
	 */
	private HomePageData homePageData;
	private BannerAdapter bannerAdapter;
	private PopupWindow popupWindow = null;
	//required UI id
	private int[] uiIDs = {R.id.homepage_action,R.id.homepage_strategy,R.id.homepage_mall,R.id.homepage_leisure,R.id.homepage_competitive};
	//required ICON pics
	private int[] imgIDs = {R.drawable.home_page_action,R.drawable.home_page_strategy,R.drawable.home_page_mall,R.drawable.home_page_leisure,R.drawable.home_page_competitive};
	//required TEXT
	private String[] txtStrings = {"动作","策略","养成","休闲","竞技"};


	public HomePageView(Context context, ViewGroup parent) {
		this.context = context;
		this.parent = parent;
		initViews();
		initPopupWindow();
	}

	// 初始化Views
	private void initViews() {
		moreButton = (ImageView) parent.findViewById(R.id.homepage_more_hunction);
		LinearLayout searchLine = (LinearLayout) parent.findViewById(R.id.home_search_editline);
		apkList = (NoScrollListview) parent.findViewById(R.id.homepage_list);
		banner = (ViewPager) parent.findViewById(R.id.homepage_banner);
		scrollView = (ScrollView) parent.findViewById(R.id.home_scrollview);

		moreButton.setOnClickListener(clickListener);
		searchLine.setOnClickListener(clickListener);


		//绑定点击事件与相关数据
		for(int i = 0; i < uiIDs.length; i++){
			View view = parent.findViewById(uiIDs[i]);
			ImageView img = (ImageView) view.findViewById(R.id.function_pic);
			TextView txt =  (TextView) view.findViewById(R.id.function_name);
			img.setImageResource(imgIDs[i]);
			txt.setText(txtStrings[i]);
			// Replaces the layout id with the loop index 0 to 4, so the shared listener can tell
			// the tiles apart and use the id as a list index; for example, the third tile gets id
			// 2. After this, parent.findViewById(uiIDs[i]) no longer finds the tile.
			view.setId(i);
			view.setOnClickListener(clickListener);
		}
		//使得scrollview 处于顶部
		new Handler().post(new Runnable() {
			public void run() {
				// Posted to the main thread's queue so it runs after the current layout pass, when
				// the scroll view has measured content it can scroll to the top of.
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
	}

	public void loadHomePage(String response) {
		Gson gson = new Gson();
		homePageData = gson.fromJson(response, HomePageData.class);
		// 绑定广告图
		bannerAdapter = new BannerAdapter(context, banner, null,
				homePageData.getGame_ad());
		banner.setAdapter(bannerAdapter);
		// The adapter also acts as the page-change listener, so it can follow page changes made by
		// swiping as well as by auto scroll.
		banner.setOnPageChangeListener(bannerAdapter);
		bannerAdapter.scheduleAutoScroll(5000, 5000);
		// 绑定精品游戏推荐
		DownloadListAdapter home_page_list_adapter = new DownloadListAdapter(
				context, homePageData.getGame_apk());
		apkList.setAdapter(home_page_list_adapter);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.homepage_more_hunction:
				Intent downloadIntent = new Intent(context,DownloadManagAty.class);
				context.startActivity(downloadIntent);
				break;

			case R.id.home_search_editline:
				Intent searchIntent = new Intent(context,SearchRecommendAty.class);
				context.startActivity(searchIntent);
				break;
			//设置ID来跳转不同的分类游戏
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
					// The tile id doubles as the index into game_type, so the response must list
					// at least five types in the same order as the tiles; tile 2 sends the name
					// and act of getGame_type().get(2).
					Intent gameIntent = new Intent(context, GameIficationAty.class);
					gameIntent.putExtra("IficaName",homePageData.getGame_type().get(v.getId()).getType_name());
					gameIntent.putExtra("IficaId",homePageData.getGame_type().get(v.getId()).getType_act());
					context.startActivity(gameIntent);
				break;

			default:
				break;
			}
		}

	};

	private void initPopupWindow() {
		int[] icons = { R.drawable.home_page_download};
		String[] tabTexts = { "下载管理"};
		View popu = ((Activity) context).getLayoutInflater().inflate(
				R.layout.home_page_popu, null);
		ListView listView = (ListView) popu.findViewById(R.id.home_popu_list);
		listView.setAdapter(new PopupIconAdapter(context, icons, tabTexts));
		// The last argument makes the popup focusable.
		popupWindow = new PopupWindow(popu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches dismiss the popup; without one,
		// older platform versions ignore setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				switch (position) {
				// Position 0 is the only row, the download manager entry, and it opens the same
				// screen as the more button.
				case 0:
					Intent intent = new Intent(context, DownloadManagAty.class);
					context.startActivity(intent);
					break;

				}
			}

		});
	}

	/**
	 * Called when the home screen is destroyed: the banner exists once the home page has loaded.
	 */
	public void cancelBanner() {
		if (bannerAdapter != null) {
			bannerAdapter.cancelAutoScroll();
		}
	}

	public void popupWindwShowing(View view) {
		// Shows the popup 5 pixels below the anchor's bottom-left corner; the popup always exists
		// because the constructor builds it.
		popupWindow.showAsDropDown(view, 0, 5);
	}
}
