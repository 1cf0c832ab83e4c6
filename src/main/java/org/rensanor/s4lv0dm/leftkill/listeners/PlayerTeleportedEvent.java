/*
 * Cancels teleports for a player that Main.inCombat reports. Ender pearl teleports are blocked
 * when Main.enderpearl is on, and plugin or command teleports when Main.teleport is on. Each case
 * has its own optional message. Other causes, such as portals, go through unchanged.
 */
package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class PlayerTeleportedEvent implements Listener {

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerTeleport(PlayerTeleportEvent event) {

		TeleportCause cause = event.getCause();

		// An ender pearl teleport always fails the second test, so with Main.enderpearl off it is
		// allowed even when Main.teleport is on.
		if (Main.inCombat(event.getPlayer().getName()) && cause.equals(TeleportCause.ENDER_PEARL) && Main.enderpearl) {

			if (Main.enderpearlmessaggio != null && !Main.enderpearlmessaggio.equals("")) {
				event.getPlayer()
						.sendMessage(Main.replacePlayerName(Main.enderpearlmessaggio, event.getPlayer()));
			}

			event.setCancelled(true);

		} else if (Main.inCombat(event.getPlayer().getName()) && (cause.equals(TeleportCause.PLUGIN) || cause.equals(TeleportCause.COMMAND)) && Main.teleport) {

			if (Main.teleportmessaggio != null && !Main.teleportmessaggio.equals("")) {
				event.getPlayer().sendMessage(Main.replacePlayerName(Main.teleportmessaggio, event.getPlayer()));
			}

			event.setCancelled(true);

		}
	}
}
