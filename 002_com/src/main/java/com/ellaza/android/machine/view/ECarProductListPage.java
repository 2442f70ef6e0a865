/*
 * Lists the purchasable product packages passed in through the FilterObj tag, stretches the list
 * to fit every row, and creates an order when a row is tapped. The order result (type 7) goes
 * through mHandler, which starts an AlipayClient payment whose result returns through the second
 * onResult. That callback stores the product type in EcarUtil.BUY_PRODUCT_TYPE and opens page 21
 * with the order. The productList and orderItem fields carry state between these steps, so a row
 * click needs the adapter in place, and the payment step needs a created order.
 */
package com.ellaza.android.machine.view;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.alipay.client.ecar.AlipayClient;
import com.ellaza.android.alipay.client.ecar.PayResultListener;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.AitalkPageController;
import com.ellaza.android.machine.control.activity.CConfigs;
import com.ellaza.android.machine.ecar.ECarListener;
import com.ellaza.android.machine.ecar.URLConfigs;
import com.ellaza.android.machine.ecar.poi.ECarRequestImpl;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.ecar.poi.OrderItem;
import com.ellaza.android.machine.ecar.poi.ProductItem;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;

import java.util.List;

/**
 * @category 可购买的产品包列表
 * 
 */
public class ECarProductListPage extends BasePage implements View.OnClickListener,
		ECarListener, AdapterView.OnItemClickListener, PayResultListener {
	private ActivityInterface mAif;
	private Context mContext;
	private AitalkPageController mAitalkPageController;

	private ECarRequestImpl ecarRequestImpl;

	private ListView product_listview;
	/**
	 * Assigned by the MyAdapater constructor, not by setFilterObj's local variable. onItemClick
	 * reads it by position.
	 */
	private List<ProductItem> productList;

	/**
	 * Written by handler case 1 and passed on by case 2, so a payment result shows the order made
	 * just before it.
	 */
	private OrderItem orderItem;

	/**
	 * Inside the anonymous Handler, this means the Handler itself, so the page keeps its own
	 * listener reference here.
	 */
	private PayResultListener payResultListener;

	private Button bt_ecar_back;

	public ECarProductListPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		mAitalkPageController = new AitalkPageController(context, view, aif,
				this);

		bt_ecar_back = (Button) view.findViewById(R.id.bt_ecar_back);
		bt_ecar_back.setOnClickListener(this);

		product_listview = (ListView) view.findViewById(R.id.ecar_product_list);

		ecarRequestImpl = new ECarRequestImpl(mContext);
		ecarRequestImpl.setOnResultListener(this);

		payResultListener = this;
	}

	@Override
	public void setFilterObj(int flag, FilterObj filter) {
		// The tag must hold a List of ProductItem. The adapter is set before the height pass
		// because that pass reads the adapter and returns early when there is none.
		List<ProductItem> productList = (List) filter.getTag();
		MyAdapater listAdapter = new MyAdapater(productList);
		product_listview.setAdapter(listAdapter);
		setListViewHeightBasedOnChildren(product_listview);
		product_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.bt_ecar_back:
			goBack();
			break;

		case R.id.guide_item_button:
			if (EcarUtil.freeProductCase == 2) {
				ecarRequestImpl.ecar_product_list();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public int getMyViewPosition() {
		return 19;
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	class MyAdapater extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public MyAdapater(List<ProductItem> list) {
			// Writes the outer page's productList, so building an adapter also replaces the list
			// used by clicks.
			productList = list;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the ProductItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView name = null;
			TextView price = null;
			TextView num = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A fresh row view is inflated only when there is none to recycle. Its holder is
			// stored as the tag so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.layout_ecar_product_item, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.ecar_product_name);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.ecar_product_price);
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.ecar_product_num);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ProductItem productItem = productList.get(position);
			String name = productItem.getProductName();
			String price = productItem.getPrice();
			String counts = productItem.getBillingPeriods();
			String biilingType = productItem.getBillingType();

			// Only the first occurrence of the phrase is replaced.
			viewHolder.name.setText(name.replaceFirst("图吧导航", "人工导航"));
			viewHolder.price.setText(changeTextColor("价格：", price + "元", ""));

			// Billing type "1" shows a period in months, and "2" shows a number of services. For
			// other values the num text is left as it was, so a recycled row keeps the text from
			// its earlier item.
			if ("1".equals(biilingType.trim())) {
				viewHolder.num.setText(changeTextColor("有效期", counts,
						"个月，无限次服务"));
			} else if ("2".equals(biilingType.trim())) {
				viewHolder.num.setText(changeTextColor("可以享受", counts, "次人工导航服务"));
			}

			return convertView;
		}

		/**
		 * Wraps the three parts in font tags and parses them with Html.fromHtml. The first and
		 * last parts share one color, and the middle value gets another.
		 */
		private CharSequence changeTextColor(String str1, String str2,
				String str3) {

			String msg1 = "<font color='#616161'>" + str1 + "</font>";
			String msg2 = "<font color='#709c19'>" + str2 + "</font>";
			String msg3 = "<font color='#616161'>" + str3 + "</font>";

			CharSequence msg = Html.fromHtml(msg1 + msg2 + msg3);
			return msg;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAif.showProgressDialog(R.string.label_dialog_ecar_request);
		ProductItem productItem = productList.get(position);
		System.out.println("================" + productItem);
		// onResult hides the progress dialog when the order reply arrives.
		ecarRequestImpl.ecar_create_orders(
				EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_CID),
				productItem.getProductId());
	}

	@Override
	public void onResult(Object result, int type, int state) {
		mAif.hideProgressDialog();
		switch (type) {
		case 7:
			List<OrderItem> orderList = (List) result;
			// Only the first order is used, and an empty list throws IndexOutOfBoundsException.
			OrderItem orderItem = orderList.get(0);
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = orderItem;
			mHandler.sendMessage(msg);
			break;

		default:
			break;
		}
	}

	/**
	 * Callback from AlipayClient. Only productType is kept, as arg1, and both extras are dropped.
	 */
	@Override
	public void onResult(int productType, String extra1, String extra2) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = productType;
		mHandler.sendMessage(msg);
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的适配器
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built anew with getView and measured with measure(0, 0), a zero-size
		// UNSPECIFIED spec, so it reports its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项视图的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				orderItem = (OrderItem) msg.obj;
				// The order number comes from the static EcarUtil.orderNo, not from the order
				// item.
				String orderNo = EcarUtil.orderNo;
				String productBody = orderItem.getProductName();
				String productDetail = "图吧人工导航服务";
				String price = orderItem.getPrice();
				String CId = EcarUtil.getParaFromSP(mContext,
						EcarUtil.ECAR_CID);
				// Example: CID "A1" and orderNo "N9" give NOTIFY_URL followed by
				// "?CID=A1&orderNo=N9&payStatus=2".
				String notifyURL = URLConfigs.NOTIFY_URL + "?CID=" + CId
						+ "&orderNo=" + orderNo + "&payStatus=" + "2";
				AlipayClient alipayClient = new AlipayClient(mContext, orderNo,
						productBody, productDetail, price, notifyURL);
				// The payment result comes back through onResult(int, String, String), which posts
				// what 2.
				alipayClient.setListener(payResultListener);
				alipayClient.pay();
				break;

			case 2:
				// Set before page 21 opens. The order from case 1 travels in the FilterObj tag.
				EcarUtil.BUY_PRODUCT_TYPE = msg.arg1;
				FilterObj fobj = new FilterObj();
				fobj.setTag(orderItem);
				mAif.showPage(getMyViewPosition(),
						21, CConfigs.VIEW_POSITION_NONE, fobj, CConfigs.VIEW_FLAG_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		mAitalkPageController.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller gets the key first. true is returned either way, so the key is always
		// consumed.
		if (!mAitalkPageController.onKeyDown(keyCode, event)) {
			goBack();
		}
		return true;
	}

	private int mFromViewFlag = 1;

	@Override
	public void onBluetoothCommandChanged(int commandID, String tag) {
		if (!mAitalkPageController.onBluetoothCommandChanged(commandID, tag)) {
			// The tag must parse as an integer. Values above 5 for command 102 jump back with flag
			// 1, and smaller values inject a BACK key.
			int timeID = Integer.parseInt(tag);
			if (commandID == 101) {
				if (timeID > 5) {
					mAitalkPageController.showPage();
				}
			} else if (commandID == 102) {
				if (timeID > 5) {
					mAif.showJumpPrevious(getMyViewPosition(), mFromViewFlag,
							MAnimation.push_right_in, MAnimation.push_right_out);
				} else {
					sendKeyCode(KeyEvent.KEYCODE_BACK);
				}
			}
		}
	}

	/**
	 * Runs off the main thread because Instrumentation's sync key injection rejects the main
	 * thread. Failures are only printed.
	 */
	private void sendKeyCode(final int keyCode) {
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
