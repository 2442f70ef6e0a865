/*
 * Builds a prompt panel of up to six tappable rows and one explanatory text block, both chosen by
 * a TYPE. init inflates prompt_body, then initBtn builds every row layout into btnGroup. reflash
 * copies the rows that the current type allows into prompt_btn_group and swaps the matching text
 * layout into prompt_text. Every change of listeners or type runs reflash again, so the panel
 * tracks mType and the listener array. Rows take their listener when they are built, so a listener
 * change reruns initBtn first.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.object;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

public class PromptViewBody extends LinearLayout {

	private Context mContext = null;
	private View mView = null;
	/**
	 * Ids given to each row's TextView. reflash compares IDS entries against these to decide which
	 * rows a type hides.
	 */
	private static final int ID_BTN_1 = 0x00430001;
	private static final int ID_BTN_2 = 0x00430002;
	private static final int ID_BTN_3 = 0x00430003;
	private static final int ID_BTN_4 = 0x00430004;
	private static final int ID_BTN_5 = 0x00430005;
	private static final int ID_BTN_6 = 0x00430006;

	/**
	 * Fixes the row order: entry i pairs with btnStr[i], btnGroup[i] and mClickListener[i].
	 */
	private int[] IDS = new int[] { ID_BTN_1, ID_BTN_2, ID_BTN_3, ID_BTN_4,
			ID_BTN_5, ID_BTN_6 };

	private LinearLayout[] btnGroup = new LinearLayout[IDS.length];
	private String[] btnStr = new String[btnGroup.length];
	private TYPE mType = TYPE._202;
	/**
	 * Slot i holds the listener for row i+1. Slots start null, so rows start with no click
	 * listener.
	 */
	private OnClickListener[] mClickListener = new OnClickListener[6];

	public PromptViewBody(Context context) {
		super(context);
		this.mContext = context;
		init();

	}

	public PromptViewBody(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	public OnClickListener[] getClickListener() {
		return mClickListener;
	}

	public void setClickListener(OnClickListener[] aEventListeners) {
		this.mClickListener = aEventListeners;
		initBtn();
		reflash();
	}

	public TYPE getType() {
		return mType;
	}
	
	/**
	 * aIndex is 1-based (1 to 6), and other values are ignored. The listener goes into the shared
	 * array, then every row is rebuilt and re-added, so six calls in a row rebuild all rows six
	 * times.
	 */
	public void setBtnClickListener(int aIndex, OnClickListener aListener) {
		if (aIndex > 6 || aIndex < 1)
			return;
		getClickListener()[aIndex - 1] = aListener;
		initBtn();
		reflash();
	}

	public void setType(TYPE type) {
		this.mType = type;
		reflash();
	}

	public void init() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, then added as the only child of this layout. reflash later
		// looks up the row and text containers inside it.
		mView = mInflater.inflate(R.layout.prompt_body, null);
		this.addView(mView);
		initBtn();
		reflash();
	}
	
	private void initBtn() {
		// The resource array must hold at least six names, one per row in IDS order, since rows
		// index it up to 5.
		btnStr = mContext.getResources().getStringArray(R.array.prompt_btn_name);

		for (int i = 0; i < IDS.length; i++) {
			// The third row alone gets an update icon to the left of its label, with centered
			// gravity. The other rows hold only a label.
			if (IDS[i] == ID_BTN_3) {
				LinearLayout btnLayout = new LinearLayout(mContext);
				btnLayout.setClickable(true);
				btnLayout.setGravity(Gravity.CENTER);
				btnLayout.setPadding(0, 16, 0, 16);
				btnLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
				final TextView btn = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
				lp.gravity = Gravity.CENTER;
				// An 8-pixel left margin spaces the label from the icon.
				lp.setMargins(8, 0, 0, 0);
				btn.setLayoutParams(lp);
				btn.setTextSize(18);
				btn.setId(IDS[i]);
				btnLayout.setBackgroundResource(R.drawable.route_list_selector);
				btnLayout.setOrientation(LinearLayout.HORIZONTAL);
				btnLayout.setOnClickListener(getClickListener()[i]);
				btn.setText(btnStr[i]);
				final ImageView iv = new ImageView(mContext);
				iv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
				iv.setImageResource(R.drawable.ic_update);
				btnLayout.addView(iv);
				btnLayout.addView(btn);
				btn.setTextColor(Color.BLACK);
				// Down and move events show the pressed look (white text, pressed icon). Any other
				// action, such as up or cancel, restores black text and the normal icon. Returning
				// false lets the layout keep processing the touch, so its click listener still
				// fires.
				btnLayout.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btn.setTextColor(Color.WHITE);
							iv.setImageResource(R.drawable.ic_update_pressed);
						} else {
							btn.setTextColor(Color.BLACK);
							iv.setImageResource(R.drawable.ic_update);
						}
						return false;
					}
				});

				btnGroup[i] = btnLayout;
			} else {
				LinearLayout btnLayout = new LinearLayout(mContext);
				btnLayout.setClickable(true);
				btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				btnLayout.setPadding(0, 16, 0, 16);
				btnLayout.setBackgroundResource(R.drawable.route_list_selector);
				btnLayout.setOnClickListener(getClickListener()[i]);

				btnLayout
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
				final TextView btn = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
				lp.gravity = Gravity.CENTER;
				btn.setLayoutParams(lp);
				btn.setId(IDS[i]);
				btn.setTextSize(18);
				btn.setTextColor(Color.BLACK);
				// Same pressed-text handling as the third row, without an icon.
				btnLayout.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							btn.setTextColor(Color.WHITE);
						} else {
							btn.setTextColor(Color.BLACK);

						}
						return false;
					}
				});
				btn.setText(btnStr[i]);
				btnLayout.addView(btn);
				btnGroup[i] = btnLayout;

			}
		}
	}

	/**
	 * Clears both containers and refills them for mType, putting a divider from getLine before
	 * each shown row. Traced cases: _202 shows rows 1, 2, 5 and 6. _203 shows 3, 4, 5 and 6. _204
	 * and _205 both show 3, 5 and 6. _0 falls to the default branch and shows all six.
	 */
	public void reflash() {
		LinearLayout btnLayout = (LinearLayout) mView
				.findViewById(R.id.prompt_btn_group);
		LinearLayout textLayout = (LinearLayout) mView
				.findViewById(R.id.prompt_text);

		btnLayout.removeAllViews();

		for (int i = 0; i < btnGroup.length; i++) {
			switch (mType) {
			case _202:
				if (IDS[i] == ID_BTN_3 || IDS[i] == ID_BTN_4)
					continue;
				break;
			case _203:
				if (IDS[i] == ID_BTN_1 || IDS[i] == ID_BTN_2)
					continue;
				break;
			case _204:
				if (IDS[i] == ID_BTN_1 || IDS[i] == ID_BTN_2
						|| IDS[i] == ID_BTN_4)
					continue;
				break;
			case _205:
				if (IDS[i] == ID_BTN_1 || IDS[i] == ID_BTN_2
						|| IDS[i] == ID_BTN_4)
					continue;
				break;
			default:
				break;
			}

			btnLayout.addView(getLine());
			btnLayout.addView(btnGroup[i]);
		}

		textLayout.removeAllViews();

		// For _0 getTextView returns null, and then no text view is added here.
		View textView = getTextView();
		if (textView != null)
			textLayout.addView(textView);
	}

	private View getLine() {
		LinearLayout lineLayout = new LinearLayout(mContext);
		lineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
		lineLayout.setBackgroundResource(R.drawable.line);
		return lineLayout;
	}

	/**
	 * Maps each type to its own text layout. Each call inflates a fresh view that replaces the one
	 * reflash removed.
	 */
	private View getTextView() {
		View v = null;
		switch (mType) {
		case _202:
			v = getTextView202();
			break;
		case _203:
			v = getTextView203();
			break;
		case _204:
			v = getTextView204();
			break;
		case _205:
			v = getTextView205();
			break;
		default:
			break;
		}

		return v;
	}

	private View getTextView202() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return mInflater.inflate(R.layout.prompt_text_202, null);

	}

	private View getTextView203() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return mInflater.inflate(R.layout.prompt_text_203, null);
	}

	private View getTextView204() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return mInflater.inflate(R.layout.prompt_text_204, null);
	}

	private View getTextView205() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return mInflater.inflate(R.layout.prompt_text_205, null);
	}

	/**
	 * Selects both the rows and the text. _0 has no text layout of its own.
	 */
	public enum TYPE {
		_202, _203, _204, _205, _0
	}

}
