/*
 * One top-up option: an id string and an integer gold amount that defaults to 0.
 */
package org.fendelix.game.lobby.bean;

/**
 * 充值金额数据
 */
public class PrepaidPaymentData {
	private String gold_id;
	private int gold_num;
	public String getGold_id() {
		return gold_id;
	}
	public void setGold_id(String gold_id) {
		this.gold_id = gold_id;
	}
	public int getGold_num() {
		return gold_num;
	}
	public void setGold_num(int gold_num) {
		this.gold_num = gold_num;
	}
	
}
