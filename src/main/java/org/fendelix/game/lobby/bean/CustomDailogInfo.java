/*
 * Immutable text holder for a dialog: the constructor sets all four values, there is no setter,
 * and nulls are stored as given.
 */
package org.fendelix.game.lobby.bean;

/**
 * Texts of a CustomDialog: title, message and the two button labels.
 */
public class CustomDailogInfo {
	private String title;
	private String content;
	private String ensure;
	private String cancel;

	public CustomDailogInfo(String title, String content, String ensure, String cancel) {
		this.title = title;
		this.content = content;
		this.ensure = ensure;
		this.cancel = cancel;
	}

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getEnsure() {
		return ensure;
	}
	public String getCancel() {
		return cancel;
	}
}
