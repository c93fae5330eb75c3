package org.fendelix.game.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the PlayHub API server, which cannot be had here. A small HTTP server on this
 * machine that answers the app's requests from the data files in stubs/data: every answer is the
 * envelope {"state":..,"value":"<text>"}; a signed "key" field is read back and checked as the app's
 * SignUtils writes it. The actions live in the *Actions classes beside this one.
 */
public class PlayHubServer {

	public static final int OK = 100000;
	/** The signed key does not match its parameters. */
	public static final int KEY_SIGN = 100003;
	private static final String SECRET = "fendelix-playhub";

	/** What an action answers with: an envelope, or raw bytes of a content type. */
	public static class Answer {
		final int state;
		final String value;
		final String type;
		final byte[] bytes;

		private Answer(int state, String value, String type, byte[] bytes) {
			this.state = state;
			this.value = value;
			this.type = type;
			this.bytes = bytes;
		}

		/** Success; a value that is not text is written as JSON text. */
		public static Answer ok(Object value) {
			return new Answer(OK, value instanceof String ? (String) value : new Gson().toJson(value), null, null);
		}

		public static Answer state(int state) {
			return new Answer(state, "", null, null);
		}

		public static Answer raw(String type, byte[] bytes) {
			return new Answer(OK, null, type, bytes);
		}

		public static Answer html(String body) {
			return raw("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request: its path, its parameters (query, form and the signed key's) and headers. */
	public static class Call {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final HttpExchange exchange;
		public byte[] body;

		Call(HttpExchange exchange) {
			this.exchange = exchange;
			this.path = exchange.getRequestURI().getRawPath();
		}

		public String get(String name) {
			return params.get(name);
		}
	}

	public interface Action {
		Answer answer(Call call) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	/** The data files' contents under their top-level keys; actions change it while it runs. */
	public final JsonObject data = new JsonObject();

	public PlayHubServer(int port) throws Exception {
		File[] files = new File(System.getProperty("playhub.data", "stubs/data")).listFiles();
		for (File file : files) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
					data.add(entry.getKey(), entry.getValue());
				}
			}
		}
		on("/img/*", null, call -> Answer.raw("image/png", placeholder(call.path)));
		HomeActions.register(this);
		BoutiqueActions.register(this);
		DetailActions.register(this);
		DownloadActions.register(this);
		MemberActions.register(this);
		ShopActions.register(this);
		SystemActions.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
	}

	/** Starts the stand-in on a free port of this machine and points the app at it. */
	public static PlayHubServer start() throws Exception {
		PlayHubServer server = new PlayHubServer(0);
		System.setProperty("playhub.base", server.base());
		return server;
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * A copy of data from the files with its links made whole: a text that starts with "/", or a
	 * comma-separated list of such texts, is a path on this server.
	 */
	public JsonElement linked(JsonElement element) {
		JsonElement copy = element.deepCopy();
		if (copy.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : copy.getAsJsonObject().entrySet()) {
				entry.setValue(linked(entry.getValue()));
			}
		} else if (copy.isJsonArray()) {
			for (int i = 0; i < copy.getAsJsonArray().size(); i++) {
				copy.getAsJsonArray().set(i, linked(copy.getAsJsonArray().get(i)));
			}
		} else if (copy.isJsonPrimitive() && copy.getAsJsonPrimitive().isString() && copy.getAsString().startsWith("/")) {
			return new JsonPrimitive(base() + copy.getAsString().replace(",/", "," + base() + "/"));
		}
		return copy;
	}

	/** A plain picture, one solid colour taken from the name, for every image the data names. */
	private static byte[] placeholder(String name) throws Exception {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(name.hashCode() & 0x7f7f7f | 0x404040));
		graphics.fillRect(0, 0, 96, 96);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Adds an action for a path, or for a path and an "act" value, e.g. ("/interface/GetOne/",
	 * "getappone"); a path ending in "/*" takes every file in that folder, and "*" what no other takes.
	 */
	public void on(String path, String act, Action action) {
		actions.put(act == null ? path : path + "?" + act, action);
	}

	private void handle(HttpExchange exchange) throws Exception {
		Call call = new Call(exchange);
		parse(exchange.getRequestURI().getRawQuery(), call.params);
		try (InputStream in = exchange.getRequestBody()) {
			call.body = readAll(in);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Answer answer;
		boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
		if (form) {
			parse(new String(call.body, StandardCharsets.UTF_8), call.params);
		}
		// The signed key is a form field; a "key" in a link's query (per_join, qiandao) is the token.
		if (form && call.params.containsKey("key") && !unsign(call.params.remove("key"), call.params)) {
			answer = Answer.state(KEY_SIGN);
		} else {
			Action action = actions.get(call.path + "?" + call.get("act"));
			if (action == null) {
				action = actions.get(call.path);
			}
			if (action == null) {
				action = actions.get(call.path.substring(0, call.path.lastIndexOf('/') + 1) + "*");
			}
			if (action == null) {
				action = actions.get("*");
			}
			if (action == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			answer = action.answer(call);
		}
		if (answer == null) {
			return;
		}
		if (answer.bytes != null) {
			exchange.getResponseHeaders().set("Content-Type", answer.type);
			send(exchange, 200, answer.bytes);
			return;
		}
		JsonObject envelope = new JsonObject();
		envelope.addProperty("state", answer.state);
		envelope.addProperty("value", answer.value);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange exchange, int status, byte[] bytes) throws Exception {
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Reads "a=1&b=2" back out of SignUtils' "Base64(text).MD5(text + secret)"; false on a mismatch. */
	private static boolean unsign(String key, Map<String, String> params) throws Exception {
		int dot = key.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String text = new String(Base64.getDecoder().decode(key.substring(0, dot)), StandardCharsets.UTF_8);
		byte[] digest = MessageDigest.getInstance("MD5").digest((text + SECRET).getBytes(StandardCharsets.UTF_8));
		if (!String.format("%032x", new BigInteger(1, digest)).equals(key.substring(dot + 1))) {
			return false;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return true;
	}

	private static void parse(String query, Map<String, String> params) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	public static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
