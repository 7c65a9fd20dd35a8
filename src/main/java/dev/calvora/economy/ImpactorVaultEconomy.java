/*
 * Passes Vault's Economy calls through to Impactor's EconomyService for one currency, which is
 * looked up once when the object is built. Amounts arrive from Vault as doubles, go to Impactor
 * through BigDecimal.valueOf, and balances come back through doubleValue. Balances are read from
 * the service on every query and never kept here.
 */
package dev.calvora.economy;

import dev.calvora.ImpactorCalvoRa;

import java.math.BigDecimal;

import net.impactdev.impactor.api.economy.EconomyService;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

// Vault's economy over Impactor's, in the currency named by currency-key.
public class ImpactorVaultEconomy implements Economy {
	/**
	 * Taken when the object is built, so the service instance current then is the one used from
	 * then on.
	 */
	private final EconomyService service = EconomyService.instance();
	private final Currency currency;

	public ImpactorVaultEconomy() {
		// An unknown key fails the start, so nothing is registered with Vault.
		currency = service.currency(ImpactorCalvoRa.currencyKey)
				.orElseThrow(() -> new IllegalStateException("Impactor has no currency " + ImpactorCalvoRa.currencyKey));
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String getName() {
		return "Impactor";
	}

	@Override
	public String format(double amount) {
		// BigDecimal.valueOf goes through the double's shortest decimal string, so 1234.5 stays
		// 1234.5; the currency then applies its own scale.
		return currency.format(BigDecimal.valueOf(amount));
	}

	@Override
	public double getBalance(OfflinePlayer player) {
		return service.balance(currency, player.getUniqueId()).doubleValue();
	}

	@Override
	public boolean has(OfflinePlayer player, double amount) {
		// Compares doubles, so an equal balance counts: a balance of 6 has 6 but not 6.5.
		return getBalance(player) >= amount;
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		// Impactor decides whether the funds suffice; on refusal the response carries amount 0 and
		// the balance as it stands.
		if (!service.withdraw(currency, player.getUniqueId(), BigDecimal.valueOf(amount))) {
			return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Insufficient funds");
		}
		// The balance is read after the withdrawal, so it is the new one: 10 less 4 gives 6.
		return new EconomyResponse(amount, getBalance(player), ResponseType.SUCCESS, null);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		// Reported as a success whenever deposit returns without throwing, with the balance read
		// afterwards.
		service.deposit(currency, player.getUniqueId(), BigDecimal.valueOf(amount));
		return new EconomyResponse(amount, getBalance(player), ResponseType.SUCCESS, null);
	}
}
