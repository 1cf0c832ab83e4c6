// Stand-in for WorldGuard's GlobalRegionManager: one region manager per world name.
package com.sk89q.worldguard.protection;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;

import com.sk89q.worldguard.protection.managers.RegionManager;

public class GlobalRegionManager {

	private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

	public RegionManager get(World world) {
		if (!managers.containsKey(world.getName())) {
			managers.put(world.getName(), new RegionManager());
		}
		return managers.get(world.getName());
	}
}
