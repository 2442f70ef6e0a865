/*
 * Frame that hosts a category grid and forwards clicks to a SearchKeyCallback. putData supplies
 * the callback and the categories, and it must run before any click. A click on a cell with type
 * code "130" asks for more info, and any other cell starts a search for its category.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.nearby.view.SearchKeyCallback;
import com.ellaza.yijia.android.mapbarmap.util.Utility;

import java.util.List;

public class NearbyBodyView extends FrameLayout implements AdapterView.OnItemClickListener{
	
	private GridView gridView;
	private SearchKeyCallback callback;
	private List<InfoTypeObject> categories;
	
	public NearbyBodyView(Context context) {
		super(context);
		init(context);
	}

	public NearbyBodyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NearbyBodyView(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
		init(context);
    }
    
    private void init(Context context){
    	LayoutInflater linflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The grid is inflated with attachToRoot false so its layout parameters come from this
		// frame, then added explicitly below.
		gridView = (GridView)linflater.inflate(R.layout.nearby_grid, this, false);
    	gridView.setOnItemClickListener(this);
		gridView.setSelector(getContext().getResources().getDrawable(R.drawable.grid_alpha_selector));
    	addView(gridView);
    }
	
	public void putData(SearchKeyCallback callback, List<InfoTypeObject> categories){
		this.callback = callback;
		// Stores the list returned by Utility.updateGridView, because onItemClick indexes it by
		// grid position and so it must match the grid adapter's order.
		this.categories = Utility.updateGridView(gridView, getContext(), categories);
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		InfoTypeObject ito = categories.get(position);
		// Example: a cell whose type code is "130" calls showMoreInfo instead of search.
		if(!ito.getTypeCode().equals("130")){
			callback.search(ito);
		}else{
			callback.showMoreInfo();
		}
	}

}
