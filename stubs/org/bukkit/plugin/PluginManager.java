// Stand-in for Bukkit's plugin manager: the loaded plugins by name; enabling runs a plugin's enable hook.
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();

	// Host side: loads a plugin and enables it, as a server does at start.
	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
		enablePlugin(plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	/**
	 * This does nothing here, while Bukkit runs onDisable and unregisters the plugin's services.
	 */
	public void disablePlugin(Plugin plugin) {
	}

	public void enablePlugin(Plugin plugin) {
		plugin.onEnable();
	}
}
