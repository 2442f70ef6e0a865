/*
 * Runs a landscape voice-search screen that turns spoken commands into place searches, nearby
 * searches, city changes or fixed menu commands. putData fills the title from the map-center POI,
 * loads the city list, the nearby-type table and the instruction words from menu.xml, starts the
 * scrolling keyword animation, resets the shared static search state and starts recording.
 * startRecording waits off the main thread until navigation speech stops, then mHandler uses the
 * online SpeechRecognizer when a network is active, or the offline MAitalkManager otherwise.
 * mRecoListener.onEnd and mAitalkListener turn the text into a list choice, a command or a search;
 * searches go out through requestSearchPoi and come back in doRefreshView, keyed by aTaskKey.
 * uiRefresh then shows the list or the outcome, and may listen again for a choice.
 */
package com.ellaza.yijia.android.mapbarmap.autovoice.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;
import com.ellaza.android.aitalk.MAitalkListener;
import com.ellaza.android.aitalk.MAitalkManager;
import com.ellaza.android.aitalk.MAitalkResult;
import com.ellaza.android.aitalk.MAitalkSlot;
import com.ellaza.android.net.ConnectedReceiver;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.android.search.poi.POISearchResult;
import com.ellaza.yijia.android.MediaPlayerHandle;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.BackType;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.util.CityUtil;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.view.VoiceInstruction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.BaseAdapterAbs;
import com.ellaza.yijia.android.mapbarmap.util.widget.FeatureListAdapter;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Acts as its own title-bar, click and list-item listener. registerListener binds talk_icon, tv,
 * rl_keywords, iv_record_bg and result_list, so it has to run before putData or any recognition
 * callback, since those use these views.
 */
public class AutoViewEvent extends ViewEventAbs implements TitleBar.OnActionListener, AdapterView.OnItemClickListener {
	public static final String TAG = "AutoViewEvent";
	private ViewGroup body;	//主视图 
	private RelativeLayout rl_keywords;
	private ListView result_list;//搜索结果list
	private ImageButton btn_help;
	private TextView tv;//底层显示文字
	private ImageView iv_record_bg;

	private ImageView talk_icon;//录音按钮
	
	/**
	 * Sent as "appid=" plus this value to SpeechRecognizer.createRecognizer each time online
	 * recognition starts in mHandler case 0.
	 */
	private final String APP_ID = "YOUR_APP_ID";//讯飞语音id

	/**
	 * Set by startRecording to refuse a second start and cleared only in endDistinguish; onClick
	 * reads it to choose between stopping and starting.
	 */
	private boolean bRecording = false;
	/**
	 * Static, so the list is shared by every instance of this screen. A null or empty list means
	 * spoken text is a new search; a non-empty list means spoken text picks an item, and
	 * showPoiList shows the list instead of the animation.
	 */
	private static List<POIObject> vPois;//poi队列
	private static String keywordHistory;// 搜索poi历史记录
	private static String voiceContentHistory;// 声控内容历史记录
	/**
	 * -1 means no scroll position is stored; initStatic resets it.
	 */
	private static int listViewPosition;// listview滚动位置

	/**
	 * Set by search(); onItemClick opens detail for 0 and 1 and changes city for any other value.
	 */
	private int instructionType;// 搜索类型 0地名、1附近、2换城
	/**
	 * The matched prefix or suffix of the command, such as "去" from "去+地名"; toDetail sets the
	 * chosen POI as the destination when this ends with 去, 到, 上 or 怎么走.
	 */
	private String ruleKeyword;// 指令关键字
	
	/**
	 * Together with bSelectAgain, this limits automatic re-listening after a list appears.
	 * voiceSelectItem sets bSelectItem for the first listen and bSelectAgain for the second, so at
	 * most two listens for a choice start on their own.
	 */
	private boolean bSelectItem;// 选择item状态
	private boolean bSelectAgain;//判断是否重复选择item
	private List<CityInfo> vAllCitys;// 全国城市集合
	/**
	 * Nearby type name mapped to type code; an exact match switches a nearby search from keyword
	 * mode 2 to type mode 3.
	 */
	private HashMap<String, Integer> hmType;// 类型名=》类型编码
	/**
	 * Task key of the newest search request. doRefreshView drops any response whose arg2 differs
	 * and sets this to -1 after a match, so a repeated response is ignored.
	 */
	private int aTaskKey;
	/**
	 * Last searched keyword, kept for the "not found" text and for keywordHistory once results
	 * arrive.
	 */
	private String tempStr;
	/**
	 * True after the user agrees to set a home or company address. Status 1 then asks for that
	 * address, and toDetail saves the chosen POI under usefulAddressKey instead of showing it.
	 */
	private boolean isSetUsefulAddress;
	private String usefulAddressKey;
	/**
	 * Time when status 6 ("please choose") was announced; the startRecording thread keeps waiting
	 * until 1000 ms have passed since then.
	 */
	private long intervalTime;
	
	/**
	 * One line of the scrolling welcome text. Its row index picks the text style, scroll duration
	 * in ms and colour, and getTextView places the row index*50 px from the top. Example: row 1
	 * gets the XLarge style, white, 12000 ms, top margin 50.
	 */
	private class KeyView
	{
		public String viewText;
		public int textStyle;
		public int duration;
		public int textColor;
		public int viewIndex;
		
		public KeyView(String text,int index)
		{
			this.viewText = text;
			this.viewIndex = index;
			
			switch (index) {
			case 0:
				this.textStyle = R.style.TextAppearance_dynamicLarge;
				this.duration = 6000;
				this.textColor = Color.rgb(224, 224, 224);
				break;
			
			case 1:
				this.textStyle = R.style.TextAppearance_dynamicXLarge;
				this.duration = 12000;
				this.textColor = Color.WHITE;
				break;
				
			case 2:
				this.textStyle = R.style.TextAppearance_textAppearanceMedium;
				this.duration = 6000;
				this.textColor = Color.rgb(224, 224, 224);
				break;

			case 3:
				this.textStyle = R.style.TextAppearance_dynamicLarge;
				this.duration = 8000;
				this.textColor = Color.rgb(224, 224, 224);
				break;
				
			default:
				this.textStyle = R.style.TextAppearance_textAppearanceLarge;
				this.duration = 10000;
				this.textColor = Color.rgb(224, 224, 224);
				break;
			}
		}
	}
	
	/**
	 * Rows of KeyView; the views in each row scroll one after another in an endless loop, and all
	 * rows run at the same time.
	 */
	private Vector<Vector<KeyView>> vKeyViews;

	/**
	 * 初始化城市列表
	 */
	private void setCitys() {
		// When the cached list is null, the city data is loaded from local storage and the list is
		// read again.
		vAllCitys = CityUtil.getAllNoPCityList();
		if (vAllCitys == null) {
			CityUtil.getDataFromLocal(context, null);
			vAllCitys = CityUtil.getAllNoPCityList();
		}
		Log.d(TAG, "vAllCitys.len:" + vAllCitys.size());
	}

	/**
	 * 初始化方法
	 * @param type
	 * @param viewPara
	 * @param proxy
	 */
	public AutoViewEvent(ModType type, ViewPara viewPara, IActivityProxy proxy) {
		// context is usable only after super; the offline manager is created here, and creating it
		// also checks or rebuilds its grammar files.
		super(type, viewPara, proxy);
		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.mph = MediaPlayerHandle.getInstance();
		this.mAitalkManager = getMAitalkManager();
	}

	/**
	 * actionType 1 reapplies the translucent dark overlay that registerListener also sets.
	 */
	public void refreshView(int actionType, Object data) {
		if (actionType==1) {
			parentView.findViewById(R.id.alpha_id).setBackgroundColor(0xaa000000);
		}
	}
	/**
	 * 初始化周边类型表
	 */
	private void setHashType() {
		// The map persists across calls, and a repeated type name keeps the code it was first
		// stored with.
		if (hmType == null) {
			hmType = new HashMap<String, Integer>();
		}
		List<InfoTypeObject> nearbyType = Utility.getNearbyTypeInfo();
		if (nearbyType != null) {
			for (InfoTypeObject info : nearbyType) {
				if (!hmType.containsKey(info.getTypeName())) {
					hmType.put(info.getTypeName(), Integer.valueOf(info.getTypeCode()));
				}
			}
		}
	}
	/**
	 * 初始化调用方法
	 */
	public void putData(Object object) {
		super.putData(object);
		
		// The title set here is read again by setCity(String) as the default search city when the
		// spoken text names none.
		POIObject centerPOI = ((NaviApplication)context.getApplicationContext()).getCenterPoi();
		if(centerPOI!=null)
		{
			if (!"".equals(centerPOI.getCity())) {
				((TitleBar)parentView.findViewById(R.id.voice_title_id)).setTitle(centerPOI.getCity());
				
			}else{
				((TitleBar)parentView.findViewById(R.id.voice_title_id)).setTitle("语音搜索");
			}
		}else
		{
			((TitleBar)parentView.findViewById(R.id.voice_title_id)).setTitle("语音搜索");
		}
		setHashType();

		setCitys();
		// The instruction words must be loaded before any recognition result arrives, because
		// toSearch and mAitalkListener.onResult index voiceInstructions.
		setVoiceInstruction();
		startKeyAnimation();
		((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initStatic();
		if (vPois == null || vPois.isEmpty()) {
			startRecording();
		} else {
			showPoiList();
			if (listViewPosition != -1) {
				result_list.setSelection(listViewPosition);
			}
			talk_icon.setImageResource(R.drawable.ic_recorded);
			setStatusText(6, "", false);
		}
	}

	/**
	 * 判断网络，开始，语音识别，
	 * 语音识别优先使用讯飞，没网络切到aitalk
	 */
	private void startRecording() {
		// A second call while a listen is pending returns at once, so one tap or callback cannot
		// start two recognizers.
		if (bRecording) {
			return;
		}
		bRecording = true;
		// While waiting for an item choice the current list and status stay; otherwise the shared
		// state is reset for a fresh search.
		if (!bSelectItem) {//不是重新选择的
			setStatusText(1,"",false);
			talk_icon.setImageResource(R.drawable.ic_recording1);
			initStatic();
			showPoiList();
		}
			// Polls every 50 ms while navigation speech is playing so the microphone does not hear
			// the prompt, and gives up if the screen has been dismissed.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 等待当前播报结束
					while (NaviManager.getNaviManager().getNaviController().isPlaying()) {
					if(isDismiss){
						return;
					}
						try {
							Thread.sleep(50);
						} catch (Exception e) {
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
					// Within 1000 ms of the "please choose" prompt the whole wait runs again
					// recursively; once past, message 0 moves the start of recognition to the main
					// thread.
					if(System.currentTimeMillis()-intervalTime<1000){
						run();
						return;
					}
					mHandler.sendEmptyMessage(0);
				}
			}).start();
	}

	/**
	 * 检查网络是否可用
	 * @return
	 */
	private boolean isHaveNetwork() {
		// 通过ConnectivityManager判断当前是否有可用网络
		ConnectedReceiver mConnectedReceiver = ConnectedReceiver.getInstance(context);
		ConnectivityManager mConnMgr = mConnectedReceiver.getConnectivityManager();
		if (mConnMgr != null) {
			NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
			if (networkInfo!=null) {
				return true;
			}
		}
		return false;
	}
	
    private MAitalkManager mAitalkManager;
    
    /**
     * Lazy: the first call creates the manager for the asr folder on the sdcard and builds its
     * grammar.
     */
    public MAitalkManager getMAitalkManager(){
    	if(mAitalkManager == null){
    		initMAitalkManager();
    	}
         return mAitalkManager;
    }
    
    /**
     * 初始化mAitalkManager
     */
    private void initMAitalkManager(){
    	String asrPath = SdcardExtendUtil.getSdcardMapbarPath() + "asr/";
    	mAitalkManager = MAitalkManager.getInstance(context, asrPath);
    	buildAitalkGrammar();
    }
    
    /**
     * 设置aitalk语法
     */
    public void buildAitalkGrammar() {
    	// Checks for the three grammar files. If any is missing, it deletes those still present
    	// and rebuilds the grammar from assets/menu.xml; if all exist, it does nothing. The asset
    	// is read with one read() into a buffer sized by available(), and an IOException leaves
    	// the grammar unbuilt.
    	String asrPath = SdcardExtendUtil.getSdcardMapbarPath() + "asr/";
    	boolean bAllHave = true;
    	String[] arsFile = {
    			asrPath + "map",
    			asrPath + "menus.rsl",
    			asrPath + "menus",
    	};
    	for (String fw : arsFile) {
    		File f = new File(fw);
    		if (!f.exists()) {
    			bAllHave = false;
    			break;
    		}
    	}
    	if (!bAllHave) {
    		// asr 目录下文件不全，删除已有文件
            for (String fw : arsFile) {
            	File f = new File(fw);
            	if (f.exists()) {
            		f.delete();
            	}
            }
    		// 重新 buildGrammar
    		InputStream is = null;
            try {
                is = context.getAssets().open("menu.xml");
                int size;
                size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                mAitalkManager.buildGrammar(buffer);
            }
            catch (IOException e)
            {
            }
            finally
            {
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
    	}
	}
    
    /**
     * 录音
     * @param enable
     */
    private void setRecording(boolean enable) {
       // The grammar-file check runs again before every start or stop.
       buildAitalkGrammar();
    	
        if (enable) {
            mAitalkManager.startAitalk("map");
        }
        else {
            mAitalkManager.stopAitalk();
        }
    }

	/**
	 * 返回
	 */
	public BackType goBack(ActPara actPara, boolean isPush) {
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		return super.goBack(actPara, isPush);
	}
	public BackType goBack() {
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// isDismiss stops the wait loop in startRecording and any further automatic re-listen in
		// voiceSelectItem.
		isDismiss = true;
		// The online recognizer is stopped and cancelled on a worker thread so the back action
		// does not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
				if (recognizer != null) {
					recognizer.stopListening();
					recognizer.cancel();
				}
				Configs.boo_voece = true;
			}
		}).start();
		
		return super.goBack();
	}

	/**
	 * 启动识别及处理识别结果
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (isHaveNetwork()) {
					SpeechRecognizer.createRecognizer(context, "appid=" + APP_ID);
					SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
					if (recognizer != null) {
						recognizer.startListening(mRecoListener, "mapbar", null, null);
					}
				} else {
					mAitalkManager.setOnAitalkListener(mAitalkListener);
			        mAitalkManager.startAitalk("map");
			        setRecording(true);
				}
				break;
			case 1:
				// Only the first item id of the first slot is used as the menu id.
				MAitalkResult result = (MAitalkResult) msg.obj;
				MAitalkSlot mas = result.mSlotList.get(0);
				int menuId = mas.mItemIds[0];
				
				MapNaviAnalysis.onEvent(context, "other_event", "语音识别失败");
				
				// For ids 7 to 8 and 36 to 38, a saved address is required first. Id 7 needs home,
				// while 8 and 36 to 38 need company; if neither address is saved, the alert shows
				// for any of them. Example: id 37 with no company address shows "您还没有设置公司的地址。" and
				// nothing is sent back.
				if ((menuId >= 7 && menuId <= 8) || (menuId >= 36 && menuId <= 38)) {
					boolean bQueryEmpty = false;
					POIObject home = FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, true);
					POIObject company = FavoriteProviderUtil.queryOftenAddressByTrench(context, 2, true);

					if (home == null && company == null) {//都没有设置
						bQueryEmpty = true;
					}else if (menuId >= 8) {//选择公司，判断公司地址是否有
						if (company == null) {
							bQueryEmpty = true;
						}
					}else if (home == null) {//选择回家，判断家是否有
						bQueryEmpty = true;
					}
					if (bQueryEmpty) {
						showUsefulAlert(menuId);
						break;
					}
				}
				// Any other result is handed back to the previous screen as vp.obj.
				ViewPara vp = new ViewPara();
				vp.obj = result;
				goBack(vp, false);
				break;
			case 2:
				// The views are null, so onItemClick leaves media playback alone, as it does for a
				// spoken choice.
				onItemClick(null, null, msg.arg1, 0);
				break;
			case 3:
				// 点击重新输入
				onClick(talk_icon);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 语音录入结束后，判断结果，
	 */
    private MAitalkListener mAitalkListener = new MAitalkListener() {
    	 public void onReceiveMessage(int msgCode) {
    		 switch (msgCode) {
			case 785: // 开始识别
				startDistinguish();
				break;
			default:
				break;
			}
       }
       public void onError(int errorCode) {
    	   onResult(null);
       }
       // Item ids are 1-based into voiceInstructions; an id of 0 or less counts as not recognized.
       // Example: id 3 shows voiceInstructions[2] and, after 500 ms, mHandler case 1 acts on it.
       public void onResult(MAitalkResult result) {
    	   endDistinguish();
    	// 此处只做一个slot的控制
			if (result != null && !result.mSlotList.isEmpty()) {
				MAitalkSlot mas = result.mSlotList.get(0);
				if (mas.mItemIds[0] <= 0) {
					setStatusText(4, "", true);
				}else {
					setStatusText(5, voiceInstructions[mas.mItemIds[0]-1], false);
					aitalkOnResult(result);
				}
			}else {
				setStatusText(4, "", true);
			}
        }
    	
	};

	/**
	 * Online callbacks. Partial texts build up in resultText, and onEnd reads them as a list
	 * choice, an error or a search, then clears the buffer.
	 */
	private RecognizerListener mRecoListener = new RecognizerListener() {// 讯飞
		private StringBuffer resultText = new StringBuffer();
		private int privVolume = 0;

		/**
		 * 根据音量变化切换录音图标
		 */
		public void onBufferReceived(byte[] arg0, int arg1) {
			// Compares the volume with the previous buffer to switch between the two recording
			// icons, so the icon flickers while the level rises.
			if (arg1>privVolume) {
				talk_icon.setImageResource(R.drawable.ic_recording2);
			}else{
				talk_icon.setImageResource(R.drawable.ic_recording1);
			}
			privVolume = arg1;
			Log.d("voice", "onBufferReceived");
		}

		@Override
		public void onEndOfSpeech() {
			startDistinguish();
			Log.d("voice", "onEndOfSpeech");
		}

		/**
		 * 拼接识别结果，超过15字时停止录音
		 */
		@Override
		public void onResults(ArrayList<RecognizerResult> results, boolean islast) {
			for (int i = 0; i < results.size(); i++) {
				RecognizerResult result = results.get(i);
				resultText.append(result.text);
			}
			
			// Stops listening early once more than 15 characters have been recognized.
			if(resultText.toString().length()>15){
				stopRecording();
			}
		}


		@Override
		public void onEnd(SpeechError error) {
			// Trims the text to 15 characters and removes every END_WITH word and any leading
			// START_WITH words. replaceAll and replaceFirst treat these words as regular
			// expressions.
			if(resultText.toString().length()>15){
				resultText=new StringBuffer(resultText.toString().substring(0, 15));
			}
			String tmp = resultText.toString();
			for (String key : VoiceInstruction.END_WITH) {
				tmp = tmp.replaceAll(key, "");
			}
			for (String key : VoiceInstruction.START_WITH) {
				if (tmp.startsWith(key)) {
					tmp = tmp.replaceFirst(key, "");
				}
			}
			resultText = new StringBuffer(tmp);
			// With a list on screen the text is read as a choice: an exact SELECT_FIRST_KEY match
			// (lower-cased) means item 0; otherwise the number in the text is used.
			if (isListHasItem()) {
				// result:重新输入或具体选择哪条
				if (!resultText.toString().equals("重新输入")) {
					int position = -1;
					for (String key : VoiceInstruction.SELECT_FIRST_KEY) {
						if (resultText.toString().toLowerCase().equals(key)) {
							position = 0;// 第一条
							break;
						}
					}
					if (position < 0) {
						// Maps Chinese numerals to digits and joins every digit found. Example:
						// text that becomes "第3条" gives index "3" and position 2; no digit gives
						// "-1" and position -2, which counts as invalid.
						String tmp2 = resultText.toString();
						for(int i=0;i<VoiceInstruction.CHINESE_NUM.length;i++){
							String re = VoiceInstruction.CHINESE_NUM[i];
							tmp2=tmp2.replaceAll(re, VoiceInstruction.ARABIC_NUM[i]);
						}
						String index = "";
						for(int i=0;i<tmp2.length();i++){
							try{
								int num = Integer.parseInt(String.valueOf(tmp2.charAt(i)));
								index+=num;
							}catch(Exception e){}
						}
						// When the digits reduce to "1" but the original text holds 十, the choice
						// becomes 10, position 9.
						if (index.equals("1")&&resultText.toString().indexOf("十")!=-1) {
							index = "10";
						}
						if (index.length() == 0) {
							index = "-1";
						}
						position = Integer.parseInt(index)-1;
					}
					// result: 选择位置n
					if (position >= 0 && position < vPois.size()) {
						bSelectAgain = true;
						setStatusText(8, (position+1)+"", true);
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						msg.arg1 = position;
						mHandler.sendMessageDelayed(msg, 500);
					}else {
						//其他无效-按钮选择
						setStatusText(9, "", bSelectAgain);
					}
				}else {
					//重新输入
					bSelectAgain = true;
					// "重新输入" simulates a tap on the record button 20 ms later, which starts a
					// fresh search.
					mHandler.sendEmptyMessageDelayed(3, 20);
				}
			}else if (error != null) {//语音识别有错误时
				String errString = error.getErrorDesc();
				// Without a list, an error whose text contains 没有说话 is spoken as "not heard"; any
				// other error text is only shown.
				if (errString.indexOf("没有说话") != -1) {
					setStatusText(2, "", true);
				} else {// 未知错误
					
					setStatusText(-1, error.getErrorDesc(), false);
				}
			}else {
				// Non-empty text goes to toSearch and returns early. The search path ends the
				// spinner itself, in search() or through uiRefresh once results arrive.
				if (resultText.toString().length() != 0) {
					toSearch();
					resultText = new StringBuffer();
					return;
				}
				setStatusText(2, "", true);
			}
			// endDistinguish must come before voiceSelectItem, because it clears bRecording, which
			// would otherwise block the next startRecording.
			endDistinguish();
			voiceSelectItem();
			
			resultText = new StringBuffer();
			privVolume = 0;
		}

		/**
		 * 识别语音结果内容，（详细处理）
		 * 1、判断是否匹配固定指令
		 * 2、判断关键词是否包含搜索内容
		 * 3、判断关键词是否为城市切换
		 * 4、default其他切换输出为搜索方式。地名，附近
		 */
		private void toSearch() {
			String result = resultText.toString();
			// Fixed commands match exactly or with 打开 in front. A match builds a one-slot
			// MAitalkResult whose item id is index+1, so it follows the same mHandler case 1 path
			// as an offline result.
			voiceContentHistory = result;
			int i = 0;
			// 此处只做一个slot的控制
			//固定指令多种说法
			for (i = 0; i < voiceInstructions.length; i++) {
				String key = voiceInstructions[i];
				if (result.equals(key) || result.equals("打开" + key)) {
					setStatusText(5, result, false);
					MAitalkResult mResult = new MAitalkResult(0, 0, 0);
					mResult.AddSlot(1, new int[] { i+1 }, new String[] { key });
					aitalkOnResult(mResult);
					endDistinguish();
					voiceSelectItem();
					return;
				}
			}
			// 以“上机场”结尾的单独处理
			if (!result.endsWith("上机场")) {
				//地名搜索指令，去掉关键词
				for (String s : VoiceInstruction.SEARCH_KEY) {
					// Each SEARCH_KEY is "prefix+suffix", with 地名 marking where the place name
					// sits. The fixed part is stripped. Example: an entry "去+地名" turns "去天安门" into
					// the keyword "天安门" with ruleKeyword "去".
					String[] key = s.split("\\+");
					if (key[0].equals("地名") && result.endsWith(key[1])) {
						search(0, result.replaceFirst(key[1], ""),key[1]);
						return;
					} else if (key[1].equals("地名") && result.startsWith(key[0])) {
						search(0, result.replaceFirst(key[0], ""),key[0]);
						return;
					}
				}
				//附近，确定搜索类，按类
				for (String s : VoiceInstruction.NEARBY_KEY) {
					// NEARBY_KEY entries are "prefix+类型名"; the prefix is stripped, and the rest is
					// looked up as a type name in search().
					String[] key = s.split("\\+");
					if (key[1].equals("类型名") && result.startsWith(key[0])) {
						search(1, result.replaceFirst(key[0], ""),key[0]);
						return;
					} 
				}
				//更换城市名
				for (String s : VoiceInstruction.CHANGECITY_KEY) {
					// CHANGECITY_KEY entries strip their prefix and, if there is a third part,
					// that word as well; the rest is matched against city names.
					String[] key = s.split("\\+");
					if (result.startsWith(key[0])) {
						if(key.length>2){
							search(2, result.replaceFirst(key[0], "").replaceFirst(key[2], ""), key[0]);
						}else{
							search(2, result.replaceFirst(key[0], ""),key[0]);
						}
						return;
					}
				}
				// default
				search(0, result,"");
			}else {
				// default-search "上机场"
			    String city = result.split("机场")[0];
			    search(0, "机场", city);
			}
		}

		/**
		 * 验证搜索关键字有效性
		 * 根据地名、附近、城市等搜索内容，构造搜索内容
		 * @param type
		 * @param keyword
		 */
		private void search(int type, String keyword, String keyKeyword) {
			// An empty keyword, for example when the text was only a prefix, is reported as "not
			// heard" and ends the listen.
			if (keyword.length()==0) {
				setStatusText(2,"",true);
				endDistinguish();
				return;
			}
			// Clears the old list so a stale result cannot be chosen while the new search is
			// pending.
			vPois = null;
			instructionType = type;
			ruleKeyword = keyKeyword;

			String cityName = null;
			if (type == 0) {
				// For a place search longer than 2 characters, the first two characters pick the
				// first city whose name contains them. A KEYWORD_EXCEPTION_INDEXOF hit ignores
				// that city; a KEYWORD_EXCEPTION_CITYINDEXOF hit keeps the city but leaves the
				// keyword as spoken.
				if (keyword.length() > 2) {
					String city = keyword.substring(0, 2);
					Log.d(TAG, "search vAllCitys.len:" + vAllCitys.size());
					for (CityInfo info : vAllCitys) {
						if (info.getName().toLowerCase().indexOf(city.toLowerCase()) != -1) {
							boolean bExcept = false;
							for (String ext : VoiceInstruction.KEYWORD_EXCEPTION_INDEXOF) {
								if (keyword.indexOf(ext) != -1) {
									bExcept = true;
									break;
								}
							}
							if (bExcept) {
								break;
							}
							cityName = info.getName();
							bExcept = false;
							for (String ext : VoiceInstruction.KEYWORD_EXCEPTION_CITYINDEXOF) {
								if (keyword.indexOf(ext) != -1) {
									bExcept = true;
									break;
								}
							}
							if (bExcept) {
								break;
							}
							// 普通搜索清除 city 字符
							String[] keys = new String[4];
							keys[0] = info.getName() + "的";
							keys[1] = info.getName();
							keys[2] = info.getName().replaceFirst("市", "") + "的";
							keys[3] = info.getName().replaceFirst("市", "");
							for (String key : keys) {
								if (keyword.startsWith(key)) {
									keyword = keyword.replaceFirst(key, "");
									break;
								}
							}
							break;
						}
					}
				}
				// With no city found, setCity falls back to the title city; mode 1 searches around
				// the map-center POI.
				cityName = setCity(cityName);
				POIObject centerPOI = ((NaviApplication) context.getApplicationContext()).getCenterPoi();
				requestSearchPoi(1, keyword, cityName, centerPOI.getLat(), centerPOI.getLon());
		    } else if (type == 1) {
		    	// An exact type name searches by type (mode 3) around the GPS position; the Point
		    	// holds lon in x and lat in y, hence y before x. Any other word searches by
		    	// keyword (mode 2) around the map center.
		    	boolean searchByType = hmType.containsKey(keyword);
				int key = -1;
				if (searchByType) {
					key = hmType.get(keyword);
				}
				NaviApplication app = ((NaviApplication) context.getApplicationContext());
				// 搜索以GPS为中心
				Point curPt = new Point(app.getMyPosPoi().getLon(), app.getMyPosPoi().getLat());
				cityName = setCity(cityName);
				if (!searchByType) {
					POIObject centerPOI = ((NaviApplication) context.getApplicationContext()).getCenterPoi();
					requestSearchPoi(2, keyword, cityName, centerPOI.getLat(), centerPOI.getLon());
				} else {
					requestSearchPoi(3, keyword, cityName, curPt.y, curPt.x);
				}
			} else {
				// A city change is resolved locally. Every city whose name contains the keyword
				// becomes a POI whose otherInfo holds the location string that setCity(POIObject)
				// parses.
				vPois = new Vector<POIObject>();
				for (CityInfo info : vAllCitys) {
					if (info.getName().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
						POIObject poi = new POIObject();
						poi.setName(info.getName());
						poi.setOtherInfo(info.getLocation());
						vPois.add(poi);
					}
				}
			}
			
			
			
			tempStr = keyword;
			// For modes 0 and 1, vPois is still null here, so the method returns, and the results
			// arrive later in doRefreshView.
			if (type == 2 && vPois.isEmpty()) {
				uiRefresh.obtainMessage(7, keyword).sendToTarget();
			}
			if (vPois == null || vPois.isEmpty()) return;
			
			keywordHistory = keyword;
			if (type == 2) {
				// One matching city is chosen at once (5); several are listed for a choice (6).
				uiRefresh.sendEmptyMessage(vPois.size() == 1 ? 5 : 6);
			}
		}

		@Override
		public void onBeginOfSpeech() {
		}


		@Override
		public void onCancel() {
			Log.d("voice", "onCancel");
		}
		
	};
	
	/**
	 * 在地图上定位所选poi
	 */
	private void locationPoiAtMap(List<POIObject> pois, int pos) {
		// Leaves the screen, then sends MapAction a list holding only the chosen POI at index 0.
		goBack();
		if (pois != null && pois.size() != 0) {
			ViewPara poiPara = new ViewPara();
			poiPara.actionType = 1073742825;
			poiPara.arg1 = 1004;
			poiPara.obj = new Object[] { pois, pos };
			List<POIObject> itemList = new ArrayList<POIObject>();
			itemList.add(pois.get(pos));
			poiPara.obj = new Object[] { itemList, 0 };
			sendAction(poiPara, MapAction.class);
		}
	}
	
	/**
	 * 提醒设置常用地址，定义全局变量isSetUsefulAddress，true则表示设置
	 * @param menuId
	 */
	private void showUsefulAlert(int menuId) {
		// Menu ids of 8 or more ask for the company address, lower ids for home. Accepting
		// restarts recording with status 1 asking for that address; declining simulates a tap on
		// the record button, which starts a fresh search.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		usefulAddressKey = menuId >= 8 ? "公司" : "家";
		builder.setMessage("您还没有设置" + usefulAddressKey + "的地址。");
		builder.setPositiveButton("现在设置", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				isSetUsefulAddress = true;
				bSelectItem = false;
				bSelectAgain = false;
				startRecording();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				AutoViewEvent.this.onClick(talk_icon);
			}
		});
		builder.show();
	}
	
	
	/**
	 * The 500 ms delay leaves the "recognized as" status on screen before the command runs.
	 */
	private void aitalkOnResult(MAitalkResult result) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * 开始识别时，配置相应页面信息，
	 */
	private void startDistinguish() {
		// Uses the visibility of the spinner as the "already recognizing" flag, so repeated
		// callbacks start the animation once. The status is spoken only when no list is shown; the
		// spinner turns once per second until endDistinguish clears it.
		if (iv_record_bg.getVisibility() != View.VISIBLE) {
			if (isListHasItem()) {
				setStatusText(3,"",false);
			}else {
				setStatusText(3,"",true);
			}
			talk_icon.setImageResource(R.drawable.ic_recording);
			iv_record_bg.setVisibility(View.VISIBLE);
			RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			 LinearInterpolator lir = new LinearInterpolator();
	         anim.setInterpolator(lir);
			anim.setDuration(1000);
			anim.setFillEnabled(true);
			anim.setFillAfter(true);
			anim.setRepeatCount(-1);
			iv_record_bg.startAnimation(anim);
		}
	}
	private boolean isListHasItem() {
		return vPois != null && !vPois.isEmpty();
	}
	
	/**
	 * 停止录音
	 */
	private void stopRecording(){
		// Calls onEndOfSpeech directly, so a manual stop shows the spinner the same way a detected
		// end of speech does.
		SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
		if (recognizer != null) {
			recognizer.stopListening();
			mRecoListener.onEndOfSpeech();
		}
	
	}
	/**
	 * 结束识别，动画恢复初始状态，bRecording 识别成功判断值
	 */
	private void endDistinguish() {
		// Resets the icon and spinner and clears bRecording, which allows the next startRecording.
		talk_icon.setImageResource(R.drawable.ic_recorded);
		iv_record_bg.clearAnimation();
		iv_record_bg.setVisibility(View.GONE);
		bRecording = false;
	}
	/**
	 * 再次选择Item,调用startRecording()重启录音，
	 */
	private void voiceSelectItem() {
		// After a list appears, starts one listen for a choice, then one more with the "please
		// choose" prompt; later calls do nothing until onClick or the alert clears the flags.
		if (isDismiss) {
			return;
		}
		if (isListHasItem()) {
			if (bSelectItem) {
				if (!bSelectAgain) {
					bSelectAgain = true;
					setStatusText(10,"",true);
					startRecording();
				}
			}else {
				bSelectItem = true;
				startRecording();
			}
		}
	}

	/**
	 * Converts search results to the app's POI type and drops every station; null or empty input
	 * gives an empty list.
	 */
	public List<POIObject> transPoiList(List<com.ellaza.android.search.poi.POIObject> srcList) {
		List<POIObject> tarList = new LinkedList<POIObject>();
		if (srcList == null || srcList.size() == 0) {
			return tarList;
		}
		int count = srcList.size();
		for (int index = 0; index < count; index++) {
			POIObject item = PoiTransferUtil.transferPOI(srcList.get(index));
			if (!item.isStation()) {
				tarList.add(item);
			}
		}
		return tarList;
	}

	/**
	 * 请求搜索Poi
	 */
	protected void requestSearchPoi(int instructionType, String keyword, String cityName, int lat, int lon) {
		// Packs keyword, city and lat/lon into a Bundle, sends it as actionType 3 with the search
		// mode in arg1, and keeps a fresh task key so only the newest reply is accepted.
		Bundle bundle = new Bundle();
		bundle.putString("kw", keyword);
		bundle.putString("ct", cityName);
		bundle.putInt("lat", lat);
		bundle.putInt("lon", lon);
		FuncPara fp = new FuncPara();
		fp.obj = bundle;
		fp.actionType = 3;
		fp.arg1 = instructionType; // 搜索方式

		aTaskKey = Global.generateATaskKey();
		fp.setaTask_key(aTaskKey);
		sendAction(fp);
	}
	
	/**
	 * Keyword滚动条的显示隐藏
	 * @param value
	 */
	private void setKeyAnimationVisible(int value)
	{
		rl_keywords.setVisibility(value);
	}

	/**
	 * 刷新list，
	 */
	private void showPoiList() {
		// Switches between the scrolling keywords and the result list; the adapter is rebuilt from
		// vPois each time.
		if (vPois == null || vPois.isEmpty()) {
			setKeyAnimationVisible(View.VISIBLE);
			result_list.setVisibility(View.GONE);
			result_list.setAdapter(null);
			result_list.setOnItemClickListener(null);
		}else {
			setKeyAnimationVisible(View.GONE);
			result_list.setVisibility(View.VISIBLE);
			result_list.setAdapter(getAdatper(result_list));
			result_list.setOnItemClickListener(this);
		}
	}

	private BaseAdapterAbs getAdatper(ListView lv) {// 搜索页面数据适配器及相应listitem效果
		BaseAdapterAbs mAdapter = new FeatureListAdapter(context, lv);
		addItem(mAdapter,vPois);
		return mAdapter;
	}

	/**
	 * Items are numbered from 1.
	 */
	private void addItem(BaseAdapterAbs mAdapter, List<POIObject> items) {
		if (items == null || items.size() == 0) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			POIObject item = items.get(i);
			map.put("numImage", R.drawable.ic_list_pop);
			map.put("numImagename", i + 1 + "");
			map.put("title", item.getName());
			map.put("info", item.getAddress());
			// Distances over 1000 m are shown in km with one decimal, truncated: 1234 gives
			// 1234/100=12, /10.0 = "1.2km", and 2000 gives "2.0km", which the replace below
			// shortens to "2km". A distance of 1000 or less shows as metres, e.g. "1000m".
			String str = item.getDirection() + (item.getDis() > 1000 ? (item.getDis() / 100 / 10.0) + "km" : "" + item.getDis() + "m");
			str = str.replaceFirst(".0km", "km");
			map.put("distance", str);
			map.put("TAG", item);
			mAdapter.addItem(map);
		}
	}

	/**
	 * poi高亮显示关键词
	 * @param text
	 * @param keyword
	 * @return
	 */
	private Spanned formatHightLight(String text, String keyword) {
		// Highlights each character of text that appears anywhere in keyword, not only whole
		// matches; null text gives null.
		if (text != null) {
			StringBuffer sb = new StringBuffer();
			String strTmp = "";
			for (int i = 0; i < text.length(); i++) {
				strTmp = text.substring(i, i + 1);
				if (keyword != null && keyword.indexOf(strTmp) != -1) {
					sb.append("<font color=\"#6f1c20\">" + strTmp + "</font>");
				} else {
					sb.append(strTmp);
				}
			}
			return Html.fromHtml(sb.toString());
		}
		return null;
	}

	
	/**
	 * Texts of every <word> element of menu.xml, in document order. The code maps offline item id
	 * n to element n-1.
	 */
	private String voiceInstructions[];
	//获取语音指令列表
	private void setVoiceInstruction(){
		// Parse or IO errors are swallowed, which leaves whatever words were collected before the
		// failure.
		StringBuffer str = new StringBuffer();
		try {
			InputStream is = context.getAssets().open("menu.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();  
			while (event!=XmlPullParser.END_DOCUMENT) { 
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("word".equals(name)) {
						str.append(parser.nextText());
						str.append(",");
					}
					break;
				default:
					break;
				}
                event = parser.next();  
			}
			is.close();
		} catch (Exception e) {
		}
		voiceInstructions = str.toString().split(",");
	}

	private MediaPlayerHandle mph;
	/**
	 * 启动欢迎动画
	 */
	private void startKeyAnimation()
	{
		// Runs only when no keyword view is present, so calling putData again does not start
		// duplicate loops.
		if(rl_keywords.getChildCount()<=0)
		{
			if(vKeyViews == null)
				initKeyViews();
			
			for(Vector<KeyView> keyView : vKeyViews)
			{
				startViewAnimation(0,keyView);
			}
		}	
	}

	
	/**
	 * Slides one view linearly from the right screen edge until it is fully off the left edge.
	 * measure() supplies the view's width before layout. When the slide ends, the view is removed
	 * and the next view of the same row starts, wrapping to the first, so each row loops
	 * endlessly.
	 */
	private void startViewAnimation(final int index,final Vector<KeyView> keyView) {
		
		final View view = getTextView(keyView.elementAt(index));
		rl_keywords.addView(view);
	    
		view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		
		int duration = keyView.elementAt(index).duration;
		
		NaviApplication naviApplication = (NaviApplication)context.getApplicationContext();
		int screenWidth = naviApplication.getScreenWidth();
		
		TranslateAnimation amin = new TranslateAnimation(
				  TranslateAnimation.ABSOLUTE,screenWidth, TranslateAnimation.ABSOLUTE, -view.getMeasuredWidth(), 
				  TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
        LinearInterpolator lir = new LinearInterpolator();
        amin.setInterpolator(lir);
        amin.setDuration(duration);
        amin.setFillEnabled(true);
        amin.setFillAfter(true);
        
        amin.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				rl_keywords.removeView(view);
				
				if(index+1 < keyView.size())
					startViewAnimation(index+1,keyView);
				else
					startViewAnimation(0,keyView);
			}
		});
        view.startAnimation(amin);
	}
	
	private TextView getTextView(KeyView keyView)
	{
		 TextView textView = new TextView(context);
		 
		 textView.setText(keyView.viewText);
		 textView.setTextAppearance(context, keyView.textStyle);
		 textView.setTextColor(keyView.textColor);
		 
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.WRAP_CONTENT,
				 RelativeLayout.LayoutParams.WRAP_CONTENT);
		 
		 params.topMargin = keyView.viewIndex * 50;
		 textView.setLayoutParams(params);
		 return textView;
	}
	
	/**
	 * Splits ANIMATION_KEY into rows ending after indices 6, 12, 18, 26 and the last one. Each
	 * KeyView's index is the row number, so items 0 to 6 form row 0 with row-0 style, items 7 to
	 * 12 row 1, and so on.
	 */
	private void initKeyViews()
	{
		vKeyViews = new Vector<Vector<KeyView>>();
		Vector<KeyView> vKV  = new Vector<KeyView>();
		
		for(int i=0 ; i<VoiceInstruction.ANIMATION_KEY.length ; i++)
		{
			String text = VoiceInstruction.ANIMATION_KEY[i];
			
			vKV.addElement(new KeyView(text , vKeyViews.size()));
			
			if(i == 6 ||i == 12 ||i == 18 ||i == 26 || i == VoiceInstruction.ANIMATION_KEY.length-1)
			{
				vKeyViews.add(vKV);
				
				vKV = new Vector<AutoViewEvent.KeyView>();
			}
		}
	}
	
	/**
	 * 重置历史搜索数据
	 */
	public void initStatic() {
		// Clears the shared static search state that every instance of this screen reads.
		vPois = null;
		keywordHistory = null;
		voiceContentHistory = null;
		listViewPosition = -1;
	}

	/**
	 * 设置边框底层相关提示文字
	 * @param statusId
	 * @param content
	 * @param bNaviSpeaker
	 */
	private void setStatusText(int statusId, String content, boolean bNaviSpeaker) {
		// Always shows the text. If bNaviSpeaker is set and the screen is active, it speaks
		// speekText, or the shown text when there is none, through navigation speech. Otherwise
		// only status 1 plays msg.wav. Status 1 is also forced to speak while an address is being
		// set.
		String text = null;
		String speekText = null;
		switch (statusId) {
		case 1:
			text = "有什么可以帮您？";
			if (isSetUsefulAddress) {
				text = "请您说出" + usefulAddressKey + "的地址";
				bNaviSpeaker = true;
			}
			break;
		case 2:
			text = "对不起，没有听清您的指令";
			MapNaviAnalysis.onEvent(context, "other_event", "语音识别成功");
			break;
		case 3:
			text = "正在识别...";
			break;
		case 5:
			text = "已经识别为：" + content + "，开始执行";
			break;
		case 6:
			NaviApplication app = (NaviApplication) context.getApplicationContext();
			if (app.getScreenWidth() > app.getScreenHeight()) {
				text = "为您找到" + vPois.size() + "条记录，请选择。";
			} else {
				text = "为您找到" + vPois.size() + "条记录，请选择。";
			}
			speekText = "请选择第几条";
			intervalTime = System.currentTimeMillis();
			break;
		case 7:
			if (content == null || content.length() == 0) {
				text = "没有找到相关结果";
			}else {
				text = "没有找到“" + content + "”相关结果";
			}
			MapNaviAnalysis.onEvent(context, "other_event", "语音识别成功");
			break;
		case 8:
			text = "您已经选择第" + content + "条";
			// "2" is spoken as 二 here.
			speekText = "您已经选择第" + (content.equals("2") ? "二" : content) + "条";
			break;
		case 9:
			text = "对不起，请您手动选择条目";
			break;
		case 10:
			NaviApplication app1 = (NaviApplication) context.getApplicationContext();
			if (app1.getScreenWidth() > app1.getScreenHeight()) {
				text = "为您找到" + vPois.size() + "条记录，请选择。";
			} else {
				text = "为您找到" + vPois.size() + "条记录，请选择。";
			}
			speekText = "请选择";
			break;
		case 4:
			text = "对不起，没有听清您的指令";
			MapNaviAnalysis.onEvent(context, "other_event", "语音识别成功");
			break;
		default:
			text = content;
			break;
		}
		tv.setText(text);

		if(bNaviSpeaker){
			if (super.isActivate) {
				if (speekText == null) {
					speekText = text;
				}
				NaviManager.getNaviManager().getNaviController().playText(speekText);
			}
		}else{
			if (statusId==1) {
				// msg.wav is copied from assets into the app files folder on first use and played
				// from there.
				String path = "/data/data/com.ellaza.yijia.android.mapbarmap/files/msg.wav";
				if(!new File(path).exists()){
					InputStream is;
					try {
						is = context.getAssets().open("msg.wav");
						File fileDir = new File("/data/data/com.ellaza.yijia.android.mapbarmap/files/");
						if (!fileDir.exists()) {
							fileDir.mkdir();
						}
						File file = new File(path);
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						byte[] temp = new byte[1024];
					    while (true) { 
					        int i = is.read(temp); 
					        if (i <= 0) 
					            break; 
					        fos.write(temp, 0, i); 
					    } 
					    fos.close();
					    
					    is.close();
						// setReadable and related File methods exist only from API 9, so they are
						// skipped when the SDK string is "8".
						if(!Build.VERSION.SDK.equals("8")) {
							file.setWritable(true, false);
							file.setReadable(true, false);
							file.setExecutable(true, false);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
                if(new File(path).exists()){
                	mph.play(path);	
                }
			}
		}
	}
	
	@Override
	public void doRefreshView(ViewPara obj) {
		// The local instructionType comes from the reply's arg1 and hides the field. Only the
		// reply whose arg2 equals aTaskKey is handled. A null result leaves vPois as search()
		// cleared it, so it takes the "not found" path, which also ends any address setting.
		Object resultData = obj.obj;
		Log.d(TAG, "result:" + (resultData == null ? "null" : "finded"));
		int instructionType = obj.arg1;
		if (aTaskKey == obj.arg2) {// 请求及返回判断
			aTaskKey = -1;
			if (resultData != null) {
				POISearchResult searchResult = (POISearchResult) resultData;
				vPois = transPoiList(searchResult.getList());
			}
			if (vPois == null || vPois.isEmpty()) {
				Log.d(TAG, "note found poi");
				isSetUsefulAddress = false;
				Message msg = Message.obtain();
				msg.what = 7;
				msg.obj = tempStr;
				uiRefresh.sendMessage(msg);
				return;
			}
			Log.d(TAG, "has more poi");
			keywordHistory = tempStr;
			// Mode 2 with exactly one result is chosen at once; every other success shows the
			// list.
			if (instructionType == 2 && vPois.size() == 1) {
				uiRefresh.sendEmptyMessage(5);
			}else {
				uiRefresh.sendEmptyMessage(6);
			}
		}
	}

	/**
	 * Main-thread result display. 5 chooses item 0, 6 announces and shows the list, and 7 reports
	 * no result; every case then ends the spinner and may start listening for a choice.
	 */
	Handler uiRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				// 换城列表只有1条
				onItemClick(null, null, 0, 0);
				break;
			case 6:
				setStatusText(6, "",true);
				showPoiList();
				break;
			case 7:
				setStatusText(7, (String)msg.obj, true);
				break;
			}
			endDistinguish();
			voiceSelectItem();
			
		}
	};

	@Override
	public void ModuleEvent(ActPara obj) {
	}

	private boolean isDismiss;
	
	@Override
	public void registerListener(View view) {
		super.registerListener(view);
		// Same translucent overlay as refreshView with actionType 1.
		view.findViewById(R.id.alpha_id).setBackgroundColor(0xaa000000);
		((TitleBar) view.findViewById(R.id.voice_title_id)).setOnActionListener(this);
		
		body = (ViewGroup) view.findViewById(R.id.body_id);
		rl_keywords = (RelativeLayout)view.findViewById(R.id.rl_keywords);
		tv = (TextView) view.findViewById(R.id.lv_status);
		talk_icon = (ImageView)view.findViewById(R.id.iv_record);
		talk_icon.setOnClickListener(this);
		result_list = (ListView) view.findViewById(R.id.result_id);
		// A transparent cache colour keeps the list from being redrawn with an opaque background
		// while it scrolls.
		result_list.setCacheColorHint(Color.TRANSPARENT);//避免重绘成白色

		iv_record_bg  = (ImageView)view.findViewById(R.id.iv_record_bg);

		view.findViewById(R.id.btn_help).setOnClickListener(this);
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	/**
	 * 数据暂存，语音页面无需暂存
	 */
	public Object storeUIData() {
		// Returns null, so nothing is kept for this screen when it is stored.
		return null;
	}

	/**
	 * 返回键操作
	 */
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View view) {
		// Taps are ignored while navigation speech is playing or while the spinner is visible.
		// While recording, a tap stops listening, and during a choice it also marks bSelectAgain
		// so no automatic listen follows. Otherwise it clears address and choice flags and starts
		// a fresh search.
		switch (view.getId()) {
		case R.id.iv_record:
			if (NaviManager.getNaviManager().getNaviController().isPlaying()) {
				return;
			}
			if (iv_record_bg.getVisibility() != View.VISIBLE) {
				if (bRecording) {
					if (bSelectItem) {
						bSelectAgain = true;
					}
					
					stopRecording();
				} else {
					isSetUsefulAddress = false;
					bSelectItem = false;
					bSelectAgain = false;
					startRecording();
					
				}
			}
			break;
		case R.id.btn_help:
			// Opens the help options screen (OptionAction, actionType 82) and keeps this screen in
			// history.
			MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.AutoVoiceActivity");
			ViewPara vp = new ViewPara();
			vp.actionType = 82;
			sendActionAndPushHistory(vp, OptionAction.class);
			break;
		}
	}

	/**
	 * item点击：地名或附近搜索进入详情，换城则切换城市后返回
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 indexes vPois. A real list tap passes a non-null view and stops any playing media;
		// handler calls pass null.
		POIObject poi = vPois.get(arg2);
		if (instructionType==0||instructionType == 1) {
			toDetail(vPois,arg2);
		} else {
			setCity(poi);
			goBack();
		}
		if (arg1 != null) {//点击列表item
			mph.pause();
			mph.stop();
		}
	}

	/**
	 * poi详情
	 * @param pois
	 * @param position
	 */
	private void toDetail(List<POIObject> pois,int position) {
		// Stores the POI as the often-used address at index+1, so home gets 1 and company 2, the
		// same values the often-address lookup in mHandler uses, and then sets it as the
		// destination.
		if (isSetUsefulAddress) {// 设置常用地址
			isSetUsefulAddress = false;
			int index = usefulAddressKey.equals("家") ? 0 : 1;
			FavoriteProviderUtil.queryOfenAddresses(context, false);
			FavoriteProviderUtil.setupOftenAddress(context, pois.get(position), index+1);
			toSetDecs(pois.get(position));
			return;
		}
		if(ruleKeyword != null){
			if (ruleKeyword.endsWith("去") || ruleKeyword.endsWith("到") || ruleKeyword.endsWith("上") || ruleKeyword.endsWith("怎么走")) {
				toSetDecs(pois.get(position));// 导航类指令直接设为终点
				return;
			}
		}
		locationPoiAtMap(pois,position);
	}
	
	/**
	 * showRouteRuleDialog forwards to setDecs, so either branch sets the destination.
	 */
	private void toSetDecs(POIObject poi){
		if(Configs.SETTINGS_ROUTE_DEFAULT == 0){
			showRouteRuleDialog(poi);
		}else {
			setDecs(poi);
		}
	}

	/**
	 * Returns to the previous screen with the POI and arg1 1.
	 */
	private void setDecs(POIObject poi){
		ViewPara vp = new ViewPara();
		vp.obj = poi;
		vp.arg1 = 1;
		goBack(vp, false);
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.AutoVoiceActivity");
	}

	/**
	 * 显示推荐弹框
	 */
	private void showRouteRuleDialog(POIObject poi) {
		setDecs(poi);
	}
	
	/**
	 * 切换到所选城市，地图移动到城市中心
	 * @param poi
	 */
	private void setCity(POIObject poi)
	{
		try {
			// otherInfo holds "lat,lon" in degrees, scaled by 100000 to ints; Point takes lon as
			// x. Example: "39.9,116.4" gives lon 11640000, lat 3990000. The map zooms to 9, leaves
			// track mode and centers there, and the center POI takes the city name. Malformed
			// numbers are only logged.
			String[] latlon = poi.getOtherInfo().split(",");
			Point gp = new Point((int)(Double.parseDouble(latlon[1])*100000), (int)(Double.parseDouble(latlon[0])*100000));
			
			NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
			NaviManager.getNaviManager().getNaviController().getEngineVersion();
			NaviManager.getNaviManager().onMapZoomChanged(9);
			((NaviApplication)context.getApplicationContext()).setTrackMode(false);
			NaviManager.getNaviManager().animateTo(gp);

			POIObject poiObject = new POIObject();
			poiObject.setCity(poi.getName());

			poiObject.setLon((int)(Double.parseDouble(latlon[1])*100000));
			poiObject.setLat((int)(Double.parseDouble(latlon[0])*100000));
			
			((NaviApplication)context.getApplicationContext()).setCenterPoi(poiObject);
			NaviManager.getNaviManager().getCenterPoiGenCodeing();
			NaviManager.getNaviManager().reSetCursor();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClickLeft() {
		MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.AutoVoiceActivity");
		goBack();
	}

	@Override
	public void onClickRight() {
		
	}
	
	/**
	 * 优先取识别出的城市，否则取当前标题城市作为搜索城市，为空时默认北京
	 */
	private String setCity(String defaultCity)
	{
		// Uses the city found in the spoken text when there is one; a blank title falls back to
		// 北京.
		if (defaultCity != null && defaultCity.length() > 0) {
			return defaultCity;
		}
		String currentCity = ((TitleBar) parentView.findViewById(R.id.voice_title_id)).getTitle().trim();
		if (StringUtil.isNull(currentCity)) {
			currentCity = "北京";
		}

		return currentCity;
	}

}
