/*
 * Mutable in-memory state of one download: progress, state, a long temporary size, speed,
 * displayed size, save path, package name and a DownloadManager callback. Its starting values of
 * progress -1, state 1 and size "0MB" match the persisted defaults in DownloadInfo.
 */
package org.fendelix.game.lobby.bean;

import org.fendelix.game.download.DownloadManager;

/**
 * 游戏下载状态额外信息
 */
public class MapDownloadInfo {
	private int progress = -1,state = 1;
	/**
	 * A numeric size kept apart from the text size field.
	 */
	private long tempSize;
	private String speed;
	private String size = "0MB";
	private String fileSavePath;
	private String apacket;
	/**
	 * The callback stays reachable for as long as this object is held.
	 */
	private DownloadManager.DownloadCallback callBack;
	
	public String getFileSavePath() {
		return fileSavePath;
	}
	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}
	public long getTempSize() {
		return tempSize;
	}
	public void setTempSize(long tempSize) {
		this.tempSize = tempSize;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public DownloadManager.DownloadCallback getCallBack() {
		return callBack;
	}
	public String getApacket() {
		return apacket;
	}
	public void setApacket(String apacket) {
		this.apacket = apacket;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setCallBack(DownloadManager.DownloadCallback callBack) {
		this.callBack = callBack;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	
}
