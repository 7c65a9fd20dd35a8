// Example server: does the host's part for the stand-ins, then starts the mod as Fabric and the server do.
package example;

import dev.calvora.ImpactorCalvoRa;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.impactdev.impactor.api.economy.EconomyService;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class ExampleServer {
	// Loads a fresh server: Impactor's default currency, Vault 1.7 and the given plugins.
	public static void load(Plugin... plugins) {
		ServerLifecycleEvents.SERVER_STARTED.clear();
		EconomyService.reset();
		EconomyService.instance().addCurrency(new Currency("impactor:cobbledollars", "$", 2));
		Bukkit.reset();
		Bukkit.getPluginManager().addPlugin(new Plugin("Vault", new PluginDescriptionFile("1.7.3", List.of(), List.of()), () -> {}));
		for (Plugin plugin : plugins) {
			Bukkit.getPluginManager().addPlugin(plugin);
		}
	}

	// The Fabric loader initializes the mod; the server fires SERVER_STARTED once it is up.
	public static void start() {
		new ImpactorCalvoRa().onInitialize();
		// This fires with a null server, unlike Fabric, which passes the started MinecraftServer
		// to listeners.
		ServerLifecycleEvents.SERVER_STARTED.fire(null);
	}

	public static void main(String[] args) {
		load(new Plugin("ExampleShop", new PluginDescriptionFile("1.0", List.of("Vault"), List.of()), () -> {
			Economy economy = Bukkit.getServicesManager().load(Economy.class);
			ImpactorCalvoRa.LOGGER.info("ExampleShop enabled, economy: " + (economy == null ? "none" : economy.getName()));
		}));
		start();
	}
}
