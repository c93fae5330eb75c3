/*
 * Robolectric tests of the account flows: the mine tab, login, registration, password reset,
 * profile editing, avatar cropping and daily check-in. Each test builds real activities, taps
 * views by id and types through fill, follows the started intents with next, and waits with
 * waitFor until server answers show up as toasts, texts or finished screens. The server's JSON
 * data, reached through accounts() and its codes map, is both checked and edited to make the app
 * react. LoginPrefs holds the token that marks who is logged in.
 */
package org.fendelix.game.lobby;

import static org.fendelix.game.lobby.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.google.gson.JsonArray;
import com.tool.CutPicture;

import de.greenrobot.event.EventBus;

import org.fendelix.game.lobby.index.FeedBackAty;
import org.fendelix.game.lobby.mine.*;
import org.fendelix.game.lobby.phonebinding.*;
import org.fendelix.game.lobby.tools.*;
import org.fendelix.game.lobby.web.RechargeOnclick;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.*;
import java.net.URL;

public class AccountsTest extends StandInTest {

	/**
	 * Logins the server data must already know, since the tests sign in with them and reset their
	 * password without registering them first.
	 */
	private static final String ONE = "13800000001", TWO = "13800000002";

	@Test
	public void mineTabFollowsTheLogin() throws Exception {
		MainActivity main = mine(null);
		// With no token the avatar is disabled and shows the default image.
		waitFor(() -> !v(main, personal_userhead).isEnabled());
		assertEquals(R.drawable.default_avatar, shadowOf(((ImageView) v(main, personal_userhead)).getDrawable()).getCreatedFromResId());
		int[] entries = {personal_setup, personal_prop, personal_collection, personal_feed_back, personal_about_us, personal_signin};
		Class<?>[] screens = {PhoneSetupAty.class, GamePropAty.class, GameCollectionAty.class, FeedBackAty.class, AboutUsAty.class, PersonalLoginAty.class};
		// Each entry, in order, must start the screen at the same index of screens; these entries
		// open even when logged out.
		for (int i = 0; i < entries.length; i++) {
			tap(main, entries[i]);
			opened(main, screens[i]);
		}
		// These three need a login: each one shows a dialog whose confirm button leads to the
		// login screen.
		for (int id : new int[] {personal_sign, personal_wallet, personal_recharge}) {
			tap(main, id);
			tap(dialog(), custom_dialog_sure);
			opened(main, PersonalLoginAty.class);
		}
		prefs().saveToken(TWO);
		// The tab is expected to reload for the stored token when true is posted on the default
		// bus, so the second account's name must appear.
		EventBus.getDefault().post(true);
		waitFor(() -> text(main, personal_name).equals("玩家二"));
		// Changing the device recorded for that account and refreshing must sign this phone out:
		// the token is cleared and a notice dialog is shown.
		accounts().get(1).getAsJsonObject().addProperty("device", "another phone");
		EventBus.getDefault().post(true);
		waitFor(() -> prefs().getRawToken() == null);
		assertEquals("下线通知", text(dialog(), custom_dialog_title));
	}

	@Test
	public void loginStoresThePhoneAndCloses() throws Exception {
		MainActivity main = mine(null);
		tap(main, personal_signin);
		PersonalLoginAty login = build(PersonalLoginAty.class, next(main));
		// Signing in with empty fields must only toast the phone prompt.
		assertEquals("请输入手机号码", fill(login, login_signin));
		EditText password = (EditText) v(login, login_password);
		// The display toggle switches the password field between two input types and back; the
		// test pins both exact values.
		tap(login, login_password_display);
		assertEquals(144, password.getInputType());
		tap(login, login_password_display);
		assertEquals(129, password.getInputType());
		tap(login, login_registered);
		opened(login, BindingPhoneAty.class);
		tap(login, login_forget_password);
		opened(login, ForgetPasswordAty.class);
		// Valid credentials finish the login screen, store the phone as the token and let the mine
		// tab show the name.
		fill(login, login_signin, login_phone, ONE, login_password, "123456");
		waitFor(login::isFinishing);
		assertEquals(ONE, prefs().getToken());
		waitFor(() -> v(main, personal_name).isShown());
	}

	@Test
	public void wrongPasswordShowsTheError() throws Exception {
		PersonalLoginAty login = build(PersonalLoginAty.class, null);
		// The server refuses the wrong password, the message is toasted, and the screen stays
		// open.
		fill(login, login_signin, login_phone, ONE, login_password, "wrong1");
		waitFor(() -> "亿宝通账户密码不对".equals(toast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void registrationCreatesTheAccount() throws Exception {
		BindingPhoneAty reg = build(BindingPhoneAty.class, null);
		tap(reg, binding_acceptance_clause);
		// The terms link opens the web screen on the server's binding rule page.
		assertEquals(server.base() + "/Rule/binding.html", loaded(build(WebViewUtil.class, next(reg))).getLastLoadedUrl());
		tap(reg, binding_bind_female);
		// code() requests an SMS code and returns the one the server recorded; the send button
		// then shows the 90 second countdown.
		String code = code(reg, "13900000003");
		assertEquals("(90秒)", text(reg, sendout_code));
		tap(reg, binding_checkBox);
		// Gender was chosen before the code request because sending already checks it, as
		// registrationChecksEachField shows.
		fill(reg, binding_phone_btn, binding_verification_code, code, binding_password, "abc123", binding_password_again, "abc123");
		waitFor(reg::isFinishing);
		assertTrue(accounts().toString().contains("13900000003"));
	}

	@Test
	public void registrationChecksEachField() {
		BindingPhoneAty reg = build(BindingPhoneAty.class, null);
		int send = sendout_code, bind = binding_phone_btn;
		// Fields keep their text between calls, so each call fills one more field and the
		// assertions follow the order in which the screen validates.
		assertEquals("手机号码不能为空", fill(reg, send));
		assertEquals("请输入正确的手机号码", fill(reg, send, binding_phone_number, "1390000"));
		assertEquals("请选择性别", fill(reg, send, binding_phone_number, "13900000004"));
		assertEquals("请输入短信验证码", fill(reg, bind));
		assertEquals("请先同意使用条款", fill(reg, bind, binding_verification_code, "123456"));
		tap(reg, binding_checkBox);
		assertEquals("密码不能为空", fill(reg, bind));
		assertEquals("密码不能少于6位数", fill(reg, bind, binding_password, "abc"));
		assertEquals("再次输入密码不能为空", fill(reg, bind, binding_password, "abcdef"));
		// abcdef passes the length check but has no digit, so the letters-and-digits rule fires
		// first; after that, abc123 differs from abcdef and the mismatch is reported.
		assertEquals("密码必须由字母和数字组成", fill(reg, bind, binding_password_again, "abcdef"));
		assertEquals("两次输入密码不一样", fill(reg, bind, binding_password, "abc123"));
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		BindingPhoneAty reg = build(BindingPhoneAty.class, null);
		tap(reg, binding_bind_male);
		tap(reg, binding_checkBox);
		code(reg, "13900000005");
		fill(reg, binding_phone_btn, binding_verification_code, "wrong", binding_password, "abc123", binding_password_again, "abc123");
		waitFor(() -> "验证码不对".equals(toast()));
		// The refused code must leave no account for this phone.
		assertFalse(accounts().toString().contains("13900000005"));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		ForgetPasswordAty forget = build(ForgetPasswordAty.class, new Intent().putExtra("Title", "忘记密码"));
		// The Title extra becomes the text of the top bar's second child.
		assertEquals("忘记密码", ((TextView) head(forget, 1)).getText().toString());
		String code = code(forget, TWO);
		fill(forget, forget_btn, forget_verification_code, code, forget_new_password, "new123", forget_confirm_password, "new123");
		waitFor(forget::isFinishing);
		// Logging in with the new password shows that the reset reached the server.
		PersonalLoginAty login = build(PersonalLoginAty.class, null);
		fill(login, login_signin, login_phone, TWO, login_password, "new123");
		waitFor(login::isFinishing);
	}

	@Test
	public void profileIsEditedAndSignsOut() throws Exception {
		MainActivity main = mine(ONE);
		AccountInformationAty profile = build(AccountInformationAty.class, avatar(main));
		// The stored birthday is shown in year, month, day form with Chinese units.
		assertEquals("1990年01月15日", text(profile, account_birthday));
		tap(profile, account_change_password);
		assertEquals("修改密码", next(profile).getStringExtra("Title"));
		// The top bar's third child acts as submit, and a generated id lets fill tap it.
		int submit = View.generateViewId();
		head(profile, 2).setId(submit);
		// Each blank field is reported in turn, and the earlier ones are refilled in the same
		// call.
		assertEquals("请填写昵称", fill(profile, submit, account_nickname, ""));
		assertEquals("请填写真实姓名", fill(profile, submit, account_nickname, "新昵称", account_fullname, ""));
		assertEquals("请填写收货地址", fill(profile, submit, account_fullname, "王五", account_address, ""));
		assertEquals("请填写生日", fill(profile, submit, account_address, "广州", account_birthday, ""));
		tap(profile, account_birthday);
		AlertDialog picker = (AlertDialog) dialog();
		((DatePicker) picker.findViewById(datepicker)).updateDate(1992, 4, 3);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work the dialog click posted before submitting.
		shadowOf(Looper.getMainLooper()).idle();
		fill(profile, submit);
		waitFor(profile::isFinishing);
		waitFor(() -> text(main, personal_name).equals("新昵称"));
		assertTrue(accounts().toString().contains("\"19920503\""));
		// Built with no intent, the profile screen still submits once every field is filled by
		// hand.
		AccountInformationAty bare = build(AccountInformationAty.class, null);
		head(bare, 2).setId(submit);
		fill(bare, submit, account_nickname, "新昵称", account_fullname, "王五", account_address, "广州", account_birthday, "1992年05月03日");
		waitFor(bare::isFinishing);
		AccountInformationAty again = build(AccountInformationAty.class, avatar(main));
		// Signing out finishes the screen and clears the stored token.
		tap(again, account_signout);
		waitFor(again::isFinishing);
		assertNull(prefs().getRawToken());
	}

	@Test
	public void avatarIsCroppedAndUploaded() throws Exception {
		MainActivity main = mine(ONE);
		AccountInformationAty profile = build(AccountInformationAty.class, avatar(main));
		tap(profile, account_userhead);
		// The avatar tap opens a popup; its album entry starts a picker intent whose result is
		// delivered by hand.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), popu_album);
		Intent album = next(profile);
		File picture = new File(profile.getCacheDir(), "picked.png");
		// A plain 200x100 PNG written to the cache becomes the picked picture.
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The profile then starts CutPicture, and building it with that intent runs the crop
		// screen.
		Intent crop = next(profile);
		CutPicture cut = build(CutPicture.class, crop);
		// Pressing the crop's left edge (x 96 on this screen) shows its four resize handles.
		View cropView = ((ViewGroup) ((ViewGroup) v(cut, android.R.id.content)).getChildAt(0)).getChildAt(0);
		cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 96, cropView.getHeight() / 2, 0));
		Canvas canvas = new Canvas();
		cropView.draw(canvas);
		// Robolectric's canvas description lists each bitmap drawn, so counting the resource name
		// gives the number of handle images shown.
		assertEquals(4, shadowOf(canvas).getDescription().split("drawable/ic_launcher", -1).length - 1);
		cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 96, cropView.getHeight() / 2, 0));
		// The second focusable is the confirm button, because CutPicture adds cancel first.
		v(cut, android.R.id.content).getFocusables(View.FOCUS_DOWN).get(1).performClick();
		// The crop's result goes back to the profile, which asks in a dialog before uploading.
		shadowOf(profile).receiveResult(crop, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
		tap(dialog(), custom_dialog_sure);
		waitFor(() -> "提交头像成功".equals(toast()));
		// The server records the portrait under a path that ends in the phone number.
		assertTrue(accounts().toString().contains("/portrait/" + ONE));
	}

	@Test
	public void dailyCheckInMarksTheMineTab() throws Exception {
		MainActivity main = mine(ONE);
		waitFor(() -> v(main, personal_name).isShown());
		tap(main, personal_sign);
		// The sign entry opens the web screen, and its JavaScript interface is then called
		// directly.
		ShadowWebView page = loaded(build(WebViewUtil.class, next(main)));
		// As the web view would: load the page, whose script calls the app's interface.
		new URL(page.getLastLoadedUrl()).openStream().close();
		((RechargeOnclick) page.getJavascriptInterface("fendelix_game_recharge")).getSignin();
		// After getSignin the sign button must read 已签到 and be disabled.
		waitFor(() -> !v(main, personal_sign).isEnabled());
		assertEquals("已签到", text(main, personal_sign));
		// Removing the device entry lets the second account log in without the sign-out notice
		// seen in mineTabFollowsTheLogin.
		accounts().get(1).getAsJsonObject().remove("device");
		prefs().saveToken(TWO);
		EventBus.getDefault().post(true);
		waitFor(() -> text(main, personal_name).equals("玩家二"));
		// The check-in state belongs to the account: the new login shows 签到 again, enabled.
		assertEquals("签到", text(main, personal_sign));
		assertTrue(v(main, personal_sign).isEnabled());
	}

	private static LoginPrefs prefs() {
		return LoginPrefs.getInstance(RuntimeEnvironment.getApplication());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Saves phone as the token when one is given, opens MainActivity and switches to the mine tab;
	 * null keeps whatever token is stored.
	 */
	private static MainActivity mine(String phone) {
		if (phone != null) {
			prefs().saveToken(phone);
		}
		MainActivity main = build(MainActivity.class, null);
		tap(main, btn_game_mime);
		return main;
	}

	/**
	 * Waits for the name to show, then taps the avatar and returns the intent that tap started.
	 */
	private static Intent avatar(MainActivity main) throws Exception {
		waitFor(() -> v(main, personal_name).isShown());
		tap(main, personal_userhead);
		return next(main);
	}

	/**
	 * setup() runs create, start, resume and visible, so the views are ready on return.
	 */
	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call yields the next unseen one, or
	 * null.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void opened(Activity activity, Class<?> screen) {
		assertEquals(screen.getName(), next(activity).getComponent().getClassName());
	}

	/**
	 * Looks up id in an activity, a dialog or a plain view, chosen by the runtime type of in.
	 */
	private static View v(Object in, int id) {
		return in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
	}

	private static void tap(Object in, int id) {
		v(in, id).performClick();
	}

	private static String text(Object in, int id) {
		return ((TextView) v(in, id)).getText().toString();
	}

	private static ShadowWebView loaded(WebViewUtil web) {
		return shadowOf((WebView) v(web, webview_webview1));
	}

	private static View head(Activity activity, int child) {
		return ((ViewGroup) v(activity, cutom_top_head)).getChildAt(child);
	}

	/** Types into the fields (id, text pairs), taps the button: the latest toast. */
	private static String fill(Activity activity, int button, Object... fields) {
		// fields alternates ids and texts; each field gets focus before its text is set, as when a
		// user types.
		for (int i = 0; i < fields.length; i += 2) {
			shadowOf(activity).setCurrentFocus(v(activity, (Integer) fields[i]));
			((TextView) v(activity, (Integer) fields[i])).setText((String) fields[i + 1]);
		}
		tap(activity, button);
		// If the tap toasts nothing, the toast returned is the latest earlier one.
		return toast();
	}

	/** Asks for an SMS code and reads what the stand-in "sent". */
	private static String code(Activity activity, String phone) throws Exception {
		// The phone field's id depends on the screen; once the sent toast appears, the code is
		// read from the server's codes map keyed by phone.
		fill(activity, sendout_code, activity instanceof BindingPhoneAty ? binding_phone_number : forget_phone_number, phone);
		waitFor(() -> "已发送，注意查收".equals(toast()));
		return server.data.getAsJsonObject("codes").get(phone).getAsString();
	}

	private static JsonArray accounts() {
		return server.data.getAsJsonArray("accounts");
	}
}
