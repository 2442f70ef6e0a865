/*
 * Builds the nearby screen's header as a vertical stack of three inflated rows: a TitleBar, a
 * center-point row and a search row holding a SuggestView. Clicks, touches and keyboard actions
 * are turned into calls on the HeaderCallback passed to register, which must happen before the
 * user interacts. The search button has two modes held in isVoice: blank text opens voice input,
 * and non-blank text runs a keyword search. afterTextChanged keeps that flag and the button's look
 * in step with the text. Suggestions come from SuggestAbleListener: local stored entries, plus a
 * remote lookup for the default city.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view.custom;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.nearby.view.HeaderCallback;
import com.ellaza.yijia.android.mapbarmap.nearby.view.NearbyMoreInfoViewEvent;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.VoiceInput;
import com.ellaza.yijia.android.mapbarmap.util.widget.suggest.SuggestAble;
import com.ellaza.yijia.android.mapbarmap.util.widget.suggest.SuggestView;
import com.ellaza.yijia.android.mapbarmap.util.widget.suggest.SuggestionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近_顶部控件
 */
public class NearbyHeaderView extends LinearLayout implements View.OnClickListener, TitleBar.OnActionListener,VoiceInput.Callback{
	private Context mContext;
	private View header1;
	private View header2;
	private View header3;
	/**
	 * True while the search text is blank after trimming; onClick reads it to choose between voice
	 * input and keyword search.
	 */
	public Boolean isVoice = true;
	private SuggestView etKey;
	private View deleteText;
	private TextView tv;
	private View load_poi_view;
	private View loc_info_view;
	private ImageView nearby_choice;
	private View img;
	/**
	 * Dereferenced directly by the click, touch and editor-action handlers, so register must run
	 * before any of them fire.
	 */
	private HeaderCallback callback;

	public void setEtText(String str) {
		etKey.setText(str);
	}

	public NearbyHeaderView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public NearbyHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}
 
	public void register(HeaderCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Holds the same object as mContext; setCenter, checkCenterPoiLayout and onClick use this one.
	 */
	private Context context;
	/**
	 * 初始化
	 */
	private void init(Context context){
		this.mContext = context;
		this.setOrientation(VERTICAL);
		LayoutInflater linflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header1 = linflater.inflate(R.layout.nearby_header1, this, false);
		((TitleBar) header1).setOnActionListener(this);
		this.addView(header1);
		
		header2 = linflater.inflate(R.layout.nearby_header2, this, false);
		load_poi_view=header2.findViewById(R.id.loading_poi);
		loc_info_view=header2.findViewById(R.id.ll_loc);
		nearby_choice=(ImageView) header2.findViewById(R.id.nearby_choice);
		nearby_choice.setOnClickListener(this);
		tv = ((TextView) header2.findViewById(R.id.center_context));
		tv.setOnClickListener(this);
		this.addView(header2);
		
		header3 = linflater.inflate(R.layout.nearby_header3, this, false);
		// Starts in voice mode to match the initial isVoice value of true.
		header3.findViewById(R.id.search_id).setBackgroundResource(R.drawable.btn_nearby_speak_selector);
		header3.findViewById(R.id.search_id).setOnClickListener(this);
		etKey = (SuggestView) header3.findViewById(R.id.search_input_id);
		deleteText = header3.findViewById(R.id.search_condition_keyword_delete);
		deleteText.setOnClickListener(this);
		this.addView(header3);
		etKey.setDropDownItemResourceId(R.layout.station_spinner_item);
		etKey.setProvider(new SuggestAbleListener());
        // On ACTION_DOWN this casts callback to NearbyMoreInfoViewEvent, so the registered
        // callback must also be of that type. Returning false leaves the touch to the SuggestView
        // itself, for focus and cursor placement.
        etKey.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((NearbyMoreInfoViewEvent) callback).restoreList();
				}
                return false;
            }
        });
		etKey.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes whitespace-only text such as "  " count as empty, so it keeps
				// voice mode and hides the delete button.
				if(s != null && s.toString() != null && !"".equals(s.toString().trim())){
					isVoice = false;
					header3.findViewById(R.id.search_id).setBackgroundResource(R.drawable.btn_search_edit_search);
					deleteText.setVisibility(VISIBLE);
				}else{
					isVoice = true;
					deleteText.setVisibility(GONE);
					header3.findViewById(R.id.search_id).setBackgroundResource(R.drawable.btn_nearby_speak_selector);
				}
			}
		});
		
		etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
              
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
               // Only non-blank text hides the keyboard and starts a search. Returning false
               // leaves the action unconsumed.
               if(!StringUtil.isNull(etKey.getText().toString())){
            	   FrameHelper.hideSoftKeyword(mContext, etKey);
            	   callback.searchKeyword(etKey.getText().toString());
               }
                return false;  
            }  
        });
		
		// Runs after tv is assigned; it casts context to Activity, so this view must be created
		// with an Activity context.
		checkCenterPoiLayout();
	}
	
	
	/**
	 * 隐藏输入框
	 */
	public void hideInputView(Boolean b) {
		if(b) {
			header3.setVisibility(View.GONE);
		}else {
			header3.setVisibility(View.VISIBLE);
			etKey.requestFocus();
			etKey.showDropHistoryList();
		}
	}
	
	public void reqFocuse(){
		etKey.clearFocus();
	}

	/**
	 * Sets the title and hides both the center and search rows; hideInputView(false) can bring the
	 * search row back.
	 */
	public void setSelectStatus(String title) {
		((TitleBar) header1).setTitle(title);
		header2.setVisibility(GONE);
		header3.setVisibility(GONE);
	}

	/**
	 * 设置中心点内容
	 * @param centerText
	 */
	public void setCenter(String centerText) {
		try {
			if(centerText == null || centerText.length() == 0){
				load_poi_view.setVisibility(View.VISIBLE);
				View pro = header2.findViewById(R.id.loading_poi_progress);
				pro.setVisibility(View.GONE);
				// This local tv shadows the field, which is why the next lines reach the field
				// through NearbyHeaderView.this.
				TextView tv = (TextView) header2.findViewById(R.id.loading_poi_text);
				tv.setText("无法获取中心点");
				loc_info_view.setVisibility(View.GONE);
				NearbyHeaderView.this.tv.setVisibility(View.GONE);
			} else {
				load_poi_view.setVisibility(View.GONE);
				loc_info_view.setVisibility(View.VISIBLE);
				NearbyHeaderView.this.tv.setVisibility(View.VISIBLE);
				if(centerText.contains(context.getResources().getString(R.string.mypoi))){
					centerText=context.getResources().getString(R.string.mypoi);
				}
				tv.setText(centerText);
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * Caps the center text width at the first value of Utility.getScreenWH minus 120; for example,
	 * 720 gives 600.
	 */
	public void checkCenterPoiLayout(){
		int [] wh=Utility.getScreenWH((Activity) context);
		tv.setMaxWidth(wh[0]-120);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The center text and the choice icon both call centerChange.
		switch (v.getId()) {
		case R.id.center_context://弹框
			callback.centerChange();
			break;
		case R.id.nearby_choice://弹框
			callback.centerChange();
			break;
		case R.id.search_id:
			// The VoiceInput result comes back through onGetMessag.
			if(isVoice){
				MapNaviAnalysis.onEvent(context, "nearby_event", "点击语言搜索按钮");
				VoiceInput vi = new VoiceInput(getContext());
				vi.setCallback(this);
				vi.show();
			}else{
				// Reached only when the trimmed text is non-blank. The keyboard is hidden before
				// the callback runs.
				InputMethodManager m = (InputMethodManager) etKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				callback.searchKeyword(etKey.getText().toString());
			}
			break;
		case R.id.search_condition_keyword_delete:
			// Clearing the text fires afterTextChanged, which puts the button back in voice mode
			// and hides this delete control.
			etKey.setText("");
			break;
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar.OnActionListener#onClickLeft()
	 */
	@Override
	public void onClickLeft() {
		// Notifies the callback first, then hides the soft keyboard.
		callback.back();
		InputMethodManager m = (InputMethodManager) etKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/* (non-Javadoc)
	 * @see com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar.OnActionListener#onClickRight()
	 */
	@Override
	public void onClickRight() {
		
	}

	/* (non-Javadoc)
	 * @see com.ellaza.yijia.android.mapbarmap.util.widget.VoiceInput.Callback#onGetMessag(java.lang.String)
	 */
	@Override
	public void onGetMessag(String mgs) {
		// Setting the text fires afterTextChanged, so a non-blank result switches the button to
		// search mode. No search starts until the user acts.
		etKey.setText(mgs);
	}
	
	private class SuggestAbleListener implements SuggestAble{
		@Override
		public List<String[]> getSuggestList(String keyword) {
				// Each stored string becomes a two-element array whose second element is empty.
				List<String> result = SuggestionProviderUtil.findAlls(mContext, keyword,5);
				ArrayList<String[]> newResult = new ArrayList<String[]>();
				for (String value : result) {
					newResult.add(new String[] { value, "" });
				}
				return newResult;
		}

		@Override
		public void getURLSuggestList(String keyword) {
			// Asks etKey to fetch keyword-type suggestions for the default_city string; nothing is
			// returned from here.
			SuggestionUtil.SuggestType type = SuggestionUtil.SuggestType.TYPE_KEYWORD;
			String city = mContext.getString(R.string.default_city);
			SuggestView suggestInput=etKey;
			suggestInput.getSuggests(context, type, city, keyword);
		}
	}

}
