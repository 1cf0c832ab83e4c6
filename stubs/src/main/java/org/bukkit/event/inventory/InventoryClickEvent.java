// Stand-in for the Bukkit API's InventoryClickEvent: a player clicks a slot of an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event {

	private final Player whoClicked;
	private final InventoryType.SlotType slotType;

	public InventoryClickEvent(Player whoClicked, InventoryType.SlotType slotType) {
		this.whoClicked = whoClicked;
		this.slotType = slotType;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public InventoryType.SlotType getSlotType() {
		return slotType;
	}
}
