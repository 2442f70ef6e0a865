/*
 * Shows the outcome of a product purchase. viewPara.arg2 of 9000 means success, and viewPara's
 * object is then an OrderItem. setPara and setViewEvent must be called before initView, because
 * initView reads viewPara and every click path uses mViewEvent. On success the billing type and
 * periods are saved to prefs and confirm starts the navigation upload (action 10006). On failure,
 * cancel, confirm and back all open the product list (action 10009).
 */
package com.ellaza.yijia.android.mapbarmap.ecar.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.OrderItem;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

public class EcarBuyProductResultView extends LinearLayout implements View.OnClickListener{

	private ViewEventAbs mViewEvent;
	private ViewPara viewPara;
	//标题栏
	private TitleBar title;
	//下部dialog组件
	private TextView tv_result;
	private TextView tv_callService;
	private Button btn_cancel;//返回或产品列表
	private Button btn_confirm;//拨打电话或重新购买
	/**
	 * Blocks repeated confirm taps until mHandler clears it.
	 */
	private boolean isLock = false;
	/**
	 * Any message unlocks the button; the handler runs on the thread that created the view.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			isLock = false;
		}
	};
	
	public EcarBuyProductResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @return 购买成功时返回true，点击返回键直接返回；
	 * 否则跳转到产品列表并返回false
	 */
	public boolean isNotShowList(){
		// Called from the back key. On failure it also opens the product list, so back never
		// simply leaves a failed purchase.
		boolean isNotShow = false;
		if(viewPara.arg2 == 9000){
			isNotShow = true;
		}else{
			showProductList();
			isNotShow = false;
		}
		return isNotShow;
	}
	
	public void initView(){
		title = (TitleBar) findViewById(R.id.ecar_buy_result_title);
		title.setOnActionListener(new TitleBar.OnActionListener() {
			
			@Override
			public void onClickRight() {
				
			}
			
			@Override
			public void onClickLeft() {
				((EcarBuyProductResultViewEvent)mViewEvent).keyBack();
			}
		});
		
		tv_result = (TextView) findViewById(R.id.ecar_tv_result);
		tv_callService = (TextView) findViewById(R.id.ecar_tv_callService);
		tv_callService.setText(changeTextColor("如果需要帮助，请拨打客服电话：<br>", "400 123 4567", ""));
		tv_callService.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.ecar_uplaod_location_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.ecar_upload_loacation_confirm);
		btn_confirm.setOnClickListener(this);
		
		// 9000表示购买成功
		if(viewPara.arg2 == 9000){
			// The cast relies on the success code always coming with an OrderItem.
			OrderItem orderItem = (OrderItem) viewPara.getObj();
			EcarUtil.saveParaToSP(getContext(), EcarUtil.ECAR_PRODUCT_TYPE, orderItem.getBillingType());
			EcarUtil.saveParaToSP(getContext(), EcarUtil.ECAR_NUM, orderItem.getBillingPeriods());
			
			CharSequence result1 = "", result2 = "";
			String str1 = "尊敬的用户：恭喜您已续费成功，点击人工导航即可享受免费车辆违章查询服务、各种信息咨询服务，关注“示例服务”官方微信并发送文字：“示例用户”即获得5次额外免费人工导航服务并参加抽奖活动，更多详情请点击人工导航进行咨询。\n\n"+
							 "您已购买"+orderItem.getProductName().replaceFirst("图吧导航", "人工导航")+":";
			result1 = changeTextColor("价格:", orderItem.getPrice() + "元","，");
			// Type "1" shows the periods as months with unlimited calls, and type "2" as a number
			// of calls. Any other type leaves result2 empty.
			if("1".equalsIgnoreCase(orderItem.getBillingType())){
				result2 = changeTextColor("有效期", orderItem.getBillingPeriods(), "个月，无限次拨打");
			}else if("2".equalsIgnoreCase(orderItem.getBillingType())){
				result2 = changeTextColor("可以拨打", orderItem.getBillingPeriods(), "次电话");
			}
			CharSequence result = str1 + "\n\n" + result1 + result2;
			tv_result.setText(result);
			btn_confirm.setText("开始拨打电话");
		}else{
			String result = "对不起，服务购买失败！\n\n请您检查网络后重试！";
			tv_result.setText(result);
			btn_cancel.setText("取消购买");
			btn_confirm.setText("重新购买");
		}
	}
	
	/**
	 * Builds styled text from three HTML font spans: the outer parts share one color and the
	 * middle part gets another. The inputs are inserted into the HTML as they are.
	 */
	private CharSequence changeTextColor(String result1,String result2, String result3){
		String reaultStr1 = "<font color='#616161'>" + result1 + "</font>";
		String reaultStr2 = "<font color='#709c19'>" + result2 + "</font>";
		String reaultStr3 = "<font color='#616161'>" + result3 + "</font>";
		CharSequence tcs = Html.fromHtml(reaultStr1 +  reaultStr2 + reaultStr3);
		return tcs;
	}

	@Override
	public void onClick(View v) {
		int type = v.getId();
		switch (type) {
		case R.id.ecar_tv_callService://电话客服
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567")));
			break;
		case R.id.ecar_uplaod_location_cancel:
			// On success, cancel just leaves the view. On failure, it offers the product list
			// instead.
			if(viewPara.arg2 == 9000){
				((EcarBuyProductResultViewEvent)mViewEvent).goBack();
			}else{
				showProductList();
			}
			break;
		case R.id.ecar_upload_loacation_confirm:
			if(!isLock){
				isLock = true;
				// A tap at 0 ms locks the button, a tap at 1500 ms is ignored, and after the
				// message at 2000 ms the next tap is accepted.
				mHandler.sendEmptyMessageDelayed(0, 2000L);
				
			if(viewPara.arg2 == 9000){//一键上传时
				uploadLocationInfo();
			}else{//普通dialog时
				showProductList();
			}
			
			}
			
			break;
		}
	}
	
	private void uploadLocationInfo() {
		// Flag 3 marks a manual navigation start. The action is sent without the EcarAction class
		// that EcarUtil passes.
		EcarUtil.START_NAVI_FALG = 3;
		RouteTools.isProgressVisible(getContext(), true);
		FuncPara mFuncPara = new FuncPara();//发送action
		mFuncPara.setActionType(10006);
		String cid = EcarUtil.getParaFromSP(getContext(), EcarUtil.ECAR_CID);
		// Unlike EcarUtil.uploadStartInfo, the first element is empty instead of a timestamp.
		String[] values = new String[] { "", cid };
		if(values != null && values.length == 2){
			mFuncPara.obj = values;
			mViewEvent.sendAction(mFuncPara);
		}
	}
	
	private void showProductList() {
		// Flag 2 marks a request for the manual-navigation product list.
		EcarUtil.START_NAVI_FALG = 2;
		RouteTools.isProgressVisible(getContext(), true);
		FuncPara mFuncPara = new FuncPara();//发送action
		mFuncPara.setActionType(10009);
		mViewEvent.sendAction(mFuncPara);
	}

	public ViewEventAbs getmViewEvent() {
		return mViewEvent;
	}

	public void setViewEvent(ViewEventAbs viewEvent) {
		this.mViewEvent = viewEvent;
	}

	public ViewPara getPara() {
		return viewPara;
	}

	public void setPara(ViewPara para) {
		this.viewPara = para;
	}

}
