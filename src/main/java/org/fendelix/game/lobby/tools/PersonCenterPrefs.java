/*
 * Wraps the private "PersonCenterSet" preferences for three personal-centre settings, following
 * the same pattern as LoginPrefs. getInstance reopens the file and resets the static editor, so it
 * must be called before each use. Both boolean flags default to true when unset.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存 保存个人中心设置
 */
public class PersonCenterPrefs {
	
	private static PersonCenterPrefs instance = new PersonCenterPrefs();
	
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;
	private PersonCenterPrefs(){}
	
	public static PersonCenterPrefs getInstance(Context context){
		preferences = context.getSharedPreferences("PersonCenterSet", Context.MODE_PRIVATE);
		editor = preferences.edit();
		return instance;
	}

    public void setInstall(Boolean value){
        editor.putBoolean("install", value);
        editor.commit();
    }

    public Boolean isInstall(){
        return preferences.getBoolean("install", true);
    }

	public void setDeleteApk(Boolean value){
		editor.putBoolean("delete_apk", value);
		editor.commit();
	}

	public Boolean isDeleteApk(){
		return preferences.getBoolean("delete_apk", true);
	}

	public void setDeleteApkNum(int value){
		editor.putInt("delete_apk_num", value);
		editor.commit();
	}

	public int getDeleteApkNum(){
		// Falls back to 2 when no count has been saved.
		return preferences.getInt("delete_apk_num", 2);
	}



}
