/*
 * One row of price_table: an amount range open at start and closed at end, with end -1 meaning no
 * upper bound, and the prices for each operator.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.data;

public class PriceTable {

	private int start;

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	private int end;

	public PriceTableType getType() {
		return type;
	}

	private PriceTableType type;
}
