/*
 * Drives the competition page inside an already inflated root view. The constructor finds the
 * search bar, the honor-board, participation and more buttons, the banner pager and the race list,
 * and routes every click to one shared listener. bindData must follow: Gson turns its JSON string
 * into CompetitionData, which feeds a banner adapter with auto scroll and a race list adapter.
 * cancelBanner stops that auto scroll when the page goes away, and before bindData it does
 * nothing.
 */
package org.fendelix.game.lobby.page;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.BannerAdapter;
import org.fendelix.game.lobby.adapter.RaceAdapter;
import org.fendelix.game.lobby.bean.CompetitionData;
import org.fendelix.game.lobby.custom.NoScrollListview;
import org.fendelix.game.lobby.index.SearchRecommendAty;
import org.fendelix.game.lobby.mine.DownloadManagAty;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.WebViewUtil;

//竞技页面
public class CompetitionView {
    
    private Context context;
    private ViewGroup root;
    private ViewPager bannerPager;// 广告控件
    private ImageView moreButton;
    private NoScrollListview raceList;//赛事列表
    private ViewGroup indicatorGroup;
    private ScrollView scrollView;
    private CompetitionData competitionData;
    
    private BannerAdapter bannerAdapter;
    
    /**
     * One listener serves four views, told apart by id. A WebViewUtil intent is built on every
     * click, but only the honor-board and participation cases start it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, WebViewUtil.class);
            switch (v.getId()) {
            case R.id.search_editline:
                Intent searchIntent = new Intent(context, SearchRecommendAty.class);
                context.startActivity(searchIntent);
                break;
            case R.id.competi_glory://光荣榜
                intent.putExtra("Title", "光荣榜");
                intent.putExtra("Url", ApiUrls.getTopListUrl());
                context.startActivity(intent);
                break;
            case R.id.competi_participate://个人参与
                // Participation opens only for a logged-in user; otherwise the click does nothing
                // here.
                if(AppUtils.isLoggedIn(context)){
                    intent.putExtra("Title", "个人参与");
                    intent.putExtra("Url", ApiUrls.getPerJoinUrl(context));
                    context.startActivity(intent);
                }
                break;
            case R.id.search_more:
                Intent downloadIntent = new Intent(context, DownloadManagAty.class);
                context.startActivity(downloadIntent);
                break;
            default:
                break;
            }
        }
    };
    
    public CompetitionView(Context context,ViewGroup root){
        this.context = context;
        this.root = root;
        initViews();
    }
    
    private void initViews(){
        
        LinearLayout searchlayout = (LinearLayout) root.findViewById(R.id.search_editline);
        searchlayout.setOnClickListener(clickListener);
        
        LinearLayout gloryButton = (LinearLayout) root.findViewById(R.id.competi_glory);
        LinearLayout participateButton = (LinearLayout) root.findViewById(R.id.competi_participate);
        scrollView = (ScrollView) root.findViewById(R.id.competi_scrollview);
        raceList = (NoScrollListview) root.findViewById(R.id.competi_list);
        bannerPager = (ViewPager) root.findViewById(R.id.competi_banner);
        indicatorGroup = (ViewGroup) root.findViewById(R.id.competi_viewgroup);
        
        moreButton = (ImageView) root.findViewById(R.id.search_more);
        gloryButton.setOnClickListener(clickListener);
        participateButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        
        // The scroll to top is posted rather than run now, so it runs after the current message,
        // by which time layout can have given the ScrollView its content height. new Handler()
        // binds to the calling thread's looper, so this view must be built on a looper thread.
        new Handler().post(new Runnable() {//让scrollview回到头部
			
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
    }
    
    public void bindData(String data){
        
        //必须要先初始化，不然下面的广告轮播数据无法更新
        competitionData = new Gson().fromJson(data, CompetitionData.class);
        
        // Besides the ad list, the adapter gets the pager and the indicator group, and it is also
        // set as the page listener, so page changes reach it; scheduleAutoScroll then starts the
        // rotation with 5000 and 5000.
        bannerAdapter = new BannerAdapter(context, bannerPager, indicatorGroup, competitionData.getRace_ad());
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(bannerAdapter);
        bannerAdapter.scheduleAutoScroll(5000, 5000);

        // Race items come from the same parsed object; if the JSON is malformed, Gson throws
        // above, before the banner, and neither adapter is set.
        RaceAdapter raceAdapter = new RaceAdapter(context, competitionData.getRace_item());
        raceList.setAdapter(raceAdapter);
    }

    /**
     * Called when the competition screen is destroyed: the banner exists once bindData has run.
     */
    public void cancelBanner() {
        if (bannerAdapter != null) {
            bannerAdapter.cancelAutoScroll();
        }
    }
}
