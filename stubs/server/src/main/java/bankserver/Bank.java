// Part of the bank server stand-in: the bank's state (customer, accounts, history, payees, P2P, offers, ...) loaded from bank-data.json.
package bankserver;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** One bank. Fields are public so tests can read the state after the app's calls. */
public final class Bank {

    public String fiid;
    public String name;
    public String supportPhone;
    public List<Customer> customers = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();
    public List<Payee> payees = new ArrayList<>();
    public List<BillPayment> billPayments = new ArrayList<>();
    public List<PaymentRule> paymentRules = new ArrayList<>();
    public List<EBill> ebills = new ArrayList<>();
    public List<Contact> p2pContacts = new ArrayList<>();
    public List<P2PPayment> p2pPayments = new ArrayList<>();
    public List<Recipient> intraFiRecipients = new ArrayList<>();
    public List<Subscription> subscriptions = new ArrayList<>();
    public List<Deposit> deposits = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Location> locations = new ArrayList<>();
    public List<Offer> offers = new ArrayList<>();
    public List<Merchant> merchants = new ArrayList<>();
    public List<Destination> destinations = new ArrayList<>();
    /** Alert messages sent (see Alerts.check). */
    public List<Notice> notices = new ArrayList<>();
    /** Cardless ATM withdrawals started (MCW): the request bodies, as the app sent them. */
    public List<String> mcwInteractions = new ArrayList<>();
    public JsonObject fiConfig;
    public JsonObject userConfig;

    /** Sign-in state: pending sign-ins by state handle, client credentials, access tokens. */
    final transient Map<String, SignInState> signIns = new HashMap<>();
    final transient Map<String, String[]> consumers = new HashMap<>();
    final transient Map<String, String> tokens = new HashMap<>();
    /** Deposits whose front image was checked, by RDC session; quick balance order and hidden accounts by customer; bill pay changes. */
    final transient Map<String, Deposit> startedDeposits = new HashMap<>();
    final transient Map<String, List<String>> qbOrder = new HashMap<>();
    final transient Map<String, List<String>> qbOff = new HashMap<>();
    /** When each customer's bill pay and P2P entities last changed, and when the customer's app last loaded them (key: customer id + entity). */
    final transient Map<String, String> dataChanges = new HashMap<>();
    final transient Map<String, String> dataSeen = new HashMap<>();
    /** High-risk transactions whose one-time code was "sent" (by transaction id, to whom) and those the customer confirmed. */
    final transient Map<String, Customer> highRiskSent = new HashMap<>();
    final transient java.util.Set<String> highRiskConfirmed = new java.util.HashSet<>();
    private transient int mNextId = 5000;

    public static final class Customer {
        public String id;
        public String username;
        public String password;
        public String firstName;
        public String lastName;
        public String email;
        /** When true, sign-in asks for the one-time code. */
        public boolean mfa;
        public String oneTimeCode;
        /** True until the customer has once completed a one-time code (the app's first-time OOB user). */
        public boolean firstTimeCode;
        /** When true, sign-in asks for a new password first (the app's must-change-password error). */
        public boolean passwordExpired;
        /** When true, sign-in answers the app's legacy_user_error_code until the customer converts on the conversion page. */
        public boolean legacy;
        public List<Phone> phones = new ArrayList<>();
        public boolean billPayEnrolled;
        public boolean p2pEnrolled;
        public boolean rdcEnrolled;
        public String alternateCredential;
        /** E-sign disclosures by type (PUSH_MKT_ACCEPTED, ESIGNACT, TCPA_ACCEPTANCE, ...): status Y or N; ESIGNACT and TCPA_ACCEPTANCE stay pending until Y. */
        public Map<String, String> disclosures = new java.util.LinkedHashMap<>();
        /** When true, the bank's secondary terms (fiConfig secondaryDisclosure) await the customer's answer. */
        public boolean needsToAcceptSecondaryDisclosure;
        /** A member without a sign-in (no username yet) signs up with the member number and ZIP. */
        public String memberNumber;
        public String zip;
        public List<String> accountIds = new ArrayList<>();
    }

    public static final class Phone {
        public String id;
        public String number;
        public String nickname;
        public String protocol;
    }

    public static final class Account {
        public String id;
        public String category;
        public String type;
        public String nickName;
        public String description;
        public String number;
        /** The debit card on the account (MCW withdraws through it). */
        public String card;
        public BigDecimal balance;
        public BigDecimal creditLimit;
        public BigDecimal minimumPayment;
        public String nextPaymentDate;
        /** The outside broker's reference of a brokerage account (the app opens the broker's site for it). */
        public String tpvReference;
        public String interestRate;
        public boolean transferFrom = true;
        public boolean transferTo = true;
        public boolean billPayFunding;
        public boolean rdc;
        public List<Txn> history = new ArrayList<>();

        /** Money the customer can move out: the balance, or the unused credit line. */
        public BigDecimal available() {
            if (creditLimit != null) {
                return creditLimit.subtract(owed());
            }
            return isLoan() ? BigDecimal.ZERO : balance;
        }

        public boolean isLoan() {
            return "LOAN".equals(category) || "CREDIT_CARD_LOAN".equals(type) || type != null && type.endsWith("_LOAN");
        }

        /** What a loan owes (a loan's balance is the amount owed). */
        BigDecimal owed() {
            return balance;
        }

        public String last4() {
            return number == null || number.length() < 4 ? number : number.substring(number.length() - 4);
        }
    }

    public static final class Txn {
        public String id;
        public String date;
        public String description;
        public BigDecimal amount;
        public String memo;
        public String checkNumber;
        public boolean pending;
        public String checkImageId;
        public BigDecimal runningBalance;
    }

    public static final class Payee {
        public String id;
        /** The customer whose payee this is; payments, rules and e-bills belong to the payee's customer. */
        public String customerId;
        public String name;
        public String nickname;
        public String accountNumber;
        public String phone;
        public String address;
        public String city;
        public String state;
        public String zip;
        public String category;
        public String merchantId;
        public boolean ebillEnrolled;
        public boolean ebillCapable;
        /** The e-bill sign-up form handed out and not yet submitted (its session key). */
        public String ebillSession;
        public int leadDays = 2;
        public String status = "ACTIVE";
    }

    public static final class BillPayment {
        public String id;
        public String payeeId;
        public String fromAccountId;
        public BigDecimal amount;
        public String date;
        public String deliverBy;
        public String status;
        public String memo;
        public String ebillId;
        public String deliveryMethod;
        public String ruleId;
        public String confirmation;
        /** An overnight check's mailing address (address1, city, state, postalCode, phone) and a faster delivery's fee. */
        public Map<String, String> checkAddress;
        public BigDecimal fee;
    }

    public static final class PaymentRule {
        public String id;
        public String payeeId;
        public String fromAccountId;
        public String amountType;
        public BigDecimal amount;
        public String frequency;
        public String startDate;
        public String endDate;
        public int numberOfPayments;
        public boolean payWhenBillArrives;
        public int daysBeforeDueDate;
        /** E-mail alerts: when a payment is scheduled, when it is sent, before the last one. */
        public boolean scheduledAlert;
        public boolean sentAlert;
        public boolean lastPaymentAlert;
    }

    public static final class EBill {
        public String id;
        public String payeeId;
        public BigDecimal amountDue;
        public BigDecimal minimumDue;
        public BigDecimal balance;
        public String dueDate;
        public String statementDate;
        public String status;
        public String statement;
    }

    public static final class Contact {
        public String id;
        /** The customer whose contact this is (contacts and payments belong to a customer). */
        public String customerId;
        public String firstName;
        public String lastName;
        public String nickname;
        public String email;
        public String phone;
        public String status = "ACTIVE";
    }

    public static final class P2PPayment {
        public String id;
        public String customerId;
        public String contactId;
        public String fromAccountId;
        public BigDecimal amount;
        public BigDecimal fee;
        public String date;
        public String status;
        public String memo;
        public String token;
    }

    public static final class Recipient {
        public String id;
        /** The customer who added the recipient (recipients belong to a customer). */
        public String customerId;
        public String name;
        public String accountType;
        public String accountNumber;
        public String memberNumber;
        public BigDecimal balance = BigDecimal.ZERO;
    }

    /**
     * A subscription: a scheduled recurring transfer (eventTypeId SCHTRNSFR, action TRANSFER) or an
     * alert. Conditions and action attributes keep the keys the app sends (FREQUENCY, STARTDATE,
     * FROMACCT, TOACCT, TXNAMOUNT, ...).
     */
    public static final class Subscription {
        public String id;
        public String customerId;
        public String eventTypeId;
        public String status = "ACTIVE";
        public String created;
        public String nextDate;
        public Integer remainingRuns;
        public Map<String, String> conditions = new java.util.LinkedHashMap<>();
        public String actionName;
        public Map<String, String> attributes = new java.util.LinkedHashMap<>();
    }

    public static final class Deposit {
        public String id;
        public String accountId;
        public BigDecimal amount;
        public String date;
        public String status;
        public String frontImage;
        public String backImage;
    }

    public static final class Message {
        public String id;
        public String location;
        public String renderType = "TEXT";
        public String value;
        public int rank;
    }

    public static final class Location {
        public String id;
        public String type;
        public String name;
        public String address;
        public String city;
        public String state;
        public String zip;
        public double latitude;
        public double longitude;
        public String phone;
        /** Every day's hours, or by day ("monday", ...; a day left out is closed) when days is given. */
        public String hours;
        public Map<String, String> days;
    }

    public static final class Offer {
        public String id;
        public String accountId;
        public String merchantName;
        public String imageId;
        public BigDecimal amount;
        public String receivedDate;
        public String expiryDate;
        public String status;
        public String offerType;
        public String message;
        public boolean served;
        /** A redeemed offer: the cash back paid and when (ISO date and time with its offset). */
        public BigDecimal redeemedAmount;
        public String paidDate;
    }

    public static final class Merchant {
        public String id;
        public String name;
        public String zip;
        public String accountPattern;
    }

    public static final class Destination {
        public String id;
        public String customerId;
        public String contactInfo;
        public String nickname;
        public String deviceType;
        public String protocol;
        public String platform;
        public String enrolled;
        public boolean isDefault;
    }

    public static final class Notice {
        public String id;
        public String customerId;
        public String value;
        public String sent;
    }

    static final class SignInState {
        String handle;
        Customer customer;
        boolean codeNeeded;
        boolean codeSent;
        boolean done;
        String destinationId;
        int attempts;
    }

    /** A refusal the app's handlers read (USER_ERROR with a code). */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        BankServer.Reply reply() {
            return BankServer.Reply.error(status, "USER_ERROR", code, getMessage());
        }
    }

    /** Loads the data file (null: the bundled bankserver/bank-data.json). */
    public static Bank load(String file) throws java.io.IOException {
        try (InputStream in = file != null ? Files.newInputStream(Paths.get(file))
                : Bank.class.getResourceAsStream("bank-data.json")) {
            if (in == null) {
                throw new java.io.FileNotFoundException("bankserver/bank-data.json");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            Bank bank = Json.GSON.fromJson(reader, Bank.class);
            for (Account a : bank.accounts) {
                BigDecimal running = a.balance;
                for (Txn t : a.history) {
                    if (t.runningBalance == null) {
                        t.runningBalance = running;
                    }
                    running = a.isLoan() ? running.add(t.amount) : running.subtract(t.amount);
                }
            }
            return bank;
        }
    }

    public Customer customer() {
        return customers.get(0);
    }

    public Customer customerByName(String username) {
        for (Customer c : customers) {
            if ((username == null ? "" : username.trim()).equalsIgnoreCase(c.username)) {
                return c;
            }
        }
        return null;
    }

    public Customer customerById(String id) {
        for (Customer c : customers) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The customer types the one-time code that was "sent" (what the /oob/&lt;handle&gt; page does):
     * confirms the newest sign-in waiting for a code. Returns false when none waits or the code is wrong.
     */
    public synchronized boolean enterOneTimeCode(String code) {
        SignInState waiting = null;
        for (SignInState st : signIns.values()) {
            if (st.codeSent && !st.done) {
                waiting = st;
            }
        }
        return waiting != null && SignIn.confirmCode(this, waiting.handle, code);
    }

    /** The customer answers the one-time code of a held (high-risk) transaction; false when none waits or the code is wrong. */
    public synchronized boolean enterHighRiskCode(String code) {
        for (Map.Entry<String, Customer> sent : highRiskSent.entrySet()) {
            if (!highRiskConfirmed.contains(sent.getKey()) && sent.getValue().oneTimeCode.equals(code)) {
                return highRiskConfirmed.add(sent.getKey());
            }
        }
        return false;
    }

    /** True while a sign-in waits for its one-time code (the code has been "sent"). */
    public synchronized boolean isWaitingForCode() {
        for (SignInState st : signIns.values()) {
            if (st.codeSent && !st.done) {
                return true;
            }
        }
        return false;
    }

    Customer customerForToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : customerById(id);
    }

    /** The customer's accounts (all accounts when the customer lists none). */
    public List<Account> accountsOf(Customer c) {
        List<Account> out = new ArrayList<>();
        for (Account a : accounts) {
            if (c.accountIds.isEmpty() || c.accountIds.contains(a.id)) {
                out.add(a);
            }
        }
        return out;
    }

    public Account account(String id) {
        for (Account a : accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    Account ownAccount(Customer c, String id) throws Refusal {
        Account a = id == null ? null : account(id);
        if (a == null || !accountsOf(c).contains(a)) {
            throw new Refusal(400, "INVALID_ACCOUNT", "The account " + id + " is not known.");
        }
        return a;
    }

    /** The customer's entity changed (key: customer id + entity); a change that the customer's app made (byApp), the app knows at once. */
    void changed(String key, boolean byApp) {
        String now = Instant.now().toString();
        dataChanges.put(key, now);
        if (byApp) {
            dataSeen.put(key, now);
        }
    }

    /** The customer's app loaded the entity's data. */
    void loaded(String key) {
        dataSeen.put(key, Instant.now().toString());
    }

    /** Whether the app loaded the entity after it last changed; the answer tells the app of the change, so the next is fresh. */
    boolean fresh(String key) {
        String when = dataChanges.get(key);
        String seen = dataSeen.get(key);
        loaded(key);
        return when == null || seen == null || !Instant.parse(when).isAfter(Instant.parse(seen));
    }

    String nextId(String prefix) {
        return prefix + (mNextId++);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static BigDecimal money(String text) throws Refusal {
        try {
            BigDecimal v = new BigDecimal(text.trim().replace(",", "").replace("$", "")).setScale(2, java.math.RoundingMode.HALF_UP);
            if (v.signum() <= 0) {
                throw new Refusal(400, "INVALID_AMOUNT", "The amount must be more than zero.");
            }
            return v;
        } catch (NumberFormatException | NullPointerException e) {
            throw new Refusal(400, "INVALID_AMOUNT", "The amount is not valid.");
        }
    }

    /** Adds a history row to the account and changes its balance (amount signed as the owner sees it). */
    Txn post(Account a, BigDecimal signedAmount, String description, String memo) {
        // for a loan the balance is what is owed: money in lowers it
        a.balance = a.isLoan() ? a.balance.subtract(signedAmount) : a.balance.add(signedAmount);
        Txn t = new Txn();
        t.id = nextId("T");
        t.date = today();
        t.description = description;
        t.amount = signedAmount;
        t.memo = memo;
        t.runningBalance = a.balance;
        a.history.add(0, t);
        Alerts.check(this, a, signedAmount);
        for (Customer c : customers) {
            if (accountsOf(c).contains(a)) {
                P2P.changed(this, c, "ACCOUNT", false);
            }
        }
        return t;
    }

    /** Moves money between two of the customer's accounts now. */
    Txn[] transfer(Customer c, String fromId, String toId, String amountText, String memo) throws Refusal {
        Account from = ownAccount(c, fromId);
        Account to = ownAccount(c, toId);
        BigDecimal amount = money(amountText);
        if (from == to) {
            throw new Refusal(400, "SAME_ACCOUNT", "Choose two different accounts.");
        }
        if (!from.transferFrom || !to.transferTo) {
            throw new Refusal(400, "TRANSFER_NOT_ALLOWED", "Transfers between these accounts are not allowed.");
        }
        checkFunds(from, amount);
        Txn out = post(from, amount.negate(), "Transfer to " + label(to), memo);
        Txn in = post(to, amount, "Transfer from " + label(from), memo);
        return new Txn[] {out, in};
    }

    void checkFunds(Account from, BigDecimal amount) throws Refusal {
        if (amount.compareTo(from.available()) > 0) {
            throw new Refusal(400, "INSUFFICIENT_FUNDS", "The amount is more than the available balance of " + label(from) + ".");
        }
    }

    static String label(Account a) {
        return (a.nickName != null ? a.nickName : a.type) + " ..." + a.last4();
    }
}
