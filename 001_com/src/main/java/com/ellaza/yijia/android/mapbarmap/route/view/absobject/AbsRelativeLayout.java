package com.ellaza.yijia.android.mapbarmap.route.view.absobject;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ellaza.yijia.android.mapbarmap.route.view.iobject.IModuleObject;

/**
 * @description
 * 使用相对布局的抽象对象
 */
public abstract class AbsRelativeLayout extends RelativeLayout
						implements IModuleObject {

	
	/** 数据成员: 上下文管理对象 ...... */
	protected Context mContext = null;
	
	/** 
	 * @description
	 * 重写父类的构造方法,如果需要创建这个对象需要调用该方法
	 * 
	 * @param context
	 */
	public AbsRelativeLayout(Context context){
		super(context);
		// Every constructor stores the context and then calls init(), so subclasses get the same
		// setup whichever constructor the layout inflater picks.
		this.mContext = context;
		init();
	}
	
	/**
	 * @description
	 * 相对布局构造方法
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AbsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	
	/**
	 * 相对布局构造方法
	 * @param context
	 * @param attrs
	 */
	public AbsRelativeLayout(Context context, AttributeSet attrs){
		// This two-argument form is the one used when the view is inflated from XML.
		super(context, attrs);
		this.mContext = context;
		init();
	}
}
