// Stand-in for WorldGuard's RegionManager: the regions of one world by id.
package com.sk89q.worldguard.protection.managers;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {

	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();

	/**
	 * The live map: a region put in it is defined.
	 */
	public Map<String, ProtectedRegion> getRegions() {
		return regions;
	}
}
