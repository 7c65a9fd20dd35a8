// Stand-in for Bukkit's services manager: load answers the provider of highest priority.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, Object> providers = new HashMap<>();
	private final Map<Class<?>, ServicePriority> priorities = new HashMap<>();

	/**
	 * Unlike Bukkit, keeps only one provider per service and ignores plugin.
	 */
	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		ServicePriority current = priorities.get(service);
		if (current == null || priority.compareTo(current) > 0) {
			providers.put(service, provider);
			priorities.put(service, priority);
		}
	}

	public <T> T load(Class<T> service) {
		return service.cast(providers.get(service));
	}
}
