package org.fendelix.game.lobby.bean;

/**
 * 我的道具: a prop the user owns, with the owned count.
 */
public class MyPropData extends GamePropData {
	private int havenum;

	public int getHavenum() {
		return havenum;
	}
	public void setHavenum(int havenum) {
		this.havenum = havenum;
	}
}
