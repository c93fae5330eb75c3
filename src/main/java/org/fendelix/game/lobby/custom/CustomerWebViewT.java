/*
 * A WebView that, when ignoreTouchCancel is enabled, consumes ACTION_CANCEL touches instead of
 * passing them to WebView.
 */
package org.fendelix.game.lobby.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomerWebViewT extends WebView {
	boolean mIgnoreTouchCancel;

	public void ignoreTouchCancel(boolean ignoreTouchCancel) {
		mIgnoreTouchCancel = ignoreTouchCancel;
	}

	public CustomerWebViewT(Context context) {
		super(context);
	}

	public CustomerWebViewT(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int eventAction = ev.getAction();

		if (eventAction == MotionEvent.ACTION_DOWN) {
			// Old and new positions are identical, reporting the current scroll offset on each
			// press.
			onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
		}
		// Swallow cancel events while ignoring is enabled
		if (eventAction == MotionEvent.ACTION_CANCEL &&
				mIgnoreTouchCancel) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
