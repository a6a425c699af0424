/* Stand-in for the server API's PluginManager: the plug-ins by name, and the event handlers they registered. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Entry<Listener, Method>> handlers = new ArrayList<Entry<Listener, Method>>();

	public void addPlugin(Plugin plugin) {
		this.plugins.put(plugin.getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return this.plugins.get(name);
	}

	public Collection<Plugin> getPlugins() {
		return this.plugins.values();
	}

	/** Marks the plug-in enabled and runs its onEnable, once. */
	public void enablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) {
			plugin.setEnabled(true);
			plugin.onEnable();
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				this.handlers.add(new SimpleEntry<Listener, Method>(listener, method));
			}
		}
	}

	/** Hands the event to every registered handler whose parameter is of the event's class. */
	public void callEvent(Event event) {
		for (Entry<Listener, Method> handler : this.handlers) {
			if (handler.getValue().getParameterTypes()[0] == event.getClass()) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
