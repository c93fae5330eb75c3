package org.fendelix.game.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): the home tab's lists on GetAppList (ads,
 * categories, recommended games), a category's games, the keyword search and the hot-search
 * groups, from games.json and home.json; and the pages of the web games.
 */
class HomeActions {

	private static final String LIST = "/interface/GetAppList/";

	static void register(PlayHubServer server) {
		JsonObject home = server.data.getAsJsonObject("home");
		server.on(LIST, "index_list", call -> {
			JsonObject value = new JsonObject();
			value.add("game_ad", home.get("ads"));
			value.add("game_type", home.get("types"));
			JsonArray games = new JsonArray();
			for (JsonElement id : home.getAsJsonArray("recommend")) {
				games.add(game(server, id.getAsString()));
			}
			value.add("game_apk", games);
			return PlayHubServer.Answer.ok(server.linked(value));
		});
		// A category's games: the downloadable ones and the web games of that type.
		server.on(LIST, "get_type", call -> {
			JsonArray games = new JsonArray();
			JsonArray all = server.data.getAsJsonArray("games").deepCopy();
			all.addAll(home.getAsJsonArray("web_games"));
			for (JsonElement game : all) {
				if (game.getAsJsonObject().get("type").getAsString().equals(call.get("type_act"))) {
					games.add(game);
				}
			}
			JsonObject value = new JsonObject();
			value.add("game_apk", games);
			return PlayHubServer.Answer.ok(server.linked(value));
		});
		// Games whose name holds the key; none found answers 100004 (error or empty result).
		server.on(LIST, "search", call -> {
			JsonArray games = new JsonArray();
			for (JsonElement game : server.data.getAsJsonArray("games")) {
				if (game.getAsJsonObject().get("apk_name").getAsString().contains(call.get("value"))) {
					games.add(game);
				}
			}
			return games.size() == 0 ? PlayHubServer.Answer.state(DetailActions.EMPTY) : PlayHubServer.Answer.ok(server.linked(games));
		});
		server.on(LIST, "key_search", call -> {
			JsonArray groups = new JsonArray();
			for (JsonElement group : home.getAsJsonArray("hot_search")) {
				JsonArray items = new JsonArray();
				for (JsonElement id : group.getAsJsonObject().getAsJsonArray("apk_ids")) {
					JsonObject item = new JsonObject();
					item.addProperty("apk_id", id.getAsString());
					item.add("apk_name", game(server, id.getAsString()).get("apk_name"));
					items.add(item);
				}
				JsonObject out = new JsonObject();
				out.add("title", group.getAsJsonObject().get("title"));
				out.add("items", items);
				groups.add(out);
			}
			return PlayHubServer.Answer.ok(groups);
		});
		server.on("/h5/*", null, call -> PlayHubServer.Answer.html("PlayHub web game " + call.path));
	}

	static JsonObject game(PlayHubServer server, String id) {
		for (JsonElement game : server.data.getAsJsonArray("games")) {
			if (game.getAsJsonObject().get("apk_id").getAsString().equals(id)) {
				return game.getAsJsonObject();
			}
		}
		return null;
	}
}
