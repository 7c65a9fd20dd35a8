// Stand-in for a loaded Bukkit plugin: its name, its plugin.yml description and its enable hook.
package org.bukkit.plugin;

public class Plugin {
	private final String name;
	private final PluginDescriptionFile description;
	private final Runnable onEnable;

	public Plugin(String name, PluginDescriptionFile description, Runnable onEnable) {
		this.name = name;
		this.description = description;
		this.onEnable = onEnable;
	}

	public String getName() {
		return name;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public void onEnable() {
		onEnable.run();
	}
}
