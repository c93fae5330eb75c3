/*
 * Displays a fixed about screen: the layout is set, then its custom header receives a constant
 * title.
 */
package org.fendelix.game.lobby.index;

import android.os.Bundle;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.custom.CustomTopHead;

public class AboutFendelixAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede findViewById, which searches this content view.
		setContentView(R.layout.activity_about_fendelix);
		
		// The view id must match the spelling used in activity_about_fendelix.
		CustomTopHead customTopHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
		customTopHead.setTitle("关于星游");
		
	}
	
}
