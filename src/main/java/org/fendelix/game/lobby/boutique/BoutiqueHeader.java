/*
 * Wires up the header of the boutique screen on an existing view tree. The search bar opens the
 * search recommendation screen, the more button opens the download manager, and a ViewPagerLayout
 * gets three tabs. Each tab pairs a title with a NewGameFragment built for the matching tab key.
 * All setup runs from the constructor, so root must already contain the search, more and pager
 * views.
 */
package org.fendelix.game.lobby.boutique;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.FragBean;
import org.fendelix.game.lobby.custom.ViewPagerLayout;
import org.fendelix.game.lobby.index.SearchRecommendAty;
import org.fendelix.game.lobby.mine.DownloadManagAty;

public class BoutiqueHeader {

	private Context context;
	private ViewGroup root;
	private ViewPagerLayout viewPager;
	private ImageView moreButton;
	/* 三个fragment title and TabKeys，用于查询展示页面数据 */
	private String[] titles = { "新游", "精选", "排行" };
	/**
	 * Matches titles by index. Each key becomes the fragment's "key" argument, which the fragment
	 * uses to build its list URL.
	 */
	private String[] tabKeys = { "new", "hot_search", "bang" };
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.search_editline:
				Intent intent_search = new Intent(context,SearchRecommendAty.class);
				context.startActivity(intent_search);
				break;

			case R.id.search_more:
				Intent intent = new Intent(context,DownloadManagAty.class);
				context.startActivity(intent);
				break;
			}
		}
	};

	public BoutiqueHeader(FragmentManager fragmentManager, Context context,
			ViewGroup root) {
		this.context = context;
		this.root = root;
		initViews(fragmentManager);
	}

	private void initViews(FragmentManager fragmentManager) {
			LinearLayout et = (LinearLayout) root.findViewById(R.id.search_editline);
			moreButton = (ImageView) root.findViewById(R.id.search_more);			
			et.setOnClickListener(clickListener);
			moreButton.setOnClickListener(clickListener);
		/* 添加三个fragment */
		List<FragBean> datas = new ArrayList<FragBean>();
		// The loop runs to titles.length, so tabKeys needs at least as many entries as titles.
		for (int i = 0; i < titles.length; i++) {
			FragBean fragBean = new FragBean();
			fragBean.setmText(titles[i]);
			fragBean.setmFragment(NewGameFragment.newInstance(tabKeys[i]));
			datas.add(fragBean);
		}
		viewPager = (ViewPagerLayout) root
				.findViewById(R.id.boutique_fragmentmanager_all);
		// The three fragments reach the given FragmentManager through the pager's initAll.
		viewPager.initAll(datas, fragmentManager);
	}
}
