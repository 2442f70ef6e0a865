/*
 * HashMap of proxies by Integer id, with a parallel list al that records key order; the last entry
 * in al counts as the top. Every method shown is synchronized on the map, and remove and clear
 * keep al in step with the entries.
 */
package com.ellaza.yijia.android.framework.util;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps insertion order of keys in al so the last key is the top of the stack; a repeated put adds
 * the key to al again.
 */
public class OrientationMap extends HashMap<Integer, IActivityProxy> {
	/**
	 * 用于处理堆栈，访问key
	 */
	private static final long serialVersionUID = 7138329143949025121L;
	private ArrayList<Integer> al = new ArrayList<Integer>();

	@Override
	public synchronized IActivityProxy put(Integer key, IActivityProxy value) {
		// A second put of the same key replaces the value but adds the key to al again, so getAll
		// can return the same proxy twice.
		al.add(key);
		return super.put(key, value);
	}

	public synchronized IActivityProxy remove(Integer key) {
		for (int i = 0; i < al.size(); i++) {
			if (al.get(i).intValue() == key.intValue()) {
				// Stepping i back after removing keeps the next element from being skipped, so
				// adjacent copies of the same key are all removed from al.
				al.remove(i--);
			}
		}
		return super.remove(key);
	}

	public synchronized IActivityProxy getTopObject() {
		// Returns the proxy of the key most recently put or moved, or null when al is empty.
		return al.size() == 0 ? null : super.get(al.get(al.size() - 1));
	}

	public synchronized boolean moveToTop(Integer key) {
		// Only the first occurrence moves. Example: al [3, 5, 3] with moveToTop(3) becomes [5, 3,
		// 3].
		if (al.contains(key)) {
			// Removes by index, since al.remove(Integer) would pick the Object overload anyway but
			// indexOf makes the position explicit.
			Integer moved = al.remove(al.indexOf(key));
			al.add(moved);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public synchronized void clear() {
		al.clear();
		super.clear();
	}

	public synchronized IActivityProxy get(Integer key) {
		return super.get(key);
	}

	public synchronized IActivityProxy[] getAll() {
		IActivityProxy[] proxy = null;
		int size = al.size();
		if (size == 0) {
			// Returns null rather than an empty array when nothing is stored.
			return null;
		}
		proxy = new IActivityProxy[size];
		// Array index i matches al index i, so element 0 is the oldest key and the last element is
		// the top. The reverse loop does not reverse the order.
		for (int i = size - 1; i >= 0; i--) {
			proxy[i] = super.get(al.get(i));
		}
		return proxy;
	}
	
	public synchronized boolean containsKey(Integer key) {
		return super.containsKey(key);
	}
}
