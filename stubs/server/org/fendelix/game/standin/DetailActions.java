package org.fendelix.game.standin;

import com.google.gson.JsonObject;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer): game details. getappone answers the game
 * with the asked id from the games data (version fields, screenshots, extend info); an unknown id
 * answers the "error or empty result" state.
 */
class DetailActions {

	/** ErrorHandler: "错误 或者 结果为空". */
	static final int EMPTY = 100004;

	static void register(PlayHubServer server) {
		server.on("/interface/GetOne/", "getappone", call -> {
			JsonObject game = HomeActions.game(server, call.get("appid"));
			return game == null ? PlayHubServer.Answer.state(EMPTY) : PlayHubServer.Answer.ok(server.linked(game));
		});
	}
}
