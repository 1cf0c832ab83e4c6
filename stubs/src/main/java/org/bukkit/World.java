// Stand-in for the Bukkit API's World: a name, a spawn point and what was dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.inventory.ItemStack;

public class World {

	private final String name;
	/** Dropped item stacks and spawned experience orbs, oldest first. */
	public final List<Object> drops = new ArrayList<Object>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}

	public void dropItemNaturally(Location location, ItemStack item) {
		drops.add(item);
	}

	public Entity spawnEntity(Location location, EntityType type) {
		// Any type gives an orb; Bukkit spawns the given type.
		Entity entity = new ExperienceOrb(location);
		drops.add(entity);
		return entity;
	}
}
