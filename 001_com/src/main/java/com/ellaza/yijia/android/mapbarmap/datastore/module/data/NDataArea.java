/*
 * Holds a named group of NDataPackage entries and lookups over them. init points each package back
 * to this area. getMapPackages keeps packages whose type is exactly "free". The two default-item
 * lookups return the first data item of the first package whose getCanAuthorize result matches;
 * that result is true only for type "vip".
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.data;

import java.util.LinkedList;
import java.util.List;

public class NDataArea {

    private String name;

    private List<NDataPackage> data = new LinkedList<NDataPackage>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<NDataPackage> getPackages() {
        return data;
    }

    public void setPackages(List<NDataPackage> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NOtherDataArea [name=" + name + ", data=" + data + "]";
    }

    public List<NDataPackage> getMapPackages() {
        List<NDataPackage> items = getPackages();
        // The result is a new list, so adding to or removing from it leaves this area's packages
        // unchanged.
        List<NDataPackage> retList = new LinkedList<NDataPackage>();
        for (int i = 0, size = items.size(); i < size; i++) {
            NDataPackage pack = items.get(i);
            if ("free".equals(pack.getType())) {
                retList.add(pack);
            }
        }

        return retList;
    }

    public void setParent(NDataJson json) {

    }

    /**
     * Returns null when no package matches. get(0) needs the package's init to have filled its
     * items; an empty item list throws IndexOutOfBoundsException.
     */
    public DataItem getDefaultCanAuthorizeItems() {
        List<NDataPackage> items = getPackages();
        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i).getCanAuthorize()) {
                return items.get(i).getDataItems().get(0);
            }
        }

        return null;
    }

    public DataItem getDefaultCannotAuthorizeItems() {
        List<NDataPackage> items = getPackages();
        for (int i = 0, size = items.size(); i < size; i++) {
            if (!items.get(i).getCanAuthorize()) {
                return items.get(i).getDataItems().get(0);
            }
        }

        return null;
    }

    /**
     * Call this after the package list is set, before any package's getParent is read; a later
     * setPackages needs init again.
     */
    public void init() {
        List<NDataPackage> packages = getPackages();
        for (NDataPackage p : packages) {
            p.setParent(this);
        }
    }
}
