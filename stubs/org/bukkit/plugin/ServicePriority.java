// Stand-in for Bukkit's service priorities, lowest to highest.
package org.bukkit.plugin;

public enum ServicePriority {
	Lowest, Low, Normal, High, Highest
}
