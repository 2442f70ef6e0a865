/*
 * Panel that shows a POI's name, address and phone, and switches between several sections: my
 * position, POI info, station list, picture list and a load-failure notice. The show* methods each
 * set one combination of section visibilities. The caller picks the state, fills in text with
 * setDesInfo, and attaches one shared click listener for the favorite, phone and my-position
 * views.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;

/**
 * def 功能:POI详情显示界面
 * 
 */
public class PoiDetailView extends LinearLayout {

    /**
     * 功能: 目的地终点名<br>
     */
    private TextView desName;
    /**
     * 功能: 终点的地址<br>
     */
    private TextView desAdd;
    /**
     * 功能: 电话<br>
     */
    private Button phone;
    /**
     * 收藏按钮
     */
    private LinearLayout favorite;
    private ImageView favorite_iv;
    /**
     * 我的位置
     */
    private View myPositionView;
    /**
     * poi_info
     */
    private View poiDetailView;
    /**
     * 站点列表
     */
    public View routeLineView;
    /**
     * 图片列表
     */
    public View pictureListView;
    /**
     * 站点
     */
    public ListView stationView;
    /**
     * POI 介绍
     */
    public TextView introduceView;
    /**
     * POI 图片
     */
    public CustomGallery img_list;
    /**
     * webView
     */
    public WebView detail;
    /**
     * poi载入网络是失败
     */
    public TextView detail_info_load_failure;

    public PoiDetailView(Context context) {
        super(context);
        // Inflates the layout into this view, attached, before init, because every findViewById in
        // init depends on those children existing.
        LayoutInflater.from(context).inflate(
                R.layout.poi_detail_context, this, true);
        init();
    }

    public PoiDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                R.layout.poi_detail_context, this, true);
        init();
    }

    void init() {
        desName = (TextView) findViewById(R.id.txt_option_dest_name);
        desAdd = (TextView) findViewById(R.id.txt_option_dest_address);
        phone = (Button) findViewById(R.id.phone_id);
        favorite = (LinearLayout) findViewById(R.id.btn_poi_info_favorite);
        favorite_iv = (ImageView) findViewById(R.id.iv_poi_info_favorite);
        myPositionView = findViewById(R.id.my_position_id);
        poiDetailView = findViewById(R.id.poi_detail_info_id);
        routeLineView = findViewById(R.id.route_line_id);
        pictureListView = findViewById(R.id.picture_list_id);
        stationView = (ListView) findViewById(R.id.list_station_info_more);
        introduceView = (TextView) findViewById(R.id.txt_poi_info_introduction);
        img_list = (CustomGallery) findViewById(R.id.poi_info_image_list);
        detail = (WebView) findViewById(R.id.wv_poi_detail_info);
        detail_info_load_failure = (TextView) findViewById(R.id.tv_poi_detail_info_load_failure);
    }

    /**
     * 功能: 设置要显示的POI名称、地址和电话<br>
     *
     * @param name 名称
     */
    public void setDesInfo(String name, String add, String phonenum) {
        desName.setText(name);
        // The address view is only made visible here and never hidden. An empty address keeps
        // whatever visibility and text it had before.
        if (add != null && add.length() > 0) {
            desAdd.setVisibility(View.VISIBLE);
            desAdd.setText(add);
        }
        // With no number, the button is made unclickable but keeps its previous text, which
        // getPhoneNum would then still return.
        if (!StringUtil.isNull(phonenum)) {
            phone.setClickable(true);
            phone.setText(phonenum);
        } else {
            phone.setClickable(false);
        }

    }

    /**
     * getPhoneNum : return 电话号码
     */
    public String getPhoneNum() {
        // Concatenating with "" turns the button's CharSequence text into a String.
        return phone.getText() + "";
    }

    /**
     * showLoading :切换到加载，我的位置、站点和poi_info不显示 <br>
     */
    public void showLoading() {
        myPositionView.setVisibility(View.GONE);
        routeLineView.setVisibility(View.GONE);
        poiDetailView.setVisibility(View.GONE);
        detail_info_load_failure.setVisibility(View.GONE);
    }

    /**
     * showPoiInfo :切换到poi_info,myPositionView、routeLineView不显示 <br>
     */
    public void showPoiInfo() {
        myPositionView.setVisibility(View.GONE);
        routeLineView.setVisibility(View.GONE);
        poiDetailView.setVisibility(View.VISIBLE);
        detail_info_load_failure.setVisibility(View.GONE);
    }

    /**
     * 功能 :显示公交站牌
     */
    public void showStation() {
        myPositionView.setVisibility(View.GONE);
        routeLineView.setVisibility(View.VISIBLE);
        poiDetailView.setVisibility(View.GONE);
        detail_info_load_failure.setVisibility(View.GONE);
    }

    /**
     * 功能 :显示我的位置
     */
    public void showMyPosition() {
        // Hides the phone button, and no method in this class makes it visible again.
        this.phone.setVisibility(View.GONE);
        myPositionView.setVisibility(View.VISIBLE);
        routeLineView.setVisibility(View.GONE);
        poiDetailView.setVisibility(View.GONE);
        detail_info_load_failure.setVisibility(View.GONE);
    }

    /**
     * 功能 :显示图片列表
     */
    public void showPictureList() {
        // Changes only the picture list, so it can be combined with any of the other states.
        pictureListView.setVisibility(View.VISIBLE);
    }

    /**
     * showNotFound:显示 没找到此地 <br>
     */
    public void showNotFound() {
        myPositionView.setVisibility(View.GONE);
        routeLineView.setVisibility(View.GONE);
        poiDetailView.setVisibility(View.VISIBLE);
        pictureListView.setVisibility(View.GONE);
        // The failure notice is shown inside the visible POI info layout, and the picture list is
        // hidden.
        detail_info_load_failure.setVisibility(View.VISIBLE);
    }

    /**
     * Marks whether this POI is favorited.
     *
     * @param favorites Is favorited
     */
    public void isFavorited(Boolean favorites) {
        // Unboxes the Boolean, so a null argument throws NullPointerException.
        if (favorites) {
            favorite.setBackgroundResource(R.drawable.poi_info_favorites_bg);
            favorite_iv.setImageResource(R.drawable.poi_info_favorites_2);
        } else {
            favorite
                    .setBackgroundResource(R.drawable.poi_info_unfavorites_bg);
            favorite_iv
                    .setImageResource(R.drawable.poi_info_unfavorites_2);
        }
    }

    /**
     * setBtnClickListener:设置按钮监听. <br>
     *
     * @param ocl
     */
    public void setBtnClickListener(OnClickListener ocl) {

        // One listener serves all three views, so it must tell them apart, for example by view id.
        favorite.setOnClickListener(ocl);
        phone.setOnClickListener(ocl);
        myPositionView.setOnClickListener(ocl);
    }

    /*
         * 触屏事件
         */
    OnTouchListener layoutListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {

            }
            return false;
        }
    };
}
