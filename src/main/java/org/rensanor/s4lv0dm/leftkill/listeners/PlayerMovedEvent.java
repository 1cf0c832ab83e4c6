/*
 * On each move of a player that Main.inCombat reports, this stops flight when Main.fly is on, and
 * moves creative players to survival when Main.gamemode is on. It also calls Main.removePotions.
 * Because this runs on every move event, a state regained during combat is undone at the player's
 * next step.
 */
package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerMovedEvent extends JavaPlugin implements Listener {

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerMove(final PlayerMoveEvent event) {
		Player p = event.getPlayer();
		if (Main.inCombat(event.getPlayer().getName())) {
			if (Main.fly && p.isFlying()) {
				p.setFlying(false);
				CommandSender cs = Bukkit.getServer().getConsoleSender();
				Bukkit.getServer().dispatchCommand(cs, "fly " + p.getName() + " off");
				if (!Main.fraseflylevata.equals("") && !Main.fraseflylevata.equals(null)) p.sendMessage(
						Main.replacePlayerName(Main.fraseflylevata, event.getPlayer()));
			}

			if (Main.gamemode && p.getGameMode().equals(GameMode.CREATIVE)) {
				p.setGameMode(GameMode.SURVIVAL);
				// Unlike the other messages here, this one goes through Main.replaceColor, not
				// Main.replacePlayerName.
				if (!Main.gamemodemessaggio.equals("") && Main.gamemodemessaggio != null) p
						.sendMessage(Main.replaceColor(Main.gamemodemessaggio));
			}

			Main.removePotions(p);

		}
	}
}
