package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;

public class PlayerKickedEvent implements Listener {

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerKick(PlayerKickEvent event) {

		// Kicks count as leaving only when the kill-on-kick option is on; otherwise the tag is
		// cleared, so the quit that follows the kick is not punished either.
		if (Main.inCombat(event.getPlayer().getName()) && Main.killonkick) Main.punisci(event.getPlayer());
		else Main.levaCombat(event.getPlayer().getName());

	}
}
