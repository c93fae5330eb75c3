/*
 * Wraps the private "login" SharedPreferences file that holds the first-launch flag, user id,
 * encrypted token, update flag and ad fields. getInstance must run before any other method,
 * because each call reopens the file and replaces the static preferences and editor. The single
 * instance then reads and writes through them, and every setter commits synchronously.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存 保存包括用户在内各种本地信息
 */
public class LoginPrefs {
	
	private static LoginPrefs instance = new LoginPrefs();
	
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;
	private LoginPrefs(){}
	
	public static LoginPrefs getInstance(Context context){
		preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		editor = preferences.edit();
		return instance;
	}

	public void setFirstLaunch(Boolean value){
		editor.putBoolean("isfirst_one", value);
		editor.commit();
	}

	public Boolean isFirstLaunch(){
	    return preferences.getBoolean("isfirst_one", true);
	}
	
	public void setUserUid(String userUid){
		editor.putString("userUid",userUid);
		editor.commit();
	}
	
	public void saveToken(String account){
		try {	
				// If TokenCipher.encrypt throws, nothing is put, and the commit below writes no
				// token change.
				editor.putString("xxxxx", TokenCipher.encrypt(account));
		} catch (Exception e) {
            e.printStackTrace();
		}
		editor.commit();
	}

    public void clearToken(){
        editor.remove("xxxxx");
        editor.commit();
    }
	
	public String getToken() {
    	String account = null;
		try {
			// When no token is stored, null goes to TokenCipher.decrypt; any exception is logged
			// and null is returned.
			account = TokenCipher.decrypt(preferences.getString("xxxxx", null));
		} catch (Exception e) {
			e.printStackTrace();
		}
        return  account;
	}
	
	/**
	 * 应用更新标记
	 */
	public void setUpdate(boolean update) {
		editor.putBoolean("update", update);
		editor.commit();
	}
	
	public boolean isUpdate() {
		return preferences.getBoolean("update",false);
	}
	
	public void setAdNumber(String adNumber) {
		editor.putString("adnumber", adNumber);
		editor.commit();
	}
	
	public String getAdNumber() {
		// Defaults to "0" when unset, whereas the ad URL and ad type below default to "-1".
		return preferences.getString("adnumber", "0");
	}
	
	public void setAdUrl(String adUrl) {
		editor.putString("adurl", adUrl);
		editor.commit();
	}
	
	public String getAdUrl() {
		return preferences.getString("adurl", "-1");
	}
	
	public void setAdType(String adType) {
		editor.putString("adtype", adType);
		editor.commit();
	}
	
	public String getAdType() {
		return preferences.getString("adtype", "-1");
	}

	/**
	 *获取没有解密的token
     */
	public String getRawToken(){
		String account = null;
		try {
			// Returns the stored ciphertext exactly as saveToken wrote it, or null when none is
			// stored.
			account = preferences.getString("xxxxx", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return account;
	}
}
