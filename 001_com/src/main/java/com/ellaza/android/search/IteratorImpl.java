/*
 * Backs the cursor with an ArrayList and a public index; getNext returns the element at index and
 * then advances it, so hasNext turns false once index reaches the list size.
 */
package com.ellaza.android.search;

import java.util.ArrayList;
import java.util.List;

public class IteratorImpl<E> implements IIterator<E>{
	
	public List<E> list = new ArrayList<E>();
	/** 迭代器的游标*/
	public int index = 0;

	@Override
	public E getNext() {
		E o = null;
		if(!hasNext()){
			return null;
		}else{	
			 o=list.get(index);
			 // After the last element is read, index equals size, which ends the iteration.
			 if(index<=list.size()-1)index++;
		}
		return o;
	}

	@Override
	public E getObject(int index)  throws IndexOutOfBoundsException {
		return list.get(index);
	}

	@Override
	public boolean hasNext() {
		return index < list.size();
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public void addObjList(List<E> obj) {
		list.addAll(obj);
	}

	@Override
	public void addObject(E obj) {
		list.add(obj);
	}

	public List<E> getList() {
		return list;
	}

}
