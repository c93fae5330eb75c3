/*
 * One game prop: id, name, intro, body and icon as strings, plus cost and limit as ints. It is
 * Serializable, so it can be stored in a Bundle or written with Java serialization.
 */
package org.fendelix.game.lobby.bean;

import java.io.Serializable;

/**
 * 游戏道具
 */
public class GamePropData implements Serializable {
	/**
	 * The id is a string, while cost and limit below are ints that default to 0.
	 */
	private String prop_id;
	private String prop_name,prop_intro,prop_body,prop_ico;
	private int prop_cost,prop_limit;
	
	public String getProp_id() {
		return prop_id;
	}
	public void setProp_id(String prop_id) {
		this.prop_id = prop_id;
	}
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

	public String getProp_body() {
		return prop_body;
	}
	public void setProp_body(String prop_body) {
		this.prop_body = prop_body;
	}

	public String getProp_ico() {
		return prop_ico;
	}
	public void setProp_ico(String prop_ico) {
		this.prop_ico = prop_ico;
	}
	public int getProp_cost() {
		return prop_cost;
	}
	public void setProp_cost(int prop_cost) {
		this.prop_cost = prop_cost;
	}
	public int getProp_limit() {
		return prop_limit;
	}
	public void setProp_limit(int prop_limit) {
		this.prop_limit = prop_limit;
	}
}
