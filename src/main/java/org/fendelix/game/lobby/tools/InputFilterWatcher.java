/*
 * Rewrites an EditText's content through a regex-based replacement as the user types.
 */
package org.fendelix.game.lobby.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class InputFilterWatcher implements TextWatcher {
	private EditText editText;
	private String pattern;
	
	public InputFilterWatcher(EditText edittext,String pattern){
		this.editText= edittext;
		this.pattern = pattern;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		String filterText = CommonUtils.replaceByRegex(text,pattern);
		// setText re-enters this watcher, and the loop stops once a pass leaves the text
		// unchanged. The cursor is then placed at the end.
		if (!text.equals(filterText)) {
			editText.setText(filterText);
			editText.setSelection(filterText.length());
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
}
