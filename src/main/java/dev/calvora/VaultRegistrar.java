package dev.calvora;

import net.milkbowl.vault.economy.Economy;

public final class VaultRegistrar {
	/**
	 * Makes the economy Vault's Economy provider on Bukkit's services manager, owned by Vault, at
	 * the highest priority. Bukkit is reached through reflection; a failure goes to the caller.
	 */
	public static void register(Economy economy) throws Exception {
		// Names are resolved at run time, so a server without Bukkit fails here with
		// ClassNotFoundException, which is passed to the caller.
		Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
		Class<?> pluginClass = Class.forName("org.bukkit.plugin.Plugin");
		Class<?> priorityClass = Class.forName("org.bukkit.plugin.ServicePriority");
		Object pluginManager = bukkitClass.getMethod("getPluginManager").invoke(null);
		Object vault = pluginManager.getClass().getMethod("getPlugin", String.class).invoke(pluginManager, "Vault");
		Object servicesManager = bukkitClass.getMethod("getServicesManager").invoke(null);
		// getMethod needs these exact parameter types, and the priority constant is read by its
		// name, Highest.
		servicesManager.getClass().getMethod("register", Class.class, Object.class, pluginClass, priorityClass)
				.invoke(servicesManager, Economy.class, economy, vault, priorityClass.getField("Highest").get(null));
		ImpactorCalvoRa.LOGGER.info("Registered " + economy.getName() + " economy with Vault");
	}
}
