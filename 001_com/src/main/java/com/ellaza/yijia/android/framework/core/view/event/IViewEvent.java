/*
 * Declares the contract for a view controller that also handles clicks. It covers lifecycle
 * callbacks, key, menu and configuration forwarding, a parent/child tree of sub-events, history
 * and back navigation reported as BackType, saving and restoring UI state, and refresh routed by
 * serial id.
 */
package com.ellaza.yijia.android.framework.core.view.event;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.factory.IViewFactory;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.BackType;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public interface IViewEvent extends View.OnClickListener{
	public boolean hasViewEvent(IViewEvent rViewEvent);

	public View getParentView();

	public void appendRegisterListener(int id, View view);

	public void addViewEventStack(IViewEvent viewEvent);

	public void ModuleEvent(ActPara actpara);

	public void putData(Object data);

	public void setViewFactory(IViewFactory viewFactory);

	public void registerListener(View v);

	public void registerListener(Dialog dialog);

	public void start();

	public void restart();

	public void pause();

	public void resume();

	public void stop();

	public void exit();

	public boolean sysKeyEvent(KeyEvent event);

	/**
	 * ViewHandleAbs.getHistoryNode calls this with a history node's saved ViewPara just before
	 * reStoreUIData.
	 */
	public void updateViewPara(ViewPara vPara);

	public void reLoadTheme();

	public void frameDestroy();

	public boolean prepareOptionsMenu(Menu menu);

	public boolean createOptionsMenu(Menu menu);

	public boolean optionsItemSelected(MenuItem item);

	public boolean keyBack();
	
	public boolean refreshViewFromModule(ModType mod,ViewPara vPara);
	
	public void configurationChanged(Configuration newConfig);
	
	public void reset();
	
	public void refreshView(int refreshType,Object oViewPara);
	
	public void pushHistory();
	
	/**
	 * The result tells whether the back was handled, and by this event or another.
	 */
	public BackType goBack();
	
	public BackType goBack(ActPara actPara,boolean fromHistory);

	public boolean activateLastViewEventFromStack();
		
	public void clearSubViewEvent();
	
	public void setParent(IViewEvent parentViewEvent);
	
	public IViewEvent getParent();
	
	public void addSubViewAction(IViewEvent vEvent);
	
	/**
	 * The returned object is the kind of value later passed back through reStoreUIData.
	 */
	public Object storeUIData();
	
	/**
	 * Receives the UIData held in a history node when that node is revisited.
	 */
	public void reStoreUIData(Object uiData);

	public void setCurrViewEventNULL();
	
	public IViewEvent getTopViewEvent();
	
	public int getStatus();
	
	/**
	 * ViewHandleAbs.doRefreshUI passes actionType here to find the history entry that owns a
	 * refresh.
	 */
	public boolean isSelfBySerial_id(int serial_id);
		
	public void syncViewEvent(IViewEvent syncViewEvent);
	
	/**
	 * Called with the refresh ViewPara once isSelfBySerial_id has matched.
	 */
	public void addCacheData(ViewPara vPara);
	
	public void activityResult(int requestCode, int resultCode, Intent data);
	
	public void bindActDestroy();

	public ModType getTag();
	
	public IViewEvent getViewEventByName(String evtName);
}
