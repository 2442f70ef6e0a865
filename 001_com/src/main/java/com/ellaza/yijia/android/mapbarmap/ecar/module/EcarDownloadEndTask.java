/*
 * Fetches a pushed destination from the download service for the CID passed in, announces it by
 * voice and then hands it to navigation. doTask posts the common headers plus imsi, CID and
 * serviceType. Its listener parses the JSON reply and, on success, stores the name and coordinates
 * in fields and posts message 1 to mHandler. The handler then chains speech (1), the navigation
 * action (2) and hiding the progress view (3). HTTP errors, non-JSON exceptions and exhausted
 * retries fall back to startNavi() with no destination.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.module;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EcarDownloadEndTask extends AsynchTask implements
		MediaPlayer.OnCompletionListener {

	private Context mContext;
	private Object[] array;
	String poiName;
	double latitude;
	double longitude;
	/**
	 * Retries left after a reply whose success value is not 1; together with totalRequest it
	 * bounds the retry chain.
	 */
	private int reLoad = 3;
	/**
	 * Counts the retries made; it reaches 3 exactly when reLoad has run from 3 down to 0.
	 */
	private int totalRequest = 0;
	private String cid = null;
	MediaPlayer mediaPlayer;
	/**
	 * Kept as a field, so each doTask run puts its entries into the same map again, overwriting
	 * keys of the same name.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();

	public EcarDownloadEndTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);

		mContext = context;
		// funcPara's object must be an Object array whose first element is the CID string, or the
		// cast throws from the constructor.
		array = (Object[]) funcPara.getObj();
		cid = (String) array[0];
	}

	@Override
	protected void doTask() {
		HttpHandler http = new MapHttpHandler(mContext);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setRequest(URLConfigs.DOWNLOAD_URL, HttpHandler.HttpRequestType.POST);
		http.setGzip(true);
		setHeaders(http);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int responseCode, String msg, byte[] data) {

				Utils.writeEcarLog(11, "一键下发:已经响应 Response=" + responseCode);

				if (responseCode == 200) {
					try {
						String json = new String(data, "UTF-8");

						try {
							JSONObject object = new JSONObject(json);

							boolean success = object.getInt("success") == 1;

							// Trace: reLoad starts at 3, so failures lead to up to three retries
							// two seconds apart (reLoad 3→2→1→0, totalRequest 0→3). A fourth
							// failure finds reLoad at 0 and totalRequest at 3, and calls
							// startNavi() with no destination.
							if (!success) {
								if (reLoad <= 0) {
									if (totalRequest == 3) {
										startNavi();
									}
									return;
								}
								reLoad--;
								totalRequest++;
								// The sleep runs on whichever thread delivers onResponse, delaying
								// the repeated request by two seconds.
								Thread.sleep(2 * 1000);
								doTask();
							}

							JSONObject jsonObject = object
									.getJSONObject("data");

							poiName = jsonObject.getString("poiName");
							latitude = jsonObject.getDouble("latitude");
							longitude = jsonObject.getDouble("longitude");

							// Hands off to mHandler, so speech and navigation run on the Looper of
							// the thread that built this task rather than in the response
							// callback.
							mHandler.sendEmptyMessage(1);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						// Reached for failures such as an unsupported charset, an interrupted
						// sleep or null data; it falls back to navigation without a destination.
						startNavi();
						e.printStackTrace();
					}

				} else {
					startNavi();

					new StringBuilder(String.valueOf(responseCode)).toString();
				}

			}

		});
		http.execute();
	}

	private void setHeaders(HttpHandler http) {
		try {
			NaviApplication naviApp = (NaviApplication) mContext.getApplicationContext();
			headers.putAll(EcarUtil.getCommonHeader(naviApp.getMyPosPoi()));
			headers.put("imsi",
					EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_IMSI));

			headers.put(
					"CID",
					new StringBuilder().append(
							StringUtil.isNull(cid) ? "" : cid).toString());

			headers.put("serviceType", "1");

			for (Map.Entry<String, String> entry : headers.entrySet()) {
				http.addPostParamete(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole asset named by str into one buffer sized by available() and decodes it as
	 * GBK; returns an empty string if opening or reading throws IOException.
	 */
	private String getDestinationFromAsset(Context mContext2, String str) {
		AssetManager am = mContext2.getResources().getAssets();

		String jsonString = "";

		InputStream is;
		try {
			is = am.open(str);

			int lenght = is.available();

			byte[] buffer = new byte[lenght];

			is.read(buffer);

			is.close();
			jsonString = new String(buffer, "GBK");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	private void startNavi(String poiName, double latitude, double longitude) {
		POIObject poiObject0 = new POIObject();
		poiObject0.setName(poiName);
		poiObject0.setCustomName(poiName);
		// Degrees are scaled by 100000 and truncated to int, e.g. 39.123456 becomes 3912345.
		poiObject0.setLat((int) (latitude * 100000));
		poiObject0.setLon((int) (longitude * 100000));
		POIObject[] senArry = new POIObject[] { poiObject0 };
		ViewPara page = new ViewPara();
		// Action 10008 with arg1 1 carries a one-element POIObject array as the destination;
		// startNavi() sends the same action with arg1 2 and no object.
		page.setActionType(10008);
		page.arg1 = 1;
		page.setObj(senArry);
		sendAction(page);
	}

	private void startNavi() {
		// Hides the progress view and shows the failure toast through message 0 before sending the
		// no-destination action.
		RouteTools.isProgressVisible(mContext, false);
		mHandler.sendEmptyMessage(0);
		ViewPara para = new ViewPara();
		para.setActionType(10008);
		para.arg1 = 2;
		sendAction(para);
	}

	private void playText(String text) {
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			int streamVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxStreamVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Raises the music stream to its maximum before playing, so the announcement is heard
			// at full volume.
			if (streamVolume < maxStreamVolume) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxStreamVolume, AudioManager.FLAG_PLAY_SOUND);
			}
			// An empty or blank text plays the bundled ecar_download sound and releases the player
			// when it completes; any other text goes to the navigation controller's speech.
			if ("".equals(text.trim())) {
				mediaPlayer = MediaPlayer.create(mContext, R.raw.ecar_download);
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(this);
			} else
				playTextOnline(text);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void playTextOnline(String text) {
		NaviManager.getNaviManager().getNaviController().playText(text);
		// Message 2 is posted with no delay right after the speech request, so navigation starts
		// without waiting for the speech to finish.
		mHandler.sendEmptyMessageDelayed(2, 0);
	}

	/**
	 * Created when the task is constructed, so it binds to that thread's Looper. Messages: 0
	 * failure toast, 1 announce, 2 start navigation, 3 hide progress, 4 play the bundled sound.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				Toast.makeText(mContext, "获取终点信息失败，请重试！", Toast.LENGTH_LONG)
						.show();

				break;
			case 1:
				if (poiName == null) {
					poiName = "";
				}
				String newString = poiName;

				playText("收到图八信息点" + newString + "开始准备为您导航");
				break;
			case 2:
				startNavi(poiName, latitude, longitude);
				// The progress view is hidden two seconds after the navigation action is sent.
				mHandler.sendEmptyMessageDelayed(3, 2000);
				break;
			case 3:
				RouteTools.isProgressVisible(mContext, false);
				break;
			case 4:
				playText("");
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player created for the bundled sound once playback ends.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

}
