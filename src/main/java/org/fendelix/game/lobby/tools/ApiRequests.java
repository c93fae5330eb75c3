/*
 * Sends signed POST requests whose body carries one field, key, holding a signature computed over
 * the caller's parameters. Both post methods build that one-entry map with signParams and hand it
 * to OkHttpClientManager.postAsyn. Each wraps the caller's callback so that success, error and
 * other-status results pass straight through.
 */
package org.fendelix.game.lobby.tools;

import android.text.TextUtils;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiUrls;

public class ApiRequests {

	/**
	 * Posts to the member API URL. The caller's parameters are not sent as fields; only their
	 * signature is sent, under key.
	 */
	public static void postSigned(Map<String,String> params,final OkHttpClientManager.ResultCallback<GameMainInfo> callback) throws Exception{
		Map<String,String> realParams = new HashMap<String, String>();
		realParams.put("key", signParams(params));
		// The wrapper reuses the caller's callback context and forwards each of the three outcomes
		// unchanged.
		OkHttpClientManager.postAsyn(ApiUrls.getMemberApiUrl(),realParams,new OkHttpClientManager.ResultCallback<GameMainInfo>(callback.getContext()){
			@Override
			public void onSuccess(GameMainInfo response) {
				handleInfo(response);
			}

			@Override
			public void onError(Request request, Exception e) {
				callback.onError(request,e);
			}
			
			public void handleInfo(GameMainInfo response){
				callback.onSuccess(response);
			}
			@Override
			public void onOtherSuccess(int status) {
				callback.onOtherSuccess(status);

			}
		});
	}

	/**
	 * Works like postSigned, but posts to a URL the caller chooses.
	 */
	public static void postSignedTo(String url,Map<String,String> params,final OkHttpClientManager.ResultCallback<GameMainInfo> callback) throws Exception{
		Map<String,String> realParams = new HashMap<String, String>();
		realParams.put("key", signParams(params));
		OkHttpClientManager.postAsyn(url,realParams,new OkHttpClientManager.ResultCallback<GameMainInfo>(callback.getContext()){
			@Override
			public void onSuccess(GameMainInfo response) {
				handleInfo(response);
			}

			@Override
			public void onError(Request request, Exception e) {
				callback.onError(request,e);
			}

			public void handleInfo(GameMainInfo response){
				callback.onSuccess(response);
			}
			@Override
			public void onOtherSuccess(int status) {
				callback.onOtherSuccess(status);

			}
		});
	}
	/**
	 * 将参数拼接为 key=value&key=value 形式后签名，Map 为空时返回 null
	 * @param params
	 * @return
	 * @throws Exception
	 */
    public static String signParams(Map<String,String> params)throws Exception{
        String data = "";
            Set<String> keys = params.keySet();
            Iterator<String> it = keys.iterator();
            while(it.hasNext()){
                String key = it.next();
                String value = params.get(key);
                LogUtil.log(key);
                // Pairs are joined in the passed map's own iteration order, so a HashMap gives no
                // fixed order: {a=1,b=2} may yield a=1&b=2& or b=2&a=1&, and a null value becomes
                // the text null.
                data = data+key+"="+value+"&";
            }

            if(!TextUtils.isEmpty(data)){
                // Drops the trailing ampersand before signing.
                data = data.substring(0, data.length()-1);
                return SignUtils.sign(data);
            }
        return null;
    }


}
