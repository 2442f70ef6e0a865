/*
 * Records location fixes as comma-separated text lines, replays such a file into MNaviController,
 * and saves crash lines from logcat to a debug file. Recording and replay use one line layout in
 * which field 10 is the fix time. Replay loads the whole file and drops repeated times. A
 * background thread then hands fixes to mHandler, spaced by their recorded time gaps. One shared
 * instance is kept in gpsManager.
 */
package com.ellaza.android.navi;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.framework.navi.MNaviController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class GpsManager {
	private boolean isWriteGpsData = false;
	private String dataPath = "/sdcard/mapbar/";

	/** 是否要跳过起点，回放数据的条数，0代表不跳过 */
	private int runNum = 0;
	private int beginNum = 0;

	private NaviController mNaviController;
	private MNaviController mMNaviController;

	/**
	 * The first getInstance call decides which constructor builds this instance; later calls
	 * return it and ignore their argument.
	 */
	private static GpsManager gpsManager;

	/**
	 * True while a replay is loaded or running, so init will not start another. It is cleared when
	 * the data runs out or nothing was read.
	 */
	private boolean bEndRun = false;
	/**
	 * False during the start-up delay; the thread sets it once runNum reaches beginNum.
	 */
	private boolean bBeginRead = false;
	private Vector<String> vGpsData;
	private String mFile;
	private int totalCount = 0;
	private long currentTime = 0;

	/** 保存调试日志 */
	private FileOutputStream os;
	/** 保存GPS数据 */
	private OutputStream osGPS;
	private String naviFile;

	/**
	 * The fix already read but not yet delivered; it is sent only when the next record has a later
	 * time.
	 */
	private Location mLocation = null;
	private double mGPSOffsetLon = 0.00619;// 经度偏差
	private double mGPSOffsetLat = 0.00136;// 纬度偏差

	/**
	 * Replayed fixes are delivered through this handler, so onLocationChanged runs on the thread
	 * that created the manager. It uses mMNaviController, which the NaviController constructor
	 * takes from that controller's engine.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Location loc = (Location) msg.obj;
			mMNaviController.onLocationChanged(loc, false);
		}
	};

	private GpsManager(NaviController naviController) {
		this.mNaviController = naviController;
		this.mMNaviController = naviController.getNaviController();
	}

	private GpsManager(MNaviController naviController) {
		this.mMNaviController = naviController;
	}

	public static GpsManager getInstance(NaviController naviController) {
		if (gpsManager == null) {
			gpsManager = new GpsManager(naviController);
		}
		return gpsManager;
	}

	public static GpsManager getInstance(MNaviController naviController) {
		if (gpsManager == null) {
			gpsManager = new GpsManager(naviController);
		}
		return gpsManager;
	}

	/**
	 * Line layout: latitude and longitude, then has/value pairs for altitude, speed, bearing and
	 * accuracy, the time at index 10, the satellite count, and four values per satellite. A null
	 * fix writes an empty line; an exception part way writes the part already built.
	 */
	public void writeGPSdata(Location loc) {
		StringBuffer sb = new StringBuffer();
		if (loc != null) {
			try {
				sb.append(loc.getLatitude() + ",");
				sb.append(loc.getLongitude() + ",");
				sb.append(loc.hasAltitude() + ",");
				sb.append(loc.getAltitude() + ",");
				sb.append(loc.hasSpeed() + ",");
				sb.append(loc.getSpeed() + ",");
				sb.append(loc.hasBearing() + ",");
				sb.append(loc.getBearing() + ",");
				sb.append(loc.hasAccuracy() + ",");
				sb.append(loc.getAccuracy() + ",");
				sb.append(loc.getTime() + ",");

				Bundle extras = loc.getExtras();
				if (extras != null) {
					// Bundle.getInt returns 0 for a missing key, so fixes without satellite extras
					// write a count of 0 and no satellite groups.
					int num = extras.getInt("NumSatellite");
					sb.append(num);
					if (num != 0) {
						for (int i = 0; i < num; i++) {
							sb.append("," + extras.getInt("SatelliteID" + i));
							sb.append("," + extras.getInt("SignalStrength" + i));
							sb.append("," + extras.getInt("Azimuth" + i));
							sb.append("," + extras.getInt("ElevationAngle" + i));
						}
					}
				} else {
					sb.append(0);
				}

			} catch (Exception e) {
			}
		}
		writeGPSdata(sb.toString());
	}

	/**
	 * Opens the output file once, named by the current milliseconds, then appends and flushes each
	 * line. If opening fails, osGPS stays null and the next call tries again.
	 */
	private void writeGPSdata(String data) {
		if (osGPS == null) {
			isWriteGpsData = true;
			File fl = new File(dataPath);
			if (!fl.exists() || !fl.isDirectory()) {
				fl.mkdir();
			}
			long tmpFile = System.currentTimeMillis();
			String dataFile = dataPath + "/" + tmpFile + ".txt";
			naviFile = dataPath + "/" + tmpFile + "nav.txt";
			File flDebug = new File(dataFile);
			try {
				flDebug.createNewFile();
				osGPS = new FileOutputStream(flDebug);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (osGPS != null) {
			try {
				byte d[] = (data + "\n").getBytes();
				osGPS.write(d);
				osGPS.flush();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * skipGpsNum is the index of the first record replayed. With 3, beginNum is 5: runNum counts
	 * to 4 and then 5 over two one-second sleeps, then resets to 3 and holds record 3.
	 */
	public void init(String fileName, int skipGpsNum) {
		if (!bEndRun) {
			mFile = fileName;
			runNum = skipGpsNum;
			beginNum = runNum + 2;
			bEndRun = true;
			readGPSdata();
			// Nothing was read, so no replay is started and a later init may try again.
			if (totalCount == 0) {
				bEndRun = false;
				return;
			}

			new Thread() {
				@Override
				public void run() {
					while (bEndRun) {
						try {
							long time = 1000;
							if (bBeginRead) {
								if (runNum < totalCount) {
									String strLine = vGpsData.elementAt(runNum);
									Location loc = createLocation(strLine);
									long tmpTime = loc.getTime();
									// Record 3 is read again right after start-up, so its gap is
									// 0, nothing is sent and the 1 s default applies. With times
									// 1000 and 3000 for records 3 and 4, record 3 is sent and the
									// thread sleeps 2000 ms.
									time = tmpTime - currentTime;
									if (time > 0) {
										// 发送上一条位置，间隔为两条记录的时间差
										Message msg = new Message();
										msg.what = 0;
										msg.obj = mLocation;
										mHandler.sendMessage(msg);
									} else {
										// When the next time is not later, the held fix is
										// replaced without being sent.
										time = 1000;
									}
									currentTime = tmpTime;
									mLocation = loc;
									runNum++;
								} else {
									bEndRun = false;
								}
							} else {
								runNum++;
								if (runNum == beginNum) {
									bBeginRead = true;
									runNum = beginNum - 2;
									String strLine = vGpsData
											.elementAt(runNum);
									mLocation = createLocation(strLine);
									currentTime = mLocation.getTime();
								}
							}
							Thread.sleep(time);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}

	/**
	 * 读取GPS数据
	 */
	private void readGPSdata() {
		// If opening or reading fails, totalCount stays 0, so init returns without starting a
		// thread.
		try {
			vGpsData = new Vector<String>();
			totalCount = 0;
			BufferedReader br = new BufferedReader(new FileReader(new File(
					dataPath + "/" + mFile)));
			String strLine = br.readLine();

			// 按时间戳去重
			Hashtable<String, Integer> ht_tmp = new Hashtable<String, Integer>();
			while (strLine != null) {
				String[] tmp = strLine.split(",");
				// Lines with fewer than 11 fields carry no fix and are skipped.
				String key = tmp.length >= 11 ? tmp[10] : null;
				// Only the first line for each time value is kept, in file order.
				if (key != null && !ht_tmp.containsKey(key)) {
					ht_tmp.put(key, 0);
					vGpsData.addElement(strLine);
				}
				strLine = br.readLine();
			}
			br.close();
			totalCount = vGpsData.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same field positions that writeGPSdata writes, skipping the has flags. Returns
	 * null for short lines or numbers that do not parse.
	 */
	private Location createLocation(String strLine) {
		try {
			String[] tmpArr = strLine.split(",");
			if (tmpArr != null && tmpArr.length >= 11) {
				Location location = new Location("agps");
				location.setLatitude(Double.parseDouble(tmpArr[0]));
				location.setLongitude(Double.parseDouble(tmpArr[1]));
				location.setAltitude(Double.parseDouble(tmpArr[3]));
				location.setSpeed(Float.parseFloat(tmpArr[5]));
				location.setBearing(Float.parseFloat(tmpArr[7]));
				location.setAccuracy(Float.parseFloat(tmpArr[9]));
				location.setTime(Long.parseLong(tmpArr[10]));

				return location;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Dumps logcat filtered to AndroidRuntime errors and DEBUG info. The dump goes to the debug
	 * file only when some line mentions an exception or the '>>> package <<<' marker, and some
	 * line contains the package name.
	 */
	public void CatchLogError(Context context) {
		String err = "";
		try {
			String packagename = context.getPackageName();

			// -- relevant lines of log
			String relevant = "";
			// -- there is an exception log line?
			boolean isException = false;
			// -- there is a log line from our application?
			boolean hasOurs = false;
			final List<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			commandLine.add("-d");
			commandLine.add("-v");
			commandLine.add("time");
			commandLine.add("-s");
			commandLine.add("AndroidRuntime:E");
			commandLine.add("DEBUG:I");

			final Process process = Runtime.getRuntime().exec(
					commandLine.toArray(new String[commandLine.size()]));
			final BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()), 1024);
			String line = bufferedReader.readLine();
			while (line != null) {
				// Lines with 'thread attach failed' are left out of the saved text but are still
				// checked for the markers.
				if (line.indexOf("thread attach failed") < 0) {
					relevant += line + '\n';
				}
				if (!isException) {
					if (line.toLowerCase().indexOf("exception") >= 0
							|| line.toLowerCase().indexOf(
									">>> " + packagename.toLowerCase() + " <<<") >= 0) {
						isException = true;
					}
				}
				if (!hasOurs) {
					if (line.indexOf(packagename) >= 0) {
						hasOurs = true;
					}
				}

				line = bufferedReader.readLine();
			}
			if (relevant.length() > 0 && isException && hasOurs) {
				err = relevant;
			}
			// Clears the log buffer after reading so the next call does not save the same lines
			// again; this is skipped if reading threw.
			Runtime.getRuntime().exec("logcat -c");
		} catch (Exception e) {
		}
		if (err.length() > 0) {
			writeDebug(err);
		}

	}

	private String MAPBAR_DATA_PATH = "mnt/sdcard/mapbar/";

	private String debugFile;
	/**
	 * Like writeGPSdata, opens one time-named file under debugData on first use and appends and
	 * flushes each later message.
	 */
	private void writeDebug(String word) {
		if (debugFile == null) {
			File fl = new File(MAPBAR_DATA_PATH + "debugData");
			if (!fl.exists() || !fl.isDirectory()) {
				fl.mkdir();
			}
			debugFile = MAPBAR_DATA_PATH + "debugData" + "/"
					+ System.currentTimeMillis() + ".txt";
			File flDebug = new File(debugFile);
			try {
				flDebug.createNewFile();
				os = new FileOutputStream(flDebug);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (os != null) {
			try {
				String s = word + "\n";
				byte d[] = s.getBytes();
				os.write(d);
				os.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
