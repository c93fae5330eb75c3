/*
 * Runs the search screen. On creation it requests hot-search recommendations and lays them out in
 * hotLayout as rows of clickable game names; typing toggles the clear button, and the search
 * button sends a keyword query. A successful search shows resultList and hides hotLayout, and the
 * return button swaps them back before it will finish the screen. Each hot item's view id holds
 * its game's apk id, so the shared click listener sends any id it does not recognise to the detail
 * screen.
 */
package org.fendelix.game.lobby.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.BoutiqueAdapter;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.BoutiqueData;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.SearchRecomData;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.CommonUtils;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.ToastUtils;

/**
 * @ClassName: SearchRecommendAty
 * @Description: 搜索页面
 */
public class SearchRecommendAty extends BaseActivity{
	private ImageView  returnButton;
	private ImageView recommendButton;
	private EditText searchEdit;
	private ImageView eliminateButton;
	private ListView resultList;
	private LinearLayout hotLayout;
	/**
	 * Each hot item picks one of these at random; three of the seven entries are the same dark
	 * grey, so that grey comes up about 3 times in 7.
	 */
	int[] textColors = new int[]{
		    0xffff6300, 0xfff08741, 0xffff45ab, 0xffefa28e, 0xff333333,0xff333333,0xff333333
	    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_recommend);
		initView();
	}

	public void initView() {
		returnButton = (ImageView) findViewById(R.id.search_return);
		recommendButton = (ImageView) findViewById(R.id.search_recommen);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		eliminateButton = (ImageView) findViewById(R.id.search_edit_eliminate);
		resultList = (ListView) findViewById(R.id.search_list);
		hotLayout = (LinearLayout) findViewById(R.id.search_hot);

		searchEdit.addTextChangedListener(textWatcher);

		recommendButton.setOnClickListener(clickListener);
		returnButton.setOnClickListener(clickListener);
		eliminateButton.setOnClickListener(clickListener);

		// 动态加载推荐数据
		loadRecommend();

	}

	/**
	 * @Title: search
	 * @Description: 关键词搜索
	 */
	private void search(String strKey) {
		// Results come back asynchronously through the callback, which casts the response to
		// GameMainInfo. Unlike loadRecommend, the success path here parses the value without
		// checking its state.
		OkHttpClientManager.getAsyn(ApiUrls.getSearchUrl(strKey),
				new OkHttpClientManager.ResultCallback(SearchRecommendAty.this) {

					@Override
					public void onSuccess(Object response) {
						handleResult((GameMainInfo) response);
					}

					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
					}

					/**
					 * @Title: handleResult
					 * @Description: 处理搜索结果
					 */
					public void handleResult(GameMainInfo mGameMainInfo) {
						LogUtil.log("结果", mGameMainInfo.getValue());
						String data = mGameMainInfo.getValue();
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the generic List<BoutiqueData>
						// type at runtime, which Gson needs to build BoutiqueData elements instead
						// of generic maps.
						java.lang.reflect.Type type = new TypeToken<List<BoutiqueData>>() {
						}.getType();
						ArrayList<BoutiqueData> mBoutiqueDatas = gson.fromJson(
								data, type);
						BoutiqueAdapter mAdapter = new BoutiqueAdapter(SearchRecommendAty.this,
								mBoutiqueDatas);
						resultList.setAdapter(mAdapter);
						// The results replace the hot-search panel; search_return relies on
						// hotLayout being GONE to know that results are showing.
						resultList.setVisibility(View.VISIBLE);
						hotLayout.setVisibility(View.GONE);

					}

					@Override
					public void onOtherSuccess(int state) {
						ToastUtils.showToast(getBaseContext(), "没有搜索到相关数据！");
					}
				});
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_return:
				// Return first backs out of the results to the hot panel; only when the hot panel
				// is already visible does it close the screen.
				if (hotLayout.getVisibility() == View.GONE) {
					hotLayout.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
				} else {
					finish();
				}
				break;
			case R.id.search_recommen:
				// 获取搜索
				if (searchEdit.getText().toString().length() != 0) {
					search(searchEdit.getText().toString());
					// 隐藏搜索键盘
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					ToastUtils.showToast(getBaseContext(), "请输入关键字！");
				}

				break;
			case R.id.search_edit_eliminate:
				searchEdit.setText("");
				break;

			// Any other clicked view is taken to be a hot item whose view id is an apk id; an id
			// of 1024 becomes the string extra "1024".
			default:
				// 跳转游戏详情页
				Intent mIntent = new Intent(SearchRecommendAty.this,
						GameDetailsAty.class);
				mIntent.putExtra("ApkId", v.getId() + "");
				startActivity(mIntent);
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable edit) {
			// The clear button shows only while there is text. Clearing through
			// search_edit_eliminate fires this watcher and hides the button again.
			if (edit.toString().length() != 0) {
				eliminateButton.setVisibility(View.VISIBLE);
			} else {
				eliminateButton.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * @Title: loadRecommend
	 * @Description: 推荐的游戏
	 */
	private void loadRecommend() {
		OkHttpClientManager.getAsyn(ApiUrls.getKeySearchUrl(),
				new OkHttpClientManager.ResultCallback(SearchRecommendAty.this) {

					@Override
					public void onSuccess(Object response) {
						handleRecommend((GameMainInfo) response);
					}

					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
					}

					/**
					 * @Title: handleRecommend
					 * @Description: 处理推荐数据
					 */
					public void handleRecommend(GameMainInfo mMainInfo) {
						// Only this state value is parsed; any other state in a successful
						// response shows the no-data toast.
						if(mMainInfo.getState() == 100000){
							LogUtil.log("结果", mMainInfo.getValue());
							String data = mMainInfo.getValue();
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<List<SearchRecomData>>() {
							}.getType();
							ArrayList<SearchRecomData> recomDatas = gson
									.fromJson(data, type);
							addRecommendViews(recomDatas);
						}else{
							ToastUtils.showToast(getBaseContext(), "没有搜索到相关数据！");
						}


					}

					@Override
					public void onOtherSuccess(int state) {
						ErrorHandler.getInstance(SearchRecommendAty.this).showErrorMessage(state);
					}
				});
	}

	/**
	 * @Title: addRecommendViews
	 * @Description: 动态布局游戏热搜
	 */
	private void addRecommendViews(ArrayList<SearchRecomData> recomDatas) {
		// Each row is 35dp tall with 5dp above and below.
		LinearLayout.LayoutParams mLayoutParamsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getBaseContext(), 35));
		mLayoutParamsLine.topMargin = CommonUtils.dipToPx(getBaseContext(), 5);
		mLayoutParamsLine.bottomMargin = CommonUtils.dipToPx(getBaseContext(), 5);

		// This is the 40dp label column with a 3dp gap. It is also used for the empty spacer on
		// wrapped rows, so continuation rows line up under the first row's items.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(CommonUtils.dipToPx(getBaseContext(), 40), LinearLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.rightMargin = CommonUtils.dipToPx(getBaseContext(), 3);

		LinearLayout.LayoutParams mLayoutParamsHotItem = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// A weight of 1 makes the items in a row share the remaining width equally.
		mLayoutParamsHotItem.weight = 1;
		mLayoutParamsHotItem.leftMargin = CommonUtils.dipToPx(getBaseContext(), 5);
		mLayoutParamsHotItem.rightMargin = CommonUtils.dipToPx(getBaseContext(), 5);

		for (int i = 0; i < recomDatas.size(); i++) {
			LinearLayout mLinearLayout = new LinearLayout(this);
			TextView mTextView = new TextView(this);
			mTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			mTextView.setText(recomDatas.get(i).getTitle());
			mLinearLayout.addView(mTextView, mLayoutParams);
			for (int j = 0; j < recomDatas.get(i).getItems().size(); j++) {
				TextView mHotTexView = new TextView(this);
				mHotTexView.setText(recomDatas.get(i).getItems().get(j).getApk_name());
				// The apk id string becomes the view id, and clickListener's default branch later
				// turns it back into the ApkId extra.
				mHotTexView.setId(Integer.parseInt(recomDatas.get(i).getItems().get(j).getApk_id()));
				// Math.random() is in [0, 1), so scaling by the length and truncating gives an
				// index from 0 to 6 and never reaches 7.
				mHotTexView.setTextColor(textColors[(int) (textColors.length * Math.random())]);
				mHotTexView.setTextSize(13);
				mHotTexView.setMaxLines(1);
				mHotTexView.setMaxEms(5);
				mHotTexView.setEllipsize(TextUtils.TruncateAt.END);
				mHotTexView.setPadding(CommonUtils.dipToPx(getBaseContext(), 2), 0, CommonUtils.dipToPx(getBaseContext(), 2), 0);
				mHotTexView.setGravity(Gravity.CENTER);
				mHotTexView.setBackgroundResource(R.drawable.search_item_btn);
				mHotTexView.setLayoutParams(mLayoutParamsHotItem);
				mHotTexView.setOnClickListener(clickListener);
				mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				mLinearLayout.addView(mHotTexView);

				// 判断何时换行
				if (recomDatas.get(i).getItems().size() >= 5 && j == 2
						|| recomDatas.get(i).getItems().size() == 4 && j == 1) {

					// At most one row break happens per category. With six items the break comes
					// after j == 2, giving rows of 3 and 3; with seven items the rows hold 3 and
					// 4; with four items they hold 2 and 2; with three or fewer items everything
					// stays on one row.
					hotLayout.addView(mLinearLayout, mLayoutParamsLine);

					// The new row starts with an empty label-width TextView so that its items sit
					// under the previous row's items rather than under the label.
					mLinearLayout = new LinearLayout(this);
					TextView emptyText = new TextView(this);
					mLinearLayout.addView(emptyText, mLayoutParams);
				}
			}
			// Adds the last or only row. A category with no items still gets a row holding just
			// its label.
			hotLayout.addView(mLinearLayout, mLayoutParamsLine);
		}
	}
}
