/*
 * Plain record of one gold top-up, with a getter and setter for each field; money, gold and
 * paytime stay strings with no parsing or checks.
 */
package org.fendelix.game.lobby.bean;

/**
 * 金币充值记录. type 1 is Alipay, anything else WeChat.
 */
public class RechargeRecordData {
	private String money,gold,paytime;
	private int type;

	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
