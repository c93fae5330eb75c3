package org.fendelix.game.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): game downloads. /apk/<package>.apk, the
 * games' apk_downloadlink, serves a small unsigned APK of that game's package and version, made
 * with aapt when first asked for, with Content-Length and byte ranges ("Range: bytes=<from>-"
 * answers 206 with Content-Range), so a paused download resumes from its partial file. A file
 * named for no game's package is not found (404).
 */
class DownloadActions {

	/** The APKs made so far, by their manifest. */
	private static final Map<String, byte[]> made = new HashMap<String, byte[]>();

	static void register(PlayHubServer server) {
		server.on("/apk/*", null, call -> {
			for (JsonElement game : server.data.getAsJsonArray("games")) {
				JsonObject info = game.getAsJsonObject();
				if (call.path.equals("/apk/" + info.get("apk_packet").getAsString() + ".apk")) {
					return apk(call, make(info.get("apk_packet").getAsString(), info.get("apk_versioncode").getAsString(),
							info.get("apk_version").getAsString()));
				}
			}
			call.exchange.sendResponseHeaders(404, -1);
			return null;
		});
	}

	private static PlayHubServer.Answer apk(PlayHubServer.Call call, byte[] apk) throws Exception {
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

	/** An unsigned APK whose manifest names the package and version, made once with aapt. */
	static synchronized byte[] make(String packageName, String versionCode, String versionName) throws Exception {
		String manifest = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
				+ "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\"><application/></manifest>";
		if (!made.containsKey(manifest)) {
			Path dir = Files.createTempDirectory("playhub-apk");
			Files.write(dir.resolve("AndroidManifest.xml"), manifest.getBytes(StandardCharsets.UTF_8));
			Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml",
					"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "game.apk")
					.directory(dir.toFile()).inheritIO().start();
			if (aapt.waitFor() != 0) {
				throw new IllegalStateException("aapt could not make the APK of " + packageName);
			}
			made.put(manifest, Files.readAllBytes(dir.resolve("game.apk")));
		}
		return made.get(manifest);
	}
}
