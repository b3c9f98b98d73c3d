/*
 * Static helpers for the bill-pay screens. They read, replace and drop data containers cached in
 * the SessionState singleton, keyed by each container's class name. They read feature switches and
 * amount limits from the user's BillPayConfiguration, convert between a payee's single automatic
 * or recurring payment and PaymentRule objects, and map US state names to postal codes. The
 * helpers treat a null container as nothing cached. Invalidate methods keep a container but mark
 * it, while clear and remove methods delete it from the session. Most rule helpers act only when
 * the configuration does not support multiple payment rules.
 */
package com.banking.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.banking.R;
import com.banking.billpay.BillPayTypes;
import com.banking.config.UserConfigurationProvider;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.model.datacontainer.BillPayEBillDataContainer;
import com.banking.model.datacontainer.BillPayPayeeDataContainer;
import com.banking.model.datacontainer.BillPayPayeeHistoryDataContainer;
import com.banking.model.datacontainer.BillPayUnpaidBillsDataContainer;
import com.banking.model.datacontainer.BusinessDateDataContainer;
import com.banking.model.datacontainer.EBillsDataContainer;
import com.banking.model.datacontainer.PayeeDataContainer;
import com.banking.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.model.datacontainer.ScheduledBillDataContainer;
import com.banking.model.datacontainer.StopEBillDataContainer;
import com.banking.model.datacontainer.ViewEBillDataContainer;
import com.banking.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.model.datacontainer.billpay.ExpeditedPaymentOptionsDataContainer;
import com.banking.model.datacontainer.billpay.PaymentRuleDataContainer;
import com.banking.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.model.datacontainer.billpay.paymentrules.AutomaticRule;
import com.banking.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.model.datacontainer.common.Money;
import com.banking.model.datacontainer.eBill.EBill;
import com.banking.model.datacontainer.payee.AutomaticPayment;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.model.datacontainer.payee.PaymentAction;
import com.banking.model.datacontainer.payee.RecurringPayment;
import com.banking.model.datacontainer.schedulepayment.Payment;
import com.banking.session.SessionState;
import com.banking.viewmodel.AutomaticPaymentViewModel.PaymentActionType;
import com.banking.viewmodel.PaymentItemViewModel;
import com.banking.viewmodel.PaymentItemViewModel.PaymentStatus;
import com.banking.viewmodel.RecurringPaymentViewModel.RecurringFrequency;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * All members are static. Methods share state only through SessionState and the three lookup maps,
 * which the static block fills once when the class loads.
 */
public final class BillPayUtils {

    /**
     * Maps display name to postal code for the state picker that getStateNames feeds.
     * LinkedHashMap keeps insertion order, so the picker lists names in the order of the put
     * calls. This map has its own key spellings ("District of Columbia", "AA - Various Armed
     * Forces") and entries (FM, MH) that the other two maps lack, so a name from one list does not
     * always resolve in another.
     */
    private static final Map<String, String> stateAbbreviations = new LinkedHashMap<>();
    /**
     * Maps postal code to display name for getStateForAbbreviation. Its names are spelled exactly
     * like the keys of stateAbbreviationsAll, so a code that resolves here maps back to the same
     * code through getAbbreviationForAllStates.
     */
    private static final Map<String, String> abbreviationStates = new LinkedHashMap<>();
    /**
     * Maps display name to postal code, including territories, Alaska and Hawaii. It backs
     * getAllStateNames and getAbbreviationForAllStates.
     */
    private static final Map<String, String> stateAbbreviationsAll = new LinkedHashMap<>();

    static {
        // This map contains all the continental states and the three armed forces states
        stateAbbreviations.put("Alabama", "AL");
        stateAbbreviations.put("Arizona", "AZ");
        stateAbbreviations.put("Arkansas", "AR");
        stateAbbreviations.put("Armed Forces Pacific", "AP");
        stateAbbreviations.put("California", "CA");
        stateAbbreviations.put("Colorado", "CO");
        stateAbbreviations.put("Connecticut", "CT");
        stateAbbreviations.put("Delaware", "DE");
        stateAbbreviations.put("District of Columbia", "DC");
        stateAbbreviations.put("Federated States of Micronesia", "FM");
        stateAbbreviations.put("Florida", "FL");
        stateAbbreviations.put("Georgia", "GA");
        stateAbbreviations.put("Idaho", "ID");
        stateAbbreviations.put("Illinois", "IL");
        stateAbbreviations.put("Indiana", "IN");
        stateAbbreviations.put("Iowa", "IA");
        stateAbbreviations.put("Kansas", "KS");
        stateAbbreviations.put("Kentucky", "KY");
        stateAbbreviations.put("Louisiana", "LA");
        stateAbbreviations.put("Maine", "ME");
        stateAbbreviations.put("Marshall Islands", "MH");
        stateAbbreviations.put("Maryland", "MD");
        stateAbbreviations.put("Massachusetts", "MA");
        stateAbbreviations.put("Michigan", "MI");
        stateAbbreviations.put("Minnesota", "MN");
        stateAbbreviations.put("Mississippi", "MS");
        stateAbbreviations.put("Missouri", "MO");
        stateAbbreviations.put("Montana", "MT");
        stateAbbreviations.put("Nebraska", "NE");
        stateAbbreviations.put("Nevada", "NV");
        stateAbbreviations.put("New Hampshire", "NH");
        stateAbbreviations.put("New Jersey", "NJ");
        stateAbbreviations.put("New Mexico", "NM");
        stateAbbreviations.put("New York", "NY");
        stateAbbreviations.put("North Carolina", "NC");
        stateAbbreviations.put("North Dakota", "ND");
        stateAbbreviations.put("Ohio", "OH");
        stateAbbreviations.put("Oklahoma", "OK");
        stateAbbreviations.put("Oregon", "OR");
        stateAbbreviations.put("Pennsylvania", "PA");
        stateAbbreviations.put("Rhode Island", "RI");
        stateAbbreviations.put("South Carolina", "SC");
        stateAbbreviations.put("South Dakota", "SD");
        stateAbbreviations.put("Tennessee", "TN");
        stateAbbreviations.put("Texas", "TX");
        stateAbbreviations.put("Utah", "UT");
        stateAbbreviations.put("AA - Various Armed Forces", "AA");
        stateAbbreviations.put("AE - Various Armed Forces", "AE");
        stateAbbreviations.put("Vermont", "VT");
        stateAbbreviations.put("Virginia", "VA");
        stateAbbreviations.put("Washington", "WA");
        stateAbbreviations.put("West Virginia", "WV");
        stateAbbreviations.put("Wisconsin", "WI");
        stateAbbreviations.put("Wyoming", "WY");


        // Reverse table: each code here appears as a value in stateAbbreviationsAll with the same
        // name spelling, so "DC" yields "District Of Columbia" with a capital "Of".
        abbreviationStates.put("AL", "Alabama");
        abbreviationStates.put("AK", "Alaska");
        abbreviationStates.put("AS", "American Samoa");
        abbreviationStates.put("AZ", "Arizona");
        abbreviationStates.put("AR", "Arkansas");
        abbreviationStates.put("AP", "Armed Forces Pacific");
        abbreviationStates.put("CA", "California");
        abbreviationStates.put("CO", "Colorado");
        abbreviationStates.put("CT", "Connecticut");
        abbreviationStates.put("DE", "Delaware");
        abbreviationStates.put("DC", "District Of Columbia");
        abbreviationStates.put("FL", "Florida");
        abbreviationStates.put("GA", "Georgia");
        abbreviationStates.put("GU", "Guam");
        abbreviationStates.put("HI", "Hawaii");
        abbreviationStates.put("ID", "Idaho");
        abbreviationStates.put("IL", "Illinois");
        abbreviationStates.put("IN", "Indiana");
        abbreviationStates.put("IA", "Iowa");
        abbreviationStates.put("KS", "Kansas");
        abbreviationStates.put("KY", "Kentucky");
        abbreviationStates.put("LA", "Louisiana");
        abbreviationStates.put("ME", "Maine");
        abbreviationStates.put("MD", "Maryland");
        abbreviationStates.put("MA", "Massachusetts");
        abbreviationStates.put("MI", "Michigan");
        abbreviationStates.put("MN", "Minnesota");
        abbreviationStates.put("MS", "Mississippi");
        abbreviationStates.put("MO", "Missouri");
        abbreviationStates.put("MT", "Montana");
        abbreviationStates.put("NE", "Nebraska");
        abbreviationStates.put("NV", "Nevada");
        abbreviationStates.put("NH", "New Hampshire");
        abbreviationStates.put("NJ", "New Jersey");
        abbreviationStates.put("NM", "New Mexico");
        abbreviationStates.put("NY", "New York");
        abbreviationStates.put("NC", "North Carolina");
        abbreviationStates.put("ND", "North Dakota");
        abbreviationStates.put("MP", "Northern Mariana Islands");
        abbreviationStates.put("OH", "Ohio");
        abbreviationStates.put("OK", "Oklahoma");
        abbreviationStates.put("OR", "Oregon");
        abbreviationStates.put("PA", "Pennsylvania");
        abbreviationStates.put("PR", "Puerto Rico");
        abbreviationStates.put("RI", "Rhode Island");
        abbreviationStates.put("SC", "South Carolina");
        abbreviationStates.put("SD", "South Dakota");
        abbreviationStates.put("TN", "Tennessee");
        abbreviationStates.put("TX", "Texas");
        abbreviationStates.put("UT", "Utah");
        abbreviationStates.put("AA", "AA Various Armed Forces");
        abbreviationStates.put("AE", "AE Various Armed Forces");
        abbreviationStates.put("VT", "Vermont");
        abbreviationStates.put("VA", "Virginia");
        abbreviationStates.put("VI", "Virgin Islands");
        abbreviationStates.put("WA", "Washington");
        abbreviationStates.put("WV", "West Virginia");
        abbreviationStates.put("WI", "Wisconsin");
        abbreviationStates.put("WY", "Wyoming");

        // Full name-to-code table. Its keys match the values of abbreviationStates character for
        // character, which keeps the two directions consistent.
        stateAbbreviationsAll.put("Alabama", "AL");
        stateAbbreviationsAll.put("Alaska", "AK");
        stateAbbreviationsAll.put("American Samoa", "AS");
        stateAbbreviationsAll.put("Arizona", "AZ");
        stateAbbreviationsAll.put("Arkansas", "AR");
        stateAbbreviationsAll.put("Armed Forces Pacific", "AP");
        stateAbbreviationsAll.put("California", "CA");
        stateAbbreviationsAll.put("Colorado", "CO");
        stateAbbreviationsAll.put("Connecticut", "CT");
        stateAbbreviationsAll.put("Delaware", "DE");
        stateAbbreviationsAll.put("District Of Columbia", "DC");
        stateAbbreviationsAll.put("Florida", "FL");
        stateAbbreviationsAll.put("Georgia", "GA");
        stateAbbreviationsAll.put("Guam", "GU");
        stateAbbreviationsAll.put("Hawaii", "HI");
        stateAbbreviationsAll.put("Idaho", "ID");
        stateAbbreviationsAll.put("Illinois", "IL");
        stateAbbreviationsAll.put("Indiana", "IN");
        stateAbbreviationsAll.put("Iowa", "IA");
        stateAbbreviationsAll.put("Kansas", "KS");
        stateAbbreviationsAll.put("Kentucky", "KY");
        stateAbbreviationsAll.put("Louisiana", "LA");
        stateAbbreviationsAll.put("Maine", "ME");
        stateAbbreviationsAll.put("Maryland", "MD");
        stateAbbreviationsAll.put("Massachusetts", "MA");
        stateAbbreviationsAll.put("Michigan", "MI");
        stateAbbreviationsAll.put("Minnesota", "MN");
        stateAbbreviationsAll.put("Mississippi", "MS");
        stateAbbreviationsAll.put("Missouri", "MO");
        stateAbbreviationsAll.put("Montana", "MT");
        stateAbbreviationsAll.put("Nebraska", "NE");
        stateAbbreviationsAll.put("Nevada", "NV");
        stateAbbreviationsAll.put("New Hampshire", "NH");
        stateAbbreviationsAll.put("New Jersey", "NJ");
        stateAbbreviationsAll.put("New Mexico", "NM");
        stateAbbreviationsAll.put("New York", "NY");
        stateAbbreviationsAll.put("North Carolina", "NC");
        stateAbbreviationsAll.put("North Dakota", "ND");
        stateAbbreviationsAll.put("Northern Mariana Islands", "MP");
        stateAbbreviationsAll.put("Ohio", "OH");
        stateAbbreviationsAll.put("Oklahoma", "OK");
        stateAbbreviationsAll.put("Oregon", "OR");
        stateAbbreviationsAll.put("Pennsylvania", "PA");
        stateAbbreviationsAll.put("Puerto Rico", "PR");
        stateAbbreviationsAll.put("Rhode Island", "RI");
        stateAbbreviationsAll.put("South Carolina", "SC");
        stateAbbreviationsAll.put("South Dakota", "SD");
        stateAbbreviationsAll.put("Tennessee", "TN");
        stateAbbreviationsAll.put("Texas", "TX");
        stateAbbreviationsAll.put("Utah", "UT");
        stateAbbreviationsAll.put("AA Various Armed Forces", "AA");
        stateAbbreviationsAll.put("AE Various Armed Forces", "AE");
        stateAbbreviationsAll.put("Vermont", "VT");
        stateAbbreviationsAll.put("Virginia", "VA");
        stateAbbreviationsAll.put("Virgin Islands", "VI");
        stateAbbreviationsAll.put("Washington", "WA");
        stateAbbreviationsAll.put("West Virginia", "WV");
        stateAbbreviationsAll.put("Wisconsin", "WI");
        stateAbbreviationsAll.put("Wyoming", "WY");
    }

    /**
     * Containers live in the session under their class's fully qualified name, so the same key
     * must be used to store, read and remove them. The cast relies on that pairing.
     */
    public static ScheduledBillDataContainer getScheduledBillContainer() {
        SessionState session = SessionState.getInstance();
        return (ScheduledBillDataContainer) session.getDataContainer(ScheduledBillDataContainer.class.getName());
    }

    public static PayeeDataContainer getPayeeContainer() {
        SessionState session = SessionState.getInstance();
        return (PayeeDataContainer) session.getDataContainer(PayeeDataContainer.class.getName());
    }

    public static BillPayPayeeDataContainer getBillPayPayeeContainer() {
        SessionState session = SessionState.getInstance();
        return (BillPayPayeeDataContainer) session.getDataContainer(BillPayPayeeDataContainer.class.getName());
    }

    /**
     * False when no payee container is cached or its filtered payee list is empty. Nothing is
     * fetched here.
     */
    public static boolean hasPayees() {
        PayeeDataContainer payees = getPayeeContainer();
        return (payees != null) && (!payees.getPayeeList().isEmpty());
    }

    public static BillPayPayeeHistoryDataContainer getBillPayPayeeHistoryContainer() {
        SessionState session = SessionState.getInstance();
        return (BillPayPayeeHistoryDataContainer) session
                .getDataContainer(BillPayPayeeHistoryDataContainer.class.getName());
    }

    public static BillPayEBillDataContainer getBillPayEBillContainer() {
        SessionState session = SessionState.getInstance();
        return (BillPayEBillDataContainer) session.getDataContainer(BillPayEBillDataContainer.class.getName());
    }

    /**
     * Goes through getDeliveryMethodOf, so a null payment or an unrecognised method string yields
     * UNKNOWN and therefore false.
     */
    public static boolean isOvernightCheck(Payment payment) {
        return BillPayTypes.DeliveryMethod.OVERNIGHT_CHECK == getDeliveryMethodOf(payment);
    }

    public static EBillsDataContainer getEBillsContainer() {
        SessionState session = SessionState.getInstance();
        return (EBillsDataContainer) session.getDataContainer(EBillsDataContainer.class.getName());
    }

    public static SchedulePaymentConfirmationDataContainer getSchedulePaymentConfirmationContainer() {
        return (SchedulePaymentConfirmationDataContainer) SessionState.getInstance().getDataContainer(
                SchedulePaymentConfirmationDataContainer.class.getName());
    }

    /**
     * Removes the cached e-bills only when one is present. The next reader then gets null and has
     * to load them again.
     */
    public static void clearEBillsContainer() {
        if (getEBillsContainer() != null) {
            SessionState session = SessionState.getInstance();
            session.removeDataContainer(EBillsDataContainer.class.getName());
        }
    }

    /**
     * Linear search of the cached e-bills that returns the first bill whose payee id equals the
     * argument exactly. Returns null for an empty id, a missing container, a null or empty bill
     * list, or no match.
     */
    public static EBill findEBill(String payeeId) {
        if (!TextUtils.isEmpty(payeeId)) {
            SessionState session = SessionState.getInstance();
            EBillsDataContainer container = (EBillsDataContainer) session.getDataContainer(EBillsDataContainer.class
                    .getName());
            if (container != null) {
                List<EBill> bills = container.geteBills();
                if ((bills != null) && !bills.isEmpty()) {
                    for (EBill bill : bills) {
                        if (payeeId.equals(bill.getPayeeId())) {
                            return bill;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static ViewEBillDataContainer getViewEBillContainer() {
        SessionState session = SessionState.getInstance();
        return (ViewEBillDataContainer) session.getDataContainer(ViewEBillDataContainer.class.getName());
    }

    public static StopEBillDataContainer getStopEBillContainer() {
        SessionState session = SessionState.getInstance();
        return (StopEBillDataContainer) session.getDataContainer(StopEBillDataContainer.class.getName());
    }

    /**
     * Enum.valueOf needs the exact constant name, so a lowercase or unknown status string throws
     * IllegalArgumentException. A null status throws NullPointerException. Both are caught and
     * become UNKNOWN, as does a null payment, so callers never receive null.
     */
    public static PaymentStatus getPaymentViewStatus(Payment payment) {
        PaymentStatus status = PaymentStatus.UNKNOWN;
        if (payment != null) {
            try {
                status = PaymentStatus.valueOf(payment.getPaymentStatus());
            } catch (IllegalArgumentException | NullPointerException e) {
                status = PaymentStatus.UNKNOWN;
            }
        }
        return status;
    }

    /**
     * Same conversion as getPaymentViewStatus, applied to the delivery method string. Any value
     * that is not exactly a DeliveryMethod constant name, or is null, gives UNKNOWN.
     */
    public static BillPayTypes.DeliveryMethod getDeliveryMethodOf(Payment payment) {
        BillPayTypes.DeliveryMethod method = BillPayTypes.DeliveryMethod.UNKNOWN;
        if (payment != null) {
            try {
                method = BillPayTypes.DeliveryMethod.valueOf(payment.getDeliveryMethod());
            } catch (IllegalArgumentException | NullPointerException e) {
                method = BillPayTypes.DeliveryMethod.UNKNOWN;
            }
        }
        return method;
    }

    /**
     * Session lookup by class name, like the other container getters. Null means no enrollment
     * data is cached.
     */
    public static EBillEnrollmentDataContainer getEBillEnrollmentContainer() {
        SessionState session = SessionState.getInstance();
        return (EBillEnrollmentDataContainer) session.getDataContainer(EBillEnrollmentDataContainer.class.getName());
    }

    public static PaymentRulesDataContainer getPaymentRulesContainer() {
        SessionState session = SessionState.getInstance();
        return (PaymentRulesDataContainer) session.getDataContainer(PaymentRulesDataContainer.class.getName());
    }

    public static PaymentRuleDataContainer getPaymentRuleContainer() {
        SessionState session = SessionState.getInstance();
        return (PaymentRuleDataContainer) session.getDataContainer(PaymentRuleDataContainer.class.getName());
    }

    /**
     * Only one payment-rules container is cached at a time, and it records the payee it belongs
     * to. It is removed only when that payee id matches, so clearing for another payee leaves the
     * cache intact. An empty id does nothing.
     */
    public static void clearPaymentRulesFor(String payeeId) {
        if (TextUtils.isEmpty(payeeId)) {
            return;
        }

        PaymentRulesDataContainer paymentRules = getPaymentRulesContainer();
        if (paymentRules != null) {
            if (payeeId.equals(paymentRules.getPayeeId())) {
                SessionState session = SessionState.getInstance();
                session.removeDataContainer(PaymentRulesDataContainer.class.getName());
            }
        }
    }

    /**
     * The terms label resource is formatted with an anchor to the given uri as its argument, then
     * parsed into a Spanned for a TextView.
     */
    @SuppressWarnings("deprecation")
    public static Spanned getEBillEnrollmentTermsHtml(String uri) {
        String termsHtml = DeviceUtils.getString(R.string.ebill_enrollment_terms_and_conditions_label,
                new Object[]{"<a href=\"" + uri + "\">" + DeviceUtils.getStringResource(R.string.terms_and_conditions_label)});

        // On API 24 and later the two-argument fromHtml with legacy mode is used. Older devices
        // only have the one-argument form, which is deprecated, hence the suppression above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(termsHtml, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(termsHtml);
        }
    }

    /**
     * Cached unpaid e-bills, or null when none are loaded.
     */
    public static BillPayUnpaidBillsDataContainer getUnpaidBillsContainer() {
        SessionState session = SessionState.getInstance();
        return (BillPayUnpaidBillsDataContainer) session.getDataContainer(BillPayUnpaidBillsDataContainer.class
                .getName());
    }

    public static ExpeditedPaymentOptionsDataContainer getExpeditedPaymentOptionsContainer() {
        SessionState session = SessionState.getInstance();
        return (ExpeditedPaymentOptionsDataContainer) session
                .getDataContainer(ExpeditedPaymentOptionsDataContainer.class.getName());
    }

    /**
     * Removes the container even when none is cached. hasExpeditedPaymentOptions then reports
     * false until options are stored again.
     */
    public static void clearExpeditedPaymentOptions() {
        SessionState session = SessionState.getInstance();
        session.removeDataContainer(ExpeditedPaymentOptionsDataContainer.class.getName());
    }
    
    /**
     * Unlike the clear methods, this keeps the container in the session and calls invalidate(true)
     * on it. A missing container makes this a no-op.
     */
    public static void invalidateScheduledBills() {
        ScheduledBillDataContainer scheduledBills = getScheduledBillContainer();
        if (scheduledBills != null) {
            scheduledBills.invalidate(true);
        }
    }

    public static void invalidateUnpaidBills() {
        BillPayUnpaidBillsDataContainer unpaidBills = getUnpaidBillsContainer();
        if (unpaidBills != null) {
            unpaidBills.invalidate(true);
        }
    }

    /**
     * Invalidates the whole unpaid-bills container if any of its bills belongs to the payee. The
     * return after the first match means invalidate runs at most once. An empty id or missing
     * container does nothing.
     */
    public static void invalidateUnpaidBillsFor(String payeeId) {
        if (TextUtils.isEmpty(payeeId)) {
            return;
        }

        BillPayUnpaidBillsDataContainer unpaidBills = getUnpaidBillsContainer();
        if (unpaidBills != null) {
            for (EBill bill : unpaidBills.geteBills()) {
                if (payeeId.equals(bill.getPayeeId())) {
                    unpaidBills.invalidate(true);
                    return;
                }
            }
        }
    }

    /**
     * Searches the payee list the container returns from getPayeeList, and returns the first payee
     * with an exactly equal id. Returns null for an empty id, a missing container, a null or empty
     * list, or no match.
     */
    public static Payee findPayee(String payeeId) {
        if (!TextUtils.isEmpty(payeeId)) {
            SessionState session = SessionState.getInstance();
            PayeeDataContainer container = (PayeeDataContainer) session.getDataContainer(PayeeDataContainer.class
                    .getName());
            if (container != null) {
                List<Payee> payees = container.getPayeeList();
                if ((payees != null) && !payees.isEmpty()) {
                    for (Payee payee : payees) {
                        if (payeeId.equals(payee.getPayeeId())) {
                            return payee;
                        }
                    }
                }
            }
        }
        return null;
    }

    /*
     * Used to target unfiltered payees list only.
     */
    public static Payee findUnfilteredPayee(String payeeId) {
        // Same search as findPayee but over getUnfilteredPayees, so a payee left out of the other
        // list can still be found here.
        if (!TextUtils.isEmpty(payeeId)) {
            SessionState session = SessionState.getInstance();
            PayeeDataContainer container = (PayeeDataContainer) session.getDataContainer(PayeeDataContainer.class
                    .getName());
            if (container != null) {
                List<Payee> payees = container.getUnfilteredPayees();
                if ((payees != null) && !payees.isEmpty()) {
                    for (Payee payee : payees) {
                        if (payeeId.equals(payee.getPayeeId())) {
                            return payee;
                        }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Swaps the first payee with the same id for payeeUpdate through ListIterator.set, which keeps
     * its position. The loop stops after that swap. Only getPayeeList is changed; the unfiltered
     * list keeps the old object. Returns false for a null payee, an empty id, no container, or no
     * match.
     */
    public static boolean replacePayee(Payee payeeUpdate) {
        boolean result = false;
        if (payeeUpdate != null) {
            String payeeId = payeeUpdate.getPayeeId();
            if (!TextUtils.isEmpty(payeeId)) {
                SessionState session = SessionState.getInstance();
                PayeeDataContainer container = (PayeeDataContainer) session.getDataContainer(PayeeDataContainer.class
                        .getName());
                if (container == null) {
                    return false;
                }
                List<Payee> payees = container.getPayeeList();
                ListIterator<Payee> iter = payees.listIterator();
                while (!result && iter.hasNext()) {
                    Payee payee = iter.next();
                    if (payeeId.equals(payee.getPayeeId())) {
                        iter.set(payeeUpdate);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A null session or an empty bill pay login id counts as having none.
     */
    public static boolean hasSessionId(SessionState session) {
        // Reads the login id field straight from the session object, with no container lookup.
        if (session == null) {
            return false;
        }
        return !TextUtils.isEmpty(session.billPayLoginId);
    }

    /**
     * Default automatic rule: the payment action comes from the configured amount types, the
     * timing from the due-date switch, and no account is set.
     */
    public static PaymentRule buildDefaultAutomaticRule() {
        PaymentRule rule = new PaymentRule();
        AutomaticRule auto = new AutomaticRule();
        PaymentAction action = new PaymentAction();
        // The configured list is walked in order, and the first entry whose code matches
        // PAY_AMOUNT_DUE or PAY_FULL wins. For example, [other, PAY_FULL code, PAY_AMOUNT_DUE
        // code] yields PAY_FULL. The action stores the enum name, not the action code.
        List<String> apiActions = getBillPayConfiguration().getAutomaticPaymentAmountTypes();
        for (String api : apiActions) {
            if (PaymentActionType.PAY_AMOUNT_DUE.actionCode.equals(api)) {
                action.setAction(PaymentActionType.PAY_AMOUNT_DUE.name());
                break;
            } else if (PaymentActionType.PAY_FULL.actionCode.equals(api)) {
                action.setAction(PaymentActionType.PAY_FULL.name());
                break;
            }
        }
        // Still empty when no configured type matched, including when the list is empty, so
        // PAY_NOTHING is the fallback.
        if (TextUtils.isEmpty(action.getAction())) {
            action.setAction(PaymentActionType.PAY_NOTHING.name());
        }
        auto.setPaymentAction(action);
        // When paying on the due date is supported, the default pays zero days before the due
        // date. Otherwise it pays when the bill arrives.
        if (allowsPayOnDueDate()) {
            auto.setPayWhenBillArrives(false);
            auto.setDaysBeforeDueDate(0);
        } else {
            auto.setPayWhenBillArrives(true);
        }
        rule.setAutomaticRule(auto);
        return rule;
    }

    /**
     * Default recurring rule: monthly, amount "0", starting today, with zero payments and no end
     * date or final amount.
     */
    public static PaymentRule buildDefaultRecurringRule() {
        PaymentRule rule = new PaymentRule();
        RecurringRule recur = new RecurringRule();
        recur.setFrequency(RecurringFrequency.MONTHLY.name());
        Money amount = new Money();
        amount.setAmount("0");
        recur.setPaymentAmount(amount);
        recur.setFinalPaymentAmount(null);
        // GregorianCalendar uses the device's default time zone, so zeroing the time fields gives
        // local midnight of the current day before it is formatted as an ISO date.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date startDate = cal.getTime();
        recur.setStartDate(DateUtils.formatIsoDate(startDate));
        recur.setNumberOfPayments(0);
        recur.setEndDate(null);
        rule.setRecurringRule(recur);
        return rule;
    }

    /**
     * Fetched from UserConfigurationProvider on every call. Every switch below therefore reflects
     * the configuration current at the time of the call.
     */
    public static BillPayConfiguration getBillPayConfiguration() {
        return UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class);
    }

    /**
     * The configuration exposes a Boolean that may be null. Null counts as false here and in the
     * similar switch readers below.
     */
    public static boolean requiresPayeePhoneNumber() {
        Boolean requires = getBillPayConfiguration().requiresPayeePhoneNumber();
        return (requires != null) && requires;
    }

    /**
     * Whether the configuration supports expedited payment options. Null counts as false.
     */
    public static boolean supportsExpeditedPaymentOptions() {
        Boolean requires = getBillPayConfiguration().supportsExpeditedPaymentOptions();
        return (requires != null) && requires;
    }

    /**
     * True only when an options container is cached and its option list is not empty. The list
     * itself is assumed non-null.
     */
    public static boolean hasExpeditedPaymentOptions() {
        ExpeditedPaymentOptionsDataContainer cont = getExpeditedPaymentOptionsContainer();
        return (cont != null) && !(cont.getPaymentOptions().isEmpty());
    }

    /**
     * Reads cached business dates directly from the session. A missing container or an empty list
     * both give false.
     */
    public static boolean hasBusinessDates() {
        BusinessDateDataContainer businessDates = (BusinessDateDataContainer) SessionState.getInstance()
                .getDataContainer(BusinessDateDataContainer.class.getName());
        if (businessDates == null || businessDates.getBusinessDateList().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Whether a different last payment amount is supported. Null counts as false.
     */
    public static boolean allowsDifferentLastPayment() {
        Boolean requires = getBillPayConfiguration().supportsDifferentLastPaymentAmount();
        return (requires != null) && requires;
    }

    /**
     * This switch drives much of the class. When it is true, the payee-field conversions and the
     * hasAutomaticPayment and hasRecurringPayment checks do nothing, and hasPaymentRuleFor and
     * hasActiveAutomaticRule consult the cached rules container instead.
     */
    public static boolean allowsMultiplePaymentRules() {
        Boolean requires = getBillPayConfiguration().supportsMultiplePaymentRules();
        return (requires != null) && requires;
    }

    /**
     * Whether a fixed number of payments is supported. Null counts as false.
     */
    public static boolean allowsFixedNumberOfPayments() {
        Boolean requires = getBillPayConfiguration().supportsFixedNumberOfPayments();
        return (requires != null) && requires;
    }

    /**
     * Whether the payment-rule email is editable. Null counts as false.
     */
    public static boolean allowsEditablePaymentRuleEmail() {
        Boolean requires = getBillPayConfiguration().supportsEditablePaymentRuleEmail();
        return (requires != null) && requires;
    }

    /**
     * Whether an end date for payments is supported. Null counts as false.
     */
    public static boolean allowsPaymentEndDate() {
        Boolean requires = getBillPayConfiguration().supportsPaymentEndDate();
        return (requires != null) && requires;
    }

    public static boolean isBillPayEnabled() {
        // Must be enabled in build and enabled through app config for the user
        return isBillPayEnabledResource() && isBillPayAvailable();
    }

    /**
     * Reads the build-time flag. Any Throwable while reading it, such as a missing resource,
     * counts as disabled rather than crashing the caller.
     */
    private static boolean isBillPayEnabledResource() {
        boolean enabled = false;
        try {
            enabled = DeviceUtils.getBooleanResource(R.bool.bill_pay_enabled);
        } catch (Throwable th) {
            new StringBuilder("billPayEnabled exception -").append(th.toString());
            DeviceUtils.checkLogEnabled();
            enabled = false;
        }
        return enabled;
    }

    /**
     * The unpaid e-bills banner on the pay screen; needs bill pay and the build flag.
     */
    public static boolean isUnpaidBillsEnabled() {
        // The build flag is read first. Because of the && at the end, isBillPayEnabled runs only
        // when this flag is true, and a failure reading the flag leaves it false.
        boolean enabled = false;
        try {
            enabled = DeviceUtils.getBooleanResource(R.bool.bill_pay_unpaid_bills_enabled);
        } catch (Throwable th) {
            DeviceUtils.checkLogEnabled();
        }
        return enabled && isBillPayEnabled();
    }

    /**
     * Removes the payee with this id from the cached payee list (filtered and unfiltered).
     */
    public static void removePayee(String payeeId) {
        // Removes every payee with this id from both the filtered and unfiltered lists. Unlike
        // replacePayee, this does not stop at the first match. A missing container or empty id
        // does nothing.
        PayeeDataContainer container = getPayeeContainer();
        if (container == null || TextUtils.isEmpty(payeeId)) {
            return;
        }
        removePayeeFrom(container.getPayeeList(), payeeId);
        removePayeeFrom(container.getUnfilteredPayees(), payeeId);
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException and keeps scanning, so
     * duplicate ids are all removed. The list must be modifiable. A null list is skipped.
     */
    private static void removePayeeFrom(List<Payee> payees, String payeeId) {
        if (payees != null) {
            ListIterator<Payee> iter = payees.listIterator();
            while (iter.hasNext()) {
                if (payeeId.equals(iter.next().getPayeeId())) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Drops the cached data of the payee last opened: its details and payment history.
     */
    public static void clearPayeeData() {
        // Both removals run even when nothing is cached, so the next payee opened starts with no
        // details and no history.
        SessionState session = SessionState.getInstance();
        session.removeDataContainer(BillPayPayeeDataContainer.class.getName());
        session.removeDataContainer(BillPayPayeeHistoryDataContainer.class.getName());
    }

    /**
     * After payments or rules changed: scheduled and unpaid bills are fetched again and cached
     * payment rules are dropped.
     */
    public static void clearPaymentData() {
        // The bill lists are kept and marked through invalidate, while the rules container is
        // deleted outright, so rule readers see null afterwards.
        invalidateScheduledBills();
        invalidateUnpaidBills();
        SessionState.getInstance().removeDataContainer(PaymentRulesDataContainer.class.getName());
    }

    public static boolean isBillPayAvailable() {
        // The shut-off switch in the configuration turns bill pay off
        return !getBillPayConfiguration().isShutOffSwitch();
    }

    /**
     * Script URL taken as-is from the configuration, so it may be null when none is configured.
     */
    public static URL getEBillEnrollmentScriptUrl() {
        return getBillPayConfiguration().getEBillEnrollmentScriptURL();
    }

    /**
     * Exact negation of allowsMultiplePaymentRules, so a null setting means single-rule mode.
     */
    public static boolean allowsSingleRuleOnly() {
        return !allowsMultiplePaymentRules();
    }

    /**
     * Whether paying a number of days before the due date is supported. Null counts as false.
     */
    public static boolean allowsDaysBeforeDueDate() {
        Boolean supports = getBillPayConfiguration().supportsDaysBeforeDueDate();
        return (supports != null) && supports;
    }

    /**
     * Also picks the timing in buildDefaultAutomaticRule. Null counts as false.
     */
    public static boolean allowsPayOnDueDate() {
        Boolean supports = getBillPayConfiguration().supportsOnDueDate();
        return (supports != null) && supports;
    }

    /**
     * A null payee is not a check payee. Otherwise the delivery method decides.
     */
    public static boolean isCheckPayee(Payee payee) {
        boolean isCheck = false;
        if (payee != null) {
            Payee.DeliveryMethod delivery = payee.getDeliveryMethod();
            isCheck = isCheckDeliveryMethod(delivery);
        }
        return isCheck;
    }

    /**
     * Direct, trust and overnight checks count as checks. Any other value, including null, does
     * not.
     */
    public static boolean isCheckDeliveryMethod(Payee.DeliveryMethod delivery) {
        return (Payee.DeliveryMethod.DIRECT_CHECK == delivery) || (Payee.DeliveryMethod.TRUST_CHECK == delivery)
                || (Payee.DeliveryMethod.OVERNIGHT_CHECK == delivery);
    }

    /**
     * Returned straight from the session field, so it may be null when no email was stored.
     */
    public static String getBillPayEmail() {
        SessionState session = SessionState.getInstance();
        return session.billPayEmail;
    }

    /**
     * Only meaningful in multiple-rule mode, where it is true if the cached rules container
     * belongs to this payee and holds at least one rule. With no container cached, or one cached
     * for another payee, it returns false. The payee must not be null.
     */
    public static boolean hasPaymentRuleFor(Payee payee) {
        boolean has = false;
        if (allowsMultiplePaymentRules()) {
            PaymentRulesDataContainer rules = BillPayUtils.getPaymentRulesContainer();
            if ((rules != null) && rules.getPayeeId().equals(payee.getPayeeId())) {
                has = !rules.getPaymentRules().isEmpty();
            }
        }
        return has;
    }

    /**
     * Starts from the payee's e-bill status being ACTIVE. In multiple-rule mode, when the cached
     * rules belong to this payee, any AUTOMATIC rule among them turns the result false. For
     * example: active e-bill, one AUTOMATIC rule cached, result false. Active e-bill with only
     * recurring rules, result true. Inactive e-bill, always false. The payee must not be null.
     */
    public static boolean hasActiveAutomaticRule(Payee payee) {
        boolean has = (Payee.EBillStatus.ACTIVE == payee.getEBillStatus());
        if (has && allowsMultiplePaymentRules()) {
            PaymentRulesDataContainer rules = getPaymentRulesContainer();
            if ((rules != null) && rules.getPayeeId().equals(payee.getPayeeId())) {
                boolean hasAuto = false;
                for (PaymentRule rule : rules.getPaymentRules()) {
                    if (PaymentRule.RuleType.AUTOMATIC == rule.getRuleType()) {
                        hasAuto = true;
                        break;
                    }
                }
                has = !hasAuto;
            }
        }
        return has;
    }

    public static PaymentRule buildRuleFromPayee(Payee payee) {
        // Builds a payment rule from the payee's single automatic or recurring payment
        PaymentRule rule = null;
        // Returns null for a null payee or when neither payment is usable. It also returns null in
        // multiple-rule mode, because both checks below are false then. When both payments are
        // usable, the automatic one wins.
        if (payee != null) {
            if (BillPayUtils.hasAutomaticPayment(payee)) {
                String payeeID = payee.getPayeeId();
                AutomaticPayment old = payee.getAutomaticPayment();
                rule = new PaymentRule();
                rule.setPayeeId(payeeID);
                rule.setAccountId(old.getAccountId());
                rule.setAccountName(old.getAccountName());
                rule.setAccountNickname(old.getAccountNickname());
                AutomaticRule newAutomatic = new AutomaticRule();
                PaymentAction oldAction = old.getPaymentAction();
                // The action is rebuilt instead of reused, and a customized payment is passed
                // through its copy constructor. The two resulting objects can then be edited
                // separately.
                PaymentAction newAction = new PaymentAction();
                newAction.setAction(oldAction.getAction());
                if (oldAction.getCustomizedAutomaticPayment() != null) {
                    newAction.setCustomizedAutomaticPayment(new PaymentAction.CustomizedAutomaticPayment(oldAction
                            .getCustomizedAutomaticPayment()));
                }
                newAutomatic.setPaymentAction(newAction);
                // Days before the due date are copied only when the payment does not pay on
                // arrival, so exactly one of the two timing fields is set.
                if (old.isPayWhenBillArrives()) {
                    newAutomatic.setPayWhenBillArrives(true);
                } else {
                    newAutomatic.setDaysBeforeDueDate(old.getDaysBeforeDueDate());
                }
                newAutomatic.setMemo(old.getMemo());
                rule.setAutomaticRule(newAutomatic);
            } else if (BillPayUtils.hasRecurringPayment(payee)) {
                String payeeID = payee.getPayeeId();
                RecurringPayment old = payee.getRecurringPayment();
                rule = new PaymentRule();
                rule.setPayeeId(payeeID);
                rule.setAccountId(old.getAccountId());
                rule.setAccountName(old.getAccountName());
                rule.setAccountNickname(old.getAccountNickname());
                RecurringRule recurringRule = new RecurringRule();
                // hasRecurringPayment already requires a non-null amount, so this check guards
                // direct edits. The amount and currency are copied into a new Money object. The
                // final payment amount is not carried over.
                Money oldAmount = old.getPaymentAmount();
                if (oldAmount != null) {
                    Money newAmount = new Money();
                    newAmount.setAmount(oldAmount.getAmount());
                    newAmount.setCurrenyCode(oldAmount.getCurrenyCode());
                    recurringRule.setPaymentAmount(newAmount);
                }
                recurringRule.setFrequency(old.getFrequency());
                recurringRule.setStartDate(old.getStartDate());
                recurringRule.setEndDate(old.getEndDate());
                recurringRule.setNumberOfPayments(old.getmNumberOfPayments());
                recurringRule.setMemo(old.getMemo());
                rule.setRecurringRule(recurringRule);
            }
        }
        return rule;
    }

    public static Payee applyRuleToPayee(Payee payee, PaymentRule rule) {
        // Works only in single-rule mode, where a payee holds at most one payment of each kind. In
        // multiple-rule mode, or with a null payee or rule, the payee is returned unchanged.
        if (!allowsMultiplePaymentRules() && (payee != null) && (rule != null)) {
            // An AUTOMATIC rule fills AutomaticPayment; every other rule type fills
            // RecurringPayment. The other payment field is left untouched, so clearPayeeRules has
            // to run first to keep only one.
            if (PaymentRule.RuleType.AUTOMATIC == rule.getRuleType()) {
                AutomaticPayment old = new AutomaticPayment();
                old.setAccountId(rule.getAccountId());
                old.setAccountName(rule.getAccountName());
                old.setAccountNickname(rule.getAccountNickname());

                AutomaticRule oldAutomaticRule = rule.getAutomaticRule();
                // With no automatic rule inside, only the account fields are set.
                // hasAutomaticPayment would then report no automatic payment, since it needs an
                // action.
                if (oldAutomaticRule != null) {
                    old.setPaymentAction(oldAutomaticRule.getPaymentAction());
                    // Mirrors buildRuleFromPayee: pay-on-arrival and days-before-due-date are
                    // mutually exclusive, and only the one that applies is written.
                    if (oldAutomaticRule.isPayWhenBillArrives()) {
                        old.setPayWhenBillArrives(true);
                    } else {
                        old.setDaysBeforeDueDate(oldAutomaticRule.getDaysBeforeDueDate());
                    }
                    old.setMemo(oldAutomaticRule.getMemo());
                }
                payee.setAutomaticPayment(old);
            } else {
                RecurringPayment old = new RecurringPayment();
                old.setAccountId(rule.getAccountId());
                old.setAccountName(rule.getAccountName());
                old.setAccountNickname(rule.getAccountNickname());

                RecurringRule oldRecurringRule = rule.getRecurringRule();
                // With no recurring rule inside, only the account fields are set.
                // hasRecurringPayment would then report no recurring payment, since it needs an
                // amount, frequency and start date.
                if (oldRecurringRule != null) {
                    old.setPaymentAmount(oldRecurringRule.getPaymentAmount());
                    old.setFrequency(oldRecurringRule.getFrequency());
                    old.setStartDate(oldRecurringRule.getStartDate());
                    old.setEndDate(oldRecurringRule.getEndDate());
                    old.setNumberOfPayments(oldRecurringRule.getNumberOfPayments());
                    old.setMemo(oldRecurringRule.getMemo());
                }
                payee.setRecurringPayment(old);
            }
        }
        return payee;
    }

    public static Payee clearPayeeRules(Payee payee) {
        // Removes both payments in single-rule mode only. The same payee object is returned, so
        // callers may chain it with applyRuleToPayee.
        if (!allowsMultiplePaymentRules() && (payee != null)) {
            payee.setAutomaticPayment(null);
            payee.setRecurringPayment(null);
        }
        return payee;
    }

    /**
     * Always false in multiple-rule mode, since both checks below require single-rule mode.
     */
    public static boolean hasPayeeRule(Payee payee) {
        return BillPayUtils.hasAutomaticPayment(payee) || BillPayUtils.hasRecurringPayment(payee);
    }

    /**
     * Usable only with a non-empty account id and a payment action. A payment with just account
     * fields, as applyRuleToPayee may leave, does not count.
     */
    private static boolean hasAutomaticPayment(Payee payee) {
        boolean has = false;
        if (!allowsMultiplePaymentRules() && (payee != null)) {
            AutomaticPayment payment = payee.getAutomaticPayment();
            if (payment != null) {
                String accountId = payment.getAccountId();
                PaymentAction action = payment.getPaymentAction();
                if (!TextUtils.isEmpty(accountId) && (action != null)) {
                    has = true;
                }
            }
        }
        return has;
    }

    /**
     * Requires an account id, an amount, a frequency and a start date. If any of them is empty or
     * null, the payment does not count as a rule.
     */
    private static boolean hasRecurringPayment(Payee payee) {
        boolean has = false;
        if (!allowsMultiplePaymentRules() && (payee != null)) {
            RecurringPayment payment = payee.getRecurringPayment();
            if (payment != null) {
                String accountId = payment.getAccountId();
                Money paymentAmount = payment.getPaymentAmount();
                String frequency = payment.getFrequency();
                String startDate = payment.getStartDate();
                if (!TextUtils.isEmpty(accountId) && (paymentAmount != null) && !TextUtils.isEmpty(frequency)
                        && !TextUtils.isEmpty(startDate)) {
                    has = true;
                }
            }
        }
        return has;
    }

    /**
     * A null Money is out of range. Otherwise its amount string goes through the configured
     * limits.
     */
    public static boolean isMoneyInRange(Money paymentAmount) {
        if (paymentAmount != null) {
            return isAmountWithinLimits(paymentAmount.getAmount());
        }
        return false;
    }

    /**
     * Both bounds are inclusive and re-read from the configuration on each call. For example, with
     * minimum "1.00" and maximum "9999.99", "1.00" passes and "10000" fails. An empty amount fails
     * before any parsing. All three strings go through CurrencyFormatter.parseFloatAmount, so they
     * follow its format rules and compare as floats.
     */
    public static boolean isAmountWithinLimits(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        float max = CurrencyFormatter.parseFloatAmount(getMaximumAmount());
        float min = CurrencyFormatter.parseFloatAmount(getMinimumAmount());
        float value = CurrencyFormatter.parseFloatAmount(amount);
        return (min <= value) && (value <= max);
    }

    /**
     * Returned as the configured string. isAmountWithinLimits parses it at each use.
     */
    public static String getMaximumAmount() {
        BillPayConfiguration config = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class);
        return config.getRules().getMaximum();
    }

    /**
     * Returned as the configured string. isAmountWithinLimits parses it at each use.
     */
    public static String getMinimumAmount() {
        BillPayConfiguration config = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class);
        return config.getRules().getMinimum();
    }

    /**
     * String.matches must match the whole memo, not a part of it, and compiles the pattern on each
     * call. memoText must not be null.
     */
    public static boolean matchesMemoPattern(String memoText) {
        BillPayConfiguration config = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class);
        String validationRegEx = config.getMemoValidatorPattern();
        return memoText.matches(validationRegEx);
    }

    // Keeps one bill per payee, preferring the later statement date, else the later due date
    public static List<EBill> removeDuplicateEBills(List<EBill> bills) {

        // The first bill seen for a payee is kept, and it is replaced only when a later duplicate
        // is strictly newer. Statement dates are compared when both parse, otherwise due dates
        // when both parse. If neither pair parses, or the dates are equal, rc stays at or below
        // zero and the earlier bill stays. Bills with a null payee id are dropped. The result
        // keeps the order of each payee's first appearance. A null input returns null.
        if (bills != null) {
            Map<String, EBill> billMap = new LinkedHashMap<String, EBill>();
            for (EBill bill : bills) {
                String payeeId = bill.getPayeeId();
                if (payeeId != null && !billMap.containsKey(payeeId)) {
                    billMap.put(payeeId, bill);
                } else if (payeeId != null) {
                    EBill prevBill = billMap.get(payeeId);
                    int rc = -1;
                    if ((bill != null) && (prevBill != null)) {
                        Date newDueDate = DateUtils.parseIsoDate(bill.getDueDate());
                        Date newStatementDate = DateUtils.parseIsoDate(bill.getStatementDate());
                        Date prevDueDate = DateUtils.parseIsoDate(prevBill.getDueDate());
                        Date prevStatementDate = DateUtils.parseIsoDate(prevBill.getStatementDate());
                        if ((newStatementDate != null) && (prevStatementDate != null)) {
                            // Example: two bills for one payee with statement dates on the 1st and
                            // the 15th of a month. The 15th compares greater, rc > 0, and that
                            // bill replaces the first regardless of due dates.
                            rc = newStatementDate.compareTo(prevStatementDate);
                        } else if ((newDueDate != null) && (prevDueDate != null)) {
                            rc = newDueDate.compareTo(prevDueDate);
                        }
                    }
                    if (rc > 0) {
                        billMap.put(payeeId, bill);
                    }
                }
            }
            // A new list is returned. The caller's list is not modified.
            bills = new ArrayList<>(billMap.values());
        }
        return bills;
    }

    /**
     * Never returns null. A null container gives an empty list, otherwise there is one view model
     * per payment, in list order.
     */
    public static List<PaymentItemViewModel> toPaymentViewModels(BillPayPayeeHistoryDataContainer container) {
        List<PaymentItemViewModel> models = null;
        if (container != null) {
            models = new ArrayList<>(container.getPaymentList().size());
            for (Payment payment : container.getPaymentList()) {
                models.add(new PaymentItemViewModel(payment));
            }
        } else {
            models = new ArrayList<>();
        }
        return models;
    }

    /**
     * Falls back to a new empty address that is not stored. Changes to it are lost unless passed
     * to setExpeditedAddress. The session map itself must not be null.
     */
    public static ExpeditedCheckPaymentAddress getExpeditedAddress(String payeeId) {
        ExpeditedCheckPaymentAddress address = new ExpeditedCheckPaymentAddress();
        SessionState session = SessionState.getInstance();
        Map<String, ExpeditedCheckPaymentAddress> expeditedAddresses = session.expeditedAddresses;
        if (!TextUtils.isEmpty(payeeId) && expeditedAddresses.containsKey(payeeId)) {
            address = expeditedAddresses.get(payeeId);
        }
        return address;
    }

    /**
     * Overwrites any address already stored for the payee. An empty id or null address is ignored,
     * so getExpeditedAddress never finds a null value stored by this method.
     */
    public static void setExpeditedAddress(String payeeId, ExpeditedCheckPaymentAddress address) {
        SessionState session = SessionState.getInstance();
        if (!TextUtils.isEmpty(payeeId) && address != null) {
            session.expeditedAddresses.put(payeeId, address);
        }
    }

    /**
     * Returns the map's live key set in insertion order. Removing from it would remove the entry
     * from the static map for every later caller.
     */
    public static Set<String> getAllStateNames() {
        return stateAbbreviationsAll.keySet();
    }

    /**
     * Live key view of the shorter picker list, in insertion order.
     */
    public static Set<String> getStateNames() {
        return stateAbbreviations.keySet();
    }

    /**
     * Looks only in the picker map and returns "" when the name is empty or unknown. For example,
     * "Alaska" gives "" here but "AK" from getAbbreviationForAllStates, and "District Of Columbia"
     * gives "" here because this map's key has a lowercase "of".
     */
    public static String getAbbreviationForState(String state) {
        return (!TextUtils.isEmpty(state) && stateAbbreviations.containsKey(state)) ? stateAbbreviations.get(state) : "";
    }

    /**
     * Returns "" for empty or unknown codes. "FM" and "MH" are in the picker map but not in this
     * one, so they give "".
     */
    public static String getStateForAbbreviation(String abbreviation) {
        return (!TextUtils.isEmpty(abbreviation) && abbreviationStates.containsKey(abbreviation)) ? abbreviationStates.get(abbreviation) : "";
    }

    /**
     * Same lookup against the full name list. Names produced by getStateForAbbreviation always
     * resolve back to their code here.
     */
    public static String getAbbreviationForAllStates(String state) {
        return (!TextUtils.isEmpty(state) && stateAbbreviationsAll.containsKey(state)) ? stateAbbreviationsAll.get(state) : "";
    }
}
