/*
 * Cursor-style sequence: items are appended, read by position, or consumed forward through hasNext
 * and getNext.
 */
package com.ellaza.android.search;

import java.util.List;

public interface IIterator<E>{
    boolean hasNext();
    
    int size();
    
    E getObject(int index)throws IndexOutOfBoundsException;
    
    E getNext();
    
    void addObject(E obj);
    
    void addObjList(List<E> obj);
}
