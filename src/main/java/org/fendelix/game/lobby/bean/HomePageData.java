/*
 * Home page payload holding an ad list, a featured game list and a type list. The fields are
 * public and also have accessors.
 */
package org.fendelix.game.lobby.bean;

import java.util.List;

/**
 * 游戏应用界面实体类
 */
public class HomePageData{
	/**
	 * Each list stays null until it is set.
	 */
	public List<GameAd> game_ad; //广告列表
	public List<DownloadInfo> game_apk; //游戏精品
	public List<GameType> game_type;
	
	public List<GameAd> getGame_ad() {
		return game_ad;
	}
	public void setGame_ad(List<GameAd> game_ad) {
		this.game_ad = game_ad;
	}
	public List<DownloadInfo> getGame_apk() {
		return game_apk;
	}
	public void setGame_apk(List<DownloadInfo> game_apk) {
		this.game_apk = game_apk;
	}
	public List<GameType> getGame_type() {
		return game_type;
	}
	public void setGame_type(List<GameType> game_type) {
		this.game_type = game_type;
	}
	
}
