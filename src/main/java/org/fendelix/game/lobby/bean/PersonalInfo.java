package org.fendelix.game.lobby.bean;

import java.io.Serializable;

/**
 * 个人信息. Serializable, so it travels in the "userMessage" extra. sex "2" is female; birthday is
 * yyyyMMdd.
 */
public class PersonalInfo implements Serializable {
	private String nick,sex,phone,trustname,address,birthday;
	private String user_portrait;
	/**
	 * True once the user has checked in (签到); the sign button then shows 已签到.
	 */
	private boolean isregister;

	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTrustname() {
		return trustname;
	}
	public void setTrustname(String trustname) {
		this.trustname = trustname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getUser_portrait() {
		return user_portrait;
	}
	public void setUser_portrait(String user_portrait) {
		this.user_portrait = user_portrait;
	}
	public boolean isIsregister() {
		return isregister;
	}
	public void setIsregister(boolean isregister) {
		this.isregister = isregister;
	}
}
