package com.banking.utils;

import android.content.Context;

import com.banking.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class DateUtils {

    //returns date formatted as MM/dd/yy format
    public static String formatShortDate(Date date) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy", Locale.US);
        return formatter.format(date);
    }

    //returns formatted date with custom pattern
    public static String formatDate(Date date, String pattern) {
        String formattedDate = "";

        try {
            // Uses the default locale, unlike the fixed-US formatters here, so month names follow
            // the device. Any failure, such as a bad pattern or a null date, yields "".
            SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(pattern);
            formattedDate = simpleDateFormatter.format(date);
        } catch (Exception ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
        }

        return formattedDate;
    }

    //returns date in predefined format
    public static String reformatIsoDate(String sourceDate, String pattern) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String formattedDate = "";

        // Text that is not yyyy-MM-dd yields "".
        try {
            formattedDate = formatLocalized(parser.parse(sourceDate), pattern);
        } catch (ParseException e) {
            // do Nothing
        }

        return formattedDate;
    }

    public static Date parseIsoDate(String date) {
        Date parsedDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Null or unparsable input yields null, because every exception is caught.
        try {
            parsedDate = dateFormat.parse(date);
        } catch (Exception e) {
            // DO Nothing
        }

        return parsedDate;
    }

    // Parses date based on the passed pattern
    public static Date parseDate(String strDate, String pattern) {
        // Uses the default locale, so month and day names in the pattern must match the device
        // language.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        Date parsedDate = null;

        try {
            parsedDate = dateFormat.parse(strDate);
        } catch (Exception ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
        }

        return parsedDate;
    }

    public static String formatIsoDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    @Deprecated
    public static Date parseIsoWithOffset(String isoDate, String format) throws ParseException {
        String subCopy;

        // A trailing "Z" becomes "GMT-00:00". Otherwise the last six characters are taken as the
        // offset, so "10:00:00+05:30" becomes "10:00:00GMTGMT+05:30"... more precisely,
        // "10:00:00GMT+05:30". The format must read a "GMT+hh:mm" zone, and input shorter than six
        // characters throws.
        if (isoDate.endsWith("Z")) {
            subCopy = isoDate.substring(0, isoDate.length() - 1);
            subCopy = subCopy + "GMT-00:00";
        } else {
            subCopy = isoDate.substring(0, isoDate.length() - 6);
            subCopy = subCopy + "GMT" + isoDate.substring(isoDate.length() - 6, isoDate.length());
        }

        SimpleDateFormat parser = new SimpleDateFormat(format);
        return parser.parse(subCopy);
    }

    public static String formatLocalized(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        String formattedDate = dateFormat.format(date);

        // The US-formatted text is replaced entirely for Chinese locales.
        formattedDate = formatForLocale(date, formattedDate);

        return formattedDate;
    }

    public static String formatDateAfterMonths(int incrementMonth, String pattern) {
        Calendar calendar = Calendar.getInstance();

        // get the current date
        Date currentDate = new Date();
        calendar.setTime(currentDate);

        // increment the month
        calendar.add(Calendar.MONTH, incrementMonth);

        return formatLocalized(calendar.getTime(), pattern);
    }

    //returns the months difference between two dates
    public static int monthsBetween(Date a, Date b) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(a);
        int monthA = cal.get(Calendar.MONTH);
        int yearA = cal.get(Calendar.YEAR);

        cal.setTime(b);
        int monthB = cal.get(Calendar.MONTH);
        int yearB = cal.get(Calendar.YEAR);

        // Counts calendar months and ignores days. March minus January of the same year is 2. The
        // result is positive when a is later than b.
        return (monthA - monthB) + (12 * (yearA - yearB));
    }

    public static String formatExpiration(String date, int daysLeft) {
        String formattedDate;

        Date mailDate = parseIsoDate(date);
        SimpleDateFormat simpleDateFmt = new SimpleDateFormat("MMM dd", Locale.US);
        formattedDate = DeviceUtils.getString(R.string.exp, mailDate == null ? "" : formatForLocale(mailDate, simpleDateFmt.format(mailDate)));
        // From 2 to 7 days left uses the days text, 1 uses the singular, and 0 means today. Any
        // other count, including negatives, keeps the date text, which is empty when the date does
        // not parse.
        if (daysLeft < 8 && daysLeft > 1) {
            formattedDate = DeviceUtils.getString(R.string.exp_days, daysLeft);
        } else if (daysLeft == 1) {
            formattedDate = DeviceUtils.getString(R.string.exp_day, daysLeft);
        } else if (daysLeft == 0) {
            formattedDate = DeviceUtils.getStringResource(R.string.exp_today);
        }

        return formattedDate;
    }

    /**
     * calculates number of days between two dates
     * Use this method if you are sure that passed dates are valid
     *
     * @param date1 first date
     * @param date2 second date
     * @return date difference in integer
     */
    public static int daysBetween(Date date1, Date date2) {
        // Whole 24-hour periods, rounded down. 36 hours gives 1, and a 23-hour day across a clock
        // change gives 0.
        return (int) (Math.abs(date1.getTime() - date2.getTime()) / 86400000L);
    }

    /**
     * calculates number of days between milliseconds values
     * Use this method if you are sure that passed milliseconds are valid
     *
     * @param timeInMilis1 first time in milliseconds
     * @param timeInMilis2 second time in milliseconds
     * @return date difference in integer
     */
    public static int daysBetweenMillis(long timeInMilis1, long timeInMilis2) {
        return (int) (Math.abs(timeInMilis1 - timeInMilis2) / 86400000L);
    }

    public static String formatMediumDate(Date date) {
        String formattedString;

        SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        formattedString = simpleDateFormatter.format(date);

        return formattedString;
    }

    public static String formatForLocale(Date mailDate, String formattedDate) {
        Locale supportedLocale = DeviceUtils.getSupportedLocale();

        // Matches any locale whose string starts with "zh", in any case.
        if (supportedLocale.toString().toLowerCase().startsWith("zh")) {
            // Remove the leading year.
            formattedDate = DateFormat.getDateInstance(DateFormat.LONG, supportedLocale).format(mailDate).substring(5);
        }

        return formattedDate;
    }

    public static Date tomorrowStart() {
        GregorianCalendar tomorrow = new GregorianCalendar();
        // Time fields are zeroed in the local time zone before a day is added, so the result is
        // local midnight tomorrow.
        tomorrow.set(GregorianCalendar.HOUR_OF_DAY, 0);
        tomorrow.set(GregorianCalendar.MINUTE, 0);
        tomorrow.set(GregorianCalendar.SECOND, 0);
        tomorrow.set(GregorianCalendar.MILLISECOND, 0);
        tomorrow.add(GregorianCalendar.DAY_OF_YEAR, 1);
        return tomorrow.getTime();
    }

    public static Date yearsFromNowStart(int years) {
        GregorianCalendar future = new GregorianCalendar();
        future.set(GregorianCalendar.HOUR_OF_DAY, 0);
        future.set(GregorianCalendar.MINUTE, 0);
        future.set(GregorianCalendar.SECOND, 0);
        future.set(GregorianCalendar.MILLISECOND, 0);
        // Years are added after the time is zeroed. A leap day lands on the 28th in a non-leap
        // year.
        future.add(GregorianCalendar.YEAR, years);
        return future.getTime();
    }

    public static String getLocalizedDatePattern(Context context, String defaultPattern) {
        String localizedPattern;

        try {
            // Falls back to defaultPattern on any exception. toLocalizedPattern returns the
            // pattern in localized pattern characters.
            SimpleDateFormat format = (SimpleDateFormat) android.text.format.DateFormat.getMediumDateFormat(context);
            localizedPattern = format.toLocalizedPattern();
        } catch (IllegalArgumentException e) {
            localizedPattern = defaultPattern;
            e.getMessage();
            DeviceUtils.checkLogEnabled();
        } catch (NullPointerException npe) {
            localizedPattern = defaultPattern;
            npe.getMessage();
            DeviceUtils.checkLogEnabled();
        } catch (Exception ex) {
            localizedPattern = defaultPattern;
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
        }

        return localizedPattern;
    }

    /**
     * Adds number of months to the specified date.
     * If the given monthsToAdd is negative, the specified months are subtracted from the date.
     *
     * @param date        the date on which the months need to be added
     * @param monthsToAdd the number of months to be added
     * @return the new date after the months added
     */
    @SuppressWarnings("UnusedDeclaration")
    public static Date addMonths(Date date, int monthsToAdd) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // A negative count subtracts months. The day is clamped to the length of the target month.
        calendar.add(GregorianCalendar.MONTH, monthsToAdd);
        return calendar.getTime();
    }
}
