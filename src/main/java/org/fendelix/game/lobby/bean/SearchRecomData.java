package org.fendelix.game.lobby.bean;

import java.util.List;

/**
 * 热门搜索: one group of hot-search games under a title.
 */
public class SearchRecomData {
	private String title;
	private List<mItems> items;

	/**
	 * One hot-search game. apk_id is a String that must parse as an int.
	 */
	public class mItems {
		private String apk_id;
		private String apk_name;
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
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<mItems> getItems() {
		return items;
	}
	public void setItems(List<mItems> items) {
		this.items = items;
	}
}
