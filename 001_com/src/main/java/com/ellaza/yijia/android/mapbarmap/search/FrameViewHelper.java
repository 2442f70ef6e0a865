/*
 * Static helpers for finding, listing and pruning the children of a ViewGroup, and for reading a
 * bitmap drawable's size. Every lookup compares by identity (==), not equals. Null inputs give
 * false, -1 or an empty array instead of an exception. removeFilterChildView uses the array form
 * of isContains to decide which children to keep.
 */
package com.ellaza.yijia.android.mapbarmap.search;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class FrameViewHelper {

    static public boolean isContains(ViewGroup viewGroup, View subView) {
        boolean result = false;

        if (viewGroup == null || subView == null) {
            return false;
        }

        int countView = viewGroup.getChildCount();
        for (int index = countView - 1; index > -1; index--) {
            if (viewGroup.getChildAt(index) == subView) {
                return true;
            }
        }

        return result;
    }

    static public int getIndexOf(List<View> viewGroup, View subView) {

        if (viewGroup == null || subView == null) {
            return -1;
        }

        int countView = viewGroup.size();
        for (int index = 0; index < countView; index++) {
            if (viewGroup.get(index) == subView) {
                // The first position is returned, so a view listed at both 1 and 3 gives 1.
                return index;
            }
        }

        return -1;
    }

    /**
     * 判断子视图是否在父中
     * 
     * @param
     * @return result = srcItems子元素中如果有一个view和subView相等,return true; 否则
     *         return false
     */
    static public boolean isContains(View[] srcItems, View subView) {
        boolean result = false;

        if (srcItems == null || srcItems.length == 0 || subView == null) {
            return false;
        }

        int count = srcItems.length;
        for (int index = 0; index < count; index++) {
            if (srcItems[index] == subView) {
                return true;
            }
        }

        return result;
    }

    /**
     * 得到视图viewGroup中的所有子视图
     * 
     * @param viewGroup
     *            父视图
     * @return 所有的孩子
     */
    static public View[] getAllChildView(ViewGroup viewGroup) {

        List<View> retList = new LinkedList<View>();
        if (viewGroup == null) {
            // A null group gives a zero-length array, never null, so callers can loop over the
            // result directly.
            return retList.toArray(new View[] {});
        }

        int countView = viewGroup.getChildCount();
        for (int index = 0; index < countView; index++) {
            retList.add(viewGroup.getChildAt(index));
        }

        return retList.toArray(new View[] {});
    }

    /**
     * 把所有不在reserveItems中的子视图从viewGroup中移除
     * 
     * @param viewGroup
     *            视图
     * @param reserveItems
     *            需要保留的视图,为null时移除全部子视图
     * @return 执行是否成功
     */
    static public boolean removeFilterChildView(ViewGroup viewGroup, View[] reserveItems) {

        if (viewGroup == null) {
            return false;
        } else if (reserveItems == null) {
            viewGroup.removeAllViews();
        } else {
            int countView = viewGroup.getChildCount();

            // The loop walks backwards so that removing a child never shifts the indices still to
            // visit. With children A, B, C and reserve {B}, index 2 removes C, index 1 keeps B and
            // index 0 removes A, leaving only B.
            for (int index = countView - 1; index > -1; index--) {
                boolean isContains = false;
                View subView = viewGroup.getChildAt(index);
                isContains = isContains(reserveItems, subView);
                if (!isContains) {
                    viewGroup.removeView(subView);
                }
            }
        }

        return true;
    }

    /**
     * 获取图片的边界矩形
     * 
     * @param image
     *            图片对象
     * @return 边界
     */
    static public Rect getImageBounds(Drawable image) {

        // The drawable must be a BitmapDrawable holding a bitmap, or the cast throws
        // ClassCastException. The rectangle uses the bitmap's own pixel size, so a 64x32 bitmap
        // gives (0, 0, 64, 32).
        BitmapDrawable temp = (BitmapDrawable) image;
        Bitmap bmp = temp.getBitmap();

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        return new Rect(0, 0, width, height);
    }
}
