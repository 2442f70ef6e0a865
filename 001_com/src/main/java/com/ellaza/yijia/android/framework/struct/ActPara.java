/*
 * Carries an action between components: action type, payload object, numeric and string args, and
 * source and target tags. Only actionType and obj go through a Parcel; every other field is lost.
 */
package com.ellaza.yijia.android.framework.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class ActPara implements Parcelable {
	// 起始点view
	public ModType srcTag;
	public int actionType;
	public Object obj;
	public String arg3;
	public int arg1;
	public int arg2;
	public ModType tag;

	/**
	 * Protected, so outside the package instances come from subclasses or CREATOR.
	 */
	protected ActPara() {
	}

	public ModType getSrcTag() {
		return srcTag;
	}

	public void setSrcTag(ModType srcView) {
		this.srcTag = srcView;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public static final Parcelable.Creator<ActPara> CREATOR = new Parcelable.Creator<ActPara>() {
		@Override
		public ActPara[] newArray(int size) {
			return new ActPara[size];
		}

		@Override
		public ActPara createFromParcel(Parcel source) {
			// Always builds a plain ActPara, even if a subclass was written.
			int aType = source.readInt();
			Parcelable obj = source.readParcelable(ActPara.class.getClassLoader());
			ActPara actPara = new ActPara();
			actPara.setActionType(aType);
			actPara.setObj(obj);
			return actPara;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(actionType);
		// obj must be null or Parcelable; any other type fails this cast.
		dest.writeParcelable((Parcelable) obj, flags);
	}
}
