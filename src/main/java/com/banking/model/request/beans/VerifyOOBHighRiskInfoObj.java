/*
 * A request bean that adds a state handle to the inherited transaction, payment, customer,
 * id-type, contact and channel fields, and marks itself with the REQUEST_VERIFY_OOB_HIGH_RISK
 * request type in both constructors. It passes through an Android Parcel: writeToParcel writes
 * seven strings and then one int, and the Parcel constructor reads them back in that same order,
 * so the two sequences must always change together.
 */
package com.banking.model.request.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.model.request.BaseRequestCreator;

public class VerifyOOBHighRiskInfoObj extends InitOOBHighRiskInfoObj implements Parcelable{
	
	private String stateHandle;
	
	public VerifyOOBHighRiskInfoObj(){
		super();
		setRequestType(BaseRequestCreator.REQUEST_VERIFY_OOB_HIGH_RISK);
	}
	public VerifyOOBHighRiskInfoObj(Parcel source) {
		super();
		// The request type is never written to the parcel, so it is set again here rather than
		// read.
		setRequestType(BaseRequestCreator.REQUEST_VERIFY_OOB_HIGH_RISK);
		this.setStateHandle(source.readString());
		this.setTrnxId(source.readString());
		this.setPaymentId(source.readString());
		this.setFICustomerId(source.readString());
		this.setIdType(source.readString());
		this.setContactInfo(source.readString());
		this.setChannelType(source.readString());
		this.setLoadingStatusMessageId(source.readInt());
		
	}
	public String getStateHandle() {
		return stateHandle;
	}

	public void setStateHandle(String stateHandle) {
		this.stateHandle = stateHandle;
	}

	public static final Creator<VerifyOOBHighRiskInfoObj> CREATOR = new Creator<VerifyOOBHighRiskInfoObj>(){
		@Override
		public VerifyOOBHighRiskInfoObj createFromParcel(Parcel source) {
			return new VerifyOOBHighRiskInfoObj(source);
		}

		@Override
		public VerifyOOBHighRiskInfoObj[] newArray(int size) {
			return new VerifyOOBHighRiskInfoObj[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the reads in the Parcel constructor, with the int last.
		dest.writeString(getStateHandle());
		dest.writeString(getTrnxId());
		dest.writeString(getPaymentId());
		dest.writeString(getFICustomerId());
		dest.writeString(getIdType());
		dest.writeString(getContactInfo());
		dest.writeString(getChannelType());
		dest.writeInt(getLoadingStatusMessageId());
	}
}
