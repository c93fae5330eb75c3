/*
 * Builds the form parameters for the member, prop and system API calls as fresh HashMaps, one
 * builder per server action. The "act" key picks the action on the server. Most builders add the
 * device tag as "imei", and those that need the current user read "phone" from LoginPrefs' token
 * instead of taking it as an argument. Callers pass the maps on to request code; nothing is stored
 * between calls.
 */
package org.fendelix.game.lobby.other;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.LoginPrefs;

/**
 * Simple params generator.
 */
public class ApiParams {
	/**
	 * The registration request takes no phone: the device tag, model/OS string and version code
	 * identify the device.
	 */
	public static Map<String, String> buildRegisterParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "regnews");
		// Logs the device tag, then reads it again for the map, so getDeviceTag is called twice.
		LogUtil.log("用户的imei" + AppUtils.getDeviceTag(context));
		params.put("imei", AppUtils.getDeviceTag(context));
		params.put("model", AppUtils.getDeviceModelAndOs());
		// Concatenating with "" turns the version code into a string, as every map value must be a
		// String.
		params.put("apkversion", AppUtils.getVersionCode(context) + "");
		return params;
	}

	public static Map<String, String> buildLoginParams(Context aContext, String aPhone, String aPassword) {
		Map<String, String> params = new HashMap<>();
		// Password login sends the phone and password exactly as given, alongside the device tag.
		params.put("act", "yipay_userlogin");
		params.put("imei", AppUtils.getDeviceTag(aContext));
		params.put("phone", aPhone);
		params.put("password", aPassword);
		return params;
	}

	public static Map<String, String> buildUnbindPhoneParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "phone_jie");
		params.put("imei", AppUtils.getDeviceTag(context));
		// The "phone" value here and in the other no-argument builders is the stored login token,
		// not a caller argument.
		params.put("phone", LoginPrefs.getInstance(context).getToken());
		return params;
	}

	public static Map<String, String> buildPersonalInfoParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "personinfo");
		params.put("imei", AppUtils.getDeviceTag(context));
		LogUtil.log("手机号码", LoginPrefs.getInstance(context).getToken());
		params.put("phone", LoginPrefs.getInstance(context).getToken());
		return params;
	}

	public static Map<String, String> buildWalletParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "wallet");
		params.put("imei", AppUtils.getDeviceTag(context));
		params.put("phone", LoginPrefs.getInstance(context).getToken());
		return params;
	}

	public static Map<String, String> buildCodeBindParams(Context aContext, String aPhone) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "code_bang");
		params.put("imei", AppUtils.getDeviceTag(aContext));
		params.put("phone", aPhone);
		return params;
	}

	/**
	 * Binding sends the phone, the value passed as yzid, a password and a sex value, each put as
	 * given.
	 */
	public static Map<String, String> buildPhoneBindParams(Context aContext, String sPhone, String sYzid,
														   String sPass, String sex) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "phone_bang");
		params.put("imei", AppUtils.getDeviceTag(aContext));
		params.put("phone", sPhone);
		params.put("yzid", sYzid);
		params.put("pass", sPass);
		params.put("sex", sex);
		return params;
	}

	public static Map<String, String> buildCodeLoginParams(Context aContext, String sPhone) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "code_yipay");
		params.put("imei", AppUtils.getDeviceTag(aContext));
		params.put("phone", sPhone);
		return params;
	}

	/**
	 * Password change takes the phone and yzid from the caller rather than from LoginPrefs.
	 */
	public static Map<String, String> buildEditPasswordParams(Context context, String phone, String yzid, String password) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "yipay_editpass");
		params.put("imei", AppUtils.getDeviceTag(context));
		params.put("phone", phone);
		params.put("yzid", yzid);
		params.put("password", password);
		return params;
	}

	public static Map<String, String> buildPropCodeParams(Context context, String phone) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "prop_code");
		params.put("imei", AppUtils.getDeviceTag(context));
		params.put("phone", phone);
		return params;
	}

	/**
	 * gold and num are passed as strings unchanged; no parsing or range check happens here.
	 */
	public static Map<String, String> buildBuyPropParams(Context context, String phone, String yzid, String gold, String num) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "buy_prop");
		params.put("imei", AppUtils.getDeviceTag(context));
		params.put("phone", phone);
		params.put("yzid", yzid);
		params.put("gold", gold);
		params.put("num", num);
		return params;
	}

	public static Map<String, String> buildMyPropParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "my_prop");
		params.put("imei", AppUtils.getDeviceTag(context));
		params.put("phone", LoginPrefs.getInstance(context).getToken());
		return params;
	}

	/**
	 * The gold list needs no user, so only the act and device tag are sent.
	 */
	public static Map<String, String> buildGoldListParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "gold_list");
		params.put("imei", AppUtils.getDeviceTag(context));
		return params;
	}

	/**
	 * feedbackInfo goes under "email" and question under "text", so argument order matters when
	 * calling.
	 */
	public static Map<String, String> buildFeedbackParams(Context context, String question, String feedbackInfo) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "sys_feedback");
		params.put("imei", AppUtils.getDeviceTag(context));
		params.put("email", feedbackInfo);
		params.put("text", question);
		return params;
	}

	/**
	 * Unlike most builders, this one sends no "imei"; userName maps to "trustname" and yourName to
	 * "nick".
	 */
	public static Map<String, String> buildEditPersonalInfoParams(Context context, String userName, String birthday, String address, String sex, String yourName) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "personinfo_edit");
		params.put("trustname", userName);
		params.put("birthday", birthday);
		params.put("address", address);
		params.put("sex", sex);
		params.put("nick", yourName);
		params.put("phone", LoginPrefs.getInstance(context).getToken());
		return params;
	}

	/**
	 * Also sends no "imei", only the act and the token as "phone".
	 */
	public static Map<String, String> buildGoldRechargeListParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "gold_rech_list");
		params.put("phone", LoginPrefs.getInstance(context).getToken());
		return params;
	}

	/**
	 * Sends the act and device tag with no user identifier.
	 */
	public static Map<String, String> buildMyChargeParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("act", "my_charge");
		params.put("imei", AppUtils.getDeviceTag(context));
		return params;
	}
}
