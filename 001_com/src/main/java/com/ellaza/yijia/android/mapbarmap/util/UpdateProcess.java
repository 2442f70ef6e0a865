/*
 * Checks for a newer app version and drives the UI that follows. One path hands the check to the
 * Umeng update agent, which runs at most once every three days when the check is automatic. The
 * other posts to an update JSON endpoint, parses the reply with Gson into fields of the shared
 * instance, and sends a message id to mHandler. mHandler then builds the matching dialog through
 * showDialogById. The single instance is rebound to the Context of the latest getInstance call,
 * and every dialog, toast and preference access uses that context.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.mapbarmap.util.updateutil.UpdateVersionJson;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 软件升级实现类
 *
 */
public class UpdateProcess {

	/**
	 * Lazily created singleton. getInstance overwrites its context on every call, so callers share
	 * one set of server results.
	 */
	private static UpdateProcess mUpdateProcess;

	private Context context = null;

	/**
	 * These server values are filled by getVersionInfoFromServer and read by the update dialog.
	 * severSoftSize starts at 1, so before a successful check the size shows as "1 b".
	 */
	private List<String> serverSoftDescrible = null;

	private String severDownloadUrl = null;

	private String severMDValue = null;

	private int serverSoftVersion = 0;

	private int severSoftSize = 1;

	private ProgressDialog mProgressDialog;

	public static final String UPDATE_FEATURE_ADDRESS = "http://wireless.roadatlas.example/update/update/3he1/update.json";

	/**
	 * These values serve both as Handler message codes and as ids for showDialogById, so they must
	 * stay distinct.
	 */
	public final static int DIALOG_NETWORD_FAILED = 1;
	public final static int DIALOG_LAST_VERSION = 26;
	public final static int DIALOG_BAD_SOCKET = 28;
	public final static int DIALOG_NETWORK_UPDATE = 22;

	public static final String MAPBAR_CHARSET = "UTF-8";

	/**
	 * Evaluated once when the class is loaded, not on each use.
	 */
	public static String MAPBAR_DATA_PATH = SdcardExtendUtil.getSdcardMapbarPath();
	public static final String MAPBAR_UPDATE_FILE = "update_maps.bin";

	private View dialogView;

	public AlertDialog alertDialogs;

	private TextView title2;
	private TextView title1;
	private TextView title3;

	public static final String UPDATE_APK_SHOW_DATE = "UPDATE_SHOW_DATETIME";
	/**
	 * This is 259,200,000 ms; the int product fits without overflow before being widened to long.
	 */
	public final static long UPDATE_CYCLE = 3 * 24 * 60 * 60 * 1000; // 三天

	/**
	 * Static and reused, so a new message replaces the text of the toast already on screen instead
	 * of queueing another. It keeps the context of the first call.
	 */
	private static Toast unDeleteToast;

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that first built the singleton. The network callback can therefore post results that are
	 * shown as UI there. Only the update-available case ignores bShowDialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final int action = msg.what;
			try {
				switch (action) {
				case DIALOG_NETWORD_FAILED:
					// Picks the text by the last HTTP status: a 200 with no body means the data
					// was empty rather than the connection failing.
					if (null != context && bShowDialog) {
						String txt = context.getString(R.string.connect_service_fail);
						if (currentHttpState == HttpURLConnection.HTTP_OK) {
							txt = context.getString(R.string.get_data_fail);
						}
						showToast(context, txt);
					}
					break;
				case DIALOG_LAST_VERSION:
					if (null != context && bShowDialog) {
						showDialogById(DIALOG_LAST_VERSION).show();
					}

					break;
				case DIALOG_NETWORK_UPDATE:
					if (null != context) {
						showDialogById(DIALOG_NETWORK_UPDATE).show();
					}
					break;
				case DIALOG_BAD_SOCKET:
					if (null != context && bShowDialog) {
						showDialogById(DIALOG_BAD_SOCKET).show();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private UpdateProcess() {
	}

	public static UpdateProcess getInstance(Context context) {
		if (mUpdateProcess == null) {
			mUpdateProcess = new UpdateProcess();
		}
		mUpdateProcess.context = context;
		return mUpdateProcess;
	}

	public void checkVersion(boolean bShowDialog) {

	}

	/**
	 * 检查版本信息
	 */
	public void checkAppUpdated(final boolean isAutoCheckUpdate) {
		// Automatic checks are throttled by the absolute gap between now and the stored time, so a
		// stored time in the future also counts by its distance. Example: stored 1,000,000 and now
		// 260,200,000 give a gap of 259,200,000, which equals the cycle, so a check runs.
		if (isAutoCheckUpdate) {
			final long currentTimeMillis = System.currentTimeMillis();
			final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			long lastUpdatedTimeMillis = sharedPreferences.getLong(UPDATE_APK_SHOW_DATE, 0);
			Log.d("UpdateProcess", //
					"currentTimeMillis:" + currentTimeMillis + //
							"  lastUpdate:" + lastUpdatedTimeMillis + //
							"3天值：" + UPDATE_CYCLE + " dvalue:" + (currentTimeMillis - lastUpdatedTimeMillis));
			long dvalue = Math.abs(currentTimeMillis - lastUpdatedTimeMillis);
			if (dvalue >= UPDATE_CYCLE) {
				UmengUpdateAgent.update(context);
				UmengUpdateAgent.setUpdateAutoPopup(true);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				// The timestamp is saved only when an update is reported, so with no update the
				// next automatic call checks again.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int statusCode, com.umeng.update.UpdateResponse updateInfo) {
						Log.d("onUpdateReturned", "onUpdateReturned statusCode:" + statusCode);
						switch (statusCode) {
						case 0: // has update
							// apply() exists from API 9 and writes asynchronously; older devices
							// fall back to the blocking commit().
							if (Build.VERSION.SDK_INT >= 9) {
								sharedPreferences.edit().putLong(UPDATE_APK_SHOW_DATE, currentTimeMillis).apply();
							} else {
								sharedPreferences.edit().putLong(UPDATE_APK_SHOW_DATE, currentTimeMillis).commit();
							}
							break;
						case 1: // has no update
							break;
						case 3: // time out
							Toast.makeText(context, R.string.alert_is_latest_version, Toast.LENGTH_LONG).show();
							break;
						}
					}
				});
			}
		} else {
			// A manual check always contacts the agent. The progress indicator shown with true is
			// turned off by the listener when any status arrives.
			UmengUpdateAgent.update(context);
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			RouteTools.isProgressVisible(context, true, R.string.dialog_check_update);

			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int statusCode, com.umeng.update.UpdateResponse updateInfo) {
					RouteTools.isProgressVisible(context, false);
					switch (statusCode) {
					case 0: // has update
						break;
					case 1: // has no update
						Toast.makeText(context, R.string.alert_is_latest_version, Toast.LENGTH_LONG).show();
						break;
					case 3: // time out
						Toast.makeText(context, R.string.alert_is_latest_version, Toast.LENGTH_LONG).show();
						break;
					}
				}
			});
		}
	}

	/**
	 * 是否显示检查结果提示
	 */
	private boolean bShowDialog = false;
	/**
	 * Release-notes text built by showDialogById. It is rebuilt only when the server supplied
	 * notes; otherwise the previous text stays.
	 */
	private String describle = "";

	/**
	 * 提示效果
	 *
	 * @param http
	 * @param titile
	 * @param msg
	 * @param mActivity
	 */
	public void showProgressDialog(final HttpHandler http, String titile, String msg, Context mActivity) {
		// A new dialog replaces the reference each time, and nothing is shown when msg is null.
		mProgressDialog = new ProgressDialog(mActivity);
		if (msg != null) {
			if (titile != null && !"".equals(titile.trim())) {
				mProgressDialog.setTitle(titile);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// A back key-down cancels the pending request and closes the dialog. It
					// returns false so default handling continues, while the search key is
					// consumed.
					boolean flag = false;
					if (keyCode == KeyEvent.KEYCODE_BACK && null != event //
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						if (bFromOutCall) {
							bFromOutCall = false;
						}
						if (http != null)
							http.cancel(true);
						if (mProgressDialog != null)
							mProgressDialog.dismiss();
						flag = false;
					} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						flag = true;
					}
					return flag;
				}
			});
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		// Exceptions from dismiss are swallowed, so the response callback still goes on to parse
		// the reply.
		try {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the download URL with a VIEW intent, leaving the download to whichever app handles the
	 * link. It needs severDownloadUrl from a prior successful check.
	 */
	public void downApk() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(severDownloadUrl);
		intent.setData(content_url);
		context.startActivity(intent);
	}

	private boolean bFromOutCall = false;
	private int currentHttpState = 0;
	private boolean bUpdating = false;

	/**
	 * 检查更新
	 */
	public void getVersionInfoFromServer() {

		// POSTs to UPDATE_FEATURE_ADDRESS without cache or gzip. The listener receives the status
		// and the raw body.
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(UPDATE_FEATURE_ADDRESS, HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);
		if (bShowDialog) {
			showProgressDialog(http, context.getResources().getString(R.string.dialog_title1),
					context.getResources().getString(R.string.dialog_check_update), context);
		}
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String responseString, byte[] data) {
				// Stored first so the handler can choose the failure text from it.
				currentHttpState = statusCode;
				dismissProgressDialog();

				try {
					if (statusCode == HttpURLConnection.HTTP_OK) {
						if (data != null) {
							String jsonStr = new String(data, MAPBAR_CHARSET);
							Gson gson = new Gson();

							UpdateVersionJson updateVersionJson = gson.fromJson(jsonStr, UpdateVersionJson.class);

							serverSoftVersion = updateVersionJson.getVersionCode();
							serverSoftDescrible = updateVersionJson.getUpdateDescribe();
							severSoftSize = updateVersionJson.getSize();
							severDownloadUrl = updateVersionJson.getUrl();
							severMDValue = updateVersionJson.getMdvalue();
							// 判断版本信息
							String pname = context.getPackageName();
							String vsersionName = context.getPackageManager().getPackageInfo(pname, 0).versionName;
							// The installed versionName is read as an integer with its dots
							// removed: "3.2.1" becomes 321. A server versionCode of 322 then
							// triggers the update dialog, while 321 or lower gives the up-to-date
							// dialog.
							if (serverSoftVersion > Integer.parseInt(vsersionName.replace(".", ""))) {
								mHandler.sendEmptyMessage(DIALOG_NETWORK_UPDATE);
							} else {
								mHandler.sendEmptyMessage(DIALOG_LAST_VERSION);
							}
						} else {
							mHandler.sendEmptyMessage(DIALOG_NETWORD_FAILED);
						}
					} else {
						mHandler.sendEmptyMessage(DIALOG_NETWORD_FAILED);
					}

				} catch (Exception e) {
					// Any parse, package lookup or number-format error ends here and shows the
					// network-exception dialog.
					mHandler.sendEmptyMessage(DIALOG_BAD_SOCKET);
					e.printStackTrace();
				}
				finally {
					// Runs on every outcome, exceptions included.
					bUpdating = false;
				}
			}

		});
		http.execute();
	}

	public void showToast(Context context, String text) {
		if (unDeleteToast != null) {
			unDeleteToast.setText(text);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			unDeleteToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}

	/**
	 * Writes now plus one cycle, so after the user declines the key holds a future time.
	 */
	private void setUpdateCycle() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(UPDATE_APK_SHOW_DATE, System.currentTimeMillis() + UPDATE_CYCLE);
		editor.commit();
	}

	/**
	 * 获取更新文件大小
	 */
	public int getSoftSize() {
		return severSoftSize;
	}

	public View getDialogView() {
		return dialogView;
	}

	public void setDialogView(View dialogView) {
		this.dialogView = dialogView;
	}

	/**
	 * Builds the dialog for a message id. The update case shows itself and returns the shared
	 * alertDialogs; the other cases return a new, unshown dialog that the caller must show.
	 */
	private Dialog showDialogById(int dialog_type) {
		Dialog dialog = null;
		switch (dialog_type) {
		case DIALOG_LAST_VERSION:
		case DIALOG_BAD_SOCKET:
			if (dialog_type == DIALOG_LAST_VERSION) {
				dialog = new AlertDialog.Builder(context)//
						.setMessage(context.getResources().getString(R.string.alert_is_latest_version))//
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
			} else {
				// Closes any open update dialog first so the error dialog is not stacked on it.
				if (alertDialogs != null) {
					alertDialogs.cancel();
					alertDialogs.dismiss();
					alertDialogs = null;
				}

				dialog = new AlertDialog.Builder(context)//
						.setMessage(context.getResources().getString(R.string.alert_net_exception_waitfor_retry))//
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
			}
			break;

		case DIALOG_NETWORK_UPDATE:
			if (alertDialogs != null) {
				alertDialogs.cancel();
				alertDialogs.dismiss();
				alertDialogs = null;
			}
			// show() comes before setContentView because AlertDialog installs its own content when
			// it is first created, which would overwrite a layout set earlier. The custom views
			// can only be found after this.
			alertDialogs = new AlertDialog.Builder(context).create();
			alertDialogs.setCanceledOnTouchOutside(false);
			alertDialogs.show();
			alertDialogs.setContentView(R.layout.option_dialog_newversion_update_new);
			title1 = (TextView) alertDialogs.findViewById(R.id.option_update_version_number);
			title1.setText(getShowVerson());
			title2 = (TextView) alertDialogs.findViewById(R.id.option_update_feature_detail);
			// describle is reset to the header only inside this branch; without notes the text
			// from an earlier dialog is reused.
			if (serverSoftDescrible != null && serverSoftDescrible.size() > 0) {
				describle = "新版特性：\n";
				for (int i = 0; i < serverSoftDescrible.size(); i++) {
					describle += serverSoftDescrible.get(i) + "\n";
				}
			}
			title2.setText(describle);
			title3 = (TextView) alertDialogs.findViewById(R.id.option_update_version_size);
			title3.setText(getShowSize());
			alertDialogs.findViewById(R.id.option_newversion_operator_view).setVisibility(View.VISIBLE);
			alertDialogs.findViewById(R.id.option_update_version_update).setOnClickListener( //
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without mounted external storage only a toast appears and the dialog
							// stays open.
							if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								showToast(context, context.getString(R.string.sd_unavailable_fail));
							} else {
								if (null != severDownloadUrl) {
									downApk();
								}
								alertDialogs.cancel();
							}
						}
					});
			alertDialogs.findViewById(R.id.option_update_cancel).setOnClickListener( //
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Declining closes the dialog and pushes the next automatic check back
							// through setUpdateCycle.
							alertDialogs.cancel();
							setUpdateCycle();
						}
					});
			return alertDialogs;

		default:
			dialog = new AlertDialog.Builder(context)//
					.setMessage(context.getResources().getString(R.string.alert_is_latest_version))//
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Puts a dot after the first digit: 321 becomes "V3.21".
	 */
	private String getShowVerson() {
		String softVersion = String.valueOf(serverSoftVersion);
		return "V" + softVersion.substring(0, 1) + "." + softVersion.substring(1);
	}

	/**
	 * Converts a byte count to text using strict thresholds. For example, 5,242,880 is over
	 * 1,048,576, giving 5242880 / 1048576 = "5.00 MB", while exactly 1024 stays "1024 b".
	 */
	private String getShowSize() {
		String standNetFlowValue;
		if (severSoftSize > 1024 * 1024 * 1024) {
			java.text.DecimalFormat df = new DecimalFormat("##0.00");
			standNetFlowValue = df.format(severSoftSize / 1024.0f / 1024 / 1024) + " G";

		}else if (severSoftSize > 1024 * 1024) {
			java.text.DecimalFormat df = new DecimalFormat("##0.00");
			standNetFlowValue = df.format(severSoftSize / 1024.0f / 1024) + " MB";
		} else if (severSoftSize > 1024) {
			java.text.DecimalFormat df = new DecimalFormat("##0.00");
			standNetFlowValue = df.format(severSoftSize / 1024.0f) + " K";
		} else {
			standNetFlowValue = severSoftSize + " b";
		}
		return standNetFlowValue;
	}
}
