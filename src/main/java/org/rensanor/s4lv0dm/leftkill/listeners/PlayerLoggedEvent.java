/*
 * At login, at lowest priority, calls Main.levaCombat on the player. On join, when
 * Main.motdenabled is on, it tells that player that the server runs LeftKill, with Main.version.
 */
package org.rensanor.s4lv0dm.leftkill.listeners;

import org.rensanor.s4lv0dm.leftkill.Main;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerLoggedEvent implements Listener {

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerLogin(PlayerLoginEvent event)
	{
		Main.levaCombat(event.getPlayer().getName());
		
	}
	@EventHandler 
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		if(Main.motdenabled){
			Player p = event.getPlayer();
			
			// MAGIC shows the gold underscores as scrambled characters. RESET ends that effect
			// before the plain text, and MAGIC is applied again for the closing pair.
			p.sendMessage(ChatColor.MAGIC.toString() + ChatColor.GOLD.toString() + "__" + ChatColor.RESET + ChatColor.AQUA + "This server uses " + ChatColor.RED + "LeftKill " + Main.version + ChatColor.MAGIC.toString() + ChatColor.GOLD.toString() + "__");
		}
		
		
	}
	
}
