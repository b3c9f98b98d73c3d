// Part of the bank server stand-in: the bill pay service (enrollment, payees, payments, rules, e-bills, business dates, merchant directory).
package bankserver;

import bankserver.Bank.Account;
import bankserver.Bank.BillPayment;
import bankserver.Bank.Customer;
import bankserver.Bank.EBill;
import bankserver.Bank.Payee;
import bankserver.Bank.PaymentRule;
import bankserver.Bank.Refusal;
import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

final class BillPay {
    /** bp_registration_error_code: opens the bill pay enrollment page. */
    static final String NOT_ENROLLED = "40001";
    static final BigDecimal MIN = new BigDecimal("1.00");
    static final BigDecimal MAX = new BigDecimal("9999.99");

    private BillPay() {
    }

    interface Enrolled {
        Reply handle(Call call, Matcher m, Customer c) throws Exception;
    }

    /** Signed-in and enrolled customer; refusals become the bill pay Error document. */
    static BankServer.Handler enrolled(Enrolled h) {
        return (call, m) -> {
            Customer c = call.customer();
            if (c == null) {
                return BankServer.notSignedIn();
            }
            if (!c.billPayEnrolled) {
                return error(400, NOT_ENROLLED, "Enroll in bill pay first.");
            }
            try {
                return h.handle(call, m, c);
            } catch (Refusal r) {
                return error(r.status, r.code, r.getMessage());
            }
        };
    }

    static Reply error(int status, String code, String message) {
        Xml x = new Xml("Error").el("statusMessage", message).open("errorInfo").el("errorType", "USER_ERROR").el("errorCode", code)
                .el("errorMessage", message).close().el("ErrorCode", code).el("ErrorMessage", message);
        return Reply.of(status, "application/xml", x.toString());
    }

    static void register(BankServer s) {
        String bp = "/v1/billpay";
        s.route("GET", bp + "/fis/([^/]+)/users/([^/]+)/customer", BillPay::customer);
        s.route("GET", bp + "/dataChanges", enrolled(BillPay::dataChanges));
        s.route("POST", bp + "/businessDates", enrolled(BillPay::businessDates));
        s.route("GET", bp + "/fundingAccounts", enrolled(BillPay::fundingAccounts));
        s.route("POST", bp + "/payees", enrolled(BillPay::payees));
        s.route("PUT", bp + "/payees", enrolled(BillPay::updatePayee));
        s.route("GET", bp + "/payees/([^/]+)", enrolled(BillPay::payee));
        s.route("DELETE", bp + "/payees/([^/]+)", enrolled(BillPay::deletePayee));
        s.route("GET", bp + "/payees/([^/]+)/expeditedPaymentOptions", enrolled(BillPay::expedited));
        s.route("GET", bp + "/payees/([^/]+)/paymentRules", enrolled(BillPay::rules));
        s.route("POST", bp + "/payees/([^/]+)/paymentRules", enrolled(BillPay::saveRule));
        s.route("PUT", bp + "/payees/([^/]+)/paymentRules", enrolled(BillPay::saveRule));
        s.route("DELETE", bp + "/payees/([^/]+)/paymentRules/([^/]+)", enrolled(BillPay::deleteRule));
        s.route("DELETE", bp + "/payees/([^/]+)/ebillEnrollment", enrolled(BillPay::stopEBill));
        s.route("POST", bp + "/paymentQueries", enrolled(BillPay::payments));
        s.route("POST", bp + "/payments", enrolled(BillPay::schedule));
        s.route("PUT", bp + "/payments", enrolled(BillPay::schedule));
        s.route("GET", bp + "/payments/([^/]+)", enrolled(BillPay::payment));
        s.route("DELETE", bp + "/payments/([^/]+)", enrolled(BillPay::cancel));
        s.route("POST", bp + "/ebills", enrolled(BillPay::ebills));
        s.route("PUT", bp + "/ebills", enrolled(BillPay::fileEBill));
        s.route("GET", bp + "/ebills/([^/]+)", enrolled(BillPay::ebill));
        s.route("GET", bp + "/ebills/([^/]+)/statement", enrolled(BillPay::statementUrl));
        s.route("GET", "/web/ebills/([^/]+)", BillPay::statementPage);
        s.route("POST", bp + "/ebillEnrollments", enrolled(BillPay::enrollEBill));
        s.route("POST", bp + "/merchants", enrolled(BillPay::merchants));
        s.route("POST", bp + "/newPayees", enrolled(BillPay::addPayee));
    }

    /** The customer's bill pay data changed; a change that the customer's app made (byApp), the app knows at once. */
    static void changed(Bank bank, Customer c, String entity, boolean byApp) {
        bank.changed(c.id + entity, byApp);
    }

    /** The customer's app loaded the entity's data. */
    static void loaded(Bank bank, Customer c, String entity) {
        bank.loaded(c.id + entity);
    }

    /** 1029: the bill pay customer, or the not-enrolled error that opens the enrollment page. */
    private static Reply customer(Call call, Matcher m) {
        Customer c = call.customer();
        if (c == null) {
            return BankServer.notSignedIn();
        }
        if (!c.billPayEnrolled) {
            return error(400, NOT_ENROLLED, "Enroll in bill pay first.");
        }
        return Reply.xml(new Xml("FICustomer").open("billPayCredential").el("loginId", "BP" + c.id).close()
                .open("person").open("contactInfo").el("emailAddress", c.email).toString());
    }

    /**
     * 1042: when the customer's payees, payments and bills last changed (the bank runs the payments that came due
     * first). An entity is not fresh when it changed after the app last loaded it; this answer tells the app of
     * the change, so the next one is fresh again.
     */
    private static Reply dataChanges(Call call, Matcher m, Customer c) {
        Bank bank = call.bank();
        runDue(bank, c);
        Xml x = new Xml("Success").open("DataChanges");
        for (String entity : new String[] {"Account", "Bill", "Category", "Payee", "Payment"}) {
            String when = bank.dataChanges.get(c.id + entity.toUpperCase());
            x.open("DataChange").el("entityName", entity).el("entityFresh", bank.fresh(c.id + entity.toUpperCase())).el("entityModified", when).close();
        }
        return Reply.xml(x.toString());
    }

    static boolean businessDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    /** The day that many business days later (earlier when days is negative). */
    static LocalDate addBusinessDays(LocalDate d, int days) {
        LocalDate out = d;
        for (int i = 0; i < Math.abs(days); ) {
            out = out.plusDays(Integer.signum(days));
            if (businessDay(out)) {
                i++;
            }
        }
        return out;
    }

    /** 1031: the business days a payment can go out in the range, with the day it arrives. */
    private static Reply businessDates(Call call, Matcher m, Customer c) {
        Xml.Node q = call.xml();
        LocalDate start = q.text("startDate") == null ? LocalDate.now() : Schedules.date(q.text("startDate"));
        LocalDate end = q.text("endDate") == null ? start.plusDays(90) : Schedules.date(q.text("endDate"));
        if (start.isBefore(LocalDate.now())) {
            start = LocalDate.now();
        }
        Payee p = q.text("payeeId") == null ? null : payeeOf(call.bank(), c, q.text("payeeId"));
        int lead = p == null ? 2 : p.leadDays;
        Xml x = new Xml("Success").open("BusinessDates");
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            if (businessDay(d)) {
                x.open("BusinessDate").el("paymentDate", d).el("expectedDeliveryDate", addBusinessDays(d, lead)).close();
            }
        }
        return Reply.xml(x.toString());
    }

    /** 1007: accounts that can pay bills. */
    private static Reply fundingAccounts(Call call, Matcher m, Customer c) {
        loaded(call.bank(), c, "ACCOUNT");
        Xml x = new Xml("Success").open("Accounts");
        boolean first = true;
        for (Account a : call.bank().accountsOf(c)) {
            if (a.billPayFunding) {
                x.open("Account").el("id", a.id).el("default", first).el("name", a.description != null ? a.description : a.nickName)
                        .el("nickname", a.nickName).open("balance").amount("currentBalance", a.balance).amount("availableBalance", a.available())
                        .close().el("accountNumber", "x" + a.last4()).el("status", "APPROVED").el("bankAccountType", a.type).close();
                first = false;
            }
        }
        return Reply.xml(x.toString());
    }

    static Payee find(Bank bank, String id) {
        for (Payee p : bank.payees) {
            if (p.id.equals(id) && !"DELETED".equals(p.status)) {
                return p;
            }
        }
        return null;
    }

    /** The customer's payee (a deleted one too), or null: bill pay data belongs to a customer. */
    static Payee payeeOf(Bank bank, Customer c, String id) {
        for (Payee p : bank.payees) {
            if (p.id.equals(id) && c.id.equals(p.customerId)) {
                return p;
            }
        }
        return null;
    }

    static Payee payeeOrRefuse(Bank bank, Customer c, String id) throws Refusal {
        Payee p = id == null ? null : find(bank, id);
        if (p == null || !c.id.equals(p.customerId)) {
            throw new Refusal(404, "INVALID_PAYEE", "The payee is not known.");
        }
        return p;
    }

    static void writePayee(Xml x, Payee p, Bank bank) {
        BillPayment last = null;
        for (BillPayment bp : bank.billPayments) {
            if (bp.payeeId.equals(p.id) && "PROCESSED".equals(bp.status) && (last == null || bp.date.compareTo(last.date) > 0)) {
                last = bp;
            }
        }
        x.open("Payee").el("id", p.id).el("revision", "1").el("name", p.name).el("nickname", p.nickname)
                .el("accountNumber", p.accountNumber)
                .open("address").el("address1", p.address).el("city", p.city).el("state", p.state).el("postalCode", p.zip)
                .el("country", "US").close();
        if (p.phone != null) {
            x.open("phoneNumber").el("type", "WORK").el("number", p.phone).close();
        }
        x.el("status", p.status).el("categoryName", p.category).el("merchantId", p.merchantId).el("leadDays", p.leadDays)
                .el("cutoffTime", "20:00").el("hidden", false).el("supportExpeditedPayment", p.merchantId == null)
                .el("payeeType", payeeType(p)).el("defaultDeliveryMethod", "STANDARD")
                .el("eBillStatus", p.ebillEnrolled ? "ACTIVE" : p.ebillCapable ? "BILLS_AVAILABLE" : "NOT_AVAILABLE")
                .el("eBillEditable", p.ebillCapable);
        if (last != null) {
            x.amount("lastPaidAmount", last.amount).el("lastPaidDate", shownDate(bank, last));
        }
        PaymentRule r = ruleFor(bank, p.id, null);
        Account ra = r == null ? null : bank.account(r.fromAccountId);
        if (r != null && "FIXED".equals(r.amountType)) {
            x.open("recurringPayment").el("accountId", r.fromAccountId).el("accountName", ra == null ? null : ra.nickName)
                    .el("accountNickname", ra == null ? null : ra.nickName).amount("paymentAmount", r.amount)
                    .el("frequency", r.frequency == null ? null : r.frequency.toUpperCase()).el("startDate", r.startDate)
                    .el("endDate", r.endDate).el("numberOfPayments", r.numberOfPayments > 0 ? r.numberOfPayments : null).close();
        } else if (r != null) {
            x.open("automaticPayment").el("accountId", r.fromAccountId).el("accountName", ra == null ? null : ra.nickName)
                    .el("accountNickname", ra == null ? null : ra.nickName).open("paymentAction").el("action", r.amountType).close()
                    .el("payWhenBillArrives", r.payWhenBillArrives).el("daysBeforeDueDate", r.daysBeforeDueDate).close();
        }
        x.close();
    }

    /** The app's payee types: one typed by hand is UNMANAGED, one from the merchant directory MANAGED. */
    static String payeeType(Payee p) {
        return p.merchantId == null ? "UNMANAGED" : "MANAGED";
    }

    /** 1008: the payee list. */
    private static Reply payees(Call call, Matcher m, Customer c) {
        Xml x = new Xml("Success").open("Payees");
        loaded(call.bank(), c, "PAYEE");
        for (Payee p : call.bank().payees) {
            if (!"DELETED".equals(p.status) && c.id.equals(p.customerId)) {
                writePayee(x, p, call.bank());
            }
        }
        return Reply.xml(x.toString());
    }

    /** 1083: one payee. */
    private static Reply payee(Call call, Matcher m, Customer c) throws Refusal {
        Xml x = new Xml("Success");
        writePayee(x, payeeOrRefuse(call.bank(), c, m.group(1)), call.bank());
        return Reply.xml(x.toString());
    }

    /** 1078: deletes a payee and cancels its scheduled payments; answers the deleted payee. */
    private static Reply deletePayee(Call call, Matcher m, Customer c) throws Refusal {
        Payee p = payeeOrRefuse(call.bank(), c, m.group(1));
        p.status = "DELETED";
        for (BillPayment bp : call.bank().billPayments) {
            if (bp.payeeId.equals(p.id) && "SCHEDULED".equals(bp.status)) {
                bp.status = "CANCELED";
            }
        }
        changed(call.bank(), c, "PAYEE", true);
        Xml x = new Xml("Success");
        writePayee(x, p, call.bank());
        return Reply.xml(x.toString());
    }

    /** 1088: changes a payee's nickname, account number, address or phone, and a payee typed by hand (UNMANAGED) its name. */
    private static Reply updatePayee(Call call, Matcher m, Customer c) throws Refusal {
        Xml.Node d = call.xml();
        Payee p = payeeOrRefuse(call.bank(), c, d.text("id"));
        String account = d.text("accountNumber");
        if (account != null && account.trim().isEmpty() && p.merchantId != null) {
            throw new Refusal(400, "INVALID_ACCOUNT_NUMBER", "Enter the account number you have with the payee.");
        }
        if (d.text("nickname") != null) {
            p.nickname = d.text("nickname");
        }
        if (p.merchantId == null && d.text("name") != null && !d.text("name").isEmpty()) {
            p.name = d.text("name");
        }
        if (account != null) {
            p.accountNumber = account.trim();
        }
        Xml.Node a = d.first("address");
        if (a.exists()) {
            p.address = a.text("address1") != null ? a.text("address1") : p.address;
            p.city = a.text("city") != null ? a.text("city") : p.city;
            p.state = a.text("state") != null ? a.text("state") : p.state;
            p.zip = a.text("postalCode") != null ? a.text("postalCode") : p.zip;
        }
        if (d.first("phoneNumber").text("number") != null) {
            p.phone = d.first("phoneNumber").text("number");
        }
        changed(call.bank(), c, "PAYEE", true);
        Xml x = new Xml("Success");
        writePayee(x, p, call.bank());
        return Reply.xml(x.toString());
    }

    /** 1090: the faster options for the payee (overnight check, expedited); the app adds the standard one itself. */
    private static Reply expedited(Call call, Matcher m, Customer c) throws Refusal {
        Payee p = payeeOrRefuse(call.bank(), c, m.group(1));
        LocalDate next = businessDay(LocalDate.now()) ? LocalDate.now() : addBusinessDays(LocalDate.now(), 1);
        Xml x = new Xml("Success").open("PaymentOptions");
        option(x, "OVERNIGHT_CHECK", "Overnight check", next);
        if (p.merchantId == null) {
            option(x, "EXPEDITED_ELECTRONIC", "Same-day electronic", next);
        }
        return Reply.xml(x.toString());
    }

    /** A faster delivery's lead days: an overnight check arrives the next business day, an expedited payment the same day. */
    static int optionLead(String method) {
        return "OVERNIGHT_CHECK".equals(method) ? 1 : 0;
    }

    static String optionFee(String method) {
        return "OVERNIGHT_CHECK".equals(method) ? "14.95" : "9.95";
    }

    private static void option(Xml x, String method, String description, LocalDate next) {
        int lead = optionLead(method);
        String fee = optionFee(method);
        x.open("PaymentOption").el("deliveryMethod", method).el("fundingMethod", method.endsWith("CHECK") ? "CHECK" : "ACH").el("description", description)
                .el("leadDays", lead).amount("feeAmount", fee).amount("minAmount", MIN).amount("maxAmount", MAX)
                .el("cutoffTime", "20:00").el("nextPaymentDate", next).el("expectedDeliveryDate", addBusinessDays(next, lead)).close();
    }

    /** A standard electronic payment (no faster delivery chosen). */
    static boolean standard(String method) {
        return method == null || method.equals("STANDARD_ELECTRONIC");
    }

    /** The bank's payment date setting: under DELIVER_BY a payment's date is the day it arrives. */
    static boolean deliverByDate(Bank bank) {
        com.google.gson.JsonObject config = bank.userConfig.getAsJsonObject("billPay");
        return config != null && config.has("paymentDateModel")
                && "DELIVER_BY".equals(config.get("paymentDateModel").getAsString());
    }

    /** The date the app shows for a payment (its delivery date under DELIVER_BY, whatever the delivery method). */
    static String shownDate(Bank bank, BillPayment bp) {
        return deliverByDate(bank) ? bp.deliverBy : bp.date;
    }

    static void writePayment(Xml x, BillPayment bp, Bank bank) {
        Payee p = null;
        for (Payee each : bank.payees) {
            if (each.id.equals(bp.payeeId)) {
                p = each;
            }
        }
        Account a = bank.account(bp.fromAccountId);
        x.open("Payment").el("payeeName", p == null ? null : p.name).el("revision", "1").el("accountId", bp.fromAccountId)
                .el("accountNickname", a == null ? null : a.nickName).el("id", bp.id).el("leadDays", p == null ? null : p.leadDays)
                .el("payeeId", bp.payeeId).el("payeeNickname", p == null ? null : p.nickname).el("status", bp.status)
                .el("date", shownDate(bank, bp)).el("confirmationNumber", bp.confirmation)
                .el("payeeAccountNumber", p == null ? null : p.accountNumber).el("expectedDeliveryDate", bp.deliverBy)
                .el("deliveryMethod", bp.deliveryMethod == null ? "STANDARD_ELECTRONIC" : bp.deliveryMethod).el("memo", bp.memo).el("billId", bp.ebillId).amount("amount", bp.amount);
        if (bp.checkAddress != null) {
            x.open("address");
            for (Map.Entry<String, String> field : bp.checkAddress.entrySet()) {
                x.el(field.getKey(), field.getValue());
            }
            x.close();
        }
        x.close();
    }

    /**
     * Runs the customer's payments whose date has passed: money leaves the account and a history row is added. A
     * payment dated today goes out after the day's cutoff, so until then it stays scheduled (and can be cancelled).
     */
    static void runDue(Bank bank, Customer c) {
        String today = LocalDate.now().toString();
        for (BillPayment bp : bank.billPayments) {
            if ("SCHEDULED".equals(bp.status) && bp.date.compareTo(today) < 0 && payeeOf(bank, c, bp.payeeId) != null) {
                Account a = bank.account(bp.fromAccountId);
                Payee p = find(bank, bp.payeeId);
                if (a == null || p == null || bp.amount.compareTo(a.available()) > 0) {
                    bp.status = "FAILED";
                    continue;
                }
                bank.post(a, bp.amount.negate(), "Bill payment to " + p.name, bp.memo);
                bp.status = "PROCESSED";
                for (EBill e : bank.ebills) {
                    if (e.id.equals(bp.ebillId)) {
                        e.status = "PAID";
                        changed(bank, c, "BILL", false);
                    }
                }
                changed(bank, c, "PAYMENT", false);
            }
        }
    }

    /** 1009 (scheduled, by status) and 1075 (a payee's history, by payee id). */
    private static Reply payments(Call call, Matcher m, Customer c) {
        Bank bank = call.bank();
        runDue(bank, c);
        loaded(bank, c, "PAYMENT");
        Xml.Node q = call.xml();
        List<Xml.Node> statuses = q.all("status");
        List<Xml.Node> ids = q.all("Id");
        Xml x = new Xml("Success").open("Payments");
        for (BillPayment bp : bank.billPayments) {
            boolean statusOk = statuses.isEmpty();
            for (Xml.Node s : statuses) {
                String want = s.element.getTextContent().trim();
                statusOk |= want.equals(bp.status) || want.equals("PENDING") && bp.status.equals("SCHEDULED");
            }
            boolean payeeOk = ids.isEmpty();
            for (Xml.Node id : ids) {
                payeeOk |= id.element.getTextContent().trim().equals(bp.payeeId);
            }
            if (statusOk && payeeOk && payeeOf(bank, c, bp.payeeId) != null) {
                writePayment(x, bp, bank);
            }
        }
        return Reply.xml(x.toString());
    }

    static BillPayment paymentOrRefuse(Bank bank, Customer c, String id) throws Refusal {
        for (BillPayment bp : bank.billPayments) {
            if (bp.id.equals(id) && payeeOf(bank, c, bp.payeeId) != null) {
                return bp;
            }
        }
        throw new Refusal(404, "INVALID_PAYMENT", "The payment is not known.");
    }

    /**
     * 1019 (new) and 1093 (edit): a payment on a business day from today on, within the limits. The date is the day
     * it is sent, or under DELIVER_BY the day a standard payment (or an edited one, whose date the app was answered)
     * arrives; a faster delivery arrives after its option's lead days, an overnight check at the address sent with
     * it, for the option's fee.
     */
    private static Reply schedule(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        Xml.Node d = call.xml();
        BillPayment bp;
        boolean edit = call.method.equals("PUT");
        if (edit) {
            bp = paymentOrRefuse(bank, c, d.text("id"));
            if (!"SCHEDULED".equals(bp.status)) {
                throw new Refusal(400, "PAYMENT_NOT_EDITABLE", "This payment can no longer be changed.");
            }
        } else {
            bp = new BillPayment();
            bp.id = bank.nextId("BP");
            bp.confirmation = "C-" + bp.id;
        }
        Payee p = payeeOrRefuse(bank, c, d.text("payeeId") != null ? d.text("payeeId") : bp.payeeId);
        Account a = bank.ownAccount(c, d.text("accountId") != null ? d.text("accountId") : bp.fromAccountId);
        if (!a.billPayFunding) {
            throw new Refusal(400, "INVALID_FUNDING_ACCOUNT", "Bills cannot be paid from this account.");
        }
        Xml.Node money = d.first("amount").first("amount");
        BigDecimal amount = Bank.money(money.exists() ? money.element.getTextContent() : d.text("amount"));
        if (amount.compareTo(MIN) < 0 || amount.compareTo(MAX) > 0) {
            throw new Refusal(400, "INVALID_AMOUNT", "Payments must be from " + MIN + " to " + MAX + ".");
        }
        String method = d.text("deliveryMethod");
        LocalDate date = d.text("date") == null ? LocalDate.now() : Schedules.date(d.text("date"));
        int lead = standard(method) ? p.leadDays : optionLead(method);
        LocalDate deliverBy = addBusinessDays(date, lead);
        if ((standard(method) || edit) && deliverByDate(bank)) {
            deliverBy = date;
            date = addBusinessDays(deliverBy, -lead);
        }
        if (date.isBefore(LocalDate.now()) || !businessDay(date) || !businessDay(deliverBy)) {
            throw new Refusal(400, "INVALID_PAYMENT_DATE", "Choose a business day from today on.");
        }
        if (!date.isAfter(LocalDate.now()) && amount.compareTo(a.available()) > 0) {
            throw new Refusal(400, "INSUFFICIENT_FUNDS", "The amount is more than the available balance.");
        }
        bp.payeeId = p.id;
        bp.fromAccountId = a.id;
        bp.amount = amount;
        bp.date = date.toString();
        bp.deliverBy = deliverBy.toString();
        bp.memo = d.text("memo");
        bp.ebillId = d.text("billId");
        bp.deliveryMethod = method;
        bp.fee = standard(method) ? null : new BigDecimal(optionFee(method));
        bp.checkAddress = null;
        if ("OVERNIGHT_CHECK".equals(method)) {
            bp.checkAddress = new java.util.LinkedHashMap<>();
            for (String field : new String[] {"address1", "address2", "city", "state", "postalCode", "country"}) {
                bp.checkAddress.put(field, d.first("address").text(field));
            }
            bp.checkAddress.put("phone", d.first("phoneNumber").text("number"));
        }
        bp.status = "SCHEDULED";
        if (!edit) {
            bank.billPayments.add(bp);
        }
        changed(bank, c, "PAYMENT", true);
        runDue(bank, c);
        Xml x = new Xml("Success");
        writePayment(x, bp, bank);
        return Reply.of(edit ? 200 : 201, "application/xml", x.toString());
    }

    /** 1091: one payment. */
    private static Reply payment(Call call, Matcher m, Customer c) throws Refusal {
        Xml x = new Xml("Success");
        writePayment(x, paymentOrRefuse(call.bank(), c, m.group(1)), call.bank());
        return Reply.xml(x.toString());
    }

    /** 1011: cancels a payment not yet sent. */
    private static Reply cancel(Call call, Matcher m, Customer c) throws Refusal {
        BillPayment bp = paymentOrRefuse(call.bank(), c, m.group(1));
        if (!"SCHEDULED".equals(bp.status)) {
            throw new Refusal(400, "PAYMENT_NOT_CANCELABLE", "This payment has already been sent.");
        }
        bp.status = "CANCELED";
        changed(call.bank(), c, "PAYMENT", true);
        return Reply.noContent();
    }

    static PaymentRule ruleFor(Bank bank, String payeeId, String id) {
        for (PaymentRule r : bank.paymentRules) {
            if (r.payeeId.equals(payeeId) && (id == null || r.id.equals(id))) {
                return r;
            }
        }
        return null;
    }

    static void writeRule(Xml x, PaymentRule r, Bank bank) {
        Account a = bank.account(r.fromAccountId);
        x.open("PaymentRule").el("id", r.id).el("payeeId", r.payeeId).el("revision", "1").el("accountId", r.fromAccountId)
                .el("accountName", a == null ? null : a.nickName).el("accountNickname", a == null ? null : a.nickName);
        if ("FIXED".equals(r.amountType)) {
            x.el("ruleType", "RECURRING").open("recurringRule").el("numberOfPayments", r.numberOfPayments).amount("paymentAmount", r.amount)
                    .el("frequency", r.frequency == null ? null : r.frequency.toUpperCase()).el("startDate", r.startDate)
                    .el("modelExpirationAlert", r.lastPaymentAlert).el("endDate", r.endDate).close();
        } else {
            x.el("ruleType", "AUTOMATIC").open("automaticRule").open("paymentAction").el("action", r.amountType).close()
                    .el("payWhenBillArrives", r.payWhenBillArrives).el("daysBeforeDueDate", r.daysBeforeDueDate).close();
        }
        x.el("paymentScheduledAlert", r.scheduledAlert).el("paymentSentAlert", r.sentAlert).close();
    }

    /** 1082: the payee's payment rules. */
    private static Reply rules(Call call, Matcher m, Customer c) throws Refusal {
        payeeOrRefuse(call.bank(), c, m.group(1));
        Xml x = new Xml("Success").open("PaymentRules");
        for (PaymentRule r : call.bank().paymentRules) {
            if (r.payeeId.equals(m.group(1))) {
                writeRule(x, r, call.bank());
            }
        }
        return Reply.xml(x.toString());
    }

    /** 1086: creates (POST) or changes (PUT) the payee's payment rule. */
    private static Reply saveRule(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        Payee p = payeeOrRefuse(bank, c, m.group(1));
        Xml.Node d = call.xml();
        PaymentRule r = call.method.equals("PUT") && d.text("id") != null ? ruleFor(bank, p.id, d.text("id")) : null;
        if (call.method.equals("PUT") && r == null) {
            throw new Refusal(404, "INVALID_RULE", "The payment rule is not known.");
        }
        // a refused rule leaves the bank's rules as they were
        Account from = bank.ownAccount(c, d.text("accountId"));
        Xml.Node recurring = d.first("recurringRule");
        BigDecimal amount = recurring.exists() ? Bank.money(recurring.first("paymentAmount").text("amount")) : null;
        if (r == null) {
            r = new PaymentRule();
            r.id = bank.nextId("R");
            r.payeeId = p.id;
            bank.paymentRules.add(r);
        }
        r.fromAccountId = from.id;
        if (recurring.exists()) {
            r.amountType = "FIXED";
            r.amount = amount;
            r.frequency = recurring.text("frequency");
            r.startDate = recurring.text("startDate");
            r.endDate = recurring.text("endDate");
            r.numberOfPayments = recurring.text("numberOfPayments") == null ? 0 : Integer.parseInt(recurring.text("numberOfPayments"));
            r.lastPaymentAlert = "true".equals(recurring.text("modelExpirationAlert"));
        } else {
            r.amountType = d.first("paymentAction").text("action");
            r.payWhenBillArrives = "true".equals(d.text("payWhenBillArrives"));
            r.daysBeforeDueDate = d.text("daysBeforeDueDate") == null ? 0 : Integer.parseInt(d.text("daysBeforeDueDate"));
        }
        r.scheduledAlert = "true".equals(d.text("paymentScheduledAlert"));
        r.sentAlert = "true".equals(d.text("paymentSentAlert"));
        changed(bank, c, "PAYMENT_RULE", true);
        Xml x = new Xml("Success");
        writeRule(x, r, bank);
        return Reply.xml(x.toString());
    }

    /** 1087: deletes a payment rule. */
    private static Reply deleteRule(Call call, Matcher m, Customer c) throws Refusal {
        PaymentRule r = ruleFor(call.bank(), payeeOrRefuse(call.bank(), c, m.group(1)).id, m.group(2));
        if (r == null) {
            throw new Refusal(404, "INVALID_RULE", "The payment rule is not known.");
        }
        call.bank().paymentRules.remove(r);
        changed(call.bank(), c, "PAYMENT_RULE", true);
        return Reply.xml(new Xml("Success").toString());
    }

    static void writeBill(Xml x, EBill e, Bank bank) {
        Payee p = find(bank, e.payeeId);
        x.open("Bill").el("id", e.id).el("revision", "1").el("payeeId", e.payeeId).el("payeeName", p == null ? null : p.name)
                .el("payeeNickname", p == null ? null : p.nickname).el("status", e.status).el("dueDate", e.dueDate)
                .el("statementDate", e.statementDate).el("recievedDate", e.statementDate).amount("dueAmount", e.amountDue)
                .amount("minDueAmount", e.minimumDue).amount("balanceAmount", e.balance).close();
    }

    /** 1079 / 1085: bills, optionally of some payees or statuses. */
    private static Reply ebills(Call call, Matcher m, Customer c) {
        Bank bank = call.bank();
        runDue(bank, c);
        loaded(bank, c, "BILL");
        Xml.Node q = call.xml();
        List<Xml.Node> ids = q.all("Id");
        String status = q.first("filter").text("status");
        boolean latest = "true".equals(q.text("latestOnly"));
        Xml x = new Xml("Success").open("Bills");
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (EBill e : bank.ebills) {
            boolean payeeOk = ids.isEmpty();
            for (Xml.Node id : ids) {
                payeeOk |= id.element.getTextContent().trim().equals(e.payeeId);
            }
            if (payeeOk && (status == null || status.equals(e.status)) && find(bank, e.payeeId) != null && payeeOf(bank, c, e.payeeId) != null
                    && (!latest || seen.add(e.payeeId))) {
                writeBill(x, e, bank);
            }
        }
        return Reply.xml(x.toString());
    }

    /** The customer's bill (c null: the statement page, which the browser opens without the session). */
    static EBill billOrRefuse(Bank bank, Customer c, String id) throws Refusal {
        for (EBill e : bank.ebills) {
            if (e.id.equals(id) && (c == null || payeeOf(bank, c, e.payeeId) != null)) {
                return e;
            }
        }
        throw new Refusal(404, "INVALID_BILL", "The bill is not known.");
    }

    /** 1076: one bill with the payments made against it. */
    private static Reply ebill(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        EBill e = billOrRefuse(bank, c, m.group(1));
        Xml x = new Xml("Success");
        writeBill(x, e, bank);
        String bill = x.toString();
        Xml pays = new Xml("P");
        for (BillPayment bp : bank.billPayments) {
            if (e.id.equals(bp.ebillId)) {
                writePayment(pays, bp, bank);
            }
        }
        String payments = pays.toString().replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?><P>", "").replace("</P>", "")
                .replace("<Payment>", "<payment>").replace("</Payment>", "</payment>");
        return Reply.xml(bill.replace("</Bill>", payments + "</Bill>"));
    }

    /** 1089: files (marks handled) a bill. */
    private static Reply fileEBill(Call call, Matcher m, Customer c) throws Refusal {
        Xml.Node d = call.xml();
        EBill e = billOrRefuse(call.bank(), c, d.text("id"));
        e.status = d.text("status") != null ? d.text("status") : "FILED";
        changed(call.bank(), c, "BILL", true);
        Xml x = new Xml("Success");
        writeBill(x, e, call.bank());
        return Reply.xml(x.toString());
    }

    /** 1080: where the bill's statement can be seen. */
    private static Reply statementUrl(Call call, Matcher m, Customer c) throws Refusal {
        EBill e = billOrRefuse(call.bank(), c, m.group(1));
        return Reply.xml(new Xml("Success").el("ImageUrl", call.server.baseUrl() + "web/ebills/" + e.id).toString());
    }

    private static Reply statementPage(Call call, Matcher m) throws Refusal {
        EBill e = billOrRefuse(call.bank(), null, m.group(1));
        return Reply.html(Config.page("Statement", Xml.escape(e.statement == null ? "" : e.statement)));
    }

    /**
     * 1077, two steps: a request without a session key gets the biller's sign-up form (tokens to fill);
     * the filled form sent back with that key turns e-bills on (status COMPLETE).
     */
    private static Reply enrollEBill(Call call, Matcher m, Customer c) throws Refusal {
        Xml.Node d = call.xml();
        Payee p = payeeOrRefuse(call.bank(), c, d.text("payeeId"));
        if (!p.ebillCapable) {
            throw new Refusal(400, "EBILL_NOT_AVAILABLE", "This payee does not send e-bills.");
        }
        String session = d.text("sessionKey");
        if (session == null || session.isEmpty()) {
            p.ebillSession = Bank.newToken();
            Xml x = new Xml("Success").open("BillEnrollment").el("sessionKey", p.ebillSession).el("status", "IN_PROGRESS")
                    .el("payeeId", p.id).el("billingCycle", "MONTHLY").open("tokens");
            formToken(x, "instructions", "SITE_KEY_INSTRUCTIONAL_TEXT", "Enter the details on your " + p.name + " bill.", false);
            formToken(x, "accountNumber", "OTHER", "Account number on your bill", true);
            formToken(x, "zip", "ZIP", "Billing ZIP code", true);
            formToken(x, "startDate", "DATE", "Start date", false);
            formToken(x, "terms", "TANDCCHECKBOX", "I agree to receive e-bills from " + p.name + ".", true);
            return Reply.xml(x.toString());
        }
        if (!session.equals(p.ebillSession)) {
            throw new Refusal(400, "EBILL_SESSION_EXPIRED", "This sign-up has expired. Please start again.");
        }
        Map<String, String> answers = new java.util.HashMap<>();
        for (Xml.Node t : d.all("token")) {
            answers.put(t.text("tokenId"), t.first("responseValue").text("value"));
        }
        if (!"true".equals(answers.get("terms"))) {
            throw new Refusal(400, "EBILL_TERMS_REQUIRED", "Please accept the e-bill terms.");
        }
        if (!String.valueOf(p.accountNumber).equalsIgnoreCase(answers.get("accountNumber"))
                || !String.valueOf(p.zip).equals(answers.get("zip"))) {
            throw new Refusal(400, "EBILL_DETAILS_MISMATCH", "The details do not match your account with " + p.name + ".");
        }
        p.ebillSession = null;
        p.ebillEnrolled = true;
        changed(call.bank(), c, "PAYEE", true);
        return Reply.xml(new Xml("Success").open("BillEnrollment").el("sessionKey", session).el("status", "COMPLETE")
                .el("payeeId", p.id).el("billingCycle", d.text("billingCycle")).toString());
    }

    private static void formToken(Xml x, String id, String type, String label, boolean required) {
        x.open("token").el("tokenId", id).el("displayLable", label).open("displayValue").close().el("displayType", type)
                .el("responseRequired", required).close();
    }

    /** 1081: stops e-bills for a payee. */
    private static Reply stopEBill(Call call, Matcher m, Customer c) throws Refusal {
        Payee p = payeeOrRefuse(call.bank(), c, m.group(1));
        p.ebillEnrolled = false;
        changed(call.bank(), c, "PAYEE", true);
        return Reply.xml(new Xml("Success").open("BillEnrollment").el("status", "COMPLETE").toString());
    }

    /** Merchant directory search (add-payee SDK, MerchantQuery body): merchants whose name starts with the text. */
    private static Reply merchants(Call call, Matcher m, Customer c) {
        String query = call.xml().text("merchantName");
        if (query == null) {
            query = call.query.getOrDefault("merchantName", "");
        }
        Xml x = new Xml("MerchantList").open("Merchants");
        for (Bank.Merchant merchant : call.bank().merchants) {
            if (merchant.name.toLowerCase().startsWith(query.trim().toLowerCase())) {
                x.open("merchantTag").open("id").el("domain", "MERCHANT").el("value", merchant.id).close().el("revision", "1")
                        .el("name", merchant.name).el("globle", merchant.zip == null).el("accountNumberHelpText",
                        "Use the account number on your " + merchant.name + " bill.").close();
            }
        }
        return Reply.xml(x.toString());
    }

    /** The add-payee SDK's error answer: status 500 with an Error code/message document. */
    static Reply sdkError(String code, String message) {
        return Reply.of(500, "application/xml", new Xml("Error").el("code", code).el("message", message).toString());
    }

    /** Add-payee SDK: adds a payee from the directory (merchant id) or typed details (name, address). */
    private static Reply addPayee(Call call, Matcher m, Customer c) {
        Xml.Node d = call.xml();
        String name = d.text("name");
        String account = d.text("accountNumber");
        String merchantId = d.first("merchantId").text("value");
        Bank.Merchant merchant = null;
        for (Bank.Merchant each : call.bank().merchants) {
            if (each.id.equals(merchantId)) {
                merchant = each;
            }
        }
        if (merchantId != null && merchant == null) {
            return sdkError("INVALID_MERCHANT", "The payee is not in the directory.");
        }
        if (merchant != null && (account == null || !account.matches(merchant.accountPattern))) {
            return sdkError("INVALID_ACCOUNT_NUMBER", "The account number does not match this payee's format.");
        }
        if (merchant != null) {
            name = merchant.name;
        }
        if (name == null || name.trim().isEmpty()) {
            return sdkError("INVALID_PAYEE_NAME", "Enter the payee's name.");
        }
        Payee p = new Payee();
        p.id = call.bank().nextId("P");
        p.customerId = c.id;
        p.name = name.trim();
        p.nickname = d.text("nickname");
        p.accountNumber = account;
        p.merchantId = merchant == null ? null : merchant.id;
        Xml.Node a = d.first("address");
        p.address = a.text("address1");
        p.city = a.text("city");
        p.state = a.text("state");
        p.zip = a.text("postalCode");
        p.phone = d.first("phoneNumber").text("number");
        call.bank().payees.add(p);
        changed(call.bank(), c, "PAYEE", true);
        Xml x = new Xml("PayeeWrapper").open("Payee").open("id").el("domain", "PAYEE").el("value", p.id).close().el("revision", "1")
                .open("metaData").el("createdDate", Bank.today()).el("lastUpdatedDate", Bank.today()).close()
                .el("name", p.name).el("nickname", p.nickname == null ? "" : p.nickname).el("accountNumber", p.accountNumber == null ? "" : p.accountNumber)
                .open("address").el("address1", p.address).el("city", p.city).el("state", p.state).el("country", "US")
                .el("postalCode", p.zip).close()
                .open("categoryId").el("domain", "CATEGORY").el("value", "0").close()
                .open("merchantId").el("domain", "MERCHANT").el("value", p.merchantId == null ? "" : p.merchantId).close()
                .el("status", p.status).el("cutoffTime", "20:00").el("leadDays", p.leadDays)
                .el("payeeType", payeeType(p)).el("eBillStatus", "NOT_AVAILABLE")
                .el("categoryName", "Other");
        return Reply.of(201, "application/xml", x.toString());
    }
}
