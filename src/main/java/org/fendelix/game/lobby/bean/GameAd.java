package org.fendelix.game.lobby.bean;

/**
 * 广告 (banner item). ad_type "apk" makes ad_link a game id; "fivegame" makes it a web URL.
 */
public class GameAd {
	private String ad_image;
	private String ad_type;
	private String ad_link;

	public String getAd_image() {
		return ad_image;
	}
	public void setAd_image(String ad_image) {
		this.ad_image = ad_image;
	}
	public String getAd_type() {
		return ad_type;
	}
	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}
	public String getAd_link() {
		return ad_link;
	}
	public void setAd_link(String ad_link) {
		this.ad_link = ad_link;
	}
}
