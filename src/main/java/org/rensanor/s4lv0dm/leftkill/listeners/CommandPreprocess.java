package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandPreprocess implements Listener {

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerProcess(PlayerCommandPreprocessEvent event) {
		if (Main.inCombat(event.getPlayer().getName())) {
			// Matching is a prefix test on the raw message that ignores case, as the server does
			// for command names, so an entry without the leading slash never matches, and a short
			// entry also blocks longer commands that start with it.
			for (String s : Main.comandibloccati)
				if (event.getMessage().toLowerCase().startsWith(s.toLowerCase())) {

					if (Main.comandobloccato != null && !Main.comandobloccato.equals("")) {
						event.getPlayer().sendMessage(Main.replacePlayerName(Main.comandobloccato, event.getPlayer()));
					}

					// Cancelled at LOWEST, so later listeners see the command already blocked.
					event.setCancelled(true);
				}
		}
	}
}
