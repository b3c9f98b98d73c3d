/*
 * Reads a lobby-hours XML element with one optional text element per weekday and, once reading
 * finishes, turns the non-empty ones into WeekDay entries. Simple calls the @Commit method build
 * after the fields are filled, and getWorkingHours then returns the list it built, ordered Monday
 * through Sunday.
 */
package com.banking.model.datacontainer.location;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name="dayHours", strict =false)
class DayHours {

    @Element(name = "monday", required = false)
    private String mMonday;

    @Element(name = "tuesday", required = false)
    private String mTuesday;

    @Element(name = "wednesday", required = false)
    private String mWednesday;

    @Element(name = "thursday", required = false)
    private String mThursday;

    @Element(name = "friday", required = false)
    private String mFriday;

    @Element(name = "saturday", required = false)
    private String mSaturday;

    @Element(name = "sunday", required = false)
    private String mSunday;

    /**
     * Not mapped from XML; it stays empty until build runs, so the instance Location creates with
     * new keeps an empty list when the XML has no hours.
     */
    private List<WeekDay> mWeekDays = new ArrayList<>();

    /**
     * Returns the stored list itself rather than a copy.
     */
    List<WeekDay> getWorkingHours() {
        return  mWeekDays;
    }

    @Commit
    private void build() {
        // Days with null or empty text are left out rather than added with a blank timing; if only
        // monday and friday are present, two entries result.
        if(!TextUtils.isEmpty(mMonday)) {
            mWeekDays.add(new WeekDay(WeekDay.DAY_NAMES.MONDAY,mMonday));
        }

        if(!TextUtils.isEmpty(mTuesday)) {
            mWeekDays.add(new WeekDay(WeekDay.DAY_NAMES.TUESDAY,mTuesday));
        }

        if(!TextUtils.isEmpty(mWednesday)) {
            mWeekDays.add(new WeekDay(WeekDay.DAY_NAMES.WEDNESDAY,mWednesday));
        }

        if(!TextUtils.isEmpty(mThursday)) {
            mWeekDays.add(new WeekDay(WeekDay.DAY_NAMES.THURSDAY,mThursday));
        }

        if(!TextUtils.isEmpty(mFriday)) {
            mWeekDays.add(new WeekDay(WeekDay.DAY_NAMES.FRIDAY,mFriday));
        }

        if(!TextUtils.isEmpty(mSaturday)) {
            mWeekDays.add(new WeekDay(WeekDay.DAY_NAMES.SATURDAY,mSaturday));
        }

        if(!TextUtils.isEmpty(mSunday)) {
            mWeekDays.add(new WeekDay(WeekDay.DAY_NAMES.SUNDAY,mSunday));
        }
    }
}
