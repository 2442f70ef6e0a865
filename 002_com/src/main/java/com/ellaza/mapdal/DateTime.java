/*
 * Plain holder of six public shorts; the constructor stores them in the order year, month, day,
 * hours, minutes, seconds without checking any range.
 */
package com.ellaza.mapdal;

/**
 * A date and time as the native core hands it over; month is 1-based.
 */
public class DateTime {
	public short year;
	public short month;
	public short day;
	public short hours;
	public short minutes;
	public short seconds;

	public DateTime(short year, short month, short day, short hours,
			short minutes, short seconds) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}
}
