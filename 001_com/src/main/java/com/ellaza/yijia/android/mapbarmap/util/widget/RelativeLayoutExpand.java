/*
 * Extends RelativeLayout so that a change in the layout's own pressed state is pushed to its child
 * views, skipping any child whose id is in a filter list. refreshDrawableState triggers
 * setSubChildPressed, which compares against the last state it pushed and acts only on a change.
 * setFilter, removeFilter and clearFilter edit the shared id list that setSubChildPressed
 * consults.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 继承RelativeLayout
 * 相对布局扩展
 * <ul>
 * <li>onTouch的焦点控制</li>
 * 例如,点击LayoutA子控件B时,另LayoutA和子控件焦点相同
 * <li>可设置onTouch时的过滤List</li>
 * </ul>
 * 
 * 
 */

public class RelativeLayoutExpand extends RelativeLayout{

	/**
	 * Last pressed state pushed to the children; it starts false, so an unpressed layout does
	 * nothing until it is first pressed.
	 */
	private boolean mIsPressed = false;
	private List<Integer> mFilterList = new LinkedList<Integer>();
	
	public RelativeLayoutExpand(Context context) {
		super(context);
	}

	public RelativeLayoutExpand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutExpand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void refreshDrawableState() {

		// Runs on every drawable-state refresh; setSubChildPressed ignores calls where the pressed
		// state has not changed since the last push.
		setSubChildPressed(this, isPressed());
		
		super.refreshDrawableState();
	}
	
	/**
	 * 
	 * 移除过滤Id
	 * <li>以removeIds中的元素(数组元素为id)进行遍历移除mFilterList中已存在的元素</li>
	 * 
	 * @param removeIds 元素中包含移除的id
	 */
	public void removeFilter(int[] removeIds) {
		
		if(removeIds == null || removeIds.length == 0) {
			return;
		}
		
		// Walks from the end so that removing index i does not shift the entries still to be
		// visited; every copy of a listed id is removed.
		for(int i = mFilterList.size() - 1; i > -1; i--) {
			
			final int id = mFilterList.get(i);
			
			boolean isContains = isContains(id, removeIds);
			if(isContains) {
				mFilterList.remove(i);
			}
		}
	}
	
	/**
	 * 判断一个数是否在数组中
	 * @return
	 */
	private boolean isContains(int value, int[] contains) {
		
		boolean isContains = false;
		
		if(contains == null || contains.length == 0) {
			return isContains;
		}
		
		for (int element : contains) {

			if(element == value) {
				isContains = true;
				break;
			}
		}
		
		return isContains;
	}

	/**
	 * 
	 * 设置过滤id
	 * 
	 * @param ids
	 */
	public void setFilter(int[] ids) {
		
		if(ids == null) {
			return;
		}
		
		// Ids are appended without a duplicate check, so the same id can appear more than once.
		for (int id : ids) {
			mFilterList.add(id);
		}
	}
	
	/**
	 * 返回过滤的id
	 * @return
	 */
	public Integer[] getFilter() {
		return mFilterList.toArray(new Integer[0]);
	}
	
	/**
	 * 清除过滤的id
	 */
	public void clearFilter() {
		mFilterList.clear();
	}

	/**
	 * 判断该id是否过滤
	 * @param id
	 * @return 
	 */
	private boolean isFilter(int id) {
		return mFilterList.size() == 0 ? false : mFilterList.contains(id);
	}
	
	/**
	 * 和当前视图默认一致设置, 以达到父视图被点击, 所有子view都点击的效果
	 * 
	 * @param isPressed
	 */
	private void setSubChildPressed(View child, boolean isPressed) {
		
		if(mIsPressed == isPressed) {
			return ;
		} else {
			mIsPressed = isPressed;
		}
		
		if(child instanceof ViewGroup) {
			ViewGroup groupView = (ViewGroup) child;
			int childCount = groupView.getChildCount();
			if(childCount != 0) {
				for(int i = 0; i < childCount; i++) {
					View view = groupView.getChildAt(i);
					// A filtered child keeps its own pressed state and is not descended into.
					if(!isFilter(view.getId())) {
						view.setPressed(isPressed);
						//递归调用
						setSubChildPressed(view, isPressed);
					}
				}
			}
		}
	}
}
