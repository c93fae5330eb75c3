package org.fendelix.game.standin;

import com.google.gson.JsonObject;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): the system API. Feedback and crash reports
 * are kept in its data while it runs; the version comes from stubs/data/system.json, and its
 * download (v_download) is a small unsigned APK of the app's own package at that version, both
 * read when the file is asked for.
 */
class SystemActions {

	private static final String SYSTEM = "/interface/SysTem/";

	static void register(PlayHubServer server) {
		server.on(SYSTEM, "sys_feedback", call -> {
			JsonObject feedback = new JsonObject();
			feedback.addProperty("imei", call.get("imei"));
			feedback.addProperty("email", call.get("email"));
			feedback.addProperty("text", call.get("text"));
			server.data.getAsJsonArray("feedback").add(feedback);
			return PlayHubServer.Answer.ok("");
		});
		server.on(SYSTEM, "sys_version", call -> PlayHubServer.Answer.ok(server.linked(server.data.get("version"))));
		server.on("/interface/SysError/", null, call -> {
			server.data.getAsJsonArray("crash_reports").add(call.get("text"));
			return PlayHubServer.Answer.ok("");
		});
		// A path no other action takes: the update when it is v_download as the data has it now.
		server.on("*", null, call -> {
			JsonObject version = server.data.getAsJsonObject("version");
			if (!call.path.equals(version.get("v_download").getAsString())) {
				call.exchange.sendResponseHeaders(404, -1);
				return null;
			}
			return PlayHubServer.Answer.raw("application/vnd.android.package-archive", DownloadActions.make(
					"org.fendelix.game.lobby", version.get("v_versioncode").getAsString(), version.get("v_version").getAsString()));
		});
	}
}
