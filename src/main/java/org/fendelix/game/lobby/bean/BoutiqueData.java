/*
 * Adds nothing to DownloadInfo and reuses all of its fields.
 */
package org.fendelix.game.lobby.bean;

public class BoutiqueData extends DownloadInfo{
	
}
