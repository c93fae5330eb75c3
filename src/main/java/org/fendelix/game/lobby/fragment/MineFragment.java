/*
 * Shows the personal center: showContent inflates the layout, builds a PersonalCenterPanel, calls
 * the empty refreshContent, starts loadPersonalInfo and conceals the content at once, without
 * waiting for the reply. loadPersonalInfo posts a signed request and, depending on the outcome,
 * binds the user's info, resets it or calls CommonDialogs.showLoginElsewhere, and may then check
 * for an app update. onEventMainThread reloads the info whenever it is called with a Boolean.
 */
package org.fendelix.game.lobby.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseFragment;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.PersonalInfo;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.mine.PersonalCenterPanel;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.AppUpdater;
import org.fendelix.game.lobby.tools.CommonDialogs;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.LoginPrefs;

public class MineFragment extends BaseFragment {
	
	private ViewGroup container;
	private Context context;
	private PersonalCenterPanel minePanel;
	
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
				R.layout.fragment_mime, null);		
    	minePanel = new PersonalCenterPanel(context, container);
    	refreshContent();
    	loadPersonalInfo();    	 	    
    	super.setAllConceal(container);
	}
	
	/**
	 * 加载个人基本信息
	 */
	public void loadPersonalInfo() {
		try {

			ApiRequests.postSigned(ApiParams.buildPersonalInfoParams(context), new OkHttpClientManager.ResultCallback<GameMainInfo>(null) {

				@Override
				public void onSuccess(GameMainInfo response) {
					handleResult(response);
				}

				public void handleResult(GameMainInfo response) {
					LogUtil.log("测试3");
					// The response value is turned back into a JSON string with toString and
					// parsed into PersonalInfo, so its toString has to yield JSON.
					String res = response.getValue().toString();
					Gson gson = new Gson();
					PersonalInfo personalInfo = gson.fromJson(res, PersonalInfo.class);
					minePanel.bindUserInfo(personalInfo);
					// The update check runs after a success and after every onOtherSuccess code
					// except 100120; a network error skips it.
					if (LoginPrefs.getInstance(context).isUpdate()) {
						AppUpdater updater = new AppUpdater(context);
						updater.fetchUpdateInfo();
					}

				}

				@Override
				public void onError(Request request, Exception e) {
					LogUtil.log("测试1");

				}

				@Override
				public void onOtherSuccess(int codeValue) {
					LogUtil.log("测试2");
					// Code 100101 clears the panel's user info before the update check.
					if (codeValue == 100101) {
						minePanel.resetUserInfo();
					
						if (LoginPrefs.getInstance(context).isUpdate()) {
							AppUpdater updater = new AppUpdater(context);
							updater.fetchUpdateInfo();
						}

					} else if (codeValue == 100120) {
						CommonDialogs.showLoginElsewhere(context);
					} else {
					
						if (LoginPrefs.getInstance(context).isUpdate()) {
							AppUpdater updater = new AppUpdater(context);
							updater.fetchUpdateInfo();
						}
					}
				}

			});			
		} catch (Exception e) {
			// Exceptions thrown while building or sending the request are only printed; the panel
			// keeps its current contents.
			e.printStackTrace();
		}

	}
	
	public void refreshContent() {
	}
	
	public void onEventMainThread(Boolean event) {
		LogUtil.log("测试4");
		loadPersonalInfo();
	}
}
