/*
 * Shows a waiting screen after a payment whose result is not yet known, and lets the user ask for
 * the result again. Once built, the layout's widgets are looked up into fields and click handlers
 * are attached. Each handler forwards to the listener given through setOnActionListener and does
 * nothing while that listener is null. setType then sets the title and message for one payment
 * type and picks which of the two refresh areas is shown. Both refresh buttons raise the same
 * onNext(null) call, so the listener cannot tell them apart.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

public class PayRefreshView extends ViewWidgetAbs implements IYeePayView1 {
    private TitleBar       mTitle;
    private Button btn_refresh;
    private RelativeLayout data_pay_remind;
    private TextView       tv_message;
    /**
     * Holds the single receiver of back and refresh actions; each setOnActionListener call
     * replaces it rather than adding another.
     */
    private OnActionListener mActionListener;
    /**
     * These are two alternative refresh areas: telecom and monthly payments hide the first and
     * show the second, and other types leave both as the layout sets them.
     */
    private LinearLayout ll_other_refresh;
    private LinearLayout ll_telcom_refresh;
    private Button       btn_telcom_refresh;
    
    
    public PayRefreshView(Context context) {
        super(context);
        initView();
    }
    
    public PayRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    
    @Override
    protected void onCreateView() {
        createViewFromId(R.layout.pay_refresh_view);
    }
    
    @Override
    protected void onFindView() {
        // These lookups need the layout inflated from pay_refresh_view in onCreateView. An id
        // missing from that layout leaves its field null, and later calls on that field would
        // throw.
        mTitle = (TitleBar) findViewById(R.id.data_net_pay_title);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        data_pay_remind = (RelativeLayout) findViewById(R.id.data_pay_remind);
        tv_message = (TextView) findViewById(R.id.tv_message);
        ll_other_refresh = (LinearLayout) findViewById(R.id.ll_other_refresh);
        ll_telcom_refresh = (LinearLayout) findViewById(R.id.ll_telcom_refresh);
        btn_telcom_refresh = (Button) findViewById(R.id.btn_telcom_refresh);
    }
    
    @Override
    protected void onInitStyleView() {
    }
    
    @Override
    protected void onRegisterView() {
        mTitle.setOnActionListener(new TitleBar.OnActionListener() {
            
            @Override
            public void onClickRight() {
            }
            
            @Override
            public void onClickLeft() {
                // The left title button means back; nothing happens while no listener is set.
                if(getOnActionListener()!= null){
                    getOnActionListener().onBack();
                }
            }
        });
        
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(getOnActionListener()!= null){
                    // onNext gets null here, so the listener must accept a null argument for a
                    // refresh.
                    getOnActionListener().onNext(null);
                }
            }
        });
        // The refresh button in the telecom area raises the same onNext(null) as the general
        // refresh button.
        btn_telcom_refresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(getOnActionListener()!= null){
                    getOnActionListener().onNext(null);
                }
                
            }
        });
    }
    
    @Override
    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
        
    }
    
    @Override
    public OnActionListener getOnActionListener() {
        return mActionListener;
    }
    
    /**
     * Call this only after the view is built, since it writes into the looked-up fields. Each case
     * only sets what it names, so changes made for one type stay in place if another type is set
     * later.
     */
    public void setType(PayConstants.PayType payType){
        switch (payType) {
        //显示支付宝刷新
            case ALIPAY:
                mTitle.setTitle("支付宝支付");
                // Alipay and UnionPay hide the remind area, while the card payment case leaves it
                // as the layout sets it.
                data_pay_remind.setVisibility(View.GONE);
                tv_message.setText("支付宝支付需要0-5分钟的运营商处理时间,请您稍后点击下面的刷新按钮,重新获取支付结果.");
                break;
        //显示银联支付刷新
            case UNIONPAY:
                mTitle.setTitle("银联支付");
                data_pay_remind.setVisibility(View.GONE);
                tv_message.setText("银联支付需要0-5分钟的运营商处理时间,请您稍后点击下面的刷新按钮,重新获取支付结果.");
                break;
        //显示充值卡刷新
            case YEEPAY:
                mTitle.setTitle("充值卡支付");
                tv_message.setText("充值卡支付需要0-5分钟的运营商处理时间,请您稍后点击下面的刷新按钮,重新获取支付结果.有任何疑问请咨询客服.");
                break;
            case TELCOM:
                mTitle.setTitle("电信支付");
                // Telecom swaps the refresh areas but keeps the message text the layout provides.
                ll_other_refresh.setVisibility(View.GONE);
                ll_telcom_refresh.setVisibility(View.VISIBLE);
                break;
            case MONTHLY:
                mTitle.setTitle("包月支付");
                ll_other_refresh.setVisibility(View.GONE);
                ll_telcom_refresh.setVisibility(View.VISIBLE);
                String content = "1、<font color='#B81719'>开通包月服务后，只能本手机使用</font>。<br/>" + 
                        "2、手机开通包月服务期限：开通当日生效，服务期为30天。<br/>" + 
                        "3、当月服务到期前3天内，会收到续订的提示，请根据提示续订。<br/>" + 
                        "4、如有疑问，请拨打 010-55501234 ，星途客服竭诚为您服务";
                // The tip view is looked up only in this case and is not kept in a field.
                TextView tv_pay_tip = (TextView) findViewById(R.id.tv_pay_tip);
                // Html.fromHtml turns the font tag into colored text and each br into a line
                // break, so the four numbered points show on separate lines.
                tv_pay_tip.setText(Html.fromHtml(content));
                break;
            // Types without a case here, such as MOBILE or INTEGRAL, leave the screen as the
            // layout sets it.
            default:
                break;
        }
        
    }
    
}
