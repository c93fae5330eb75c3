/*
 * Row data for the download management screen: icon, name, size and state, all stored as strings
 * with no conversion.
 */
package org.fendelix.game.lobby.bean;

/**
 * 下载管理界面
 */
public class DownloadManagData {
	private String download_ico;
	private String download_name;
	private String download_size;
	/**
	 * State is text here, unlike the int apk_state in DownloadInfo.
	 */
	private String download_state;
	
	public String getDownload_ico() {
		return download_ico;
	}
	public void setDownload_ico(String download_ico) {
		this.download_ico = download_ico;
	}
	public String getDownload_name() {
		return download_name;
	}
	public void setDownload_name(String download_name) {
		this.download_name = download_name;
	}
	public String getDownload_state() {
		return download_state;
	}
	public void setDownload_state(String download_state) {
		this.download_state = download_state;
	}
	public String getDownload_size() {
		return download_size;
	}
	public void setDownload_size(String download_size) {
		this.download_size = download_size;
	}

}
