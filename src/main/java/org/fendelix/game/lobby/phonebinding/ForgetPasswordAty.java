/*
 * Runs the password-reset screen: the user requests an SMS code for a phone number, then submits
 * phone, code and the new password typed twice. One click listener validates each action and calls
 * CodeNetwork or ResetPasswordNetwork, and both post signed params through ApiRequests. The header
 * title comes from the launching intent's "Title" extra. After a code is sent the phone field is
 * locked, and a 90-second countdown keeps the send link disabled until it ends.
 */
package org.fendelix.game.lobby.phonebinding;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.Map;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.CommonUtils;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.ToastUtils;

public class ForgetPasswordAty extends BaseActivity {

	private EditText		phoneEdit, codeEdit, newPasswordEdit, confirmPasswordEdit;
	private TextView		sendCodeText;
	private View			submitButton;
	private SendCodeTimer	countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		Intent intent = getIntent();
		String title = intent.getStringExtra("Title");
		initViews(title);
	}

	private void initViews(String title) {
		CustomTopHead customTopHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
		customTopHead.setTitle(title);
		submitButton = findViewById(R.id.forget_btn);
		sendCodeText = (TextView) findViewById(R.id.sendout_code);
		phoneEdit = (EditText) findViewById(R.id.forget_phone_number);
		codeEdit = (EditText) findViewById(R.id.forget_verification_code);
		newPasswordEdit = (EditText) findViewById(R.id.forget_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.forget_confirm_password);
		submitButton.setOnClickListener(clickListener);
		sendCodeText.setOnClickListener(clickListener);
		// 90 s in total with 1 s ticks; it is created once and started again by onCodeSent after
		// each sent code.
		countDownTimer = new SendCodeTimer(90 * 1000, 1000);
	}

	private View.OnClickListener	clickListener	= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															// All four fields are read on every click; each
															// chain below stops at the first failing rule and
															// shows only its message.
															String code = codeEdit.getText().toString();
															String phone = phoneEdit.getText().toString();
															String password = newPasswordEdit.getText().toString();
															String password_confirm = confirmPasswordEdit.getText().toString();
															switch (v.getId()) {
																case R.id.sendout_code:// 发送动态密码
																	// Only an empty value or a length under 11 blocks
																	// sending; unlike binding, no gender is needed here.
																	if (phone.equals(""))
																		ToastUtils.showToast(getBaseContext(), "手机号码不能为空");
																	else if (phone.length() < 11)
																		ToastUtils.showToast(getBaseContext(), "请输入正确的手机号码");
																	else {
																		// Disabling the link keeps repeated taps from
																		// requesting several codes; CodeNetwork's failure
																		// paths enable it again.
																		v.setEnabled(false);
																		sendCodeText.setText("正在获取");
																		CodeNetwork(v);
																		CommonUtils.hideKeyboard(ForgetPasswordAty.this);
																	}
																	break;
																case R.id.forget_btn:// 重置密码
																	// Rules run in this order, so "abc12" (5 characters)
																	// fails the length rule before the
																	// letters-and-digits rule; both entries must have at
																	// least 6 characters.
																	if (phone.equals(""))
																		ToastUtils.showToast(getBaseContext(), "手机号码不能为空");
																	else if (phone.length() < 11)
																		ToastUtils.showToast(getBaseContext(), "请输入正确的手机号码");
																	else if (code.equals(""))
																		ToastUtils.showToast(getBaseContext(), "请输入短信验证码");
																	else if (password.equals(""))
																		ToastUtils.showToast(getBaseContext(), "密码不能为空");
																	else if (password_confirm.equals(""))
																		ToastUtils.showToast(getBaseContext(), "确认密码不能为空");
																	else if (password.length() < 6 || password_confirm.length() < 6)
																		ToastUtils.showToast(getBaseContext(), "密码长度不能小于6位");
																	else if (!CommonUtils.isAlphanumericPassword(password))
																		ToastUtils.showToast(getBaseContext(), "密码必须由字母和数字组成");
																	else if (!password.equals(password_confirm))
																		ToastUtils.showToast(getBaseContext(), "两次输入的密码不相同,请重新输入");
																	else {
																		CommonUtils.hideKeyboard(ForgetPasswordAty.this);// 隐藏软件盘
																		// On success ResetPasswordNetwork closes the screen.
																		ResetPasswordNetwork(v);
																	}
																	break;
															}
														}
													};

	/**
	 * Each tick keeps the send link disabled and shows the whole seconds left, e.g. 45900 ms left
	 * shows 45; on finish the phone field, code field and link are enabled again.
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
		// Called only from CodeNetwork's success callback; it locks the number the code was sent
		// to before the countdown starts.
		phoneEdit.setEnabled(false);
		codeEdit.setEnabled(true);
		codeEdit.requestFocus();
		countDownTimer.start();
	}

	/** 获取验证网络请求 */
	private void CodeNetwork(final View v) {
		// Uses the login-type code params, not the binding ones, for the current phone text.
		Map<String, String> params = ApiParams.buildCodeLoginParams(getBaseContext(), phoneEdit.getText().toString());
		try {
			ApiRequests.postSigned(params, new OkHttpClientManager.ResultCallback(this) {

				@Override
				public void onSuccess(Object response) {
					handleSuccess((GameMainInfo) response);
				}

				public void handleSuccess(GameMainInfo response) {
					ToastUtils.showToast(getBaseContext(), "已发送，注意查收");
					sendCodeText.setText("重新验证");
					// The text set above gives way to the countdown once the timer ticks.
					onCodeSent();
				}

				@Override
				public void onError(Request request, Exception e) {
					sendCodeText.setText("重新验证");
					ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
					// v is the send link; no countdown was started, so enabling it allows an
					// immediate retry.
					v.setEnabled(true);
				}

				@Override
				public void onOtherSuccess(int errorCode) {
					ErrorHandler.getInstance(ForgetPasswordAty.this).showErrorMessage(errorCode);
					sendCodeText.setText("重新验证");
					v.setEnabled(true);
				}
			});
		} catch (Exception e) {
			// An exception while building or posting gets the same reset as a failed response.
			e.printStackTrace();
			sendCodeText.setText("重新验证");
			v.setEnabled(true);
		}
	}

	/** 忘记密码网络请求 */
	private void ResetPasswordNetwork(final View v) {
		// Fields are read again here; the request carries phone, code and the new password, but
		// not the confirmation.
		final String phone = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		String password = newPasswordEdit.getText().toString();
		Map<String, String> params = ApiParams.buildEditPasswordParams(getBaseContext(), phone, code, password);
		try {
			ApiRequests.postSigned(params, new OkHttpClientManager.ResultCallback(this) {

				@Override
				public void onSuccess(Object response) {
					handleSuccess((GameMainInfo) response);
				}

				public void handleSuccess(GameMainInfo response) {
					ToastUtils.showToast(getBaseContext(), "修改成功");
					// The reset is done, so the screen closes.
					finish();
				}

				@Override
				public void onError(Request request, Exception e) {
					ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
					v.setEnabled(true);
				}

				@Override
				public void onOtherSuccess(int errorCode) {
					// ErrorHandler maps the code to a message shown to the user.
					ErrorHandler.getInstance(ForgetPasswordAty.this).showErrorMessage(errorCode);
					v.setEnabled(true);
				}
			});
		} catch (Exception e) {
			// On this path the stack trace is only logged, and no view state changes.
			e.printStackTrace();
		}
	}
}
