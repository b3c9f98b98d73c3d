// Part of the bank server stand-in: customer profile, accounts, history, transfers, IntraFI, scheduled transfers, check images, messages, locations, disclosures.
package bankserver;

import bankserver.Bank.Account;
import bankserver.Bank.Customer;
import bankserver.Bank.Refusal;
import bankserver.Bank.Txn;
import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

final class Banking {
    private Banking() {
    }

    interface Signed {
        Reply handle(Call call, Matcher m, Customer c) throws Exception;
    }

    /** Wraps a handler that needs a signed-in customer; refusals become the app's USER_ERROR answers. */
    static BankServer.Handler signed(Signed h) {
        return (call, m) -> {
            Customer c = call.customer();
            if (c == null) {
                return BankServer.notSignedIn();
            }
            try {
                return h.handle(call, m, c);
            } catch (Refusal r) {
                return r.reply();
            }
        };
    }

    static void register(BankServer s) {
        String fi = "/v1/fis/([^/]+)";
        s.route("GET", fi + "/fiCustomers/([^/]+)", signed(Banking::fiCustomer));
        s.route("PUT", fi + "/fiCustomers/([^/]+)/disclosures/([^/]+)", signed(Banking::acceptDisclosure));
        s.route("POST", fi + "/fiCustomers/([^/]+)/esignDisclosure", signed(Banking::esignDisclosure));
        s.route("PUT", fi + "/fiCustomers/([^/]+)/esignDisclosure", signed(Banking::esignDisclosure));
        s.route("PUT", fi + "/users/([^/]+)/disclosureStatus", signed(Banking::disclosureStatus));
        s.route("GET", "/web/disclosures/(esign|consent|terms)", Banking::disclosurePage);
        s.route("GET", fi + "/fiCustomers/([^/]+)/accounts", signed(Banking::accounts));
        s.route("GET", fi + "/users/([^/]+)/accounts/([^/]+)/transactions", signed(Banking::history));
        s.route("GET", fi + "/users/([^/]+)/accounts/([^/]+)/checkImages", signed(Banking::checkImages));
        s.route("POST", fi + "/users/([^/]+)/transfers", signed(Banking::transfer));
        s.route("GET", fi + "/fiCustomers/([^/]+)/messages", signed(Banking::messages));
        s.route("GET", fi + "/locations", Banking::locations);
        s.route("GET", fi + "/fiCustomers/([^/]+)/intraFiRecipients", signed(Banking::recipients));
        s.route("GET", fi + "/fiCustomers/([^/]+)/intraFiRecipients/([^/]+)", signed(Banking::recipient));
        s.route("DELETE", fi + "/fiCustomers/([^/]+)/intraFiRecipients/([^/]+)", signed(Banking::deleteRecipient));
        s.route("POST", fi + "/users/([^/]+)/intraFiRecipients/([^/]+)/transfers", signed(Banking::intraFiTransfer));
        s.route("GET", "/web/intrafi/add", (c, m) -> Config.sessionPage(c, Reply.html(Config.page("Add a recipient", "<form method='post'>Name <input name='name'>"
                + " Account number <input name='accountNumber'> Type <select name='accountType'><option>CHECKING</option><option>SAVINGS</option>"
                + "</select><button type='submit'>Add</button></form>"))));
        s.route("POST", "/web/intrafi/add", Banking::addRecipient);
        Schedules.register(s);
    }

    /** 1046: the customer's profile. */
    private static Reply fiCustomer(Call call, Matcher m, Customer c) {
        Xml x = new Xml("FICustomer").el("id", c.id).el("name", c.firstName + " " + c.lastName).open("person")
                .open("personName").el("firstName", c.firstName).el("lastName", c.lastName).close()
                .open("contactInfo").el("emailAddress", c.email).close().close()
                .open("channelInfos").open("channelInfo").el("channelType", "MOBILE").open("userStatus")
                .el("needsToAcceptSecondaryDisclosure", c.needsToAcceptSecondaryDisclosure).close().close().close().open("disclosures");
        for (Map.Entry<String, String> d : c.disclosures.entrySet()) {
            x.open("disclosure").el("type", d.getKey()).el("status", d.getValue()).el("fiId", call.bank().fiid)
                    .el("productUserGuid", c.id).close();
        }
        x.close();
        return Reply.xml(x.toString());
    }

    /** 1074: records an e-sign disclosure answer (marketing opt-in) on the customer. */
    private static Reply esignDisclosure(Call call, Matcher m, Customer c) {
        Xml.Node d = call.xml().first("disclosure");
        if (d.text("type") != null) {
            c.disclosures.put(d.text("type"), d.text("status"));
        }
        return Reply.noContent();
    }

    /** 1050: the secondary terms, accepted (acceptDisclosure) or refused (rejectDisclosure). */
    private static Reply acceptDisclosure(Call call, Matcher m, Customer c) {
        if ("acceptDisclosure".equals(m.group(3))) {
            c.needsToAcceptSecondaryDisclosure = false;
        }
        return Reply.noContent();
    }

    /** 1092: records the customer's answer (Y or N) to an e-sign or consent disclosure and echoes it. */
    private static Reply disclosureStatus(Call call, Matcher m, Customer c) {
        Xml.Node d = call.xml();
        if (d.text("type") != null) {
            c.disclosures.put(d.text("type"), d.text("status"));
        }
        Xml x = new Xml("Disclosure").el("type", d.text("type")).el("status", d.text("status") == null ? "ACCEPTED" : d.text("status"))
                .el("fiId", call.bank().fiid).el("disclosureId", d.text("disclosureId")).el("productUserGuid", m.group(2))
                .el("acceptedDateTime", Bank.today() + "T00:00:00Z");
        return Reply.xml(x.toString());
    }

    /** The user configuration's profile statuses: an e-sign or consent disclosure the customer has not accepted (Y) is pending. */
    static com.google.gson.JsonArray profileStatus(Customer c) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        String[][] kinds = {{"ESIGNACT", "ESIGN", "esign"}, {"TCPA_ACCEPTANCE", "TCPA", "consent"}};
        for (String[] k : kinds) {
            if (c.disclosures.containsKey(k[0])) {
                out.add(Json.GSON.toJsonTree(Map.of("type", k[1], "status", Map.of("valid", "Y".equals(c.disclosures.get(k[0])),
                        "reason", k[1] + "_REQUIRED"), "remedies", List.of(Map.of("type", "CONTENT_URL", "url", "{base}web/disclosures/" + k[2])))));
            }
        }
        return out;
    }

    private static Reply disclosurePage(Call call, Matcher m) {
        String kind = m.group(1);
        return Reply.html(Config.page(kind.equals("esign") ? "E-Sign Disclosure" : kind.equals("consent") ? "Consent to Contact" : "Terms and Conditions",
                kind.equals("esign") ? "You agree to receive your statements, notices and disclosures electronically."
                : kind.equals("consent") ? "You agree that we may call or text you at the numbers you gave us about your accounts."
                : "These terms apply to your use of mobile banking."));
    }

    /** 1002: every account of the customer with balances computed from the state. */
    private static Reply accounts(Call call, Matcher m, Customer c) {
        Schedules.runDue(call.bank(), c);
        Xml x = new Xml("Accounts");
        for (Account a : call.bank().accountsOf(c)) {
            account(x, a, c);
        }
        return Reply.xml(x.toString());
    }

    static void account(Xml x, Account a, Customer c) {
        x.open("account").el("id", a.id)
                .open("displayFlag").el("summary", true).el("transferTo", a.transferTo).el("transferFrom", a.transferFrom)
                .el("isHistoryEnabled", true).close()
                .el("description", a.description != null ? a.description : a.nickName)
                .el("displayAccountNumber", "x" + a.last4())
                .el("primaryHolderName", c.firstName + " " + c.lastName)
                .el("category", a.category).el("accountType", a.type).el("ownershipType", "PRIMARY").el("nickName", a.nickName)
                .el("accountStatus", "OPEN").el("nextPaymentDate", a.nextPaymentDate == null ? null : a.nextPaymentDate + "-12:00") // business date: yyyy-MM-dd-hh:mm
                .el("routingNumber", "011000015")
                .el("tpvReference", a.tpvReference)
                .open("accountNumber").el("hostValue", a.number).el("displayValue", "x" + a.last4()).el("billPayValue", a.number)
                .el("rdcAccountValue", a.number).el("rawHostValue", a.number).el("plasticCardValue", a.card).close()
                .open("fiAccountType").el("type", a.type).el("description", a.nickName).close();
        x.open("balance").amount("currentBalance", a.balance).amount("availableBalance", a.isLoan() && a.creditLimit == null ? null : a.available())
                .close();
        x.amount("nextPaymentAmount", a.minimumPayment).amount("minimumPayment", a.minimumPayment)
                .amount("payOffAmount", a.isLoan() && a.creditLimit == null ? a.balance : null)
                .amount("lineOfCreditLimit", a.creditLimit).el("interestRate", a.interestRate);
        if ("SAVINGS".equals(a.type)) {
            x.open("regDLimits").el("hostTransferCount", "0").el("maxTransferCount", "6").close();
        }
        x.close();
    }

    /** 1003: the account's history, newest first, within the optional date range. */
    private static Reply history(Call call, Matcher m, Customer c) throws Refusal {
        Account a = call.bank().ownAccount(c, m.group(3));
        String start = call.query.get("startDate");
        String end = call.query.get("endDate");
        Xml x = new Xml("AccountTransactions").el("accountId", a.id);
        if (start != null) {
            x.open("range").el("startDate", start).close();
        }
        for (Txn t : a.history) {
            String day = t.date.substring(0, 10);
            if (start != null && day.compareTo(start.substring(0, Math.min(10, start.length()))) < 0
                    || end != null && day.compareTo(end.substring(0, Math.min(10, end.length()))) > 0) {
                continue;
            }
            x.open("accountTransaction").el("accountId", a.id)
                    .open("amount").el("amount", t.amount.abs()).el("currencyCode", "USD").close()
                    .amount("ledgerBalance", t.runningBalance).el("memo", t.memo).el("description", t.description)
                    .el("checkNumberStr", t.checkNumber).el("pending", t.pending).el("transactionDate", day + "T12:00:00-05:00")
                    .el("creditTransaction", t.amount.signum() > 0).el("checkImageIdentifier", t.checkImageId).close();
        }
        return Reply.xml(x.toString());
    }

    /** 1024: front and back images of a cleared check, base64. */
    private static Reply checkImages(Call call, Matcher m, Customer c) throws Exception {
        Account a = call.bank().ownAccount(c, m.group(3));
        String id = call.query.get("checkImgIdentifier");
        String number = call.query.get("chkNum");
        Txn found = null;
        for (Txn t : a.history) {
            if (t.checkImageId != null && (t.checkImageId.equals(id) || t.checkNumber != null && t.checkNumber.equals(number))) {
                found = t;
            }
        }
        if (found == null) {
            return Reply.error(404, "USER_ERROR", "CHECK_IMAGE_NOT_FOUND", "No image for this check.");
        }
        Xml x = new Xml("CheckImages");
        for (String side : new String[] {"FRONT", "BACK"}) {
            x.open("checkImage").el("accountId", a.id).el("imageSide", side)
                    .el("image", Base64.getEncoder().encodeToString(Config.png(found.checkImageId + side, 600, 260))).close();
        }
        return Reply.xml(x.toString());
    }

    /** 1005 / 1045 / 1065: moves money now; loan payments above the payoff are refused unless the body says how to apply them. */
    private static Reply transfer(Call call, Matcher m, Customer c) throws Refusal {
        Xml.Node d = call.xml();
        Bank bank = call.bank();
        Account to = bank.ownAccount(c, d.text("toAccountId"));
        BigDecimal amount = Bank.money(d.text("amount"));
        String kind = d.text("transferType") == null ? "TRANSFER" : d.text("transferType");
        boolean test = kind.startsWith("TEST");
        if (to.isLoan() && to.creditLimit == null && amount.compareTo(to.balance) > 0 && !test && !kind.equals("PAYOFF")) {
            throw new Refusal(400, "28014", "The amount is more than the payoff amount of " + to.balance + ".");
        }
        Account from = bank.ownAccount(c, d.text("fromAccountId"));
        bank.checkFunds(from, amount);
        Xml x = new Xml("Transfer");
        if (!test) {
            bank.transfer(c, from.id, to.id, d.text("amount"), d.text("transferMemo"));
        }
        x.el("transferStatus", test ? "VERIFIED" : "COMPLETED").el("regE", "Transfer of " + amount + " from " + Bank.label(from)
                + " to " + Bank.label(to) + (test ? " can be made" : " is complete"))
                .amount("transferFee", BigDecimal.ZERO.setScale(2)).amount("toAcctPayOffAmount", to.isLoan() ? to.balance : null);
        return Reply.of(test ? 200 : 201, "application/xml", x.toString());
    }

    /** 1044: messages for the asked location, by rank. */
    private static Reply messages(Call call, Matcher m, Customer c) {
        String location = call.query.get("location");
        List<Bank.Message> list = new ArrayList<>();
        for (Bank.Message msg : call.bank().messages) {
            if (location == null || location.equals(msg.location)) {
                list.add(msg);
            }
        }
        list.sort(Comparator.comparingInt(msg -> msg.rank));
        Xml x = new Xml("Messages");
        for (Bank.Message msg : list) {
            x.open("message").el("id", msg.id).el("renderType", msg.renderType).el("value", msg.value)
                    .el("messageLocation", msg.location).el("rank", msg.rank).el("fiid", call.bank().fiid).el("endUser", c.id).close();
        }
        return Reply.xml(x.toString());
    }

    /** 1004: branches and ATMs near a point (nearest first) or matching a search text. */
    private static Reply locations(Call call, Matcher m) {
        String lat = call.query.get("latitude");
        String lon = call.query.get("longitude");
        String search = call.query.get("search");
        List<Object[]> found = new ArrayList<>();
        for (Bank.Location l : call.bank().locations) {
            double miles = 0;
            if (lat != null && lon != null) {
                miles = distance(Double.parseDouble(lat), Double.parseDouble(lon), l.latitude, l.longitude);
                if (miles > 100) {
                    continue;
                }
            } else if (search != null) {
                String text = (l.name + " " + l.address + " " + l.city + " " + l.state + " " + l.zip).toLowerCase();
                if (!text.contains(search.trim().toLowerCase())) {
                    continue;
                }
            }
            found.add(new Object[] {miles, l});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        Xml x = new Xml("Locations");
        for (Object[] o : found) {
            Bank.Location l = (Bank.Location) o[1];
            x.open("location").el("locationType", l.type).el("addressLine", l.address).el("locationName", l.name).el("cityName", l.city)
                    .el("stateCode", l.state).el("postalCode", l.zip).el("distance", String.format(java.util.Locale.US, "%.1f", (Double) o[0]))
                    .el("countryCode", "US").el("phone", l.phone).el("latitude", l.latitude).el("longitude", l.longitude)
                    .el("distanceUnit", "MILES").open("services").el("service", l.type).close()
                    .open("operationTimes").open("lobby").open("daysHours");
            for (String day : new String[] {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
                x.el(day, l.days != null ? l.days.get(day) : l.hours);
            }
            x.close().close().close().close();
        }
        x.el("startLatitude", lat).el("startLongitude", lon);
        return Reply.xml(x.toString());
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 3958.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static void recipient(Xml x, Bank.Recipient r, Customer c) {
        x.open("recipient").el("customerId", c.id).el("accountId", r.accountNumber).el("accountType", r.accountType)
                .el("id", r.id).el("nickName", r.name).close();
    }

    /** 1061: IntraFI recipients. */
    private static Reply recipients(Call call, Matcher m, Customer c) {
        Xml x = new Xml("Recipients");
        for (Bank.Recipient r : call.bank().intraFiRecipients) {
            if (c.id.equals(r.customerId)) {
                recipient(x, r, c);
            }
        }
        return Reply.xml(x.toString());
    }

    static Bank.Recipient findRecipient(Bank bank, Customer c, String id) throws Refusal {
        for (Bank.Recipient r : bank.intraFiRecipients) {
            if (r.id.equals(id) && c.id.equals(r.customerId)) {
                return r;
            }
        }
        throw new Refusal(404, "INVALID_RECIPIENT", "The recipient is not known.");
    }

    /** 1062: one recipient. */
    private static Reply recipient(Call call, Matcher m, Customer c) throws Refusal {
        Bank.Recipient r = findRecipient(call.bank(), c, m.group(3));
        Xml x = new Xml("recipient").el("customerId", c.id).el("accountId", r.accountNumber).el("accountType", r.accountType)
                .el("id", r.id).el("nickName", r.name);
        return Reply.xml(x.toString());
    }

    /** 1063: removes a recipient. */
    private static Reply deleteRecipient(Call call, Matcher m, Customer c) throws Refusal {
        Bank.Recipient r = findRecipient(call.bank(), c, m.group(3));
        call.bank().intraFiRecipients.remove(r);
        return Reply.noContent();
    }

    /** Add-recipient web page: adds the recipient, then reports back through cma://addRecipient. */
    private static Reply addRecipient(Call call, Matcher m) {
        java.util.Map<String, String> form = call.form();
        String name = form.get("name");
        String number = form.get("accountNumber");
        Customer c = call.customer();
        if (c == null || name == null || name.trim().isEmpty() || number == null || !number.trim().matches("[0-9]{6,17}")) {
            return Config.redirect("cma://addRecipient?success=false");
        }
        Bank.Recipient r = new Bank.Recipient();
        r.id = call.bank().nextId("IR");
        r.customerId = c.id;
        r.name = name.trim();
        r.accountNumber = number.trim();
        r.accountType = form.getOrDefault("accountType", "CHECKING");
        call.bank().intraFiRecipients.add(r);
        return Config.redirect("cma://addRecipient?success=true&id=" + r.id);
    }

    /** 1064 / 1066: money to another member of the bank. */
    private static Reply intraFiTransfer(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        Bank.Recipient r = findRecipient(bank, c, m.group(3));
        Xml.Node d = call.xml();
        Account from = bank.ownAccount(c, d.text("fromAccountId"));
        BigDecimal amount = Bank.money(d.text("amount"));
        bank.checkFunds(from, amount);
        boolean test = d.text("transferType") != null && d.text("transferType").startsWith("TEST");
        if (!test) {
            bank.post(from, amount.negate(), "Transfer to " + r.name, d.text("transferMemo"));
            r.balance = r.balance.add(amount);
        }
        Xml x = new Xml("Transfer").el("transferStatus", test ? "VERIFIED" : "COMPLETED")
                .el("regE", "Transfer of " + amount + " to " + r.name + (test ? " can be made" : " is complete"))
                .amount("transferFee", BigDecimal.ZERO.setScale(2));
        return Reply.of(test ? 200 : 201, "application/xml", x.toString());
    }
}
