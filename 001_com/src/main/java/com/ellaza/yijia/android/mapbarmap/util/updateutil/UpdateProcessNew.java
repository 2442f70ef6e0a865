/*
 * Checks a JSON update feed over HTTP and, by comparing the server version code with the installed
 * versionName with its dots removed, either offers a download, offers to install an update file
 * already on storage, or reports that the app is current. Downloads run on a worker thread that
 * writes update_maps.bin under MAPBAR_DATA_PATH and posts progress and results to mHandler, which
 * runs on the main thread and drives the notification and the dialogs. Installing copies the APK
 * out of that file and checks its length and MD5 against the server's values before launching the
 * package installer. One shared instance holds the server fields, the bUpdating guard and the
 * current dialog. getVersionInfoFromServer must fill the URL, size and MD5 before downApk or
 * installApk can succeed.
 */
package com.ellaza.yijia.android.mapbarmap.util.updateutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpHandlerListener;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.android.tools.ByteArrayUtil;
import com.ellaza.android.tools.Utils;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.List;

/**
 * Singleton: getInstance is the only way to get an instance, and every caller shares the fields
 * below.
 */
public class UpdateProcessNew {

	public static final String UPDATE_FEATURE_ADDRESS = "http://update.example/update/update.json";

	// 检测更新的默认时间周期(3天)
	public static final long UPDATE_CYCLE = 3 * 24 * 3600 * 1000l;

	public static final String MAPBAR_CHARSET = "UTF-8";
	/**
	 * Not final, so it can be reassigned; the update file path is this value joined directly to
	 * MAPBAR_UPDATE_FILE, so it must end with a separator.
	 */
	public static String MAPBAR_DATA_PATH = "/sdcard/mapbar/";
	public static final String MAPBAR_UPDATE_FILE = "update_maps.bin";
	/**
	 * Preference key holding the epoch millisecond time before which the update prompt should not
	 * show again; setUpdateCycle writes it.
	 */
	public static final String UPDATE_APK_SHOW_DATE = "UPDATE_SHOW_DATETIME";

	/**
	 * When false, the check runs silently: the progress dialog, the up-to-date dialog, failure
	 * toasts and the bad-socket dialog are skipped, but update and install prompts still appear.
	 */
	private boolean bShowDialog;

	private Context context;
	private ProgressDialog mProgressDialog;
	private View dialogView;
	/**
	 * The fields from here to severMDValue are filled from the server JSON on each successful
	 * check and read later by the dialogs, downApk and installApk.
	 */
	private int serverSoftVersion;
	private List<String> serverSoftDescrible;
	private String severDownloadUrl;
	private String severMDValue;

	/**
	 * Starts at 1 so the progress division in downApk and freshLoadProcess cannot divide by zero
	 * before a server size is known. After a check it holds the server-reported size of the whole
	 * update file.
	 */
	private int severSoftSize = 1;
	// 附加描述
	private String describle = "";

	// 设计模式UpdateProcess
	private static UpdateProcessNew mUpdateProcess;

	private UpdateProcessNew() {
	}

	/**
	 * Not synchronized, so call it from one thread. The context is replaced on every call, so
	 * later dialogs and toasts use the most recent caller's context; checkVersion casts it to
	 * Activity.
	 */
	public static UpdateProcessNew getInstance(Context context) {
		if (mUpdateProcess == null) {
			mUpdateProcess = new UpdateProcessNew();
		}
		mUpdateProcess.context = context;
		return mUpdateProcess;
	}

	/**
	 * 显示服务器端信息，选择是否更新
	 */
	public void checkVersion(boolean bShowDialog) {
		// bUpdating is shared with downApk, so a check and a download never run at once; the
		// response listener and the download thread both clear it when they finish.
		if (bUpdating) {
			if (bShowDialog) {
				showToast(context,
						context.getString(R.string.app_update_running));
			}
		} else {
			bUpdating = true;

			this.bShowDialog = bShowDialog;

			// Clears any earlier update notification tied to the launching Activity's intent
			// before a new check starts.
			UpdateNotificationManager.init();
			UpdateNotificationManager.tryCloseNotify(((Activity) context)
					.getIntent());

			getVersionInfoFromServer(UPDATE_FEATURE_ADDRESS);
		}
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param http
	 * @param title
	 * @param msg
	 * @param mActivity
	 */
	public void showProgressDialog(final HttpHandler http, String title,
			String msg, Context mActivity) {
		// A new dialog is created on every call; when msg is null it is stored but never shown, so
		// dismissProgressDialog does nothing.
		mProgressDialog = new ProgressDialog(mActivity);
		if (msg != null) {
			if (title != null && !"".equals(title.trim())) {
				mProgressDialog.setTitle(title);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back on key-down cancels the request and closes the dialog, then returns
					// false so normal back handling still runs; the search key is consumed so it
					// has no effect.
					if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if (bFromOutCall) {
								bFromOutCall = false;
							}
							if (http != null) {
								http.cancel(true);
							}
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
						}
					} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			});
			mProgressDialog.show();
		}
	}

	/**
	 * 取消进度对话框
	 */
	public void dismissProgressDialog() {
		// Exceptions are swallowed so closing the dialog never fails the response handling, for
		// example after its window has gone.
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 从update_maps.bin文件中提取apk
	 */
	public void installApk() {

		// The update file is a 2-byte length, a version string of that many bytes, then the APK
		// bytes. The MD5 covers the whole file, header included, matching the value the server
		// publishes.
		File bin = new File(MAPBAR_DATA_PATH + MAPBAR_UPDATE_FILE);

		if (bin.exists()) {

			File apkFile = new File(context.getFilesDir(), "temp.apk");
			// A leftover temp.apk is deleted so old bytes can never be installed if this copy
			// fails.
			if (apkFile.exists()) {
				apkFile.delete();
			}

			FileInputStream fis = null;
			FileOutputStream fos = null;
			boolean bSuccess = false;
			String readMdValue = null;

			try {

				fis = new FileInputStream(bin);
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte[] buffer;

				// 跳过版本描述项
				buffer = new byte[2];
				// The n > 0 checks only keep a failed read out of the digest; the length is still
				// decoded from the buffer.
				int n = fis.read(buffer);
				if (n > 0) {
					digest.update(buffer, 0, n);
				}
				int length = ByteArrayUtil.byte2Int(buffer);

				buffer = new byte[length];
				n = fis.read(buffer);
				if (n > 0) {
					digest.update(buffer, 0, n);
				}

				// 获取apk真实大小
				int softSize = getSoftSize();
				// The server size counts the header, so it is removed. Example: size 1000008 with
				// a 6-byte version string gives 1000008 - (2 + 6) = 1000000 APK bytes expected.
				softSize -= 2 + length;

				fos = new FileOutputStream(apkFile);
				int readSize = 0;

				byte[] buf = new byte[1000];
				int numread = 0;
				while ((numread = fis.read(buf)) > 0) {
					readSize += numread;
					digest.update(buf, 0, numread);
					fos.write(buf, 0, numread);
				}
				// Uppercase hex, so it can be compared directly with severMDValue.
				readMdValue = toHexUpper(digest.digest());

				// A short or long copy fails even if the MD5 happens to match.
				if (readSize == softSize) {
					bSuccess = true;
				}

			} catch (Exception e) {
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}

			// Installs only when the byte count matches, the file exists and the MD5 equals the
			// server's; otherwise the user is offered a fresh download.
			if (bSuccess && apkFile.exists() && severMDValue != null
					&& severMDValue.equals(readMdValue)) {
				// The APK sits in private app storage, so it is made world-readable for the
				// installer process to open it through the file Uri.
				apkFile.setReadable(true, false);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				String type = "application/vnd.android.package-archive";
				intent.setDataAndType(Uri.fromFile(apkFile), type);
				context.startActivity(intent);
			} else {
				showDialogById(DIALOG_FAILED_PARSE_UPDATEFILE).show();
			}

		}
	}

	/**
	 * Each byte is masked to 0 to 255 so negative bytes do not sign-extend. Example: {0x0A,
	 * (byte)0xFF} gives "0AFF".
	 */
	private static String toHexUpper(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 根据版本号字符串获取对应的版本号数组
	 * 
	 * @param strVersion
	 *            ,格式:v1.0.0,V1.0.0
	 * 
	 * @return
	 */
	private int[] getVersionInfo(String strVersion) {

		// Missing parts stay 0. Example: "v1.2.3" gives [1, 2, 3] and "V1.2" gives [1, 2, 0]; part
		// conversion is left to Utils.str2Int.
		int[] vi = new int[3];

		String[] vs = strVersion.replace("V", "").replace("v", "").split("\\.");
		if (vs.length > 0) {
			vi[0] = Utils.str2Int(vs[0]);
		}

		if (vs.length > 1) {
			vi[1] = Utils.str2Int(vs[1]);
		}

		if (vs.length > 2) {
			vi[2] = Utils.str2Int(vs[2]);
		}

		return vi;
	}

	/**
	 * 从本地已有的update_maps.bin获取版本号字符串
	 * 
	 * @return
	 */
	private String getLocalBinVersion() {

		// Returns null when the file is absent or an IOException occurs, which the caller reads as
		// no local update.
		String version = null;

		File bin = new File(MAPBAR_DATA_PATH + MAPBAR_UPDATE_FILE);

		if (bin.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(bin);

				byte[] buffer;
				buffer = new byte[2];
				fis.read(buffer);
				int length = ByteArrayUtil.byte2Int(buffer);

				buffer = new byte[length];
				fis.read(buffer);
				// The header is decoded as UTF-8, the same charset used for the server response.
				version = new String(buffer, MAPBAR_CHARSET);

			} catch (IOException e) {
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
				}
			}
		}

		return version;
	}

	public static void deleteUpdateFile() {
		File updateFile = new File(MAPBAR_DATA_PATH + MAPBAR_UPDATE_FILE);
		if (updateFile.exists()) {
			updateFile.delete();
		}
	}

	/**
	 * With isUpdate true it turns bytes into a percent of the server size for the notification.
	 * Example: 250000 of 1000000 bytes gives 25. With false the download is done, so it installs
	 * and sets the notification to 100.
	 */
	public void freshLoadProcess(int curSize, boolean isUpdate) {
		if (isUpdate) {
			int i = curSize * 100 / getSoftSize();
			
			UpdateNotificationManager.refreshState(
					1, "图吧导航新版本", i);
		} else {
			installApk();

			UpdateNotificationManager.refreshState(
					4, "图吧导航新版本", 100);
		}

	}

	private boolean bUpdating = false;

	private int curSize = 0;
	private boolean bKillThread = false;

	/**
	 * 下载apk，存放apk到update_maps.bin
	 */
	public void downApk() {
		// A second download, or a download during a check, only shows a toast.
		if (bUpdating) {
			showToast(context,
					context.getString(R.string.app_update_running));
		} else {
			bUpdating = true;
			// Counters are reset before the thread starts because the handler reads curSize while
			// the download runs.
			curSize = 0;
			bKillThread = false;
			new Thread() {

				@Override
				public void run() {

					InputStream is = null;
					FileOutputStream fos = null;
					boolean bSuccess = false;
					
					try {

						// 检测是否有MAPBAR_DATA_PATH路径
						if (!new File(UpdateProcessNew.MAPBAR_DATA_PATH)
								.exists()) {
							new File(UpdateProcessNew.MAPBAR_DATA_PATH)
									.mkdirs();
						}
						File bin = new File(UpdateProcessNew.MAPBAR_DATA_PATH
								+ UpdateProcessNew.MAPBAR_UPDATE_FILE);

						// Any old update file is deleted first so a failed download never leaves a
						// file that mixes two versions.
						if (bin.exists()) {
							bin.delete();
						}

						// Uses the URL from the last check; if it is null, the URL constructor
						// throws and the failure path runs.
						URL myURL = new URL(severDownloadUrl);
						URLConnection conn = myURL.openConnection();
						conn.connect();
						is = conn.getInputStream();

						fos = new FileOutputStream(bin);

						byte[] buf = new byte[1000];
						int numread = 0;

						int temp = -1;

						while ((numread = is.read(buf)) > 0) {

							fos.write(buf, 0, numread);
							curSize += numread;

							int i = (curSize * 100 / severSoftSize);

							// Progress is posted on the first chunk and then only when the percent
							// has grown by more than 2. Example: after 0 the next message comes at
							// 3, then at 6.
							if (temp == -1 || (temp != -1 && i - temp > 2)) {
								mHandler.sendEmptyMessage(DIALOG_NETWORK_WAITING);
								temp = i;
							}

							// Breaking here still sets bSuccess, so the install message is blocked
							// by the bKillThread check below.
							if (bKillThread) {
								break;
							}
						}

						bSuccess = true;

					} catch (Exception e) {
						// On any failure the partial file is deleted so a later check does not
						// mistake it for a finished download.
						mHandler.sendEmptyMessage(DIALOG_FAILED_DOWNLOAD);
						
						//删除更新文件
						deleteUpdateFile();
						
					} finally {
						// Cleared before the install message is posted, so the retry button of the
						// parse-failure dialog can start a new download.
						bUpdating = false;
						try {
							if (is != null) {
								is.close();
							}
							if (fos != null) {
								fos.close();
							}
						} catch (Exception e) {
						}
					}

					if (bSuccess && !bKillThread) {
						// The handler runs on the main thread, where freshLoadProcess(false) calls
						// installApk, which shows dialogs.
						mHandler.sendEmptyMessage(DIALOG_INSTALL_APK);
					}

				}
			}.start();
		}
	}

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
	 * Holds the single custom dialog on screen; each branch that replaces it closes the previous
	 * one first so two prompts never stack.
	 */
	public AlertDialog alertDialogs;

	private TextView title1, title2, title3;

	private boolean bFromOutCall = false;

	/**
	 * Last HTTP status, so the failure toast can tell a server fault (200 with no body) from a
	 * connection fault.
	 */
	private int currentHttpState = 0;

	/**
	 * 各种情况下的dialog
	 * 
	 * @param dialog_type
	 * @return
	 */
	private Dialog showDialogById(int dialog_type) {
		// Builds a dialog for a code; callers call show(). The update and install branches show it
		// themselves before setContentView so the custom layout replaces the builder's content,
		// and the caller's later show() leaves it on screen.
		switch (dialog_type) {

		case DIALOG_BAD_SOCKET:

			if (null != alertDialogs) {
				alertDialogs.cancel();
				alertDialogs.dismiss();
				alertDialogs = null;
			}

			Dialog dialog_BAD_SOCKET = new AlertDialog.Builder(context)
					.setMessage(
							context.getResources().getString(
									R.string.alert_net_exception_waitfor_retry))
					.setPositiveButton(android.R.string.ok,
							new Dialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();

			return dialog_BAD_SOCKET;
		case DIALOG_FAILED_PARSE_UPDATEFILE:
			Dialog dialog_FAILED_PARSE_UPDATEFILE = new AlertDialog.Builder(
					context)
					.setMessage(
							context.getResources().getString(
									R.string.alert_failed_parse_updateflie))
					.setPositiveButton(android.R.string.ok,
							new Dialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Retry drops the bad file and downloads again from the stored
									// URL.
									deleteUpdateFile();
									downApk();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new Dialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			return dialog_FAILED_PARSE_UPDATEFILE;
		case DIALOG_FAILED_DOWNLOAD:
			if (null != alertDialogs) {
				alertDialogs.cancel();
				alertDialogs.dismiss();
				alertDialogs = null;
			}
			
			// The notification is set to its final state so it does not stay at a partial percent
			// after a failure.
			UpdateNotificationManager.refreshState(
					4, "图吧导航新版本", 100);
			Dialog dialog_FAILED_DOWNLOAD = new AlertDialog.Builder(context)
					.setMessage(
							context.getResources().getString(
									R.string.alert_download_fail_waitfor_retry))
					.setPositiveButton(android.R.string.ok,
							new Dialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			return dialog_FAILED_DOWNLOAD;

		case DIALOG_NETWORK_UPDATE:

			if (null != alertDialogs) {
				alertDialogs.cancel();
				alertDialogs.dismiss();
				alertDialogs = null;
			}

			alertDialogs = new AlertDialog.Builder(context).create();
			alertDialogs.setCanceledOnTouchOutside(false);

			alertDialogs.show();
			alertDialogs.setContentView(R.layout.option_dialog_newversion_update_new);

			this.title1 = (TextView) alertDialogs
					.findViewById(R.id.option_update_version_number);
			title1.setText(String.valueOf(serverSoftVersion));
			this.title2 = (TextView) alertDialogs
					.findViewById(R.id.option_update_feature_detail);

			// If the server sends no descriptions, the text from an earlier check (initially
			// empty) is kept. Example: ["A", "B"] gives the header line, then "A\n" and "B\n".
			if (serverSoftDescrible != null && serverSoftDescrible.size() > 0) {

				describle = "新版特性：\n";
				for (int i = 0; i < serverSoftDescrible.size(); i++) {
					describle = describle + serverSoftDescrible.get(i) + "\n";
				}

			}

			title2.setText(describle);

			this.title3 = (TextView) alertDialogs
					.findViewById(R.id.option_update_version_size);
			title3.setText(String.valueOf(severSoftSize));

			alertDialogs.findViewById(R.id.option_newversion_operator_view)
					.setVisibility(View.VISIBLE);

			alertDialogs.findViewById(R.id.option_update_version_update)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The update file goes under external storage, so a download is
							// refused unless storage is mounted.
							if (!Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {

								showToast(
										context,
										context.getString(R.string.sd_unavailable_fail));
							} else {
								// With no URL the dialog still closes but nothing is downloaded.
								if (severDownloadUrl != null) {

									downApk();
								}

								alertDialogs.cancel();
							}

						}
					});

			alertDialogs.findViewById(R.id.option_update_cancel)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialogs.cancel();
							// Declining pushes the next prompt UPDATE_CYCLE into the future.
							setUpdateCycle();
						}
					});

			return alertDialogs;
		case DIALOG_LOCAL_INSTALL:

			if (null != alertDialogs) {
				alertDialogs.cancel();
				alertDialogs.dismiss();
				alertDialogs = null;
			}

			alertDialogs = new AlertDialog.Builder(context).create();
			alertDialogs.setCanceledOnTouchOutside(false);
			alertDialogs.show();
			alertDialogs.setContentView(R.layout.option_dialog_newversion_update_new);

			this.title1 = (TextView) alertDialogs
					.findViewById(R.id.option_update_version_number);
			title1.setText(String.valueOf(serverSoftVersion));
			this.title2 = (TextView) alertDialogs
					.findViewById(R.id.option_update_feature_detail);

			if (serverSoftDescrible != null && serverSoftDescrible.size() > 0) {

				describle = "新版特性：\n";
				for (int i = 0; i < serverSoftDescrible.size(); i++) {
					describle = describle + serverSoftDescrible.get(i) + "\n";
				}

			}

			title2.setText(describle);

			this.title3 = (TextView) alertDialogs
					.findViewById(R.id.option_update_version_size);
			title3.setText(String.valueOf(severSoftSize));

			// Same layout as the update prompt, but the operator view is hidden and the main
			// button is relabelled to install the local file.
			alertDialogs.findViewById(R.id.option_newversion_operator_view)
					.setVisibility(View.GONE);

			TextView tv = (TextView) alertDialogs
					.findViewById(R.id.option_update_version_update);
			tv.setText(context.getResources().getString(
					R.string.update_install_newversion));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogs.cancel();
					// installApk checks the file's length and MD5 again before installing.
					installApk();
				}
			});

			alertDialogs.findViewById(R.id.option_update_cancel)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialogs.cancel();
							setUpdateCycle();
						}
					});

			return alertDialogs;

		case DIALOG_NETWORK_WAITING:
			if (alertDialogs != null) {
				alertDialogs.cancel();
				alertDialogs = null;
			}

			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.layer_progressbar, null);

			// The inflated progress view is kept so getDialogView can reach it.
			setDialogView(dialogView);

			alertDialogs = new AlertDialog.Builder(context)
					.setView(dialogView)
					.setTitle(
							context.getResources().getString(
									R.string.alert_downloading_software))
					.setPositiveButton(
							context.getResources().getString(
									R.string.button_background_download),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setOnKeyListener(new OnKeyListener() {

						// Returning true consumes every key, back included, so only the buttons
						// close this dialog.
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							return true;
						}
					})
					.setNegativeButton(
							context.getResources().getString(
									R.string.button_text_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return alertDialogs;
		default:
			// Also used for DIALOG_LAST_VERSION, which has no case of its own.
			Dialog defaultDialog = new AlertDialog.Builder(context)
					.setMessage(
							context.getResources().getString(
									R.string.alert_is_latest_version))
					.setPositiveButton(android.R.string.ok,
							new Dialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			return defaultDialog;
		}
	}

	/**
	 * 向服务器发送请求获得版本信息
	 */
	public void getVersionInfoFromServer(String url) {
		// POST with no cache and no gzip, so each check reaches the server.
		final HttpHandler http = new MapHttpHandler(context);
		http.setRequest(url, HttpRequestType.POST);
		http.setCache(CacheType.NOCACHE);

		http.setGzip(false);
		if (bShowDialog) {
			showProgressDialog(http, context.getResources().getString(
					R.string.dialog_title1), context.getResources().getString(
					R.string.dialog_check_update), context);
		}
		http.setHttpHandlerListener(new HttpHandlerListener() {
			@Override
			public void onResponse(int httpState, String response, byte[] data) {

				// Stored before anything else so the failure toast can read it.
				currentHttpState = httpState;

				dismissProgressDialog();

				try {
					if (httpState == 200) {
						if (data != null) {
							String jsonStr;
							try {
								jsonStr = new String(data, MAPBAR_CHARSET);
								Gson gson = new Gson();
								UpdateVersionJson updateVersionJson = gson
										.fromJson(jsonStr,
												UpdateVersionJson.class);

								serverSoftVersion = updateVersionJson
										.getVersionCode();
								serverSoftDescrible = updateVersionJson
										.getUpdateDescribe();

								severSoftSize = updateVersionJson.getSize();
								severDownloadUrl = updateVersionJson.getUrl();
								severMDValue = updateVersionJson.getMdvalue();

								String packageName = context.getPackageName();
								String vsersionName = context
										.getPackageManager().getPackageInfo(
												packageName, 0).versionName;

								// The installed versionName loses its dots and is read as an
								// integer. Example: "1.2.3" becomes 123, so a server code of 124
								// means a newer version. A versionName with other characters
								// throws and ends in the bad-socket path.
								if (serverSoftVersion > Integer
										.parseInt(vsersionName.replace(".", ""))) {
									String strVersion = getLocalBinVersion();

									if (strVersion == null) {
										mHandler.sendEmptyMessage(DIALOG_NETWORK_UPDATE);
									} else {
										// The local file's version is joined the same way.
										// Example: "v1.2.4" becomes "124"; a local install is
										// offered only when that equals the server code and the
										// file's MD5 matches.
										int[] vi = getVersionInfo(strVersion);

										String str = "";
										for (int i = 0; i < vi.length; i++) {
											str += vi[i];
										}
										if (serverSoftVersion == Integer
												.parseInt(str)
												&& checkLocalBinVersion()) {
											// 提示用户安装新版本
											mHandler.sendEmptyMessage(DIALOG_LOCAL_INSTALL);

										} else {
											// 提醒用户下载新版本
											deleteUpdateFile();
											mHandler.sendEmptyMessage(DIALOG_NETWORK_UPDATE);

										}

									}
								} else {
									// 提示当前已是最新版本
									mHandler.sendEmptyMessage(DIALOG_LAST_VERSION);
								}

							} catch (Exception e) {
								// Any parse failure, missing field or bad versionName ends here
								// and shows the bad-socket dialog only for user-visible checks.
								try {
									mHandler.sendEmptyMessage(DIALOG_BAD_SOCKET);
									e.printStackTrace();
								} catch (Exception e1) {
									mHandler.sendEmptyMessage(DIALOG_BAD_SOCKET);
									e1.printStackTrace();
								}

							}

						} else {
							try {
								// A 200 response with no body is reported as a data failure, not a
								// connection failure.
								mHandler.sendEmptyMessage(DIALOG_NETWORD_FAILED);
							} catch (Exception e) {
								mHandler.sendEmptyMessage(DIALOG_BAD_SOCKET);
								e.printStackTrace();
							}
						}
					} else {
						try {
							mHandler.sendEmptyMessage(DIALOG_NETWORD_FAILED);
						} catch (Exception e) {
							mHandler.sendEmptyMessage(DIALOG_BAD_SOCKET);
							e.printStackTrace();
						}
					}
				} finally {
					// Cleared on every response path, so a new check or a download can start
					// afterward.
					bUpdating = false;
				}
			}

		});

		http.execute();
	}

	/**
	 * 判断本地文件md5是否与服务器一致
	 * 
	 * @return 真实数据为true,否则为false
	 */
	private boolean checkLocalBinVersion() {
		// Hashes the whole local file and uppercases the digest to match the server's format;
		// returns false when StringUtil.isNull reports no value or no server MD5 is known.
		boolean isRealData = false;
		String localMdValue = Utility.getFileMD5Value(context, MAPBAR_DATA_PATH
				+ MAPBAR_UPDATE_FILE);
		if (!StringUtil.isNull(localMdValue)) {
			if (severMDValue != null
					&& severMDValue.equals(localMdValue.toUpperCase())) {
				isRealData = true;
			}
		}
		return isRealData;
	}

	/*
	 * Toast Toast控件
	 */
	private static Toast unDeleteToast;

	/**
	 * 展示Toast消息
	 * 
	 * @param context
	 * @param message
	 */
	public void showToast(Context context, String message) {
		// One static toast is reused, so each new message replaces the current one instead of
		// queueing; the instanceof test is false only while it is still null.
		if (!(unDeleteToast instanceof Toast)) {
			unDeleteToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			unDeleteToast.setText(message);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}

	/**
	 * These codes are both the Handler message what values and the showDialogById cases, so each
	 * one must be unique.
	 */
	public static final int DIALOG_NETWORD_FAILED = 1;
	public static final int DIALOG_LAST_VERSION = 26;
	public static final int DIALOG_NETWORK_UPDATE = 22;
	public static final int DIALOG_NETWORK_WAITING = 25;
	public static final int DIALOG_INSTALL_APK = 31;
	public static final int DIALOG_LOCAL_INSTALL = 23;
	public static final int DIALOG_BAD_SOCKET = 28;
	public static final int DIALOG_FAILED_DOWNLOAD = 29;
	public static final int DIALOG_FAILED_PARSE_UPDATEFILE = 30;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the instance, so
	 * getInstance must first be called on the main thread for the dialog code here to run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case DIALOG_NETWORD_FAILED:
				try {
					// The toast appears only for user-visible checks; a 200 status here means the
					// body was null.
					if (context != null && bShowDialog) {
						String txt = context
								.getString(R.string.connect_service_fail);
						if (currentHttpState == 200) {
							txt = context.getString(R.string.get_data_fail);
						}
						showToast(context, txt);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DIALOG_NETWORK_UPDATE:
				try {
					if (context != null) {
						showDialogById(DIALOG_NETWORK_UPDATE).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DIALOG_LOCAL_INSTALL:

				try {
					if (context != null) {
						showDialogById(DIALOG_LOCAL_INSTALL).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DIALOG_LAST_VERSION:
				try {
					if (context != null && bShowDialog) {
						showDialogById(DIALOG_LAST_VERSION).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DIALOG_NETWORK_WAITING:
				try {
					if (context != null) {
						// Reads the shared curSize when the message is handled, so the percent
						// shown may be newer than the one that triggered the message.
						freshLoadProcess(curSize, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DIALOG_BAD_SOCKET:
				try {
					if (context != null && bShowDialog) {
						showDialogById(DIALOG_BAD_SOCKET).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DIALOG_FAILED_DOWNLOAD:
				try {
					if (context != null) {

						showDialogById(DIALOG_FAILED_DOWNLOAD).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DIALOG_INSTALL_APK:

				try {
					// Unlike the other cases there is no context check, but any exception from
					// installing is caught here.
					freshLoadProcess(curSize, false);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * 用户取消更新时，推迟下次提示的时间
	 */
	private void setUpdateCycle() {
		// Stores now plus three days. Example: declining at time T stores T + 259200000 under
		// UPDATE_APK_SHOW_DATE.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		long nextTime = System.currentTimeMillis() + UPDATE_CYCLE;
		editor.putLong(UPDATE_APK_SHOW_DATE, nextTime);
		editor.commit();
	}

}
