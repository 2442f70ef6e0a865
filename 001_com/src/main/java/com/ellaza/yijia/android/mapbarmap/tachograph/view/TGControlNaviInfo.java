/*
 * Navigation overlay showing speed, remaining distance and a count of visible GPS satellites. It
 * starts hidden and becomes visible on the first non-null NaviData, whose numbers go into two
 * AhdDigitalFonts. A GpsStatus listener is registered on construction and again on attach, and
 * removed on detach. It collects up to 12 satellites and posts their count to gpshandler, which
 * writes it to the tg_gpsstate text.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.naviengine.NaviData;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.gpsstate.AhdGpsData;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

import java.util.ArrayList;
import java.util.Iterator;

public class TGControlNaviInfo extends RelativeLayout implements NaviManager.NaviDataChange{
	
	private AhdDigitalFonts mSpeed = null;
	private AhdDigitalFonts mDistance = null;
	private LocationManager mManager=null;
	
	private ArrayList<AhdGpsData> mGpsStateList = new ArrayList<AhdGpsData>();

	public TGControlNaviInfo(Context context) {
		super(context);
		initView(context);
		initGpsListener(context);
	}

	public TGControlNaviInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initGpsListener(context);
	}

	public TGControlNaviInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initGpsListener(context);
	}
	
	private void initView(Context context) {
		// Inflated with no parent, so the root's layout_ attributes from the XML are not applied
		// when it is added as a child.
		LayoutInflater inflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.ahd_tachograph_control_naviinfo, null);
		this.addView(layout);
		this.setVisibility(View.GONE);
		
		mSpeed = (AhdDigitalFonts) findViewById(R.id.tg_naviinfo_speed);
		mDistance = (AhdDigitalFonts) findViewById(R.id.tg_naviinfo_distance);
	}
	
	@Override
	public void onNaviDataChange(NaviData naviData) {
		if (naviData == null) return;
		this.setVisibility(View.VISIBLE);
		// The 3.6 factor is the metres-per-second to km/h ratio, and the cast truncates, so 12.5
		// becomes 45.
		mSpeed.setDigital((int)(naviData.mCurSpeed * 3.6));
		// At 1000 and above the distance shows in whole kilometres, truncated, so 2500 shows as 2
		// km; below that the modulo leaves a non-negative value unchanged, so 730 shows as 730 m.
		if (naviData.mDistanceToEnd >= 1000) {
			((TextView)findViewById(R.id.tg_naviinfo_distance_unit)).setText("km");
			mDistance.setDigital(naviData.mDistanceToEnd / 1000);
		} else {
			((TextView)findViewById(R.id.tg_naviinfo_distance_unit)).setText("m");
			mDistance.setDigital(naviData.mDistanceToEnd % 1000);
		}
	}
	
	private void initGpsListener(final Context context) {
		try {
			 mManager=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			 mManager.addGpsStatusListener(mStatusListener);
				
			 //设备不支持GPS 时显示提示
			 if (!mManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)){
				 Toast.makeText(context, R.string.devices_no_gps,
				 Toast.LENGTH_SHORT).show();
			 }
		 } catch (Exception e) {
			 // Any failure here, such as a missing location permission, is only printed and
			 // construction carries on.
			 e.printStackTrace();
		 }
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mManager != null) {
			try {
				mManager.addGpsStatusListener(mStatusListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mManager != null) {
			mManager.removeGpsStatusListener(mStatusListener);
		}
		super.onDetachedFromWindow();
	}

	GpsStatus.Listener mStatusListener = new GpsStatus.Listener(){

		@Override
		public void onGpsStatusChanged(int event) {
			// Only the satellite-status event is handled; the status fetched for other events is
			// left unused.
			GpsStatus gpsstatus = mManager.getGpsStatus(null);
			switch (event) {
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					
					mGpsStateList.clear();
					Iterable<GpsSatellite> allSatellites = gpsstatus.getSatellites();
					Iterator<GpsSatellite> it = allSatellites.iterator();
					while(it.hasNext()) {					
	
						GpsSatellite oSat = it.next();
						
						AhdGpsData agd = new AhdGpsData();
						agd.setAzimuth(oSat.getAzimuth());
						agd.setElevation(oSat.getElevation());
						agd.setId(oSat.getPrn());
						agd.setSnr(oSat.getSnr());
						
						// The size check comes before add, so at most 12 satellites are kept and
						// later ones are skipped.
						if (mGpsStateList.size()>= 12) {
							break;
						}
						mGpsStateList.add(agd);
					}
					Message msg1 = gpshandler.obtainMessage();
					msg1.what = 1;
					msg1.obj = mGpsStateList.size();
					gpshandler.sendMessage(msg1);
					break;
			}
		}
	};
	
	/**
	 * A Handler built this way binds to the looper of the thread that constructs the view, so the
	 * text update runs on that thread.
	 */
	Handler gpshandler = new Handler() {
		 @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        if (msg.what == 1) {
		        	((TextView)findViewById(R.id.tg_gpsstate)).setText(String.valueOf(msg.obj));
		        }
		 }
	};
	
	
}
