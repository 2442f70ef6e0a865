/*
 * Drives the GPS trace settings screen: a switch that turns trace recording on or off, and a
 * button that deletes recorded trace files. The on/off state is held in two places, the static
 * isTraceing flag and the SETTINGGPSTRACE boolean in the default SharedPreferences.
 * registerListener loads the flag from preferences, creating the key as false on first run, and
 * each switch click writes both places. Deletion goes through a confirm dialog; on confirm,
 * delTrace empties the strgpsdata folder under the SD card map path and NaviManager is cleaned.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;

public class OptionGpsTraceEvent extends ViewEventAbs {

    /**
     * Static, so the value outlives this screen object and can be read through the class name by
     * other code; registerListener and the switch listener keep it equal to the stored preference.
     */
    public static boolean isTraceing = false;
    private OptionTopView optionTopView;
    private Context context;
    private ImageView traceBtn = null;
    private View delTraceBtn = null;
    private SharedPreferences sp;

    public OptionGpsTraceEvent(ModType modeType, ViewPara viewPara,
                               IActivityProxy activityProxy) {
        super(modeType, viewPara, activityProxy);
    }

    @Override
    public void registerListener(View view) {
        parentView = view;
        context = view.getContext();
        // Preferences are loaded before any listener is attached, because both the load step and
        // the switch listener use sp.
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        // First run: the key is written as false and committed, so on later visits the key is
        // present and the switch starts off.
        if(!sp.contains("SETTINGGPSTRACE")){
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("SETTINGGPSTRACE", false);
            ed.commit();
            isTraceing = false;
        }else{
            // Otherwise the stored boolean is copied into the static flag.
            if (sp.getBoolean("SETTINGGPSTRACE", false)) {
                isTraceing = true;
            }else{
                isTraceing = false;
            }
        }
        optionTopView = (OptionTopView) view.findViewById(R.id.option_top_layout);
        optionTopView.addBackBtnListener(BtnBackListener); 
        optionTopView.setTopView(R.string.option_gps_trace,
                0);
        traceBtn = (ImageView) view.findViewById(R.id.system_setting_btn_trace);
        delTraceBtn = view.findViewById(R.id.option_soft_view_trace);

        // The switch is drawn from the loaded state before its click listener is attached.
        if(isTraceing){
        	traceBtn.setImageResource(R.drawable.switch_on);
        }else{
        	traceBtn.setImageResource(R.drawable.switch_off);
        }
        traceBtn.setOnClickListener(traceBtnListener);
        delTraceBtn.setOnClickListener(delTraceBtnListener);
    }

    @Override
    public void registerListener(Dialog popUpDialog) {
    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void ModuleEvent(ActPara actPara) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void doRefreshView(ViewPara viewPara) {

    }

    @Override
    public boolean keyBack() {
        goBack();
        return true;
    }

    public void back() {
        goBack();
    }

    View.OnClickListener BtnBackListener = new View.OnClickListener() {
        public void onClick(View v) {
            back();
        }
    };
    
    View.OnClickListener traceBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Turning the switch off also calls NaviManager clean before false is stored; turning
        	// it on only updates the image, the flag and the preference.
        	if(isTraceing){
        		traceBtn.setImageResource(R.drawable.switch_off);
        		OptionGpsTraceEvent.isTraceing = false;
        		NaviManager.getNaviManager().clean();
        		SharedPreferences.Editor ed = sp.edit();
        		ed.putBoolean("SETTINGGPSTRACE", false);
        		// commit writes synchronously, so the stored value is current before the click
        		// handler returns.
        		ed.commit();
        	}else{
        		traceBtn.setImageResource(R.drawable.switch_on);
        		OptionGpsTraceEvent.isTraceing = true;
        		SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("SETTINGGPSTRACE", true);
                ed.commit();
        	}
        }
    };
    
    View.OnClickListener delTraceBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// The dialog is shown first and then given the option_dialog_delete layout; the
        	// confirm and cancel views live in that layout, so looking them up has to follow
        	// setContentView.
        	final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        	dialog.show();
        	dialog.setContentView(R.layout.option_dialog_delete);
        	TextView confirm = (TextView) dialog.findViewById(R.id.route_dialog_confirm);
        	TextView cancle = (TextView) dialog.findViewById(R.id.route_dialog_cancel);
        	confirm.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// On confirm, files are removed before NaviManager is cleaned and the dialog
					// is closed; cancel only closes the dialog.
					delTrace();
		        	NaviManager.getNaviManager().clean();
					dialog.dismiss();
				}
        	});
        	cancle.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
        }
    };
    
    /**
     * Deletes each entry listed in the strgpsdata folder under the SD card map path. A missing
     * folder does nothing, and any exception is printed and then swallowed.
     */
    private void delTrace(){
    	String path = SdcardExtendUtil.getSdcardMapbarPath() + "strgpsdata/";
    	File file = new File(path);
    	try{
    		if(file.exists()){
    			// The trace flag is saved, forced to false while the files are deleted, and then
    			// restored, so a delete leaves the user's on/off choice unchanged.
    			boolean temp = isTraceing;
        		if(isTraceing){
        			isTraceing = false;
        		}
        		String[] fileList = file.list();
        		for(int i = 0;i < fileList.length;i++){
        			// Each path is rebuilt from the base path plus the listed name; File.delete
        			// does not remove a subfolder that still has contents.
        			File fileTemp = new File(SdcardExtendUtil.getSdcardMapbarPath()+"strgpsdata/"+fileList[i]);
        			if(fileTemp!=null){
        				if(fileTemp.exists()){
        					fileTemp.getAbsoluteFile().delete();
        				}
        			}
        		}
        		isTraceing = temp;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
