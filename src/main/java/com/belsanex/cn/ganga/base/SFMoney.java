package com.belsanex.cn.ganga.base;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount of RMB, kept in fen.
 */
public final class SFMoney {
	private final BigDecimal fen;

	private SFMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static SFMoney createFromRMBFen(BigDecimal fen) {
		return new SFMoney(fen);
	}

	public SFMoney multiply(BigDecimal factor) {
		return new SFMoney(fen.multiply(factor));
	}

	/**
	 * Truncates to two decimals: 1999 fen gives 19.99 yuan, and 12.5 fen gives 0.12.
	 */
	public BigDecimal valueOfRMBYuan() {
		return fen.divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN);
	}
}
