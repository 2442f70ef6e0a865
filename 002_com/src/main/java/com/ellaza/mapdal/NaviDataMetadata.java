/*
 * DataVersion's toString gives the plain version, so printing or joining a DataVersion shows that
 * text, while toEncryptedString returns the other form. Check fileExist before reading any other
 * field.
 */
package com.ellaza.mapdal;

/**
 * What the native core reads from a data file's header. fileExist is false when the file is
 * missing; the other fields are then not set.
 */
public class NaviDataMetadata {
	/**
	 * One data version, as plain text and in its encrypted form.
	 */
	public static class DataVersion {
		public String version;
		public String encryptedVersion;

		@Override
		public String toString() {
			return version;
		}

		public String toEncryptedString() {
			return encryptedVersion;
		}
	}

	public boolean fileExist;
	public DateTime compileTime;
	public DataVersion[] dataVersions;
	public String mapbarVersion;
}
