package di.com.commonmodule.commonutils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DI date station class
 * used to format the date
 */
public final class DateTimeUtils {
    /**
     * The Constant DATE_FORMAT.
     */
    public static final String DATE_FORMAT_MM_DD = "MM/dd";
    public static final String DATE_FORMAT_MM_DD_YY = "MM/dd/yy";
    public static final String DATE_FORMAT_MM_DD_YY_hh_mmaa = "MM/dd/yy hh:mmaa";
    public static final String DATE_FORMAT_hh_mmaa = "hh:mmaa";

    public static final String DATE_FORMAT_MM_DD_YYYY = "MM-dd-yyyy";

    public static final String TIME_FORMAT_HH_MM_SS_SSS = "hh:mm:ss.SSS";
    public static final String UTC_DATE_FORMAT_WITH_TIME = "yyyy-MM-dd'T'HH:mm:ssz";
    public static final String UTC_DATE_FORMAT_WITHOUT_TIME = "yyyy-MM-dd";
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String DATE_FORMAT_MMM_d_E = "MMM d - E";
    public static final String DATE_FORMAT_MMMM_d_EEEE = "MMMM d - EEEE";
    public static final String DATE_FORMAT_MMMM_DD = "MMM d";
    public static final String UTC_DATE_FORMAT_EEE_MMM_YY = "EEE, MMM dd";
    public static final String UTC_DATE_FORMAT_MONTH_MMM = "MMM";
    public static final String UTC_DATE_FORMAT_MONTH_MMMM = "MMMM";

    /**
     * Instantiates a new dI date station.
     */
    private DateTimeUtils() {

    }

    /**
     * Date display format.
     */
    public static String dateDisplayFormat(Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MM_DD_YY, Locale.US);
        return sdf.format(date);
    }

    /**
     * Date / time display format.
     */
    public static String dateTimeDisplayFormat(Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MM_DD_YY_hh_mmaa, Locale.US);
        return sdf.format(date);
    }

    /**
     * Date display format.
     *
     * @param datestr the datestr
     */
    public static String dateDisplayFormat(String datestr) {
        return dateDisplayFormat(datestr, DATE_FORMAT_MM_DD_YY);
    }

    /**
     * Date display format.
     *
     * @param datestr              the datestr
     * @param modifiedDisplaySetup the modified display setup
     */
    public static String dateDisplayFormat(String datestr, String modifiedDisplaySetup) {

        // parse(String) reads only the leading yyyy-MM-dd and ignores trailing text, so
        // "2020-03-05T10:00Z" still gives March 5. Unparsable input returns "" instead of
        // throwing.
        final DateFormat inputDateFormat = new SimpleDateFormat(UTC_DATE_FORMAT_WITHOUT_TIME,
                Locale.US);

        String datestrFormatted = "";

        try {
            final Date date = inputDateFormat.parse(datestr);

            datestrFormatted = getFormattedDate(date, modifiedDisplaySetup);

        } catch (final ParseException e) {
        }

        return datestrFormatted;
    }

    /**
     * Convert date.
     *
     * @param datestr the datestr
     */
    public static Date convertDate(String datestr) {

        // Any failure, including null input, returns null.
        final DateFormat inputDateFormat = new SimpleDateFormat(UTC_DATE_FORMAT_WITHOUT_TIME,
                Locale.US);
        Date date = null;

        try {
            date = inputDateFormat.parse(datestr);
        } catch (final Exception e) {
            date = null;
        }

        return date;
    }

    public static Date convertDate(String datestr, String pattern) {

        // Parses in the device default locale, unlike the other parsers here, so month or day
        // names in the pattern must match that locale. A failure is logged and returns null.
        final SimpleDateFormat inputDateFormat = new SimpleDateFormat(pattern,
                Locale.getDefault());
        Date date = null;

        try {
            date = inputDateFormat.parse(datestr);
        } catch (final Exception e) {
            CommonUtil.log("DateTimeUtils", "failed to convert date " + e.getMessage());
        }

        return date;
    }

    /**
     * Date display format YYYY.
     *
     * @param date the date
     */
    public static String dateDisplayFormatYYYY(Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return sdf.format(date);
    }

    /**
     * Date display format "MMM dd".
     *
     * @param datestr the datestr
     */
    public static String datePRDisplayFormat(String datestr) {

        final DateFormat df = new SimpleDateFormat("MMM dd", Locale.US);

        final Date insDate = convertDate(datestr);

        // Input that does not start with yyyy-MM-dd returns "".
        if (insDate == null) {
            return "";
        } else {
            return getCHFormattedDate(insDate, df.format(insDate));
        }

    }

    /**
     * Date display format YYYY.
     *
     * @param datestr the datestr
     */
    public static String dateDisplayFormatYYYY(String datestr) {

        // Round-trips through the "MM/dd/yy" display string and the Date(String) parser. Input not
        // starting with yyyy-MM-dd gives "", which makes this constructor throw
        // IllegalArgumentException.
        final Date insDate = new Date(dateDisplayFormat(datestr));
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return sdf.format(insDate);
    }

    /**
     * Date server format - (YYYY-MM-DD) date format as expected by server.
     *
     * @param date the date
     */
    public static String dateServerFormat(Date date) {

        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD, Locale.US);

        return sdf.format(date);
    }

    /**
     * getCurrentDate
     *
     * @return the current date with "-" replaced by "/"
     */
    public static String getCurrentDate(String dateFormat) {
        final Calendar cal = Calendar.getInstance();
        final Date date1 = cal.getTime();

        SimpleDateFormat sdf;

        // Uses the default locale and time zone. Every "-" in the output becomes "/", so
        // "MM-dd-yyyy" yields something like "03/05/2020".
        sdf = new SimpleDateFormat(dateFormat);
        String strDate = sdf.format(date1);
        strDate = strDate.replace("-", "/");
        return strDate;

    }

    /**
     * convert UTC to calender date
     *
     * @param strDate
     * @return the calendar with today's date and the converted time
     */
    public static Calendar convertUTCToCalenderDate(String strDate) {
        // Expects a time with an offset, such as "10:30:00-05:00" or "10:30:00Z". "-" is checked
        // before "+", and "+" before "Z". "+" is escaped because split takes a regular expression.
        String delimiter = "z";
        if (strDate.contains("-")) {
            delimiter = "-";
        } else if (strDate.contains("+")) {
            delimiter = "\\+";
        } else if (strDate.contains("Z")) {
            delimiter = "Z";
        }
        String[] parseString = strDate.split(delimiter);
        // A GMT calendar holding today's date; only the time fields are overwritten below.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        String[] parseString1 = parseString[0].split(":");
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parseString1[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(parseString1[1]));
        if (parseString1[2].contains(".")) {
            String[] secondsAndMillis = parseString1[2].split("\\.");
            cal.set(Calendar.SECOND, Integer.parseInt(secondsAndMillis[0]));
            cal.set(Calendar.MILLISECOND, Integer.parseInt(secondsAndMillis[1]));
        } else {
            cal.set(Calendar.SECOND, Integer.parseInt(parseString1[2]));
        }
        Date date = cal.getTime();
        // Both "z" and "Z" mean the time is already GMT, so no offset is applied.
        if (!delimiter.equalsIgnoreCase("z")) {
            int hrsInDate = 0;
            int minsInDate = 0;
            String[] parseMins = parseString[1].split(":");
            hrsInDate = Integer.parseInt(parseMins[0]);
            minsInDate = Integer.parseInt(parseMins[1]);
            if (delimiter.equalsIgnoreCase("-")) {
                // The offset is converted to GMT. "-05:00" is 300 minutes, or 18,000,000 ms, so
                // 10:30-05:00 becomes 15:30 GMT. A "+" offset is subtracted instead.
                date.setTime(cal.getTime().getTime() + (minsInDate + (hrsInDate * 60)) * 60 * 1000);
            } else {
                date.setTime(cal.getTime().getTime() - (minsInDate + (hrsInDate * 60)) * 60 * 1000);
            }
        }
        cal.setTime(date);

        // The instant is read back in the default time zone. The result keeps today's local date
        // with those local time fields, which may differ from the date of the instant itself.
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date);

        Calendar cal3 = Calendar.getInstance();

        cal3.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
        cal3.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
        cal3.set(Calendar.SECOND, cal2.get(Calendar.SECOND));
        cal3.set(Calendar.MILLISECOND, cal2.get(Calendar.MILLISECOND));

        return cal3;
    }

    /**
     * Parses an ISO 8601 date string with the given pattern.
     *
     * @param dateString  the date string
     * @param stringParse the string parse
     */
    @Deprecated
    public static Date parseISO8601(String dateString, String stringParse) throws ParseException {

        final String inputString;

        // "...Z" becomes "...GMTZ" followed by -00:00. Otherwise the last 6 characters are taken
        // as the offset, so "...T10:00:00+05:30" becomes "...T10:00:00GMT+05:30". Input shorter
        // than 6 characters throws StringIndexOutOfBoundsException.
        if (dateString.endsWith("Z")) {
            inputString = dateString.substring(0, dateString.length() - 1) + "GMT-00:00";
        } else {
            final int inset = 6;

            final String s0 = dateString.substring(0, dateString.length() - inset);
            final String s1 = dateString.substring(dateString.length() - inset, dateString.length());

            inputString = s0 + "GMT" + s1;
        }

        return new SimpleDateFormat(stringParse).parse(inputString);

    }

    /**
     * Gets the formatted date.
     *
     * @param date              the date
     * @param stringTODateParse the string to date parse
     * @return the formatted date
     */
    public static String getFormattedDate(Date date, String stringTODateParse) {
        return getCHFormattedDate(date, new SimpleDateFormat(stringTODateParse, Locale.US).format(
                date));
    }

    /**
     * Gets the formatted date.
     *
     * @param date              the date
     * @param stringTODateParse the string to date parse
     * @return the formatted date
     */
    public static String getFormattedDateSkipLocale(Date date, String stringTODateParse) {
        return new SimpleDateFormat(stringTODateParse, Locale.US).format(date);
    }

    /**
     * addMonth may be negative. Calendar.add clamps the day, so Jan 31 plus 1 gives the last day
     * of February.
     */
    public static String getCalendarMonth(int addMonth, String dateFormat) {
        final Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        now.add(Calendar.MONTH, addMonth);
        Date dt = now.getTime();

        return getFormattedDate(dt, dateFormat);
    }

    public static int monthsBetween(Date date1, Date date2) {

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        int month1 = cal1.get(Calendar.MONTH);
        int year1 = cal1.get(Calendar.YEAR);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int month2 = cal2.get(Calendar.MONTH);
        int year2 = cal2.get(Calendar.YEAR);

        // Only month and year count, not days: date1 on Feb 1 and date2 on Jan 31 gives 1. The
        // result is negative when date1 is earlier.
        return month1 - month2 + (year1 - year2) * 12;
    }

    public static String checkImageDateFormat(Date date) {
        return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date);
    }

    /**
     * Returns the "MMM dd" format date for a ISO 8601 or yyyy-MM-dd string contains
     */
    public static String getDateObject(String object) {
        // Tries three steps in order: yyyy-MM-dd through parseISO8601, then Date(String) with "/"
        // separators, then the first 10 characters. An exception from parseISO8601 other than
        // ParseException is not caught here.
        String formatedDate = null;
        try {
            Date date = DateTimeUtils.parseISO8601(object, DateTimeUtils.UTC_DATE_FORMAT_WITHOUT_TIME);
            formatedDate = DateTimeUtils.getDateMMM_DD(date);
        } catch (ParseException e) {
            try {
                Date mDate = new Date(object.replace("-", "/"));
                formatedDate = DateTimeUtils.getDateMMM_DD(mDate);
            } catch (Exception ex) {
                formatedDate = object.substring(0,10);
            }
        }
        return formatedDate;
    }

    /**
     * This method gets MMM dd format date.
     *
     * @param date
     * @return the formatted date
     * @throws ParseException
     */
    public static String getDateMMM_DD(Date date) throws ParseException {
        return getCHFormattedDate(date, new SimpleDateFormat("MMM dd", Locale.US).format(date));
    }

    /**
     * This method gets MMM d format date.
     *
     * @param date
     * @return the formatted date
     * @throws ParseException
     */
    public static String getDateMMM_D(Date date) throws ParseException {
        return getCHFormattedDate(date, new SimpleDateFormat("MMM d", Locale.US).format(date));
    }

    /**
     * Returns the date formatted for a Chinese locale, otherwise the given en_US string.
     */
    private static String getCHFormattedDate(Date date, String enUSDateStr) {
        final Locale locale = Locale.US;
        if (locale.toString().toLowerCase().startsWith("zh")) {
            return SimpleDateFormat.getDateInstance(DateFormat.LONG,
                                    locale).format(date).substring(5);
        }
        return enUSDateStr;
    }
}
