// Stand-in for MCStats Metrics: the statistics server it reported to cannot be reached, so it only
// says that nothing is sent.
package org.rensanor.s4lv0dm.leftkill;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Metrics {

	private final Plugin plugin;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public void start() {
		Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] Metrics stand-in: no statistics are sent.");
	}
}
