/*
 * Defines the action codes that the auto-voice module, view factory and view handler compare
 * against. The constructor only passes its view and module handles to the framework's action base
 * class.
 */
package com.ellaza.yijia.android.mapbarmap.autovoice.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.autovoice.view.AutoViewEvent;

public class AutoVoiceAction extends ActionControlAbs{
	
	  public static final int INIT_ACTION = 1;//initAction
	  public static final int VOICE_IDENTIFY_ACTION = 2;//voice recognize
	  public static final int SEARCH_POI_ACTION = 3;
	  /**
	   * This code is not a fixed literal like the others. It comes from the framework's serial id
	   * for the AutoViewEvent class name, so it is set when the class loads.
	   */
	  public static final int SEARCH_REFRESH_ACTION = ViewEventAbs.getSerial_id(AutoViewEvent.class.getName());
	  
      public AutoVoiceAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
    	  super(viewHandle, funcHandle);
      }
	
}
