/*
 * Holds one team's identity and state together with the local user's own Member, and converts it
 * to and from JSON and an Android Parcel. In JSON, self is nested as a JSON string rather than an
 * object, and the JSONObject constructor parses that string back into a Member. In a Parcel, self
 * is written with writeParcelable, so its fields follow Member's own Parcel layout.
 */
package com.ellaza.android.teamlocation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队类
 */
public class TeamGroup implements Parcelable {
	/**团体名称**/
	private String group_name;
	/**团体ID**/
	private String group_id;
	private String url;
	/** 上次获取数据的时间 **/
	private String lastFetchTime = null;
	/** 团队当前状态 **/
	private boolean isAlive = true;
	/**自己本地信息**/
	private Member self;
	/**
	 * The field starts as true, and the JSON constructor keeps true when the isAlive key is
	 * absent.
	 */
	public boolean isAlive() {
		return isAlive;
	}
	public void setAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}
	public Member getSelf() {
		return self;
	}
	public void setSelf(Member self) {
		this.self = self;
	}
	public TeamGroup(String group_name, String group_id, String url
			, String lastFetchTime, boolean isAlive,Member self) {
		super();
		this.group_name = group_name;
		this.group_id = group_id;
		this.url = url;
		this.lastFetchTime = lastFetchTime;
		this.isAlive = isAlive;
		this.self = self;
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
			res.put("group_name", this.group_name);
			res.put("group_id", this.group_id);
			res.put("url", this.url);
			res.put("lastFetchTime", this.lastFetchTime);
			res.put("isAlive", this.isAlive);
			// self 以 JSON 字符串形式保存
			res.put("self", this.self == null ? null : this.self.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public TeamGroup(){}

	/**
	 * Reads only the keys that are present; absent keys leave the strings and self null. A
	 * wrong-typed value or a malformed self string throws JSONException, which is caught, so
	 * fields after that point keep their defaults.
	 */
	public TeamGroup(JSONObject json) {
		try {

			if (json.has("group_name")) {
				this.group_name = json.getString("group_name");
			}
			if(json.has("group_id")){
				this.group_id = json.getString("group_id");
			}
			if(json.has("url")){
				this.url = json.getString("url");
			}
			if(json.has("lastFetchTime")){
				this.lastFetchTime = json.getString("lastFetchTime");
			}
			if (json.has("isAlive")) {
				this.isAlive = json.getBoolean("isAlive");
			}
			if (json.has("self")) {
				// self was stored as a string of Member JSON by toJSON, so it is parsed twice:
				// first into a JSONObject, then into a Member.
				this.self = new Member(new JSONObject(json.getString("self")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static final Parcelable.Creator<TeamGroup> CREATOR = new Parcelable.Creator<TeamGroup>() {

		@Override
		public TeamGroup createFromParcel(Parcel source) {
			return new TeamGroup(source);
		}

		@Override
		public TeamGroup[] newArray(int size) {
			return new TeamGroup[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes. Member's class loader is passed so the
	 * Parcel can find Member.CREATOR for self.
	 */
	public TeamGroup(Parcel source) {
		this.group_name = source.readString();
		this.group_id = source.readString();
		this.url = source.readString();
		this.lastFetchTime = source.readString();
		// Only 1 reads as true; writeToParcel writes 1 or 0.
		this.isAlive = source.readInt() == 1 ? true : false;
		this.self = source.readParcelable(Member.class.getClassLoader());
	}

	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getLastFetchTime() {
		return lastFetchTime;
	}
	public void setLastFetchTime(String lastFetchTime) {
		this.lastFetchTime = lastFetchTime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(group_name);
		dest.writeString(group_id);
		dest.writeString(url);
		dest.writeString(lastFetchTime);
		dest.writeInt(isAlive?1:0);
		// A null self is allowed: writeParcelable records null, and readParcelable returns null
		// for it.
		dest.writeParcelable(self, 0);
	}

}
