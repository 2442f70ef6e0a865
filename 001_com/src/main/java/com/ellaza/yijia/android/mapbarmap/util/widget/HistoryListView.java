/*
 * List of search-history entries backed by a HistoryListAdapter created in each constructor. Each
 * entry is a map whose first key becomes the row title, and the whole map is kept under "TAG" so
 * getItem can return it unchanged.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

public class HistoryListView extends ListViewAbs {
    private HistoryListAdapter mAdapter;
    public HistoryListView(Context context) {
        super(context);
        initAdapter();
    }
    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }
    public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }
    private void initAdapter(){
    	mAdapter=new HistoryListAdapter(getContext(), this);
    }
    /**
     * The title is the first key in the map's key-set order; with more than one entry, which key
     * that is depends on the map's iteration order. An empty map throws, because the key array has
     * no element 0.
     */
    public void addItem(Map<String,String> keyAndCity){
    	if(keyAndCity==null){
    		return;
    	}
    	Map<String, Object> map=new HashMap<String, Object>();
    	map.put(HistoryListAdapter.AdapterHelper.Txt_Title_Name, keyAndCity.keySet().toArray(new String[0])[0]);
    	map.put("TAG", keyAndCity);
        mAdapter.addItem(map);
    }
    /**
     * Returns the same map instance that was passed to addItem for that adapter position.
     */
    public Map<String,String> getItem(int position) {
        Map<String, Object> map=(Map<String, Object>)mAdapter.getItem(position);
        return (Map<String,String>)map.get("TAG");
    }
    
}
