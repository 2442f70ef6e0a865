/*
 * Holds one slot of a recognition result as an item count plus parallel arrays of ids and texts,
 * and moves it through a Parcel. writeToParcel and the Parcel constructor must keep the same
 * order, count then ids then strings, or reading will misalign.
 */
package com.ellaza.android.aitalk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One slot of a recognized sentence: its items' ids and texts; Parcelable so MAitalkResult can
 * carry it across process boundaries.
 */
public class MAitalkSlot implements Parcelable
{
	public final int mItemNumber;
	public final int[] mItemIds;
	public final String[] mItemStrs;

	/**
	 * The arrays are kept as given, without copying, and itemNumber is not checked against their
	 * lengths.
	 */
	public MAitalkSlot( int itemNumber, int[] itemIds, String[] itemStrs )
	{
		this.mItemNumber = itemNumber;
		this.mItemIds = itemIds;
		this.mItemStrs = itemStrs;
	}

	public MAitalkSlot( Parcel input )
	{
		mItemNumber = input.readInt();
		mItemIds = input.createIntArray();
		mItemStrs = input.createStringArray();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel output, int flags )
	{
		output.writeInt( mItemNumber );
		output.writeIntArray( mItemIds );
		output.writeStringArray( mItemStrs );
	}

	public static final Parcelable.Creator< MAitalkSlot > CREATOR = new Parcelable.Creator< MAitalkSlot >()
	{
		@Override
		public final MAitalkSlot createFromParcel( Parcel input )
		{
			return new MAitalkSlot( input );
		}

		@Override
		public final MAitalkSlot[] newArray( int size )
		{
			return new MAitalkSlot[ size ];
		}
	};
}
