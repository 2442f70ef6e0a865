/*
 * Plain holder; the constructor stores id, name, fileName and type as given, and every field stays
 * public and writable.
 */
package com.ellaza.mapdal;

/**
 * One TTS voice role; fileName is the resource the native TTS loads for it.
 */
public class TTSRoleDescription {
	public int id;
	public String name;
	public String fileName;
	public int type;

	public TTSRoleDescription(int id, String name, String fileName, int type) {
		this.id = id;
		this.name = name;
		this.fileName = fileName;
		this.type = type;
	}
}
