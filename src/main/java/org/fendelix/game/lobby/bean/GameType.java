package org.fendelix.game.lobby.bean;

/**
 * 游戏分类: the name shown and the category id (type_act) sent to the category list.
 */
public class GameType {
	private String type_name;
	private String type_act;

	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getType_act() {
		return type_act;
	}
	public void setType_act(String type_act) {
		this.type_act = type_act;
	}
}
