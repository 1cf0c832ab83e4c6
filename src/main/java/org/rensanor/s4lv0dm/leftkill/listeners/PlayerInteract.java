package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerInteract implements Listener {

	@EventHandler
	public void onPlayerInteract(final PlayerInteractEvent event) {

		// Armor locking is off unless the config flag is set.
		if (!Main.armors) return;
		Player p = event.getPlayer();
		// Only players tagged under their name are checked; others put armor on freely.
		if (Main.inCombat(p.getName())) {
			// A right click with an armor piece (type ids 298 to 317) in hand puts it on, so it is
			// locked like the armor slots.
			if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
					&& event.getItem() != null && event.getItem().getTypeId() >= 298 && event.getItem().getTypeId() <= 317) {
				event.setCancelled(true);
				// An empty armorblock message sends nothing, but the right click stays cancelled.
				if (!Main.armorblock.equals("")) p.sendMessage(Main.replacePlayerName(Main.armorblock, p));
			}

		}
	}
}
