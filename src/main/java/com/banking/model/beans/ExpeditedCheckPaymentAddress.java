/*
 * Holds a US mailing address and a phone number for an expedited check payment, formats them as
 * multi-line display text, and passes them between Android components as a Parcelable. The parcel
 * constructor reads the six strings in the order writeToParcel writes them.
 */
package com.banking.model.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.banking.utils.BillPayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Expedited check payment address
 *
 */
public class ExpeditedCheckPaymentAddress implements Parcelable {

	public String address1;
	public String address2;
	public String city;
	public String state;
	public String zip;
	public String phone;

	public static String getCountryCode() {
		return Locale.US.getCountry();
	}
	
	/**
	 * Wraps the names in a new ArrayList, so any edits the caller makes stay in that copy.
	 */
	public static List<String> getStateNameList() {
		return new ArrayList<>(BillPayUtils.getStateNames());
	}

	/**
	 * Builds up to four lines. Each non-empty street line ends with a comma and a newline. Next
	 * comes one city/state/zip line, shaped by which of the three parts are present. Last comes
	 * the formatted phone, with no trailing newline. Example: city Austin, a state abbreviation of
	 * TX and an empty zip match the city-and-state branch and give "Austin, TX\n".
	 */
	public final String toDisplayString() {
		StringBuilder sb = new StringBuilder();
		if (TextUtils.isEmpty(address1) == false) {
			sb.append(address1);
			// comma newline
			sb.append(',');
			sb.append('\n');
		}

		if (TextUtils.isEmpty(address2) == false) {
			sb.append(address2);
			// comma newline
			sb.append(',');
			sb.append('\n');
		}

		// The line shows the abbreviation returned for state, not state itself. A null state
		// leaves the abbreviation empty, so the branches below treat the state as missing.
		String stateAbbr = "";
		if (state != null) {
			stateAbbr = BillPayUtils.getAbbreviationForState(state);
		}

		// all three are present
		if (TextUtils.isEmpty(city) == false
				&& TextUtils.isEmpty(stateAbbr) == false
				&& TextUtils.isEmpty(zip) == false) {

			sb.append(city);
			// comma space
			sb.append(',');
			sb.append(' ');
			sb.append(stateAbbr);
			// space
			sb.append(' ');
			sb.append(zip);
			sb.append('\n');

		} else if (TextUtils.isEmpty(city) == false
				&& TextUtils.isEmpty(stateAbbr) == false
				&& TextUtils.isEmpty(zip) == true) {
			// city and state

			sb.append(city);
			// comma space
			sb.append(',');
			sb.append(' ');
			sb.append(stateAbbr);
			sb.append('\n');

		} else if (TextUtils.isEmpty(city) == false
				&& TextUtils.isEmpty(stateAbbr) == true
				&& TextUtils.isEmpty(zip) == false) {
			// city and zip

			sb.append(city);
			// comma space
			sb.append(',');
			sb.append(' ');
			sb.append(zip);
			sb.append('\n');

		} else if (TextUtils.isEmpty(city) == true
				&& TextUtils.isEmpty(stateAbbr) == false
				&& TextUtils.isEmpty(zip) == false) {
			// state and zip

			sb.append(stateAbbr);
			// space
			sb.append(' ');
			sb.append(zip);
			sb.append('\n');

		} else if (TextUtils.isEmpty(city) == false
				&& TextUtils.isEmpty(stateAbbr) == true
				&& TextUtils.isEmpty(zip) == true) {
			// only city

			sb.append(city);
			sb.append('\n');

		} else if (TextUtils.isEmpty(city) == true
				&& TextUtils.isEmpty(stateAbbr) == false
				&& TextUtils.isEmpty(zip) == true) {
			// only state

			sb.append(stateAbbr);
			sb.append('\n');

		} else if (TextUtils.isEmpty(city) == true
				&& TextUtils.isEmpty(stateAbbr) == true
				&& TextUtils.isEmpty(zip) == false) {
			// only zip

			sb.append(zip);
			sb.append('\n');
		}

		// When city, state abbreviation and zip are all empty, none of the branches above matched
		// and no middle line was written.
		if (TextUtils.isEmpty(phone) == false) {
			// Formats the number with US rules, because the country is passed explicitly rather
			// than taken from the device locale.
			sb.append(PhoneNumberUtils.formatNumber(phone,
					Locale.US.getCountry()));
		}

		return sb.toString();
	}

	/**
	 * Field order must match writeToParcel exactly. Reading in any other order would put values
	 * into the wrong fields.
	 */
	private ExpeditedCheckPaymentAddress(Parcel in) {
		address1 = in.readString();
		address2 = in.readString();
		city = in.readString();
		state = in.readString();
		zip = in.readString();
		phone = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zip);
		dest.writeString(phone);
	}
	
	/**
	 * Parcelable requires this so the framework can rebuild instances through the private parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ExpeditedCheckPaymentAddress> CREATOR = new Parcelable.Creator<ExpeditedCheckPaymentAddress>() {
		
		@Override
		public ExpeditedCheckPaymentAddress[] newArray(int size) {
			return new ExpeditedCheckPaymentAddress[size];
		}
		
		@Override
		public ExpeditedCheckPaymentAddress createFromParcel(Parcel in) {
			return new ExpeditedCheckPaymentAddress(in);
		}
	};

	public ExpeditedCheckPaymentAddress() {
	}
}
