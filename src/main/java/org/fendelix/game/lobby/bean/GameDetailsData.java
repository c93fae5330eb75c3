/*
 * Game details that extend DownloadInfo with version, version code, language, update time, count,
 * body, image and extra-info strings. The class maps to the GameCollectSoft table.
 */
package org.fendelix.game.lobby.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 游戏详情页用到的数据
 */
@Table(name="GameCollectSoft")
public class GameDetailsData extends DownloadInfo {
	/**
	 * These fields have no Column annotation, so only apk_count among this class's own fields is
	 * persisted.
	 */
	private String apk_version,apk_versioncode,apk_edit,apk_language;
    /**
     * The one added field stored in GameCollectSoft; it is a String, not a number.
     */
    @Column(name = "apk_count")
	private String apk_count;
	/**
	 * Unannotated like the group above, so these live only in memory.
	 */
	private String apk_body,apk_img,apk_updatetime,apk_extendinfo;
	
	public String getApk_version() {
		return apk_version;
	}
	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}
	public String getApk_versioncode() {
		return apk_versioncode;
	}
	public void setApk_versioncode(String apk_versioncode) {
		this.apk_versioncode = apk_versioncode;
	}
	public String getApk_edit() {
		return apk_edit;
	}
	public void setApk_edit(String apk_edit) {
		this.apk_edit = apk_edit;
	}
	public String getApk_language() {
		return apk_language;
	}
	public void setApk_language(String apk_language) {
		this.apk_language = apk_language;
	}
	public String getApk_updatetime() {
		return apk_updatetime;
	}
	public void setApk_updatetime(String apk_updatetime) {
		this.apk_updatetime = apk_updatetime;
	}
	public String getApk_count() {
		return apk_count;
	}
	public void setApk_count(String apk_count) {
		this.apk_count = apk_count;
	}
	public String getApk_body() {
		return apk_body;
	}
	public void setApk_body(String apk_body) {
		this.apk_body = apk_body;
	}
	public String getApk_img() {
		return apk_img;
	}
	public void setApk_img(String apk_img) {
		this.apk_img = apk_img;
	}
	public String getApk_extendinfo() {
		return apk_extendinfo;
	}
	public void setApk_extendinfo(String apk_extendinfo) {
		this.apk_extendinfo = apk_extendinfo;
	}
}
