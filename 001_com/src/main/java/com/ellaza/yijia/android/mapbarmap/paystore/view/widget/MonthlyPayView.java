/*
 * Collects a phone number for a monthly payment and passes it on. onCreateView inflates the
 * layout, onFindView looks up the widgets, and onRegisterView wires them, so registration depends
 * on the lookups having run. Two buttons switch the useMainPhone flag and the input hint. Submit
 * checks the text's format against the compiled pattern, then its prefix against the two prefix
 * lists. Either failure shows a toast; otherwise the keyboard is hidden and the listener's onNext
 * receives the flag and the number.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonthlyPayView extends ViewWidgetAbs implements IMonthlyPayView {



    private TitleBar mTitle;
    private EditText ed_phone;
    private Button btn_submit;
    private Button btn_mian_phone;
    private Button btn_other_phone;
    private OnActionListener mActionListener;
    private String phoneNum;
    /**
     * Used for the toasts and the input-method service. hideOrShowKeyBoard also casts it to
     * MapViewActivity when closing the keyboard.
     */
    private Context context;
    /**
     * Stays true until the other-phone button is pressed, and is passed unchanged to onNext.
     */
    private boolean useMainPhone = true;

    /**
     * An optional leading zero, then a three-digit prefix from the listed groups, then eight
     * digits.
     */
    String regexPhone = "^0{0,1}(13[0-9]|15[0-9]|145|153|156|18[0-9])[0-9]{8}$";
    Pattern patternPhone = Pattern.compile(regexPhone);
    //移动号段（前三位）
    String[] nums1 = {"135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "181", "182", "183", "187", "188"};
    //移动号段（134开头的前四位）
    String[] nums2 = {"1340", "1341", "1342", "1343", "1344", "1345", "1346", "1347", "1348"};

    public MonthlyPayView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public MonthlyPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    protected void onCreateView() {
        createViewFromId(R.layout.pay_monthly);

    }

    @Override
    protected void onFindView() {
        mTitle=(TitleBar)findViewById(R.id.data_net_pay_title);
        ed_phone=(EditText)findViewById(R.id.edit_phone);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_mian_phone=(Button)findViewById(R.id.btn_use_main_phone);
        btn_other_phone=(Button)findViewById(R.id.btn_use_other_phone);
    }

    @Override
    protected void onInitStyleView() {



    }

    @Override
    protected void onRegisterView() {
        mTitle.setOnActionListener(new TitleBar.OnActionListener() {
            @Override
            public void onClickLeft() {
                // Back is ignored when no listener is set. The keyboard is closed first so it does
                // not stay up after leaving.
                if (getOnActionListener()!= null) {
                    hideOrShowKeyBoard(true);
                    getOnActionListener().onBack();
                }
            }

            @Override
            public void onClickRight() {

            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getOnActionListener()!= null) {
                    // Nothing is read or validated when no listener is set. The format check runs
                    // first, so checkPhoneOperator only sees text that already passed the length
                    // limit and the pattern.
                    phoneNum=ed_phone.getText().toString();
                    if(!checkPhoneNum(phoneNum)){
                        Toast.makeText(context, "请输入正确的手机号重试", Toast.LENGTH_SHORT).show();
                    }else if(!checkPhoneOperator(phoneNum)){
                        Toast.makeText(context, "请输入移动手机号重试", Toast.LENGTH_SHORT).show();
                    }else{
                        hideOrShowKeyBoard(true);
                        getOnActionListener().onNext(useMainPhone, phoneNum);
                    }

                }
            }
        });
        btn_mian_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Disabling the pressed button and enabling the other makes the pair act as a
                // two-way selector. The flag is only read when submit is pressed.
                btn_mian_phone.setEnabled(false);
                btn_other_phone.setEnabled(true);
                ed_phone.setHint("请输入本机号码");
                useMainPhone =true;
            }
        });
        btn_other_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                btn_mian_phone.setEnabled(true);
                btn_other_phone.setEnabled(false);
                ed_phone.setHint("请输入付费的手机号码");
                useMainPhone=false;
            }
        });
        ed_phone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideOrShowKeyBoard(false);
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still happen.
                return false;
            }
        });


    }

    /**
     * With true, hides the keyboard only while the input method is active, using the window token
     * of the activity's focused view. Any exception there, such as a null focus or a failed cast,
     * is swallowed. With false, the keyboard is toggled rather than forced open.
     */
    private void hideOrShowKeyBoard(boolean closeKeyboard) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (closeKeyboard && imm.isActive()) {
            try{
                imm.hideSoftInputFromWindow(((MapViewActivity) context).getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }catch(Exception ex){
                //禁止闪退，输入法崩溃
            }
        }else if (!closeKeyboard){
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
    @Override
    public void setOnActionListener(OnActionListener listener) {
        this.mActionListener = listener;
    }

    @Override
    public OnActionListener getOnActionListener() {
        return mActionListener;
    }

    /**
     * Returns false for an empty string or one over 11 characters, and otherwise the full pattern
     * match. Together these pass only 11-character numbers, such as a 138 prefix followed by eight
     * digits.
     */
    public boolean checkPhoneNum(String nnPhone) {
        Matcher matcherPhone;
        boolean flag = false;
        if ((nnPhone.equalsIgnoreCase("") || nnPhone.length() > 11)) {
            flag = false;
        } else {
            matcherPhone = patternPhone.matcher(nnPhone);
            return matcherPhone.matches();
        }
        return flag;
    }
    /**
     * Strips spaces, then accepts the number if its first three digits are in nums1; otherwise it
     * must start with 134 and its first four digits must be in nums2. Example: 13812345678 passes
     * on 138, 13412345678 passes on 1341, 13491234567 fails on 1349, and 13012345678 fails because
     * 130 is in neither list.
     */
    public boolean checkPhoneOperator(String nnPhone) {
        boolean flag = true;
        if (nnPhone.replace(" ", "").equalsIgnoreCase("") || nnPhone.replace(" ", "").length() > 11) {
            flag = false;
        } else {
            // Taking three and then four characters needs at least four after stripping. The
            // submit handler meets this because checkPhoneNum has already required 11.
            String phone = nnPhone.replace(" ", "").substring(0, 3);

            for (int i = 0; i < nums1.length; i++) {
                if (nums1[i] .equalsIgnoreCase(phone)) {
                    return true;
                }
            }
            phone = nnPhone.replace(" ", "").substring(0, 4);

            if (phone.startsWith("134")) {
                flag = false;
                for (int i = 0; i < nums2.length; i++) {
                    if (nums2[i].equalsIgnoreCase(phone)) {
                        flag = true;
                        break;
                    }
                }

            } else
                flag = false;

        }
        return flag;

    }
}
