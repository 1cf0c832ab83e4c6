// Stand-in for the Bukkit API's ItemStack: an amount of one item type id (0 is an empty slot).
package org.bukkit.inventory;

public class ItemStack {

	private final int typeId;
	private final int amount;

	public ItemStack(int typeId, int amount) {
		this.typeId = typeId;
		this.amount = amount;
	}

	public int getTypeId() {
		return typeId;
	}

	public int getAmount() {
		return amount;
	}

	@Override
	public String toString() {
		// Prints id x amount, unlike Bukkit's ItemStack{TYPE x amount} form.
		return typeId + "x" + amount;
	}
}
