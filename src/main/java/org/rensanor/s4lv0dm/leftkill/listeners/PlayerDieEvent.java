/*
 * On a player's death, calls Main.levaCombat on that player. If the name is in Main.punishing, the
 * handler also clears the item drops, zeroes dropped experience and removes the death message.
 * Deaths in worlds listed in Main.mondidisabilitati return early, so the tag is not cleared there
 * either.
 */
package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDieEvent implements Listener {

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDeath(PlayerDeathEvent event) {

		// Ignore deaths in worlds where the plugin is disabled
		for (String s : Main.mondidisabilitati)
			if (s.equalsIgnoreCase(event.getEntity().getPlayer().getWorld().getName())) return;

		if (Main.punishing.contains(event.getEntity().getName())) {

			event.getDrops().clear();

			if (Main.cosafare.contains("DROP_XP")) event.setDroppedExp(0);
			else event.setKeepLevel(true);

			event.setDroppedExp(0);

			event.setDeathMessage(null);

		}

		Main.levaCombat(event.getEntity().getPlayer().getName());

	}
}
