/*
 * Runs a group location-sharing screen on top of a map view. Once the map reports it has loaded,
 * the activity builds a marker overlay and restores the saved friend token and sms flag from
 * default preferences. It then either goes online with the team controller or shows the welcome
 * panel. Member lists arrive through onDownloadTeamMembers, are reordered with the local user
 * first, and feed both the friend list adapter and the map markers, which are keyed by each
 * member's sms flag. Invitations are sent by picking contacts into contactsMap, asking the
 * controller for a new group or for sms flags, and then texting each number a link ending in
 * groupId_smsFlag; opening such a link comes back through initTeamData(String). View switches and
 * UI refreshes are queued as Handler messages handled on the main looper.
 */
package com.ellaza.yijia.android.mapbarmap.friendshare.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.gsm.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.maps.MMapView;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.listener.OnLoadListener;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.teamlocation.control.TeamGroupStateListener;
import com.ellaza.android.teamlocation.control.TeamLocationController;
import com.ellaza.android.teamlocation.domain.GroupMember;
import com.ellaza.android.teamlocation.domain.Member;
import com.ellaza.android.teamlocation.utils.LogTools;
import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.yijia.android.mapbarmap.CloseReceiver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.friendshare.overlay.CustomerOverLay;
import com.ellaza.yijia.android.mapbarmap.friendshare.util.FriendLocationManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.Config;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.MapToolsUtil;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.overlay.GLAnnotIconInfo;
import com.ellaza.yijia.android.overlay.MMarker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single object receives overlay clicks, bubble tab clicks, location fixes, team-controller
 * callbacks, map attribute changes and the map load callback. All of these callbacks and the
 * handlers below share the fields that follow.
 */
public class FriendLocationSharingActivity extends Activity implements
		CustomerOverLay.OverLayClickListener,
		FriendLocationManager.LocationListener, CustomerOverLay.OnTabClickListener,
		TeamGroupStateListener, OnMapAttrsChangeListener, OnLoadListener {

	private MMapView mMapView;
	private MapController mMapController;
	private CustomerOverLay mCustomerOverLay = null;

	/**
	 * Markers currently drawn, keyed by member sms flag. reflashOverLay rebuilds this map, and
	 * moveMapToSeeAll and showPopTab read it.
	 */
	private HashMap<String, MMarker> mMarkers = new HashMap<String, MMarker>();
	/**
	 * Sorted member list. Index 0 is treated as the local user by both the list adapter and
	 * reflashOverLay. onDownloadTeamMembers replaces the whole list.
	 */
	private ArrayList<GroupMember> mGroupMembers = new ArrayList<GroupMember>();
	/**
	 * Sms flags in the same order as the addOverlay calls in addPop, so the index passed to
	 * onOverLayClickListener maps back to a flag. It must be cleared and refilled together with
	 * the overlay.
	 */
	private ArrayList<String> overLayName = new ArrayList<String>();

	private TeamLocationController mTeamController = null;
	private CloseReceiver closeReceiver;
	private TextView title;
	/**
	 * Only ever set to "" in the error paths of errorHandler.
	 */
	String current_group_id;
	/**
	 * Preference keys. The values read back under SMSFLAG and NICKNAME are cut to 10 characters by
	 * their getters.
	 */
	private static final String GROUPID = "FRIENDSHARE_GROUPID";
	private static final String LASTGROUPID = "FRIENDSHARE_LASTGROUPID";
	private static final String FRIENDTOKEN = "FRIENDSHARE_FRIENDTOKEN";
	private static final String SELFPHONE = "FRIENDSHARE_SHELPHONE";

	private static final String NICKNAME = "FRIENDSHARE_NICKNAME";
	private static final String ICON = "FRIENDSHARE_ICON";
	private static final String SMSFLAG = "FRIENDSHARE_SMSFLAG";

	/**
	 * Selected invitees, mapping a normalized phone number (spaces, dashes and "+86" removed) to a
	 * display name. Using the number as the key keeps it from being picked twice.
	 */
	private HashMap<String, String> contactsMap = new HashMap<String, String>();

	/**
	 * Parallel lists rebuilt from contactsMap by casePhoneInfo, where index i of each list
	 * describes the same contact. sendSms(ArrayList) pairs index i here with the i-th flag
	 * returned by the controller.
	 */
	private ArrayList<String> contactsPhoneList = new ArrayList<String>();
	private ArrayList<String> contactsNameList = new ArrayList<String>();

	private Context mContext = null;
	SharedPreferences mSetting = null;
	SharedPreferences.Editor mEdit = null;
	/**
	 * Bounding box filled by checkMaxMin as {minLat, maxLat, minLon, maxLon} in 1e-5 degree units.
	 * -1 in slot 0 means that no point has been added yet.
	 */
	private int[] maxmin = new int[4];

	private boolean isPopShow = false;
	private boolean isOverClick = false;
	private boolean canOverLay = false;
	/**
	 * One-based icon number chosen in the nickname dialog gallery; icon number n uses icon_ids[n -
	 * 1].
	 */
	private int heardIconIndex = 1;

	/**
	 * Offline and online avatar drawables are parallel arrays of ten. Icon number n maps to index
	 * n - 1 in both.
	 */
	public static final int[] icon_ids_offline = new int[] {
			R.drawable.friend_header_01_offline,
			R.drawable.friend_header_02_offline,
			R.drawable.friend_header_03_offline,
			R.drawable.friend_header_04_offline,
			R.drawable.friend_header_05_offline,
			R.drawable.friend_header_06_offline,
			R.drawable.friend_header_07_offline,
			R.drawable.friend_header_08_offline,
			R.drawable.friend_header_09_offline,
			R.drawable.friend_header_10_offline, };
	public static final int[] icon_ids = new int[] { R.drawable.friend_header_01,
			R.drawable.friend_header_02, R.drawable.friend_header_03,
			R.drawable.friend_header_04, R.drawable.friend_header_05,
			R.drawable.friend_header_06, R.drawable.friend_header_07,
			R.drawable.friend_header_08, R.drawable.friend_header_09,
			R.drawable.friend_header_10, };

	/**
	 * Prefix of the invitation link. getSmsContent appends groupId + "_" + smsFlag, and
	 * initTeamData strips "/g/" from an incoming path to get that pair back.
	 */
	private static final String WEB_PATH = "http://m.friendmap.example/g/";
	private STATE state = STATE.state_1;
	FriendLocationManager mLocationManager = null;
	/**
	 * Set of special characters. The nickname watcher uses it with find(), which rejects any
	 * occurrence, and addContacts uses it with matches(), which tests the whole name.
	 */
	String regex = "\\{|\\}|\"|&|<|>|:|'|,| |%|\\||\\!|#|\\$|\\*|\\(|\\)|;|\\?|\\+|\\^|\\[|\\]|/|\\\\|\\.|\\~";
	/**
	 * Accepts an optional leading 0 followed by an 11-digit mobile number with one of the listed
	 * prefixes. For example, "13812345678" is 138 followed by 8 digits and matches; "013812345678"
	 * also matches.
	 */
	String regexPhone = "^0{0,1}(13[0-9]|15[0-9]|145|153|156|18[0-9])[0-9]{8}$";
	Pattern pattern = Pattern.compile(regex);
	Pattern patternPhone = Pattern.compile(regexPhone);
	private boolean isChangeIcon = false;

	/**
	 * Message what 0 shows the "sending sms" progress dialog; any other value hides it.
	 */
	Handler progressHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				isProgressVisible(FriendLocationSharingActivity.this, true,
						R.string.friends_loading_send_sms);
			} else {
				isProgressVisible(FriendLocationSharingActivity.this, false, -1);
			}

		}
	};

	/**
	 * float_view holds the welcome, friend list and contacts panels. Hiding it (case 4) leaves
	 * only the map visible. onBackPressed reads these same visibilities to decide where to go back
	 * to.
	 */
	Handler switchViewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: // 欢迎页面 退出

				findViewById(R.id.float_view).setVisibility(View.VISIBLE);
				findViewById(R.id.friend_welcome).setVisibility(View.VISIBLE);

				findViewById(R.id.friend_content).setVisibility(View.GONE);
				findViewById(R.id.friend_contacts).setVisibility(View.GONE);

				findViewById(R.id.route_btn_right).setVisibility(View.GONE);

				title.setText("朋友圈");

				break;

			case 2: // 朋友列表显示

				findViewById(R.id.float_view).setVisibility(View.VISIBLE);
				findViewById(R.id.friend_welcome).setVisibility(View.GONE);

				findViewById(R.id.friend_content).setVisibility(View.VISIBLE);
				findViewById(R.id.friend_contacts).setVisibility(View.GONE);

				findViewById(R.id.route_btn_right).setVisibility(View.VISIBLE);
				// Case 2 also posts to adapterHandler so the list shows the current mGroupMembers.
				reflashFriendList();
				title.setText("朋友圈");

				break;
			case 3: // 通讯录显示

				findViewById(R.id.float_view).setVisibility(View.VISIBLE);
				findViewById(R.id.friend_welcome).setVisibility(View.GONE);

				findViewById(R.id.friend_content).setVisibility(View.GONE);
				findViewById(R.id.friend_contacts).setVisibility(View.VISIBLE);

				findViewById(R.id.route_btn_right).setVisibility(View.GONE);

				// Case 3 refreshes the contact rows if their adapter is already bound, then
				// rebuilds the selected-name row and the invite button label.
				ListView lv = (ListView) findViewById(R.id.contacts_list);
				BaseAdapter adtaper = (BaseAdapter) lv.getAdapter();
				if (adtaper != null) {
					Contacts2Adapter adapter = (Contacts2Adapter) lv.getAdapter();
					adapter.notifyDataSetChanged();
				}
				reflashContacts();
				title.setText("通讯录");
				break;
			case 4: // 地图显示

				findViewById(R.id.float_view).setVisibility(View.GONE);
				findViewById(R.id.friend_welcome).setVisibility(View.GONE);

				findViewById(R.id.friend_content).setVisibility(View.GONE);
				findViewById(R.id.friend_contacts).setVisibility(View.GONE);

				title.setText("朋友圈");
				break;
			}
			super.handleMessage(msg);
		}
	};
	ListView mFriendLv = null;
	FriendListAdapter mFriendListAdapter = null;
	/**
	 * Creates the adapter and binds it to the list view on the first message only; later messages
	 * just notify the adapter of changed data.
	 */
	Handler adapterHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mFriendListAdapter == null) {
				mFriendListAdapter = new FriendListAdapter();
			}

			if (mFriendLv == null) {
				mFriendLv = (ListView) findViewById(R.id.friend_list);
				mFriendLv.setAdapter(mFriendListAdapter);
			}
			if (mFriendListAdapter != null) {
				mFriendListAdapter.notifyDataSetChanged();
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The native map environment is set up here only when the main map screen has not already
		// done it. This runs before setContentView, so it happens before the layout's MMapView is
		// inflated.
		MapNaviAnalysis.updateOnlineConfig(this);

		mContext = this;
		if (!MapViewActivity.isMapInitialized) {
			init();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahd_friend_location_sharing);

		mSetting = PreferenceManager.getDefaultSharedPreferences(this);
		mEdit = mSetting.edit();

		// Fills maxmin with -1, the empty marker that checkMaxMin looks for.
		for (int i = 0; i < 4; i++) {
			maxmin[i] = -1;
		}

		// Everything else waits for onInitialized, which posts to handler once the map view has
		// loaded.
		initMap();
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Passes the sdcard map data path and the screen densityDpi to the native layer.
		NativeEnv.init(getApplicationContext(),
				SdcardExtendUtil.getSdcardMapbarPath(), "mapbar_trinity",
				dm.densityDpi);
	}

	/**
	 * Reuses an existing manager and re-registers this activity. Clearing lastUpLocation makes
	 * needUpLocation return true, so the next valid fix is always uploaded.
	 */
	private void initLocation() {
		if (mLocationManager == null) {
			mLocationManager = new FriendLocationManager(this, mMapView);
		}
		mLocationManager.setLocationLinstener(this);
		lastUpLocation = null;
	}

	/**
	 * Resets the markers and members, then registers as the controller's listener. A launching
	 * data URI whose path contains "_" is treated as an invitation; for example, path "/g/12_3"
	 * becomes "12_3" and goes to initTeamData(String). Otherwise, a saved token and sms flag both
	 * present means the user rejoins: progress is shown, the list panel opens and the controller
	 * goes online. Without them the welcome panel is shown. Both branches copy the saved values
	 * into the controller's static fields.
	 */
	private void initTeamData() {
		mMarkers.clear();
		mGroupMembers.clear();
		isFirstLocation = true;
		mTeamController = TeamLocationController.getInstance(this);
		mTeamController.setTeamGroupStateListener(this);
		TeamLocationController.isStopDownData = false;

		if (getIntent().getData() != null) {
			if (getIntent().getData().getEncodedPath().contains("_")) {
				initTeamData(getIntent().getData().getEncodedPath()
						.replace("/g/", ""));
				return;
			}
		}
		if (getFriendToken() != null && getSmsFlag() != null) {
			isProgressVisible(this, true, R.string.friends_loading_myfriends);
			TeamLocationController.friend_tonke = getFriendToken();
			TeamLocationController.self_smsFloag = getSmsFlag();
			switchViewHandler.sendEmptyMessage(2);
			mTeamController.onLine();
		} else {
			TeamLocationController.friend_tonke = getFriendToken();
			TeamLocationController.self_smsFloag = getSmsFlag();
			switchViewHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * Joins the group saved under GROUPID. A missing nickname becomes "" and a missing icon
	 * becomes "1". Before any upload, latitude, longitude and accuracy are sent as 0. The accuracy
	 * is cast to int, which truncates it; 25.8 becomes 25. The new token arrives later through
	 * acceptReturn.
	 */
	private void acceptInvite() {
		mTeamController
				.accept(null,
						getNickName() == null ? "" : getNickName(),
						getIcon() == null ? "1" : getIcon(),
						getGroupId(),
						getSmsFlag(),
						lastUpLocation == null ? 0d : lastUpLocation
								.getLatitude(),
						lastUpLocation != null ? lastUpLocation.getLongitude()
								: 0d,
						lastUpLocation == null ? 0 : (int) lastUpLocation
								.getAccuracy());
	}

	/**
	 * Reads the saved flag and cuts it to its first 10 characters. Returns null if no flag was
	 * saved.
	 */
	private String getSmsFlag() {
		String str = mSetting.getString(SMSFLAG, null);
		if (str != null) {
			if (str.length() > 10) {
				str = str.substring(0, 10);
			}
		}

		return str;
	}

	/**
	 * Each saver commits synchronously. Under SharedPreferences rules, putting null removes the
	 * key, so the matching getter then returns its null default.
	 */
	private void saveSmsFlag(String aId) {
		mEdit.putString(SMSFLAG, aId);
		mEdit.commit();
	}

	private String getGroupId() {

		return mSetting.getString(GROUPID, null);
	}

	private void saveGroupId(String aId) {
		mEdit.putString(GROUPID, aId);
		mEdit.commit();
	}

	private String getSelfPhone() {

		return mSetting.getString(SELFPHONE, null);
	}

	private void saveSelfPhone(String aPhone) {
		mEdit.putString(SELFPHONE, aPhone);
		mEdit.commit();
	}

	private String getFriendToken() {

		return mSetting.getString(FRIENDTOKEN, null);
	}

	private void saveFriendToken(String aId) {

		mEdit.putString(FRIENDTOKEN, aId);
		mEdit.commit();
	}

	private String getIcon() {

		return mSetting.getString(ICON, null);
	}

	private void saveIcon(String aId) {
		mEdit.putString(ICON, aId);
		mEdit.commit();
	}

	/**
	 * The argument has the form groupId_smsFlag and is split at the first "_". If a token is saved
	 * and the group and flag both differ from the saved ones, an exit-and-switch dialog is shown.
	 * If both equal the saved ones, the controller just goes online. Every other case shows the
	 * join dialog. For example, with saved group "7" and flag "2", the link "7_3" matches the
	 * group only, so neither of the first two conditions holds and the join dialog appears.
	 */
	private void initTeamData(final String invitInfo) {
		// The progress dialog opened here is closed by onDownloadTeamMembers, onError, or the join
		// dialog's cancel button.
		isProgressVisible(this, true, R.string.please_wait);
		if (invitInfo.contains("_")) {
			if (getFriendToken() != null
					&& !invitInfo.substring(0, invitInfo.indexOf("_")).equals(getGroupId())
					&& !invitInfo.substring(invitInfo.indexOf("_") + 1).equals(getSmsFlag())) {
				final Dialog dialogExit = new Dialog(this, R.style.dialog);
				lastUpLocation = null;
				if (!dialogExit.isShowing()) {
					dialogExit.setContentView(R.layout.dialog_friend_share_netstate);
					dialogExit.show();
					((TextView) dialogExit.findViewById(R.id.dialog_message))
							.setText("是否退出当前朋友圈？");
					((TextView) dialogExit.findViewById(R.id.route_dialog_confirm))
							.setText("退出");
					((TextView) dialogExit.findViewById(R.id.route_dialog_cancel))
							.setText("取消");
					dialogExit.findViewById(R.id.route_dialog_confirm)
							.setOnClickListener(
									new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Confirming leaves the current group using the saved
											// token, stores the new group and flag, and copies
											// them into the controller statics before acceptInvite
											// reads them.
											mTeamController
													.cancelFromTeamGroup(getFriendToken());

											saveGroupId(invitInfo.substring(
													0,
													invitInfo.indexOf("_")));
											saveSmsFlag(invitInfo
													.substring(invitInfo
															.indexOf("_") + 1));

											TeamLocationController.self_smsFloag = getSmsFlag();
											TeamLocationController.friend_tonke = getFriendToken();

											acceptInvite();
											dialogExit.cancel();
										}
									});
					dialogExit.findViewById(R.id.route_dialog_cancel)
							.setOnClickListener(
									new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Cancelling keeps the current group: the controller
											// goes online again and the friend list is shown.
											TeamLocationController.self_smsFloag = getSmsFlag();
											TeamLocationController.friend_tonke = getFriendToken();

											mTeamController.onLine();
											switchViewHandler
													.sendEmptyMessage(2);
											dialogExit.cancel();
										}
									});
				}

			} else if (getFriendToken() != null
					&& invitInfo.substring(0, invitInfo.indexOf("_")).equals(getGroupId())
					&& invitInfo.substring(invitInfo.indexOf("_") + 1).equals(getSmsFlag())) {
				TeamLocationController.self_smsFloag = getSmsFlag();
				TeamLocationController.friend_tonke = getFriendToken();
				mTeamController.onLine();
			} else {
				// This dialog cannot be dismissed with back, so the user has to pick join or
				// cancel.
				final Dialog dialogJoin = new Dialog(this, R.style.dialog);
				dialogJoin.setContentView(R.layout.dialog_friend_share_netstate);
				dialogJoin.show();
				dialogJoin.setCancelable(false);
				((TextView) dialogJoin.findViewById(R.id.dialog_message))
						.setText("是否加入该朋友圈？");
				((TextView) dialogJoin.findViewById(R.id.route_dialog_confirm))
						.setText("加入");
				((TextView) dialogJoin.findViewById(R.id.route_dialog_cancel))
						.setText("取消");
				dialogJoin.findViewById(R.id.route_dialog_confirm)
						.setOnClickListener(
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										saveGroupId(invitInfo.substring(0,
												invitInfo.indexOf("_")));
										saveSmsFlag(invitInfo
												.substring(invitInfo
														.indexOf("_") + 1));
										TeamLocationController.self_smsFloag = getSmsFlag();
										TeamLocationController.friend_tonke = getFriendToken();

										acceptInvite();
										dialogJoin.cancel();
									}
								});
				dialogJoin.findViewById(R.id.route_dialog_cancel)
						.setOnClickListener(
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Declining closes the progress dialog and returns to the
										// welcome panel.
										dialogJoin.cancel();
										isProgressVisible(
												FriendLocationSharingActivity.this,
												false, -1);
										switchViewHandler.sendEmptyMessage(1);
									}
								});
			}
		}
	}

	private void initMap() {
		mMapView = (MMapView) findViewById(R.id.mapview);
		mMapView.setOnLoadListener(this);
	}

	/**
	 * Runs once the map has loaded. The map controller has to be fetched before initOverLay,
	 * because CustomerOverLay is built from it. canOverLay turns true only at the end, so earlier
	 * calls to reflashOverLay draw no markers; the call after it draws any members already
	 * downloaded.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mMapController = mMapView.getController();
			if (mMapController != null) {
				// Starts at zoom 12 centred on Config.MAP_CENTER.
				mMapController.setZoomAndCenter(12, Config.MAP_CENTER);
			}

			mMapView.setOnMapAttrsChangeListener(FriendLocationSharingActivity.this);

			initOverLay();

			initTeamData();
			initLocation();
			initButton();
			title = (TextView) findViewById(R.id.text_title);
			closeReceiver = new CloseReceiver();
			closeReceiver.setActivity(FriendLocationSharingActivity.this);
			IntentFilter intentFilter = new IntentFilter();
			// The receiver listens for the app's close action and is unregistered in onDestroy.
			intentFilter.addAction("com.ellaza.yijia.android.mapbarmap.closeReceiver");

			registerReceiver(closeReceiver, intentFilter);

			canOverLay = true;
			reflashOverLay();
		};
	};

	/**
	 * Creates the overlay from mMapController and routes its marker clicks and bubble tab clicks
	 * back to this activity.
	 */
	private void initOverLay() {
		mCustomerOverLay = new CustomerOverLay(mMapController);
		mCustomerOverLay
				.setOverLayClickListener(FriendLocationSharingActivity.this);
		mCustomerOverLay.setOnTabClickListener(this);
	}

	/**
	 * 弹出网络配置对话框
	 */

	private void showNetStateDialog() {

		// Confirming opens the system settings screen; cancelling only closes the dialog.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_friend_share_netstate);
		dialog.show();
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.route_dialog_confirm))
				.setText("确认");
		((TextView) dialog.findViewById(R.id.route_dialog_cancel))
				.setText("取消");
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentSet = new Intent("android.settings.SETTINGS");
						startActivity(intentSet);
						dialog.cancel();
					}
				});

		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

	}

	/**
	 * The count arrives as a decimal string. At "10" the invite button reads as full and is
	 * disabled; any other value re-enables it.
	 */
	private void showFriendNum(String num) {

		((TextView) findViewById(R.id.friend_num)).setText(num);
		if (num.equalsIgnoreCase("10")) {
			((TextView) findViewById(R.id.invite_continue)).setText("人数已满");
			((TextView) findViewById(R.id.invite_continue)).setEnabled(false);

		} else {
			((TextView) findViewById(R.id.invite_continue)).setText("继续邀请");
			((TextView) findViewById(R.id.invite_continue)).setEnabled(true);

		}
	}

	private void initButton() {
		findViewById(R.id.add_contacts).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						EditText et = (EditText) findViewById(R.id.contacts_text);
						// The typed text is used as both the phone number and the name, so
						// addContacts validates the same string twice.
						addContacts(et.getText().toString(), et.getText()
								.toString());
						et.setText("");
					}
				});

		findViewById(R.id.invite_continue).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ten members is the group limit enforced here.
						if (mGroupMembers.size() >= 10) {

							Toast.makeText(mContext, "群组人员已达到上限。",
									Toast.LENGTH_SHORT).show();
						} else {

							// Switches to the contacts panel, drops any earlier selection, then
							// asks mHandler (what 10) to load or reuse the phone contacts.
							switchViewHandler.sendEmptyMessage(3);
							contactsPhoneList.clear();
							contactsNameList.clear();
							contactsMap.clear();
							mHandler.sendEmptyMessage(10);
						}

					}
				});

		findViewById(R.id.btn_moveto_mine).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						moveMapToSeeAll();
					}
				});
		findViewById(R.id.route_btn_left).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		findViewById(R.id.friend_btn_gomap).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						moveMapToSeeAll();
						switchViewHandler.sendEmptyMessage(4);
					}
				});

		Button button = (Button) findViewById(R.id.route_btn_right);

		// Created once and reused for every tap. The isShowing check keeps a second tap from
		// reopening it while it is up.
		final Dialog dialogExit = new Dialog(this, R.style.dialog);
		findViewById(R.id.route_btn_right).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						MapNaviAnalysis.onEvent(mContext,
								"location_share_event", "朋友圈点击退圈");

						lastUpLocation = null;
						if (!dialogExit.isShowing()) {
							dialogExit.setContentView(R.layout.dialog_friend_share_netstate);
							dialogExit.show();
							((TextView) dialogExit
									.findViewById(R.id.dialog_message))
									.setText("是否退出当前朋友圈？");
							((TextView) dialogExit
									.findViewById(R.id.route_dialog_confirm))
									.setText("退出");
							((TextView) dialogExit
									.findViewById(R.id.route_dialog_cancel))
									.setText("取消");
							dialogExit
									.findViewById(R.id.route_dialog_confirm)
									.setOnClickListener(
											new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// Leaves the current group, shows the welcome panel
													// and goes offline, then cancels the self token in
													// every group the controller holds. It clears the
													// saved last-group id, flag and token and the
													// controller statics; the saved group id itself is
													// kept. Removing the location listener stops further
													// uploads until onResume attaches it again.
													mTeamController
															.cancelFromTeamGroup(getFriendToken());
													switchViewHandler
															.sendEmptyMessage(1);
													mTeamController.offLine();
													for (String str : mTeamController.getGroups()
															.keySet()) {
														mTeamController
																.cancelFromTeamGroup(mTeamController
																		.getGroups().get(str).getSelf()
																		.getFriend_token());
													}
													saveLastGroupId(null);
													saveSmsFlag(null);
													saveFriendToken(null);
													TeamLocationController.friend_tonke = null;
													TeamLocationController.self_smsFloag = null;

													mLocationManager
															.setLocationLinstener(null);
													dialogExit.cancel();
												}
											});
							dialogExit
									.findViewById(R.id.route_dialog_cancel)
									.setOnClickListener(
											new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
													dialogExit.cancel();
												}
											});

						}
					}
				});

		findViewById(R.id.friend_btn_sms).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Starts a fresh invitation: the selection is cleared before the contacts
						// panel loads.
						contactsPhoneList.clear();
						contactsNameList.clear();
						contactsMap.clear();
						switchViewHandler.sendEmptyMessage(3);
						mHandler.sendEmptyMessage(10);
						
						MapNaviAnalysis.onEvent(mContext,
								"location_share_event", "朋友圈邀请好友通讯录");
					}
				});

		findViewById(R.id.send_sms).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Needs at least one selected contact. The icon defaults to "1" and the
						// nickname to the owner label. With no saved token, createTeamGroup is
						// called and the result comes back in onTeamGroupCreated; otherwise
						// getSmsFlag is called and the result comes back in onSmsFlagBack. Both
						// callbacks text the invitations. The progress dialog shown here is hidden
						// by those callbacks or by onError.
						if (contactsMap.size() > 0) {
							MapNaviAnalysis.onEvent(mContext,
									"location_share_event", "朋友圈发送短信邀请");
							progressHandler.sendEmptyMessage(0);
							if (getIcon() == null) {
								saveIcon("1");
							}
							if (getNickName() == null) {
								saveNickName("圈主");
							}

							casePhoneInfo();
							if (getFriendToken() == null) {
								mTeamController.createTeamGroup(null, null,
										getNickName(), null, contactsPhoneList,
										contactsNameList);
							} else {
								casePhoneInfo();
								mTeamController.getSmsFlag(getFriendToken(),
										contactsPhoneList, contactsNameList);
							}

						} else {

							Toast.makeText(mContext, "请选择联系人~",
									Toast.LENGTH_SHORT).show();
						}
						// Hides the soft keyboard whether or not anything was sent.
						mHandler.sendEmptyMessage(30);
					}
				});

		findViewById(R.id.btn_zoom_in).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Zooming in re-enables zoom out; onMapZoomChanged then disables whichever
						// button has reached its limit.
						mMapView.getController().zoomIn();
						findViewById(R.id.btn_zoom_out).setEnabled(true);
					}
				});

		findViewById(R.id.btn_zoom_out).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mMapView.getController().zoomOut();
						findViewById(R.id.btn_zoom_in).setEnabled(true);
					}
				});

		findViewById(R.id.btn_friend_show_sms).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles the sms panel and swaps the button image to match.
						if (findViewById(R.id.sms_content).getVisibility() == View.GONE) {
							findViewById(R.id.btn_friend_show_sms_img).setBackgroundResource(R.drawable.btn_friend_show_sms);
							findViewById(R.id.sms_content).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.btn_friend_show_sms_img).setBackgroundResource(R.drawable.btn_friend_show_sms_c);
							findViewById(R.id.sms_content).setVisibility(View.GONE);
						}

					}
				});

	}

	/**
	 * Rebuilds both lists from one pass over contactsMap, so index i stays paired even though
	 * HashMap iteration order is unspecified. "+86" is stripped from both numbers and names.
	 */
	private void casePhoneInfo() {
		contactsPhoneList.clear();
		contactsNameList.clear();
		Set<String> set = contactsMap.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {

			String phone = it.next();
			contactsPhoneList.add(phone.replace("+86", ""));
			contactsNameList.add(contactsMap.get(phone).replace("+86", ""));
		}
	}

	/**
	 * Pre-fills the saved nickname and phone. Selecting gallery position p sets heardIconIndex to
	 * p + 1; for example, position 0 gives icon 1.
	 */
	private void showNikeNameDialog() {

		final Dialog dialog = new Dialog(this, R.style.dialog);

		dialog.setContentView(R.layout.dialog_friend_share_location);
		Gallery gv = (Gallery) dialog.findViewById(R.id.friend_header_gallery);
		((EditText) dialog.findViewById(R.id.nick_name))
				.setText(getNickName());

		((EditText) dialog.findViewById(R.id.phone_num)).setText(getSelfPhone());

		gv.setAdapter(new ImageAdapter());
		gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						view.setSelected(true);
						heardIconIndex = position + 1;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		dialog.show();

		((EditText) dialog.findViewById(R.id.nick_name))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// If the text contains a special character, the last typed character is
						// dropped; "ab#" becomes "ab". Text longer than 10 characters is cut the
						// same way, from 11 characters back to 10. setText fires this watcher
						// again, so the shortened text is checked once more. Otherwise, when there
						// are more than two characters, the cursor moves to the end. Any exception
						// empties the field.
						try {
							Matcher m = pattern.matcher(s);
							if (s.length() == 0 || s.equals("")) {
							} else {
								String str = s.toString().substring(0,
										s.length() - 1);
								if (m.find()) {
									((EditText) dialog
											.findViewById(R.id.nick_name))
											.setText(str);
									Toast.makeText(FriendLocationSharingActivity.this,
											"亲，不要输入特殊字符呦~",
											Toast.LENGTH_SHORT).show();
								} else if (s.length() > 10) {
									((EditText) dialog
											.findViewById(R.id.nick_name))
											.setText(str);

									Toast.makeText(FriendLocationSharingActivity.this,
											"亲，最多可输入10个字符呦~",
											Toast.LENGTH_SHORT).show();

								} else if (str.length() > 1) {
									((EditText) dialog
											.findViewById(R.id.nick_name))
											.setSelection(((EditText) dialog
													.findViewById(R.id.nick_name))
													.getText().length());
								}
							}
						} catch (Exception e) {
							((EditText) dialog.findViewById(R.id.nick_name))
									.setText("");
							Toast.makeText(FriendLocationSharingActivity.this,
									"亲，不要输入特殊字符呦~",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling turns isChangeIcon off, so the list's first row goes back to
						// the downloaded icon.
						isChangeIcon = false;
						dialog.cancel();
					}
				});

		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						MapNaviAnalysis.onEvent(mContext,
								"location_share_event", "朋友圈编辑我的信息");
						isChangeIcon = true;
						EditText et_nickname = (EditText) dialog
								.findViewById(R.id.nick_name);
						EditText et_phone = (EditText) dialog.findViewById(R.id.phone_num);

						
						// Checks run in this order: an empty nickname, then an empty phone, then a
						// phone that does not match regexPhone. Only when all pass are the
						// nickname, icon number and phone saved and sent through modifySelfInfo
						// with the saved token. Setting isChangeIcon to true makes the list's
						// first row show heardIconIndex right away.
						if (et_nickname.getText().toString().equals("")) {

							Toast.makeText(mContext, "昵称输入有误",
									Toast.LENGTH_SHORT).show();
						} else {

							Matcher m = patternPhone.matcher(et_phone.getText()
									.toString());
							if(et_phone.getText().toString().equals("")){
							
								Toast.makeText(mContext, "请输入电话号码",
										Toast.LENGTH_SHORT).show();
							}
							else if(!m.matches()){
								Toast.makeText(mContext, "电话号码输入有误",
										Toast.LENGTH_SHORT).show();
							}else{
								saveNickName(et_nickname.getText()
										.toString());
								saveIcon(new StringBuilder().append(heardIconIndex)
										.toString());
								saveSelfPhone(et_phone.getText().toString());
								
							mTeamController.modifySelfInfo(getFriendToken(),
									et_nickname.getText().toString(), et_phone.getText().toString(),
									new StringBuilder().append(
											heardIconIndex)
											.toString());
							dialog.cancel();
							mFriendListAdapter.notifyDataSetChanged();
							}
							
						}
					}
				});

	}

	/**
	 * Backs the avatar gallery with the ten online icons. Both getItem and getItemId return the
	 * drawable resource id.
	 */
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return icon_ids.length;
		}

		@Override
		public Object getItem(int position) {

			return icon_ids[position];
		}

		@Override
		public long getItemId(int position) {

			return icon_ids[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.friend_grid_item, null);
			}

			((ImageView) convertView.findViewById(R.id.item_image))
					.setBackgroundResource(icon_ids[position]);

			return convertView;
		}
	}

	/**
	 * Refreshing goes through adapterHandler so the adapter is created and bound on first use.
	 */
	private void reflashFriendList() {
		adapterHandler.sendEmptyMessage(0);
	}

	/**
	 * Clears the overlay, the marker map and the flag order, then redraws when canOverLay is set.
	 * Members at latitude or longitude 0, or at negative positions, are skipped. The icon id is
	 * 3001 + (icon - 1), and anything outside 3001–3010 falls back to 3001. For example, icon "4"
	 * gives 3004, icon "15" gives 3015 and then 3001, and no icon gives 3001. Members with online
	 * state 2 are not drawn.
	 */
	private void reflashOverLay() {
		LogTools.d("reflashOverLay");
		mCustomerOverLay.clean();
		mMarkers.clear();
		overLayName.clear();
		isPopShow = false;
		int iconId = 0;
		if (canOverLay) {
			for (int i = 0; i < mGroupMembers.size(); i++) {
				if (mGroupMembers.get(i).getLat() == 0
						|| mGroupMembers.get(i).getLon() == 0
						|| mGroupMembers.get(i).getLat() <= -1
						|| mGroupMembers.get(i).getLon() == -1) {
					continue;
				} else {
					
					iconId = 3001
							+ (mGroupMembers.get(i).getIcon() != null && !mGroupMembers
									.get(i).getIcon().equals("") ? (Integer
									.parseInt(mGroupMembers.get(i).getIcon()) - 1)
									: 0);
					if (iconId < 3001 || iconId > 3010) {
						iconId = 3001;
					}
				}

				// Index 0 is the local user after sortMember, so it gets the M bubble style and is
				// added as online.
				if (i == 0) {

					addPop(mGroupMembers.get(i),
							iconId,
							false, CustomerOverLay.POPStyle.M, true);

				} else if (mGroupMembers.get(i).getOnLine() == 1) {
					addPop(mGroupMembers.get(i),
							iconId,
							false, CustomerOverLay.POPStyle.L_M_R, false);

				} else if (mGroupMembers.get(i).getOnLine() == 0) {
					// offline members use the icon set 1000 above the online one
					addPop(mGroupMembers.get(i),
							iconId + 1000, false, CustomerOverLay.POPStyle.L_M_R, false);
				}
			}
		}
	}

	private int[] mMapSize = new int[2];

	/**
	 * With two or more markers, builds the bounding box from marker points (y is latitude, x is
	 * longitude, in 1e-5 degrees) and divides by 100000.0 to get degrees; 3990000 becomes 39.9.
	 * The zoom is two levels below the one MapToolsUtil.getLevel returns, and level 0 is the
	 * furthest out (see onMapZoomChanged). With exactly one marker, the own bubble is selected by
	 * the saved flag. With none, nothing moves.
	 */
	private void moveMapToSeeAll() {
		mMapSize[0] = mMapView.getWidth();
		mMapSize[1] = mMapView.getHeight();

		if (mMarkers.size() > 1) {
			maxmin = new int[] { -1, -1, -1, -1 };
			Iterator<String> al = mMarkers.keySet().iterator();
			while (al.hasNext()) {
				MMarker m = mMarkers.get(al.next());
				checkMaxMin(m.getPoint().y, m.getPoint().x);
			}

			int level = MapToolsUtil.getLevel(mMapSize[0], mMapSize[1],
					maxmin[0] / 100000.0, maxmin[2] / 100000.0,
					maxmin[1] / 100000.0, maxmin[3] / 100000.0) - 2;
			Point gp = new Point(MapToolsUtil.getCenter(maxmin[0], maxmin[2],
					maxmin[1], maxmin[3])[0], MapToolsUtil.getCenter(maxmin[0],
					maxmin[2], maxmin[1], maxmin[3])[1]);

			mMapView.getController().setZoomAndCenter(level, gp);
		} else if (mMarkers.size() == 1) {
			showPopTab(getSmsFlag());
		}

	}

	private void moveMapTo(Point gp) {
		mMapView.getController().animateTo(gp);
	}

	private String clickedOverLaySmsFlag = null;
	boolean isFirstLocation = true;
	private Location lastUpLocation = null;

	/**
	 * Stores the flag so onTabClickListener knows which member a bubble tab belongs to. Only a
	 * marker with positive coordinates is selected, animated to and shown on the bare map.
	 * Exceptions are swallowed; isPopShow is set unless the coordinate check returned early.
	 */
	private void showPopTab(String aName) {
		clickedOverLaySmsFlag = aName;
		if (mMarkers.get(aName) != null) {
			try {

				if (mMarkers.containsKey(aName)
						&& (mMarkers.get(aName).getPoint().y > 0 && mMarkers
								.get(aName).getPoint().x > 0)) {
					mCustomerOverLay.selectAnnotation(mMarkers.get(aName));
					moveMapTo(mMarkers.get(aName).getPoint());
					switchViewHandler.sendEmptyMessage(4);
				} else {
					return;
				}
			} catch (Exception e) {

			}
			isPopShow = true;
		}

	}

	private void hidePopTab() {
		isPopShow = false;
	}

	/**
	 * The pivot (0.5, 1) anchors the icon at its bottom centre. Coordinates are stored as 1e-5
	 * degree integers; 39.91234 becomes 3991234. The update-time line is added only for a time of
	 * 0 or more. The marker is keyed by sms flag: a repeated flag replaces the map entry but still
	 * adds a second entry to overLayName.
	 */
	private void addPop(GroupMember aMember, int iconId, boolean isFocus,
			CustomerOverLay.POPStyle aTyle, boolean isOnline) {
		GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
		iconInfo.iconId = iconId;
		iconInfo.iconPvoit = new PointF(0.5f, 1);

		POIObject poi = new POIObject();
		poi.setName(aMember.getNickName());
		if (aMember.getTime() >= 0) {
			poi.setAddress("更新位置 " + getStrTime(new Date(aMember.getTime())));
		}
		poi.setLat((int) (aMember.getLat() * 100000));
		poi.setLon((int) (aMember.getLon() * 100000));
		MMarker curMarker = new MMarker(poi, iconInfo);
		curMarker.startPosition = 2;
		curMarker.offsetY -= 7;
		curMarker.mIsDetailTip = false;

		mCustomerOverLay.addOverlay(curMarker, aTyle, isOnline);

		mMarkers.put(aMember.getSmsflag(), curMarker);
		overLayName.add(aMember.getSmsflag());
		if (isFocus) {
			mCustomerOverLay.selectAnnotation(curMarker);
		}
	}

	/**
	 * Date months start at 0, hence the + 1. Hours, minutes and seconds are zero-padded, but month
	 * and day are not; for example, "3-5 09:07:02".
	 */
	private String getStrTime(Date aTime) {

		int m = aTime.getMonth() + 1;
		int d = aTime.getDate();
		int h = aTime.getHours();
		int mi = aTime.getMinutes();
		int s = aTime.getSeconds();

		return "" + m + "-" + d + " " + (h > 9 ? h : ("0" + h)) + ":"
				+ (mi > 9 ? mi : ("0" + mi)) + ":" + (s > 9 ? s : ("0" + s));
	}

	@Override
	public void onOverLayClickListener(int aIndex) {
		// The click index is an overlay position, turned back into an sms flag through
		// overLayName.
		showPopTab(overLayName.get(aIndex));
		isOverClick = true;
	}

	@Override
	public void onBackPressed() {

		// From the bare map, back returns to the friend list. From the welcome or list panel, it
		// finishes the activity. From contacts, it goes to the list if a token exists and to the
		// welcome panel otherwise.
		if (findViewById(R.id.float_view).getVisibility() == View.GONE) {

			switchViewHandler.sendEmptyMessage(2);

		} else {
			if (findViewById(R.id.friend_welcome).getVisibility() == View.VISIBLE) {

				finish();
			} else if ((findViewById(R.id.friend_content).getVisibility() == View.VISIBLE)) {

				finish();
			} else if (findViewById(R.id.friend_contacts).getVisibility() == View.VISIBLE) {

				if (TeamLocationController.friend_tonke != null) {
					switchViewHandler.sendEmptyMessage(2);
				} else {
					switchViewHandler.sendEmptyMessage(1);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the location manager and the close receiver registered in the load handler.
		if (mLocationManager != null) {
			mLocationManager.destroy();
			mLocationManager = null;
		}

		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChange(Location location) {

		// Fixes are ignored until a friend token exists.
		if (TeamLocationController.friend_tonke == null) {
			LogTools.d("onLocationChange friend_tonke == null");
		} else {
			// A non-positive latitude or longitude counts as no fix: needUpdateTime is cleared and
			// nothing is uploaded.
			if (location.getLatitude() <= 0 || location.getLongitude() <= 0) {
				TeamLocationController.needUpdateTime = false;
				return;
			} else if (needUpLocation(location)) {
				lastUpLocation = location;
				// Longitude, latitude, integer accuracy and the own flag are sent as strings;
				// longitude comes before latitude in this call.
				mTeamController
						.uploadSelf(
								getFriendToken(),
								new StringBuilder().append(
										location.getLongitude()).toString(),
								new StringBuilder()
										.append(location.getLatitude())
										.toString(),
								new StringBuilder().append(
										(int) location.getAccuracy())
										.toString(),
								TeamLocationController.self_smsFloag);

				// Only the first upload after initTeamData redraws the markers and the list.
				if (isFirstLocation) {
					Member m = new Member();
					m.setLat(location.getLatitude());
					m.setLon(location.getLongitude());
					m.setLastUploadTime(new Date(System.currentTimeMillis()));
					m.setNickName("我的位置");

					reflashOverLay();
					reflashFriendList();

					isFirstLocation = false;
				}
			}
		}
	}

	/**
	 * Compares against the last uploaded fix. Each offset is scaled to 1e-5 degree units and
	 * weighted (1.1 for latitude, 0.78 for longitude), and the result is uploaded when the
	 * combined length exceeds 10. For example, a latitude change of 0.0001 gives 10 × 1.1 = 11 >
	 * 10, so it uploads. A skipped fix sets needUpdateTime. With no previous fix, this always
	 * returns true.
	 */
	private boolean needUpLocation(Location aLocation) {
		if (lastUpLocation != null) {
			// offsets in 1e-5 degrees, scaled before taking the distance
			double diffLat = Math.abs((lastUpLocation.getLatitude() - aLocation
					.getLatitude()) * 100000) * 1.1;
			double diffLon = Math.abs((lastUpLocation.getLongitude() - aLocation
					.getLongitude()) * 100000) * 0.78;

			if (Math.sqrt(diffLat * diffLat + diffLon * diffLon) > 10) {
				TeamLocationController.needUpdateTime = false;
				return true;
			} else {
				TeamLocationController.needUpdateTime = true;
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public void onCancelFromTeamGroup(boolean canceled) {
	}

	@Override
	public void onError(int code, String message) {

		// Hides the sending progress dialog, then hands the code to errorHandler in both what and
		// arg1, with the message text in obj.
		progressHandler.sendEmptyMessage(1);
		Message msg = errorHandler.obtainMessage();

		msg.what = code;
		msg.arg1 = code;
		msg.obj = message;
		errorHandler.sendMessage(msg);
	}

	@Override
	public void onUploadSelfState(boolean uploaded) {

	}

	@Override
	protected void onResume() {
		// Re-attaches the location listener, including after leaving the group, and lets the
		// controller resume downloading member data.
		if (mLocationManager != null) {
			mLocationManager.setLocationLinstener(this);
		}
		TeamLocationController.isStopDownData = false;
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogTools.d("onNewIntent");

		// Only data paths containing "_" are handled, exactly as in initTeamData(); other intents
		// change nothing.
		if (intent.getData() != null) {
			if (intent.getData().getEncodedPath().contains("_")) {
				initTeamData(intent.getData().getEncodedPath()
						.replace("/g/", ""));
			}
		}

		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		// Tells the controller to stop downloading while the activity is not visible.
		TeamLocationController.isStopDownData = true;
		super.onStop();
	}

	private void saveNickName(String aNickName) {
		mEdit.putString(NICKNAME, aNickName);
		mEdit.commit();
	}


	/**
	 * Stores the last group id under its own key; setting it to null removes the entry.
	 */
	private void saveLastGroupId(String aId) {
		mEdit.putString(LASTGROUPID, aId);
		mEdit.commit();
	}

	/**
	 * Like getSmsFlag, cuts the saved nickname to 10 characters and returns null when none is
	 * saved.
	 */
	private String getNickName() {
		String nickName = mSetting.getString(NICKNAME, null);
		if (nickName != null) {
			if (nickName.length() > 10) {
				nickName = nickName.substring(0, 10);
			}
		}

		return nickName;

	}

	/**
	 * The first point sets both the minimum and the maximum. Later points widen one side of each
	 * axis through the else-if chains. For example, latitudes 5, 3, 8 give min 5, max 5, then min
	 * 3, then max 8.
	 */
	private void checkMaxMin(int lanE5, int lonE5) {
		if (maxmin[0] == -1) {
			maxmin[0] = lanE5;
			maxmin[1] = lanE5;
			maxmin[2] = lonE5;
			maxmin[3] = lonE5;
		} else {
			if (maxmin[0] > lanE5) {
				maxmin[0] = lanE5;
			} else if (maxmin[1] < lanE5) {
				maxmin[1] = lanE5;
			}
			if (maxmin[2] > lonE5) {
				maxmin[2] = lonE5;
			} else if (maxmin[3] < lonE5) {
				maxmin[3] = lonE5;
			}
		}
	}

	@Override
	public void onTabClickListener(int area, String name) {
		// area 2: call, 3: friend list, 4: send sms
		if (area == 2) {
			int index = -1;

			for (int i = 0; i < mGroupMembers.size(); i++) {
				if (mGroupMembers.get(i).getSmsflag()
						.equals(clickedOverLaySmsFlag)) {
					index = i;
					break;
				}
			}
			if (index == -1)
				return;
			sendCall(mGroupMembers.get(index).getPhone());

			MapNaviAnalysis.onEvent(mContext, "location_share_event",
					"朋友圈点击气泡打电话");

		} else if (area == 4) {
			int index = -1;

			for (int i = 0; i < mGroupMembers.size(); i++) {
				if (mGroupMembers.get(i).getSmsflag()
						.equals(clickedOverLaySmsFlag)) {
					index = i;
					break;
				}
			}
			if (index == -1)
				return;
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + mGroupMembers.get(index).getPhone()));
			intent.putExtra("sms_body", "");
			startActivity(intent);
			MapNaviAnalysis.onEvent(mContext, "location_share_event",
					"朋友圈点击气泡发送短信");
		} else if (area == 3) {
			switchViewHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	private void sendCall(String phoneNum) {
		Uri uri = Uri.parse("tel:" + phoneNum);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
	}

	/**
	 * Builds the invitation text for the given flag and splits it with divideMessage. Every part
	 * shares the same sent and delivered broadcasts. Any exception while sending shows a failure
	 * toast through toastHandler.
	 */
	private void sendSms(String phoneNum, String smsFlag) {
		SmsManager smsManager = SmsManager.getDefault();
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				"SMS_SENT"), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent("SMS_DELIVERED"), 0);

		String content = getSmsContent(smsFlag);

		List<String> divideContents = smsManager.divideMessage(content); // 因为一条短信有字数限制，因此要将长短信拆分
		try {
			for (String text : divideContents) {

				smsManager.sendTextMessage(phoneNum, null, text, sentPI,
						deliveredPI);
			}

		} catch (Exception e) {
			Message msg2 = toastHandler.obtainMessage();
			msg2.obj = "短信发送失败";
			toastHandler.sendMessage(msg2);
		}

	}

	
	/**
	 * Returns true when the package named in the call is installed. A NameNotFoundException counts
	 * as not installed.
	 */
	public boolean checkWX() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.tencent.mm",
					0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onMapSizeChanged(int width, int height) {

	}

	@Override
	public void onMapShowExpandView(boolean expandView) {

	}

	@Override
	public void onMapZoomChanged(int zoomLevel) {
		// Level 0 disables zoom out and level 14 disables zoom in; any other level enables both
		// buttons.
		if (zoomLevel == 0) {

			findViewById(R.id.btn_zoom_out).setEnabled(false);
			findViewById(R.id.btn_zoom_in).setEnabled(true);
		} else if (zoomLevel == 14) {
			findViewById(R.id.btn_zoom_in).setEnabled(false);
			findViewById(R.id.btn_zoom_out).setEnabled(true);
		} else {
			findViewById(R.id.btn_zoom_in).setEnabled(true);
			findViewById(R.id.btn_zoom_out).setEnabled(true);
		}

	}

	@Override
	public void onMapLockState(boolean lockState) {

	}

	@Override
	public void onElevationChanged(float elevationOld) {

	}

	@Override
	public void onChangeStart() {

	}

	@Override
	public void onMoveChanged() {

	}

	@Override
	public void onRotationChanged(float rotationOld) {

	}

	@Override
	public void onChangeStop() {

	}

	@Override
	public void onZoomChanged(float zoomOld, PointF center) {

	}

	Dialog toastDialog = null;
	/**
	 * Shows msg.obj as a short toast, so senders must set obj to something non-null.
	 */
	Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(FriendLocationSharingActivity.this,
					msg.obj.toString(), Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}

	};

	boolean key = true;
	Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 1021 and 1030 only show name-related toasts and change no state.
			if (msg.arg1 == 1021) {
				Toast.makeText(FriendLocationSharingActivity.this, "亲，圈里有人叫一样的名字哦~",
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 1030) {
				Toast.makeText(FriendLocationSharingActivity.this, "亲，名字含有不合理字符哦~",
						Toast.LENGTH_SHORT).show();
			} else {
				// 1023 returns to the welcome panel, takes the controller offline and clears the
				// saved token, group id and flag along with the controller statics.
				if (msg.what == 1023) {

					state = STATE.state_1;
					switchViewHandler.sendEmptyMessage(1);

					current_group_id = "";
					Message msg2 = toastHandler.obtainMessage();
					msg2.obj = msg.obj;
					toastHandler.sendMessage(msg2);
					mTeamController.offLine();
					saveFriendToken(null);
					saveGroupId(null);
					saveSmsFlag(null);
					TeamLocationController.friend_tonke = null;
					TeamLocationController.self_smsFloag = null;

					RouteTools.isProgressVisible(
							FriendLocationSharingActivity.this, false);
				} else if (msg.what == 1024) {

					state = STATE.state_1;
					switchViewHandler.sendEmptyMessage(1);

					current_group_id = "";
					Message msg2 = toastHandler.obtainMessage();
					msg2.obj = "无法加入该群组";
					toastHandler.sendMessage(msg2);
					RouteTools.isProgressVisible(
							FriendLocationSharingActivity.this, false);
				} else if (msg.what == 1025) { // 群内人员过多
					// 1025 clears the last group id and shows a dialog that cannot be dismissed
					// with back; the welcome panel appears once the user confirms. It returns
					// before super.handleMessage.
					Toast.makeText(FriendLocationSharingActivity.this,
							"杯具了，朋友圈已满~", Toast.LENGTH_SHORT).show();
					saveLastGroupId(null);
					if (toastDialog == null) {
						toastDialog = new Dialog(
								FriendLocationSharingActivity.this,
								R.style.dialog);
					}
					if (!toastDialog.isShowing()) {
						toastDialog
								.setContentView(R.layout.dialog_friend_share_net_error);

						((TextView) toastDialog
								.findViewById(R.id.friend_net_error_text))
								.setText("杯具了，朋友圈已满~");
						toastDialog.show();
						toastDialog.setCancelable(false);
						toastDialog.findViewById(R.id.route_dialog_confirm)
								.setOnClickListener(
										new android.view.View.OnClickListener() {

											@Override
											public void onClick(View v) {
												toastDialog.cancel();
												state = STATE.state_1;
												switchViewHandler
														.sendEmptyMessage(1);
											}
										});

						RouteTools.isProgressVisible(
								FriendLocationSharingActivity.this, false);
					}
					return;
				} else if (msg.what == 1988) {
					Message msg2 = toastHandler.obtainMessage();
					msg2.obj = msg.obj;
					toastHandler.sendMessage(msg2);
					RouteTools.isProgressVisible(
							FriendLocationSharingActivity.this, false);
				} else if (msg.what == 1999) {
					Message msg2 = toastHandler.obtainMessage();
					msg2.obj = msg.obj;
					toastHandler.sendMessage(msg2);
					RouteTools.isProgressVisible(
							FriendLocationSharingActivity.this, false);
				} else {
					current_group_id = "";
					Message msg2 = toastHandler.obtainMessage();
					msg2.obj = msg.obj;
					toastHandler.sendMessage(msg2);
					RouteTools.isProgressVisible(
							FriendLocationSharingActivity.this, false);
				}
				super.handleMessage(msg);
			}

		}
	};
	Cursor cursorSingle = null;
	ListAdapter contactsAdapter = null;
	HashSet<String> checkedContactsIds = new HashSet<String>();

	/**
	 * Passes the current member count to showFriendNum as a decimal string.
	 */
	Handler groupNumHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showFriendNum(new StringBuilder().append(mGroupMembers.size())
					.toString());
			super.handleMessage(msg);
		}

	};

	@Override
	public void onDownloadTeamMembers(String groupId,
			ArrayList<GroupMember> members) {

		// Closes any progress dialog, stores the sorted members, then updates the count, the list
		// and the markers.
		isProgressVisible(this, false, -1);
		mGroupMembers = sortMember(members);

		groupNumHandler.sendEmptyMessage(0);

		reflashFriendList();
		reflashOverLay();
	}
	
	private boolean checkPhoneNum(String aPhoneNum){
		
		String regex = "/^0{0,1}(13[0-9]|15[0-9]|153|156|18[0-9])[0-9]{8}$/";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(aPhoneNum);
		return matcher.matches();
	}

	/**
	 * Puts the member whose flag equals the controller's self flag first, then online (1), offline
	 * (0) and waiting (2) members, each group in its original order; other states are dropped. For
	 * example, [A offline, B self, C online, D waiting] becomes [B, C, A, D]. When no entry
	 * matches, the new empty GroupMember created below is placed at index 0.
	 */
	private ArrayList<GroupMember> sortMember(ArrayList<GroupMember> aList) {

		if (aList == null) {
			return null;
		} else if (aList.size() == 0) {
			return aList;
		}

		ArrayList<GroupMember> onLine = new ArrayList<GroupMember>();
		ArrayList<GroupMember> offLine = new ArrayList<GroupMember>();
		ArrayList<GroupMember> waitList = new ArrayList<GroupMember>();
		ArrayList<GroupMember> sort = new ArrayList<GroupMember>();

		GroupMember self = new GroupMember();
		for (int i = 0; i < aList.size(); i++) {
			if (aList.get(i).getSmsflag()
					.equals(TeamLocationController.self_smsFloag)) {
				self = aList.get(i);
			} else if (aList.get(i).getOnLine() == 1) {
				onLine.add(aList.get(i));
			} else if (aList.get(i).getOnLine() == 0) {
				offLine.add(aList.get(i));
			} else if (aList.get(i).getOnLine() == 2) {
				waitList.add(aList.get(i));
			}
		}

		if (self != null)
			sort.add(self);
		for (int i = 0; i < onLine.size(); i++) {
			sort.add(onLine.get(i));
		}
		for (int i = 0; i < offLine.size(); i++) {
			sort.add(offLine.get(i));
		}

		for (int i = 0; i < waitList.size(); i++) {
			sort.add(waitList.get(i));
		}

		return sort;

	}

	@Override
	public void acceptReturn(String friend_token) {
		// Saves the token issued after accepting an invite, then shows the friend list.
		saveFriendToken(friend_token);
		
		TeamLocationController.friend_tonke = friend_token;
		switchViewHandler.sendEmptyMessage(2);
	}

	/**
	 * Reads mGroupMembers directly, so notifyDataSetChanged must follow any change to that list.
	 */
	private class FriendListAdapter extends BaseAdapter {
		LayoutInflater mLayoutInflater = null;

		public FriendListAdapter() {
			mLayoutInflater = LayoutInflater
					.from(FriendLocationSharingActivity.this);
		}

		@Override
		public int getCount() {
			return mGroupMembers.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupMembers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.friend_info_list_item, null);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.route_transfer_item_address);
			TextView text = (TextView) convertView
					.findViewById(R.id.route_transfer_item_text);

			TextView icon = (TextView) convertView
					.findViewById(R.id.route_transfer_item_icon);

			// The icon string is parsed as a one-based number, and a missing or "0" icon becomes
			// 1. For example, "3" uses icon_ids[2], or icon_ids_offline[2] when the member is not
			// online.
			int iconId = (mGroupMembers.get(position).getIcon() != null)
					&& (!"".equals(mGroupMembers.get(position).getIcon())) ? Integer
					.parseInt(mGroupMembers.get(position).getIcon()) : 1;
			if (iconId == 0) {
				iconId = 1;
			}
			if (mGroupMembers.get(position).getOnLine() == 1) {
				icon.setBackgroundResource(icon_ids[iconId - 1]);
			} else {
				icon.setBackgroundResource(icon_ids_offline[iconId - 1]);
			}

			// Row 0 is the local user. It shows the nickname, an edit button that opens the
			// nickname dialog, and on tap the own map bubble.
			if (position == 0) {

				if (getNickName() != null) {
					title.setText("我的位置("
							+ getNickName() + ")");
				} else {
					title.setText("我的位置");
				}

				if (isChangeIcon) {
					icon.setBackgroundResource(icon_ids[heardIconIndex - 1]);
				}

				if (mGroupMembers.size() != 0) {

					if (mGroupMembers.get(position).getLat() <= 0) {
						text.setText("暂时木有定位~");

					} else {

						text.setText("更新位置 "
								+ getStrTime(new Date(mGroupMembers.get(
										position).getTime())));
						text.setTextColor(getResources().getColor(
								R.color.friends_haveloc_color));
					}
				}

				convertView.findViewById(R.id.take_sms).setVisibility(
						View.GONE);

				convertView.findViewById(R.id.take_phone).setVisibility(
						View.VISIBLE);

				final ImageButton edit = ((ImageButton) convertView
						.findViewById(R.id.take_phone));
				edit.setImageResource(R.drawable.ic_master_edit);
				edit.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showNikeNameDialog();
					}
				});

				convertView.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopTab(mGroupMembers.get(position).getSmsflag());
					}
				});

			} else if (position >= 1) {
				title.setText(mGroupMembers.get(position).getNickName());

				// A waiting member (state 2) gets call and sms buttons. The sms body is the
				// invitation text built with that member's own flag.
				if (mGroupMembers.get(position).getOnLine() == 2) {
					text.setText("等待好友接受邀请");
					text.setTextColor(getResources().getColor(
							R.color.friends_waitloc_color));
					convertView.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(mContext, "等待好友接受邀请",
									Toast.LENGTH_SHORT).show();
						}
					});
					convertView.findViewById(R.id.take_phone).setVisibility(
							View.VISIBLE);

					((ImageButton) convertView.findViewById(R.id.take_phone))
							.setImageResource(R.drawable.ic_phone);
					convertView.findViewById(R.id.take_phone)
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									sendCall(mGroupMembers.get(position).getPhone());
								}
							});

					convertView.findViewById(R.id.take_sms).setVisibility(
							View.VISIBLE);

					((ImageButton) convertView.findViewById(R.id.take_sms))
							.setImageResource(R.drawable.ic_sms2);
					convertView.findViewById(R.id.take_sms)
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											Intent.ACTION_SENDTO,
											Uri.parse("smsto:"
													+ mGroupMembers.get(
															position).getPhone()));
									intent.putExtra(
											"sms_body",
											getSmsContent(mGroupMembers.get(
													position).getSmsflag()));
									startActivity(intent);
								}
							});

				} else if (mGroupMembers.get(position).getLat() <= 0) {
					convertView.findViewById(R.id.take_phone).setVisibility(
							View.GONE);
					convertView.findViewById(R.id.take_sms).setVisibility(
							View.GONE);

					text.setText("好友木有定位~");
					text.setTextColor(getResources().getColor(
							R.color.friends_haveloc_color));
					convertView.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(mContext, "好友木有定位~",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					convertView.findViewById(R.id.take_phone).setVisibility(
							View.GONE);
					convertView.findViewById(R.id.take_sms).setVisibility(
							View.GONE);
					text.setText("更新位置 "
							+ getStrTime(new Date(mGroupMembers.get(position)
									.getTime())));
					text.setTextColor(getResources().getColor(
							R.color.friends_haveloc_color));
					convertView.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showPopTab(mGroupMembers.get(position)
									.getSmsflag());
						}
					});
				}
			}
			return convertView;
		}
	}

	/**
	 * what 10 loads or reuses contacts, what 20 binds the contacts adapter once loading is done,
	 * and what 30 hides the soft keyboard. Exceptions, for example from a missing focused view,
	 * are swallowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			try {

				switch (msg.what) {

				case 10:
					initContactsInfo();
					break;
				case 20:
					isProgressVisible(FriendLocationSharingActivity.this, false, -1);
					contactsAdapter = new Contacts2Adapter(
							FriendLocationSharingActivity.this);
					ListView lv = (ListView) findViewById(R.id.contacts_list);
					lv.setAdapter(contactsAdapter);
					break;
				case 30:
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
					break;
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Each row shows name-number from allContactsList. The checkbox reflects whether the
	 * normalized number is a key in contactsMap.
	 */
	public class Contacts2Adapter extends BaseAdapter {

		Context context = null;

		public Contacts2Adapter(Context aContext) {
			context = aContext;
		}

		@Override
		public int getCount() {

			return allContactsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return allContactsList.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.contacts_item, parent, false);
			}

			((TextView) convertView.findViewById(R.id.contacts_name))
					.setText(allContactsList.get(position)[0] + "-"
							+ allContactsList.get(position)[1]);

			final CheckBox cb = (CheckBox) convertView
					.findViewById(R.id.contacts_cb);
			cb.setChecked(false);
			if (contactsMap.containsKey(allContactsList.get(position)[1]
					.replace(" ", "").replace("-", "").replace("+86", ""))) {

				cb.setChecked(true);
			}
			convertView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cb.isChecked()) {
						cb.setChecked(false);
						delContacts(allContactsList.get(position)[1]);
					} else {
						// A pick is allowed while fewer than 9 are selected and members plus
						// selected is under 10. With 4 members, the sixth pick passes (4 + 5 = 9)
						// and the seventh is refused (4 + 6 = 10).
						if (contactsMap.size() < 9
								&& mGroupMembers.size() + contactsMap.size() < 10) {
							cb.setChecked(true);

							addContacts(allContactsList.get(position)[1],
									allContactsList.get(position)[0]);
						} else {
							Toast.makeText(mContext, "最多可以邀请9人",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Contacts are read only once, on a background thread, sorted by sort_key. Each contact's
	 * phone rows are queried separately, and a number is kept when its normalized form matches
	 * regexPhone; the raw number is stored. When loading finishes, what 20 is posted. If the list
	 * is already filled, only the current selection is cleared and the adapter bound earlier stays
	 * in place.
	 */
	private void initContactsInfo() {

		if (allContactsList.size() == 0) {
			allContactsList.clear();
			isProgressVisible(FriendLocationSharingActivity.this, true,
					R.string.friends_loading_address);
			new Thread(new Runnable() {

				@Override
				public void run() {
					Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
							"sort_key asc");
					for (int i = 0; i < cur.getColumnCount(); i++) {
						LogTools.d(cur.getColumnName(i));
					}
					while (cur.moveToNext()) {
						int nameFieldColumnIndex = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

						String name = cur.getString(nameFieldColumnIndex); // 返回游标在指定固定列的对应值，此指定列是联系人名称在表中对应的列
						String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));// 联系人的Id
						Cursor phone = getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,// 过滤查找
								null, null);
						while (phone.moveToNext()) {
							String strPhoneNumber = phone.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

							Matcher m = patternPhone.matcher(strPhoneNumber
									.replace(" ", "")
									.replace("-", "")
									.replace("+86", ""));

							if (!"".equals(strPhoneNumber)) {
								if (m.matches()) {
									allContactsList.add(new String[] { name,
											strPhoneNumber });
								}
							}
						}
						phone.close();
					}
					cur.close();
					mHandler.sendEmptyMessage(20);
				}
			}).start();
		}else{
			contactsMap.clear();
			contactsNameList.clear();
			contactsPhoneList.clear();
			
		}
	}

	private ArrayList<String[]> allContactsList = new ArrayList<String[]>();

	@Override
	public void onSmsFlagBack(String friendToken, ArrayList<String> smsFlags) {
		// Closes the progress dialog, shows the list and texts each selected number its new flag.
		progressHandler.sendEmptyMessage(1);
		switchViewHandler.sendEmptyMessage(2);
		try {

			sendSms(smsFlags);

		} catch (Exception e) {
			Message msg2 = toastHandler.obtainMessage();
			msg2.obj = "短信发送失败";
			toastHandler.sendMessage(msg2);
		}
	}

	@Override
	public void onTeamGroupCreated(String groupId, String friendToken,
			ArrayList<String> smsFlags) {

		// The token and group id are saved before sendSms, because getSmsContent reads the group
		// id from preferences. The creator's own flag is fixed to "1", and going online then
		// downloads the new group.
		mGroupMembers.clear();
		reflashFriendList();
		reflashOverLay();
		lastUpLocation = null;
		progressHandler.sendEmptyMessage(1);
		switchViewHandler.sendEmptyMessage(2);
		saveFriendToken(friendToken);
		saveGroupId(groupId);

		sendSms(smsFlags);
		TeamLocationController.friend_tonke = friendToken;
		TeamLocationController.self_smsFloag = "1";
		saveSmsFlag("1");

		mTeamController.onLine();
	}

	/**
	 * Pairs the i-th selected phone with the i-th returned flag. This relies on contactsPhoneList
	 * still being in the order that was sent to the controller.
	 */
	private void sendSms(ArrayList<String> aSmsFlag) {
		for (int i = 0; i < aSmsFlag.size(); i++) {
			sendSms(contactsPhoneList.get(i), aSmsFlag.get(i));
		}
	}

	/**
	 * The link ends in groupId_smsFlag, the form initTeamData(String) splits at "_".
	 */
	private String getSmsContent(String aSmsFlag) {
		return "我在找你，ExampleMaps能让我们看到彼此的位置，请接受邀请 "
				+ WEB_PATH + getGroupId() + "_" + aSmsFlag
				+ " 转发无效";
	}

	/**
	 * The number is normalized by removing spaces, dashes and "+86"; "+86 138-1234-5678" becomes
	 * "13812345678". The checks run in order: empty, longer than 11 after normalizing, already
	 * selected, not matching regexPhone, then a name that matches the special-character pattern. A
	 * 12-digit number with a leading 0 is refused by the length check.
	 */
	private void addContacts(String aPhone, String aContactsName) {

		Matcher m = patternPhone.matcher(aPhone.replace(" ", "")
				.replace("-", "").replace("+86", ""));
		Matcher nameMatcher = pattern.matcher(aContactsName);

		if ("".equals(aPhone)) {
			Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show();
		} else if (aPhone.replace(" ", "").replace("-", "").replace("+86", "")
				.length() > 11) {
			Toast.makeText(this, "电话号码只能是数字并且不能超过11位",
					Toast.LENGTH_SHORT).show();
		} else if (contactsMap.containsKey(aPhone.replace(" ", "")
				.replace("-", "").replace("+86", ""))) {
			Toast.makeText(this, "电话号码重复", Toast.LENGTH_SHORT).show();
		} else if (!m.matches()) {
			Toast.makeText(this, "电话号码含有特殊字符", Toast.LENGTH_SHORT).show();
		} else if (nameMatcher.matches()) {
			Toast.makeText(this, "用户名含有特殊字符", Toast.LENGTH_SHORT).show();
		} else {
			contactsMap.put(
					aPhone.replace(" ", "").replace("-", "").replace("+86", ""),
					aContactsName);
			reflashContacts();
		}
	}

	/**
	 * Rebuilds the row of selected names from contactsMap; tapping a name removes it and refreshes
	 * the contact rows. The send button shows the count and is disabled when nothing is selected.
	 */
	private void reflashContacts() {
		Set<String> set = contactsMap.keySet();
		Iterator<String> it = set.iterator();
		LinearLayout contactsGroup = (LinearLayout) findViewById(R.id.contacts_group);
		contactsGroup.removeAllViews();
		while (it.hasNext()) {
			final String phone = it.next();
			View oneContacts = getContactsView(phone, contactsMap.get(phone));
			oneContacts.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delContacts(phone);
					((BaseAdapter) contactsAdapter).notifyDataSetChanged();
				}
			});
			contactsGroup.addView(oneContacts);
		}
		Button bt = ((Button) findViewById(R.id.send_sms));
		if (contactsMap == null || contactsMap.isEmpty()) {
			bt.setText("邀请好友");
			bt.setEnabled(false);
		} else {
			bt.setText("邀请好友("+contactsMap.size()+")");
			bt.setEnabled(true);
		}

	}

	private View getContactsView(String aPhone, String aName) {
		View nameView = LayoutInflater.from(this).inflate(
				R.layout.friends_will_send_name, null);
		TextView tv = (TextView) nameView.findViewById(R.id.name);
		ImageView iv = (ImageView) nameView.findViewById(R.id.name_delete);
		tv.setText(aName);

		iv.setBackgroundResource(R.drawable.ic_friend_name_delete);
		return nameView;
	}

	/**
	 * Normalizes in the same way as addContacts, so a raw number from the contacts list removes
	 * the matching key.
	 */
	private void delContacts(String aPhone) {

		contactsMap.remove(aPhone.replace(" ", "").replace("-", "")
				.replace("+86", ""));
		reflashContacts();
	}

	private ProgressDialog mProgressDialog = null;

	/**
	 * One ProgressDialog is reused. Its message is set only when it is created or when the context
	 * differs, and show is skipped if it is already visible. Hiding dismisses it only while it is
	 * showing.
	 */
	private void isProgressVisible(Context aContext, boolean aBl, int messageId) {

		if (aBl) {

			if (mProgressDialog == null
					|| !mProgressDialog.getContext().equals(aContext)) {
				if (null == aContext) {
					return;
				}

				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(aContext);
				}

				if (messageId > 0) {
					mProgressDialog.setMessage(aContext.getString(messageId));

				} else {
					mProgressDialog.setMessage(null);
				}

				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(false);
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onAnnotationClicked(Annotation annot, int area) {
		mCustomerOverLay.onAnnotationClicked(annot, area);
	}

	@Override
	public void onInitialized(boolean success) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPoiSelected(String poiName, int x, int y) {

	}

	@Override
	public void onCanCoverCenter(boolean canCover) {

	}

	@Override
	public void onMapScaleChanged(int scale) {

	}

	@Override
	public void onMapRefreshed() {

	}

	@Override
	public void onOverlayClicked(Overlay overlay, int mapIndex) {

	}

	@Override
	public void onLongPressDown(Point point) {

	}

	@Override
	public void onLongPressUp(Point point) {

	}

	private enum STATE {
		state_1, state_2, state_3
	}
}
