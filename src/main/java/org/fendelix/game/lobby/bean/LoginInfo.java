/*
 * Account fields returned after login: uid, cover id, image, style and URL as strings, plus an
 * update flag.
 */
package org.fendelix.game.lobby.bean;

/**
 * 账户信息返回字段
 */
public class LoginInfo {
	
	/**
	 * All five are plain strings, stored without checks.
	 */
	private String uid, coverid, coverimg, coverstyle, coverurl ;

	/**
	 * Defaults to false until it is set.
	 */
	private boolean isupdate ;
	
	public String getCoverurl() {
		return coverurl;
	}

	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(boolean isupdate) {
		this.isupdate = isupdate;
	}

	public String getCoverid() {
		return coverid;
	}

	public void setCoverid(String coverid) {	
		this.coverid = coverid;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}

	public String getCoverstyle() {
		return coverstyle;
	}

	public void setCoverstyle(String coverstyle) {
		this.coverstyle = coverstyle;
	}

	

}
