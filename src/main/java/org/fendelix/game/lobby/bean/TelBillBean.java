package org.fendelix.game.lobby.bean;

/**
 * 话费/流量充值记录. type is the carrier code (SHKC, SHKC_CU, SHKC_CT, SHKC_01, SHKC_02); status 0
 * failed, 1 in progress, 2 succeeded.
 */
public class TelBillBean {
	private String phone,time,money,type;
	private int status;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
