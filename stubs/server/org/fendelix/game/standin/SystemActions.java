package org.fendelix.game.standin;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): the system API. Feedback and crash reports
 * are kept in its data while it runs; the version comes from stubs/data/system.json, and its
 * download is the small APK the build makes (target/game.apk).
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
		String download = server.data.getAsJsonObject("version").get("v_download").getAsString();
		server.on(download, null, call -> PlayHubServer.Answer.raw("application/vnd.android.package-archive",
				Files.readAllBytes(Paths.get("target/game.apk"))));
	}
}
