/*
 * A confirmation dialog with a title, a message, a checkbox and two buttons. Views are looked up
 * in onCreate, so setDialogText and setDialogContent only work once the dialog has been shown.
 * Confirm passes the checkbox state to the CheckClickListener and then dismisses; cancel only
 * dismisses.
 */
package org.fendelix.game.lobby.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.callback2.Callbacks;

public class CustomCheckDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView titleTv, contentTv, checkboxtxt;
	private Button ensureBtn, cancleBtn;
	private CheckBox checkBox;
	/**
	 * Set by the listener constructor or by setShow. The confirm button calls it without a check,
	 * so one of these must provide it before confirm is tapped.
	 */
	private Callbacks.CheckClickListener mClickListener;

	public CustomCheckDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public CustomCheckDialog(Context context) {
		super(context, R.style.custon_dialog);
		this.context = context;
	}

	public CustomCheckDialog(Context context, Callbacks.CheckClickListener clickListener) {
		super(context, R.style.custon_dialog);
		this.context = context;
		this.mClickListener = clickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_check_dialog);

		titleTv = (TextView) findViewById(R.id.custom_dialog_title);
		contentTv = (TextView) findViewById(R.id.custom_dialog_content);
		ensureBtn = (Button) findViewById(R.id.custom_dialog_sure);
		cancleBtn = (Button) findViewById(R.id.custom_dialog_cancel);
		checkBox = (CheckBox) findViewById(R.id.custom_dialog_checkbox);
		checkboxtxt = (TextView) findViewById(R.id.custom_checkbox_content);

		cancleBtn.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_dialog_cancel:
			this.dismiss();
			break;

		case R.id.custom_dialog_sure:
			// The listener is called before dismiss, with the checkbox state read at the moment of
			// the tap.
			mClickListener.onClick(checkBox.isChecked());
			this.dismiss();
			break;
		}
	}

	public void setDialogText(String title, String content, String checkbox, String ensureName,
			String cancelName) {
		titleTv.setText(title);
		contentTv.setText(content);
		checkboxtxt.setText(checkbox);
		ensureBtn.setText(ensureName);
		cancleBtn.setText(cancelName);
	}
	
	public void setDialogContent(String content) {
		contentTv.setText(content);
	}

	/**
	 * Replaces any listener given to the constructor, then shows the dialog. Call setDialogText
	 * after this, because show triggers onCreate the first time the dialog appears.
	 */
	public void setShow(Callbacks.CheckClickListener mClickListener) {
		this.mClickListener = mClickListener;
		this.show();
	}

}
