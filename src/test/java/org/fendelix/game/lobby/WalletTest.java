/*
 * Tests the wallet, prop shop, payment, recharge and phone-bill screens against the server's
 * account data. Before each test the @Before method logs in as ONE by saving that phone as the
 * LoginPrefs token; tests switch to TWO or clear the token where an account's state matters.
 * Screens are built directly with open, and the intents they start are read from the application's
 * shadow through next and opened. Tests whose @Config names Paid or Pending replace
 * GoldPaymentHelper's pay so that billing succeeds at once or waits for the test.
 */
package org.fendelix.game.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import org.fendelix.game.lobby.bean.GamePropData;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.mine.*;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.fendelix.game.lobby.tools.WebViewUtil;
import org.fendelix.game.lobby.web.RechargeOnclick;
import org.fendelix.game.payment.GoldPaymentHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class WalletTest extends StandInTest {

	/**
	 * Two account phones known to the server data; TWO cannot afford the first prop, as
	 * payWithTooLittleGold shows.
	 */
	private static final String ONE = "13800000001", TWO = "13800000002";

	/** Billing that answers paid. */
	@Implements(GoldPaymentHelper.class)
	public static class Paid {
		@Implementation
		protected void pay(String subject, String body, String price, Callbacks.DownloadStatusCallback callback) {
			// onSuccess runs at once on the caller's thread, so the app sees a finished payment
			// before pay returns.
			callback.onSuccess();
		}
	}

	/** Billing whose answer is still to come. */
	@Implements(GoldPaymentHelper.class)
	public static class Pending {
		/**
		 * Holds the callback from the last pay call so the test can answer it later; it is static
		 * and is not reset between tests.
		 */
		static Callbacks.DownloadStatusCallback order;

		@Implementation
		protected void pay(String subject, String body, String price, Callbacks.DownloadStatusCallback callback) {
			order = callback;
		}
	}

	@Before
	public void login() {
		login(ONE);
	}

	@Test
	public void wallet() throws Exception {
		// With the token cleared, the wallet is expected to toast the not-logged-in message;
		// logged in as TWO, it shows that account's gold, name and tickets.
		LoginPrefs.getInstance(getApplication()).clearToken();
		open(PersonalWalletAty.class, null);
		waitFor(() -> "没有登录".equals(ShadowToast.getTextOfLatestToast()));
		login(TWO);
		PersonalWalletAty wallet = open(PersonalWalletAty.class, null);
		waitFor(() -> text(wallet, R.id.user_gold).equals("5"));
		assertEquals("玩家二 0", text(wallet, R.id.user_name) + " " + text(wallet, R.id.user_ticket));
		// The arrays are paired by index: clicking each row must start the screen at the same
		// position.
		int[] rows = {R.id.user_tool, R.id.user_buy_tool, R.id.user_recharge, R.id.user_recharge_record};
		Class<?>[] screens = {MyPropAty.class, GamePropAty.class, PrepaidPaymentAty.class, RechargeRecordAty.class};
		for (int i = 0; i < rows.length; i++) {
			click(wallet, rows[i]);
			opened(screens[i]);
		}
	}

	@Test
	public void propShop() throws Exception {
		GamePropAty shop = open(GamePropAty.class, null);
		View row = row(shop, R.id.game_prop_list, 0);
		// Subtracting at 1 stays at 1; plus makes 2, and ticking the row gives a total of 2 × 20 =
		// 40 gold.
		click(row, R.id.gameprop_item_subtract);
		assertEquals("1", text(row, R.id.gameprop_item_num));
		click(row, R.id.gameprop_item_plus);
		click(row, R.id.gameprop_item_radio);
		assertEquals("总计: 40金币", text(shop, R.id.game_prop_gold));
		click(shop, R.id.game_prop_buy);
		Intent pay = opened(GamePayAty.class);
		GamePropData chosen = ((ArrayList<GamePropData>) pay.getSerializableExtra("SelectedData")).get(0);
		// The Gold extra "40" is the shop total; the id and limit of the chosen prop come from the
		// server data.
		assertEquals("40 1|2", pay.getStringExtra("Gold") + " " + chosen.getProp_id() + "|" + chosen.getProp_limit());
	}

	@Test
	public void pay() throws Exception {
		// ONE buys a single first prop; once the screen finishes, PaymentSuccessAty gets Key 1 and
		// Gold "20" as a String.
		GamePayAty pay = buy(ONE);
		waitFor(pay::isFinishing);
		Intent success = opened(PaymentSuccessAty.class);
		assertEquals("1 20", success.getIntExtra("Key", -1) + " " + success.getStringExtra("Gold"));
	}

	@Test
	public void payWithTooLittleGold() throws Exception {
		buy(TWO);
		waitFor(() -> "金币不够".equals(ShadowToast.getTextOfLatestToast()));
		// After the not-enough-gold toast, the dialog's sure button leads to PrepaidPaymentAty.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_sure).performClick();
		opened(PrepaidPaymentAty.class);
	}

	@Test
	public void myProps() throws Exception {
		View row = row(open(MyPropAty.class, null), R.id.myprop_list, 1);
		assertEquals("改名卡 1个", text(row, R.id.myprop_name) + " " + text(row, R.id.myprop_havenum));
	}

	@Test
	@Config(shadows = Paid.class, instrumentedPackages = "org.fendelix.game.payment")
	public void goldRecharge() throws Exception {
		// The grid's second entry costs 10 and gives 1000 gold. The prepaid_check_wechat option
		// only toasts that it is not offered, while prepaid_check_alipay reaches the Paid shadow.
		PrepaidPaymentAty recharge = open(PrepaidPaymentAty.class, null);
		click(row(recharge, R.id.prepaid_payment_grid, 1), R.id.prepaid_grid_btn);
		assertEquals("需支付: 10元", text(recharge, R.id.prepaid_payment_money));
		click(recharge, R.id.prepaid_check_wechat);
		click(recharge, R.id.prepaid_pay_btn);
		assertEquals("暂无微信支付", ShadowToast.getTextOfLatestToast());
		click(recharge, R.id.prepaid_check_alipay);
		click(recharge, R.id.prepaid_pay_btn);
		Intent success = opened(PaymentSuccessAty.class);
		// In this case Gold is an int extra, unlike the String extra that a prop payment sends.
		assertEquals("0 1000", success.getIntExtra("Key", -1) + " " + success.getIntExtra("Gold", 0));
	}

	@Test
	public void unpaidRecharge() throws Exception {
		PrepaidPaymentAty recharge = open(PrepaidPaymentAty.class, null);
		// row is called only to wait until the grid is filled; no entry is clicked.
		row(recharge, R.id.prepaid_payment_grid, 0);
		// No billing shadow is configured, and the test expects a cancel toast with the button
		// enabled again.
		click(recharge, R.id.prepaid_pay_btn);
		assertEquals("充值取消", ShadowToast.getTextOfLatestToast());
		assertTrue(recharge.findViewById(R.id.prepaid_pay_btn).isEnabled());
	}

	@Test
	@Config(shadows = Pending.class, instrumentedPackages = "org.fendelix.game.payment")
	public void payButtonWaitsForTheOrder() throws Exception {
		PrepaidPaymentAty recharge = open(PrepaidPaymentAty.class, null);
		row(recharge, R.id.prepaid_payment_grid, 0);
		click(recharge, R.id.prepaid_pay_btn);
		// The button stays disabled while the order is open, which stops a second pay; onCancel on
		// the stored callback enables it again at once.
		assertFalse(recharge.findViewById(R.id.prepaid_pay_btn).isEnabled());
		Pending.order.onCancel();
		assertTrue(recharge.findViewById(R.id.prepaid_pay_btn).isEnabled());
	}

	@Test
	public void rechargeRecords() throws Exception {
		RechargeRecordAty records = open(RechargeRecordAty.class, null);
		View first = row(records, R.id.record_list, 0);
		assertEquals("10元 1000金币", text(first, R.id.record_item_money) + " " + text(first, R.id.record_item_gold));
		assertEquals(R.drawable.record_alipay, icon(first, R.id.record_item_typeico));
		assertEquals(R.drawable.record_wechat, icon(row(records, R.id.record_list, 1), R.id.record_item_typeico));
	}

	@Test
	public void phoneRechargePage() {
		WebViewUtil page = open(WebViewUtil.class, phonePage());
		// The page's JavaScript interface reports the raw token as the phone number.
		assertEquals(LoginPrefs.getInstance(page).getRawToken(), js(page).getPhoneNumber());
		// showToast takes a comma-separated command; without a billing shadow this charge ends in
		// the cancel toast.
		js(page).showToast("SUBTRACT_CHARGE," + ONE + ",100,50,49,R1001");
		assertEquals("充值取消", ShadowToast.getTextOfLatestToast());
		ViewGroup head = page.findViewById(R.id.cutom_top_head);
		// The last child of the page's top head opens TelBillAty.
		head.getChildAt(head.getChildCount() - 1).performClick();
		opened(TelBillAty.class);
	}

	@Test
	public void phoneBillRecords() throws Exception {
		// Logged in on this device as one account, then as another: the bills are the latter's.
		for (String[] account : new String[][] {{TWO, "654321"}, {ONE, "123456"}}) {
			// A one-element array lets the anonymous callback set a flag that the waitFor lambda
			// can read.
			boolean[] in = {false};
			ApiRequests.postSigned(ApiParams.buildLoginParams(getApplication(), account[0], account[1]),
					new OkHttpClientManager.ResultCallback<GameMainInfo>() {
						public void onSuccess(GameMainInfo info) { in[0] = true; }
						public void onError(Request request, Exception e) { }
						public void onOtherSuccess(int state) { }
					});
			waitFor(() -> in[0]);
		}
		TelBillAty bills = open(TelBillAty.class, null);
		int[] icons = {R.drawable.china_mobile, R.drawable.china_unicom, R.drawable.china_telecom, R.drawable.china_flow};
		for (int i = 0; i < icons.length; i++) {
			// The four rows are expected to carry the four carrier icons in this order, from ONE's
			// bill data.
			assertEquals(icons[i], icon(row(bills, R.id.tel_bill_list, i), R.id.tel_bill_ico));
		}
	}

	@Test
	@Config(shadows = Paid.class, instrumentedPackages = "org.fendelix.game.payment")
	public void paymentSuccess() {
		// Through the Paid shadow the charge succeeds and PaymentSuccessAty starts; it shows the
		// phone, the 100 face value, 97 paid, and payment_mortgage as 100 − 97 = 3.
		js(open(WebViewUtil.class, phonePage())).showToast("SUBTRACT_CHARGE,13900000009,300,100,97,R1002");
		PaymentSuccessAty bill = open(PaymentSuccessAty.class, next());
		assertEquals("13900000009 100元 97元 3元", text(bill, R.id.payment_phone) + " " + text(bill, R.id.payment_gold)
				+ " " + text(bill, R.id.payment_money) + " " + text(bill, R.id.payment_mortgage));
		PaymentSuccessAty gold = open(PaymentSuccessAty.class,
				new Intent(bill, PaymentSuccessAty.class).putExtra("Gold", 1000).putExtra("Key", 0));
		assertEquals("1000金币 10元", text(gold, R.id.payment_gold) + " " + text(gold, R.id.payment_money));
		// Back on this screen starts PersonalWalletAty and finishes the screen.
		gold.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		opened(PersonalWalletAty.class);
		assertTrue(gold.isFinishing());
	}

	private static void login(String phone) {
		LoginPrefs.getInstance(getApplication()).saveToken(phone);
	}

	private static Intent next() {
		return shadowOf(getApplication()).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// A null intent is allowed; setup runs the whole lifecycle up to visible before the
		// activity is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent opened(Class<?> screen) {
		Intent intent = next();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View view(Object root, int id) {
		// Accepts an Activity or a View as the root, so one helper serves both screens and rows.
		return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
	}

	private static void click(Object root, int id) {
		view(root, id).performClick();
	}

	private static String text(Object root, int id) {
		return ((TextView) view(root, id)).getText().toString();
	}

	private static int icon(View row, int id) {
		// getCreatedFromResId yields the drawable's resource id, so icons are compared by resource
		// and not by pixels.
		return shadowOf(((ImageView) view(row, id)).getDrawable()).getCreatedFromResId();
	}

	private static View row(Activity activity, int list, int index) throws Exception {
		// Waits until the list exists and has more than index children, since rows arrive after
		// the data does.
		waitFor(() -> activity.findViewById(list) != null && ((ViewGroup) activity.findViewById(list)).getChildCount() > index);
		return ((ViewGroup) activity.findViewById(list)).getChildAt(index);
	}

	/** The Mine tab's recharge entry. */
	private static Intent phonePage() {
		// These extras make WebViewUtil open the recharge entrance page, titled as in the Mine
		// tab.
		return new Intent(getApplication(), WebViewUtil.class).putExtra("Title", "手机充值")
				.putExtra("Url", ApiUrls.getRechargeEntranceUrl()).putExtra("Identifica", "充值");
	}

	/** What the page calls as fendelix_game_recharge. */
	private static RechargeOnclick js(WebViewUtil page) {
		WebView web = page.findViewById(R.id.webview_webview1);
		// Robolectric keeps each object registered with addJavascriptInterface under its name, so
		// the page's callbacks can be called directly.
		return (RechargeOnclick) shadowOf(web).getJavascriptInterface("fendelix_game_recharge");
	}

	/** Buys the shop's first prop with the code sent to the phone. */
	private static GamePayAty buy(String phone) throws Exception {
		login(phone);
		GamePropAty shop = open(GamePropAty.class, null);
		// Ticking the first prop selects it at quantity 1.
		click(row(shop, R.id.game_prop_list, 0), R.id.gameprop_item_radio);
		click(shop, R.id.game_prop_buy);
		GamePayAty pay = open(GamePayAty.class, next());
		// The phone field has the focus (Robolectric keeps it apart).
		shadowOf(pay).setCurrentFocus(pay.findViewById(R.id.game_pay_phonenum));
		click(pay, R.id.sendout_code);
		// The button's countdown text shows that the code request was accepted.
		waitFor(() -> text(pay, R.id.sendout_code).equals("(90秒)"));
		((EditText) pay.findViewById(R.id.game_pay_code)).setText(server.data.getAsJsonObject("codes").get(phone).getAsString());
		// The code typed above comes from the server's codes map for this phone, so it matches
		// what the server expects.
		click(pay, R.id.game_pay_buy);
		return pay;
	}
}
