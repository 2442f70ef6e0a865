/*
 * Product list screen. initView takes the product list from ViewPara, binds it to an inner
 * adapter, and may first show a static free-offer dialog. Tapping a product shows progress and
 * sends action 10011 with that item. Tapping the dialog's button dismisses the dialog, shows
 * progress and sends 10018. initView must run before any click, because both handlers use
 * mViewEvent.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.ProductItem;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;

import java.util.List;

/**
 * 人工导航产品列表，点击产品创建订单并购买；可免费领取时先弹出领取对话框
 */
public class EcarProductView extends LinearLayout implements AdapterView.OnItemClickListener {

	/** 免费领取对话框，呼叫成功后由EcarUploadStartTask关闭 */
	private static AlertDialog freeDialog;
	private ViewEventAbs mViewEvent;
	private List<ProductItem> productList;

	public EcarProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unchecked")
	public void initView(ViewEventAbs viewEvent, ViewPara viewPara) {
		mViewEvent = viewEvent;
		// Unchecked cast: the object must be a List of ProductItem, or reading an element later
		// throws ClassCastException. A null list gives an empty adapter.
		productList = (List<ProductItem>) viewPara.getObj();
		ListView listView = (ListView) findViewById(R.id.ecar_product_list);
		listView.setAdapter(new ProductAdapter());
		listView.setOnItemClickListener(this);
		// A value below 0 means there is no offer. The value 2 selects the nationwide text, and
		// any other non-negative value selects the upgrade text.
		if (EcarUtil.freeProductCase >= 0) {
			showFreeDialog();
		}
	}

	private void showFreeDialog() {
		// The field is static so dismissDialog can close the dialog without a view reference. A
		// new dialog overwrites the reference to an earlier one.
		freeDialog = new AlertDialog.Builder(getContext()).create();
		freeDialog.show();
		// setContentView comes after show because AlertDialog installs its own layout when first
		// shown, which would replace content set earlier.
		freeDialog.setContentView(R.layout.ecar_free_dialog);
		((TextView) freeDialog.findViewById(R.id.tv_txt1)).setText(EcarUtil.freeProductCase == 2 ? "您可以免费领取全国人工导航+同城免费一次"
				: "您可以免费领取+1升级版人工导航");
		((TextView) freeDialog.findViewById(R.id.tv_txt2)).setText("免费领取");
		freeDialog.findViewById(R.id.tv_txt2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				RouteTools.isProgressVisible(getContext(), true);
				FuncPara para = new FuncPara();
				para.setActionType(10018);
				mViewEvent.sendAction(para);
			}
		});
	}

	/**
	 * Does nothing when no dialog has been shown or the dialog is already closed.
	 */
	public static void dismissDialog() {
		if (freeDialog != null && freeDialog.isShowing()) {
			freeDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RouteTools.isProgressVisible(getContext(), true);
		FuncPara para = new FuncPara();
		para.setActionType(10011);
		// position maps straight to productList because the adapter builds its rows from the list
		// in order.
		para.setObj(productList.get(position));
		mViewEvent.sendAction(para);
	}

	private class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return productList == null ? 0 : productList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position and not the ProductItem, so getItemAtPosition yields an
			// Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, but every text field is set again below, so a recycled row never
			// shows an old product.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ecar_product_item, null);
			}
			ProductItem item = productList.get(position);
			((TextView) convertView.findViewById(R.id.ecar_product_name)).setText(item.getProductName());
			((TextView) convertView.findViewById(R.id.ecar_product_price)).setText("价格：" + item.getPrice() + "元");
			((TextView) convertView.findViewById(R.id.ecar_product_num)).setText("1".equals(item.getBillingType()) ? "有效期"
					+ item.getBillingPeriods() + "个月，无限次服务" : "可以享受" + item.getBillingPeriods() + "次人工导航服务");
			return convertView;
		}
	}
}
