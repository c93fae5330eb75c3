package org.fendelix.game.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): the competition tab (race ads and items,
 * the glory board and a player's own races, from stubs/data/race.json) and the boutique tab's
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
