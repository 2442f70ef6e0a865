/*
 * Serializable result of a route search. It holds the city, a string list, the segments, a path of
 * screen points, a link, the distance, the time, a latitude and longitude, and a zoom level. The
 * point fields are transient, so custom writeObject and readObject methods append them after the
 * default fields through writePoints and readPoints. The reader must consume values in exactly the
 * order the writer produced them. SegInfo uses the same scheme for its action point and its path.
 */
package com.ellaza.android.search.route;

import android.graphics.Point;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 路径规划返回对象
 */
public class RouteObject implements Serializable {
	private String city;
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<String> getmRedPOIs() {
		return mRedPOIs;
	}

	public void setmRedPOIs(List<String> mRedPOIs) {
		this.mRedPOIs = mRedPOIs;
	}

	private List<String> mRedPOIs;
	
	private List<SegInfo> vSegInfos;
	/** android.graphics.Point is not Serializable: writeObject and readObject carry the points. */
	private transient ArrayList<Point> linePath;
	private String mLink;
	private double mDis;
	private int mTime;
	private int mLat;
	private int mLon;
	private int mZoomLevel;
	
	public int getMLat() {
		return mLat;
	}

	public void setMLat(int lat) {
		mLat = lat;
	}

	public int getMLon() {
		return mLon;
	}

	public void setMLon(int lon) {
		mLon = lon;
	}
	
	public int getMZoomLevel() {
		return mZoomLevel;
	}

	public void setMZoomLevel(int zoomLevel) {
		this.mZoomLevel = zoomLevel;
	}

	/**
	 * Changing this value makes streams written with the old value unreadable.
	 */
	private static final long serialVersionUID = -4329570105390349171L;
	
	public void setSegInfos(List<SegInfo> segInfos){
		vSegInfos = segInfos;
	}
	
	public List<SegInfo> getSegInfos(){
		return vSegInfos;
	}
	
	public void setLinePath(ArrayList<Point> lines){
		linePath = lines;
	}
	
	public ArrayList<Point> getLinePath(){
		return linePath;
	}
	
	public void setLink(String link){
		this.mLink = link;
	}
	
	public String getLink(){
		return this.mLink;
	}
	
	public void setDis(double dis){
		this.mDis = dis;
	}
	
	public double getDis(){
		return this.mDis;
	}
	
	public void setTime(int t){
		this.mTime = t;
	}
	
	public int getTime(){
		return this.mTime;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The points go after the default fields, and readObject reads them in that same position.
		writePoints(out, linePath);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		linePath = readPoints(in);
	}

	/** The count, or -1 for null, then each point's x and y. */
	private static void writePoints(ObjectOutputStream out, ArrayList<Point> points) throws IOException {
		out.writeInt(points == null ? -1 : points.size());
		if (points != null) {
			for (Point point : points) {
				out.writeInt(point.x);
				out.writeInt(point.y);
			}
		}
	}

	/**
	 * A negative count returns null, so a null list comes back as null and an empty list comes
	 * back as empty. For example, a list holding the point (3,4) is stored as 1, 3, 4.
	 */
	private static ArrayList<Point> readPoints(ObjectInputStream in) throws IOException {
		int size = in.readInt();
		if (size < 0) {
			return null;
		}
		// The list is sized from the stored count before the pairs are read. Each pair is x then
		// y, matching writePoints.
		ArrayList<Point> points = new ArrayList<Point>(size);
		for (int i = 0; i < size; i++) {
			points.add(new Point(in.readInt(), in.readInt()));
		}
		return points;
	}
	
	/**
	 * One step of the route: an action code, text, a time, the point where the action happens, and
	 * the path for the step. The two point fields are carried by the custom stream methods below.
	 */
	public static class SegInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private int time;
		private int action;
		private String info;
		private transient Point actPoint;
		private transient ArrayList<Point> path;
		
		public SegInfo(int act, String inf){
			this.action = act;
			this.info = inf;
		}
		
		public int getTime() {
			return time;
		}
		public void setTime(int time) {
			this.time = time;
		}
		public int getAction() {
			return action;
		}
		public void setAction(int action) {
			this.action = action;
		}
		public String getInfo() {
			return info;
		}
		
		public void setInfo(String info) {
			this.info = info;
		}
		
		public Point getActPoint(){
			return this.actPoint;
		}
		
		public void setActPoint(Point point){
			this.actPoint = point;
		}
		
		public ArrayList<Point> getPath(){
			return this.path;
		}
		
		public void setPath(ArrayList<Point> path){
			this.path = path;
		}

		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			// The action point is wrapped in a list of zero or one element, so writePoints can
			// record that it is absent. It is written before the path, and readObject reads the
			// two in that order.
			ArrayList<Point> act = new ArrayList<Point>();
			if (actPoint != null) {
				act.add(actPoint);
			}
			writePoints(out, act);
			writePoints(out, path);
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			ArrayList<Point> act = readPoints(in);
			// The writer never passes null for the action list, so readPoints returns a list here.
			// An empty list means actPoint was null.
			actPoint = act.isEmpty() ? null : act.get(0);
			path = readPoints(in);
		}
	}
}
