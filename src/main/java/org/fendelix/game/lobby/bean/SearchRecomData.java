package org.fendelix.game.lobby.bean;

import java.util.List;

/**
 * 热门搜索: one group of hot-search games under a title.
 */
public class SearchRecomData {
	private String title;
	private List<mItems> items;

	/**
	 * One hot-search game: its apk_id and apk_name. apk_id is a String that must parse as an int.
	 */
	public class mItems extends BoutiqueDataNo {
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
