/*
 * Shows one downloadable map-data store area as a free panel and a VIP panel, and forwards every
 * user action to an IDataStoreDataInfoView.OnActionListener. refreshView is the entry point: it
 * splits the given NStoreArea into its FREE and VIP sub-areas, picks which panels to show, and
 * fills names, descriptions, versions, sizes and images. It then maps each sub-area's numeric
 * download state onto its DataProgressBar, and the VIP state onto the message banner through
 * setNaviDataState. Button, progress-bar, pay-list and link clicks mostly call the listener, and
 * several handlers call it without a null check, so setOnActionListener is expected before the
 * user can tap anything.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.yijia.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.yijia.android.mapbarmap.option.view.CustomListView;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.HandlerManager;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.PathOperator;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.yijia.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

import java.io.File;
import java.util.List;

/**
 * Holds the most recent area and its two sub-areas in fields, so that click handlers and the unzip
 * callback can redraw from the last area passed to refreshView.
 */
public class DataStoreDataInfoView extends ViewWidgetAbs implements
		IDataStoreDataInfoView {
	private TitleBar mTitleView;
	private IDataStoreDataInfoView.OnActionListener mListener;

	private View mRegisterView;
	private View mBuyView;
	private View mDeleteView;
	private View mRefreshView;

	private View mDivideView;
	private View mDivideViewPayMessage;
	private View mDivideViewMessageFree;
	/**
	 * Last code passed to setNaviDataState and returned by getNaviDataState; it starts at 1000,
	 * the code that hides the message banner.
	 */
	private int mMessageState = 1000;
	private View monthlyPayView;
	private View monthlyPayNoticeView;
	private Button mBtnStartMonthPay;

	private Context mContext;
	// 免费区域视图
	private View freeView;
	private MyImageView freeIcon;
	private MyImageView freeBg;
	private TextView freeName;
	private TextView freeInfo;
	private TextView freeDataSize;
	private TextView freeDataVersion;
	private TextView freeContainProvince;
	private DataProgressBar freeProgressBar;
	// VIP区域视图
	private View vipView;
	private MyImageView vipIcon;
	private MyImageView vipBg;
	private TextView vipName;
	private TextView vipInfo;
	private TextView vipDataSize;
	private TextView vipDataVersion;
	private TextView vipContainProvince;
	private TextView data_info_pay_price_tip;
	private TextView vipPayedCount;
	private DataProgressBar vipProgressBar;

	private TextView mMessageTextView;
	private ViewGroup mMessageLayout;

	private ImageCache mImageCache;

	private NStoreArea mNStoreArea;
	private NStoreArea mFreeNStoreArea;
	private NStoreArea mVipNStoreArea;
	private CustomListView payWaysList;
	private VipContinuePayListViewAdapter vipContinuePayListViewAdapter;
	private View rl_temp_vip;
	private View rl_temp_free;

	/**
	 * Becomes true after the free icon and background are first sized and bound to the image
	 * cache, so later refreshes only update text and progress. It is public, so a caller can set
	 * it back to false to force a reload.
	 */
	public boolean freeIconGetted = false;

	/**
	 * Same role as freeIconGetted for the VIP icon and background.
	 */
	public boolean vipIconGetted = false;

	/**
	 * mContext is assigned before initView, and mImageCache only after it, so the cache is first
	 * used from refreshView and not during view setup.
	 */
	public DataStoreDataInfoView(Context context) {
		super(context);
		mContext = context;
		initView();
		mImageCache = new ImageCache(context);
	}

	public DataStoreDataInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		mImageCache = new ImageCache(context);
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.datastore_datainfo);
	}

	@Override
	protected void onFindView() {
		mTitleView = (TitleBar) findViewById(R.id.datastore_info_title);
		freeView = findViewById(R.id.datastore_freeinfo_layout);

		vipView = findViewById(R.id.datastore_vipinfo_layout);
		freeIcon = (MyImageView) findViewById(R.id.free_datainfo_temp_img);
		freeBg = (MyImageView) findViewById(R.id.free_datainfo_temp_bg);
		freeName = (TextView) findViewById(R.id.free_datainfo_temp_name);
		freeInfo = (TextView) findViewById(R.id.free_datainfo_temp_info);
		freeDataSize = (TextView) findViewById(R.id.free_datainfo_data_size);
		freeDataVersion = (TextView) findViewById(R.id.free_datainfo_data_version);
		freeContainProvince = (TextView) findViewById(R.id.free_datainfo_contain_province);
		freeProgressBar = (DataProgressBar) findViewById(R.id.data_info_free_progress);
		vipIcon = (MyImageView) findViewById(R.id.vip_datainfo_temp_img);
		vipBg = (MyImageView) findViewById(R.id.vip_datainfo_temp_bg);

		vipName = (TextView) findViewById(R.id.vip_datainfo_temp_name);
		vipInfo = (TextView) findViewById(R.id.vip_datainfo_temp_info);
		vipDataSize = (TextView) findViewById(R.id.vip_datainfo_data_size);
		vipDataVersion = (TextView) findViewById(R.id.vip_datainfo_data_version);
		vipContainProvince = (TextView) findViewById(R.id.vip_datainfo_contain_province);
		vipPayedCount = (TextView) findViewById(R.id.vip_datainfo_paycount);
		vipProgressBar = (DataProgressBar) findViewById(R.id.data_info_vip_progress);
		payWaysList = (CustomListView) findViewById(R.id.list_pay_ways);
		data_info_pay_price_tip = (TextView) findViewById(R.id.data_info_pay_price_tip);
		mMessageLayout = (ViewGroup) findViewById(R.id.data_info_message_layout);
		mMessageTextView = (TextView) findViewById(R.id.data_info_message_result);
		mRegisterView = findViewById(R.id.data_info_message_register_parent);
		mBuyView = findViewById(R.id.data_info_message_buy_parent);
		mDeleteView = findViewById(R.id.data_info_message_delete_parent);
		mRefreshView = findViewById(R.id.data_info_message_refresh_parent);
		mDivideView = findViewById(R.id.data_info_divide);
		mDivideViewPayMessage = findViewById(R.id.data_info_divide_pay_message);
		mDivideViewMessageFree = findViewById(R.id.data_info_divide_message_free);
		monthlyPayView = findViewById(R.id.data_info_monthly_pay_view);
		monthlyPayNoticeView = findViewById(R.id.data_info_monthly_pay_notice);
		mBtnStartMonthPay = (Button) findViewById(R.id.data_info_monthly_pay_btn);

		((TextView) findViewById(R.id.data_info_monthly_pay_text))
				.setText(getClickableSpan());
		((TextView) findViewById(R.id.data_info_monthly_pay_text))
				.setMovementMethod(LinkMovementMethod.getInstance());

		rl_temp_vip = findViewById(R.id.rl_temp_vip);
		rl_temp_free = findViewById(R.id.rl_temp_free);

	}

	/**
	 * Builds the monthly-pay notice text, whose tail is a link; tapping it logs an analytics event
	 * and asks the listener to check the data licence.
	 */
	private SpannableString getClickableSpan() {

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "包月-全国数据-检查数据权限");
					getOnActionListener().checkLicense();
				}
			}
		};
		SpannableString spanableInfo = new SpannableString("开通包月服务后，只能本手机使用,服务期为30天。如您已按提示开通包月服务，请 检查数据权限");
		// the last seven characters form the clickable link
		int start = spanableInfo.length() - 7;
		int end = spanableInfo.length();
		spanableInfo.setSpan(new Clickable(l), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * Progress-bar style is fixed before any data arrives, and state 1000 starts the screen with a
	 * white background and the banner and dividers hidden.
	 */
	@Override
	protected void onInitStyleView() {
		freeProgressBar.setPressedState(false);
		vipProgressBar.setPressedState(true);
		vipProgressBar.setToolsAutoHide(true);
		setNaviDataState(1000);
	}

	/**
	 * Extracts the base navigation-data archive asynchronously into the directory of its own path.
	 * If the file is missing or is not a regular file, nothing is extracted and no refresh
	 * follows.
	 */
	private void unZipBaseData() {
		File file = new File(DataManager.getBaseResource().getNaviDataItem()
				.getFileFullName());
		if (file.exists() && file.isFile()) {
			ZipUtil.unAsycFile(file, PathOperator.getPathName(DataManager
					.getBaseResource().getNaviDataItem().getFileFullName()),
					null, new ZipUtil.OnZipListener() {

						@Override
						public void onResult(boolean isok) {
							MapbarLog.i("-------基础数据解压缩后刷新UI------");
							// The zip callback can arrive off the main thread, and views may only
							// be changed on the main thread, so the redraw is posted there through
							// HandlerManager.
							if (HandlerManager.isMainThread()) {
								refreshView(mNStoreArea);
							} else {
								HandlerManager
										.sendMainThreadMessage(
												new Object(),
												new HandlerManager.OnMessageListener() {

													@Override
													public void onMessage(
															Object para) {
														refreshView(mNStoreArea);
													}
												});
							}
							// The speech-recognition archive is extracted only after the base
							// archive finishes, into the "asr" folder under the SD-card data path.
							// It has no listener, so the UI is not refreshed when it completes.
							if (DataManager.isContainAsr()) {
								File file = new File(DataManager
										.getAsrResource().getNaviDataItem()
										.getFileFullName());
								if (file.exists() && file.isFile()) {
									ZipUtil.unAsycFile(file,
											SdcardExtendUtil.getSdcardMapbarPath()
													+ "asr", null, null);
								}
							}
						}
					});
		}

	}

	/**
	 * Wires every clickable part of the layout to the listener; the progress-bar and
	 * monthly-button handlers branch on label text that other methods set.
	 */
	@Override
	protected void onRegisterView() {
		mBtnStartMonthPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// refreshPayState puts this exact label on the button while an order is pending,
				// so a tap then asks for the payment result instead of starting another monthly
				// purchase.
				if ("查看支付结果".equals(mBtnStartMonthPay.getText().toString().trim())) {
					getOnActionListener().onPayState();
				} else {
					MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "包月-全国数据-包月购买");
					getOnActionListener().onMonthlyPay();
				}
			}
		});
		mRegisterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onRegister();
				}
			}
		});

		mBuyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This action stays inside the view and does not call the listener: it scrolls the
				// content to its bottom.
				ScrollView sv_content = (ScrollView) findViewById(R.id.sv_content);
				LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
				scrollToBottom(sv_content, ll_content);
			}
		});

		mDeleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onVipOnlyDelete();
				}
			}
		});

		mRefreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onVipStart();
				}
			}
		});

		mTitleView.setOnActionListener(new TitleBar.OnActionListener() {

			@Override
			public void onClickRight() {
			}

			@Override
			public void onClickLeft() {
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}
		});

		freeProgressBar
				.setOnActionListener(new IDataProgressBar.OnActionListener() {

					@Override
					public void onUpdate() {
						getOnActionListener().onFreeUpdate();
					}

					@Override
					public void onStop() {
						getOnActionListener().onFreeStop();
					}

					// Left empty because a free download is started through onClickRegister
					// instead.
					@Override
					public void onStart() {
					}

					@Override
					public void onResume() {
						getOnActionListener().onFreeResume();
					}

					@Override
					public void onPause() {
						getOnActionListener().onFreePause();
					}

					@Override
					public void onDelete() {
						getOnActionListener().onFreeDelete();
					}

					@Override
					public void onClickRegister() {
						// updateDataDownLoadView sets this label for area state 7; in that case
						// the archive is already local, so it is unpacked here with a toast
						// instead of asking the listener to download it.
						if ("解压缩".equals(freeProgressBar.getRegisterMessage())) {
							Toast.makeText(getContext(), "基础数据正在解压缩,请稍候...",
									Toast.LENGTH_SHORT).show();
							unZipBaseData();
						} else {
							getOnActionListener().onFreeStart();
						}
					}
				});
		vipProgressBar
				.setOnActionListener(new IDataProgressBar.OnActionListener() {

					@Override
					public void onUpdate() {
						getOnActionListener().onVipUpdate();
					}

					@Override
					public void onStop() {
						getOnActionListener().onVipStop();
					}

					@Override
					public void onStart() {
						getOnActionListener().onVipStart();
					}

					@Override
					public void onResume() {
						getOnActionListener().onVipResume();
					}

					@Override
					public void onPause() {
						getOnActionListener().onVipPause();
					}

					@Override
					public void onDelete() {
						getOnActionListener().onVipDelete();
					}

					@Override
					public void onClickRegister() {
						// The label "查看支付结果" is set by refreshPayState while an order is pending;
						// any other label means a normal VIP start.
						if ("查看支付结果".equals(vipProgressBar
								.getRegisterMessage())) {
							getOnActionListener().onPayState();
						} else {
							getOnActionListener().onVipStart();
						}
					}
				});

	}

	/**
	 * Posting to a Handler on the calling thread delays the scroll until the current layout pass
	 * has measured the children. Example: inner height 1800 px and scroll height 1200 px give
	 * offset 600; if the content is shorter, the negative offset is clamped to 0.
	 */
	private void scrollToBottom(final View scroll, final View inner) {

		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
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
	 * 1000 hides the banner, 1001 shows a version-mismatch message with only the refresh action,
	 * and 1002 shows a no-permission message with register and delete actions. Any other code is
	 * only stored. When the banner is shown, the main divider is GONE and the two banner dividers
	 * are INVISIBLE, so they still keep their space.
	 */
	@Override
	public void setNaviDataState(int state) {
		mMessageState = state;
		switch (state) {
		case 1000:
			getContent().setBackgroundColor(0xffffffff);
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
		default:
			break;
		}
	}

	@Override
	public int getNaviDataState() {
		return mMessageState;
	}

	@Override
	public void setOnActionListener(IDataStoreDataInfoView.OnActionListener listener) {
		mListener = listener;
	}

	@Override
	public IDataStoreDataInfoView.OnActionListener getOnActionListener() {
		return mListener;
	}

	/**
	 * mStoreArea must not be null. Both sub-areas are looked up on every call. If both are null,
	 * only the title and fields change and the panels keep their previous visibility.
	 */
	public void refreshView(final NStoreArea mStoreArea) {
		mNStoreArea = mStoreArea;
		mTitleView.setTitle(mStoreArea.getName());
		mFreeNStoreArea = mStoreArea.getStoreArea(NStoreArea.DataType.FREE);
		mVipNStoreArea = mStoreArea.getStoreArea(NStoreArea.DataType.VIP);
		if (mFreeNStoreArea != null && mVipNStoreArea != null) { // 免费区域,VIP区域都存在
			// isVerify is treated as "bought" (see the "未购买" branch in refreshVipView): once the
			// VIP data is bought, the free panel is hidden and the VIP panel shows the combined
			// ALL type.
			if(mVipNStoreArea.isVerify()){
				setFreeVisibility(View.GONE);
				setVIPVisibility(View.VISIBLE);

				refreshVipView(mVipNStoreArea, NStoreArea.DataType.ALL);
			}else{
				// Panel visibility is not set in this branch, so whatever visibility an earlier
				// call set is kept.
				refreshFreeView(mFreeNStoreArea, NStoreArea.DataType.FREE);
				refreshVipView(mVipNStoreArea, NStoreArea.DataType.VIP);
			}
		} else if (mFreeNStoreArea != null && mVipNStoreArea == null) { // 免费区域存在
			setFreeVisibility(View.VISIBLE);
			setVIPVisibility(View.GONE);
			refreshFreeView(mFreeNStoreArea, NStoreArea.DataType.ALL);
			// Replaces the package count written by refreshFreeView with the number of provinces
			// in the China zone package.
			freeContainProvince.setText(String.valueOf(DataManager
					.getmChinaZonePackage().getProvincePackages().size()));
			freeProgressBar.setBaseDataViewState();
		} else if (mFreeNStoreArea == null && mVipNStoreArea != null) { // VIP区域存在
			setFreeVisibility(View.GONE);
			setVIPVisibility(View.VISIBLE);
			refreshVipView(mVipNStoreArea, NStoreArea.DataType.ALL);
			MapbarLog.i("全国商品的名字为" + mVipNStoreArea.getName());
			// A VIP-only area never offers the monthly purchase, so both monthly views are hidden.
			setMonthlyEnable(false);
			setMonthlyNoticeVisiable(false);
		}

	}

	/**
	 * Description line breaks ("\r") become "<br/>", one trailing "<br/>" is removed, and the
	 * result is rendered as HTML. String.valueOf turns a null description into the text "null".
	 */
	private void refreshFreeView(final NStoreArea freeStoreAreaInfo,
			NStoreArea.DataType dataType) {
		freeName.setText(freeStoreAreaInfo.getName());
		freeStoreAreaInfo.get_desc();
		String freeInfoStr = Utils.removeTheEndNewLine(
				String.valueOf(freeStoreAreaInfo.get_desc()).replaceAll("\\r",
						"<br/>"), "<br/>");
		freeInfo.setText(Html.fromHtml(freeInfoStr));
		freeDataVersion.setText(freeStoreAreaInfo
				.getVersionFlag(NStoreArea.DataType.FREE));

		freeContainProvince.setText(String.valueOf(freeStoreAreaInfo
				.getDataPackages().size()));
		// The size is formatted with a divisor of 1024*1024 and the unit "M"; unlike the VIP
		// panel, it never switches to "G".
		freeDataSize.setText(FrameHelper.ConvertSizeToString(
				freeStoreAreaInfo.getFileSize(dataType),
				1, 1024 * 1024, 2, "M"));
		if (!freeIconGetted) {
			// measure(0, 0) passes UNSPECIFIED specs, so the icon reports its natural size, which
			// is then fixed as its layout size and centred vertically.
			freeIcon.measure(0, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					freeIcon.getMeasuredWidth(), freeIcon.getMeasuredHeight());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			freeIcon.setLayoutParams(lp);
			// The tag suffixes "@1" and "@2" give the icon and the background different tags even
			// when both URLs are the same.
			freeIcon.setTag(freeStoreAreaInfo.get_photo_url()+"@"+1);
			freeIcon.setImageCache(mImageCache,
					freeStoreAreaInfo.get_photo_url());
			mImageCache.setDrawableCache(freeStoreAreaInfo.get_photo_url(),
					freeIcon);
			freeBg.setTag(freeStoreAreaInfo.get_background_url()+"@"+2);
			freeBg.setImageCache(mImageCache,
					freeStoreAreaInfo.get_background_url());
			mImageCache.setDrawableCache(
					freeStoreAreaInfo.get_background_url(), freeBg);
			rl_temp_free.measure(0, 0);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					freeBg.getMeasuredWidth(), freeBg.getMeasuredHeight());
			lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// The background stretches to full width and to the container's measured height plus
			// 20 dp, so it covers the whole header block.
			lp2.height = rl_temp_free.getMeasuredHeight()+Utility.dipTopx(mContext, 20.0F);
			freeBg.setLayoutParams(lp2);
			freeIconGetted = true;
		}

		updateDataDownLoadView(freeStoreAreaInfo, freeProgressBar, dataType);
	}

	/**
	 * Maps the area's state code for dataType onto a progress-bar state. Codes 1 to 3 also set a
	 * percentage. For 4, an available update picks 1006 over 1001. Codes not listed, such as 6,
	 * leave the bar unchanged.
	 */
	private void updateDataDownLoadView(NStoreArea nStoreAreaInfo,
			DataProgressBar mProgressBar, NStoreArea.DataType dataType) {
		switch (nStoreAreaInfo.getState(dataType)) {
		case 0:
			mProgressBar.setState(1000);
			mProgressBar.setRegisterMessage("马上下载");
			break;
		case 1:
			mProgressBar.setState(1005);
			int percent = getDataPercent(nStoreAreaInfo, dataType);
			mProgressBar.setProgress(percent);
			break;
		case 2:
			mProgressBar.setState(1003);
			int percent1 = getDataPercent(nStoreAreaInfo, dataType);
			mProgressBar.setProgress(percent1);
			break;
		case 3:
			mProgressBar.setState(1004);
			int percent2 = getDataPercent(nStoreAreaInfo, dataType);
			mProgressBar.setProgress(percent2);
			break;
		case 4:
			if (nStoreAreaInfo.isUpdate()) {
				mProgressBar.setState(1006);
			} else {
				mProgressBar.setState(1001);
			}
			break;
		case 5:
			mProgressBar.setState(1007);
			break;
			// 7 sets the "解压缩" label that the free bar's onClickRegister checks. If the base
			// resource itself has an update, the state becomes 1006 while that label stays.
			case 7:
			mProgressBar.setState(1008);
			mProgressBar.setRegisterMessage("解压缩");
			if (DataManager.getBaseResource().getNaviDataItem().isUpdate()) {
				mProgressBar.setState(1006);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Integer percentage of downloaded over total bytes, truncated toward zero. Example: 1199 of
	 * 1200 bytes gives 99, and 300 of 1200 gives 25. A total of 0 returns 0 and avoids a division
	 * by zero.
	 */
	private int getDataPercent(NStoreArea nStoreArea, NStoreArea.DataType dataType) {
		long fileSize = nStoreArea.getFileSize(dataType);
		long loadSize = nStoreArea.getLocalFileSize(dataType);
		int perc = 0;
		if (fileSize != 0) {
			perc = (int) (loadSize * 100 / fileSize);
		}
		return perc;
	}

	/**
	 * The bar follows the requested dataType, while the banner always follows the VIP state.
	 */
	private void updateVipDownLoadView(NStoreArea.DataType dataType) {
		updateDataDownLoadView(mVipNStoreArea, vipProgressBar, dataType);
		updateNaviDataState();
	}

	/**
	 * Always reads the VIP-type state, even when the panel shows ALL: 5 gives the no-permission
	 * banner, 6 the version-mismatch banner, and anything else hides the banner.
	 */
	private void updateNaviDataState() {
		switch (mVipNStoreArea.getState(NStoreArea.DataType.VIP)) {
		case 5:
			setNaviDataState(1002);
			break;
		case 6:
			setNaviDataState(1001);
			break;
		default:
			setNaviDataState(1000);
			break;
		}
	}

	private void refreshVipView(final NStoreArea vipStoreAreaInfo,
			NStoreArea.DataType dataType) {
		vipName.setText(vipStoreAreaInfo.getName());
		// Bought data gets the "v" drawable at the right of its name; otherwise any earlier
		// drawable is cleared, because the view is reused across refreshes.
		if (vipStoreAreaInfo.isVerify()) {
			vipName.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getContext().getResources().getDrawable(R.drawable.v),
					null);
		} else {
			vipName.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		}
		vipStoreAreaInfo.get_desc();
		String vipInfoStr = Utils.removeTheEndNewLine(
				String.valueOf(vipStoreAreaInfo.get_desc()).replaceAll("\\r",
						"<br/>"), "<br/>");
		vipInfo.setText(Html.fromHtml(vipInfoStr));
		vipDataVersion.setText(vipStoreAreaInfo
				.getVersionFlag(NStoreArea.DataType.VIP));

		vipContainProvince.setText(String.valueOf(vipStoreAreaInfo
				.getDataPackages().size()));
		vipPayedCount.setText(vipStoreAreaInfo.get_buy_count() + "人已购买");
		// 1024*1024*1024 is 1073741824 and still fits in an int. Example: 1.5 GiB is shown in "G",
		// and 800 MiB in "M".
		if (vipStoreAreaInfo.getFileSize(dataType) > (1024*1024*1024)) {
			vipDataSize
					.setText(FrameHelper.ConvertSizeToString(
							vipStoreAreaInfo.getFileSize(dataType), 1,
							(1024 * 1024 * 1024), 2, "G"));
		} else {
			vipDataSize.setText(FrameHelper.ConvertSizeToString(
					vipStoreAreaInfo.getFileSize(dataType),
					1, 1024 * 1024, 2, "M"));
		}
		if (!vipIconGetted) {
			vipIcon.measure(0, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vipIcon.getMeasuredWidth(), vipIcon.getMeasuredHeight());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			vipIcon.setLayoutParams(lp);
			vipIcon.setTag(vipStoreAreaInfo.get_photo_url()+"@"+1);
			vipIcon.setImageCache(mImageCache,
					vipStoreAreaInfo.get_photo_url());
			mImageCache.setDrawableCache(vipStoreAreaInfo.get_photo_url(),
					vipIcon);
			// 网络加载图片
			vipBg.setTag(vipStoreAreaInfo.get_background_url()+"@"+2);
			vipBg.setImageCache(mImageCache,
					vipStoreAreaInfo.get_background_url());
			mImageCache.setDrawableCache(
					vipStoreAreaInfo.get_background_url(), vipBg);
			vipIconGetted = true;
			rl_temp_vip.measure(0, 0);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(vipBg.getMeasuredWidth(), vipBg.getMeasuredHeight());
			lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp2.height = rl_temp_vip.getMeasuredHeight()+Utility.dipTopx(mContext, 20.0F) ;
			vipBg.setLayoutParams(lp2);
		}

		// There are three cases. Not bought: the bar is hidden and pay options are listed. Bought
		// with isLongVerify: the bar is shown and the pay list hidden. Bought otherwise: the bar
		// is shown and pay options are still listed.
		if(!vipStoreAreaInfo.isVerify()){//未购买
			vipProgressBar.setVisibility(View.GONE);
			List<NStoreContinuePay> continuePay = vipStoreAreaInfo
					.get_continue_pay();
			// If the list is null or empty, the adapter from any earlier refresh stays in place.
			if (continuePay != null && !continuePay.isEmpty()) {
				refreshPayWayList(continuePay);
			}
		}else if(vipStoreAreaInfo.isVerify()&&vipStoreAreaInfo.isLongVerify()){
			vipProgressBar.setVisibility(View.VISIBLE);
			vipProgressBar.setRegisterMessage("立即下载");
			getContinuePayListView().setVisibility(View.GONE);
		}else{
			vipProgressBar.setVisibility(View.VISIBLE);
			vipProgressBar.setRegisterMessage("立即下载");

			List<NStoreContinuePay> continuePay = vipStoreAreaInfo
				.get_continue_pay();
			if (continuePay != null && !continuePay.isEmpty()) {
				refreshPayWayList(continuePay);
			}
		}

		// Reads the field set by refreshView, so this method needs refreshView to have run first.
		// Areas of type CHOOSE skip the progress and banner update.
		if (!this.mNStoreArea.getAreaType().equals(NStoreArea.AreaType.CHOOSE)) {
			updateVipDownLoadView(dataType);
		}

	}

	/**
	 * Checks only when a pay type named "uupay_plugin" exists. Each item's special price is cast
	 * to int, which drops any fractional part, to look up the TELECOM price. The method returns
	 * true at the first item whose looked-up price is not -1 and differs from the item's price.
	 */
	private boolean isPayPriceChange(List<NStoreContinuePay> continuePay) {
		boolean isChange = false;
		PayType payType = PayInfoJson.getInstance().getPayTypeByEname("uupay_plugin");
		if(payType!=null){
			for (NStoreContinuePay continuePayItem : continuePay) {
				double NStorePrice = continuePayItem.get_special_price();
				double PayPrice = PayInfoJson.getInstance().getPayPrice((int)NStorePrice, PayInfoJson.OPERATOR.TELECOM);
				if(PayPrice!=-1&&PayPrice!=NStorePrice){
					return true;
				}
			}
		}
		return isChange;
	}

	private void setFreeVisibility(int visiblePara) {
		freeView.setVisibility(visiblePara);
	}

	private void setVIPVisibility(int visiblePara) {
		vipView.setVisibility(visiblePara);

	}

	/**
	 * A new adapter is built on every call, and item taps pass the pay style straight to the
	 * listener. The price-change tip is only made visible here, never hidden.
	 */
	private void refreshPayWayList(List<NStoreContinuePay> continuePay) {
		vipContinuePayListViewAdapter = new VipContinuePayListViewAdapter(
				getContext());
		vipContinuePayListViewAdapter.setStoreContinuePay(continuePay);
		vipContinuePayListViewAdapter
				.setOnActionListener(new VipContinuePayListViewAdapter.OnActionListener() {

					@Override
					public void onClickItem(int payStyleType) {
						getOnActionListener().onPayWayItemClick(payStyleType);
					}
				});
		getContinuePayListView().setAdapter(vipContinuePayListViewAdapter);
		vipContinuePayListViewAdapter.notifyDataSetChanged();
		if(isPayPriceChange(continuePay)){
			data_info_pay_price_tip.setVisibility(View.VISIBLE);
		}
	}

	private ListView getContinuePayListView() {
		return payWaysList;
	}

	/**
	 * 等待支付返回结果
	 * 
	 * @param hasOrder
	 */
	public void refreshPayState(boolean hasOrder) {
		// true shows the VIP bar and puts "查看支付结果" on both the bar and the monthly button, which
		// their click handlers test for. false restores the purchase labels but does not hide the
		// bar.
		if (hasOrder) {
			vipProgressBar.setVisibility(View.VISIBLE);
			vipProgressBar.setRegisterMessage("查看支付结果");
			mBtnStartMonthPay.setText("查看支付结果");
		} else {
			mBtnStartMonthPay.setText("包月购买");
			vipProgressBar.setRegisterMessage("立即下载");
		}
	}

	@Override
	public void setMonthlyEnable(boolean enable) {
		if(enable){
			String price = PayInfoJson.getInstance().getPayTypeByEname("umpay_monthly").getPrice();
			((Button)findViewById(R.id.monthly_pay_price)).setText("\uffe5"+price);
			monthlyPayView.setVisibility(View.VISIBLE);
		}else{
			monthlyPayView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMonthlyNoticeVisiable(boolean enable) {
		if(enable){
			monthlyPayNoticeView.setVisibility(View.VISIBLE);
		}else{
			monthlyPayNoticeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Calls recycle on all four image views, free and VIP alike, whatever panels are visible.
	 */
	public void recycleImages(){
		freeIcon.recycle();
		freeBg.recycle();
		vipIcon.recycle();
		vipBg.recycle();
	}
	/**
	 * Lets a plain View.OnClickListener act as a ClickableSpan; LinkMovementMethod on the notice
	 * TextView sends taps within the span to onClick.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}
}
