/*
 * Builds the POI detail panel and lets its owner fill it and switch between its states. The owner
 * sets the name, address, phone and distance text, and marks favorite and often-used state. It
 * switches between loading, POI info, my-position and not-found by changing which of the position,
 * detail and failure views are visible. The introduction, picture and web views are public, so the
 * owner fills them directly. A new-feature badge shows until setDetailNew records in default
 * SharedPreferences that it was seen.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

/**
 * def 功能:详细信息界面(名称、地址、电话、距离, 收藏、常用地址标记, 介绍、图片和网页)
 */
public class OptionDetailView extends LinearLayout {

	/** "添加到桌面"的新功能标记是否还要显示 */
	private static final String DETAIL_NEW = "option_detail_shortcut_new";

	private TextView desName;
	private TextView desAdd;
	private TextView phone;
	private TextView distanceView;
	private View phoneLayout;
	private View shareLayout;
	private LinearLayout favorite;
	private ImageView favorite_iv;
	private ImageView oftenAddress_iv;
	private ImageView detailNew;
	private View myPositionView;
	private View poiDetailView;
	private TextView detail_info_load_failure;
	/** 介绍 */
	public View introduce_lay;
	public TextView introduceView;
	/** 图片列表 */
	public View pictureListView;
	public CustomGallery img_list;
	/** 网页详情 */
	public View webViewLay;
	public WebView detail;

	public OptionDetailView(Context context) {
		super(context);
		init(context);
	}

	public OptionDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.option_detail_context, this, true);
		desName = (TextView) findViewById(R.id.txt_option_dest_name);
		desAdd = (TextView) findViewById(R.id.txt_option_dest_address);
		phone = (TextView) findViewById(R.id.txt_option_phone);
		distanceView = (TextView) findViewById(R.id.txt_option_dest_distance);
		phoneLayout = findViewById(R.id.phone_layout);
		shareLayout = findViewById(R.id.option_share_layout);
		favorite = (LinearLayout) findViewById(R.id.btn_poi_info_favorite);
		favorite_iv = (ImageView) findViewById(R.id.iv_poi_info_favorite);
		oftenAddress_iv = (ImageView) findViewById(R.id.iv_poi_info_oftenaddress);
		detailNew = (ImageView) findViewById(R.id.iv_detail_new);
		myPositionView = findViewById(R.id.my_position_id);
		poiDetailView = findViewById(R.id.poi_detail_info_id);
		detail_info_load_failure = (TextView) findViewById(R.id.tv_poi_detail_info_load_failure);
		introduce_lay = findViewById(R.id.poi_info_introduction_lay);
		introduceView = (TextView) findViewById(R.id.txt_poi_info_introduction);
		pictureListView = findViewById(R.id.picture_list_id);
		img_list = (CustomGallery) findViewById(R.id.poi_info_image_list);
		webViewLay = findViewById(R.id.detail_webview_lay);
		detail = (WebView) findViewById(R.id.wv_poi_detail_info);
		// The preference defaults to true, so the badge shows on first run and stays hidden once
		// setDetailNew has stored false.
		detailNew.setVisibility(PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(DETAIL_NEW, true) ? View.VISIBLE : View.GONE);
	}

	/**
	 * One listener serves the favorite, phone and share views, so it must tell them apart by the
	 * clicked view.
	 */
	public void setBtnClickListener(OnClickListener ocl) {
		favorite.setOnClickListener(ocl);
		phoneLayout.setOnClickListener(ocl);
		shareLayout.setOnClickListener(ocl);
	}

	/**
	 * 第一次使用"添加到桌面"后去掉新功能标记
	 */
	public void setDetailNew() {
		detailNew.setVisibility(View.GONE);
		// commit writes synchronously, so the flag is stored before this method returns.
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
				.putBoolean(DETAIL_NEW, false).commit();
	}

	/**
	 * 设置要显示的POI名称、地址和电话; 无电话时显示"暂无电话"
	 */
	public void setDesInfo(String name, String add, String phonenum) {
		desName.setText(name);
		if (!StringUtil.isNull(add)) {
			desAdd.setVisibility(View.VISIBLE);
			desAdd.setText(add);
		} else {
			desAdd.setVisibility(View.GONE);
		}
		phone.setText(StringUtil.isNull(phonenum) ? "暂无电话" : phonenum);
	}

	/**
	 * Returns whatever the phone view shows, so without a number it returns the 暂无电话 placeholder
	 * rather than an empty string.
	 */
	public String getPhoneNum() {
		return phone.getText() + "";
	}

	/**
	 * 距离和方向; null 时不显示
	 */
	public void setDistance(String distance) {
		// When StringUtil.isNull reports the distance as null, the view is hidden instead of
		// showing blank text.
		if (StringUtil.isNull(distance)) {
			distanceView.setVisibility(View.GONE);
		} else {
			distanceView.setVisibility(View.VISIBLE);
			distanceView.setText(distance);
		}
	}

	/**
	 * The background and the icon switch together between the favorited and unfavorited drawables.
	 */
	public void isFavorited(boolean favorites, POIObject poi) {
		if (favorites) {
			favorite.setBackgroundResource(R.drawable.poi_info_favorites_bg);
			favorite_iv.setImageResource(R.drawable.poi_info_favorites_2);
		} else {
			favorite.setBackgroundResource(R.drawable.poi_info_unfavorites_bg);
			favorite_iv.setImageResource(R.drawable.poi_info_unfavorites_2);
		}
	}

	/**
	 * 已设为常用地址时显示标记
	 */
	public void isOftenAddSetted(POIObject poi) {
		// FavoriteProviderUtil is queried on every call, so the mark reflects the stored
		// often-used addresses at call time.
		oftenAddress_iv.setVisibility(FavoriteProviderUtil.isOftenAddress(getContext(), poi)
				? View.VISIBLE : View.GONE);
	}

	public void showLoading() {
		// Loading hides the position, detail and failure views alike, leaving none of the three on
		// screen.
		myPositionView.setVisibility(View.GONE);
		poiDetailView.setVisibility(View.GONE);
		detail_info_load_failure.setVisibility(View.GONE);
	}

	public void showPoiInfo() {
		myPositionView.setVisibility(View.GONE);
		poiDetailView.setVisibility(View.VISIBLE);
		detail_info_load_failure.setVisibility(View.GONE);
	}

	/**
	 * 显示我的位置, 不显示电话
	 */
	public void showMyPosition(String distance) {
		// The phone row is hidden here, and none of the other state methods in this view makes it
		// visible.
		phoneLayout.setVisibility(View.GONE);
		myPositionView.setVisibility(View.VISIBLE);
		poiDetailView.setVisibility(View.GONE);
		detail_info_load_failure.setVisibility(View.GONE);
		setDistance(distance);
	}

	public void showPictureList() {
		pictureListView.setVisibility(View.VISIBLE);
	}

	public void hiddlePictureList() {
		pictureListView.setVisibility(View.GONE);
	}

	public void showNotFound() {
		// Not-found keeps the detail area visible so the failure message appears inside it, and
		// hides the picture list.
		myPositionView.setVisibility(View.GONE);
		poiDetailView.setVisibility(View.VISIBLE);
		pictureListView.setVisibility(View.GONE);
		detail_info_load_failure.setVisibility(View.VISIBLE);
	}
}
