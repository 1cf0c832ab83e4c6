// Stand-in for the Bukkit API's ExperienceOrb: dropped experience points.
package org.bukkit.entity;

import org.bukkit.Location;

public class ExperienceOrb extends Entity {

	private int experience;

	public ExperienceOrb(Location location) {
		super(location);
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	@Override
	public String toString() {
		return "experience orb " + experience;
	}
}
