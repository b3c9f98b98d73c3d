package com.banking.model.request.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base request bean. For all the requests a BaseInfoObj should be created.
 * This will contian details such as request id and request type.
 * request id  will be an unique id for all the requests
 * request type will be the type of the request such as login, account summary etc
 * 
 */
public class BaseInfoObj implements Parcelable{
	private long mRequestId;
	private int mRequestType;
	private int mLoadingStatusMessageId;
	
	/**
	 * This counter is shared by the whole process. The first object created gets id 1, and the ids
	 * start over when the process restarts.
	 */
	private static int sCounter = 0;
	
	public BaseInfoObj()
	{
		++sCounter;
		mRequestId = sCounter;
	}
	public void setRequestType(int requestType) {
		this.mRequestType = requestType;
	}
	
	public int getRequestType() {
		return mRequestType;
	}
	
	public long getRequestId() {
		return mRequestId;
	}
	
	public int getLoadingStatusMessageId() {
		return mLoadingStatusMessageId;
	}
	
	public void setLoadingStatusMessageId(int loadingStatusMessageId) {
		this.mLoadingStatusMessageId = loadingStatusMessageId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Subclasses append their own fields after these three and must read them back in the same
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mRequestId);
		dest.writeInt(mRequestType);
		dest.writeInt(mLoadingStatusMessageId);
		
	}
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them. Restoring leaves the counter
	 * alone, so the original request id is kept.
	 */
	public BaseInfoObj(Parcel source){
		mRequestId = source.readLong();
		mRequestType = source.readInt();
		mLoadingStatusMessageId = source.readInt();
	}
	
	    public static final Parcelable.Creator<BaseInfoObj> CREATOR = new Parcelable.Creator<BaseInfoObj>() {
	        @Override
			public BaseInfoObj createFromParcel(Parcel source) {
	            return new BaseInfoObj(source);
	        }

	        @Override
			public BaseInfoObj[] newArray(int size) {
	            return new BaseInfoObj[size];
	        }
	   };

}
