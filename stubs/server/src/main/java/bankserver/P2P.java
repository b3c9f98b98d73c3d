// Part of the bank server stand-in: the person-to-person payment service (user, FI, accounts, contacts, payments, fees).
package bankserver;

import bankserver.Bank.Account;
import bankserver.Bank.Contact;
import bankserver.Bank.Customer;
import bankserver.Bank.P2PPayment;
import bankserver.Bank.Refusal;
import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.regex.Matcher;

final class P2P {
    static final BigDecimal MIN = new BigDecimal("1.00");
    static final BigDecimal MAX = new BigDecimal("2500.00");
    static final BigDecimal NEXT_DAY_FEE = new BigDecimal("2.00");
    /** Payments above this are held until the customer confirms them with a one-time code. */
    static final BigDecimal RISK_LIMIT = new BigDecimal("500.00");

    private P2P() {
    }

    static void register(BankServer s) {
        String p = "/v1/p2p/fis/([^/]+)";
        String cu = p + "/fiCustomers/([^/]+)";
        s.route("GET", cu + "/user", Banking.signed(P2P::user));
        s.route("GET", p, Banking.signed(P2P::fi));
        s.route("GET", cu + "/accounts", Banking.signed(P2P::accounts));
        s.route("GET", cu + "/contacts", Banking.signed(P2P::contacts));
        s.route("POST", cu + "/contacts", Banking.signed(P2P::saveContact));
        s.route("PUT", cu + "/contacts", Banking.signed(P2P::saveContact));
        s.route("GET", cu + "/payments", Banking.signed(P2P::payments));
        s.route("POST", cu + "/payments", Banking.signed(P2P::pay));
        s.route("POST", cu + "/paymentFees", Banking.signed(P2P::fee));
        s.route("POST", cu + "/paymentCancellations", Banking.signed(P2P::cancel));
        s.route("POST", cu + "/payments/continuation", Banking.signed(P2P::proceed));
        s.route("POST", cu + "/payments/failure", Banking.signed(P2P::fail));
        s.route("GET", cu + "/dataChanges", Banking.signed(P2P::dataChanges));
    }

    /** The customer's P2P data changed; a change that the customer's app made (byApp), the app knows at once (as BillPay.changed). */
    static void changed(Bank bank, Customer c, String entity, boolean byApp) {
        bank.changed(c.id + "P2P." + entity, byApp);
    }

    /** The customer's app loaded the entity's data. */
    static void loaded(Bank bank, Customer c, String entity) {
        bank.loaded(c.id + "P2P." + entity);
    }

    static Xml money(Xml x, String name, BigDecimal v) {
        return x.open(name).el("amount", v).el("currencyCode", "USD").close();
    }

    /** 1032 / 1056: the P2P user, UNREGISTERED until the customer enrolls on the P2P page. */
    private static Reply user(Call call, Matcher m, Customer c) {
        Xml x = new Xml("Success").open("P2PUser").el("id", "U" + c.id).el("sessionId", Bank.newToken())
                .el("firstName", c.firstName).el("lastName", c.lastName)
                .el("status", c.p2pEnrolled ? "ACTIVE" : "UNREGISTERED");
        int onHold = 0;
        for (P2PPayment p : call.bank().p2pPayments) {
            onHold += "ON_HOLD".equals(p.status) && c.id.equals(p.customerId) ? 1 : 0;
        }
        x.open("userAction").el("incomingPaymentCount", 0).el("onHoldTxnCount", onHold).el("incomingGiftCardCount", 0)
                .el("inboundRtpCount", 0).el("inboundInvoiceCount", 0).el("onHoldRecurringTxnCount", 0)
                .el("unverifiedEmailCount", 0).el("unverifiedPhoneCount", 0).close();
        return Reply.xml(x.toString());
    }

    /** 1033: the bank's P2P limits. */
    private static Reply fi(Call call, Matcher m, Customer c) {
        Bank bank = call.bank();
        Xml x = new Xml("Success").open("P2PFinancialInstitution").el("id", bank.fiid).el("activeEmailLimit", 5)
                .el("activePhoneContactLimit", 5).el("cutOffTime", "17:00").el("emailLimit", 5).el("ifsFiId", bank.fiid)
                .el("supportsExpeditedPayment", true).el("maxNoOfActiveContacts", 50).el("maxNoOfContacts", 100);
        money(x, "minTransferAmount", MIN).el("name", bank.name).el("phoneContactLimit", 5).el("phoneNumber", bank.supportPhone)
                .el("senderEmailLimit", 5).el("senderPhoneLimit", 5);
        money(x, "sharedSecretThresholdAmount", MAX).el("transactionMitigationPeriod", 0);
        return Reply.xml(x.toString());
    }

    static void account(Xml x, String name, Account a, boolean first) {
        x.open(name).el("id", a.id).el("name", a.description != null ? a.description : a.nickName).el("nickname", a.nickName)
                .el("status", "ACTIVE").el("default", first).el("accountNumber", a.number)
                .el("accountType", "SAVINGS".equals(a.type) ? "SAVINGS" : "CHECKING");
        money(x, "availableBalance", a.available()).el("displayAccountNumber", "x" + a.last4())
                .el("transferSpeedOption", "STANDARD").el("transferSpeedOption", "NEXT_DAY").close();
    }

    /** 1034: deposit accounts that can send money. */
    private static Reply accounts(Call call, Matcher m, Customer c) {
        loaded(call.bank(), c, "ACCOUNT");
        Xml x = new Xml("Success").open("ResponseCollection");
        boolean first = true;
        for (Account a : call.bank().accountsOf(c)) {
            if ("DEPOSIT".equals(a.category) && a.transferFrom) {
                account(x, "P2PAccount", a, first);
                first = false;
            }
        }
        return Reply.xml(x.toString());
    }

    static void contact(Xml x, Contact ct) {
        x.open("P2PContact").el("id", ct.id).el("firstName", ct.firstName).el("lastName", ct.lastName)
                .el("fullName", (ct.firstName + " " + (ct.lastName == null ? "" : ct.lastName)).trim()).el("nickname", ct.nickname)
                .el("status", ct.status);
        if (ct.email != null) {
            x.open("P2PEmailToken").el("id", "E-" + ct.id).el("contactId", ct.id).el("default", true).el("status", "ACTIVE")
                    .el("email", ct.email).el("type", "PRIMARY").close();
        }
        if (ct.phone != null) {
            x.open("P2PPhoneToken").el("id", "PH-" + ct.id).el("contactId", ct.id).el("default", ct.email == null).el("status", "ACTIVE")
                    .el("phoneNumber", ct.phone).close();
        }
        x.close();
    }

    /** 1035: contacts, one page (offset/limit from the query). */
    private static Reply contacts(Call call, Matcher m, Customer c) {
        int offset = intQuery(call, "offset", 0);
        int limit = intQuery(call, "limit", 100);
        loaded(call.bank(), c, "CONTACT");
        Xml x = new Xml("Success").open("ResponseCollection");
        int i = 0;
        for (Contact ct : call.bank().p2pContacts) {
            if (!"DELETED".equals(ct.status) && c.id.equals(ct.customerId) && i++ >= offset && i <= offset + limit) {
                contact(x, ct);
            }
        }
        return Reply.xml(x.toString());
    }

    static int intQuery(Call call, String name, int dflt) {
        try {
            return Integer.parseInt(call.query.get(name));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static Contact findContact(Bank bank, String customerId, String id) throws Refusal {
        for (Contact ct : bank.p2pContacts) {
            if (ct.id.equals(id) && customerId.equals(ct.customerId) && !"DELETED".equals(ct.status)) {
                return ct;
            }
        }
        throw new Refusal(404, "INVALID_CONTACT", "The contact is not known.");
    }

    /** 1039 (add) / 1040 (change or delete): a contact with an email and/or phone token. */
    private static Reply saveContact(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        Xml.Node d = call.xml();
        Contact ct;
        if (call.method.equals("PUT")) {
            ct = findContact(bank, c.id, d.text("id"));
        } else {
            ct = new Contact();
            ct.id = bank.nextId("C");
            ct.customerId = c.id;
        }
        String email = d.first("P2PEmailToken").text("email");
        String phone = d.first("P2PPhoneToken").text("phoneNumber");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(400, "INVALID_EMAIL", "Enter a valid email address.");
        }
        if (phone != null && phone.replaceAll("[^0-9]", "").length() < 7) {
            throw new Refusal(400, "INVALID_PHONE", "Enter a valid phone number.");
        }
        String first = d.text("firstName");
        if (!call.method.equals("PUT") && (first == null || first.trim().isEmpty() || email == null && phone == null)) {
            throw new Refusal(400, "INVALID_CONTACT", "Enter a name and an email or phone number.");
        }
        if (first != null) {
            ct.firstName = first.trim();
        }
        if (d.text("lastName") != null) {
            ct.lastName = d.text("lastName").trim();
        }
        if (d.text("nickname") != null) {
            ct.nickname = d.text("nickname");
        }
        if (email != null) {
            ct.email = email.trim();
        }
        if (phone != null) {
            ct.phone = phone.replaceAll("[^0-9]", "");
        }
        if ("true".equals(d.text("deleted")) || "DELETED".equals(d.text("status"))) {
            ct.status = "DELETED";
        }
        if (!bank.p2pContacts.contains(ct)) {
            bank.p2pContacts.add(ct);
        }
        changed(bank, c, "CONTACT", true);
        Xml x = new Xml("Success");
        contact(x, ct);
        return Reply.of(call.method.equals("PUT") ? 200 : 201, "application/xml", x.toString());
    }

    static void payment(Xml x, P2PPayment p, Bank bank) {
        Contact ct = null;
        for (Contact each : bank.p2pContacts) {
            if (each.id.equals(p.contactId)) {
                ct = each;
            }
        }
        Account a = bank.account(p.fromAccountId);
        x.open("P2PPayment").el("id", p.id);
        // the P2P service writes dates as MM-dd-yyyy and names the contact paid
        String date = p.date == null ? null : LocalDate.parse(p.date).format(java.time.format.DateTimeFormatter.ofPattern("MM-dd-yyyy"));
        money(x, "amount", p.amount).el("cancelable", "PENDING".equals(p.status)).el("deliveryDate", date);
        if (a != null) {
            account(x, "fromAccount", a, false);
        }
        x.el("editable", false).el("messageText", p.memo);
        money(x, "paymentFee", p.fee == null ? BigDecimal.ZERO.setScale(2) : p.fee).el("paymentType", "SENDER")
                .el("sendDate", date).el("sentToContact", ct == null ? null : (ct.firstName + " " + (ct.lastName == null ? "" : ct.lastName)).trim())
                .el(p.token != null && p.token.contains("@") ? "sentToEmailToken" : "sentToPhoneToken", p.token)
                .el("status", p.status).el("mitigationChannel", "ON_HOLD".equals(p.status) ? "MOBILE" : null).el("transactionType", "IMMEDIATE").el("transferSpeed", p.fee != null && p.fee.signum() > 0 ? "NEXT_DAY" : "STANDARD").close();
    }

    /** 1036: payments, newest first. */
    private static Reply payments(Call call, Matcher m, Customer c) {
        loaded(call.bank(), c, "PAYMENT");
        Xml x = new Xml("Success").el("lastUpdatedDate", Bank.today()).open("ResponseCollection");
        for (int i = call.bank().p2pPayments.size() - 1; i >= 0; i--) {
            if (c.id.equals(call.bank().p2pPayments.get(i).customerId)) {
                payment(x, call.bank().p2pPayments.get(i), call.bank());
            }
        }
        return Reply.xml(x.toString());
    }

    /** Reads the payment document: amount, from account, contact token, speed. */
    static P2PPayment read(Call call, Customer c) throws Refusal {
        Bank bank = call.bank();
        Xml.Node d = call.xml();
        P2PPayment p = new P2PPayment();
        p.amount = Bank.money(d.first("amount").text("amount") != null ? d.first("amount").text("amount") : d.text("amount"));
        if (p.amount.compareTo(MIN) < 0 || p.amount.compareTo(MAX) > 0) {
            throw new Refusal(400, "INVALID_AMOUNT", "Send from " + MIN + " to " + MAX + ".");
        }
        p.fromAccountId = bank.ownAccount(c, d.first("fromAccount").text("id")).id;
        String token = d.first("emailToken").text("id");
        if (token == null) {
            token = d.first("phoneToken").text("id");
        }
        if (token == null || !token.contains("-")) {
            throw new Refusal(400, "INVALID_TOKEN", "Choose who gets the money.");
        }
        Contact ct = findContact(bank, c.id, token.substring(token.indexOf('-') + 1));
        p.customerId = c.id;
        p.contactId = ct.id;
        p.token = token.startsWith("E-") ? ct.email : ct.phone;
        p.memo = d.text("messageText");
        p.fee = "NEXT_DAY".equals(d.text("transferSpeed")) ? NEXT_DAY_FEE : BigDecimal.ZERO.setScale(2);
        p.date = LocalDate.now().toString();
        return p;
    }

    /** 1038: the fee the payment would cost. */
    private static Reply fee(Call call, Matcher m, Customer c) throws Refusal {
        P2PPayment p = read(call, c);
        p.id = "0";
        p.status = "PENDING";
        Xml x = new Xml("Success");
        payment(x, p, call.bank());
        return Reply.xml(x.toString());
    }

    /** 1037 / 1053: sends money now: the amount and fee leave the account. */
    private static Reply pay(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        if (!c.p2pEnrolled) {
            throw new Refusal(400, "P2P_NOT_ENROLLED", "Enroll in paying people first.");
        }
        P2PPayment p = read(call, c);
        Account from = bank.account(p.fromAccountId);
        bank.checkFunds(from, p.amount.add(p.fee));
        p.id = bank.nextId("PP");
        if (p.amount.compareTo(RISK_LIMIT) > 0) {
            p.status = "ON_HOLD";
            bank.p2pPayments.add(p);
            changed(bank, c, "PAYMENT", true);
            Xml x = new Xml("Success");
            payment(x, p, bank);
            return Reply.of(201, "application/xml", x.toString());
        }
        return send(bank, c, p);
    }

    /** The payment goes out: the amount and fee leave the account. */
    private static Reply send(Bank bank, Customer c, P2PPayment p) throws Refusal {
        Account from = bank.account(p.fromAccountId);
        p.status = "PENDING";
        Contact ct = findContact(bank, c.id, p.contactId);
        bank.post(from, p.amount.negate(), "Payment to " + ct.firstName + (ct.lastName == null ? "" : " " + ct.lastName), p.memo);
        if (p.fee.signum() > 0) {
            bank.post(from, p.fee.negate(), "Next-day payment fee", null);
        }
        if (!bank.p2pPayments.contains(p)) {
            bank.p2pPayments.add(p);
        }
        changed(bank, c, "PAYMENT", true);
        changed(bank, c, "ACCOUNT", true);
        Xml x = new Xml("Success");
        payment(x, p, bank);
        return Reply.of(201, "application/xml", x.toString());
    }

    static P2PPayment held(Bank bank, Customer c, String id) throws Refusal {
        for (P2PPayment p : bank.p2pPayments) {
            if (p.id.equals(id) && c.id.equals(p.customerId) && "ON_HOLD".equals(p.status)) {
                return p;
            }
        }
        throw new Refusal(404, "INVALID_PAYMENT", "The payment is not on hold.");
    }

    /** 1053: a held payment continues once its one-time code was confirmed. */
    private static Reply proceed(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        P2PPayment p = held(bank, c, call.xml().text("id"));
        if (!bank.highRiskConfirmed.contains(p.id)) {
            throw new Refusal(400, "OOB_NOT_CONFIRMED", "Confirm the payment with the one-time code first.");
        }
        bank.checkFunds(bank.account(p.fromAccountId), p.amount.add(p.fee));
        return send(bank, c, p);
    }

    /** 1041: cancels a pending payment; the money goes back. */
    private static Reply cancel(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        String id = call.xml().text("id");
        for (P2PPayment p : bank.p2pPayments) {
            if (p.id.equals(id) && c.id.equals(p.customerId)) {
                if (!"PENDING".equals(p.status)) {
                    throw new Refusal(400, "PAYMENT_NOT_CANCELABLE", "This payment can no longer be cancelled.");
                }
                p.status = "CANCELLED";
                bank.post(bank.account(p.fromAccountId), p.amount.add(p.fee), "Cancelled payment returned", null);
                changed(bank, c, "PAYMENT", true);
                changed(bank, c, "ACCOUNT", true);
                Xml x = new Xml("Success");
                payment(x, p, bank);
                return Reply.xml(x.toString());
            }
        }
        throw new Refusal(404, "INVALID_PAYMENT", "The payment is not known.");
    }

    /** 1054: the customer gave up the one-time check of a payment. */
    private static Reply fail(Call call, Matcher m, Customer c) throws Refusal {
        P2PPayment p = held(call.bank(), c, call.xml().text("id"));
        p.status = "FAILED";
        changed(call.bank(), c, "PAYMENT", true);
        Xml x = new Xml("Success");
        payment(x, p, call.bank());
        return Reply.xml(x.toString());
    }

    /**
     * 1043: which of the customer's P2P lists changed: a list is not fresh when it changed after the app last loaded
     * it; this answer tells the app of the change, so the next one is fresh again (as BillPay.dataChanges).
     */
    private static Reply dataChanges(Call call, Matcher m, Customer c) {
        Bank bank = call.bank();
        Xml x = new Xml("Success").open("ResponseCollection");
        for (String entity : new String[] {"CONTACT", "PAYMENT", "ACCOUNT"}) {
            x.open("P2PDataChange").el("entityName", entity).el("entityFresh", bank.fresh(c.id + "P2P." + entity)).close();
        }
        return Reply.xml(x.toString());
    }
}
