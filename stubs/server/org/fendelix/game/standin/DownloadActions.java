package org.fendelix.game.standin;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.Headers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): game downloads. /apk/<package>.apk, the
 * games' apk_downloadlink, serves the small APK the build makes (target/game.apk) for every game's
 * package, with Content-Length and byte ranges ("Range: bytes=<from>-" answers 206 with
 * Content-Range), so a paused download resumes from its partial file. A file named for no game's
 * package is not found (404).
 */
class DownloadActions {

	static void register(PlayHubServer server) {
		server.on("/apk/*", null, call -> {
			for (JsonElement game : server.data.getAsJsonArray("games")) {
				if (call.path.equals("/apk/" + game.getAsJsonObject().get("apk_packet").getAsString() + ".apk")) {
					return apk(call);
				}
			}
			call.exchange.sendResponseHeaders(404, -1);
			return null;
		});
	}

	private static PlayHubServer.Answer apk(PlayHubServer.Call call) throws Exception {
		byte[] apk = Files.readAllBytes(Paths.get("target/game.apk"));
		String range = call.exchange.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		Headers headers = call.exchange.getResponseHeaders();
		headers.set("Content-Type", "application/vnd.android.package-archive");
		headers.set("Accept-Ranges", "bytes");
		if (range != null) {
			headers.set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
		}
		PlayHubServer.send(call.exchange, range == null ? 200 : 206, Arrays.copyOfRange(apk, from, apk.length));
		return null;
	}
}
