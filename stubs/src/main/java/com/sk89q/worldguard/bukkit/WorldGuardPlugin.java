// Stand-in for the WorldGuard plugin: a plugin named "WorldGuard" that keeps regions per world.
package com.sk89q.worldguard.bukkit;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.protection.GlobalRegionManager;

public class WorldGuardPlugin extends JavaPlugin {

	private final GlobalRegionManager regions = new GlobalRegionManager();

	public WorldGuardPlugin() {
		init("WorldGuard", new File("plugins", "WorldGuard"));
	}

	public GlobalRegionManager getGlobalRegionManager() {
		return regions;
	}
}
