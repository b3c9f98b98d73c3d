/*
 * Models a recurring-schedule subscription condition: a Frequency plus either a weekday or a list
 * of month days, on top of the start date, life type and execution count inherited from
 * SubscriptionCondition. Values arrive as key/value pairs through setProperty, move between
 * components through the Parcel constructor and writeToParcel (which must read and write fields in
 * the same order), and go back out as Entry lists from toEntries. getThreshold turns the schedule
 * into a localized summary sentence and uses ordinalDay for month days. The nested enums map codes
 * and on-screen labels to constants and supply the key names used on both the parse and emit
 * paths.
 */
package com.banking.notifications;

import android.os.Parcel;
import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.config.Entry;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Condition for Subscription.
 *
 */
public class SubscriptionFrequencyCondition extends SubscriptionCondition {

    /**
     * Enumeration for Frequency options.
     */
    public enum FrequencyOption {
        /**
         * Each option pairs the lowercase code exchanged as data with the string resource shown to
         * the user; toString returns the resolved label, so lists of options display localized
         * text.
         */
        ONETIME("onetime", R.string.srt_repeat_frequency_default_value),
        DAILY("daily", R.string.srt_frequency_daily),
        WEEKLY("weekly", R.string.srt_frequency_weekly),
        BIWEEKLY("biweekly", R.string.srt_frequency_bi_weekly),
        EVERY4WEEKS("every4weeks", R.string.srt_frequency_4_weeks),
        EVERY8WEEKS("every8weeks", R.string.srt_frequency_8_weeks),
        MONTHLY("monthly", R.string.srt_frequency_monthly),
        MONTHLYTWICE("twicemonthly", R.string.srt_frequency_twice_monthly),
        QUARTERLY("quarterly", R.string.srt_frequency_quarterly),
        SEMIANNUALLY("semiannually", R.string.srt_frequency_semi_annually),
        ANNUALLY("annually", R.string.srt_frequency_annually);

        /**
         * Matches frequencyCode exactly, one constant at a time, so "every4weeks" returns
         * EVERY4WEEKS. A null, unknown or "onetime" code falls through to ONETIME.
         */
        public static FrequencyOption fromCode(String code) {
            if (DAILY.frequencyCode.equals(code)) {
                return DAILY;
            } else if (WEEKLY.frequencyCode.equals(code)) {
                return WEEKLY;
            } else if (BIWEEKLY.frequencyCode.equals(code)) {
                return BIWEEKLY;
            } else if (MONTHLY.frequencyCode.equals(code)) {
                return MONTHLY;
            } else if (MONTHLYTWICE.frequencyCode.equals(code)) {
                return MONTHLYTWICE;
            } else if (QUARTERLY.frequencyCode.equals(code)) {
                return QUARTERLY;
            } else if (SEMIANNUALLY.frequencyCode.equals(code)) {
                return SEMIANNUALLY;
            } else if (ANNUALLY.frequencyCode.equals(code)) {
                return ANNUALLY;
            } else if (EVERY4WEEKS.frequencyCode.equals(code)) {
                return EVERY4WEEKS;
            } else if (EVERY8WEEKS.frequencyCode.equals(code)) {
                return EVERY8WEEKS;
            } else {
                return ONETIME;
            }
        }

        /**
         * Reverses toString by resolving each label resource at call time and comparing it with
         * the given text, so the result depends on the current locale's strings. No match,
         * including null, yields ONETIME.
         */
        public static FrequencyOption fromLabel(String label) {
            if (DeviceUtils.getStringResource(DAILY.labelResId).equals(label)) {
                return DAILY;
            } else if (DeviceUtils.getStringResource(WEEKLY.labelResId).equals(label)) {
                return WEEKLY;
            } else if (DeviceUtils.getStringResource(BIWEEKLY.labelResId).equals(label)) {
                return BIWEEKLY;
            } else if (DeviceUtils.getStringResource(MONTHLY.labelResId).equals(label)) {
                return MONTHLY;
            } else if (DeviceUtils.getStringResource(MONTHLYTWICE.labelResId).equals(label)) {
                return MONTHLYTWICE;
            } else if (DeviceUtils.getStringResource(QUARTERLY.labelResId).equals(label)) {
                return QUARTERLY;
            } else if (DeviceUtils.getStringResource(SEMIANNUALLY.labelResId).equals(label)) {
                return SEMIANNUALLY;
            } else if (DeviceUtils.getStringResource(ANNUALLY.labelResId).equals(label)) {
                return ANNUALLY;
            } else if (DeviceUtils.getStringResource(EVERY4WEEKS.labelResId).equals(label)) {
                return EVERY4WEEKS;
            } else if (DeviceUtils.getStringResource(EVERY8WEEKS.labelResId).equals(label)) {
                return EVERY8WEEKS;
            } else {
                return ONETIME;
            }
        }

        /**
         * Takes the constant name (for example "EVERY4WEEKS", not the lowercase code) and returns
         * the spacing between occurrences: 2, 4 or 8 weeks for the weekly multiples, and 3 or 6
         * months for QUARTERLY and SEMIANNUALLY. Every other name, including null, gives -1.
         */
        public static int intervalOf(String frequencyOptionName) {
            if (BIWEEKLY.name().equals(frequencyOptionName)) {
                return 2;
            } else if (EVERY4WEEKS.name().equals(frequencyOptionName)) {
                return 4;
            } else if (EVERY8WEEKS.name().equals(frequencyOptionName)) {
                return 8;
            } else if (QUARTERLY.name().equals(frequencyOptionName)) {
                return 3;
            } else if (SEMIANNUALLY.name().equals(frequencyOptionName)) {
                return 6;
            } else {
                return -1;
            }
        }

        /**
         * Compared exactly by fromCode, so case matters.
         */
        public final String frequencyCode;
        public final int labelResId;

        FrequencyOption(String frequencyCode, int labelResId) {
            this.frequencyCode = frequencyCode;
            this.labelResId = labelResId;
        }

        @Override
        public final String toString() {
            return DeviceUtils.getStringResource(labelResId);
        }

    }

    /**
     * Dereferenced without a null check by equals, hashCode, writeToParcel, toEntries and
     * getThreshold.
     */
    private Frequency frequency;
    /**
     * Needed for WEEKLY, BIWEEKLY, EVERY4WEEKS and EVERY8WEEKS. toEntries and getThreshold read
     * its dayCode or dayNameResId for those frequencies, so it must be non-null there.
     */
    private DayOfWeek dayOfWeek;
    /**
     * Day numbers, where ordinalDay turns 31 or more into the last-day label. Only MONTHLY reads
     * it, and getThreshold needs it non-null there.
     */
    private int[] daysOfMonth;

    /**
     * Starts with no day of week or days of month; the start date is set to a new DateTime
     * rather than left null.
     */
    public SubscriptionFrequencyCondition(Frequency frequency) {
        this.frequency = frequency;
        dayOfWeek = null;
        daysOfMonth = null;
        startDate = new org.joda.time.DateTime();
    }

    /**
     * The source must really be a SubscriptionFrequencyCondition or the cast throws
     * ClassCastException. The day array is duplicated so later edits to one condition's days don't
     * reach the other, while the immutable enum values are shared.
     */
    public SubscriptionFrequencyCondition(SubscriptionCondition source) {
        super(source);
        SubscriptionFrequencyCondition sourceCondition = (SubscriptionFrequencyCondition) source;
        frequency = sourceCondition.frequency;
        dayOfWeek = sourceCondition.dayOfWeek;
        if (sourceCondition.daysOfMonth != null) {
            daysOfMonth = Arrays.copyOf(sourceCondition.daysOfMonth, sourceCondition.daysOfMonth.length);
        } else {
            daysOfMonth = null;
        }
    }

    public SubscriptionFrequencyCondition(Parcel in) {
        super(in);
        frequency = Frequency.valueOf(in.readString());
        String dayOfWeekName = in.readString();
        dayOfWeek = dayOfWeekName != null ? DayOfWeek.valueOf(dayOfWeekName) : null;
        // A count of 0 is written for a null array, so it restores null; an empty array therefore
        // also comes back as null.
        int daysOfMonthCount = in.readInt();
        if (daysOfMonthCount > 0) {
            daysOfMonth = new int[daysOfMonthCount];
            in.readIntArray(daysOfMonth);
        } else {
            daysOfMonth = null;
        }
    }

    /**
     * Writes the superclass part, the frequency name, the day-of-week name or null, the day count,
     * then the array only when present. The count lets the reader size the array before
     * readIntArray fills it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(frequency.name());
        dest.writeString(dayOfWeek != null ? dayOfWeek.name() : null);
        dest.writeInt(daysOfMonth != null ? daysOfMonth.length : 0);
        if (daysOfMonth != null) {
            dest.writeIntArray(daysOfMonth);
        }
    }

    /**
     * Keys are matched case-insensitively against ConditionKey names, and unknown keys are
     * ignored. Number-parse failures are swallowed: a bad execution count becomes 0 and a bad day
     * list becomes null.
     */
    @Override
    final void setProperty(String property, String value) {
        if (ConditionKey.STARTDATE.name().equalsIgnoreCase(property)) {
            // Throws if the value doesn't fit dateFormat; that exception is not caught here.
            startDate = org.joda.time.DateTime.parse(value, dateFormat);
        } else if (ConditionKey.LIFETYPE.name().equalsIgnoreCase(property)) {
            lifeType = value;
        } else if (ConditionKey.NUMBEROFEXECUTIONS.name().equalsIgnoreCase(property)) {
            try {
                executions = Integer.parseInt(value);
            } catch (Throwable t) {
                executions = 0;
                DeviceUtils.checkLogEnabled();
            }
        } else if (ConditionKey.DAYOFWEEK.name().equalsIgnoreCase(property)) {
            // Codes that match no weekday map to SUNDAY through DayOfWeek.fromCode.
            dayOfWeek = DayOfWeek.fromCode(value);
        } else if (ConditionKey.DAYSOFMONTH.name().equalsIgnoreCase(property)) {
            try {
                // For example, "1,15" yields {1, 15}, while "1,x" fails on the second part and
                // drops the whole array to null.
                String[] dayNumbers = TextUtils.split(value, ",");
                daysOfMonth = new int[dayNumbers.length];
                int idx = 0;
                for (String dayNumber : dayNumbers) {
                    daysOfMonth[idx++] = Integer.parseInt(dayNumber);
                }
            } catch (Throwable t) {
                daysOfMonth = null;
                DeviceUtils.checkLogEnabled();
            }
        }
    }

    /**
     * Emits ACCOUNT and FREQUENCY first, then the schedule detail for the frequency, then the
     * start date and life type. The execution count is added only for the NUMBEROFEXECUTIONS life
     * type. The detail keys are the same ConditionKey names that setProperty parses.
     */
    @Override
    final List<Entry> toEntries(String account) {
        List<Entry> entries = new ArrayList<Entry>();
        entries.add(new Entry("ACCOUNT", account));
        entries.add(new Entry(ConditionKey.FREQUENCY.name(), frequency.name()));
        // dayOfWeek must be non-null for this group. Only MONTHLY adds DAYSOFMONTH; every other
        // frequency, MONTHLYTWICE included, adds no detail entry.
        if (Frequency.WEEKLY.equals(frequency) || Frequency.BIWEEKLY.equals(frequency) || Frequency.EVERY4WEEKS.equals(frequency)
                || Frequency.EVERY8WEEKS.equals(frequency)) {
            entries.add(new Entry(ConditionKey.DAYOFWEEK.name(), dayOfWeek.dayCode));
        } else if (Frequency.MONTHLY.equals(frequency)) {
            // A null array formats to an empty string.
            entries.add(new Entry(ConditionKey.DAYSOFMONTH.name(), formatDaysOfMonth(daysOfMonth)));
        }
        if (startDate != null) {
            entries.add(new Entry(ConditionKey.STARTDATE.name(), startDate.toString(dateFormat)));
        }
        entries.add(new Entry(ConditionKey.LIFETYPE.name(), lifeType));
        // LifeType.toString returns the raw value "NUMBEROFEXECUTIONS", which is the form stored
        // in lifeType.
        if (LifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString().equals(lifeType)) {
            entries.add(new Entry(ConditionKey.NUMBEROFEXECUTIONS.name(), Integer.toString(executions)));
        }
        return entries;
    }

    /**
     * Frequency conditions carry no user threshold, so setting one does nothing and hasThreshold
     * reports false.
     */
    @Override
    public final void setThreshold(String threshold) {}

    @Override
    public final boolean hasThreshold() {
        return false;
    }

    /**
     * Date-based frequencies format startDate, and the weekly group uses the weekday label.
     * MONTHLYTWICE has no case, so it returns null, as does MONTHLY with any day count other than
     * one or two.
     */
    @Override
    public final String getThreshold() {
        String summary = null;
        switch (frequency) {
            case ONETIME:
                summary = DeviceUtils.getString(R.string.notification_one_time, new Object[]{startDate.toString(dateFormat)});
                break;
            case WEEKLY:
                summary = DeviceUtils.getString(R.string.notification_weekly, new Object[]{DeviceUtils.getStringResource(dayOfWeek.dayNameResId)});
                break;
            case MONTHLY:
                // For {15}, notification_monthly is used with ordinalDay(15). For {31}, the day
                // exceeds 30, so notification_monthly_end is used and ordinalDay returns the
                // last-day label. For {1, 15}, the two-day form is used.
                if (1 == daysOfMonth.length) {
                    if (30 >= daysOfMonth[0]) {
                        summary = DeviceUtils.getString(R.string.notification_monthly, new Object[]{ordinalDay(daysOfMonth[0])});
                    } else {
                        summary = DeviceUtils.getString(R.string.notification_monthly_end, new Object[]{ordinalDay(daysOfMonth[0])});
                    }
                } else if (2 == daysOfMonth.length) {
                    summary = DeviceUtils.getString(R.string.notification_twice_monthly,
                            new Object[]{ordinalDay(daysOfMonth[0]), ordinalDay(daysOfMonth[1])});
                }
                break;
            case QUARTERLY:
                summary = DeviceUtils.getString(R.string.notification_quarterly, new Object[]{startDate.toString(dateFormat)});
                break;
            case SEMIANNUALLY:
                summary = DeviceUtils.getString(R.string.notification_semiannually, new Object[]{startDate.toString(dateFormat)});
                break;
            case ANNUALLY:
                summary = DeviceUtils.getString(R.string.notification_annually, new Object[]{startDate.toString(dateFormat)});
                break;
            case DAILY:
                summary = DeviceUtils.getStringResource(R.string.notification_daily);
                break;
            case BIWEEKLY:
                summary = DeviceUtils.getString(R.string.notification_biweekly, new Object[]{DeviceUtils.getStringResource(dayOfWeek.dayNameResId)});
                break;
            case EVERY4WEEKS:
                summary = DeviceUtils.getString(R.string.notification_fourweeks, new Object[]{DeviceUtils.getStringResource(dayOfWeek.dayNameResId)});
                break;
            case EVERY8WEEKS:
                summary = DeviceUtils.getString(R.string.notification_eightweeks, new Object[]{DeviceUtils.getStringResource(dayOfWeek.dayNameResId)});
                break;
        }
        return summary;
    }

    @Override
    public final boolean isConditionless() {
        return false;
    }

    /**
     * Compares dayOfWeek, frequency, lifeType and startDate; daysOfMonth and executions are not
     * compared. hashCode hashes the same four fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubscriptionFrequencyCondition)) {
            return false;
        }
        SubscriptionFrequencyCondition that = (SubscriptionFrequencyCondition) o;
        if (dayOfWeek != null ? !dayOfWeek.equals(that.dayOfWeek) : that.dayOfWeek != null) {
            return false;
        }
        if (!frequency.equals(that.frequency)) {
            return false;
        }
        if (lifeType != null ? !lifeType.equals(that.lifeType) : that.lifeType != null) {
            return false;
        }
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = frequency.hashCode();
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (dayOfWeek != null ? dayOfWeek.hashCode() : 0);
        result = 31 * result + (lifeType != null ? lifeType.hashCode() : 0);
        return result;
    }

    /**
     * Joins the days with commas and no spaces, for example {1, 15} gives "1,15", the form
     * setProperty splits. Null or empty input gives "".
     */
    private static String formatDaysOfMonth(int[] daysOfMonth) {
        StringBuilder dayBuilder = new StringBuilder();
        if (daysOfMonth != null) {
            for (int day : daysOfMonth) {
                if (0 < dayBuilder.length()) {
                    dayBuilder.append(',');
                }
                dayBuilder.append(day);
            }
        }
        return dayBuilder.toString();
    }

    /**
     * Appends a localized suffix resource to the day number; 31 or more returns the last-day label
     * instead. The 11/12/13 test must come before the last-digit tests: 12 ends in "2" but takes
     * notification_fourth, while 22 takes notification_second and 21 takes notification_first.
     */
    public static String ordinalDay(int day) {
        String ordinal = null;
        int maxDayOfMonth = Integer.parseInt("31");
        if (day >= maxDayOfMonth) {
            ordinal = DeviceUtils.getStringResource(R.string.notification_last_day_of_month);
        } else {
            ordinal = Integer.toString(day);
            if (ordinal.endsWith("11") || ordinal.endsWith("12") || ordinal.endsWith("13")) {
                ordinal = ordinal.concat(DeviceUtils.getStringResource(R.string.notification_fourth));
            } else if (ordinal.endsWith("1")) {
                ordinal = ordinal.concat(DeviceUtils.getStringResource(R.string.notification_first));
            } else if (ordinal.endsWith("2")) {
                ordinal = ordinal.concat(DeviceUtils.getStringResource(R.string.notification_second));
            } else if (ordinal.endsWith("3")) {
                ordinal = ordinal.concat(DeviceUtils.getStringResource(R.string.notification_third));
            } else {
                ordinal = ordinal.concat(DeviceUtils.getStringResource(R.string.notification_fourth));
            }
        }
        return ordinal;
    }

    /**
     * Inverts ordinalDay. The exact last-day label maps back to "31"; otherwise the first suffix
     * resource that ends the text is removed, leaving the digits. The final branch removes the
     * notification_fourth suffix, so text with no suffix comes back unchanged. Null input throws.
     */
    public static String parseOrdinalDay(String ordinal) {
        if (ordinal.equals(DeviceUtils.getStringResource(R.string.notification_last_day_of_month))) {
            return "31";
        } else if (ordinal.endsWith(DeviceUtils.getStringResource(R.string.notification_first))) {
            return ordinal.replace(DeviceUtils.getStringResource(R.string.notification_first), "");
        } else if (ordinal.endsWith(DeviceUtils.getStringResource(R.string.notification_second))) {
            return ordinal.replace(DeviceUtils.getStringResource(R.string.notification_second), "");
        } else if (ordinal.endsWith(DeviceUtils.getStringResource(R.string.notification_third))) {
            return ordinal.replace(DeviceUtils.getStringResource(R.string.notification_third), "");
        } else {
            return ordinal.replace(DeviceUtils.getStringResource(R.string.notification_fourth), "");
        }
    }

    /**
     * Codes run "1" to "7" starting with Monday. dayCode is the value carried in DAYOFWEEK
     * entries, and dayNameResId is the label shown.
     */
    public enum DayOfWeek {
        MONDAY("1", R.string.notification_monday),
        TUESDAY("2", R.string.notification_tuesday),
        WEDNESDAY("3", R.string.notification_wednesday),
        THURSDAY("4", R.string.notification_thursday),
        FRIDAY("5", R.string.notification_friday),
        SATURDAY("6", R.string.notification_saturday),
        SUNDAY("7", R.string.notification_sunday);

        /**
         * A null or unknown code falls through to SUNDAY, the same result as "7".
         */
        public static DayOfWeek fromCode(String dayCode) {
            if (MONDAY.dayCode.equals(dayCode)) {
                return MONDAY;
            } else if (TUESDAY.dayCode.equals(dayCode)) {
                return TUESDAY;
            } else if (WEDNESDAY.dayCode.equals(dayCode)) {
                return WEDNESDAY;
            } else if (THURSDAY.dayCode.equals(dayCode)) {
                return THURSDAY;
            } else if (FRIDAY.dayCode.equals(dayCode)) {
                return FRIDAY;
            } else if (SATURDAY.dayCode.equals(dayCode)) {
                return SATURDAY;
            } else {
                return SUNDAY;
            }
        }

        /**
         * Compares against toString, which is the localized label, so it matches only text from
         * the current resources; no match gives SUNDAY.
         */
        public static DayOfWeek fromName(String dayName) {
            if (MONDAY.toString().equals(dayName)) {
                return MONDAY;
            } else if (TUESDAY.toString().equals(dayName)) {
                return TUESDAY;
            } else if (WEDNESDAY.toString().equals(dayName)) {
                return WEDNESDAY;
            } else if (THURSDAY.toString().equals(dayName)) {
                return THURSDAY;
            } else if (FRIDAY.toString().equals(dayName)) {
                return FRIDAY;
            } else if (SATURDAY.toString().equals(dayName)) {
                return SATURDAY;
            } else {
                return SUNDAY;
            }
        }

        public final String dayCode;
        public final int dayNameResId;

        DayOfWeek(String dayCode, int dayNameResId) {
            this.dayCode = dayCode;
            this.dayNameResId = dayNameResId;
        }

        @Override
        public final String toString() {
            return DeviceUtils.getStringResource(dayNameResId);
        }

    }

    public enum TransferKey {
        TOACCT,
        FROMACCT,
        TXNAMOUNT,
        MEMO,
        PAYMENTOPTIONTYPE
    }

    public enum LifeTypeKey {
        NOENDDATE,
        ENDDATE,
        NUMBEROFEXECUTIONS
    }

    /**
     * These names are the entry keys: setProperty matches them case-insensitively and toEntries
     * writes them with name().
     */
    public enum ConditionKey {
        DAYSOFMONTH,
        LIFETYPE,
        LASTTRANSFERDATE,
        STARTDATE,
        FREQUENCY,
        LASTTRANSFERSTATUS,
        NUMBEROFEXECUTIONS,
        ENDDATE,
        DAYOFWEEK
    }

    /**
     * Wraps the raw strings held in the inherited lifeType field; toString returns the raw value.
     */
    public enum LifeType {
        SUBSCRIPTION_LIFETYPE_NO_ENDDATE("NOENDDATE"),
        SUBSCRIPTION_LIFETYPE_ENDDATE("ENDDATE"),
        SUBSCRIPTION_LIFETYPE_TRANSACTIONS("NUMBEROFEXECUTIONS");

        public final String value;

        LifeType(String value) {
            this.value = value;
        }

        /**
         * Unknown values fall back to SUBSCRIPTION_LIFETYPE_NO_ENDDATE; a null argument throws
         * because equals is called on it.
         */
        public static LifeType fromValue(String value) {
            if (value.equals(SUBSCRIPTION_LIFETYPE_NO_ENDDATE.value)) {
                return SUBSCRIPTION_LIFETYPE_NO_ENDDATE;
            } else if (value.equals(SUBSCRIPTION_LIFETYPE_ENDDATE.value)) {
                return SUBSCRIPTION_LIFETYPE_ENDDATE;
            } else if (value.equals(SUBSCRIPTION_LIFETYPE_TRANSACTIONS.value)) {
                return SUBSCRIPTION_LIFETYPE_TRANSACTIONS;
            } else {
                return SUBSCRIPTION_LIFETYPE_NO_ENDDATE;
            }
        }

        @Override
        public final String toString() {
            return value;
        }
    }

    /**
     * writeToParcel writes these constant names, the Parcel constructor restores them with
     * valueOf, and toEntries sends them as FREQUENCY, so a renamed constant changes both parceled
     * and emitted values.
     */
    public enum Frequency {
        ONETIME,
        WEEKLY,
        MONTHLY,
        MONTHLYTWICE,
        QUARTERLY,
        SEMIANNUALLY,
        ANNUALLY,
        DAILY,
        BIWEEKLY,
        EVERY4WEEKS,
        EVERY8WEEKS
    }

}
