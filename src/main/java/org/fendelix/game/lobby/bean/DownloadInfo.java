/*
 * Game/app record used for listings and stored in the downloadTask table through xUtils
 * annotations. Listing fields (name, icon, size, introduction, package, link) sit beside download
 * fields (save path, progress, state). The download fields start from the same defaults as
 * MapDownloadInfo. Subclasses reuse all of it, and equsls compares the stored package name with a
 * given one.
 */
package org.fendelix.game.lobby.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 软件详细信息类
 */
@Table(name="downloadTask")
public class DownloadInfo implements Serializable{
    /**
     * isId marks this as the primary key column; apk_id is a separate plain column.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "apk_id")
    private int apk_id;
    @Column(name = "apk_name")
	private String apk_name;//游戏名称
    @Column(name = "apk_ico")
	private String apk_ico;//缩略图片
    @Column(name = "apk_size")
	private String apk_size;//游戏大小
    @Column(name = "apk_introduction")
	private String apk_introduction;//游戏介绍
    /**
     * Without a Column annotation this field is not stored, so a record read back holds the
     * default "apk".
     */
    private String apk_type="apk";//游戏类型
	@Column(name = "apk_packet")
	private String apk_packet;//游戏包名
	@Column(name = "apk_downloadlink")
	private String apk_downloadlink;//游戏下载地址
	@Column(name = "apk_fsize")
	private String apk_fsize = "0MB";//游戏的文件大小

	@Column(name = "apk_fileSavePath")
	private String apk_fileSavePath;
	@Column(name = "apk_progress")
	private int apk_progress = -1;
	@Column(name = "apk_state")
	private int apk_state = 1;
	
	public String getApk_fsize() {
		return apk_fsize;
	}
	public void setApk_fsize(String apk_fsize) {
		this.apk_fsize = apk_fsize;
	}
	
	public int getApk_id() {
		return apk_id;
	}
	public void setApk_id(int apk_id) {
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

	public String getApk_size() {
		return apk_size;
	}
	public void setApk_size(String apk_size) {
		this.apk_size = apk_size;
	}
	public String getApk_introduction() {
		return apk_introduction;
	}
	public void setApk_introduction(String apk_introduction) {
		this.apk_introduction = apk_introduction;
	}
	public String getApk_packet() {
		return apk_packet;
	}
	public void setApk_packet(String apk_packet) {
		this.apk_packet = apk_packet;
	}
	public String getApk_downloadlink() {
		return apk_downloadlink;
	}
	public void setApk_downloadlink(String apk_downloadlink) {
		this.apk_downloadlink = apk_downloadlink;
	}
	public String getApk_fileSavePath() {
		return apk_fileSavePath;
	}
	public void setApk_fileSavePath(String apk_fileSavePath) {
		this.apk_fileSavePath = apk_fileSavePath;
	}
	public int getApk_progress() {
		return apk_progress;
	}
	public void setApk_progress(int apk_progress) {
		this.apk_progress = apk_progress;
	}
	public int getApk_state() {
		return apk_state;
	}
	public void setApk_state(int apk_state) {
		this.apk_state = apk_state;
	}

    /**
     * Null or empty input returns false without reading apk_packet; otherwise the result is
     * apk_packet.equals(packet).
     */
    public boolean equsls(String packet) {
        boolean isEquals = false;
        if (!TextUtils.isEmpty(packet) &&apk_packet.equals(packet)) {
            isEquals = true;
        }
        return isEquals;
    }
    public String getApk_type() {
        return apk_type;
    }
    public void setApk_type(String apk_type) {
        this.apk_type = apk_type;
    }


    
}
