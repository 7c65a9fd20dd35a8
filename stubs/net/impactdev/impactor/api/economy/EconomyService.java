// Stand-in for Impactor's economy service: currencies by key and balances per player and currency, in memory.
package net.impactdev.impactor.api.economy;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.impactdev.impactor.api.economy.currency.Currency;

public final class EconomyService {
	private static EconomyService instance = new EconomyService();

	private final Map<String, Currency> currencies = new HashMap<>();
	private final Map<List<Object>, BigDecimal> balances = new HashMap<>();

	public static EconomyService instance() {
		return instance;
	}

	// Host side: a new server starts with no currencies and no balances.
	public static void reset() {
		instance = new EconomyService();
	}

	// Host side: adds a currency, as Impactor's currency config does.
	public void addCurrency(Currency currency) {
		currencies.put(currency.key(), currency);
	}

	/**
	 * This looks up by a plain string, while Impactor's currency lookup takes an Adventure Key.
	 */
	public Optional<Currency> currency(String key) {
		return Optional.ofNullable(currencies.get(key));
	}

	public BigDecimal balance(Currency currency, UUID player) {
		return balances.getOrDefault(List.of(currency, player), BigDecimal.ZERO);
	}

	public void deposit(Currency currency, UUID player, BigDecimal amount) {
		balances.put(List.of(currency, player), balance(currency, player).add(amount));
	}

	// A withdrawal that would leave the balance below zero is refused.
	public boolean withdraw(Currency currency, UUID player, BigDecimal amount) {
		BigDecimal left = balance(currency, player).subtract(amount);
		if (left.signum() < 0) return false;
		balances.put(List.of(currency, player), left);
		return true;
	}
}
