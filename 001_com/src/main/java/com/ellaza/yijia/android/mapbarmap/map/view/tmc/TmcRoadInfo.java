/*
 * One road within a segment: an id, a distance and a traffic string, written to and read from a
 * Parcel in that order; TmcStaticsInfo.caluDistance sums road_distance.
 */
package com.ellaza.yijia.android.mapbarmap.map.view.tmc;

import android.os.Parcel;
import android.os.Parcelable;

public class TmcRoadInfo implements Parcelable {
    public int roadid;
    public int road_distance;
    public String traffic;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roadid);
        dest.writeInt(road_distance);
        dest.writeString(traffic);
    }

    public static final Parcelable.Creator<TmcRoadInfo> CREATOR = new Parcelable.Creator<TmcRoadInfo>() {

        public TmcRoadInfo[] newArray(int size) {
            return null;
        }

        // Reads must follow the order of writeToParcel; swapping the two ints would mix up id and
        // distance without any error.
        public TmcRoadInfo createFromParcel(Parcel source) {
            TmcRoadInfo info = new TmcRoadInfo();
            info.roadid = source.readInt();
            info.road_distance = source.readInt();
            info.traffic = source.readString();
            return info;
        }

    };


}
