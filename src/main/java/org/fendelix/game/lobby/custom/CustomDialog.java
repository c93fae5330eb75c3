/*
 * A two-button dialog whose title, message and button labels come from a CustomDailogInfo,
 * stretched to the full width of the screen. onCreate reads that info and casts the context to
 * Activity to get the display size. So only the three-argument constructor, given an Activity
 * context, fully prepares it. Cancel dismisses by default; the confirm button gets no action here,
 * so callers attach one after showing, once the buttons exist.
 */
package org.fendelix.game.lobby.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.CustomDailogInfo;

public class CustomDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView titleTv, contentTv;
	private Button ensureBtn, cancleBtn;
	private CustomDailogInfo mDailogInfo;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int theme, CustomDailogInfo dailogInfo) {
		super(context, theme);
		this.context = context;
		this.mDailogInfo = dailogInfo;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_dialog);

		titleTv = (TextView) findViewById(R.id.custom_dialog_title);
		contentTv = (TextView) findViewById(R.id.custom_dialog_content);
		ensureBtn = (Button) findViewById(R.id.custom_dialog_sure);
		cancleBtn = (Button) findViewById(R.id.custom_dialog_cancel);

		cancleBtn.setOnClickListener(this);
		titleTv.setText(mDailogInfo.getTitle());
		contentTv.setText(mDailogInfo.getContent());
		ensureBtn.setText(mDailogInfo.getEnsure());
		cancleBtn.setText(mDailogInfo.getCancel());

		Display mDisplay = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Only the width is forced; the height and other window attributes keep the theme's
		// values.
		p.width = mDisplay.getWidth();
		getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_dialog_cancel:
			this.dismiss();
			break;
		}
	}
	
	public void setOnclickEnsrue(View.OnClickListener listener) {
		ensureBtn.setOnClickListener(listener);
	}
	
	public Button getEnsureBtn() {
		return ensureBtn;
	}
	
	/**
	 * This replaces the default dismiss listener, so the new listener must dismiss the dialog
	 * itself if that is wanted.
	 */
	public void setOnclickCancel(View.OnClickListener listener) {
		cancleBtn.setOnClickListener(listener);
	}
}
