/*
 * Plain holder of an app listing's name, id, icon, introduction and type, all strings. Unlike
 * DownloadInfo, it has no download fields and no table mapping.
 */
package org.fendelix.game.lobby.bean;

public class BoutiqueDataNo {
	
	private String apk_name;
	/**
	 * Held as text, whereas DownloadInfo stores apk_id as an int.
	 */
	private String apk_id;
	private String name;
	private String apk_ico;
	private String apk_introduction;
	private String apk_type;
	
	
	public String getApk_type() {
		return apk_type;
	}


	public void setApk_type(String apk_type) {
		this.apk_type = apk_type;
	}


	public String getApk_id() {
		return apk_id;
	}


	public void setApk_id(String apk_id) {
		this.apk_id = apk_id;
	}


	public String getApk_name() {
		return apk_name;
	}


	public void setApk_name(String apk_name) {
		this.apk_name = apk_name;
	}


	public String getApk_ico() {
		return apk_ico;
	}


	public void setApk_ico(String apk_ico) {
		this.apk_ico = apk_ico;
	}


	public String getApk_introduction() {
		return apk_introduction;
	}


	public void setApk_introduction(String apk_introduction) {
		this.apk_introduction = apk_introduction;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}
	
	

}
