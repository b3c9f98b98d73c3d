// Part of the bank server stand-in: check deposit (RDC), purchase rewards offers, apigee quick balance / widget / watch calls and MCW.
package bankserver;

import bankserver.Bank.Account;
import bankserver.Bank.Customer;
import bankserver.Bank.Deposit;
import bankserver.Bank.Offer;
import bankserver.Bank.Refusal;
import bankserver.Bank.Txn;
import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;

final class Extras {
    static final BigDecimal DEPOSIT_LIMIT = new BigDecimal("5000.00");

    private Extras() {
    }

    static void register(BankServer s) {
        String u = "/v1/fis/([^/]+)/users/([^/]+)";
        s.route("GET", u + "/rdc/registration", Banking.signed(Extras::rdcRegistration));
        s.route("PUT", u + "/rdc/registration", Banking.signed(Extras::rdcAccept));
        s.route("POST", u + "/rdc/accounts/([^/]+)/checks", Banking.signed(Extras::rdcFront));
        s.route("PUT", u + "/rdc/accounts/([^/]+)/checks", Banking.signed(Extras::rdcDeposit));
        s.route("GET", u + "/rdc/checks", Banking.signed(Extras::rdcHistory));
        s.route("GET", u + "/rdc/checks/([^/]+)/image", Banking.signed(Extras::rdcImage));
        s.route("GET", u + "/offers", Banking.signed(Extras::offers));
        s.route("PUT", u + "/accounts/([^/]+)/offers/([^/]+)/activation", Banking.signed(Extras::activate));
        s.route("PUT", u + "/accounts/([^/]+)/offersServed", Banking.signed(Extras::served));
        s.route("GET", "/v1/offers/([^/]+)/images/([^/]+)", Extras::offerImage);
        String a = "/apigee/v1/fis/([^/]+)/users/([^/]+)";
        s.route("GET", a + "/accounts", Banking.signed((c, m, cu) -> qbAccounts(c, cu, true)));
        s.route("GET", a + "/completeAccounts", Banking.signed((c, m, cu) -> qbAccounts(c, cu, false)));
        s.route("PUT", a + "/accountOrder", Banking.signed(Extras::qbOrder));
        s.route("GET", a + "/accounts/([^/]+)/transactions", Banking.signed(Extras::qbTransactions));
        s.route("POST", "/apigee/v1/mcw/interactions", Banking.signed((c, m, cu) -> {
            // The bank declines a withdrawal from another's account or beyond the available balance.
            c.bank().checkFunds(c.bank().ownAccount(cu, c.xml().text("accountId")), Bank.money(c.xml().text("amount")));
            c.bank().mcwInteractions.add(c.body);
            return Reply.of(201, "application/json", "{\"interactionId\":" + Json.quote(c.bank().nextId("MCW")) + "}");
        }));
    }

    /** 1014: RDC registration, with the accounts that take deposits. */
    private static Reply rdcRegistration(Call call, Matcher m, Customer c) {
        Xml x = new Xml("Registration").el("registrationStatus", c.rdcEnrolled ? "OK" : "NOT_REGISTERED")
                .el("messageXHTML", c.rdcEnrolled ? null : Base64.getEncoder().encodeToString( // the app loads it as base64
                        "<p>Accept the mobile deposit terms to continue.</p>".getBytes(java.nio.charset.StandardCharsets.UTF_8)))
                .amount("depositLimitAmount", DEPOSIT_LIMIT).el("rdcSessionId", Bank.newToken()).open("accounts");
        for (Account a : call.bank().accountsOf(c)) {
            if (a.rdc) {
                Banking.account(x, a, c);
            }
        }
        x.close().open("acceptableImageProperties").el("library", "JPEG").el("imageFormat", "JPEG").el("compressionQuality", "50")
                .el("imageMaxPixelWidth", "1600").close();
        return Reply.xml(x.toString());
    }

    /** 1015: accepts the deposit terms. */
    private static Reply rdcAccept(Call call, Matcher m, Customer c) {
        c.rdcEnrolled = true;
        return Reply.xml(new Xml("Registration").el("registrationStatus", "OK").amount("depositLimitAmount", DEPOSIT_LIMIT).toString());
    }

    static String session(Call call) {
        String s = call.header("rdc_session_id");
        return s == null ? "default" : s;
    }

    /** 1016: checks the front image and amount; the deposit waits for the back image. */
    private static Reply rdcFront(Call call, Matcher m, Customer c) throws Refusal {
        Account a = call.bank().ownAccount(c, m.group(3));
        Xml.Node d = call.xml();
        if (!c.rdcEnrolled || !a.rdc) {
            throw new Refusal(400, "RDC_NOT_ALLOWED", "Checks cannot be deposited to this account.");
        }
        BigDecimal amount = Bank.money(d.first("amount").text("amount") != null ? d.first("amount").text("amount") : d.text("amount"));
        if (amount.compareTo(DEPOSIT_LIMIT) > 0) {
            throw new Refusal(400, "DEPOSIT_LIMIT_EXCEEDED", "Deposits are limited to " + DEPOSIT_LIMIT + ".");
        }
        String image = d.text("image");
        if (image == null || image.isEmpty()) {
            throw new Refusal(400, "IMAGE_UNUSABLE", "Take the picture of the front again.");
        }
        Deposit dep = new Deposit();
        dep.id = call.bank().nextId("D");
        dep.accountId = a.id;
        dep.amount = amount;
        dep.frontImage = image;
        dep.status = "STARTED";
        call.bank().startedDeposits.put(session(call), dep);
        return Reply.xml(new Xml("CheckImage").el("id", dep.id).el("registrationStatus", "OK").el("rdcSessionId", session(call)).toString());
    }

    /** 1017: the back image; with upload on, the deposit is recorded and shows as a pending credit. */
    private static Reply rdcDeposit(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        Account a = bank.ownAccount(c, m.group(3));
        Xml.Node d = call.xml();
        Deposit dep = call.bank().startedDeposits.get(session(call));
        if (dep == null || !dep.accountId.equals(a.id)) {
            throw new Refusal(400, "DEPOSIT_NOT_STARTED", "Take the picture of the front first.");
        }
        String back = d.text("image") != null ? d.text("image") : d.text("additionalImage");
        if (back == null || back.isEmpty()) {
            throw new Refusal(400, "IMAGE_UNUSABLE", "Take the picture of the back again.");
        }
        dep.backImage = back;
        if (!"false".equals(call.header("rdc_do_upload"))) {
            call.bank().startedDeposits.remove(session(call));
            dep.status = "SUBMITTED";
            dep.date = Bank.today();
            bank.deposits.add(dep);
            Txn t = new Txn();
            t.id = bank.nextId("T");
            t.date = dep.date;
            t.description = "Mobile deposit";
            t.amount = dep.amount;
            t.pending = true;
            t.runningBalance = a.balance;
            a.history.add(0, t);
        }
        return Reply.xml(new Xml("CheckImage").el("id", dep.id).el("confirmationNumber", "RDC-" + dep.id)
                .el("depositStatus", "ACCEPTED").el("depositStatusMessage", "We received your deposit.").toString());
    }

    /** 1051: deposits made. */
    private static Reply rdcHistory(Call call, Matcher m, Customer c) {
        Bank bank = call.bank();
        Xml x = new Xml("RemoteDepositTransactions");
        for (Deposit dep : bank.deposits) {
            Account a = bank.account(dep.accountId);
            if (a == null || !bank.accountsOf(c).contains(a)) {
                continue;
            }
            String status = "ACCEPTED".equals(dep.status) ? "APPROVED" : "SUBMITTED";
            x.open("transaction").el("fiId", bank.fiid).el("fiCustomerId", c.id).el("id", dep.id).el("reference", "RDC-" + dep.id)
                    .el("displayAccountNumber", "x" + a.last4()).amount("submittedAmount", dep.amount).el("numberOfChecks", 1)
                    .el("status", status).el("channelType", "MOBILE").el("statusChangeDate", dep.date)
                    .el("hasImage", true).el("transactionDate", dep.date).el("accountDescription", a.nickName)
                    .amount("currentAmount", dep.amount).close();
        }
        return Reply.xml(x.toString());
    }

    /** 1052: the deposit's images (as sent, or placeholders for the data file's deposits). */
    private static Reply rdcImage(Call call, Matcher m, Customer c) throws Exception {
        for (Deposit dep : call.bank().deposits) {
            if (dep.id.equals(m.group(3))) {
                String front = dep.frontImage != null ? dep.frontImage : Base64.getEncoder().encodeToString(Config.png(dep.id + "F", 600, 260));
                String back = dep.backImage != null ? dep.backImage : Base64.getEncoder().encodeToString(Config.png(dep.id + "B", 600, 260));
                return Reply.xml(new Xml("CheckImages").open("checkImage").el("image", front).el("backimage", back).toString());
            }
        }
        return Reply.error(404, "USER_ERROR", "INVALID_DEPOSIT", "The deposit is not known.");
    }

    /** 1020: the customer's reward offers by card account. */
    private static Reply offers(Call call, Matcher m, Customer c) {
        Bank bank = call.bank();
        Xml x = new Xml("UserOffers").el("id", c.id);
        List<String> cards = new ArrayList<>();
        for (Offer o : bank.offers) {
            if (!cards.contains(o.accountId) && bank.accountsOf(c).contains(bank.account(o.accountId))) {
                cards.add(o.accountId);
            }
        }
        x.el("hasActivePRAccount", !cards.isEmpty());
        for (String card : cards) {
            x.open("accountOfferRedemption").el("id", card).el("accountStatus", "ACTIVE").el("prAccountId", card);
            for (Offer o : bank.offers) {
                if (o.accountId.equals(card)) {
                    long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(o.expiryDate));
                    x.open("offerRedemption").el("id", o.id).el("merchantName", o.merchantName).el("imageId", o.imageId)
                            .el("receivedDate", o.receivedDate).el("expiryDate", o.expiryDate).el("preMessage", o.message)
                            .el("postMessage", o.message).amount("offeredAmount", o.amount).el("offerStatus", o.status)
                            .el("offerType", o.offerType).el("daysLeft", Math.max(0, days));
                    if (o.redeemedAmount != null) {
                        x.open("redemptionInfo").amount("redeemedAmount", o.redeemedAmount).el("paidDate", o.paidDate).close();
                    }
                    x.close();
                }
            }
            x.close();
        }
        return Reply.xml(x.toString());
    }

    /** 1021: activates an offer. */
    private static Reply activate(Call call, Matcher m, Customer c) throws Refusal {
        for (Offer o : call.bank().offers) {
            if (o.id.equals(m.group(4)) && o.accountId.equals(m.group(3))) {
                if (java.time.LocalDate.parse(o.expiryDate).isBefore(java.time.LocalDate.now())) {
                    throw new Refusal(400, "OFFER_EXPIRED", "This offer has expired.");
                }
                o.status = "ON_CARD"; // the status the app reads for an offer on the card
                return Reply.noContent();
            }
        }
        throw new Refusal(404, "INVALID_OFFER", "The offer is not known.");
    }

    /** 1055: the card's offers have been shown. */
    private static Reply served(Call call, Matcher m, Customer c) {
        for (Offer o : call.bank().offers) {
            if (o.accountId.equals(m.group(3))) {
                o.served = true;
            }
        }
        return Reply.noContent();
    }

    /** PRImageRequest: the offer's picture, base64 in an imageInfo document. */
    private static Reply offerImage(Call call, Matcher m) throws Exception {
        return Reply.xml(new Xml("imageInfo").el("imageData", Base64.getEncoder().encodeToString(Config.png(m.group(2), 240, 160))).toString());
    }

    /** Quick balance / widget / watch accounts: in the chosen order; the switched-off ones only in the complete list. */
    private static Reply qbAccounts(Call call, Customer c, boolean enabledOnly) {
        List<Account> list = new ArrayList<>(call.bank().accountsOf(c));
        List<String> order = call.bank().qbOrder.getOrDefault(c.id, new ArrayList<>());
        list.sort(java.util.Comparator.comparingInt(a -> order.contains(a.id) ? order.indexOf(a.id) : order.size()));
        List<String> off = call.bank().qbOff.getOrDefault(c.id, new ArrayList<>());
        Xml x = new Xml("Accounts");
        for (Account a : list) {
            if (!enabledOnly || !off.contains(a.id)) {
                x.raw(accountXml(a, c).replace("</account>", "<quickBalanceEnabled>" + !off.contains(a.id) + "</quickBalanceEnabled></account>"));
            }
        }
        return Reply.xml(x.toString());
    }

    static String accountXml(Account a, Customer c) {
        Xml x = new Xml("R");
        Banking.account(x, a, c);
        String s = x.toString();
        s = s.substring(s.indexOf("<account>"), s.lastIndexOf("</R>"));
        if (a.isLoan()) {
            s = s.replace("</balance>", "<lastStatementBalance><amount>" + a.balance + "</amount></lastStatementBalance></balance>");
            if (a.minimumPayment == null) {
                s = s.replace("</account>", "<nextPaymentAmount><amount>0.00</amount></nextPaymentAmount><nextPaymentDate></nextPaymentDate></account>");
            } else if (a.nextPaymentDate == null) {
                s = s.replace("</account>", "<nextPaymentDate></nextPaymentDate></account>");
            }
        }
        return s;
    }

    /** Quick balance settings: the order of the accounts and which ones show. */
    private static Reply qbOrder(Call call, Matcher m, Customer c) throws Refusal {
        JsonElement root;
        try {
            root = JsonParser.parseString(call.body);
        } catch (RuntimeException e) {
            throw new Refusal(400, "INVALID_REQUEST", "The account order is not readable.");
        }
        JsonArray accounts = root.isJsonObject() && root.getAsJsonObject().has("accounts") ? root.getAsJsonObject().getAsJsonArray("accounts") : new JsonArray();
        List<String> order = new ArrayList<>();
        List<String> off = new ArrayList<>();
        for (JsonElement e : accounts) {
            JsonObject o = e.getAsJsonObject();
            String id = o.get("id").getAsString();
            call.bank().ownAccount(c, id);
            order.add(id);
            if (o.has("quickBalanceEnabled") && !o.get("quickBalanceEnabled").getAsBoolean()) {
                off.add(id);
            }
        }
        call.bank().qbOrder.put(c.id, order);
        call.bank().qbOff.put(c.id, off);
        return Reply.noContent();
    }

    /** Quick balance / watch transactions of one account. */
    private static Reply qbTransactions(Call call, Matcher m, Customer c) throws Refusal {
        Account a = call.bank().ownAccount(c, m.group(3));
        Xml x = new Xml("AccountTransactions");
        for (Txn t : a.history) {
            x.open("accountTransaction").el("id", t.id).el("description", t.description).amount("amount", t.amount.abs())
                    .el("transactionType", t.checkNumber != null ? "CHECK" : t.amount.signum() > 0 ? "CREDIT" : "DEBIT")
                    .el("creditTransaction", t.amount.signum() > 0).el("pending", t.pending).el("transactionDate", t.date)
                    .el("effectiveDate", t.date).close();
        }
        return Reply.xml(x.toString());
    }
}
