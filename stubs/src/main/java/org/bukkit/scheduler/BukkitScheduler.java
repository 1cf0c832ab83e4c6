// Stand-in for the Bukkit API's BukkitScheduler: repeating tasks, run as the server's ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private long tick;

	/**
	 * The task first runs on the first tick after delay ticks from now, then every period ticks.
	 */
	public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Object[] { task, tick + delay, period });
		return tasks.size();
	}

	/**
	 * Passes that many ticks, running each task that is due on each tick.
	 */
	public void advance(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			for (Object[] t : tasks) {
				if ((Long) t[1] < tick) {
					((Runnable) t[0]).run();
					t[1] = (Long) t[1] + (Long) t[2];
				}
			}
		}
	}
}
