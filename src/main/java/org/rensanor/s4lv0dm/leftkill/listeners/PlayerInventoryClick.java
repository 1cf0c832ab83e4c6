/*
 * While Main.armors is on, cancels every click on an armor slot by a player that Main.inCombat
 * reports, so armor can't be changed through inventory clicks in combat. It sends Main.armorblock
 * unless that is empty.
 */
package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventoryClick implements Listener {

	@EventHandler
	public void onInventoryClick(final InventoryClickEvent event) {

		if (!Main.armors) return;
		Player p = (Player) event.getWhoClicked();
		if (Main.inCombat(p.getName())) {
			InventoryType.SlotType slot = event.getSlotType();
			if (slot.equals(InventoryType.SlotType.ARMOR)) {
				event.setCancelled(true);
				if (!Main.armorblock.equals("")) p.sendMessage(Main.replacePlayerName(Main.armorblock, p));
			}

		}
	}
}
