/*
 * Holds the parsed traffic response: a segment count, a total distance and a list of segments,
 * each with its roads. Gson fills the fields by name from the response JSON, and Parcelable lets
 * the object be passed between Android components.
 */
package com.ellaza.yijia.android.mapbarmap.map.view.tmc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class TmcMgrInfo implements Parcelable {
    public int my_distance;
    public int segmentNum;
    public List<TmcStaticsInfo> segments;

    /**
     * Sums each segment's road distances: one segment with roads of 100 and 200 and another with a
     * road of 50 give 350; a null list gives 0.
     */
    public int caluDistance() {
        int my_distance = 0;
        if (segments != null) {
            for (TmcStaticsInfo info : segments) {
                my_distance += info.caluDistance();
            }
        }
        return my_distance;
    }


    public static final Parcelable.Creator<TmcMgrInfo> CREATOR = new Parcelable.Creator<TmcMgrInfo>() {
        public TmcMgrInfo[] newArray(int size) {
            return null;
        }

        public TmcMgrInfo createFromParcel(Parcel source) {
            TmcMgrInfo info = new TmcMgrInfo();
            info.segmentNum = source.readInt();
            info.my_distance = source.readInt();
            // The read order must match writeToParcel: segmentNum, my_distance, then the segment
            // array; the list from Arrays.asList has a fixed size.
            Parcelable[] param = source.readParcelableArray(TmcStaticsInfo.class.getClassLoader());
            if (param != null) {
                // the parcel returns a Parcelable[], copy into a typed array
                TmcStaticsInfo[] array = new TmcStaticsInfo[param.length];
                System.arraycopy(param, 0, array, 0, param.length);
                info.segments = Arrays.asList(array);
            }
            return info;
        }

    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(segmentNum);
        dest.writeInt(my_distance);
        if (segments != null) {
            TmcStaticsInfo[] array = new TmcStaticsInfo[segments.size()];
            segments.toArray(array);
            dest.writeParcelableArray(array, 0);
        } else {
            // readParcelableArray reads a negative length as null, so a null list stays null after
            // reading.
            dest.writeInt(-1);
        }
    }

}
