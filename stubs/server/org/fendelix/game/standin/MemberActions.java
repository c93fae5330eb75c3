package org.fendelix.game.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): the Member API, with the sign-in stand-in.
 * Accounts live in data "accounts" (from accounts.json) and change while it runs; an SMS code is
 * not sent but printed, and kept in data "codes" under its phone, where tests read it.
 */
class MemberActions {

	private static final String MEMBER = "/interface/Member/";
	static final int NOT_LOGGED_IN = 100101, PHONE_TAKEN = 100105, WRONG_PASSWORD = 100106,
			NO_ACCOUNT = 100110, ELSEWHERE = 100120, WRONG_CODE = 100403;

	static void register(PlayHubServer server) {
		Map<String, String> devices = new HashMap<String, String>();
		// A device registers at each start: it keeps its uid, hears of the cover and of an update.
		server.on(MEMBER, "regnews", call -> {
			String uid = devices.computeIfAbsent(call.get("imei"), imei -> "u" + (1000 + devices.size()));
			JsonObject info = server.linked(server.data.get("cover")).getAsJsonObject();
			info.addProperty("uid", uid);
			info.addProperty("isupdate", !call.get("apkversion").equals(
					server.data.getAsJsonObject("version").get("v_versioncode").getAsString()));
			return PlayHubServer.Answer.ok(info);
		});
		server.data.add("codes", new JsonObject());
		// Login remembers the device, and takes it from any other account; the account then answers
		// 100120 to any other device.
		server.on(MEMBER, "yipay_userlogin", call -> {
			JsonObject account = account(server, call.get("phone"));
			if (account == null) {
				return PlayHubServer.Answer.state(NO_ACCOUNT);
			}
			if (!account.get("password").getAsString().equals(call.get("password"))) {
				return PlayHubServer.Answer.state(WRONG_PASSWORD);
			}
			for (JsonElement other : server.data.getAsJsonArray("accounts")) {
				if (call.get("imei").equals(device(other.getAsJsonObject()))) {
					other.getAsJsonObject().remove("device");
				}
			}
			account.addProperty("device", call.get("imei"));
			JsonObject value = new JsonObject();
			value.addProperty("phone", call.get("phone"));
			return PlayHubServer.Answer.ok(value);
		});
		server.on(MEMBER, "code_bang", call -> account(server, call.get("phone")) != null
				? PlayHubServer.Answer.state(PHONE_TAKEN) : sendCode(server, call.get("phone")));
		server.on(MEMBER, "code_yipay", call -> account(server, call.get("phone")) == null
				? PlayHubServer.Answer.state(NO_ACCOUNT) : sendCode(server, call.get("phone")));
		server.on(MEMBER, "phone_bang", call -> {
			String phone = call.get("phone");
			if (account(server, phone) != null) {
				return PlayHubServer.Answer.state(PHONE_TAKEN);
			}
			if (!codeMatches(server, phone, call.get("yzid"))) {
				return PlayHubServer.Answer.state(WRONG_CODE);
			}
			JsonObject account = new JsonObject();
			for (String field : new String[] {"nick", "trustname", "address", "birthday", "user_portrait", "signday"}) {
				account.addProperty(field, "");
			}
			account.addProperty("phone", phone);
			account.addProperty("password", call.get("pass"));
			account.addProperty("sex", call.get("sex"));
			server.data.getAsJsonArray("accounts").add(account);
			return PlayHubServer.Answer.ok("");
		});
		server.on(MEMBER, "yipay_editpass", call -> {
			JsonObject account = account(server, call.get("phone"));
			if (account == null) {
				return PlayHubServer.Answer.state(NO_ACCOUNT);
			}
			if (!codeMatches(server, call.get("phone"), call.get("yzid"))) {
				return PlayHubServer.Answer.state(WRONG_CODE);
			}
			account.addProperty("password", call.get("password"));
			return PlayHubServer.Answer.ok("");
		});
		server.on(MEMBER, "personinfo", call -> {
			JsonObject account = account(server, call.get("phone"));
			if (account == null) {
				return PlayHubServer.Answer.state(NOT_LOGGED_IN);
			}
			if (account.has("device") && !account.get("device").getAsString().equals(call.get("imei"))) {
				return PlayHubServer.Answer.state(ELSEWHERE);
			}
			JsonObject info = server.linked(account).getAsJsonObject();
			info.remove("password");
			info.remove("device");
			info.addProperty("isregister", LocalDate.now().toString().equals(info.remove("signday").getAsString()));
			return PlayHubServer.Answer.ok(info);
		});
		server.on(MEMBER, "personinfo_edit", call -> {
			JsonObject account = account(server, call.get("phone"));
			if (account == null) {
				return PlayHubServer.Answer.state(NOT_LOGGED_IN);
			}
			for (String field : new String[] {"nick", "trustname", "address", "birthday", "sex"}) {
				account.addProperty(field, call.get(field));
			}
			return PlayHubServer.Answer.ok("");
		});
		// Sign-out: the account forgets its device.
		server.on(MEMBER, "phone_jie", call -> {
			JsonObject account = account(server, call.get("phone"));
			if (account == null) {
				return PlayHubServer.Answer.state(NOT_LOGGED_IN);
			}
			account.remove("device");
			return PlayHubServer.Answer.ok("");
		});
		// The avatar comes as a multipart form (phone, uploadedfile); it is kept and served under /portrait/.
		Map<String, byte[]> portraits = new HashMap<String, byte[]>();
		server.on(MEMBER + "up.php", null, call -> {
			Map<String, String> parts = multipart(call);
			JsonObject account = account(server, parts.get("phone"));
			if (account == null) {
				return PlayHubServer.Answer.state(NOT_LOGGED_IN);
			}
			String name = "/portrait/" + account.get("phone").getAsString() + ".png";
			portraits.put(name, parts.get("uploadedfile").getBytes(StandardCharsets.ISO_8859_1));
			account.addProperty("user_portrait", name);
			return PlayHubServer.Answer.ok("");
		});
		server.on("/portrait/*", null, call -> PlayHubServer.Answer.raw("image/png", portraits.get(call.path)));
		// The daily check-in page: its key is the app's stored token; it marks the account for today
		// and calls the app's JavaScript interface.
		server.on("/qiandao/", null, call -> {
			JsonObject account = account(server, phoneOf(call.get("key")));
			if (account == null) {
				return PlayHubServer.Answer.html("<p>请先登录</p>");
			}
			account.addProperty("signday", LocalDate.now().toString());
			return PlayHubServer.Answer.html("<p>签到成功</p><script>fendelix_game_recharge.getSignin();</script>");
		});
		server.on("/Rule/binding.html", null, call -> PlayHubServer.Answer.html(
				"<h3>绑定条款</h3><p>一个手机号码只能注册一个账户；密码由字母和数字组成，请妥善保管。</p>"));
	}

	static JsonObject account(PlayHubServer server, String phone) {
		for (JsonElement account : server.data.getAsJsonArray("accounts")) {
			if (account.getAsJsonObject().get("phone").getAsString().equals(phone)) {
				return account.getAsJsonObject();
			}
		}
		return null;
	}

	/** The device the account is logged in on, or null. */
	static String device(JsonObject account) {
		return account.has("device") ? account.get("device").getAsString() : null;
	}

	private static PlayHubServer.Answer sendCode(PlayHubServer server, String phone) {
		String code = String.format("%06d", new Random().nextInt(1000000));
		server.data.getAsJsonObject("codes").addProperty(phone, code);
		System.out.println("[PlayHub stand-in] SMS code " + code + " to " + phone);
		return PlayHubServer.Answer.ok("");
	}

	/** A code serves once. */
	private static boolean codeMatches(PlayHubServer server, String phone, String code) {
		JsonElement sent = server.data.getAsJsonObject("codes").get(phone);
		if (sent == null || !sent.getAsString().equals(code)) {
			return false;
		}
		server.data.getAsJsonObject("codes").remove(phone);
		return true;
	}

	/** The phone in the app's token (TokenCipher: AES, URL-safe Base64), or null. */
	static String phoneOf(String token) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("fendelix.playhub".getBytes(), "AES"));
			return new String(cipher.doFinal(Base64.getUrlDecoder().decode(token)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The parts of a multipart/form-data body by name, as ISO-8859-1 text (one char per byte). */
	private static Map<String, String> multipart(PlayHubServer.Call call) {
		Map<String, String> parts = new HashMap<String, String>();
		String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(call.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			int start = part.indexOf("\r\n\r\n");
			if (name.find() && start > 0) {
				parts.put(name.group(1), part.substring(start + 4, part.length() - 2));
			}
		}
		return parts;
	}
}
