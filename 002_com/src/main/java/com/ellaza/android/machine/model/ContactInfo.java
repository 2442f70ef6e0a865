/*
 * Carries either a call event or a contact record. The two-argument constructor sets a call type
 * and a number. The five-argument one sets type, name, number, date and duration, and leaves
 * callType at -1. Extra numbers go into two parallel lists.
 */
package com.ellaza.android.machine.model;

import java.util.ArrayList;

public class ContactInfo {
	/**
	 * Keeps -1 unless the two-argument constructor or setCallType sets it, so -1 marks an object
	 * built with the five-argument constructor.
	 */
	private int callType = -1;
	private String name;
	private String number;
	private String date;
	private int type;
	private long duration;
	private ArrayList<String> numbers = new ArrayList<String>();
	private ArrayList<Integer> numberTypes = new ArrayList<Integer>();

	public ContactInfo(int callType, String number) {
		this.callType = callType;
		this.number = number;
	}

	public ContactInfo(int type, String name, String number, String date, long duration) {
		super();
		this.type = type;
		this.name = name;
		this.number = number;
		this.date = date;
		this.duration = duration;
	}

	/**
	 * Appends to both lists together, so index i of numbers pairs with index i of numberTypes. The
	 * two list setters replace either list alone, so callers must keep the lengths equal.
	 */
	public void addNumber(int numberType, String number) {
		numberTypes.add(numberType);
		numbers.add(number);
	}

	public ArrayList<String> getNumbers() {
		return numbers;
	}

	public void setNumbers(ArrayList<String> numbers) {
		this.numbers = numbers;
	}

	public ArrayList<Integer> getNumberTypes() {
		return numberTypes;
	}

	public void setNumberTypes(ArrayList<Integer> numberTypes) {
		this.numberTypes = numberTypes;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
