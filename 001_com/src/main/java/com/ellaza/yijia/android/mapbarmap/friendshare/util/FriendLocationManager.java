/*
 * Extends MyLocationOverlay, turning on the map view's own location display, and also registers
 * itself with a CellLocationProvider for cell-based fixes. Each fix reaching onLocationChanged is
 * filtered, GPS fixes are converted through the map controller, and the result goes to one
 * optional LocationListener set by setLocationLinstener. destroy detaches from the provider and
 * turns off location and compass updates.
 */
package com.ellaza.yijia.android.mapbarmap.friendshare.util;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.maps.MMapView;
import com.ellaza.android.maps.MyLocationOverlay;

public class FriendLocationManager extends MyLocationOverlay {

    private MMapView mapView = null;

    private CellLocationProvider mCellLocationProvider = null;

    private LocationListener mLocation = null;

    public FriendLocationManager(Context context, MMapView mapView) {
        super(context, mapView);
        this.mapView = mapView;
         enableMyLocation();
        mCellLocationProvider = new CellLocationProvider(context); // 获取位置
                                                                   // Cell
        mCellLocationProvider.addLocationListener(this);
        mCellLocationProvider.enableLocation();
    }

    public void onLocationChanged(Location aLocation) {
        // Drops null fixes and any fix with latitude or longitude at or below zero, so only
        // positive coordinates are forwarded.
        if (aLocation == null || 0 >= aLocation.getLatitude() || 0 >= aLocation.getLongitude()) {
            return;
        }

        String provider = aLocation.getProvider();
        if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
            // Degrees are scaled by 100000 and truncated to int for getMapPoint, then scaled back:
            // longitude 116.397128 becomes x 11639712 before conversion. The returned point is
            // written into the same Location, while non-GPS fixes pass unchanged.
            Point pt = new Point((int) (aLocation.getLongitude() * 100000),
                    (int) (aLocation.getLatitude() * 100000));
            pt = mapView.getController().getMapPoint(pt);
            aLocation.setLongitude(pt.x / 100000.0);
            aLocation.setLatitude(pt.y / 100000.0);
        }
        if (mLocation != null) {
            mLocation.onLocationChange(aLocation);
        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }

    public void setLocationLinstener(LocationListener aLocation) {
        mLocation = aLocation;
    }

    public interface LocationListener {

        public void onLocationChange(Location location);
    }

    public void destroy() {
        if (mCellLocationProvider != null) {
            mCellLocationProvider.clearLocationListener();
            mCellLocationProvider.disableLocation();
            // Nulling the provider makes a repeated destroy skip these provider steps.
            mCellLocationProvider = null;
        }
        disableMyLocation();
        disableCompass();
    }

    @Override
    public void onStatusChanged(int statusCode) {
        
    }
}
