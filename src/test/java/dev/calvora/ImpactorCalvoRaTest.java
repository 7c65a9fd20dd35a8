/*
 * Runs the mod end to end on the stub server. Each test writes an optional config, loads Vault and
 * test plugins, adds a gems currency, starts the mod and reads the Vault economy back from the
 * services manager. Plugin enable hooks record the economy they saw, so enables shows which
 * plugins were enabled during the start.
 */
package dev.calvora;

import static org.junit.jupiter.api.Assertions.*;

import example.ExampleServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.impactdev.impactor.api.economy.EconomyService;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImpactorCalvoRaTest {
	@TempDir
	Path serverDir;

	// Each enable after the start, with the Vault economy the plugin found.
	final List<String> enables = new ArrayList<>();

	/**
	 * Builds a plugin whose depend and soft-depend lists each hold the one given name, which may
	 * be empty; on enable it records name=the Economy the services manager returns at that moment.
	 */
	Plugin plugin(String name, String depend, String softDepend) {
		return new Plugin(name, new PluginDescriptionFile("1.0", List.of(depend), List.of(softDepend)),
				() -> enables.add(name + "=" + Bukkit.getServicesManager().load(Economy.class)));
	}

	/**
	 * Order matters: server.dir is set before the mod reads its config folder, gems is added after
	 * load because load resets the economy service, and enables is cleared after load because
	 * addPlugin already runs each hook once.
	 */
	Economy start(String config, Plugin... plugins) throws Exception {
		System.setProperty("server.dir", serverDir.toString());
		Path file = serverDir.resolve("config/impacttresor/config.yml");
		if (config != null) {
			Files.createDirectories(file.getParent());
			Files.writeString(file, config);
		}
		ExampleServer.load(plugins);
		EconomyService.instance().addCurrency(new Currency("impactor:gems", "G", 0));
		enables.clear();
		ExampleServer.start();
		assertTrue(Files.exists(file));
		// Null when nothing was registered.
		return Bukkit.getServicesManager().load(Economy.class);
	}

	@Test
	void firstStartWritesDefaultsAndReloadsVaultPlugins() throws Exception {
		Economy economy = start(null, plugin("Shop", "Vault", ""), plugin("Perms", "", "Vault"),
				plugin("AuctionHouse", "Vault", ""), plugin("Chat", "", ""));

		// Without a config the economy formats with the $ currency of two decimals: 1234.5 becomes
		// $1234.50.
		assertEquals("$1234.50", economy.format(1234.5));
		// Shop (depend) and Perms (soft-depend) are expected, in that order; AuctionHouse, though
		// it depends on Vault, and Chat are not.
		assertEquals(List.of("Shop=" + economy, "Perms=" + economy), enables);
	}

	@Test
	void existingConfigChoosesCurrencyAndPlugins() throws Exception {
		Economy economy = start("currency-key: impactor:gems\nreload-all: false\nblacklist:\n  - Perms\nplugins:\n  - Ghost\n  - Perms\n  - Chat\n",
				plugin("Shop", "Vault", ""), plugin("Perms", "Vault", ""), plugin("Chat", "", ""));

		// Gems has no decimals, so 12 formats as G12.
		assertEquals("G12", economy.format(12));
		// Only Chat is expected: Ghost is not loaded, Perms is blacklisted, and Shop is not in the
		// plugins list.
		assertEquals(List.of("Chat=" + economy), enables);
	}

	@Test
	void unknownCurrencyRegistersNothing() throws Exception {
		// The unknown key makes the economy's constructor throw, so no economy is registered and
		// no hook runs.
		assertNull(start("currency-key: impactor:nope\n", plugin("Shop", "Vault", "")));
		assertEquals(List.of(), enables);
	}

	@Test
	void vaultPluginsPayThroughImpactor() throws Exception {
		Economy economy = start(null);
		UUID id = UUID.randomUUID();
		OfflinePlayer player = () -> id;

		assertTrue(economy.depositPlayer(player, 10).transactionSuccess());
		assertEquals(6, economy.withdrawPlayer(player, 4).balance);
		// 6.5 exceeds the balance of 6, so the withdrawal is refused and the balance stays 6.
		EconomyResponse refused = economy.withdrawPlayer(player, 6.5);
		assertFalse(refused.transactionSuccess());
		assertNotNull(refused.errorMessage);
		assertEquals(6, economy.getBalance(player));
		assertTrue(economy.has(player, 6));
		assertFalse(economy.has(player, 6.5));
	}
}
