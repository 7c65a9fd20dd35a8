// Stand-in for the Bukkit server's static entry point.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit {
	private static PluginManager pluginManager = new PluginManager();
	private static ServicesManager servicesManager = new ServicesManager();

	// Host side: a new server starts with no plugins and no services.
	public static void reset() {
		pluginManager = new PluginManager();
		servicesManager = new ServicesManager();
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static ServicesManager getServicesManager() {
		return servicesManager;
	}
}
