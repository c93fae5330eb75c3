/*
 * Shows the related-recommendations page of the game details screen as a list. showContent
 * inflates the layout, and loadData requests the index list. loadData fetches only while adapter
 * is null, so once a result is bound, later calls reuse it. On success, the game_apk array of the
 * response value becomes DownloadInfo records shown through RecommendAdapter.
 */
package org.fendelix.game.lobby.index;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.RecommendAdapter;
import org.fendelix.game.lobby.base.BaseFragment;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.custom.OkHttpClientManager.ResultCallback;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.ErrorHandler;

/**
 * 推荐Fragment
 *
 */
public class GameRecomFragment extends BaseFragment {

	private RecommendAdapter adapter;
	private View contentView;
	private ListView listView;
	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for inflation, for the adapter and for error messages, all of which run outside the
		// activity's own methods.
		context = activity;
	}

	/**
	 * 加载推荐列表
	 */
	private void loadRecommendations() {
		OkHttpClientManager.getAsyn(ApiUrls.getIndexListUrl(), new ResultCallback(null) {

			@Override
			public void onSuccess(Object response) {
				showRecommendations((GameMainInfo) response);
			}

			@Override
			public void onError(Request request, Exception e) {
			}

			// Relies on showContent having set listView and contentView before the response
			// arrives.
			public void showRecommendations(GameMainInfo info) {
				String applications = null;
				try {
					JSONObject obj = new JSONObject(info.getValue());
					applications = obj.getString("game_apk");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Gson gson = new Gson();
				ArrayList<DownloadInfo> recommendletList = gson.fromJson(
						applications, new TypeToken<ArrayList<DownloadInfo>>() {
						}.getType());

				adapter = new RecommendAdapter(context, recommendletList);
				listView.setAdapter(adapter);

				// Runs only after the adapter is set, so the list has its rows when the content
				// view is passed on.
				setAllConceal(contentView);
			}

			@Override
			public void onOtherSuccess(int errCode) {
				ErrorHandler.getInstance(context).showErrorMessage(errCode);
			}
		});
	}

	@Override
	protected void loadData() {
		// adapter is assigned only in the success path, so after a failed load the next call
		// requests again.
		if (adapter == null) {
			loadRecommendations();
		}
	}

	@Override
	public void showContent(ViewGroup group) {
		// Inflated without attaching to group; showRecommendations later fills the list found
		// here.
		contentView = LayoutInflater.from(context).inflate(
				R.layout.fragment_gamedetails_recom, null, false);
		listView = (ListView)contentView.findViewById(R.id.gamedetails_recom_list);
	}

}
