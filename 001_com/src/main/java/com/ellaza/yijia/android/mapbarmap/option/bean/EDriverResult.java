/*
 * Mutable holder for one nearby-driver response: a status code, a total, range details and the
 * driver list. The list is set through setResults but read back through geteDriveIntemInfo, and
 * both refer to the same Vector, so changes are shared.
 */
package com.ellaza.yijia.android.mapbarmap.option.bean;

import java.util.Vector;

/**
 * 代驾频道附近结果: 状态、总数、范围信息及代驾师傅列表
 */
public class EDriverResult {

	private int result;
	private int total;
	private boolean rangeMore;
	private int currentRange;
	private int answerRange;
	private Vector<EDriveItemInfo> results;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isRangeMore() {
		return rangeMore;
	}

	public void setRangeMore(boolean rangeMore) {
		this.rangeMore = rangeMore;
	}

	public int getCurrentRange() {
		return currentRange;
	}

	public void setCurrentRange(int currentRange) {
		this.currentRange = currentRange;
	}

	public int getAnswerRange() {
		return answerRange;
	}

	public void setAnswerRange(int answerRange) {
		this.answerRange = answerRange;
	}

	/**
	 * Returns null until setResults has been called, so callers must check before iterating.
	 */
	public Vector<EDriveItemInfo> geteDriveIntemInfo() {
		return results;
	}

	public void setResults(Vector<EDriveItemInfo> results) {
		this.results = results;
	}
}
