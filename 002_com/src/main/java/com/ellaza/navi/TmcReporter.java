/*
 * A static native entry point that returns the collected TmcReportItem array.
 */
package com.ellaza.navi;

public class TmcReporter {
	
	/**
	 * 返回本次HTTP传回的合适的Tmc报告和历史过程中最合适的Tmc报告。
	 * 
	 * @return
	 * 返回本次所采集的所有有效的Tmc报告信息。
	 */
	public native static TmcReportItem[] getReportedItems();
	
}
