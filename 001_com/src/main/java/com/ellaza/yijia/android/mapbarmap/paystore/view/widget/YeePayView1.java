/*
 * Builds the prepaid-card input screen. The user picks a carrier in the radio group, which sets
 * the length limits for the card number and password and the face values in the spinner, then
 * types the card number and password. OK checks that both fields reach the carrier's required
 * length. It then hands a Bundle with the card number, password, chosen face value and a
 * YeePayTask operator constant to the listener's onNext. The title bar's left button and Cancel
 * both call onBack. The onCreateView, onFindView, onInitStyleView and onRegisterView hooks are the
 * ViewWidgetAbs overrides that set the view up.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.paystore.module.task.YeePayTask;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

/**
 * 输入卡号及密码界面
 * 
 * 
 */
public class YeePayView1 extends ViewWidgetAbs implements IYeePayView1 {

    /**
     * HTML markup rendered into the tip TextView through Html.fromHtml in onFindView; the font
     * tags colour the two notice paragraphs.
     */
    private final static String warnTip = "注意：</font><br/><font color='red'> " +
    		"1.请使用与商品价格相等或者高于商品价格的充值卡支付，一次只能使用一张充" +
    		"值卡，不能多张组合使用，否则会导致支付不成功或支付金额丢失；</font><br/>" +
    		"<font color='#6f6f6f'> 2.若使用额度大的充值卡购买后," +
    		"剩余金额只能通过易宝支付平台使用,剩余金额使用期限一个月，" +
    		"若您在一个月内没有使用完剩余金额，余额不能继续使用。</font>";
    
    private TitleBar mTitle;
    private EditText et_card, et_password;
    private RadioGroup radiogroup;
    private Spinner parvalue;
    private RadioButton radio1, radio2;
    private Button tv_ok, tv_cancle;
    /**
     * Kept because onFindView, changeCardNOPwdLength and validateInput build adapters and a Toast
     * from it.
     */
    private Context context;
    private TextView tv_yeepay_tip;
    private ArrayAdapter<String> adapter;
    /**
     * Receives onNext with the entered card data and onBack; every call site checks it for null,
     * so with no listener attached the buttons do nothing.
     */
    private IYeePayView1.OnActionListener mActionListener;
    
    /**
     * 卡号及其密码长度范围,索引与单选按钮一致
     * 0:移动,1:联通,2:电信,{卡号长度范围,密码长度范围}
     */
    private int[][] cardNOPwdLength = {
			{17,18},{15,19},{19,18},
	};
    /**
     * Face-value labels for each carrier; the selected label, unit included (e.g. "50元"), is
     * passed on as card_money.
     */
    private String[] mobileValues = {"10元","20元","30元","50元","100元","300元","500元"};
    private String[] unicomValues = {"20元","30元","50元","100元","300元","500元"};
    private String[] telecomValues = {"50元","100元"};
    
    /**
     * Both constructors store the context field before initView.
     */
    public YeePayView1(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    public YeePayView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    @Override
    protected void onCreateView() {
        createViewFromId(R.layout.layout_prepaidpage_input);
    }
    
    @Override
    protected void onFindView() {
        mTitle = (TitleBar) findViewById(R.id.data_net_pay_title);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        parvalue = (Spinner) findViewById(R.id.parvalue);
        et_card = (EditText) findViewById(R.id.et_prepaidpage_input_content_cardnum);
        et_password = (EditText) findViewById(R.id.et_prepaidpage_input_content_password);
        tv_ok = (Button) findViewById(R.id.tv_prepaidpage_input_content_ok);
        tv_cancle = (Button) findViewById(R.id.tv_prepaidpage_input_content_cancle);
        // The spinner starts on the mobile list; the length filters are only installed by
        // changeCardNOPwdLength when the checked radio changes.
        adapter = new ArrayAdapter<String>(
        		context, android.R.layout.simple_spinner_item, mobileValues );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        parvalue.setPrompt("请选择充值卡面额");
        parvalue.setAdapter(adapter);
        
        // Switching carrier swaps both the maximum input lengths and the face-value list; e.g.
        // radio2 caps the card field at 15 characters and the password at 19, and loads
        // unicomValues.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.radio1:
                	changeCardNOPwdLength(cardNOPwdLength[0][0],cardNOPwdLength[0][1],mobileValues);
                    break;
                case R.id.radio2:
                	changeCardNOPwdLength(cardNOPwdLength[1][0],cardNOPwdLength[1][1],unicomValues);
                    break;
                case R.id.radio3:
                	changeCardNOPwdLength(cardNOPwdLength[2][0],cardNOPwdLength[2][1],telecomValues);
                	break;
				default:
					break;
                }
            }
        });

        tv_yeepay_tip = (TextView) findViewById( R.id.tv_yeepay_tip );
        tv_yeepay_tip.setText( Html.fromHtml( warnTip ) );
    }
    
    /**
     * A new ArrayAdapter is built on each call because each carrier has its own value array; the
     * table lengths become maximum lengths for the two fields.
     */
    private void changeCardNOPwdLength(
    		int cardNOLength, int cardPwdLength, String[] moneyValue){
    	//卡号输入语法
    	et_card.setFilters( getLengthFilter( cardNOLength ) );
    	//密码输入语法
    	et_password.setFilters( getLengthFilter( cardPwdLength ) );
    	//面值选择
    	adapter = new ArrayAdapter<String>(
        		context, android.R.layout.simple_spinner_item, moneyValue );
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        parvalue.setAdapter(adapter);
    }
    
	/**
	 * Wraps a single LengthFilter; setFilters replaces the earlier filter array, so switching
	 * carriers swaps the limit rather than stacking limits.
	 */
	private InputFilter[] getLengthFilter(int length) {
		return new InputFilter[] { new InputFilter.LengthFilter(length) };
	}
	
    @Override
    protected void onInitStyleView() {
    }
    
    @Override
    protected void onRegisterView() {
        // Only the left title button is used; the right one is a no-op.
        mTitle.setOnActionListener(new TitleBar.OnActionListener() {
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
        // OK only starts validation; the listener is called from validateInput once the check
        // passes.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnActionListener() != null) {
                    getOnActionListener().onBack();
                }
            }
        });
    }
    
    /**
     * 校验输入信息
     */
    private void validateInput() {
        // Trimmed, so leading and trailing spaces do not count toward the required length.
        String cardNO = et_card.getText().toString().trim();
        String cardPwd = et_password.getText().toString().trim();
        String card_money = parvalue.getSelectedItem().toString();
        String type = "";// 运营商 SZX-神州行, UNICOM-联通, TELECOM-电信
        int cardNoLength = 0;
        int cardPwdLength = 0;
        // Reads the radio state at click time. Any state other than radio1 or radio2 checked,
        // including no selection, falls into the telecom branch.
        if (radio1.isChecked()) {
        	type = YeePayTask.OPERATORS_TYPE_SZX;
        	cardNoLength = cardNOPwdLength[0][0];
            cardPwdLength = cardNOPwdLength[0][1];
        } else if (radio2.isChecked()) {
        	type = YeePayTask.OPERATORS_TYPE_UNICOM;
        	cardNoLength = cardNOPwdLength[1][0];
            cardPwdLength = cardNOPwdLength[1][1];
        } else {
        	type = YeePayTask.OPERATORS_TYPE_TELECOM;
        	cardNoLength = cardNOPwdLength[2][0];
            cardPwdLength = cardNOPwdLength[2][1];
        }
        // 卡号密码是否完整
        if (cardPwd.equals("") || cardPwd.length() < cardPwdLength
                || cardNO.equals("") || cardNO.length() < cardNoLength) {
            Toast.makeText(context, "请检查您的卡号,密码输入是否完整!", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // With no listener, valid input is silently dropped. The keys cardNO, cardPwd and
        // card_money match the ones YeePayView2.setInfo reads back.
        if (getOnActionListener() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("cardNO", cardNO);
            bundle.putString("cardPwd", cardPwd);
            bundle.putString("card_money", card_money);
            bundle.putString("type", type);// 运营商类型
            getOnActionListener().onNext(bundle);
        }
    }
    
    @Override
    public void setOnActionListener(IYeePayView1.OnActionListener listener) {
        mActionListener = listener;
    }
    
    @Override
    public IYeePayView1.OnActionListener getOnActionListener() {
        return mActionListener;
    }
}
