/*
 * Keeps the camera markers on a NaviMapView in step with the latest list of monitor entries.
 * setCameraPt first compares the list with the entries it stored last time, through the two
 * isTheSame overloads, and returns early on a match. Otherwise it removes every annotation it
 * added before, clears its stored lists and adds one non-clickable annotation per entry that has a
 * position and a listed type. mAnnot is what the next change removes from the map.
 */
package com.ellaza.android.framework.navi.ui;

import android.graphics.Point;

import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.map.Annotation;
import com.ellaza.map.Vector2D;

import java.util.Vector;

public class MCameraItemizedOverlay {
	private NaviMapView mNaviMapView;;
	private Vector<NaviData.MMonitorInfo> mCameraPt = null;
	private Vector<Point> mGeoPoint = null;
	public Vector<Annotation> mAnnot;
	
	public MCameraItemizedOverlay(NaviMapView naviMapView) {
		this.mNaviMapView = naviMapView;
	}
	
	public  void setCameraPt(Vector<NaviData.MMonitorInfo> mMMonitor) {
		if(isTheSame(mMMonitor)==true){
			return;
		}
		if (mAnnot != null) {
			for (int i = 0; i < mAnnot.size(); i++) {
				mNaviMapView.getController().removeAnnotation(mAnnot.get(i));
			}
			mAnnot.clear();
		} 
		if(mGeoPoint != null){
			mGeoPoint.clear();
		}
		if(mCameraPt != null){
			mCameraPt.clear();
		}
		if(mMMonitor != null && mMMonitor.size()>0){
			for (int i = 0; i < mMMonitor.size(); i++) {
				Point cameraGp = null;
				int type = -1;
				try{
					// Entries with a position are stored even when their type is not listed below,
					// so the next comparison still sees them; null entries or positions are not
					// stored.
					if(mMMonitor.get(i) != null && mMMonitor.get(i).pos != null){
						cameraGp = mMMonitor.get(i).pos;
						type = mMMonitor.get(i).type;
						if(mGeoPoint == null){
							mGeoPoint = new Vector<Point>();
						}
						if(mCameraPt == null){
							mCameraPt = new Vector<NaviData.MMonitorInfo>();
						}
						mCameraPt.add(mMMonitor.get(i));
						mGeoPoint.add(cameraGp);
					}
				}
				catch(java.lang.NullPointerException ex){
				}
				// A null entry or position leaves type at -1, which falls to the default branch
				// and adds no annotation.
				int uid = -1;
				switch (type) {
				case 0x01:
				case 0x04:
				case 0x06:
				case 0x08:
				case 0x0C:
					uid = 10002;
					break;
				case 0x02:
					uid = 10001;
					break;
				case 0x0F:
					uid = 10009;
					break;
				case 0x10:
					uid = 10006;
					break;
				case 0x33:
					uid = 10010;
					break;
				case 0x80:
				case 0x84:
					uid = 10011;
					break;

				default:
					// An unknown type is skipped, so later cameras still get an
					// annotation.
					continue ;
				}
					int _map_del_id = 0;
					Annotation mAnnotation = new Annotation(_map_del_id,
							cameraGp, uid, new Vector2D((float) (0.5),
									(float) (1)));
					mAnnotation.setClickable(false);
					mNaviMapView.getController().addAnnotation(mAnnotation);
					if(mAnnot == null) {
						mAnnot = new Vector<Annotation>();
					}
					mAnnot.add(mAnnotation);
			}
		}
	}
	
	private boolean isTheSame(Vector<NaviData.MMonitorInfo> mMMonitorInfo) {
		// A null list, no stored list or a different size counts as changed. Equal sizes need each
		// pair to match in order, so an empty list against an empty stored list matches.
		if(mMMonitorInfo!=null && mCameraPt !=null && mMMonitorInfo.size()==mCameraPt.size()){
			for(int i =0 ; i <mMMonitorInfo.size() ;i++){
				if(isTheSame(mMMonitorInfo.get(i) ,mCameraPt.get(i))==false){
					return false;
				}
			}
		}else{
			return false;
		}
		return true;
	}
	
	private boolean isTheSame(NaviData.MMonitorInfo gp ,NaviData.MMonitorInfo mgp){
		// Entries match only when both entries and both positions are non-null and type, x and y
		// are equal.
		if(gp!=null && mgp!=null && gp.pos!=null && mgp.pos!=null && gp.type == mgp.type && gp.pos.y == mgp.pos.y&& gp.pos.x == mgp.pos.x){
			return true;
		}
		return false;
	}
	
}
