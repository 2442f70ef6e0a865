/*
 * Shows the prize won through an invitation. The constructor copies the prize type from
 * viewPara.arg1 and the invite code from viewPara.arg3. initView writes the code into its text
 * view and, for type 2 only, swaps the title and middle texts and reveals a link that onclick
 * opens in a browser. Other types keep the layout's own texts.
 */
package com.ellaza.yijia.android.mapbarmap.move.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

/**
 * 获奖界面
 *
 */
public class MoveLuckyEvent extends SearchViewEventAbs{
	private TitleBar title;
	private String invite_code = null;
	/**
	 * Starts at 1 but is always overwritten in the constructor from viewPara.arg1.
	 */
	private int type = 1;
	private Button moveinfo_btn_shar;
	private TextView movelucky_text_title,movelucky_text_invitecode,movelucky_text_mid,movelucky_text_midurl;
	
	public MoveLuckyEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		type = viewPara.arg1;
		// Both values are set before any initView call on this object, which uses them to fill the
		// views.
		invite_code = viewPara.arg3;
	}
	

	public void initView() {
		title = (TitleBar) parentView.findViewById(R.id.movelucky_title_layout);
		title.setTitle("中奖信息查询");
		title.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickRight() {
				
			}
			@Override
			public void onClickLeft() {
				keyBack();
			}
		});
		
		moveinfo_btn_shar = (Button)parentView.findViewById(R.id.movelucky_btn_shar);
		moveinfo_btn_shar.setOnClickListener(onclick);
		
		movelucky_text_title = (TextView)parentView.findViewById(R.id.movelucky_text_title);
		movelucky_text_invitecode = (TextView)parentView.findViewById(R.id.movelucky_text_invitecode);
		movelucky_text_invitecode.setText(invite_code);
		movelucky_text_mid = (TextView)parentView.findViewById(R.id.movelucky_text_mid);
		movelucky_text_midurl = (TextView)parentView.findViewById(R.id.movelucky_text_midurl);
		movelucky_text_midurl.setOnClickListener(onclick);
		
		// Only type 2 changes the texts and makes the link visible; for other types the link's
		// listener is still set but its visibility stays as the layout defines it.
		if (type == 2) {
			movelucky_text_title.setText("恭喜您获得5元影票代金券一张");
			movelucky_text_mid.setText("有效期：8月9日-8月30日，请点击登录网易电影票使用：");
			movelucky_text_midurl.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only the link view has a branch; a click on the share button, which also uses this listener,
	 * falls through to default.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.movelucky_text_midurl:
				Uri uri = Uri.parse("http://short.example/odUCg2O");
		        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		        context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	//提示
	private void showToast(String str){
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}

	
	@Override
	public boolean keyBack() {
		return super.keyBack();
	}
	
	private void startNewShare(String url){
		
	}

}
