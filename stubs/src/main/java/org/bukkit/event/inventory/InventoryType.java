// Stand-in for the Bukkit API's InventoryType: only its kinds of slot.
package org.bukkit.event.inventory;

public class InventoryType {

	public enum SlotType {
		/**
		 * Bukkit's SlotType also has RESULT, CRAFTING, FUEL and OUTSIDE.
		 */
		ARMOR, CONTAINER, QUICKBAR
	}
}
