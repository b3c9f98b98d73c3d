/*
 * Pairs a day of the week with the hours text DayHours found for it, and each day constant carries
 * the Android string resource id for its display label.
 */
package com.banking.model.datacontainer.location;

import com.banking.R;

public class WeekDay {
	public static final String DAY_TIMING_CLOSED = "closed";

	private DAY_NAMES mDayName;
	private String mTiming;

	public WeekDay(DAY_NAMES dayName, String timing) {
		mDayName = dayName;
		mTiming = timing;
	}

	public final DAY_NAMES getDayName() {
		return mDayName;
	}

	public final String getTiming() {
		return mTiming;
	}

	/**
	 * Constants run Sunday to Saturday, so ordinal() does not match the Monday-first order in
	 * which DayHours adds days.
	 */
	public enum DAY_NAMES {
		SUNDAY(R.string.location_hours_sunday),
		MONDAY(R.string.location_hours_monday),
		TUESDAY(R.string.location_hours_tuesday),
		WEDNESDAY(R.string.location_hours_wednesday),
		THURSDAY(R.string.location_hours_thursday),
		FRIDAY(R.string.location_hours_friday),
		SATURDAY(R.string.location_hours_saturday);

		private final int mStringId;

		DAY_NAMES(int stringId){
			mStringId = stringId;
		}

		public final int getStringId(){
			return mStringId;
		}
	}
}
