package org.fendelix.game.lobby.bean;

/**
 * 我的道具: a prop the user owns, with the owned count.
 */
public class MyPropData {
	private String prop_name,prop_intro,prop_ico;
	private int havenum;

	public String getProp_name() {
		return prop_name;
	}
	public void setProp_name(String prop_name) {
		this.prop_name = prop_name;
	}
	public String getProp_intro() {
		return prop_intro;
	}
	public void setProp_intro(String prop_intro) {
		this.prop_intro = prop_intro;
	}
	public String getProp_ico() {
		return prop_ico;
	}
	public void setProp_ico(String prop_ico) {
		this.prop_ico = prop_ico;
	}
	public int getHavenum() {
		return havenum;
	}
	public void setHavenum(int havenum) {
		this.havenum = havenum;
	}
}
