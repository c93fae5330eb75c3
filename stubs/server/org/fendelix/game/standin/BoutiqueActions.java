package org.fendelix.game.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): the competition tab (race ads and items,
 * the glory board, a player's own races and each race's intro and play pages, from
 * stubs/data/race.json) and the boutique tab's
 * three lists of stubs/data/games.json: newest ("added"), most searched, most downloaded.
 */
class BoutiqueActions {

	private static final String LIST = "/interface/GetAppList/";
	private static final int PAGE = 10;

	static void register(PlayHubServer server) {
		server.on(LIST, "race", call -> PlayHubServer.Answer.ok(server.linked(server.data.get("race"))));
		server.on(LIST, "new", call -> list(server, call, "added"));
		server.on(LIST, "hot_search", call -> list(server, call, "searches"));
		server.on(LIST, "bang", call -> list(server, call, "downloads"));
		server.on("/top_list/index.php", null, call -> {
			List<JsonObject> scores = scores(server);
			scores.sort(Comparator.comparingInt((JsonObject s) -> s.get("score").getAsInt()).reversed());
			return PlayHubServer.Answer.html("<h1>光荣榜</h1>" + rows(scores));
		});
		// The key is the app's stored token (TokenCipher): the player's phone number.
		server.on("/per_join/", null, call -> {
			String phone = MemberActions.phoneOf(call.get("key"));
			List<JsonObject> scores = scores(server);
			scores.removeIf(s -> !s.get("phone").getAsString().equals(phone));
			return PlayHubServer.Answer.html("<h1>个人参与 " + phone + "</h1>" + rows(scores));
		});
		// A race's pages, its number counting race_item from 1: the intro, and play for the player
		// whose token is the key, with that player's score in the race.
		server.on("/race/intro/", null, call -> {
			JsonObject race = race(server, call.get("race"));
			if (race == null) {
				call.exchange.sendResponseHeaders(404, -1);
				return null;
			}
			return PlayHubServer.Answer.html("<h1>" + race.get("race_name").getAsString() + "</h1><p>"
					+ race.get("race_intro").getAsString() + "</p>");
		});
		server.on("/race/play/", null, call -> {
			JsonObject race = race(server, call.get("race"));
			if (race == null) {
				call.exchange.sendResponseHeaders(404, -1);
				return null;
			}
			JsonObject account = MemberActions.account(server, MemberActions.phoneOf(call.get("key")));
			if (account == null) {
				return PlayHubServer.Answer.html("<p>请先登录</p>");
			}
			String name = race.get("race_name").getAsString(), phone = account.get("phone").getAsString();
			List<JsonObject> scores = scores(server);
			scores.removeIf(s -> !s.get("race").getAsString().equals(name) || !s.get("phone").getAsString().equals(phone));
			return PlayHubServer.Answer.html("<h1>" + name + "</h1><p>" + account.get("nick").getAsString() + " " + phone
					+ "</p><p>成绩 " + (scores.isEmpty() ? "暂无" : scores.get(0).get("score").getAsString()) + "</p>");
		});
	}

	/**
	 * Page "num" of the games, the greatest value of the field first, as {"game_apk": [...]}; the
	 * values (counts, or dates as 2026-12-03) compare as texts, the longer one the greater.
	 */
	private static PlayHubServer.Answer list(PlayHubServer server, PlayHubServer.Call call, String field) {
		List<JsonElement> games = new ArrayList<JsonElement>();
		server.linked(server.data.get("games")).getAsJsonArray().forEach(games::add);
		games.sort(Comparator.comparing((JsonElement g) -> g.getAsJsonObject().get(field).getAsString(),
				Comparator.comparing((String v) -> v.length()).thenComparing(v -> v)).reversed());
		int from = (Integer.parseInt(call.get("num")) - 1) * PAGE;
		JsonArray page = new JsonArray();
		games.subList(Math.min(from, games.size()), Math.min(from + PAGE, games.size())).forEach(page::add);
		JsonObject answer = new JsonObject();
		answer.add("game_apk", page);
		return PlayHubServer.Answer.ok(answer);
	}

	private static JsonObject race(PlayHubServer server, String number) {
		JsonArray races = server.data.getAsJsonObject("race").getAsJsonArray("race_item");
		for (int i = 0; i < races.size(); i++) {
			if (String.valueOf(i + 1).equals(number)) {
				return races.get(i).getAsJsonObject();
			}
		}
		return null;
	}

	private static List<JsonObject> scores(PlayHubServer server) {
		List<JsonObject> scores = new ArrayList<JsonObject>();
		server.data.getAsJsonArray("race_scores").forEach(s -> scores.add(s.getAsJsonObject()));
		return scores;
	}

	private static String rows(List<JsonObject> scores) {
		StringBuilder html = new StringBuilder("<table>");
		for (JsonObject s : scores) {
			html.append("<tr><td>").append(s.get("race").getAsString()).append("</td><td>")
					.append(s.get("phone").getAsString()).append("</td><td>").append(s.get("score")).append("</td></tr>");
		}
		return html.append("</table>").toString();
	}
}
