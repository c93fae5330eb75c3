package org.fendelix.game.standin;

/**
 * Part of the PlayHub API stand-in (see PlayHubServer).
 */
class DownloadActions {

	static void register(PlayHubServer server) {
	}
}
