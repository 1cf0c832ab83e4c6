// Stand-in for the Bukkit API's Player: an online player whose acts fire the events a server fires.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity implements CommandSender {

	private final String name;
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean flying;
	private double health = 20;
	private int totalExperience, level;
	private float exp;

	public Player(String name, Location location, String... permissions) {
		super(location);
		this.name = name;
		this.permissions = new HashSet<String>(Arrays.asList(permissions));
	}

	private static <T extends Event> T fire(T event) {
		return Bukkit.getServer().getPluginManager().callEvent(event);
	}

	public String getName() {
		return name;
	}

	public Player getPlayer() {
		return this;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		// The event fires even when the mode is unchanged; Bukkit returns early then.
		if (!fire(new PlayerGameModeChangeEvent(this, mode)).isCancelled()) {
			gameMode = mode;
		}
	}

	/**
	 * A copy, so effects can be removed while it is walked.
	 */
	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects.values());
	}

	public void addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public int getTotalExperience() {
		return totalExperience;
	}

	public void setTotalExperience(int totalExperience) {
		this.totalExperience = totalExperience;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * At 0 the player dies: the death event gets the inventory and armor as drops and the total
	 * experience as dropped experience, what it leaves is dropped, its message broadcast, and the
	 * inventory emptied.
	 */
	public void setHealth(double health) {
		// No range check here; Bukkit throws for health below 0 or above the maximum.
		this.health = health;
		if (health > 0) {
			return;
		}
		List<ItemStack> drops = new ArrayList<ItemStack>();
		for (ItemStack[] items : new ItemStack[][] { inventory.getContents(), inventory.getArmorContents() }) {
			for (ItemStack item : items) {
				if (item != null) {
					drops.add(item);
				}
			}
		}
		PlayerDeathEvent event = fire(new PlayerDeathEvent(this, drops, totalExperience, name + " died"));
		for (ItemStack item : event.getDrops()) {
			getWorld().dropItemNaturally(location, item);
		}
		if (event.getDroppedExp() > 0) {
			((ExperienceOrb) getWorld().spawnEntity(location, EntityType.EXPERIENCE_ORB)).setExperience(event.getDroppedExp());
		}
		if (!event.getKeepLevel()) {
			totalExperience = 0;
			level = 0;
			exp = 0;
		}
		if (event.getDeathMessage() != null) {
			Bukkit.broadcastMessage(event.getDeathMessage());
		}
		inventory.clear();
		inventory.setArmorContents(null);
	}

	public boolean isBanned() {
		return Bukkit.getServer().banned.contains(name);
	}

	/**
	 * The server keeps the ban by name, so a banned player cannot join again.
	 */
	public void setBanned(boolean banned) {
		if (banned) {
			Bukkit.getServer().banned.add(name);
		} else {
			Bukkit.getServer().banned.remove(name);
		}
	}

	public boolean teleport(Location to) {
		return teleport(to, TeleportCause.PLUGIN);
	}

	/**
	 * False when a listener cancelled the teleport and the player stayed.
	 */
	public boolean teleport(Location to, TeleportCause cause) {
		if (fire(new PlayerTeleportEvent(this, cause)).isCancelled()) {
			return false;
		}
		// A listener cannot change the destination here, unlike Bukkit, which moves to the event's
		// target.
		location = to;
		return true;
	}

	public void kickPlayer(String reason) {
		if (!fire(new PlayerKickEvent(this)).isCancelled()) {
			// A kicked player leaves the server, which fires the quit event as well.
			fire(new PlayerQuitEvent(this));
			Bukkit.getServer().players.remove(name);
			System.out.println(name + " was kicked: " + reason);
		}
	}
}
