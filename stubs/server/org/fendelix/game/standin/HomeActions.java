package org.fendelix.game.standin;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer).
 */
class HomeActions {

	static void register(PlayHubServer server) {
	}
}
