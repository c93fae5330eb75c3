/*
 * Exposes methods to a WebView page: it can read the stored raw token, post a true event on the
 * default EventBus, or pass a comma-separated recharge string that starts a GoldPaymentHelper
 * payment and, on success, opens PaymentSuccessAty with fields from that string.
 */
package org.fendelix.game.lobby.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import de.greenrobot.event.EventBus;

import org.fendelix.game.payment.GoldPaymentHelper;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.mine.PaymentSuccessAty;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.fendelix.game.lobby.tools.ToastUtils;

public class RechargeOnclick {

	private Context mContext;

	public RechargeOnclick(Context context) {
		this.mContext = context;
	}

	// HTML调用的方法必须加JavascriptInterface注解
	/**
	 * 获取手机号码
	 * 
	 */
	@JavascriptInterface
	public String getPhoneNumber() {
		// Returns the raw login token from LoginPrefs, not a number read from the device.
		String Phone = LoginPrefs.getInstance(mContext).getRawToken();
		return Phone;
	}

	/**
	 * 获取签到
	 * 
	 */
	@JavascriptInterface
	public void getSignin() {
		// Boolean subscribers on the default bus receive this.
		EventBus.getDefault().post(true);
	}

	/**
	 * 获取充值数据，各项以逗号分隔，首项为SUBTRACT_CHARGE时为充值话费，末项为交易号
	 */

	private String[] mMessage;
	private String mSubtract = "充值流量";

	@JavascriptInterface
	public void showToast(String message) {
		LogUtil.log("话费充值数据", message);
		// An empty string skips payment; a string without commas gives one field, used as both
		// type and transaction id.
		if (message.length() != 0) {
			mMessage = message.split(",");
			for (int i = 0; i < mMessage.length; i++) {
				LogUtil.log("充值数据", mMessage[i] + "");
			}

			// 判断是充值话费还是充值流量
			if (mMessage[0].equals("SUBTRACT_CHARGE")) {
				mSubtract = "充值话费";
			} else {
				mSubtract = "充值流量";
			}

			// Passes the whole raw string, with the last field as transaction id.
			new GoldPaymentHelper(mContext).pay(mSubtract, message,
					mMessage[mMessage.length - 1], new Callbacks.DownloadStatusCallback() {
						@Override
						public void onWait() {
							ToastUtils.showToast(mContext, "充值等待");
						}

						@Override
						public void onSuccess() {
							ToastUtils.showToast(mContext, "充值成功");

							Intent intent = new Intent(mContext,
									PaymentSuccessAty.class);
							Bundle bundle = new Bundle();
							// Needs at least five fields; mMessage is shared, so a newer call
							// before success changes what is read.
							bundle.putString("Phone", mMessage[1]);
							// Integer division, e.g. 250 gives 2.
							bundle.putString("Discount", (Integer
									.parseInt(mMessage[2]) / 100)
									+ "");
							bundle.putString("Bill", mMessage[3]);
							bundle.putString("Money", mMessage[4]);
							// 判断是充值话费还是充值流量
							if (mMessage[0].equals("SUBTRACT_CHARGE")) {
								bundle.putInt("Key", 2);
							} else {
								bundle.putInt("Key", 3);
							}
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}

						@Override
						public void onCancel() {
							ToastUtils.showToast(mContext, "充值取消");
						}
					});
		}
	}

}
