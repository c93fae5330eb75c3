package org.fendelix.game.payment;

import android.content.Context;

import org.fendelix.game.lobby.callback2.Callbacks;

/**
 * Stand-in for the payment module's GoldPaymentHelper (billing, outside this app). No payment
 * service is reached: every order answers unpaid, through onCancel.
 */
public class GoldPaymentHelper {

	public GoldPaymentHelper(Context context) {
	}

	public void pay(String subject, String body, String price, Callbacks.DownloadStatusCallback callback) {
		callback.onCancel();
	}
}
