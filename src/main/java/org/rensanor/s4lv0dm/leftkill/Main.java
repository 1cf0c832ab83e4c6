/*
 * Runs a Bukkit plugin that tags fighting players as in combat for a set number of seconds and can
 * punish a player through a configured list of actions. The shared state is the static map of
 * player name to seconds left: setCombat starts or restarts an entry, a task started in onEnable
 * lowers every entry once per second and drops it at zero, and inCombat, tempoRimasto and
 * levaCombat read or clear it. loadConfig copies config.yml into static fields that setCombat,
 * removePotions, punisci and the command handler read. The /lk config subcommands edit that file,
 * save it and call loadConfig again. WorldGuard and Vault are optional: without them the region
 * exemption and money loss are switched off.
 */
package org.rensanor.s4lv0dm.leftkill;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.rensanor.s4lv0dm.leftkill.listeners.CommandPreprocess;
import org.rensanor.s4lv0dm.leftkill.listeners.GameModeChangeEvent;
import org.rensanor.s4lv0dm.leftkill.listeners.PlayerDieEvent;
import org.rensanor.s4lv0dm.leftkill.listeners.PlayerGetDamageEvent;
import org.rensanor.s4lv0dm.leftkill.listeners.PlayerInteract;
import org.rensanor.s4lv0dm.leftkill.listeners.PlayerInventoryClick;
import org.rensanor.s4lv0dm.leftkill.listeners.PlayerKickedEvent;
import org.rensanor.s4lv0dm.leftkill.listeners.PlayerLeftGameEvent;
import org.rensanor.s4lv0dm.leftkill.listeners.PlayerLoggedEvent;
import org.rensanor.s4lv0dm.leftkill.listeners.PlayerMovedEvent;
import org.rensanor.s4lv0dm.leftkill.listeners.PlayerTeleportedEvent;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Almost all state is static so that code outside this instance can reach it through the class,
 * and onEnable must run before any of it is read, because it sets the logger, the region switch,
 * the config values and the economy.
 */
public class Main extends JavaPlugin{
	
	/**
	 * Seconds a fresh combat tag lasts, read from the "time" key; setCombat copies it into the map
	 * for each tagged player.
	 */
	static Integer tempo;
	
    /**
     * Set at the start of onEnable; loadConfig logs through it, so it must be assigned before the
     * first config load.
     */
    static Logger log;
    /**
     * Holds the file as last loaded, so the config subcommands edit the values read by the latest
     * loadConfig call.
     */
    FileConfiguration config;
    /**
     * Relative to the server's working directory; loadConfig reads it and the config subcommands
     * save to it.
     */
    File LeftKill = new File("plugins" + File.separator
            + "LeftKill" + File.separator + "config.yml");
    
    //MESSAGGI
    
    public static String frasedamaged, frasedamager, fraseflylevata, uscitopvp, teleportmessaggio,
    					 comandobloccato,armorblock, gamemodemessaggio, enderpearlmessaggio, finishmessaggio,
                                timecombat, nocombat, pozrimosse;
   
    //ATTIVE/DISATTIVE
    
    public static Boolean fly, armors, teleport, enderpearl, gamemode, killonkick,
    					  flybloccata, motdenabled, regionsenabled, disabled_regions,
                                  enabled_regions;
    
    //LISTE
    
    public static List<String> comandibloccati = new ArrayList<String>();
    /**
     * The list fields are replaced with fresh lists by each loadConfig call, not filled in place,
     * so a held reference to an old list does not see a reload.
     */
    public static List<String> mondidisabilitati = new ArrayList<String>();
    public static List<String> pozioni = new ArrayList<String>();
    public static List<String> cosafare = new ArrayList<String>();
    /**
     * Holds the names of players whose punishment list is being run; punisci adds the name before
     * the first action and removes it after the last.
     */
    public static List<String> punishing = new ArrayList<String>();
    /**
     * WorldGuard region ids in which players are never tagged; isInRegion compares them to region
     * keys with exact, case-sensitive equals.
     */
    public static List<String> disabledregions = new ArrayList<String>();
    
    //ALTRO
    
    public static Double moneyloss;
    /**
     * Stays null when Vault or an economy provider is missing, and the MONEY_LOSS action checks
     * for that.
     */
    public static Economy economy;
    
    /**
     * Only shown by "/lk info".
     */
    public static String version = "1.0.2";
    
    /**
     * Player name to whole seconds left in combat; a name is present only while its count is above
     * zero, because the timer removes it on reaching zero.
     */
    static HashMap<String, Integer> incombat = new HashMap<String, Integer>();

    /**
     * Presence of the name is the only test; the seconds left are not looked at.
     */
    public static boolean inCombat(String name) {
        if (incombat.containsKey(name)) {
            return true;
        }
        return false;
    }
    /**
     * Returns null both when WorldGuard is absent and when the plugin under that name is some
     * other type, so callers see one case.
     */
    private static WorldGuardPlugin getWorldGuard() {
        Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
     
        if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
            return null;
        }
     
        return (WorldGuardPlugin) plugin;
    }


	/**
	 * True only when Vault is installed and some plugin has registered an Economy service; the
	 * provider found is kept in the static economy field.
	 */
	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
        
	}
	
	/**
	 * Clearing the tags means no one is left in combat after a reload, since the timer task that
	 * would have counted them down stops with the plugin.
	 */
	public void onDisable(){
		
		comandibloccati.clear();
		incombat.clear();
		
	}
	
	/**
	 * Checks each configured region id against every WorldGuard region of the player's world that
	 * holds the player's block position. Example: with disabledregions ["arena"] and the player
	 * standing inside regions "spawn" and "arena", the key "arena" matches and the result is true.
	 * With regions switched off, or an empty list, the result is false without asking WorldGuard.
	 */
	public static boolean isInRegion(Player p){
		
		if (regionsenabled){
			
			for (String region : disabledregions) {
				
				Location loc = p.getLocation();

	            // The region map is fetched again for every configured id, so the cost grows with
	            // the list length times the number of regions in the world.
	            Map<String, ProtectedRegion> map = getWorldGuard().getGlobalRegionManager().get(loc.getWorld()).getRegions();
	               
	            for(String key: map.keySet()) {
	            	
	            	ProtectedRegion regioni = map.get(key);
	                boolean inside = regioni.contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	                   
	                if (inside){
	                	// Match is against the region key, so the configured name must equal the
	                	// key exactly.
	                	if (key.equals(region)){
	                		
	                		return true;
	                		
	                	}
	                	
	                }
	                
	            }
				
			}
			
		}
		
		return false;
		
	}
	
	/**
	 * Returns 0 for a player who is not tagged, which replaceTime then shows as "0".
	 */
	public static Integer tempoRimasto(String name){
		
		Integer time = 0;
		
		if (incombat.containsKey(name)) {
			
			time = incombat.get(name);
			
		}
		
		return time;
		
	}

    /**
     * Players with leftkill.bypass are never tagged, and players inside a disabled region are
     * skipped as well. For anyone else put replaces any old value, so each new hit restarts the
     * countdown at the full time instead of adding to it.
     */
    public static void setCombat(String name) {
    	
    	if (!Bukkit.getServer().getPlayer(name).hasPermission("leftkill.bypass")){
    		
    		if (isInRegion(Bukkit.getServer().getPlayer(name))){return;}
    		incombat.put(name, Main.tempo);
    		
    	}
    	
    }

    /**
     * Removing a name that is absent is harmless; the containsKey check only guards the call.
     */
    public static void levaCombat(String name) {
        if (incombat.containsKey(name)) {
            incombat.remove(name);
        }
    }
    
    /**
     * Sends the removed-effects message only to a player who is not in combat, when a list and a
     * non-empty message are configured and the player has at least one active effect; then strips
     * either every active effect ("ALL") or just the named types.
     */
    public static void removePotions(Player p){
    	
    	if (!inCombat(p.getName())){
    		if (pozioni.size() > 0){
    			if (pozrimosse != null && !pozrimosse.equals("")){
    				if (p.getActivePotionEffects().size() > 0){
        				p.sendMessage(pozrimosse);
        			}
    			}
    		}
    	}
    	
    	if (pozioni.size() > 0){
    	
    		if (pozioni.contains("ALL")){
    			
    			// The "ALL" entry wins over any other names in the list; each active effect type
    			// is removed one by one.
    			for(PotionEffect effect : p.getActivePotionEffects()){
    				
    				p.removePotionEffect(effect.getType());
    			
    			}
    			
    		} else {
    			
    			for (String poz : pozioni){
    				
    				// Names go through PotionEffectType.getByName, so they must match Bukkit's
    				// effect type names, such as INCREASE_DAMAGE.
    				p.removePotionEffect(PotionEffectType.getByName(poz));
    				
    			}
    			
    		}
    		
    	}
    	
    }
    
    /**
     * Does nothing when no punishments are configured, so the leave message is not broadcast
     * either. Actions run in the order listed, and each name is matched ignoring case, so "kill"
     * and "KILL" act the same.
     */
    public static void punisci(Player player){
    	
    	if (cosafare.size() > 0){
    		
    		punishing.add(player.getName());
    		
    		if (uscitopvp != null && !uscitopvp.equals("")){
    			
    			Bukkit.broadcastMessage(replacePlayerName(uscitopvp, player));
    		}
    		
    		// Armor, contents and experience are snapshotted before any action runs, so DROP
    		// actions listed after KILL or CLEAR_INVENTORY still drop the items and experience the
    		// player had at the start.
    		ItemStack[] arm = player.getInventory().getArmorContents().clone();
    		ItemStack[] inv = player.getInventory().getContents().clone(); 
    		
    		Integer xp = player.getTotalExperience();
    		
    		// Taken out of combat before the first action, so the plugin's own teleport block
    		// cannot stop a TELEPORT_SPAWN.
    		levaCombat(player.getName());
    		
    		for (String s : cosafare){
    			
    			// World and location are read again for each action, so drops and orbs from
    			// actions listed after TELEPORT_SPAWN appear at the spawn point.
    			World w = player.getWorld();
    			Location l = player.getLocation();
    			
    			if (s.equalsIgnoreCase("KILL")){
    				
    				// After health is set to zero the snapshot is written back into the inventory,
    				// so the inventory holds the starting items again for the actions that follow.
    				player.setHealth(0);
    				
    				player.getInventory().setArmorContents(arm);
    				player.getInventory().setContents(inv);
    				
    			} else if (s.equalsIgnoreCase("DROP_INVENTORY")){
    				
    				// With CLEAR_INVENTORY anywhere in the list the inventory is not dropped, even
    				// when CLEAR_INVENTORY comes later; the items are only removed.
    				if (cosafare.contains("CLEAR_INVENTORY")){
    					
    					
    					
    				} else {
    					
    					// Drops each non-null, non-zero-type stack from the snapshot at the
    					// player's feet and removes the same stack from the live inventory.
    					for (ItemStack itemstack : inv){
    						
    						if (itemstack != null){
    							
    							if (itemstack.getTypeId() != 0){
    								
    								w.dropItemNaturally(l, itemstack);
    								player.getInventory().removeItem(itemstack);
    								
    							}
    							
    						}
    						
    					}
    					
    				}
    				
    			} else if (s.equalsIgnoreCase("DROP_ARMOR")){
    				
    				// Same rule as for the inventory: CLEAR_INVENTORY in the list turns off armor
    				// drops.
    				if (cosafare.contains("CLEAR_INVENTORY")){
    					
    					
    					
    				} else {
    					
						for (ItemStack piece : arm){
							
							if (piece != null){
								
								if (piece.getTypeId() != 0){
									
									w.dropItemNaturally(l, piece);
									player.getInventory().removeItem(piece);
									
									player.getInventory().setArmorContents(null);
									
								}
								
							}
							
    				
    					}
    					
    				}
    				
    			} else if (s.equalsIgnoreCase("CLEAR_INVENTORY")){
    				
    				// Clearing the contents and setting the armor to null together empty both the
    				// main slots and the armor slots.
    				player.getInventory().clear();
    				
    				player.getInventory().setArmorContents(null);
    				
    			} else if (s.equalsIgnoreCase("DROP_XP")){
    				
    				// All of the snapshot experience goes into one orb; for example a total of 350
    				// spawns a single orb worth 350, then total, level and progress bar are reset
    				// to zero.
    				if (xp > 0){
    					
    					ExperienceOrb orb = (ExperienceOrb) l.getWorld().spawnEntity(l, EntityType.EXPERIENCE_ORB);
    					orb.setExperience(xp);
    				
    				}
    				
    				player.setTotalExperience(0);
    				player.setLevel(0);
    				player.setExp(0);
    				
    			} else if (s.equalsIgnoreCase("BAN")){
    				
    				// Only the ban flag is set here; no action in this method kicks the player.
    				player.setBanned(true);
    				
    			} else if (s.equalsIgnoreCase("TELEPORT_SPAWN")){
    				
    				
    				// Sends the player to the spawn of the world they are in, not to a fixed
    				// server spawn.
    				player.teleport(w.getSpawnLocation());
    				
    			} else if (s.equalsIgnoreCase("MONEY_LOSS")){
    				
    				if (Main.economy != null){
    					
    					// Withdraws the configured moneyloss amount by player name, and only when
    					// an economy was found at enable time.
    					economy.withdrawPlayer(player.getName(), moneyloss);
    					
    				}
    				
    			}
    			
    		}
    		// Cleared only after the last action, so the name stays listed for the whole run,
    		// including while events from the kill and teleport are handled.
    		punishing.remove(player.getName());
    		
    	}
    	
    }
 
    /**
     * Steps run in this order: logger, WorldGuard check, Metrics, listeners, config, economy,
     * timer. The logger comes first because loadConfig and the warning messages use it.
     */
    public void onEnable() {
    	
    	log = getServer().getLogger();
    	
    	if (getWorldGuard() == null){
    		
    		// Switching regions off here is what keeps isInRegion from ever calling getWorldGuard
    		// when it would return null.
    		regionsenabled = false;
    		
    		log.info("######################################");
            log.info("###############LEFTKILL###############");
            log.info("######################################");
    		log.info("You do not have the WorldGuard plugin.");
    		log.info(" function won't work, install WorldGuard please.");
    		
    	} else {
    		
    		regionsenabled = true;
    		
    	}
    	
        // If the Metrics start throws an IOException it is ignored and enabling goes on.
        try {
        	
        	Metrics metrics = new Metrics(this);
            metrics.start();
        	
        } catch (IOException e) {
        	
        }
        
        loadListeners();
    	
        loadConfig();
        
        // Missing Vault only logs a notice; economy stays null and MONEY_LOSS does nothing.
        if (!setupEconomy()){
        	
        	log.info("######################################");
            log.info("###############LEFTKILL###############");
            log.info("######################################");
            log.info("Server doesn't have Vault plugin.");
            log.info("If you want the 'Money loss' function, please use it.");	
        	
        }
        
        // Every second, on the main thread that also tags and untags players: count down combat
        // times; every expired entry is removed in the same run
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            public void run() {
                // Reading and changing incombat in one pass is possible because put on a key that
                // already exists only replaces its value and is not a structural change, so this
                // iterator stays valid; it.remove() removes through the iterator itself.
                Iterator<Map.Entry<String, Integer>> it = incombat.entrySet().iterator();
                // Example with tempo 3: a tag put at 3 becomes 2, then 1, then 0 on the third run,
                // where the player is sent the end message and the entry is removed.
                while (it.hasNext()) {
                    Map.Entry<String, Integer> entry = it.next();
                    Integer time = entry.getValue();
                    incombat.put(entry.getKey(), time-1);
                    if (time-1 <= 0) {
                    	// A tagged player who has gone offline is still counted down and removed,
                    	// just without the message.
                    	if (getServer().getPlayer(entry.getKey()) != null){
                    		if (finishmessaggio != null){
                    			getServer().getPlayer(entry.getKey()).sendMessage(finishmessaggio);	
                    		}
                    	}
                        it.remove();
                    }
                }
            }
        }, 0, 20L);
    }
    
    /**
     * Handles the labels lk, ct, combat and leftkill. With no arguments a player sees their combat
     * time or the not-in-combat message, and any other sender sees the command list. Subcommands
     * are matched ignoring case, and each admin subcommand checks its own permission.
     */
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
    	
    	if (commandLabel.equalsIgnoreCase("lk") || commandLabel.equalsIgnoreCase("ct") 
    			|| commandLabel.equalsIgnoreCase("combat") 
    			|| commandLabel.equalsIgnoreCase("leftkill")){
    		if (args.length == 0){
    			if (sender instanceof Player){
    				if (inCombat(sender.getName()) == true){
    					if (!timecombat.equals("") && timecombat != null){
    						// The [time] placeholder is filled with the seconds currently left in
    						// the map.
    						sender.sendMessage(replaceTime(timecombat, sender.getName()));
        					}
    				} else {
    					if (!nocombat.equals("") && nocombat != null){
        					sender.sendMessage(nocombat);
    					}
    				}
    			} else {
    				sender.sendMessage(ChatColor.RED + "--Commands--");
					sender.sendMessage(ChatColor.RED + "/lk reload : " + ChatColor.AQUA + "It will reload the config");
					sender.sendMessage(ChatColor.RED + "/lk info : " + ChatColor.AQUA + "Something about me and the plugin");
					sender.sendMessage(ChatColor.RED + "/lk config <option> <config> <value> : " + ChatColor.AQUA + "Ingame config editing");
					sender.sendMessage(ChatColor.RED + "/lk safekick <player> : " + ChatColor.AQUA + "It will kick a player safely");
    			}
    		} else if (args.length >= 1 && args[0].equalsIgnoreCase("help")){
    			// Unlike the no-argument form, which any console sender gets, this listing needs
    			// leftkill.admin.help.
    			if (sender.hasPermission("leftkill.admin.help")){
    				sender.sendMessage(ChatColor.RED + "--Commands--");
					sender.sendMessage(ChatColor.RED + "/lk reload : " + ChatColor.AQUA + "It will reload the config");
					sender.sendMessage(ChatColor.RED + "/lk info : " + ChatColor.AQUA + "Something about me and the plugin");
					sender.sendMessage(ChatColor.RED + "/lk config <option> <config> <value> : " + ChatColor.AQUA + "Ingame config editing");
					sender.sendMessage(ChatColor.RED + "/lk safekick <player> : " + ChatColor.AQUA + "It will kick a player safely");
    			} else {
    				sender.sendMessage(ChatColor.DARK_RED + "You do not have permissions.");
    			}
    		} else if (args.length >= 1 && args[0].equalsIgnoreCase("info")){
    			
    			// info has no permission check, so any sender can use it.
    			sender.sendMessage(ChatColor.AQUA + "Version: " + ChatColor.RED + version);
    			sender.sendMessage(ChatColor.AQUA + "Author: " + ChatColor.RED + "Kestrel");
    			
			} else if (args.length >= 1 && args[0].equalsIgnoreCase("reload")){
				if (sender.hasPermission("leftkill.admin.reload")){
					// Reloads the file from disk, so edits made to config.yml by hand take effect
					// without a restart.
					loadConfig();
					sender.sendMessage(ChatColor.GREEN + "Reload done.");
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "You do not have permissions.");
				}
			} else if (args.length >= 1 && args[0].equalsIgnoreCase("config")){
				if (sender.hasPermission("leftkill.admin.config")){
					// Argument count picks the branch: one argument prints the usage, three prints
					// the usage of set, add or remove or runs clear, four or more runs set, add or
					// remove; exactly two falls through to the syntax error at the end.
					if (args.length == 1){
						sender.sendMessage(ChatColor.DARK_RED + "REMEMBER:");
						sender.sendMessage(ChatColor.GREEN + "Config is" + " case-sensitive.");
						sender.sendMessage(ChatColor.GREEN + "All the comments in the config will disappear if you use the config editing in-game");
						sender.sendMessage(ChatColor.DARK_RED + "USAGES:");
						sender.sendMessage(ChatColor.AQUA + "/lk config set <config> <value>");
						sender.sendMessage(ChatColor.AQUA + "/lk config add <config> <value>");
						sender.sendMessage(ChatColor.AQUA + "/lk config clear <config>");
						sender.sendMessage(ChatColor.AQUA + "/lk config remove <config> <value>");
					} else if (args.length > 2 && args.length < 4){
						if (args[1].equalsIgnoreCase("set")){
							sender.sendMessage(ChatColor.DARK_RED + "Usage: /lk config set <config> <value>");
							sender.sendMessage(ChatColor.DARK_GREEN + "Ex.: /lk config set removefly true");
						} else if (args[1].equalsIgnoreCase("add")){
							sender.sendMessage(ChatColor.DARK_RED + "Usage: /lk config add <config> <value>");
							sender.sendMessage(ChatColor.DARK_GREEN + "Ex.: /lk config add punishments KILL");
						} else if (args[1].equalsIgnoreCase("remove")){
							sender.sendMessage(ChatColor.DARK_RED + "Usage: /lk config remove <config> <value>");
							sender.sendMessage(ChatColor.DARK_GREEN + "Ex.: /lk config remove remove-effects INCREASE_DAMAGE");
						} else if (args[1].equalsIgnoreCase("clear")){
							
							// Config keys are case-sensitive here, so the key must match the YAML
							// path exactly, such as "remove-effects".
							String configkind = args[2];
							
							if (config.contains(configkind)){
								
								if (config.isList(configkind)){
									
									List<String> clearing = new ArrayList<String>();
									// An empty list is stored in place of the old one, so the key
									// stays present and loadConfig reads an empty list for it.
									config.set(configkind, clearing);
									
									try {
										// A failed save is only printed to the console; the reload
										// after it still runs and the sender is still told the
										// list is empty.
										config.save(LeftKill);
									} catch (IOException e) {
										e.printStackTrace();
									}
									loadConfig();
									sender.sendMessage(ChatColor.RED + configkind + ChatColor.GREEN + " is now empty.");
									
								} else {
									sender.sendMessage(ChatColor.DARK_RED + configkind + " is not a list!");
								}
								
							} else {
								sender.sendMessage(ChatColor.DARK_RED + configkind + " doesn't exist!");
							}
							
							
						} else {
							sender.sendMessage(ChatColor.DARK_RED + "Syntax error.");
						}
					} else if (args.length >= 4){
						if (args[1].equalsIgnoreCase("set")){
							
							String configkind = args[2];
							
							if (config.contains(configkind)){
								
								String value;
								
								// Arguments from the fourth on are joined with single spaces so a
								// value can hold spaces. Example: args
								// ["config","set","gonepvpmessage","&cLeft","PvP"] gives "&cLeft "
								// at first, index 4 adds "PvP ", and removeLastChar trims the
								// trailing space to "&cLeft PvP".
								if (args.length > 4){
									value = args[3] + " ";
									
									for (Integer i = 0; i <= args.length-1; i++){
									
										if (i > 3){
											value = value + args[i] + " ";
										} else if (i == args.length-1){
											value = value + args[i];
										}
										
									}
									
									value = removeLastChar(value);
									
								} else {
									value = args[3];
								}
								
								// The new value must match the type of the value already stored
								// under the key. The checks run boolean, then int, then double, so
								// a key currently holding 5 rejects "5.5", while a key holding 5.0
								// accepts "5".
								if (config.isBoolean(configkind)){
									
									//BOOLEAN
									
									if (isBoolean(value)){
										config.set(configkind, Boolean.parseBoolean(value));
									} else {
										sender.sendMessage(ChatColor.DARK_RED + value + " is not Boolean (true/false)!");
										return false;
									}
									
								} else if (config.isInt(configkind)){
									
									//INT
									
									if (isInteger(value)){
										config.set(configkind, Integer.parseInt(value));
									} else {
										sender.sendMessage(ChatColor.DARK_RED + value + " is not Integer (numeric)!");
										return false;
									}
									
								} else if (config.isDouble(configkind)){
									
									//DOUBLE
									
									if (isDouble(value)){
										config.set(configkind, Double.parseDouble(value));
									} else {
										sender.sendMessage(ChatColor.DARK_RED + value + " is not Double!");
										return false;
									}
									
								} else {
									
									//STRINGA
									
									if (config.isList(configkind)){
										sender.sendMessage(ChatColor.DARK_RED + configkind + " is a list!");
										return false;
									} else {
										config.set(configkind, value);
									}
									
								}
								
								try {
									// Saving rewrites the whole file from memory, which drops the
									// comments it had, as the usage text warns.
									config.save(LeftKill);
									
								} catch (IOException e) {
									e.printStackTrace();
								}
								
								loadConfig();
	   							// The message is sent after loadConfig, so the new value is
	   							// already in use by the time the sender reads it.
	   							sender.sendMessage(ChatColor.RED + configkind + ChatColor.GREEN + " is now " + ChatColor.RED + value + ChatColor.GREEN + ".");
								
							} else {
								
								sender.sendMessage(ChatColor.DARK_RED + configkind + " doesn't exist!");
								
							}
							
						} else if (args[1].equalsIgnoreCase("add")){
							
							String configkind = args[2];
							
							if (config.contains(configkind)){
								
								if (config.isList(configkind)){
									
									String value;
									
									if (args.length > 4){
										value = args[3] + " ";
										
										for (Integer i = 0; i <= args.length-1; i++){
										
											if (i > 3){
												value = value + args[i] + " ";
											} else if (i == args.length-1){
												value = value + args[i];
											}
											
										}
										
										value = removeLastChar(value);
										
									} else {
										value = args[3];
									}
									
									// getStringList gives a list built from the stored values, so
									// the new entry is only kept once it is set back under the key
									// and saved.
									List<String> toapply = config.getStringList(configkind);
									
									// Entries are compared as exact strings, so "KILL" and "kill"
									// count as different entries even though punisci treats them
									// the same.
									if (toapply.contains(value)){
										
										sender.sendMessage(ChatColor.DARK_RED + configkind + " already contains " + value + "!");
										
									} else {
										
										toapply.add(value);
										
										config.set(configkind, toapply);
										
										try {

											config.save(LeftKill);
											
										} catch (IOException e) {
											e.printStackTrace();
										}
										
										loadConfig();
			   							sender.sendMessage(ChatColor.GREEN + "Added " + ChatColor.RED + value + ChatColor.GREEN + " to " + ChatColor.RED + configkind + ChatColor.GREEN + ".");
										
									}
									
								} else {
									
									sender.sendMessage(ChatColor.DARK_RED + configkind + " is not a list!");
									
								}
								
							} else {
								
								sender.sendMessage(ChatColor.DARK_RED + configkind + " doesn't exist!");
								
							}
							
							
						} else if (args[1].equalsIgnoreCase("remove")){
							
							String configkind = args[2];
							
							if (config.contains(configkind)){
								
								if (config.isList(configkind)){
									
									String value;
									
									if (args.length > 4){
										value = args[3] + " ";
										
										for (Integer i = 0; i <= args.length-1; i++){
										
											if (i > 3){
												value = value + args[i] + " ";
											} else if (i == args.length-1){
												value = value + args[i];
											}
											
										}
										
										value = removeLastChar(value);
										
									} else {
										value = args[3];
									}
									
									List<String> toapply = config.getStringList(configkind);
									
									if (toapply.contains(value)){
										
										// Removes one occurrence of the value; since add refuses
										// duplicates, a list edited only in-game holds each value
										// at most once.
										toapply.remove(value);
										
										config.set(configkind, toapply);
										
										try {

											config.save(LeftKill);
											
										} catch (IOException e) {
											e.printStackTrace();
										}
										
										loadConfig();
			   							sender.sendMessage(ChatColor.GREEN + "Removed " + ChatColor.RED + value + ChatColor.GREEN + " from " + ChatColor.RED + configkind + ChatColor.GREEN + ".");
										
									} else {
										
										sender.sendMessage(ChatColor.DARK_RED + configkind + " doesn't contain " + value + "!");
										
									}
									
								} else {
									
									sender.sendMessage(ChatColor.DARK_RED + configkind + " is not a list!");
									
								}
								
							} else {
								
								sender.sendMessage(ChatColor.DARK_RED + configkind + " doesn't exist!");
								
							}
							
							
						} else {
							sender.sendMessage(ChatColor.DARK_RED + "Syntax error.");
						}
					} else {
						sender.sendMessage(ChatColor.DARK_RED + "Syntax error.");
					}
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "You do not have permissions.");
				}
			} else if (args.length >= 1 && args[0].equalsIgnoreCase("safekick")){
				
				if (sender.hasPermission("leftkill.admin.safekick")){
					
					if (args.length == 1){
						
						sender.sendMessage(ChatColor.DARK_RED + "Usage: /lk safekick <playername>");
						
					} else if (args.length == 2){
						
						// The name is looked up through getPlayer and then replaced with the
						// player's own name, so the combat entry removed matches the key setCombat
						// used.
						if (getServer().getPlayer(args[1]) != null){
							
							String name = getServer().getPlayer(args[1]).getName();
							// The tag is removed before the kick, so by the time the kick happens
							// the player is no longer in combat.
							levaCombat(name);
							getServer().getPlayer(name).kickPlayer("You were kicked by " + sender.getName() + " (safely).");
							
						} else {
							
							sender.sendMessage(ChatColor.DARK_RED + "Player not found.");
							
						}
						
					}
					
				}
				
			} else {
				sender.sendMessage(ChatColor.DARK_RED + "Syntax error.");
			}
    	}
		// Every path returns false, which Bukkit treats as a usage error and answers with the
		// usage text registered for the command, if there is one.
		return false;
    	
    }
    
    /**
     * Any parse failure, including a null string or a value outside the int range such as
     * "3000000000", gives false.
     */
    public boolean isInteger( String input )
    {
       try
       {
          Integer.parseInt( input );
          return true;
       }
       catch( Exception e)
       {
          return false;
       }
    }
    
    /**
     * Used after joining arguments to drop the single trailing space; null and empty strings come
     * back unchanged.
     */
    public String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length()-1);
   }
    
    /**
     * Accepts only "true" or "false" in any letter case, such as "TRUE", matching what
     * Boolean.parseBoolean turns into true or false.
     */
    public boolean isBoolean( String input )
    {
       return "true".equalsIgnoreCase( input ) || "false".equalsIgnoreCase( input );
    }
    
    /**
     * Double.parseDouble also takes forms such as "1e3" or "NaN", so they pass this check as well.
     */
    public boolean isDouble( String input )
    {
       try
       {
          Double.parseDouble( input );
          return true;
       }
       catch( Exception e)
       {
          return false;
       }
    }

    /**
     * Every call replaces all the static settings from disk, so the timer, the commands and the
     * punishments use the new values from then on. Tags already in the map keep their remaining
     * seconds; only new tags use the new "time".
     */
    public void loadConfig() {
    	
        // With replace set to false the bundled config.yml is written only when no file is there,
        // so a file already edited is kept.
        this.saveResource("config.yml", false);
        LeftKill.mkdir();
        config = YamlConfiguration.loadConfiguration(LeftKill); 
        
        
        
        // A missing "time" key reads as 0; a tag then lasts one timer run, since the first
        // decrement reaches zero and removes it.
        tempo = config.getInt("time");
        
        // Stored inverted: the config says whether damage in flight is allowed, this field says
        // whether it is blocked.
        flybloccata = !config.getBoolean("candamageinfly");
        
        comandibloccati = config.getStringList("pvpblocked");
        
        frasedamaged = replaceColor(config.getString("damagedmessage"));
        frasedamager = replaceColor(config.getString("damagermessage"));
        fraseflylevata = replaceColor(config.getString("flymessage"));
        
        teleportmessaggio = replaceColor(config.getString("teleportmessage"));
        gamemodemessaggio = replaceColor(config.getString("gamemodechangemessage"));
        
        comandobloccato = replaceColor(config.getString("blockedcommandmessage"));
        
        uscitopvp = replaceColor(config.getString("gonepvpmessage"));
        armorblock = replaceColor(config.getString("armorchangemessage"));
        
        fly = config.getBoolean("removefly");
        armors = config.getBoolean("blockarmorchange");
        teleport = config.getBoolean("blockteleport");
        enderpearl = config.getBoolean("blockenderpearl");
        enderpearlmessaggio = replaceColor(config.getString("enderpearlmessage"));
        gamemode = config.getBoolean("blockgamemode");
        
        killonkick = config.getBoolean("killonkick");
        
        mondidisabilitati = config.getStringList("disabledworlds");
        
        finishmessaggio = replaceColor(config.getString("pvpendmessage"));
        
        nocombat = replaceColor(config.getString("nocombat"));
        timecombat = replaceColor(config.getString("timecombat"));
        
        // Missing list keys come back from getStringList as empty lists, which turns off effect
        // removal and punishments.
        pozioni = config.getStringList("remove-effects");
        cosafare = config.getStringList("punishments");
        motdenabled = config.getBoolean("motd-enabled");
        moneyloss = config.getDouble("moneyloss");
        disabledregions = config.getStringList("disabledregions");
        
        pozrimosse = replaceColor(config.getString("potionremovedmessage"));
        
        // Only a missing "disabledregions" key is taken as an old-format file; the notice is
        // logged and loading goes on with an empty region list.
        if (!config.contains("disabledregions")){
        	
        	log.info("######################################");
            log.info("###############LEFTKILL###############");
            log.info("######################################");
            log.info("Your config must be updated, if you want leftkill new functions.");
            log.info("Check on http://dev.bukkit.org/bukkit-mods/leftkill/ or reset the config.");
        	
        }
        
    }
    
    /**
     * Listeners are registered once per enable; a config reload does not register them again, so
     * each event is handled once.
     */
    public void loadListeners(){
    	
    	getServer().getPluginManager().registerEvents(new GameModeChangeEvent(), this);
        getServer().getPluginManager().registerEvents(new PlayerDieEvent(), this);
        getServer().getPluginManager().registerEvents(new PlayerGetDamageEvent(), this);
        getServer().getPluginManager().registerEvents(new PlayerKickedEvent(), this);
        getServer().getPluginManager().registerEvents(new PlayerLeftGameEvent(), this);
        getServer().getPluginManager().registerEvents(new PlayerLoggedEvent(), this);
        getServer().getPluginManager().registerEvents(new PlayerMovedEvent(), this);
        getServer().getPluginManager().registerEvents(new PlayerTeleportedEvent(), this);
        getServer().getPluginManager().registerEvents(new CommandPreprocess(), this);
        getServer().getPluginManager().registerEvents(new PlayerInventoryClick(), this);
        getServer().getPluginManager().registerEvents(new PlayerInteract(), this);
        
    }
    
    /**
     * Replaces every "[player]" in the text with the player's current name.
     */
    public static String replacePlayerName(String testo, Player player){
		
		return testo.replace("[player]", player.getName());
		
	}
	
	/**
	 * Replaces every "[time]" with the seconds left for that name, or 0 when it is not tagged.
	 */
	public static String replaceTime(String testo, String player){
		
		return testo.replace("[time]", Integer.toString(tempoRimasto(player)));
		
	}

	/**
	 * Turns each '&' followed by a valid color or format code into Bukkit's section-sign form, so
	 * config text can use "&c" for red.
	 */
	public static String replaceColor(String string){
		
		return ChatColor.translateAlternateColorCodes('&', string);
		
	}
	
}
