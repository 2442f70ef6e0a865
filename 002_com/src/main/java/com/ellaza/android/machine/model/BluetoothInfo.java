/*
 * Holds one Bluetooth device entry as a mutable name, address and bond state. All three are set by
 * the constructor and each can be replaced through its setter.
 */
package com.ellaza.android.machine.model;

public class BluetoothInfo {
	private String name;
	private String address;
	private int bondState;

	public BluetoothInfo(String name, String address, int bondState) {
		this.name = name;
		this.address = address;
		this.bondState = bondState;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getBondState() {
		return bondState;
	}

	public void setBondState(int bondState) {
		this.bondState = bondState;
	}

	
}
