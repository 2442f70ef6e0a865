/*
 * One route segment: a name, a distance and its list of roads. caluDistance totals the roads, and
 * the Parcel form writes the name, the distance and then the road array, which createFromParcel
 * reads back in that order.
 */
package com.ellaza.yijia.android.mapbarmap.map.view.tmc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class TmcStaticsInfo implements Parcelable {
    public String segementname;
    public int seg_distance;
    public List<TmcRoadInfo> roads;

    /**
     * Adds up road_distance over every road and ignores the stored seg_distance: roads of 120 and
     * 80 give 200, and a null list gives 0.
     */
    public int caluDistance() {
        int seg_distance = 0;
        if (roads != null) {
            for (TmcRoadInfo info : roads) {
                seg_distance += info.road_distance;
            }
        }
        return seg_distance;
    }


    public static final Parcelable.Creator<TmcStaticsInfo> CREATOR = new Parcelable.Creator<TmcStaticsInfo>() {
        public TmcStaticsInfo[] newArray(int size) {
            return null;
        }

        public TmcStaticsInfo createFromParcel(Parcel source) {
            TmcStaticsInfo info = new TmcStaticsInfo();
            info.segementname = source.readString();
            info.seg_distance = source.readInt();
            // The list wraps the copied array with Arrays.asList, so it cannot grow or shrink.
            Parcelable[] param = source.readParcelableArray(TmcRoadInfo.class.getClassLoader());
            if (param != null) {
                // the parcel returns a Parcelable[], copy into a typed array
                TmcRoadInfo[] array = new TmcRoadInfo[param.length];
                System.arraycopy(param, 0, array, 0, param.length);
                info.roads = Arrays.asList(array);
            }
            return info;
        }

    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(segementname);
        dest.writeInt(seg_distance);
        if (roads != null) {
            TmcRoadInfo[] array = new TmcRoadInfo[roads.size()];
            roads.toArray(array);
            dest.writeParcelableArray(array, 0);
        } else {
            // readParcelableArray reads this negative length back as null, so roads stays null.
            dest.writeInt(-1);
        }
    }
}
