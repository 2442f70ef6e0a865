/*
 * Plain holder for one discount entry: start and end time strings, a gold coin count, a
 * description, a photo URL and a price. It has a field-by-field toString and a clone override.
 * Values arrive only through setters, and nothing here validates them or relates the two times to
 * each other.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.data;

public class NDiscount implements Cloneable {
    /**
     * The start and end times are kept as raw strings; this class never parses or compares them.
     */
    private String _end_time;

    public String get_end_time() {
        return _end_time;
    }

    public void set_end_time(String _end_time) {
        this._end_time = _end_time;
    }

    private int _gold_coin;

    public int get_gold_coin() {
        return _gold_coin;
    }

    public void set_gold_coin(int _gold_coin) {
        this._gold_coin = _gold_coin;
    }

    private String _desc;

    public String get_desc() {
        return _desc;
    }

    public void set_desc(String _desc) {
        this._desc = _desc;
    }

    private String _start_time;

    public String get_start_time() {
        return _start_time;
    }

    public void set_start_time(String _start_time) {
        this._start_time = _start_time;
    }

    private String _photo_url;

    public String get_photo_url() {
        return _photo_url;
    }

    public void set_photo_url(String _photo_url) {
        this._photo_url = _photo_url;
    }

    private double _price;

    public double get_price() {
        return _price;
    }

    public void set_price(double _price) {
        this._price = _price;
    }

    @Override
    public String toString() {
        return "NNDiscount [_end_time=" + _end_time + ", _gold_coin=" + _gold_coin + ", _desc="
                + _desc + ", _start_time=" + _start_time + ", _photo_url=" + _photo_url
                + ", _price=" + _price + "]";
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
