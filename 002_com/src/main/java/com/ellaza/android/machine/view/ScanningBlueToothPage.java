/*
 * Builds its device list from two sources, the bonded devices read at once and the devices the
 * scan reports through the listener, and both go through addDevice. The first end of the page's
 * entry animation starts the scan, and the search button restarts it. A tap stops scanning, shows
 * a progress dialog and asks the manager to connect. onBluetoothStateChanged then closes the
 * dialog and either returns to the page recorded in onAttachedToWindow or shows an alert.
 */
package com.ellaza.android.machine.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.MAnimation;
import com.ellaza.android.machine.service.BluetoothManager;
import com.ellaza.android.machine.widget.MListViewAdapter;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 蓝牙扫描页 (设置 → 重新配对): lists the paired and found "BTCTRL" devices; a tap connects
 * to one, and a made connection goes back to the page it came from.
 */
public class ScanningBlueToothPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context mContext;
	private ActivityInterface mAif;
	/**
	 * Flag of the page to go back to; onAttachedToWindow replaces it, so this starting value is
	 * used only if that never runs.
	 */
	private int mFromViewFlag = 6;
	private TextView tv_scanning;
	private ListView bluetooth_lists;
	private BluetoothManager mBluetoothManager;
	/**
	 * Keys are the addresses already listed; only containsKey is consulted, so one device shows
	 * once however often it is reported.
	 */
	private Hashtable<String, Integer> mDeviceHt = new Hashtable<String, Integer>();
	private ArrayList<BluetoothDevice> mDeviceLists = new ArrayList<BluetoothDevice>();
	private boolean isFinishedInit = false;

	private BluetoothManager.OnSampleBluetoothHelperListener mBluetoothHelperLister = new BluetoothManager.OnSampleBluetoothHelperListener() {

		@Override
		public void onBluetoothFind(BluetoothDevice bd) {
			addDevice(bd);
		}

		@Override
		public void onBluetoothFinishScanning(ArrayList<BluetoothDevice> devices) {
			tv_scanning.setText(R.string.label_search_bluetooth);
		}
	};

	public ScanningBlueToothPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		tv_scanning = (TextView) view.findViewById(R.id.tv_scanning);
		view.findViewById(R.id.bt_bluetooth_search).setOnClickListener(this);
		bluetooth_lists = (ListView) view.findViewById(R.id.bluetooth_lists);
		bluetooth_lists.setOnItemClickListener(this);
		bluetooth_lists.setAdapter(new MyAdapter(context));
		mBluetoothManager = new BluetoothManager(context, mBluetoothHelperLister);
	}

	private void addDevice(BluetoothDevice bd) {
		// Only devices named exactly BTCTRL pass, and a device with no name fails the equals
		// check. A bonded device that the scan finds again has the same address and is skipped.
		if ("BTCTRL".equals(bd.getName()) && !mDeviceHt.containsKey(bd.getAddress())) {
			mDeviceHt.put(bd.getAddress(), 0);
			mDeviceLists.add(bd);
			((MyAdapter) bluetooth_lists.getAdapter()).notifyDataSetChanged();
		}
	}

	private void startScanning() {
		// Both collections are emptied together so the address set and the rows stay in step; the
		// notify afterwards also shows an empty list when nothing is bonded.
		mDeviceLists.clear();
		mDeviceHt.clear();
		for (BluetoothDevice bd : mBluetoothManager.getBondedDevices()) {
			addDevice(bd);
		}
		((MyAdapter) bluetooth_lists.getAdapter()).notifyDataSetChanged();
		tv_scanning.setText(R.string.label_scanning_blurtooth);
		mBluetoothManager.startScanning();
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		mFromViewFlag = flag;
	}

	@Override
	public void onAnimationEnd(Animation animation, int flag) {
		// Runs once per page object: later animations, such as coming back to this page, do not
		// restart the scan.
		if (!isFinishedInit) {
			isFinishedInit = true;
			startScanning();
		}
	}

	@Override
	public void onDetachedFromWindow(int flag) {
		mBluetoothManager.onDestroy();
	}

	@Override
	public int getMyViewPosition() {
		return 7;
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, returns to the previous page and is reported as handled.
		goBack();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_bluetooth_search) {
			// The running scan is stopped first so that a fresh one starts with cleared lists and
			// the scanning label.
			mBluetoothManager.stopScanning();
			startScanning();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Scanning stops before the connect attempt; the dialog stays up until a state of 1 or 2
		// arrives.
		mBluetoothManager.stopScanning();
		mAif.showProgressDialog(R.string.toast_connecting);
		mBluetoothManager.doConnectDevice(mDeviceLists.get(position));
	}

	/**
	 * State 1 (connected) goes back; state 2 (failed) alerts.
	 */
	@Override
	public void onBluetoothStateChanged(int state) {
		if (state == 1) {
			mAif.hideProgressDialog();
			goBack();
		} else if (state == 2) {
			mAif.hideProgressDialog();
			mAif.showAlert(R.string.toast_connect_fail);
		}
	}

	private class MyAdapter extends MListViewAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mDeviceLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the device; the device is read from mDeviceLists at
			// that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_bluetooth_list_item, null);
			}
			BluetoothDevice bd = mDeviceLists.get(position);
			String name = bd.getName();
			((TextView) convertView.findViewById(R.id.text1)).setText(TextUtils.isEmpty(name) ? "未知" : name);
			((TextView) convertView.findViewById(R.id.text2)).setText(bd.getAddress());
			return convertView;
		}

		@Override
		public void recycle(View view) {
		}
	}
}
