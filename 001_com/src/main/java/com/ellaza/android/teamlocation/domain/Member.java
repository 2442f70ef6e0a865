/*
 * Holds one team member's position and profile and moves it between three forms: plain fields set
 * by constructors and setters, a JSON object (toJSON and the JSONObject constructor, also used by
 * toString), and an Android Parcel (writeToParcel and the Parcel constructor, reached through
 * CREATOR). x holds longitude and y latitude, as getLon and getLat show. Each reader must take the
 * fields the way its matching writer stored them.
 */
package com.ellaza.android.teamlocation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员类
 */
public class Member implements Parcelable{
	private String nick;//昵称
	/**
	 * x is longitude and y latitude (see getLon and getLat), while the JSON keys keep the names x
	 * and y.
	 */
	private double x,y;//经纬度
	private Date time;//上传时间
	private boolean isBindUser = false;
	private String icon = null, sms_flag = null;
	private int precision = 0;
	/**
	 * Kept as an int, so isOnline returns a number, not a boolean.
	 */
	private int online;
	private String friend_token;
	private	String name;
	public Member() {

	}
	/**
	 * Reads only the keys that are present, so missing ones keep their defaults (null, 0 or
	 * false). A value of the wrong type throws JSONException, which is caught and printed; fields
	 * read before it stay set and the rest keep their defaults.
	 */
	public Member(JSONObject json) {
		try {

			if (json.has("nick")) {
				this.nick = json.getString("nick");
			}
			if(json.has("x")){
				this.x = json.getDouble("x");
			}
			if(json.has("y")){
				this.y = json.getDouble("y");
			}
			if (json.has("friend_token")) {
				this.friend_token = json.getString("friend_token");
			}
			if (json.has("time")) {
				// time is stored as epoch milliseconds, matching the getTime() value that toJSON
				// writes.
				this.time = new Date(json.getLong("time"));
			}
			if (json.has("online")) {
				this.online = json.getInt("online");
			}
			if (json.has("isBindUser")) {
				this.isBindUser = json.getBoolean("isBindUser");
			}
			if (json.has("name")) {
				this.name = json.getString("name");
			}
			if (json.has("sms_flag")) {
				this.sms_flag = json.getString("sms_flag");
			}
			if (json.has("precision")) {
				this.precision = json.getInt("precision");
			}
			if (json.has("friend_token")) {
				this.friend_token = json.getString("friend_token");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String toString() {
		String res = null;
		try {
			// Returns the JSON text of toJSON(), or null if serialising throws.
			res = toJSON().toString(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public JSONObject toJSON() {
		JSONObject res = null;
		try {
			res = new JSONObject();
			res.put("nick", this.nick);
			res.put("friend_token", this.friend_token);
			res.put("x", this.x);
			res.put("y", this.y);
			// A null time makes put remove the key, so the JSON has no "time" entry and the
			// JSONObject constructor leaves time null when reading it back.
			res.put("time", this.time == null ? null : this.time.getTime());
			res.put("online", this.online);
			res.put("isBindUser", this.isBindUser);
			res.put("name", this.name);
			res.put("sms_flag", this.sms_flag);
			res.put("precision", this.precision);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public double getLon() {
		return x;
	}

	public void setLon(double lon) {
		this.x = lon;
	}

	public double getLat() {
		return y;
	}

	public void setLat(double lat) {
		this.y = lat;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public String getSms_flag() {
		return sms_flag;
	}

	public void setSms_flag(String sms_flag) {
		this.sms_flag = sms_flag;
	}

	/**
	 * Positional constructor: id becomes friend_token, lon goes to x and lat to y, and time and
	 * icon stay null.
	 */
	public Member(final String nickName, String name,
			final String id, final double lon, final double lat,
			final int online, final boolean isBindUser, String sms_flag, int precision) {
		super();
		this.nick = nickName;
		this.name = name;
		this.friend_token = id;
		this.x = lon;
		this.y = lat;
		this.online = online;
		this.isBindUser = isBindUser;
		this.precision = precision;
		this.sms_flag = sms_flag;
	}

	public String getNickName() {
		return nick;
	}

	public void setNickName(String nickName) {
		this.nick = nickName;
	}

	public String getFriend_token() {
		return friend_token;
	}

	public void setFriend_token(String friend_token) {
		this.friend_token = friend_token;
	}

	public int isOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public boolean isBindUser() {
		return isBindUser;
	}

	public void setBindUser(boolean isBindUser) {
		this.isBindUser = isBindUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Date getLastUploadTime() {
		return time;
	}

	public void setLastUploadTime(Date lastUploadTime) {
		this.time = lastUploadTime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order defines the Parcel layout. The Parcel constructor must read the same
		// types in the same order, or every later field is misread.
		dest.writeInt(precision);
		dest.writeString(icon);
		dest.writeString(sms_flag);
		dest.writeString(nick);
		dest.writeString(name);
		dest.writeString(friend_token);
		dest.writeDouble(x);
		dest.writeDouble(y);
		// 未设置上传时间时写入 -1
		dest.writeLong(time == null ? -1 : time.getTime());
		dest.writeInt(online);
		// The boolean is written as the int 1 or 0.
		dest.writeInt(isBindUser?1:0);

	}


	public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {

		@Override
		public Member createFromParcel(Parcel source) {
			return new Member(source);
		}

		@Override
		public Member[] newArray(int size) {
			return new Member[size];
		}
	};

	public Member(Parcel source) {
		// 读取顺序与 writeToParcel 的写入顺序一致
		this.precision = source.readInt();
		this.icon = source.readString();
		this.sms_flag = source.readString();
		this.nick = source.readString();
		this.name = source.readString();
		this.friend_token = source.readString();
		this.x = source.readDouble();
		this.y = source.readDouble();
		long uploadTime = source.readLong();
		// -1 is the marker writeToParcel uses for a missing time; any other value becomes a Date.
		this.time = uploadTime == -1 ? null : new Date(uploadTime);
		this.online = source.readInt();
		// Any non-zero int reads as true.
		this.isBindUser = source.readInt() == 0 ? false : true;
	}

}
