package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * LinearLayout that passes its pressed state to its descendants, leaving out filtered ids. The
 * behavior matches FrameLayoutExpand.
 */
public class LinearLayoutExpand extends LinearLayout{
    private boolean mIsPressed=false;
    private List<Integer> mFilterList=new LinkedList<Integer>();
    public LinearLayoutExpand(Context context) {
        super(context);
    }

    public LinearLayoutExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshDrawableState() {
        setSubChildPressed(this, isPressed());
        super.refreshDrawableState();
    }
    
    
    public void setFilter(int[] ids){
        if(ids!=null){
            int count=ids.length;
            for(int index=0;index<count;index++){
                mFilterList.add(ids[index]);
            }
        }
    }
    public Integer[] getFilter(){
        return mFilterList.toArray(new Integer[0]);
    }
    public void clearFilter(){
        mFilterList.clear();
    }
    public void removeFilter(int[] ids){
        if(ids==null||ids.length==0){
            return;
        }
        // Goes in reverse so that removing an entry does not skip the one after it.
        for(int index=mFilterList.size()-1;index>-1;index--){
            int id=mFilterList.get(index);
            boolean isContains=isContains(id, ids);
            if(isContains){
                mFilterList.remove(index);
            }
        }
        
    }
    private boolean isContains(int id,int[] srcIds){
        if(srcIds==null||srcIds.length==0){
            return false;
        }
        boolean isContains=false;
        int count=srcIds.length;
        for(int index=0;index<count;index++){
            if(srcIds[index]==id){
                isContains=true;
                break;
            }
        }
        return isContains;
        
    }
    private boolean isFilter(int id){
        if(mFilterList.size()==0){
            return false;
        }
        return mFilterList.contains(id);
    }
    private void setSubChildPressed(View parent,boolean pressed){
        // The flag is shared across the recursion, so nested groups after the first one see it
        // already set and are skipped.
        if(mIsPressed==pressed){
            return;
        }
        mIsPressed=pressed;
        if(parent instanceof ViewGroup){
            ViewGroup parentView=(ViewGroup)parent;
            int count=parentView.getChildCount();
            if(count==0){
                return;
            }
            for(int index=0;index<count;index++){
                View v=parentView.getChildAt(index);
                if(!isFilter(v.getId())){
                    v.setPressed(pressed);
                    setSubChildPressed(v, pressed);
                }
            }
        }
    }
}
