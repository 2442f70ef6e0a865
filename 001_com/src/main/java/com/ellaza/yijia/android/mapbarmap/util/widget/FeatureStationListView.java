/*
 * Shows POI search results as a list, each row labelled with a letter, a title that carries the
 * line count, and an address, plus an optional paging footer with previous/next buttons. Rows are
 * built as field-keyed maps and handed to a FeatureStationBusListAdapter created with this list;
 * the original POIObject is stored under "TAG" so getItem and getItems can return it. The footer
 * view is inflated once in initAdapter. setToolState attaches, detaches and updates it, and
 * setOnPageClickListner routes its two buttons to an OnPageClickListener.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import java.util.HashMap;
import java.util.Map;

public class FeatureStationListView extends ListViewAbs{
    /**
     * Paging footer with a message text and previous/next buttons; it is inflated once and then
     * reused by every add and remove.
     */
    private View mToolView;
    private int[] icons;
    private FeatureStationBusListAdapter mAdapter;
    /**
     * Callbacks fired by the footer's previous and next buttons once a listener is installed
     * through setOnPageClickListner.
     */
    public static interface OnPageClickListener{
        public void onPrePage();
        public void onNextPage();
    }
    private OnPageClickListener mOnPageListner;
    /**
     * Letter labels indexed by row position through getNumByPosition; positions past the end reuse
     * the last letter.
     */
    private static String KEY_NUM_STR="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public FeatureStationListView(Context context){
        super(context);
        initAdapter();
    }
    public FeatureStationListView(Context context,AttributeSet attrs){
        super(context,attrs);
        initAdapter();
    }
    public FeatureStationListView(Context context,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        initAdapter();
    }
    /**
     * Every constructor runs this after super, so the adapter, footer and icon ids exist before
     * any public method is called.
     */
    private void initAdapter(){
        mAdapter=new FeatureStationBusListAdapter(getContext(),this);
        mAdapter.setHightAllItem(true);
        // Inflated without a parent; it only joins the list when setToolState adds it as a footer.
        mToolView=LayoutInflater.from(getContext())
                .inflate(R.layout.sch_result_toolview, null, false);
        TypedArray iconArray=getResources().obtainTypedArray(R.array.list_item_icon);
        icons=new int[iconArray.length()];
        for(int index=0;index<iconArray.length();index++){
            icons[index]=iconArray.getResourceId(index, 0);
        }
        mAdapter.setOnItemClickListener("detail", new BaseAdapterAbs.OnItemViewClickListener() {
            
            @Override
            public void onClick(AdapterView<?> listView, BaseAdapterAbs adapter,
                    View view, String field, int position, long id) {
                
            }
        });
    }
    /**
     * If the footer is attached and isDisplay is false, it is only removed and the labels are left
     * as they were. Otherwise it is attached when needed, and then the message and button states
     * are written. With isDisplay false and no footer attached, the detached view's labels are
     * still updated, so they are ready the next time it is shown.
     */
    public void setToolState(boolean isDisplay,boolean isLeftEnable,String msg,boolean isRightEnable){
        if((isFooterContains(mToolView))&&!isDisplay){
            removeFooterView(mToolView);
        }else{
            if(!(isFooterContains(mToolView))&&isDisplay){
                addFooterView(mToolView);
            }
            TextView txt=(TextView)mToolView.findViewById(R.id.sch_result_pagemessage);
            txt.setText(msg);
            Button btnLeft=(Button)mToolView.findViewById(R.id.sch_result_prepage_btn);
            btnLeft.setEnabled(isLeftEnable);
            Button btnRight=(Button)mToolView.findViewById(R.id.sch_result_nextpage_btn);
            btnRight.setEnabled(isRightEnable);
        }
    }
    /**
     * Passing null clears both button handlers. Otherwise each handler reads the listener field
     * when clicked, so a later non-null call replaces the target without rebuilding anything.
     */
    public void setOnPageClickListner(OnPageClickListener listener){
        mOnPageListner=listener;
        final Button btnLeft=(Button)mToolView.findViewById(R.id.sch_result_prepage_btn);
        final Button btnRight=(Button)mToolView.findViewById(R.id.sch_result_nextpage_btn);
        if(mOnPageListner==null){
            btnLeft.setOnClickListener(null);
            btnRight.setOnClickListener(null);
        }else{
            btnLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnPageListner.onPrePage();
                }
            });
            btnRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnPageListner.onNextPage();
                }
            });
        }
    }
    public void setSearchKey(String key){
        mAdapter.setHightlightMessage(key);
    }
    /**
     * Clamps into the 26 letters: -3 and 0 both give "A", 25 gives "Z", and 30 also gives "Z".
     */
    public static String getNumByPosition(int position){
        if(position<0){
            position=0;
        }
        if(position>=KEY_NUM_STR.length()){
            position=KEY_NUM_STR.length()-1;
        }
        return ""+KEY_NUM_STR.charAt(position);
    }
    /**
     * Each element is cast to POIObject, so an element of another type throws. Null elements are
     * skipped, but the label still follows the array index: for [p0, null, p2] the rows are
     * labelled "A" and "C".
     */
    public void addItems(Object[] items){
        if(items==null||items.length==0){
            return;
        }
        int count=items.length;
        for(int index=0;index<count;index++){
            POIObject item=(POIObject)items[index];
            if(item==null){
                continue;
            }
            // Map keys are the adapter's field names; "TAG" holds the POIObject for getItem and
            // getItems.
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("numImage", R.drawable.search_num_bg);
            map.put("numnameImage", getNumByPosition(index));
            map.put("detail", R.drawable.search_result_right_bg);
            // The title is the name followed by the line count, e.g. a name with 3 lines renders
            // as name(共3条线路).
            map.put("title", item.getName()+"(共"+item.getLineCount()+"条线路)");
            map.put("info", item.getAddress());
            map.put("TAG", item);
            mAdapter.addItem(map);
           
            // This is registered once per non-null item, and every registration behaves the same
            // way.
            mAdapter.setOnItemTouchListener("detail", new BaseAdapterAbs.OnItemTouchListener() {
                
                @Override
                public boolean onTouch(AdapterView<?> listView, BaseAdapterAbs adapter,
                        View view, String field, int position, long id, MotionEvent event) {
                    View va = view.findViewById(R.id.list_item_station_more);
                    // swap the "more" arrow background between its normal and pressed drawables
                    if(event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE){
                        Drawable.ConstantState rightState=getResources().getDrawable(R.drawable.map_right_normal).getConstantState();
                        Drawable.ConstantState moreState=getResources().getDrawable(R.drawable.ic_list_more).getConstantState();
                        Drawable.ConstantState currentState=va.getBackground().getConstantState();
                        // A view does not report its background resource id, so the current
                        // drawable is identified by comparing ConstantState objects. Backgrounds
                        // that match neither drawable are left unchanged.
                        if(rightState.equals(currentState)){
                            va.setBackgroundResource(R.drawable.map_right_pressed); 
                        }else if (moreState.equals(currentState)) {
                            va.setBackgroundResource(R.drawable.ic_list_more_p);
                        }
                    }else{
                        Drawable.ConstantState rightState=getResources().getDrawable(R.drawable.map_right_pressed).getConstantState();
                        Drawable.ConstantState moreState=getResources().getDrawable(R.drawable.ic_list_more_p).getConstantState();
                        Drawable.ConstantState currentState=va.getBackground().getConstantState();
                        if(rightState.equals(currentState)){
                            va.setBackgroundResource(R.drawable.map_right_normal); 
                        }else if (moreState.equals(currentState)) {
                            va.setBackgroundResource(R.drawable.ic_list_more);
                        }
                    }
                    return false;
                }
            });
        }
    }
    /**
     * Counts adapter rows only; the paging footer is not included.
     */
    public int getItemCount(){
        return mAdapter.getCount();
    }
    /**
     * The position is an adapter position, with headers and footers excluded; the result is the
     * POIObject stored under "TAG" by addItems.
     */
    public POIObject getItem(int position) {
        Map<String, Object> map=(Map<String, Object>)mAdapter.getItem(position);
        return (POIObject)map.get("TAG");
    }
    /**
     * Copies every stored POIObject in adapter order into a new array; an empty adapter gives a
     * zero-length array.
     */
    public POIObject[] getItems() {
        int count=getItemCount();
        POIObject[] retItems=new POIObject[count];
        for(int index=0;index<count;index++){
            Map<String, Object> map=(Map<String, Object>)mAdapter.getItem(index);
            POIObject fet=(POIObject)map.get("TAG");
            retItems[index]=fet;
        }
        return retItems;
    }
    public void addItem(POIObject feature){
    }
}
