// Stand-in for the Bukkit API's EntityType: the one type LeftKill spawns.
package org.bukkit.entity;

public enum EntityType {
	EXPERIENCE_ORB
}
