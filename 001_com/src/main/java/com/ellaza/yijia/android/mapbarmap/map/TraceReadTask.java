/*
 * An AsyncTask that, on a background thread, asks the navigation manager for the trace file list
 * and reads the files in order.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.os.AsyncTask;

class TraceReadTask extends AsyncTask<Object, Object, Object> { 

	final NaviManager.TracingHandler handler; 
	
	TraceReadTask(NaviManager.TracingHandler l) { 
		handler = l;
	} 
	
	/**
	 * Reads at most the first ten GPS trace files.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		String lStrFiles[] = NaviManager.naviManager.checkTraceFile();
		if(lStrFiles != null){
			for(int i = 0 ; i < lStrFiles.length ; i++){
				NaviManager.naviManager.readGpsTrace(lStrFiles[i]);
				// The check comes after reading index 9, so at most ten files are read.
				if(i>=9){
					break;
				}
			}
		}

		return null;
	} 
	
    
}
