/*
 * One recognition result: a sentence id, a confidence, the slot count reported by the engine, and
 * the slots filled by AddSlot. It is Parcelable, so it can be written to and rebuilt from a
 * Parcel.
 */
package com.ellaza.android.aitalk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MAitalkResult implements Parcelable
{
	public static final int RAW_RECOGNITION_RESULT = 0;
	public static final int WEB_SEARCH_RESULT = 1;
	public static final int CONTACT_RESULT = 2;	
	public static final int ACTION_RESULT = 3;

	public static final int NETWORK_TIMEOUT = 1;
	public static final int NETWORK_ERROR = 2;
	public static final int AUDIO_ERROR = 3;
	public static final int SERVER_ERROR = 4;
	public static final int CLIENT_ERROR = 5;
	public static final int SPEECH_TIMEOUT = 6;
	public static final int NO_MATCH = 7;
	public static final int SERVICE_BUSY = 8;
	public static final int RESPONSE_TIMEOUT = 9;
	
	public final int mSentenceId;
	public final int mConfidence;
	/**
	 * The native slot count. mSlotList holds only slots that had items, so its size can be
	 * smaller.
	 */
	public final int mSlot;
	public final List< MAitalkSlot > mSlotList;

	/**
	 * Fields must be read in writeToParcel's order: three ints, then the list.
	 */
	public MAitalkResult( Parcel input )
	{
		mSentenceId = input.readInt();
		mConfidence = input.readInt();
		mSlot = input.readInt();

		mSlotList = new ArrayList< MAitalkSlot >();
		// MAitalkSlot's class loader is passed so readList can rebuild the list elements.
		input.readList( mSlotList, MAitalkSlot.class.getClassLoader() );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel output, int flags )
	{
		output.writeInt( mSentenceId );
		output.writeInt( mConfidence );
		output.writeInt( mSlot );
		output.writeList( mSlotList );
	}

	public static final Parcelable.Creator< MAitalkResult > CREATOR = new Parcelable.Creator< MAitalkResult >()
	{
		@Override
		public final MAitalkResult createFromParcel( Parcel input )
		{
			return new MAitalkResult( input );
		}

		@Override
		public final MAitalkResult[] newArray( int size )
		{
			return new MAitalkResult[ size ];
		}
	};

	public MAitalkResult( int sid, int confidence, int slot )
	{
		this.mSentenceId = sid;
		this.mConfidence = confidence;
		this.mSlot = slot;
		this.mSlotList = new ArrayList< MAitalkSlot >();
	}

	/**
	 * Each call appends one slot built from parallel arrays of item ids and texts, where
	 * itemNumber is their length.
	 */
	public void AddSlot( int itemNumber, int[] itemIds, String[] itemStrs )
	{
		MAitalkSlot slot = new MAitalkSlot( itemNumber, itemIds, itemStrs );
		mSlotList.add( slot );
	}

	@Override
	public String toString()
	{
		// mSlotList is shown only as its size, not its contents.
		return "[mSentenceId=" + this.mSentenceId + ", mConfidence=" + this.mConfidence + ", mSlot=" + this.mSlot + ", mSlotList=" + this.mSlotList.size() + "]";
	}
}
