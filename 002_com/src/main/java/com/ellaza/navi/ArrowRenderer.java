/*
 * A single static native method; no instance and no Java state are involved.
 */
package com.ellaza.navi;

/**
 * The guidance arrow the native arrow renderer module keeps for the next manoeuvre.
 */
public class ArrowRenderer {

	public static native ArrowInfo getArrowInfo();
}
