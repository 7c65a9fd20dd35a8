/*
 * Sets up a Fabric mod that connects an Impactor economy to Vault on a server that also runs
 * Bukkit plugins. During initialization it reads a simple line-based config from the Fabric config
 * directory, writing a default file first if none exists. Later, in the server-started callback,
 * it checks by class lookup that Vault and Impactor are loadable, builds an ImpactorVaultEconomy
 * and passes it to VaultRegistrar. It then disables and re-enables Bukkit plugins, either every
 * plugin that depends on Vault or only the listed ones, skipping blacklisted names. The config
 * fields are filled in onInitialize before the callback reads them.
 */
package dev.calvora;

import dev.calvora.economy.ImpactorVaultEconomy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpactorCalvoRa implements ModInitializer {
	public static final String MOD_ID = "impacttresor";
	public static final Logger LOGGER = LoggerFactory.getLogger("ImpactTresor");

	/**
	 * Names taken from the "plugins:" list in the config; only read when reloadAll is false.
	 */
	private List<String> pluginsToReload = new ArrayList<>();
	/**
	 * Names from the "blacklist:" list, matched exactly and case-sensitively by both reload paths.
	 */
	private List<String> pluginsBlacklist = new ArrayList<>();
	/**
	 * Stays true when the config has no reload-all line or fails to load.
	 */
	private boolean reloadAll = true;

	// Default currency; overridden by currency-key in the config file
	public static String currencyKey = "impactor:cobbledollars";

	@Override
	public void onInitialize() {
		LOGGER.info("=== Impactor Vault Bridge ===");
		LOGGER.info("Initializing...");

		// Runs synchronously here, so currencyKey, reloadAll and both lists are set before the
		// SERVER_STARTED callback uses them.
		loadConfig();

		// Short delay after server start before setting up the bridge
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			try {
				// Blocks the thread running the callback for 100 ms; an interruption is ignored
				// and setup continues.
				Thread.sleep(100);
			} catch (InterruptedException ignored) {}

			// Check that Vault plugin is installed
			if (!isVaultAvailable()) {
				LOGGER.error("Vault plugin not found! Please install Vault in your plugins/ folder.");
				LOGGER.error("Download Vault: https://www.spigotmc.org/resources/vault.34315/");
				return;
			}

			checkVaultVersion();

			// Check that Impactor is installed
			if (!isImpactorAvailable()) {
				LOGGER.error("Impactor mod not found! Please install Impactor in your mods/ folder.");
				LOGGER.error("Download Impactor: https://modrinth.com/mod/impactor");
				return;
			}

			// Reloading happens only after registration succeeds; any exception from construction,
			// registration or the reload calls ends up in the single error log below.
			try {
				ImpactorVaultEconomy economy = new ImpactorVaultEconomy();
				VaultRegistrar.register(economy);

				// Reload selected plugins to activate Vault
				if (reloadAll) {
					reloadVaultDependentPlugins();
				} else {
					reloadSpecificPlugins();
				}

				LOGGER.info("=== Impactor Vault Bridge started successfully! ===");
				LOGGER.info("Currency: " + currencyKey);
				LOGGER.info("All Vault-compatible plugins should now work with your Impactor economy.");
			} catch (Exception e) {
				LOGGER.error("Failed to start Impactor Vault Bridge: " + e.getMessage());
				LOGGER.error("Please check that Impactor is installed and configured correctly.");
			}
		});
	}

	/**
	 * Loading the Economy interface by name is the only test for Vault's presence.
	 */
	private boolean isVaultAvailable() {
		try {
			Class.forName("net.milkbowl.vault.economy.Economy");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private boolean isImpactorAvailable() {
		try {
			Class.forName("net.impactdev.impactor.api.economy.EconomyService");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Uses reflection so this class has no direct reference to Bukkit types. A version such as
	 * "1.7.3" triggers the warning. If Vault is not registered with the plugin manager, getPlugin
	 * yields null and nothing is logged. Any reflection failure only logs a warning.
	 */
	private void checkVaultVersion() {
		try {
			Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
			Object pluginManager = bukkitClass.getMethod("getPluginManager").invoke(null);
			Object vault = pluginManager.getClass().getMethod("getPlugin", String.class).invoke(pluginManager, "Vault");
			if (vault != null) {
				Object desc = vault.getClass().getMethod("getDescription").invoke(vault);
				String version = (String) desc.getClass().getMethod("getVersion").invoke(desc);
				LOGGER.info("Vault version detected: " + version);
				if (version.startsWith("1.7")) {
					LOGGER.warn("You are using Vault 1.7 - consider updating to the latest version for best compatibility.");
				}
			}
		} catch (Exception e) {
			LOGGER.warn("Could not detect Vault version: " + e.getMessage());
		}
	}

	private void loadConfig() {
		try {
			Path configDir = FabricLoader.getInstance().getConfigDir().resolve("impacttresor");
			Files.createDirectories(configDir);
			Path configFile = configDir.resolve("config.yml");

			// The default is written only when the file is missing, so an existing file is never
			// overwritten.
			if (!Files.exists(configFile)) {
				List<String> defaultConfig = Arrays.asList(
						"# Impactor Vault Bridge - Configuration",
						"# GitHub: https://bridge.example/project",
						"",
						"# The currency key from Impactor to use as Vault economy.",
						"# Format: namespace:currency_name (e.g. impactor:cobbledollars)",
						"# Find your currency key in: config/impactor/economy/currencies/",
						"currency-key: impactor:cobbledollars",
						"",
						"# reload-all: true  = All plugins that depend on Vault will be reloaded automatically",
						"# reload-all: false = Only plugins listed below will be reloaded",
						"reload-all: true",
						"",
						"# Plugins that should NOT be reloaded (blacklist)",
						"# Add plugins here if they crash when reloaded",
						"blacklist:",
						"  - AuctionHouse",
						"",
						"# Only used when reload-all is set to false",
						"plugins:",
						"  - DeluxeMenus"
				);
				Files.write(configFile, defaultConfig);
				LOGGER.info("Config file created at: " + configFile);
				LOGGER.info("You can customize the currency key and reload settings there.");
			}

			// Parsed line by line with string checks, not with a YAML parser. List entries are
			// appended to the fields, so a name repeated in the file is added twice.
			List<String> lines = Files.readAllLines(configFile);
			boolean inPlugins = false;
			boolean inBlacklist = false;

			for (String line : lines) {
				if (line.startsWith("currency-key:")) {
					// Every "currency-key:" text is removed before trimming, so
					// "currency-key: impactor:cobbledollars" gives "impactor:cobbledollars". A
					// later matching line overwrites an earlier one.
					currencyKey = line.replace("currency-key:", "").trim();
					LOGGER.info("Using currency: " + currencyKey);
				} else if (line.startsWith("reload-all:")) {
					// Case-sensitive: any line containing "true" sets the flag, so "reload-all:
					// True" gives false.
					reloadAll = line.contains("true");
				} else if (line.trim().equals("blacklist:")) {
					inBlacklist = true;
					inPlugins = false;
				} else if (line.trim().equals("plugins:")) {
					inPlugins = true;
					inBlacklist = false;
				} else if (line.trim().startsWith("- ")) {
					// For "  - AuctionHouse", trimming and dropping "- " gives "AuctionHouse".
					// Items seen while no section is active are discarded.
					String value = line.trim().substring(2).trim();
					if (inBlacklist) {
						pluginsBlacklist.add(value);
					} else if (inPlugins) {
						pluginsToReload.add(value);
					}
				} else if (!line.startsWith(" ") && !line.startsWith("-") && !line.trim().isEmpty() && !line.trim().startsWith("#")) {
					inPlugins = false;
					inBlacklist = false;
				}
			}

		} catch (Exception e) {
			LOGGER.error("Failed to load config: " + e.getMessage());
			LOGGER.error("Using default settings.");
		}
	}

	/**
	 * Walks every plugin known to the Bukkit plugin manager and reloads those listing Vault under
	 * depend or softdepend.
	 */
	private void reloadVaultDependentPlugins() {
		try {
			Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
			Object pluginManager = bukkitClass.getMethod("getPluginManager").invoke(null);
			Object[] plugins = (Object[]) pluginManager.getClass().getMethod("getPlugins").invoke(pluginManager);
			Class<?> pluginClass = Class.forName("org.bukkit.plugin.Plugin");

			for (Object plugin : plugins) {
				try {
					String name = (String) plugin.getClass().getMethod("getName").invoke(plugin);

					// Vault itself and the plugin named ImpactorVaultBridge are never reloaded.
					if (name.equals("Vault") || name.equals("ImpactorVaultBridge")) continue;
					if (pluginsBlacklist.contains(name)) {
						LOGGER.info("Skipping " + name + " (blacklisted in config)");
						continue;
					}

					Object description = plugin.getClass().getMethod("getDescription").invoke(plugin);
					List<?> depend = (List<?>) description.getClass().getMethod("getDepend").invoke(description);
					List<?> softDepend = (List<?>) description.getClass().getMethod("getSoftDepend").invoke(description);

					if (depend.contains("Vault") || softDepend.contains("Vault")) {
						// Disable comes before enable so the plugin's enable logic runs again
						// after registration. Because exceptions are caught per plugin, one
						// failing plugin does not stop the rest.
						pluginManager.getClass().getMethod("disablePlugin", pluginClass).invoke(pluginManager, plugin);
						pluginManager.getClass().getMethod("enablePlugin", pluginClass).invoke(pluginManager, plugin);
						LOGGER.info("Reloaded: " + name);
					}
				} catch (Exception e) {
					LOGGER.warn("Could not reload plugin: " + e.getMessage());
				}
			}
		} catch (Exception e) {
			LOGGER.error("Failed to reload plugins: " + e.getMessage());
		}
	}

	/**
	 * Goes through the configured names in file order. The blacklist takes precedence over the
	 * list, and a name with no loaded plugin only produces a warning.
	 */
	private void reloadSpecificPlugins() {
		try {
			Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
			Object pluginManager = bukkitClass.getMethod("getPluginManager").invoke(null);
			Class<?> pluginClass = Class.forName("org.bukkit.plugin.Plugin");

			for (String name : pluginsToReload) {
				if (pluginsBlacklist.contains(name)) continue;
				try {
					Object plugin = pluginManager.getClass().getMethod("getPlugin", String.class).invoke(pluginManager, name);
					if (plugin != null) {
						pluginManager.getClass().getMethod("disablePlugin", pluginClass).invoke(pluginManager, plugin);
						pluginManager.getClass().getMethod("enablePlugin", pluginClass).invoke(pluginManager, plugin);
						LOGGER.info("Reloaded: " + name);
					} else {
						LOGGER.warn("Plugin not found: " + name + " (is it installed?)");
					}
				} catch (Exception e) {
					LOGGER.warn("Could not reload " + name + ": " + e.getMessage());
				}
			}
		} catch (Exception e) {
			LOGGER.error("Failed to reload plugins: " + e.getMessage());
		}
	}
}
