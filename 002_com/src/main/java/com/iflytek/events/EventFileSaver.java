/*
 * Receives the reply to an HTTP upload of an EventStore's pending event data. A reply that decodes
 * to an error is sent to onError, and every onError call writes the task's data, encoded, to
 * events.dat. Both paths clear pendingTask.
 */
package com.iflytek.events;

import android.content.Context;

import com.iflytek.msc.util.DataCodec;
import com.iflytek.msc.util.FileUtil;
import com.iflytek.msc.util.HttpRequest;

import org.apache.http.util.EncodingUtils;

final class EventFileSaver implements HttpRequest.Listener {
	final EventStore store;

	EventFileSaver(EventStore store) {
		this.store = store;
	}

	@Override
	public void onResult(HttpRequest task, byte[] data) {
		try {
			String result = EncodingUtils.getString(DataCodec.decode(data), "utf-8");
			if(HttpRequest.hasError(result)) {
				this.onError(new Exception());
			}
			store.pendingTask = null;
		} catch(Exception e) {
		}
	}

	// Keeps the unsent event data on disk when the upload fails.
	@Override
	public void onError(Exception e) {
		// This needs pendingTask to be set, which is why onResult calls this before clearing it.
		byte[] data = (byte[])this.store.pendingTask.getData();
		String fileName = FileUtil.getDirPath((Context) null) + "events.dat";
		FileUtil.writeFile(DataCodec.encode(data), fileName, true, 0);
		this.store.pendingTask = null;
	}
}
