// Stand-in for the Bukkit API's PluginManager: the loaded plugins by name and their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	/**
	 * Keeps every EventHandler method of the listener, all handlers ordered by priority.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1) {
				handlers.add(new Object[] { listener, m });
			}
		}
		Collections.sort(handlers, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return handler(a).priority().compareTo(handler(b).priority());
			}
		});
	}

	private static EventHandler handler(Object[] registered) {
		return ((Method) registered[1]).getAnnotation(EventHandler.class);
	}

	/**
	 * Runs the handlers that take this event, LOWEST first; once it is cancelled, those that
	 * ignore cancelled events are skipped. A handler that throws is logged and the rest still run.
	 */
	public <T extends Event> T callEvent(T event) {
		for (Object[] registered : handlers) {
			Method m = (Method) registered[1];
			if (m.getParameterTypes()[0].isInstance(event) && !(event.isCancelled() && handler(registered).ignoreCancelled())) {
				try {
					m.invoke(registered[0], event);
				} catch (InvocationTargetException e) {
					Bukkit.getServer().getLogger().severe("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return event;
	}
}
