package org.fendelix.game.standin;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer).
 */
class BoutiqueActions {

	static void register(PlayHubServer server) {
	}
}
