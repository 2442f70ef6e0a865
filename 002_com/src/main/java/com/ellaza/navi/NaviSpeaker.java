/*
 * Static native hooks to queue text, force playback, check playback state and stop speech.
 */
package com.ellaza.navi;

public class NaviSpeaker {
	public native static void enqueue(String string);

	public native static void forcePlay();

	public native static boolean isPlaying();
	public native static void stop();
}
