/*
 * The constructor takes the expiry as six shorts and packs them into a new DateTime, keeping the
 * id as given.
 */
package com.ellaza.mapdal;

/**
 * One licensed data package: its id and when its licence expires. A null id means no licence
 * entry was found.
 */
public class DataInfo {
	public String id;
	public DateTime expiredTime;

	public DataInfo(String id, short year, short month, short day,
			short hours, short minutes, short seconds) {
		this.id = id;
		this.expiredTime = new DateTime(year, month, day, hours, minutes,
				seconds);
	}
}
