/*
 * Maps the actionType code of a ViewPara to an option-screen layout and inflates it, returning
 * null for any code without a case. Only the two-argument createView does any work; the overloads
 * that take an extra object or a parent always return null.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;

public class OptionViewFactory extends ViewFactoryAbs{
    @Override
    public View createView(Context context,ViewPara viewPara) {
        // Every inflate below passes a null root, so the returned view has no parent and the
        // layout_ attributes on its top-level XML element are not applied until a caller adds it
        // to a container.
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View v = null;
        switch(viewPara.actionType){
	        // Codes 1, 2, 3, 8 and 80 all inflate the same main option layout.
	        case 1:
	        case 2:
	        case 3:
	        case 8:
	        case 80:
				v = linflater.inflate(R.layout.option_main, null);
				break;
	        case 9:
				v = linflater.inflate(R.layout.option_version_right, null);
				break;
	        case 10:
	            v = linflater.inflate(R.layout.new_system_setting, null);
	            break;
	        case 11:
	            v = linflater.inflate(R.layout.option_feedback, null);
	            break;
			case 15:
				v = linflater.inflate(R.layout.option_webview, null);
				break;
			case 13:
				v = linflater.inflate(R.layout.appsuggest_view, null);
				break;
	        case 1073741846:
	            v = linflater.inflate(R.layout.option_detail, null);
	            break;
	        // These two codes share the POI detail layout, while the code just above gets the
	        // option detail layout.
	        case 1073741844:
	        case 1073741845:
	            v = linflater.inflate(R.layout.poi_detail, null);
	            break;
			case 1901:
				v = linflater.inflate(R.layout.option_edrive_list_layout, null);
				break;
			case 1024:
				v = linflater.inflate(R.layout.option_sdcard_layout, null);
				break;
			case 1025:
				v = linflater.inflate(R.layout.option_sdcard_result_layout, null);
				break;
	        case 81:
	            v = linflater.inflate(R.layout.option_disclaimer, null);
	            break;
	        case 82:
	            v = linflater.inflate(R.layout.option_disclaimer_voice_commands, null);
	            break;
			case 17:
				v = linflater.inflate(R.layout.ahd_guide, null);
				break;
			case 99:
				v = linflater.inflate(R.layout.option_gps_trace, null);
				break;
			case 100:
				v = linflater.inflate(R.layout.option_function_assist_setting, null);
				break;
			case 98:
				v = linflater.inflate(R.layout.option_drivingrecorder_setting, null);
				break;
			case 1073741915:
				v = linflater.inflate(R.layout.option_main_tab, null);
				break;
	        // Codes with no case leave v null, and that null is what the method returns.
	        default:
	            break;
        }
        return v;
    }

    @Override
    public View createView(Context context,ViewPara viewPara,Object para) {
        return null;
    }

	@Override
	public View createView(Context context, ViewGroup parent, ViewPara viewPara) {
		return null;
	}
}
