package com.banking.tab.components.calendarcontrol;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Class to hold detail of day for grid cell.
 * Each class object represents one day in the calendar
 * together with its display state.
 * 
 *
 */
public final class CalendarDay {

    /**
     * Month is zero-based as in java.util.Calendar, so month 0 is January.
     */
    public int day = 1;
    public int month;
    public int year;
    int state;
    boolean isToday;

    /**
     * Built eagerly by the first two constructors and lazily by the getters; later changes to day,
     * month or year are not reflected once it exists.
     */
    private Calendar calendar;

    /** Current object getter 
     *  @return Calendar */
    public final Calendar getCalendar() {
        if (null == calendar) {
        	calendar = new GregorianCalendar (year, month, day);
        }
        return calendar;
    }

    /** Current object's date getter
     * @return Date of this object */
    public final Date getDate() {
    	if (null == calendar) {
    		calendar = new GregorianCalendar (year, month, day);
    	}
        return calendar.getTime();
    }

    /** Constructor, taking day, month and year from the given date.
     * @param date date of this day
 	 */
	public CalendarDay(Date date) {
		calendar = new GregorianCalendar ();
		calendar.setTime (date);
        day = calendar.get (Calendar.DAY_OF_MONTH);
        // default state
        state = 3;
        month = calendar.get (Calendar.MONTH);
        year = calendar.get (Calendar.YEAR) ;
    }

    /** Constructor, having params for month, day, year initializations 
     * @param day day in month
     * @param month month in year
     * @param year year number
     * @param state state constants for this object
     */
	public CalendarDay (int day, int month, int year, int state) {
        this.day = day;
        this.state = state;
        this.month = month;
        this.year = year;
        // GregorianCalendar is lenient by default, so day 32 with month 0 rolls over to the first
        // of February.
        calendar = new GregorianCalendar (year, month, day);
    }

    /** Constructor, having params for month, day, year initializations 
     * @param day day in month
     * @param month month in year
     * @param year year number
     */    
	public CalendarDay(int day, int month, int year) {
		this.day = day;
        // default state
        state = 3;
        this.month = month;
        this.year = year;
	}
}
