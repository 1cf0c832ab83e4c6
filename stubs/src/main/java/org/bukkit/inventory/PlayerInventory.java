// Stand-in for the Bukkit API's PlayerInventory: 36 slots and 4 armor slots, null where empty.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {

	private ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void setContents(ItemStack[] items) {
		contents = Arrays.copyOf(items, 36);
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	/**
	 * Null empties every armor slot.
	 */
	public void setArmorContents(ItemStack[] items) {
		armor = items == null ? new ItemStack[4] : Arrays.copyOf(items, 4);
	}

	/**
	 * Puts the stack in the first empty slot; false when there is none.
	 */
	public boolean addItem(ItemStack item) {
		// Never merges into part stacks; Bukkit's addItem does, and returns the leftovers as a
		// map.
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] == null) {
				contents[i] = item;
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes each stack's amount of its type from the slots, first slot first.
	 */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < contents.length && left > 0; i++) {
				if (contents[i] != null && contents[i].getTypeId() == item.getTypeId()) {
					int taken = Math.min(left, contents[i].getAmount());
					left -= taken;
					int rest = contents[i].getAmount() - taken;
					contents[i] = rest > 0 ? new ItemStack(item.getTypeId(), rest) : null;
				}
			}
		}
	}

	public void clear() {
		contents = new ItemStack[36];
	}
}
