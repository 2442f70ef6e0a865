/*
 * Root of the parsed data catalogue. It holds the file type, a version string and a list of
 * NDataArea. It also holds raw JSON text, numeric versions and "ut" strings for a main and an
 * "other" catalogue, each of which can also be kept as a nested NDataJson. getInstance creates one
 * shared instance on first use and returns it afterwards. Areas are reached by position through
 * getDefaultArea or by name through getPackageByName.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.data;

import java.util.LinkedList;
import java.util.List;

public class NDataJson {
    private String filetype;

    private String version;

    public static enum UpdateState {
        UNKNOWN,
        UNNEEDED,
        UNUPDATED,
        UPDATED;
    }

    /**
     * Starts as UNKNOWN; only setUpdateState changes it.
     */
    private UpdateState updateState = UpdateState.UNKNOWN;

    /**
     * Raw text kept alongside the _json and _other_json objects; nothing here parses it or keeps
     * the pairs consistent.
     */
    private String _json_content;

    private String _other_json_content;

    public String get_json_content() {
        return _json_content;
    }

    public void set_json_content(String _json_content) {
        this._json_content = _json_content;
    }

    public String get_other_json_content() {
        return _other_json_content;
    }

    public void set_other_json_content(String _other_json_content) {
        this._other_json_content = _other_json_content;
    }
    private double _other_data_version;

    public double get_other_data_version() {
        return _other_data_version;
    }

    public void set_other_data_version(double _other_data_version) {
        this._other_data_version = _other_data_version;
    }

    private double _json_data_version;

    public double get_json_data_version() {
        return _json_data_version;
    }

    public void set_json_data_version(double _json_data_version) {
        this._json_data_version = _json_data_version;
    }

    public UpdateState getUpdateState() {
        return updateState;
    }

    public void setUpdateState(UpdateState updateState) {
        this.updateState = updateState;
    }

    private int _code;

    public int get_code() {
        return _code;
    }

    public void set_code(int _code) {
        this._code = _code;
    }

    private String _json_ut;

    public String get_json_ut() {
        return _json_ut;
    }

    public void set_json_ut(String _json_ut) {
        this._json_ut = _json_ut;
    }

    private String _other_ut;

    public String get_other_ut() {
        return _other_ut;
    }

    public void set_other_ut(String _other_ut) {
        this._other_ut = _other_ut;
    }

    private NDataJson _other_json;

    public NDataJson get_other_json() {
        return _other_json;
    }

    public void set_other_json(NDataJson _other_json) {
        this._other_json = _other_json;
    }

    private NDataJson _json;

    public NDataJson get_json() {
        return _json;
    }

    public void set_json(NDataJson _json) {
        this._json = _json;
    }

    /**
     * Created on the first getInstance call; every later call returns the same object, unless the
     * field is replaced.
     */
    private static NDataJson instance = null;

    public static NDataJson getInstance() {
        if (instance == null) {
            instance = new NDataJson();
        }

        return instance;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * init and getPackageByName loop over this list without a null check, so setDataArea(null)
     * makes them throw NullPointerException, while getDefaultArea returns null.
     */
    private List<NDataArea> data = new LinkedList<NDataArea>();

    public List<NDataArea> getDataArea() {
        return data;
    }

    public void setDataArea(List<NDataArea> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NOtherDataJson [filetype=" + filetype + ", version=" + version + ", data=" + data
                + "]";
    }

    /**
     * Hands this catalogue to each area. Linking packages to their area is done separately by
     * NDataArea.init, which this method does not call.
     */
    public void init() {
        List<NDataArea> items = getDataArea();
        for (int i = 0, size = items.size(); i < size; i++) {
            items.get(i).setParent(this);
        }
    }

    public NDataArea getDefaultArea() {
        // Returns the first area, or null when the list is null or empty.
        return getDataArea() != null && getDataArea().size() != 0 ? getDataArea().get(0) : null;
    }

    public NDataArea getPackageByName(String name) {
        // A null name returns null at once rather than failing in trim().
        if (name == null) {
            return null;
        }
        List<NDataArea> items = getDataArea();
        for (int i = 0, size = items.size(); i < size; i++) {
            NDataArea subItem = items.get(i);
            // The match trims and lowercases both sides, so " China " matches "china". Null
            // entries and null names are skipped, and the first match wins.
            if (subItem != null && subItem.getName() != null
                    && subItem.getName().trim().toLowerCase().equals(name.trim().toLowerCase())) {
                return subItem;
            }
        }

        return null;
    }
}
