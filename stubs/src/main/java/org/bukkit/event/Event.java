// Stand-in for the Bukkit API's Event, with the cancelled flag of its cancellable events.
package org.bukkit.event;

public class Event {

	/**
	 * Any event here can be cancelled; in Bukkit only events implementing Cancellable can.
	 */
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
