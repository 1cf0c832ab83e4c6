// Stand-in for the Bukkit API's Bukkit: the static door to the one running server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server s) {
		// Replaces any earlier server, unlike Bukkit, which throws once one is set.
		server = s;
	}

	/**
	 * Sends the message to every online player, then shows it on the console.
	 */
	public static void broadcastMessage(String message) {
		for (Player p : server.players.values()) {
			p.sendMessage(message);
		}
		System.out.println("[Broadcast] " + ChatColor.stripColor(message));
	}
}
