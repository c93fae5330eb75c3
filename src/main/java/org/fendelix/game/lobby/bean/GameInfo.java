/*
 * Generic outer wrapper of game API responses: a status code, an update flag, a user id and the
 * typed payload.
 */
package org.fendelix.game.lobby.bean;

/**
 * 游戏接口返回数据最的最外层
 */
public class GameInfo<T> {
	private int state;
	private boolean apkUpdate; 
	private String userUid;
	private T value;
	
	/**
	 * Success means state is exactly 100000; any other code, including the default 0, counts as
	 * failure.
	 */
	public boolean isSuccess(){
		boolean success = false ;
		if (state == 100000) {
			success = true;
		}
		
		return success;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public boolean isApkUpdate() {
		return apkUpdate;
	}

	public void setApkUpdate(boolean apkUpdate) {
		this.apkUpdate = apkUpdate;
	}

	public String getUserUid() {
		return userUid;
	}

	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}
}
