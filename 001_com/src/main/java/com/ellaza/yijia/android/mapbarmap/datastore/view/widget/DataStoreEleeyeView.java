/*
 * Shows one VIP data package from the store and forwards the user's actions on it.
 * update(NStoreArea) picks the area's VIP sub-area and keeps it in eyeDatainfo. It then fills in
 * the name, description, images, version, size and buyer count, and chooses between the
 * pay-options list and the download progress bar. After that it sets the bar's state and the
 * message panel. updateProgressBar, updateNaviDataState and getFreePercent all read eyeDatainfo,
 * so they need update to have stored a non-null area first. Clicks on the bar, the panel buttons
 * and each pay row all go to the single listener given to setOnActionListener.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.yijia.android.mapbarmap.option.view.CustomListView;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.yijia.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataStoreEleeyeView extends ViewWidgetAbs implements
		IDataStoreEleeyeView {

	/**
	 * mContext and mImageCache are assigned only after initView returns. The pay adapter reads
	 * mContext when it is built in updatePayWaysList, and update uses mImageCache.
	 */
	public DataStoreEleeyeView(Context context) {
		super(context);
		initView();
		mContext = context;
		mImageCache = new ImageCache(mContext);
	}

	public DataStoreEleeyeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		mContext = context;
		mImageCache = new ImageCache(mContext);
	}

	@Override
	protected void onCreateView() {

		createViewFromId(R.layout.datastore_eleeye);
	}

	private MyImageView mImageView;
	private MyImageView mImageViewBg;
	private DataProgressBar mProgressBar;
	private TextView eleeyName;
	private TextView eleeyInfo;
	private TextView eleeyVersion;
	private TextView eleeyContainProvince;
	private TextView eleeyDataSize;
	private TextView eleeyPayCount;
	/**
	 * Stays null until update finds a VIP sub-area. Every later reader of it assumes it is
	 * non-null.
	 */
	private NStoreArea eyeDatainfo = null;// 更新的时候需要
	private CustomListView payWaysList;
	private EyeContinuePayListViewAdapter eyeContinuePayListViewAdapter;
	private Context mContext;
	private View rl_temp_eye;

	@Override
	protected void onFindView() {
		rl_temp_eye = findViewById(R.id.rl_temp_eye);
		eleeyName = (TextView) findViewById(R.id.eye_temp_name);
		eleeyInfo = (TextView) findViewById(R.id.eye_temp_info);
		mImageViewBg = (MyImageView) findViewById(R.id.eye_temp_bg);
		mImageView = (MyImageView) findViewById(R.id.eye_temp_img);
		eleeyDataSize = (TextView) findViewById(R.id.eye_data_size);
		eleeyVersion = (TextView) findViewById(R.id.eye_data_version);
		eleeyContainProvince = (TextView) findViewById(R.id.eye_contain_province);
		mProgressBar = (DataProgressBar) findViewById(R.id.eye_data_progressbar);
		eleeyPayCount = (TextView) findViewById(R.id.eye_data_paycount);

		payWaysList = (CustomListView) findViewById(R.id.list_pay_ways);

		mMessageLayout = (ViewGroup) findViewById(R.id.data_info_message_layout);
		mMessageTextView = (TextView) findViewById(R.id.data_info_message_result);
		mRegisterView = findViewById(R.id.data_info_message_register_parent);
		mBuyView = findViewById(R.id.data_info_message_buy_parent);
		mDeleteView = findViewById(R.id.data_info_message_delete_parent);
		mRefreshView = findViewById(R.id.data_info_message_refresh_parent);
		mDivideView = findViewById(R.id.data_info_divide);
		mDivideViewPayMessage = findViewById(R.id.data_info_divide_pay_message);
		mDivideViewMessageFree = findViewById(R.id.data_info_divide_message_free);
		data_info_pay_price_tip = (TextView) findViewById(R.id.data_info_pay_price_tip);

	}

	/**
	 * Maps the VIP state to a message-panel mode. State 5 gives 1002, the no-permission panel with
	 * register and delete. State 6 gives 1001, the version-mismatch panel with refresh. Any other
	 * state gives 1000, which hides the panel.
	 */
	private void updateNaviDataState() {
		switch (eyeDatainfo.getState(NStoreArea.DataType.VIP)) {
		case 5:
			this.setNaviDataState(1002);
			break;
		case 6:
			this.setNaviDataState(1001);
			break;
		default:
			this.setNaviDataState(1000);
			break;
		}
	}

	private View mDeleteView;
	private TextView mMessageTextView;
	private View mRegisterView;
	private View mBuyView;
	private View mRefreshView;
	private ViewGroup mMessageLayout;
	/**
	 * Holds the last mode passed to setNaviDataState. It starts at 1000, the mode with the panel
	 * hidden.
	 */
	private int mMessageState = 1000;
	private ImageCache mImageCache;
	private View mDivideView;

	/**
	 * Only mode 1000 sets the white background. A value other than 1000, 1001 or 1002 is stored
	 * but leaves every view as it was.
	 */
	public void setNaviDataState(int state) {
		this.mMessageState = state;
		switch (state) {
		case 1000:
			this.getContent().setBackgroundColor(0xFFFFFFFF);
			mMessageLayout.setVisibility(View.GONE);
			mDivideView.setVisibility(View.INVISIBLE);
			mDivideViewMessageFree.setVisibility(View.GONE);
			mDivideViewPayMessage.setVisibility(View.GONE);
			break;
		case 1001:
			mDivideView.setVisibility(View.GONE);
			mDivideViewMessageFree.setVisibility(View.INVISIBLE);
			mDivideViewPayMessage.setVisibility(View.INVISIBLE);
			mMessageLayout.setVisibility(View.VISIBLE);
			mMessageTextView.setText("数据版本不一致");
			mRegisterView.setVisibility(View.GONE);
			mBuyView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			break;
		case 1002:
			mMessageLayout.setVisibility(View.VISIBLE);
			mDivideView.setVisibility(View.GONE);
			mDivideViewMessageFree.setVisibility(View.INVISIBLE);
			mDivideViewPayMessage.setVisibility(View.INVISIBLE);
			mMessageTextView.setText("数据无权限");
			mRegisterView.setVisibility(View.VISIBLE);
			mBuyView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.VISIBLE);
			mRefreshView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onInitStyleView() {
		mProgressBar.setPressedState(true);
		mProgressBar.setToolsAutoHide(true);
	}

	@Override
	protected void onRegisterView() {
		// Relays progress-bar actions to the widget listener, which must be set before the bar is
		// used because these calls do not check for null. onUpdate is sent on as onStart.
		// onClickRegister tells pay-result checks apart from downloads only by the button text
		// that update sets when an order item exists.
		mProgressBar
				.setOnActionListener(new IDataProgressBar.OnActionListener() {

					@Override
					public void onUpdate() {
						getOnActionListener().onStart();
					}

					@Override
					public void onStop() {
						getOnActionListener().onStop();
					}

					@Override
					public void onStart() {
						getOnActionListener().onStart();
					}

					@Override
					public void onResume() {
						getOnActionListener().onResume();
					}

					@Override
					public void onPause() {
						getOnActionListener().onPause();
					}

					@Override
					public void onDelete() {
						getOnActionListener().onDelete();
					}

					@Override
					public void onClickRegister() {
						if ("查看支付结果".equals(mProgressBar.getRegisterMessage())) {
							getOnActionListener().onPayState();
						} else {
							getOnActionListener().onStart();
						}
					}
				});

		// The register, delete and refresh buttons check for a missing listener and ignore the
		// click.
		mRegisterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (getOnActionListener() != null) {
					getOnActionListener().onRegister();
				}
			}
		});

		// Scrolls the content scroll view to the end of its inner layout.
		mBuyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				ScrollView sv_content = (ScrollView) findViewById(R.id.sv_content);
				LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
				scrollToBottom(sv_content, ll_content);
			}
		});

		mDeleteView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (getOnActionListener() != null) {
					getOnActionListener().onDelete();
				}
			}
		});

		mRefreshView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (getOnActionListener() != null) {
					getOnActionListener().onStart();
				}
			}
		});
	}

	/**
	 * The Runnable is posted to the Handler of the calling thread's looper, so it runs after the
	 * work already queued there. For example, if the inner layout is 1200px tall and the scroll
	 * view 800px, it scrolls to 400. If the inner layout is 600px, the offset of -200 is clamped
	 * to 0.
	 */
	private void scrollToBottom(final View scroll, final View inner) {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				int offset = inner.getMeasuredHeight() - scroll.getHeight();

				if (offset < 0) {
					offset = 0;
				}

				scroll.scrollTo(0, offset);
			}
		});
	}

	/**
	 * A null area does nothing.
	 */
	public void update(NStoreArea eyeArea) {
		if (eyeArea != null) {

			// The split list is empty only when the id string is nothing but commas, such as ",,".
			// In that case eyeDatainfo keeps its previous value, which is null on the first call.
			List<String> idArray = Arrays.asList(eyeArea.get_include_id().split(
					","));
			if (idArray.size() > 0) {
				this.eyeDatainfo = eyeArea
						.getStoreArea(NStoreArea.DataType.VIP);
			}
			if (eyeDatainfo != null) {
				eleeyName.setText(eyeDatainfo.getName());
				if (eyeDatainfo.isVerify()) {
					eleeyName.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getContext().getResources().getDrawable(
									R.drawable.v), null);
				} else {
					eleeyName.setCompoundDrawablesWithIntrinsicBounds(null,
							null, null, null);
				}

				eyeDatainfo.get_desc();
				// Each \r becomes <br/> so that Html.fromHtml renders the line breaks. A null
				// description becomes the text "null".
				String eyeInfoStr = Utils.removeTheEndNewLine(
						(new StringBuilder(String.valueOf(eyeDatainfo.get_desc()))).toString()
								.replaceAll("\\r", "<br/>"), "<br/>");
				eleeyInfo.setText(Html.fromHtml(eyeInfoStr));
				/** 设置背景图片URL */
				mImageViewBg.setTag(new StringBuilder(String.valueOf(eyeArea
						.get_background_url())).append("@").append(1).toString());
				mImageViewBg.setImageCache(mImageCache,
						eyeArea.get_background_url());
				mImageCache.setDrawableCache(eyeArea.get_background_url(),
						mImageViewBg);
				// The background is sized only once, on the first update. Its width fills the
				// parent and its height is the measured height of rl_temp_eye plus 20dp. For
				// example, 180px of content at density 2 gives 180 + 40 = 220px. measure(0, 0)
				// passes UNSPECIFIED specs, so the content is measured at its natural size.
				if (!isMeasured) {
					rl_temp_eye.measure(0, 0);
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
							mImageViewBg.getMeasuredWidth(), mImageViewBg
									.getMeasuredHeight());
					lp2.width = RelativeLayout.LayoutParams.FILL_PARENT;
					lp2.height = rl_temp_eye.getMeasuredHeight()
							+ Utility.dipTopx(mContext, 20);
					mImageViewBg.setLayoutParams(lp2);
					isMeasured = true;
				}
				// Unlike the background, the logo is re-measured on every update, sized to its
				// natural size and centred vertically.
				mImageView.measure(0, 0);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						mImageView.getMeasuredWidth(), mImageView
								.getMeasuredHeight());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				mImageView.setLayoutParams(lp);
				/** 设置logo */
				mImageView.setTag((new StringBuilder(String.valueOf(eyeDatainfo.get_photo_url())))
						.append("@").append(2).toString());
				mImageView.setImageCache(mImageCache,
						eyeDatainfo.get_photo_url());
				mImageCache.setDrawableCache(eyeDatainfo.get_photo_url(),
						mImageView);
				eleeyVersion.setText(eyeDatainfo
						.getVersionFlag(NStoreArea.DataType.VIP));
				eleeyContainProvince.setText("全国");
				// The byte count is shown in megabytes, using 1048576 bytes per unit and the
				// suffix "M".
				eleeyDataSize.setText(FrameHelper.ConvertSizeToString(
						eyeDatainfo.getFileSize(NStoreArea.DataType.VIP), 1,
						1048576, 2, "M"));
				eleeyPayCount
						.setText("已经有" + eyeDatainfo.get_buy_count() + "人购买");
				// There are three layouts. An unverified package shows only the pay list. A
				// long-verified package shows only the progress bar. Any other verified package
				// shows both. The list is rebuilt only for a non-empty continue-pay list;
				// otherwise it keeps its earlier adapter.
				if (!eyeDatainfo.isVerify()) {
					payWaysList.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					List<NStoreContinuePay> continuePay = eyeDatainfo
							.get_continue_pay();
					if (continuePay != null && !continuePay.isEmpty()) {
						updatePayWaysList(continuePay);
					}
				} else {
					if (eyeDatainfo.isLongVerify()) {
						payWaysList.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.VISIBLE);
					} else {

						payWaysList.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.VISIBLE);
						List<NStoreContinuePay> continuePay = eyeDatainfo
								.get_continue_pay();
						if (continuePay != null && !continuePay.isEmpty()) {
							updatePayWaysList(continuePay);
						}
					}
				}
				// The order matters here. updateProgressBar can set the message to "立即下载", and the
				// order-item check afterwards must overwrite it with the pay-result text that
				// onClickRegister tests for.
				updateProgressBar();
				updateNaviDataState();
				if (eyeDatainfo.getmOrderItem() != null) {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setRegisterMessage("查看支付结果");
				}
			}
		}
	}

	private IDataStoreEleeyeView.OnActionListener mListener;
	private TextView data_info_pay_price_tip;
	private boolean isMeasured = false;

	@Override
	public void setOnActionListener(IDataStoreEleeyeView.OnActionListener listener) {
		mListener = listener;
	}

	@Override
	public IDataStoreEleeyeView.OnActionListener getOnActionListener() {
		return mListener;
	}

	public void configurationChanged(Configuration newConfig) {
		this.getVisibility();
	}

	/**
	 * Maps VIP states 0 to 5 onto progress-bar states. States 1 to 3 also pass the download
	 * percentage. State 4 reads the first data package, so that list must be non-empty. Any other
	 * state leaves the bar unchanged.
	 */
	public void updateProgressBar() {
		switch (eyeDatainfo.getState(NStoreArea.DataType.VIP)) {
		case 0:
			mProgressBar.setState(1000);
			mProgressBar.setRegisterMessage("立即下载");
			break;
		case 1:
			mProgressBar.setState(1005);
			mProgressBar.setProgress(getFreePercent());
			break;
		case 2:
			mProgressBar.setState(1003);
			mProgressBar.setProgress(getFreePercent());
			break;
		case 3:
			mProgressBar.setState(1004);
			mProgressBar.setProgress(getFreePercent());
			break;
		case 4:
			// An installed package whose first item reports an update shows 1006; otherwise it
			// shows 1001.
			if (eyeDatainfo.getDataPackages().get(0).getNaviDataItem().isUpdate()) {
				mProgressBar.setState(1006);
			} else {
				mProgressBar.setState(1001);
			}
			break;
		case 5:
			mProgressBar.setState(1007);
			break;
		default:
			break;
		}
	}

	/**
	 * The integer percentage of bytes already downloaded, computed in long arithmetic. For
	 * example, 52428800 of 209715200 bytes gives 25. A zero file size gives 0 instead of dividing
	 * by zero.
	 */
	private int getFreePercent() {
		int cent = 0;
		long fileSize = eyeDatainfo.getFileSize(NStoreArea.DataType.VIP);
		long loadSize = eyeDatainfo.getLocalFileSize(NStoreArea.DataType.VIP);
		if (fileSize != 0) {
			cent = (int) (loadSize * 100 / fileSize);
		}
		return cent;
	}

	/**
	 * Each call builds a new adapter over the given list. It only ever turns the price tip on, so
	 * a later call with unchanged prices leaves the tip as it was.
	 */
	private void updatePayWaysList(List<NStoreContinuePay> continuePay) {
		eyeContinuePayListViewAdapter = new EyeContinuePayListViewAdapter();
		eyeContinuePayListViewAdapter.setStoreContinuePay(continuePay);
		payWaysList.setAdapter(eyeContinuePayListViewAdapter);
		eyeContinuePayListViewAdapter.notifyDataSetChanged();
		if (isPayPriceChange(continuePay)) {
			data_info_pay_price_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Prices are compared only when a pay type named "uupay_plugin" exists. Each special price is
	 * cut to an int for the lookup, so 9.9 is looked up as 9. If that returns 10.0, which is
	 * neither -1.0 nor 9.9, the method returns true at once. A lookup result of -1.0 never counts
	 * as a change.
	 */
	private boolean isPayPriceChange(List<NStoreContinuePay> continuePays) {
		PayType payType = PayInfoJson.getInstance().getPayTypeByEname(
				"uupay_plugin");
		if (payType != null) {
			for (NStoreContinuePay continuePay : continuePays) {
				double dOldPrice = continuePay.get_special_price();
				double dNewPrice = PayInfoJson.getInstance().getPayPrice(
						(int) dOldPrice, PayInfoJson.OPERATOR.TELECOM);
				if (dNewPrice != -1.0 && dNewPrice != dOldPrice) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shows one row per continue-pay option, each with its duration, prices and a pay button.
	 */
	class EyeContinuePayListViewAdapter extends BaseAdapter {
		private List<NStoreContinuePay> mContinuePay = new ArrayList<NStoreContinuePay>();
		private LayoutInflater mInflater;

		public EyeContinuePayListViewAdapter() {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mContinuePay.size();
		}

		@Override
		public Object getItem(int position) {
			return mContinuePay.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Keeps the caller's list reference as it is, without copying it.
		 */
		public void setStoreContinuePay(List<NStoreContinuePay> continuePay) {
			mContinuePay = continuePay;
		}

		/**
		 * Rows are recycled. A new row is inflated only when convertView is null, and its child
		 * views are cached in a ViewHolder stored as the row's tag.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_datastore_continuepay_listview, null);
				holder = new ViewHolder();
				holder.useTime = (TextView) convertView
						.findViewById(R.id.usetime);
				holder.newPrice = (TextView) convertView
						.findViewById(R.id.new_price);
				holder.oldPrice = (TextView) convertView
						.findViewById(R.id.old_price);
				holder.pay = (Button) convertView.findViewById(R.id.item_pay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int pp = position;
			NStoreContinuePay continuePay = mContinuePay.get(position);
			// The duration is parsed as whole days, so a non-numeric value throws
			// NumberFormatException. Known counts get names, and both 360 and 365 read as one
			// year. Any other count is shown with a day suffix, so 7 shows "7天".
			switch (Integer.parseInt(continuePay.get_timelong_limit())) {
			case 30:
				holder.useTime.setText("一月");
				break;
			case 90:
				holder.useTime.setText("一季度");
				break;
			case 180:
				holder.useTime.setText("半年");
				break;
			// 如果此时返回360，当做一年处理
			case 360:
			case 365:
				holder.useTime.setText("一年");
				break;
			case 1800:
				holder.useTime.setText("五年");
				break;
			case 10000:
				holder.useTime.setText("终身");
				break;
			default:
				holder.useTime.setText(Integer.parseInt(continuePay
						.get_timelong_limit()) + "天");
				break;
			}
			// Without a positive special price the old price shows the plain price with no
			// strike-through.
			if (continuePay.get_special_price() > 0) {
				holder.newPrice.setVisibility(View.VISIBLE);
				holder.newPrice.setText("￥" + continuePay.get_special_price());
				holder.oldPrice.setText("￥" + continuePay.get_price());
				holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.newPrice.setVisibility(View.GONE);
				// Only the strike-through bit is cleared, because a recycled row may still carry
				// the flag from an earlier discounted item.
				holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				holder.oldPrice.setText("￥" + continuePay.get_price());
			}
			// The click listener is replaced on every bind, so a recycled button reports the
			// position of the row it now shows.
			holder.pay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getOnActionListener().onClickItem(pp);
				}
			});
			convertView.setId(position);
			return convertView;
		}

	}

	/**
	 * Holds a row's child views so that findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		TextView useTime;
		TextView newPrice;
		TextView oldPrice;
		Button pay;
	}

	private View mDivideViewPayMessage;
	private View mDivideViewMessageFree;

	/**
	 * Calls recycle on both the background and the logo image views.
	 */
	public void recycleImages() {
		mImageViewBg.recycle();
		mImageView.recycle();
	}
}
