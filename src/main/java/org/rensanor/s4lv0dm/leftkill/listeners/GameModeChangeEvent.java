/*
 * Cancels a switch to creative mode for a player that Main.inCombat reports who lacks the
 * leftkill.bypass permission, and first sends Main.gamemodemessaggio if it is set. Nothing happens
 * while the Main.gamemode option is off.
 */
package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

public class GameModeChangeEvent implements Listener {

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerGameModeChange(final PlayerGameModeChangeEvent event) {

		Player p = event.getPlayer();
		if (!Main.gamemode) return;
		// Only a switch to creative is checked, so changes to any other game mode go through
		// during combat.
		if (Main.inCombat(p.getName()) && !p.hasPermission("leftkill.bypass")
				&& event.getNewGameMode().equals(GameMode.CREATIVE)) {

			if (Main.gamemodemessaggio != null && !Main.gamemodemessaggio.equals("")) {
				p.sendMessage(Main.replacePlayerName(Main.gamemodemessaggio, p));
			}

			event.setCancelled(true);
		}

	}
}
