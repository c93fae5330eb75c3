/*
 * User balance data: nickname, portrait, gold and stamps, all strings.
 */
package org.fendelix.game.lobby.bean;

public class UserMomeyInfo {
	
	private String nick;
	private String user_portrait;
	/**
	 * Gold and stamps are text, so any arithmetic needs parsing first.
	 */
	private String gold;
	private String stamps;
	
	
	
	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUser_portrait() {
		return user_portrait;
	}

	public void setUser_portrait(String user_portrait) {
		this.user_portrait = user_portrait;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getStamps() {
		return stamps;
	}

	public void setStamps(String stamps) {
		this.stamps = stamps;
	}

	@Override
	public String toString() {
		// Lists all four fields and prints null for any that are unset.
		return "UserMomeyInfo [nick=" + nick + ", user_portrait="
				+ user_portrait + ", gold=" + gold + ", stamps=" + stamps + "]";
	}


}
