// Stand-in for Vault's Economy: balances kept by player name.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {

	private final Map<String, Double> balances = new HashMap<String, Double>();

	public double getBalance(String player) {
		Double balance = balances.get(player);
		return balance == null ? 0 : balance;
	}

	public void setBalance(String player, double amount) {
		balances.put(player, amount);
	}

	/**
	 * Returns nothing here, where Vault's withdrawPlayer returns an EconomyResponse.
	 */
	public void withdrawPlayer(String player, double amount) {
		setBalance(player, getBalance(player) - amount);
	}
}
