// Stand-in for the Bukkit API's PlayerTeleportEvent: a player is about to be teleported.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {

	public enum TeleportCause {
		/**
		 * Bukkit's TeleportCause also has NETHER_PORTAL, END_PORTAL and UNKNOWN.
		 */
		ENDER_PEARL, COMMAND, PLUGIN
	}

	private final TeleportCause cause;

	public PlayerTeleportEvent(Player player, TeleportCause cause) {
		super(player);
		this.cause = cause;
	}

	public TeleportCause getCause() {
		return cause;
	}
}
