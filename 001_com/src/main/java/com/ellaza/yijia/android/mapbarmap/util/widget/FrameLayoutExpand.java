package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * FrameLayout that passes its own pressed state down to all its descendants, except views whose
 * ids are in the filter. A filtered view's subtree is skipped too.
 */
public class FrameLayoutExpand extends FrameLayout{
    private boolean mIsPressed=false;
    private List<Integer> mFilterList=new LinkedList<Integer>();
    public FrameLayoutExpand(Context context) {
        super(context);
    }

    public FrameLayoutExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutExpand(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void removeFilter(int[] ids){
        if(ids==null||ids.length==0){
            return;
        }
        // Walks backwards so that removing by index does not shift entries that are still to be
        // checked.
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
    @Override
    public void refreshDrawableState() {
        // The children are updated before the framework refreshes this layout's own drawables.
        setSubChildPressed(this, isPressed());
        super.refreshDrawableState();
    }

    public void setFilter(int[] ids){
        if(ids!=null){
            int count=ids.length;
            for(int index=0;index<count;index++){
                // The filter is a list, so duplicate ids pile up, and removeFilter drops every
                // copy.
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
    
    private boolean isFilter(int id){
        if(mFilterList.size()==0){
            return false;
        }
        return mFilterList.contains(id);
    }
    private void setSubChildPressed(View parent,boolean pressed){
        // mIsPressed is one flag shared by the whole recursion. Once the first nested call sets
        // it, deeper groups return at once, so only direct children and the first child group's
        // children are changed.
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
