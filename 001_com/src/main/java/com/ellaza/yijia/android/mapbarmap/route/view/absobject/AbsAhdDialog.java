/*
 * Base dialog that stores its context, runs the subclass's init() from each constructor, and lets
 * a caller pick a layout with setType and then attach listeners to views inside that layout.
 * Listeners must be added after setType, because views are only found once a content view is set;
 * before that the null checks skip them without any error.
 */
package com.ellaza.yijia.android.mapbarmap.route.view.absobject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.view.iobject.IAhdDialog;

/**
 * @description
 * 对话框基础类
 */
public abstract class AbsAhdDialog extends AlertDialog
							implements IAhdDialog {

	/** 数据成员: 上下文管理对象 ...... */
	protected Context mContext = null;
	
	/** 数据成员: 具体的Dialog类型对象 ...... */
	protected DialogType mType = null;
	
	public void addContentView(View view) {
		
	}
	
	/**
	 * 
	 * @description
	 * 重写父类的构造方法,如果需要创建对象的时候需要调用该方法
	 * @param context
	 */
	public AbsAhdDialog(Context context) {
		super(context);
		mContext = context;
		// init() runs inside the constructor, so a subclass's own field initializers have not run
		// yet when it is called.
		init();
	}
	
	private AbsAhdDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}
	
	private AbsAhdDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		init();
	}
	
	/**
	 * 
	 * @description
	 * 具体的Dialog对象初始化方法
	 * @param aDialogType
	 */
	@Override
	public void setType(DialogType aDialogType) {
		mType = aDialogType;
		// SAMPLE_ONE and SAMPLE_TWO each load their own layout, while a null type throws
		// NullPointerException at this switch.
		switch (mType) {
		case SAMPLE_ONE:
			this.setContentView(R.layout.dialog_sample_one);
			break;
		case SAMPLE_TWO:
			this.setContentView(R.layout.dialog_sample_two);
		default:
			break;
		}
	}
	
	public void addClickListener(int aResId, View.OnClickListener aClickListener) {
		// If the id is not in the current layout, the listener is not attached and no error is
		// raised.
		if (findViewById(aResId) != null) {
			findViewById(aResId).setOnClickListener(aClickListener);
		}
	}
	
	public void setListItemClickListener(AdapterView.OnItemClickListener aItemClickListener) {
		if (findViewById(R.id.route_dialog_list) != null) {
			((ListView)findViewById(R.id.route_dialog_list)).setOnItemClickListener(aItemClickListener);
		}
	}
}
