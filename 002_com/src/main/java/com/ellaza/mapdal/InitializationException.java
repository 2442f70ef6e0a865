/*
 * Unchecked, so methods can throw it without declaring it; the message passes straight to
 * RuntimeException.
 */
package com.ellaza.mapdal;

/**
 * Thrown when a part of the engine is used before NativeEnv has been initialized.
 */
public class InitializationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}
}
