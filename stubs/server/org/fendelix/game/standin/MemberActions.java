package org.fendelix.game.standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): the Member API, with the sign-in stand-in.
 */
class MemberActions {

	private static final String MEMBER = "/interface/Member/";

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
	}
}
