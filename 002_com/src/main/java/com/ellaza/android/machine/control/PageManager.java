/*
 * Builds pages on request. createPage maps a numeric page type to a layout, inflates a fresh view
 * from it, and wraps that view in the matching BasePage subclass with the shared context and
 * ActivityInterface. It then bundles type, view and page into a PageObject. Nothing is cached, so
 * every call yields a new view and page. Types with no case, such as 3, 4, 13 and 14, end in an
 * IllegalArgumentException rather than a null result.
 */
package com.ellaza.android.machine.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.PageObject;
import com.ellaza.android.machine.view.AitalkPage;
import com.ellaza.android.machine.view.BluetoothInfoPage;
import com.ellaza.android.machine.view.CameraPage;
import com.ellaza.android.machine.view.ConnectPage;
import com.ellaza.android.machine.view.ECarCallServicePage;
import com.ellaza.android.machine.view.ECarExperiencePage;
import com.ellaza.android.machine.view.ECarGuideFirstPage;
import com.ellaza.android.machine.view.ECarProductListPage;
import com.ellaza.android.machine.view.ECarRegisterPage;
import com.ellaza.android.machine.view.InComingCallPage;
import com.ellaza.android.machine.view.MainPage;
import com.ellaza.android.machine.view.OutCallingPage;
import com.ellaza.android.machine.view.PhoneBookPage;
import com.ellaza.android.machine.view.PhotoSharePage;
import com.ellaza.android.machine.view.PhotoWallPage;
import com.ellaza.android.machine.view.ScanningBlueToothPage;
import com.ellaza.android.machine.view.SettingsPage;

public class PageManager {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Passed unchanged to every page built here, so all pages send their requests to the same
	 * receiver.
	 */
	private ActivityInterface mActivityInterface;
	
	public PageManager(Context context, ActivityInterface icon) {
		this.mContext = context;
		// Created once from the context and reused for every inflation.
		this.mInflater = LayoutInflater.from(context);
		this.mActivityInterface = icon;
	}

	/**
	 * The type is kept in the returned PageObject alongside its view and page.
	 */
	public PageObject createPage(final int pageType) {
		View view = null;
		BasePage page = null;
		
		switch (pageType) {

		//=========================== 1 主页 ===========================
		case 1:
			// Each view is inflated with a null parent, so this method attaches it to no
			// container.
			view = mInflater.inflate(R.layout.layout_main, null);
			page = new MainPage(mContext, view, mActivityInterface);
			break;
			
		//=========================== 2 电话本 ===========================
		case 2:
			view = mInflater.inflate(R.layout.layout_phonebook, null);
			page = new PhoneBookPage(mContext, view, mActivityInterface);
			break;

		//=========================== 5 拨号界面 ===========================
		case 5:
			view = mInflater.inflate(R.layout.layout_outcalling, null);
			page = new OutCallingPage(mContext, view, mActivityInterface);
			break;

		//=========================== 6 设置界面 ===========================
		case 6:
			view = mInflater.inflate(R.layout.layout_settings, null);
			page = new SettingsPage(mContext, view, mActivityInterface);
			break;
			
		//=========================== 7 蓝牙扫描 ===========================
		case 7:
			view = mInflater.inflate(R.layout.layout_scan_bluetooth, null);
			page = new ScanningBlueToothPage(mContext, view, mActivityInterface);
			break;
			
		//=========================== 8 来电界面 ===========================
		case 8:
			view = mInflater.inflate(R.layout.layout_incoming_call, null);
			page = new InComingCallPage(mContext, view, mActivityInterface);
			break;
		//=========================== 9 行车记录 ===========================
		case 9:
			view = mInflater.inflate(R.layout.layout_tachograph_control, null);
			page = new CameraPage(mContext, view, mActivityInterface);
			break;
		//=========================== 10 语音控制 ===========================
		case 10:
			view = mInflater.inflate(R.layout.layout_aitalk, null);
			// Type 10 builds a standalone AitalkPage driven directly by the shared interface. By
			// contrast, AitalkPageController creates its own overlay copy with its own adapter.
			page = new AitalkPage(mContext, view, mActivityInterface);
			break;
		//=========================== 11 照片墙 ===========================
		case 11:
			view = mInflater.inflate(R.layout.layout_photo_wall, null);
			page = new PhotoWallPage(mContext, view, mActivityInterface);
			break;
		//=========================== 12 照片查看、分享模块 ===========================
		case 12:
			view = mInflater.inflate(R.layout.layout_photo_share, null);
			page = new PhotoSharePage(mContext, view, mActivityInterface);
			break;
		//=========================== 15 连接界面 ===========================
		case 15:
			view = mInflater.inflate(R.layout.layout_connect, null);
			page = new ConnectPage(mContext, view, mActivityInterface);
			break;
			
		//=========================== 16 查看蓝牙状态的界面 ===========================
		case 16:
			view = mInflater.inflate(R.layout.layout_bluetooth_info, null);
			page = new BluetoothInfoPage(mContext, view, mActivityInterface);
			break;
		
		//=========================== 17 车联网注册 ===========================
		case 17:
			view = mInflater.inflate(R.layout.layout_ecar_register, null);
			page = new ECarRegisterPage(mContext, view, mActivityInterface);
			break;
			
		//=========================== 18 车联网体验 ===========================
		case 18:
			view = mInflater.inflate(R.layout.layout_ecar_experience, null);
			page = new ECarExperiencePage(mContext, view, mActivityInterface);
			break;
		
		//=========================== 19 车联网第一次引导 ===========================
		case 19:
			view = mInflater.inflate(R.layout.layout_ecar_guide_first_view, null);
			page = new ECarGuideFirstPage(mContext, view, mActivityInterface);
			break;
		//=========================== 20 车联网服务产品列表 ===========================
		case 20:
			view = mInflater.inflate(R.layout.layout_ecar_product_list, null);
			page = new ECarProductListPage(mContext, view, mActivityInterface);
			break;
		//=========================== 21 车联网一键呼叫 ======================	
		case 21:
			view = mInflater.inflate(R.layout.layout_ecar_call_service,null);
			page = new ECarCallServicePage(mContext,view,mActivityInterface);
			break;
		// An unknown type leaves both references null and falls through to the check below.
		default:
			break;
		}
		// Both must be set. An unlisted type such as 3 reaches here with nulls and throws, so a
		// caller never gets a PageObject without a page.
		if (page == null || view == null) {
			throw new IllegalArgumentException("the Page is null or the View is null.");
		} else {
			return new PageObject(pageType, view, page);
		}
	}
	
}
