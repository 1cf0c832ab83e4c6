/*
 * Marks both players as in combat when one player damages another, either by a direct hit or with
 * a projectile that a player shot. Each path returns early for disabled worlds, for either player
 * in a region per Main.isInRegion, and for self-hits. It cancels the hit if the attacker is flying
 * while Main.flybloccata is on. Otherwise it warns each side without bypass on their first tagged
 * hit, removes potions from both and calls Main.setCombat on both.
 */
package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class PlayerGetDamageEvent implements Listener {

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onPlayerDamage(EntityDamageByEntityEvent event) {

		if (event.isCancelled()) return;

		Entity entity = event.getEntity();
		Object damager = event.getDamager();

		// Ignore damage in worlds where the plugin is disabled
		for (String s : Main.mondidisabilitati)
			if (s.equalsIgnoreCase(entity.getWorld().getName())) return;

		// Direct player-on-player hits are handled fully here and return, so the projectile path
		// below only sees other damagers.
		if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {

			final Player d = (Player) damager;
			final Player e = (Player) entity;

			if (Main.isInRegion(d) || Main.isInRegion(e)) return;

			if (d.getName().equals(e.getName())) return;

			if (!d.hasPermission("leftkill.bypass")) {
				if (d.isFlying() && Main.flybloccata) {
					event.setCancelled(true);
					return;
				}

				// This check comes before Main.setCombat, so the warning goes out only when the
				// attacker was not yet in combat. Later hits in the same fight stay silent.
				if (Main.frasedamager != null && !Main.frasedamager.equals(""))
					if (!Main.inCombat(d.getName())) d.sendMessage(Main.replacePlayerName(Main.frasedamager, e));
			}

			if (!e.hasPermission("leftkill.bypass")) {
				if (Main.frasedamaged != null && !Main.frasedamaged.equals(""))
					if (!Main.inCombat(e.getName())) e.sendMessage(Main.replacePlayerName(Main.frasedamaged, d));
			}

			Main.removePotions(e);
			Main.removePotions(d);

			Main.setCombat(d.getName());
			Main.setCombat(e.getName());

			return;

		}

		// Attribute projectile damage to whoever shot it
		if (damager instanceof Projectile) {
			Projectile projectile = (Projectile) damager;
			// If the shooter is a mob or a block, damager is not a Player, so the check below
			// fails and no one is tagged. An arrow a player shoots into themselves is stopped by
			// the name check.
			damager = projectile.getShooter();
		}

		if (damager instanceof Player && entity instanceof Player) {

			final Player d = (Player) damager;
			final Player e = (Player) entity;

			if (Main.isInRegion(d) || Main.isInRegion(e)) return;

			if (d.getName().equals(e.getName())) return;

			if (!d.hasPermission("leftkill.bypass")) {
				if (d.isFlying() && Main.flybloccata) {
					event.setCancelled(true);
					return;
				}

				if (Main.frasedamager != null && !Main.frasedamager.equals(""))
					if (!Main.inCombat(d.getName())) d.sendMessage(Main.replacePlayerName(Main.frasedamager, e));
			}

			if (!e.hasPermission("leftkill.bypass")) {
				if (Main.frasedamaged != null && !Main.frasedamaged.equals(""))
					if (!Main.inCombat(e.getName())) e.sendMessage(Main.replacePlayerName(Main.frasedamaged, d));
			}

			Main.removePotions(e);
			Main.removePotions(d);

			Main.setCombat(d.getName());
			Main.setCombat(e.getName());

		}
	}
}
