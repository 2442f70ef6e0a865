/*
 * The class and its field are package-private, so only this package can reach pendingTask.
 */
package com.iflytek.events;

import com.iflytek.msc.util.HttpRequest;

/**
 * Holds the event upload in progress; EventFileSaver clears it once the upload has ended.
 */
final class EventStore {
	HttpRequest pendingTask;
}
