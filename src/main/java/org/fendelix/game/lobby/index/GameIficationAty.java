/*
 * Lists the games of one category whose name and id come from the launching Intent. loadContent
 * inflates the layout and sets the head title to the category name. It then configures a vertical
 * list with dividers before requesting the category's apk list. The response value is a JSON
 * object whose game_apk array is parsed into DownloadInfo records, given their download states and
 * bound through DownloadAdapter. Success, parse failure, network error and server error codes all
 * end in showContent(rootView).
 */
package org.fendelix.game.lobby.index;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.fendelix.game.lobby.R;
import org.fendelix.game.download.DownloadStateHelper;
import org.fendelix.game.lobby.adapter.DownloadAdapter;
import org.fendelix.game.lobby.base.BaseCircleActivity;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.DividerItemDecoration;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.custom.OkHttpClientManager.ResultCallback;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.ToastUtils;

/**
 * 按分类显示apk
 *
 */
public class GameIficationAty extends BaseCircleActivity {
	private RecyclerView list;
	private ViewGroup rootView;

	@Override
	public void loadContent(ViewGroup container) {
		// Inflated without a parent; the base class receives this view later through showContent.
		rootView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.activity_game_ification, null);

		loadList();
	}

	/**
	 * 加载并显示列表
	 */
	public void loadList() {
		final String ificaName = getIntent().getStringExtra("IficaName");
		String ificaId = getIntent().getStringExtra("IficaId");
		list = (RecyclerView) rootView.findViewById(R.id.ification_list);
		super.setHeadTitle(ificaName);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		list.setHasFixedSize(true);
		Drawable drawable = getResources().getDrawable(R.drawable.home_item_line);
		list.addItemDecoration(new DividerItemDecoration(drawable));

		loadApkList(ificaId);
	}

	/**
	 * 加载apklist
	 * @param ificaId
	 */
	private void loadApkList(String ificaId) {
		LogUtil.log("测试导航" + ApiUrls.getTypeUrl(ificaId));
		// The request is asynchronous, so the list stays empty until one of the callbacks below
		// hands rootView to showContent.
		OkHttpClientManager.getAsyn(ApiUrls.getTypeUrl(ificaId),
				new ResultCallback(null) {

					@Override
					public void onSuccess(Object response) {
						showList((GameMainInfo)response);
					}

					@Override
					public void onError(Request request, Exception e) {
						GameIficationAty.super.showContent(rootView);
						ToastUtils.showToast(GameIficationAty.this.getBaseContext(), "网络断开，请检查网络");
					}

					public void showList(GameMainInfo info){
						LogUtil.log("结果", info.getValue());
						try {
							// Only the game_apk array of the value is used; each of its elements
							// becomes one DownloadInfo row.
							JSONObject obj = new JSONObject(info.getValue());
							String instalInfo = obj.getString("game_apk");
							Gson gson = new Gson();
							List<DownloadInfo> ificationList = gson
									.fromJson(
											instalInfo,
											new TypeToken<List<DownloadInfo>>() {
											}.getType());
							// States are refreshed before the adapter is built, so the rows show
							// the current download state when first drawn.
							DownloadStateHelper.refreshDownloadStates(ificationList, GameIficationAty.this);
							DownloadAdapter adapter = new DownloadAdapter(GameIficationAty.this, ificationList);
							list.setAdapter(adapter);
							GameIficationAty.super.showContent(rootView);
						} catch (JSONException e) {
							e.printStackTrace();
							// On malformed JSON the page is still shown, with no adapter set on
							// the list.
							GameIficationAty.super.showContent(rootView);
						}
					}

					@Override
					public void onOtherSuccess(int errCode) {
						ErrorHandler.getInstance(GameIficationAty.this).showErrorMessage(errCode);
						// Server error codes get a message from ErrorHandler and still reveal the
						// inflated page.
						GameIficationAty.super.showContent(rootView);
					}
				});
	}
}
