/*
 * Keeps a list of MMarker items and mirrors each one on the map through the MapController. The
 * addOverlay overloads set side marker IDs according to a POPStyle, append the marker to the list
 * and add its annotation to the controller. clean removes each listed annotation before emptying
 * the list, so the list and the map stay in step only while markers go through these methods.
 * Clicks come back two ways: onTap passes an index to the OverLayClickListener, and
 * onAnnotationClicked passes an area code and annotation title to the OnTabClickListener. Either
 * listener is skipped while it is null.
 */
package com.ellaza.yijia.android.mapbarmap.friendshare.overlay;

import android.util.Log;

import com.ellaza.android.maps.MapController;
import com.ellaza.map.Annotation;
import com.ellaza.yijia.android.overlay.MMarker;

import java.util.ArrayList;

public class CustomerOverLay {

    /**
     * Chooses which side IDs addOverlay sets: L_M sets only the left, M_R only the right, L_M_R
     * both, and M leaves the marker unchanged.
     */
    public enum POPStyle {
        L_M_R, L_M, M_R, M
    }

    private MapController mMapController = null;

    private ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();

    private OverLayClickListener mClickListener = null;

    OnTabClickListener mOnTabClickListener = null;

    public CustomerOverLay(MapController aMapController) {
        mMapController = aMapController;
    }

    /**
     * 按索引取标注，越界时循环到另一端
     * 
     * @param i
     * @return
     */
    protected MMarker createItem(int i) {
        MMarker result = null;
        if (size() == 0) {
            return result;
        }

        // Wraps by one step only: with three markers, index 3 or 7 both give 0, and index -1 or -5
        // both give 2; an empty list has already returned null above.
        if (i >= size()) {
            i = 0;
        } else if (i < 0) {
            i = size() - 1;
        }

        result = mOverlays.get(i);

        return result;
    }

    public int size() {
        return mOverlays.size();
    }

    public void addOverlay(MMarker aOverlayItem) {
        // Defaults to POPStyle.M, so no side IDs are set on the marker.
        addOverlay(aOverlayItem, POPStyle.M);
    }

    /**
     * 线上气泡图标
     * 
     * @param aOverlayItem
     * @param aStyle
     * @param isOnline
     */
    public void addOverlay(MMarker aOverlayItem, POPStyle aStyle, boolean isOnline) {
        switch (aStyle) {
            case L_M:
                if (isOnline) {
                    aOverlayItem.setMMarkerIDLeft(2030);
                } else {
                    aOverlayItem.setMMarkerIDLeft(2030);
                }
                
                break;
            case M_R:
                aOverlayItem.setMMarkerIDRight(2102);
                break;
            case L_M_R:
                aOverlayItem.setMMarkerIDLeft(2030);
                aOverlayItem.setMMarkerIDRight(2031);
                break;
            case M:
            default:

                break;
        }
        // The marker is listed before its annotation reaches the map, so clean can later find and
        // remove that annotation.
        mOverlays.add(aOverlayItem);
        mMapController.addAnnotation(aOverlayItem.getAnnot());
    };

    public void addOverlay(MMarker aOverlayItem, POPStyle aStyle) {

        switch (aStyle) {
            case L_M:
                aOverlayItem.setMMarkerIDLeft(2019);
                break;
            case M_R:
                aOverlayItem.setMMarkerIDRight(2102);
                break;
            case L_M_R:
                aOverlayItem.setMMarkerIDLeft(2102);
                aOverlayItem.setMMarkerIDRight(2102);
                break;
            case M:
            default:

                break;
        }
        mOverlays.add(aOverlayItem);
        mMapController.addAnnotation(aOverlayItem.getAnnot());
    }

    public void clean() {
        // Annotations are removed while the list still holds them; clearing the list first would
        // leave them on the map with nothing referring to them.
        for (int i = 0; i < mOverlays.size(); i++) {
            mMapController.removeAnnotation(mOverlays.get(i).getAnnot());
        }

        mOverlays.clear();
    }

    protected boolean onTap(int aIndex) {
        Log.d("AHD", "CustomerOverLay onTap");
        if (mClickListener != null) {
            mClickListener.onOverLayClickListener(aIndex);
        }
        // Returns false whether or not a listener is set.
        return false;
    }

    public interface OverLayClickListener {

        public void onOverLayClickListener(int aIndex);
    }

    public void setOverLayClickListener(OverLayClickListener aListener) {
        mClickListener = aListener;
    }

    public void onAnnotationClicked(Annotation aAnnotation, int aArea) {
        String strTextClicked = aAnnotation.getTitle();
        Log.d("AHD", "onAnnotationClicked" + aArea + "-" + strTextClicked);
        // Area 1 and unknown areas are ignored; areas 2, 3 and 4 each pass the area and the
        // annotation title to the tab listener.
        switch (aArea) {
            case 1:

                break;
            case 2:

                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClickListener(aArea, strTextClicked);
                }
                break;
            case 3:

                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClickListener(aArea, strTextClicked);
                }
                break;
            case 4:

                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClickListener(aArea, strTextClicked);
                }
                break;
            default:
                break;
        }
    };

    public interface OnTabClickListener {

        public void onTabClickListener(int aTabClick, String aTitle);
    }

    public void setOnTabClickListener(OnTabClickListener aOnTabClickListener) {
        mOnTabClickListener = aOnTabClickListener;
    };
    
    /**
     * Works on any marker passed in: it marks the annotation selected and shows its callout
     * without checking the list.
     */
    public void selectAnnotation(MMarker marker){
        marker.getAnnot().setSelected(true);
        marker.getAnnot().showCallout(true);
    }
}
