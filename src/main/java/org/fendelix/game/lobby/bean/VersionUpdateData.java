/*
 * Holds the details of one version update as get/set pairs: a list of id/value body entries, plus
 * date, size, download and version text as strings, and an integer version code.
 */
package org.fendelix.game.lobby.bean;

public class VersionUpdateData {
	/**
	 * Stays null until setV_body is called, and the getter returns the stored list itself.
	 */
	private java.util.List<vBody> v_body;
	public java.util.List<vBody> getV_body() {
		return v_body;
	}
	public void setV_body(java.util.List<vBody> v_body) {
		this.v_body = v_body;
	}
	public String getV_date() {
		return v_date;
	}
	public void setV_date(String v_date) {
		this.v_date = v_date;
	}
	public String getV_size() {
		return v_size;
	}
	public void setV_size(String v_size) {
		this.v_size = v_size;
	}
	public String getV_download() {
		return v_download;
	}
	public void setV_download(String v_download) {
		this.v_download = v_download;
	}
	public int getV_versioncode() {
		return v_versioncode;
	}
	public void setV_versioncode(int v_versioncode) {
		this.v_versioncode = v_versioncode;
	}
	public String getV_version() {
		return v_version;
	}
	public void setV_version(String v_version) {
		this.v_version = v_version;
	}
	private String v_date;
	private String v_size;
	private String v_download;
	private int v_versioncode;
	private String v_version;
	
	/**
	 * Inner rather than static, so creating a vBody needs an enclosing VersionUpdateData instance.
	 */
	public class vBody {
		private String id;
		private String value;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
}
