/*
 * Static front end to a native track recorder, gated by one static flag. init runs native setup
 * only once; cleanup undoes it and clears the flag, so init can run again afterwards. Every other
 * method checks the flag first and, before init or after cleanup, does nothing and returns false
 * or null.
 */
package com.ellaza.navi;

public class TrackManager {
    private static final String TAG = "[TrackManager]";
    
    /**
     * init sets this flag, cleanup clears it, and all other methods read it.
     */
    private static boolean mInited = false;
    
    public static void init() {
        if (false == mInited) {
            nativeInit();
            mInited = true;
        }
    }
    
    public static void cleanup() {
        if (true == mInited) {
            nativeCleanup();
            mInited = false;
        }
    }
    
    public static void deleteAllTracks() {
        if (true == mInited) {
            nativeDeleteAllTracks();
        }
    }
    
    public static boolean deleteTrack(String trackName) {
        boolean delete = false;
        if (true == mInited) {
            delete = nativeDeleteTrack(trackName);
        }
        return delete;
    }
    
    public static boolean isRecording() {
        boolean recording = false;
        if (true == mInited) {
            recording = nativeIsRecording();
        }
        return recording;
    }
    
    public static void stop() {
        if (true == mInited) {
            nativeStop();
        }
    }
    
    /**
     * A native result equal to the word null, in any letter case, is turned into a Java null.
     */
    public static String getCurrentTrackName() {
        String name = null;
        if (true == mInited) {
            name = nativeGetCurrentTrackName();
            if (name.equalsIgnoreCase("null")) {
                name = null;
            }
        }
        return name;
    }
    
    public static void newTrack() {
        if (true == mInited) {
            nativeNewTrack();
        }
    }

    public static String[] getAllTracks() {
        String[] tracks = null;
        if (true == mInited) {
            tracks = nativeGetAllTracks();
        }
        return tracks;
    }
    
    /**
     * This is ignored before init, so the folder has to be set after init has been called.
     */
    public static void setBaseFolder(String folderPath) {
        if (true == mInited) {
            nativeSetBaseFolder(folderPath);
        }
    }
    
    private static native void nativeInit();
    private static native void nativeCleanup();
    private static native void nativeDeleteAllTracks();
    private static native boolean nativeDeleteTrack(String trackName);
    private static native boolean nativeIsRecording();
    private static native void nativeStop();
    private static native String nativeGetCurrentTrackName();
    private static native void nativeNewTrack();
    private static native String[] nativeGetAllTracks();
    private static native void nativeSetBaseFolder(String folderPath);
}
