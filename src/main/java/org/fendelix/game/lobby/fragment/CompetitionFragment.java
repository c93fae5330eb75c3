/*
 * Shows the competition page: showContent inflates the layout, builds a CompetitionView over it,
 * then fetches the race data asynchronously. A successful response is logged, bound to the view,
 * and the content is concealed through the base class; a network error shows the base class's
 * refresh layout instead. The context used for inflating is stored in onAttach, which the fragment
 * lifecycle runs before any view is built.
 */
package org.fendelix.game.lobby.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.okhttp.Request;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseFragment;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.page.CompetitionView;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.LogUtil;

public class CompetitionFragment extends BaseFragment {
	
	/**
	 * Set in onAttach; null before the fragment is attached.
	 */
	private Context context;	
	private CompetitionView competitionPanel;
	private ViewGroup container;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void showContent(ViewGroup group) {
		container = (ViewGroup)LayoutInflater.from(context).inflate(
				R.layout.fragment_competition, null);
		
		competitionPanel = new CompetitionView(
				context, container);
		
		// The callback runs later, so showContent returns before the data arrives;
		// competitionPanel is assigned first so handleResult can use it.
		OkHttpClientManager.getAsyn(ApiUrls.getRaceUrl(), new OkHttpClientManager.ResultCallback<GameMainInfo>(null) {
			
			@Override
			public void onSuccess(GameMainInfo response) {								
				handleResult(response);				
			}            
            
			@Override
			public void onError(Request request, Exception e) {
				showRefreshLayout();
			}
			
			@Override
			public void onOtherSuccess(int codeValue) {
			}
			
			public void handleResult(GameMainInfo response) {						
				LogUtil.log("结果",response.getValue());
				competitionPanel.bindData(response.getValue());												
				// Reached only after a successful bind. onError shows the refresh panel and
				// onOtherSuccess does nothing, so the content is not concealed on failure.
				concealContent();
				
			};
		});		
	}

	
	public void concealContent() {
		super.setAllConceal(container);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The panel exists once showContent has run.
		if (competitionPanel != null) {
			competitionPanel.cancelBanner();
		}
	}
}
