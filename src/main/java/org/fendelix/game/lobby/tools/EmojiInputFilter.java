package org.fendelix.game.lobby.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji from typed or pasted text; everything else is kept.
 */
public class EmojiInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		boolean dropped = false;
		for (int i = start; i < end; ) {
			int cp = Character.codePointAt(source, i);
			int n = Character.charCount(cp);
			if (isEmoji(cp)) {
				dropped = true;
			} else {
				kept.append(source, i, i + n);
			}
			i += n;
		}
		// null keeps the input unchanged.
		return dropped ? kept : null;
	}

	/**
	 * Pictographs, symbols and dingbats, and the joiners and selectors that build emoji sequences.
	 */
	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF)
				|| (cp >= 0x2300 && cp <= 0x23FF)
				|| (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0x2B00 && cp <= 0x2BFF)
				|| (cp >= 0xFE00 && cp <= 0xFE0F)
				|| (cp >= 0xE0020 && cp <= 0xE007F)
				|| cp == 0x200D || cp == 0x20E3;
	}
}
