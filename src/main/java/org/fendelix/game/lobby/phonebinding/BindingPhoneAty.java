/*
 * Runs the phone-binding registration screen: the user picks a gender, requests an SMS code for a
 * phone number, then submits phone, code, password and gender. One click listener validates the
 * input for each action and calls CodeNetwork or BindNetwork, and both post signed params through
 * ApiRequests. The tapped view is disabled while its request runs and is re-enabled on any
 * failure. A successfully sent code locks the phone field and starts a 90-second countdown that
 * re-enables the send link when it ends.
 */
package org.fendelix.game.lobby.phonebinding;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.Map;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.CommonUtils;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.ToastUtils;
import org.fendelix.game.lobby.tools.WebViewUtil;

/**
 * 手机绑定
 */
public class BindingPhoneAty extends BaseActivity {

	private EditText			phoneEdit, codeEdit, passwordEdit, passwordAgainEdit;
	private RadioGroup		genderGroup;
	private TextView			sendCodeText, clauseText, bindButton;
	private SendCodeTimer	countDownTimer;
	private CheckBox			agreeCheckBox;
	/**
	 * Server value for the chosen gender, "1" for male or "2" for female; it stays null until a
	 * radio button is checked, and while it is null no code can be requested.
	 */
	private String				gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		initViews();
	}

	private void initViews() {
		bindButton = (TextView) findViewById(R.id.binding_phone_btn);
		clauseText = (TextView) findViewById(R.id.binding_acceptance_clause);
		sendCodeText = (TextView) findViewById(R.id.sendout_code);
		phoneEdit = (EditText) findViewById(R.id.binding_phone_number);
		codeEdit = (EditText) findViewById(R.id.binding_verification_code);
		genderGroup = (RadioGroup) findViewById(R.id.binding_radioGroup);
		passwordEdit = (EditText) findViewById(R.id.binding_password);
		passwordAgainEdit = (EditText) findViewById(R.id.binding_password_again);
		CustomTopHead customTopHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
		customTopHead.setTitle("亿宝通注册");
		agreeCheckBox = (CheckBox) findViewById(R.id.binding_checkBox);// 同意条款
		clauseText.setText(Html.fromHtml("<u>接受绑定条款</u>"));// 文字加下划线

		bindButton.setOnClickListener(clickListener);
		clauseText.setOnClickListener(clickListener);
		sendCodeText.setOnClickListener(clickListener);
		// 90 s in total with 1 s ticks; the timer is built once here and started again by
		// onCodeSent for each sent code.
		countDownTimer = new SendCodeTimer(90 * 1000, 1000);

		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Any other checked id leaves gender unchanged.
				switch (checkedId) {
					case R.id.binding_bind_male:
						gender = "1";
						break;
					case R.id.binding_bind_female:
						gender = "2";
						break;
				}
			}
		});
	}

	private View.OnClickListener	clickListener	= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															// Both fields are read on every click, whichever
															// view was tapped; each validation chain below stops
															// at the first failing rule and shows only that
															// message.
															String code = codeEdit.getText().toString();
															String phone = phoneEdit.getText().toString();
															switch (v.getId()) {
																case R.id.sendout_code:// 发送动态密码
																	// Only lengths under 11 are rejected, so a
																	// 12-character input passes this check.
																	if (phone.equals(""))
																		ToastUtils.showToast(getBaseContext(), "手机号码不能为空");
																	else if (phone.length() < 11)
																		ToastUtils.showToast(getBaseContext(), "请输入正确的手机号码");
																	else if (gender == null || gender.equals(""))
																		ToastUtils.showToast(getBaseContext(), "请选择性别");
																	else {
																		// Disabling the link before the request stops
																		// repeated taps from sending several codes;
																		// CodeNetwork's failure paths enable it again.
																		v.setEnabled(false);
																		sendCodeText.setText("正在获取");
																		CodeNetwork(v);
																		CommonUtils.hideKeyboard(BindingPhoneAty.this);
																	}

																	break;
																case R.id.binding_acceptance_clause:// 查看接受绑定条款
																	Intent clauseIntent = new Intent(BindingPhoneAty.this, WebViewUtil.class);
																	clauseIntent.putExtra("Title", "游戏大厅");
																	clauseIntent.putExtra("Url", ApiUrls.getBindingRuleUrl());
																	startActivity(clauseIntent);
																	break;
																case R.id.binding_phone_btn:// 提交绑定
																	String password = passwordEdit.getText().toString();
																	String password_again = passwordAgainEdit.getText().toString();

																	// Rules are checked in this order, so an empty
																	// password with the terms box unchecked reports the
																	// terms first.
																	if (phone.equals(""))
																		ToastUtils.showToast(getBaseContext(), "手机号码不能为空");
																	else if (phone.length() < 11)
																		ToastUtils.showToast(getBaseContext(), "请输入正确的手机号码");
																	else if (code.equals(""))
																		ToastUtils.showToast(getBaseContext(), "请输入短信验证码");
																	else if (!agreeCheckBox.isChecked())
																		ToastUtils.showToast(getBaseContext(), "请先同意使用条款");
																	else if (password == null || password.length() == 0)
																		ToastUtils.showToast(getBaseContext(), "密码不能为空");
																	else if (password.length() < 6)
																		ToastUtils.showToast(getBaseContext(), "密码不能少于6位数");
																	else if (password_again == null || password_again.length() == 0)
																		ToastUtils.showToast(getBaseContext(), "再次输入密码不能为空");
																	else if (!CommonUtils.isAlphanumericPassword(password))
																		ToastUtils.showToast(getBaseContext(), "密码必须由字母和数字组成");
																	else if (!password.equals(password_again))
																		ToastUtils.showToast(getBaseContext(), "两次输入密码不一样");
																	else {
																		CommonUtils.hideKeyboard(BindingPhoneAty.this);
																		// The submit button stays disabled until BindNetwork
																		// reports a failure; on success the activity
																		// finishes instead.
																		v.setEnabled(false);
																		BindNetwork(v);
																	}
																	break;
															}
														}
													};

	/**
	 * Drives the resend wait: each tick keeps the send link disabled and shows the whole seconds
	 * left, e.g. 89500 ms left shows 89 because of integer division; on finish the phone field,
	 * code field and link are enabled again.
	 */
	class SendCodeTimer extends CountDownTimer {

		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			phoneEdit.setEnabled(true);
			codeEdit.setEnabled(true);
			sendCodeText.setText("重新验证");
			sendCodeText.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeText.setEnabled(false);
			sendCodeText.setText("(" + millisUntilFinished / 1000 + "秒)");
		}
	}

	/** 成功发送验证码后回调 */
	public void onCodeSent() {
		// Locks the number the code went to and moves focus to the code field; it is called only
		// from CodeNetwork's success callback.
		phoneEdit.setEnabled(false);
		codeEdit.setEnabled(true);
		codeEdit.requestFocus();
		countDownTimer.start();
	}

	/** 获取验证网络请求 */
	private void CodeNetwork(final View v) {
		// Builds the binding-type code request for the current phone text; onSuccess casts the
		// response to GameMainInfo before handling it.
		Map<String, String> params = ApiParams.buildCodeBindParams(getBaseContext(), phoneEdit.getText().toString());
		try {
			ApiRequests.postSigned(params, new OkHttpClientManager.ResultCallback(this) {

				@Override
				public void onSuccess(Object response) {
					handleSuccess((GameMainInfo) response);
				}

				public void handleSuccess(GameMainInfo response) {
					ToastUtils.showToast(getBaseContext(), "已发送，注意查收");
					sendCodeText.setText("重新验证");
					// The text set just above is replaced by the countdown once the timer starts
					// ticking.
					onCodeSent();
				}

				@Override
				public void onError(Request request, Exception e) {
					sendCodeText.setText("重新验证");
					ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
					// v is the send link; because no countdown was started, enabling it lets the
					// user retry at once.
					v.setEnabled(true);
				}

				@Override
				public void onOtherSuccess(int errorCode) {
					ErrorHandler.getInstance(BindingPhoneAty.this).showErrorMessage(errorCode);
					sendCodeText.setText("重新验证");
					v.setEnabled(true);
				}
			});
		} catch (Exception e) {
			// An exception while building or posting the request gets the same reset as a failed
			// response.
			e.printStackTrace();
			sendCodeText.setText("重新验证");
			v.setEnabled(true);
		}
	}

	/** 注册网络请求 */
	private void BindNetwork(final View v) {
		// The fields are read again here instead of reusing the values checked in the click
		// handler; gender comes from the field the radio group sets.
		final String phone = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		Map<String, String> params = ApiParams.buildPhoneBindParams(getBaseContext(), phone, code, password, gender);
		try {
			ApiRequests.postSigned(params, new OkHttpClientManager.ResultCallback(this) {

				@Override
				public void onSuccess(Object response) {
					handleSuccess((GameMainInfo) response);
				}

				public void handleSuccess(GameMainInfo response) {
					ToastUtils.showToast(getBaseContext(), "注册成功");
					// Closing the screen ends the flow, so the submit button is left disabled.
					finish();
				}

				@Override
				public void onError(Request request, Exception e) {
					ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
					v.setEnabled(true);
				}

				@Override
				public void onOtherSuccess(int errorCode) {
					// ErrorHandler turns the code into a message, and enabling the button lets the
					// user correct the input and submit again.
					ErrorHandler.getInstance(BindingPhoneAty.this).showErrorMessage(errorCode);
					v.setEnabled(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			v.setEnabled(true);
		}
	}

}
