/*
 * Shows one tab of games as a vertical list. showContent inflates the layout, sets up the
 * RecyclerView with a divider and starts loadGames, which fetches the list asynchronously for the
 * tab key given to newInstance. That result goes to parseGames, which builds the DownloadAdapter
 * and hides the loading view. Until the adapter exists, the refresh hooks in loadData, onResume
 * and the AppOperateInfo handler do nothing; after that each one asks the adapter to refresh.
 */
package org.fendelix.game.lobby.boutique;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.DownloadAdapter;
import org.fendelix.game.lobby.base.BaseFragment;
import org.fendelix.game.lobby.bean.AppOperateInfo;
import org.fendelix.game.lobby.bean.BoutiqueData;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.DividerItemDecoration;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.download.DownloadStateHelper;

public class NewGameFragment extends BaseFragment{
	private Context context;
	private DownloadAdapter adapter;
	private RecyclerView recyclerView;
	private ArrayList<DownloadInfo> downList = new ArrayList<DownloadInfo>();
	private ViewGroup contentView;
	
	public static final Fragment newInstance(String key) {
		Fragment f = new NewGameFragment();
		Bundle bundle = new Bundle();
		// loadGames reads this back through getArguments(), so the fragment must be created with
		// newInstance.
		bundle.putString("key", key);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	protected void loadData() {
		if (adapter != null) {
			adapter.refresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is only set here, so every method that inflates or builds the adapter
		// depends on the fragment being attached first.
		this.context = activity;
	}

	@Override
	public void showContent(ViewGroup rootView) {
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.fragment_newgame, null, false);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.newgame_recyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		
		recyclerView.setLayoutManager(manager);//这里用线性显示 类似于listview
		recyclerView.setHasFixedSize(true);
		
		Drawable drawable = getResources().getDrawable(R.drawable.home_item_line);
		recyclerView.addItemDecoration(new DividerItemDecoration(drawable));
		//加载游戏列表
		loadGames();
	}

	/**
	 * Expects a JSON object whose "game_apk" string holds the list. On a JSONException the trace is
	 * printed and the refresh panel shown instead. recyclerView must already exist;
	 * showContent ensures this by calling loadGames last.
	 */
	public void parseGames(String value) {
		JSONObject object;
		try {
			object = new JSONObject(value);
			String game_apk = object.getString("game_apk");
			// Gson builds an ArrayList for a List type, which is what lets the cast to ArrayList
			// below succeed; the elements are BoutiqueData objects.
			Collection<DownloadInfo> collection = new Gson().fromJson(game_apk,
					new TypeToken<List<BoutiqueData>>() {
					}.getType());
			downList = (ArrayList<DownloadInfo>) collection;
			// This runs before the adapter is created, so whatever state it sets on the items is
			// already there when they are first bound.
			DownloadStateHelper.refreshDownloadStates(downList, context);
			adapter = new DownloadAdapter(context, downList);
			recyclerView.setAdapter(adapter);
			/*隐藏掉 loadingView 展示数据界面*/
			super.setAllConceal(contentView);
		
		} catch (JSONException e) {
			e.printStackTrace();
			showRefreshLayout();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.refresh();
		}
	}
	
	public void loadGames() {
		// On success, onGameInfo passes the response's value string to parseGames.
		OkHttpClientManager.getAsyn(
				ApiUrls.getAppListUrl(getArguments().getString("key")),
				new OkHttpClientManager.ResultCallback<GameMainInfo>(null) {
					@Override
					public void onSuccess(GameMainInfo response) {
						onGameInfo(response);
					}

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onOtherSuccess(int code) {

					}
					public void onGameInfo(GameMainInfo response) {
						parseGames(response.getValue());
					}
				});
	}
	@Override
	public void onEventMainThread(AppOperateInfo appOperateInfo) {
		// Same guard as loadData and onResume: an event that arrives before the list has loaded is
		// ignored.
		if (adapter != null) {
			adapter.refresh();
		}
	}
}
