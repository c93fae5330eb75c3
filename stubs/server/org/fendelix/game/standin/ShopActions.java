package org.fendelix.game.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): wallet, prop shop, gold recharge amounts,
 * the records of gold and phone recharges, and the phone recharge page. Wallets live in data
 * "wallets" (wallet.json) under the account's phone and change while it runs; a purchase code is
 * not sent but printed, and kept in data "codes" under its phone, where tests read it.
 */
class ShopActions {

	private static final String PROP = "/interface/Prop/";
	static final int NOT_LOGGED_IN = 100101, WRONG_CODE = 100403, WRONG_GOLD = 100502, GOLD_SHORT = 100503;

	static void register(PlayHubServer server) {
		if (!server.data.has("codes")) {
			server.data.add("codes", new JsonObject());
		}
		server.on("/interface/Member/", "wallet", call -> {
			JsonObject wallet = wallet(server, call.get("phone"));
			if (wallet == null) {
				return PlayHubServer.Answer.state(NOT_LOGGED_IN);
			}
			JsonObject account = server.linked(MemberActions.account(server, call.get("phone"))).getAsJsonObject();
			JsonObject info = new JsonObject();
			info.add("nick", account.get("nick"));
			info.add("user_portrait", account.get("user_portrait"));
			info.add("gold", wallet.get("gold"));
			info.add("stamps", wallet.get("stamps"));
			return PlayHubServer.Answer.ok(info);
		});
		server.on("/interface/GetAppList/", "prop", call -> PlayHubServer.Answer.ok(server.linked(server.data.get("shop_props"))));
		server.on(PROP, "prop_code", call -> {
			String code = String.format("%06d", new Random().nextInt(1000000));
			server.data.getAsJsonObject("codes").addProperty(call.get("phone"), code);
			System.out.println("[PlayHub stand-in] SMS code " + code + " to " + call.get("phone"));
			return PlayHubServer.Answer.ok("");
		});
		// "num" is "id|count,id|count"; the gold sent must be what the shop's prices make.
		server.on(PROP, "buy_prop", call -> {
			JsonObject wallet = wallet(server, call.get("phone"));
			JsonElement code = server.data.getAsJsonObject("codes").get(call.get("phone"));
			if (wallet == null) {
				return PlayHubServer.Answer.state(NOT_LOGGED_IN);
			}
			if (code == null || !code.getAsString().equals(call.get("yzid"))) {
				return PlayHubServer.Answer.state(WRONG_CODE);
			}
			int total = 0;
			for (String pair : call.get("num").split(",")) {
				total += prop(server, pair.split("\\|")[0]).get("prop_cost").getAsInt() * Integer.parseInt(pair.split("\\|")[1]);
			}
			if (!String.valueOf(total).equals(call.get("gold"))) {
				return PlayHubServer.Answer.state(WRONG_GOLD);
			}
			if (wallet.get("gold").getAsInt() < total) {
				return PlayHubServer.Answer.state(GOLD_SHORT);
			}
			server.data.getAsJsonObject("codes").remove(call.get("phone"));
			wallet.addProperty("gold", wallet.get("gold").getAsInt() - total);
			JsonObject owned = wallet.getAsJsonObject("props");
			for (String pair : call.get("num").split(",")) {
				String id = pair.split("\\|")[0];
				owned.addProperty(id, (owned.has(id) ? owned.get(id).getAsInt() : 0) + Integer.parseInt(pair.split("\\|")[1]));
			}
			return PlayHubServer.Answer.ok("");
		});
		server.on(PROP, "my_prop", call -> {
			JsonObject wallet = wallet(server, call.get("phone"));
			if (wallet == null) {
				return PlayHubServer.Answer.state(NOT_LOGGED_IN);
			}
			JsonArray mine = new JsonArray();
			for (String id : wallet.getAsJsonObject("props").keySet()) {
				JsonObject prop = server.linked(prop(server, id)).getAsJsonObject();
				prop.add("havenum", wallet.getAsJsonObject("props").get(id));
				mine.add(prop);
			}
			return PlayHubServer.Answer.ok(mine);
		});
		server.on(PROP, "gold_list", call -> PlayHubServer.Answer.ok(server.data.get("gold_amounts")));
		server.on(PROP, "gold_rech_list", call -> records(server, call.get("phone"), "recharges"));
		// my_charge names no phone: the account is the one logged in on the device (a login takes
		// the device from any other account).
		server.on("/interface/Recharge/", "my_charge", call -> {
			String phone = null;
			for (JsonElement account : server.data.getAsJsonArray("accounts")) {
				if (call.get("imei").equals(MemberActions.device(account.getAsJsonObject()))) {
					phone = account.getAsJsonObject().get("phone").getAsString();
				}
			}
			return records(server, phone, "bills");
		});
		// The phone recharge page: first it reads the app's token through the page's JavaScript
		// interface, then lists the offers for that account; each hands its order to the app.
		int[] orders = {1000};
		server.on("/interface/Recharge/ent/", "entrance", call -> {
			if (call.get("token") == null) {
				return PlayHubServer.Answer.html("<script>location.replace(location.href + '&token=' + "
						+ "encodeURIComponent(fendelix_game_recharge.getPhoneNumber()));</script>");
			}
			String phone = MemberActions.phoneOf(call.get("token"));
			if (wallet(server, phone) == null) {
				return PlayHubServer.Answer.html("<p>请先登录</p>");
			}
			StringBuilder page = new StringBuilder("<p>充值号码 <input id=\"phone\" value=\"" + phone + "\"></p>");
			for (JsonElement element : server.data.getAsJsonArray("phone_offers")) {
				JsonObject offer = element.getAsJsonObject();
				page.append("<p><button onclick=\"fendelix_game_recharge.showToast('").append(offer.get("kind").getAsString())
						.append(",' + document.getElementById('phone').value + ',").append(offer.get("discount").getAsString())
						.append(",").append(offer.get("bill").getAsString()).append(",").append(offer.get("money").getAsString())
						.append(",R").append(++orders[0]).append("')\">").append(offer.get("name").getAsString())
						.append(" 支付").append(offer.get("money").getAsString()).append("元</button></p>");
			}
			return PlayHubServer.Answer.html(page.toString());
		});
	}

	/** The account's wallet, empty for an account that has none yet; null when there is no account. */
	private static JsonObject wallet(PlayHubServer server, String phone) {
		if (MemberActions.account(server, phone) == null) {
			return null;
		}
		JsonObject wallets = server.data.getAsJsonObject("wallets");
		if (!wallets.has(phone)) {
			JsonObject wallet = new JsonObject();
			wallet.addProperty("gold", 0);
			wallet.addProperty("stamps", 0);
			wallet.add("props", new JsonObject());
			wallet.add("recharges", new JsonArray());
			wallet.add("bills", new JsonArray());
			wallets.add(phone, wallet);
		}
		return wallets.getAsJsonObject(phone);
	}

	private static JsonObject prop(PlayHubServer server, String id) {
		for (JsonElement prop : server.data.getAsJsonArray("shop_props")) {
			if (prop.getAsJsonObject().get("prop_id").getAsString().equals(id)) {
				return prop.getAsJsonObject();
			}
		}
		return null;
	}

	private static PlayHubServer.Answer records(PlayHubServer server, String phone, String kind) {
		JsonObject wallet = wallet(server, phone);
		return wallet == null ? PlayHubServer.Answer.state(NOT_LOGGED_IN) : PlayHubServer.Answer.ok(wallet.get(kind));
	}
}
