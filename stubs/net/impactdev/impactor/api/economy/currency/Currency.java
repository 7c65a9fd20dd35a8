// Stand-in for an Impactor currency: its key, and the symbol and decimal places it formats amounts with.
package net.impactdev.impactor.api.economy.currency;

import java.math.BigDecimal;
import java.math.RoundingMode;

public record Currency(String key, String symbol, int decimals) {
	/**
	 * This returns a String here, while Impactor's format returns a Component.
	 */
	public String format(BigDecimal amount) {
		return symbol + amount.setScale(decimals, RoundingMode.HALF_EVEN).toPlainString();
	}
}
