/*
 * Calls Main.punisci on a player who quits while Main.inCombat reports them. At lowest priority it
 * runs before the other handlers of that quit.
 */
package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerLeftGameEvent implements Listener {

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerLeave(final PlayerQuitEvent event) {

		if (Main.inCombat(event.getPlayer().getName())) Main.punisci(event.getPlayer());

	}
}
