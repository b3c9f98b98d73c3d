// Part of the bank server stand-in: scheduled recurring transfers (subscriptions), run when they fall due.
package bankserver;

import bankserver.Bank.Customer;
import bankserver.Bank.Refusal;
import bankserver.Bank.Subscription;
import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.regex.Matcher;

final class Schedules {
    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private Schedules() {
    }

    static void register(BankServer s) {
        String fi = "/v1/fis/([^/]+)";
        s.route("GET", fi + "/fiCustomers/([^/]+)/scheduledTransfers", Banking.signed(Schedules::list));
        s.route("DELETE", fi + "/fiCustomers/([^/]+)/scheduledTransfers/([^/]+)", Banking.signed(Schedules::delete));
        s.route("POST", fi + "/users/([^/]+)/subscriptions", Banking.signed(Schedules::save));
        s.route("PUT", fi + "/users/([^/]+)/subscriptions", Banking.signed(Schedules::save));
    }

    /** Reads MM/dd/yyyy, yyyy-MM-dd or an ISO date-time. */
    static LocalDate date(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        if (t.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
            return LocalDate.parse(t.substring(0, 10), US);
        }
        return LocalDate.parse(t.substring(0, 10));
    }

    /** The fulfillment dates go out as yyyy-MM-dd, the form the app reads them in. */
    static String iso(String text) {
        LocalDate d = date(text);
        return d == null ? null : d.toString();
    }

    static LocalDate next(LocalDate d, String frequency) {
        switch (frequency == null ? "" : frequency.toLowerCase()) {
            case "daily": return d.plusDays(1);
            case "weekly": return d.plusWeeks(1);
            case "biweekly": return d.plusWeeks(2);
            case "every4weeks": return d.plusWeeks(4);
            case "every8weeks": return d.plusWeeks(8);
            case "monthly": return d.plusMonths(1);
            case "twicemonthly": return d.getDayOfMonth() < 15 ? d.plusDays(15) : d.minusDays(15).plusMonths(1);
            case "quarterly": return d.plusMonths(3);
            case "semiannually": return d.plusMonths(6);
            case "annually": return d.plusYears(1);
            default: return null;
        }
    }

    /** One subscription element (entry name "subscription" inside the Subscriptions list, "Subscription" alone). */
    static void write(Xml x, Subscription s, Bank bank, String element) {
        if (element != null) {
            x.open(element);
        }
        x.el("id", s.id).el("fiId", bank.fiid).el("fiCustomerId", s.customerId).el("eventTypeId", s.eventTypeId)
                .el("createdDateTime", s.created).el("status", "ACTIVE".equals(s.status) ? "A" : s.status);
        String end = s.conditions.get("ENDDATE");
        x.open("fulfillment").el("endDate", iso(end)).el("nextDate", iso(s.nextDate))
                .el("remainingRuns", s.remainingRuns == null ? null : String.valueOf(s.remainingRuns)).close();
        x.open("subscriptionEventConditionsMap").open("map");
        for (Map.Entry<String, String> e : s.conditions.entrySet()) {
            x.open("entry").el("key", e.getKey()).el("value", e.getValue()).close();
        }
        x.close().close().open("subscriptionActions").open("subscriptionAction").el("name", s.actionName)
                .open("subscriptionActionAttributesMap").open("map");
        for (Map.Entry<String, String> e : s.attributes.entrySet()) {
            x.open("entry").el("key", e.getKey()).el("value", e.getValue()).close();
        }
        x.close().close().close().close();
        if (element != null) {
            x.close();
        }
    }

    /** 1067: the customer's scheduled transfers (due ones run first). */
    private static Reply list(Call call, Matcher m, Customer c) {
        runDue(call.bank(), c);
        Xml x = new Xml("Subscriptions");
        for (Subscription s : call.bank().subscriptions) {
            if ("SCHTRNSFR".equals(s.eventTypeId) && c.id.equals(s.customerId) && !"DELETED".equals(s.status)) {
                write(x, s, call.bank(), "subscription");
            }
        }
        return Reply.xml(x.toString());
    }

    static Subscription find(Bank bank, Customer c, String id) throws Refusal {
        for (Subscription s : bank.subscriptions) {
            if (s.id.equals(id) && c.id.equals(s.customerId) && !"DELETED".equals(s.status)) {
                return s;
            }
        }
        throw new Refusal(404, "INVALID_SUBSCRIPTION", "The scheduled transfer is not known.");
    }

    /** 1069: cancels a scheduled transfer. */
    private static Reply delete(Call call, Matcher m, Customer c) throws Refusal {
        Subscription s = find(call.bank(), c, m.group(3));
        s.status = "DELETED";
        call.bank().subscriptions.remove(s);
        return Reply.noContent();
    }

    /** 1068: creates (POST) or changes (PUT) a scheduled transfer from the Subscription document. */
    private static Reply save(Call call, Matcher m, Customer c) throws Refusal {
        Bank bank = call.bank();
        Xml.Node doc = call.xml();
        boolean update = call.method.equals("PUT");
        Subscription s;
        if (update) {
            s = find(bank, c, doc.text("id"));
        } else {
            s = new Subscription();
            s.id = bank.nextId("S");
            s.customerId = c.id;
            s.created = Bank.today();
        }
        Subscription next = new Subscription();
        Xml.Node conditions = doc.first("subscriptionEventConditionsMap");
        for (Xml.Node e : conditions.all("entry")) {
            next.conditions.put(e.text("key"), e.text("value"));
        }
        Xml.Node action = doc.first("subscriptionAction");
        for (Xml.Node e : action.first("subscriptionActionAttributesMap").all("entry")) {
            next.attributes.put(e.text("key"), e.text("value"));
        }
        bank.ownAccount(c, next.attributes.get("FROMACCT"));
        bank.ownAccount(c, next.attributes.get("TOACCT"));
        if (next.attributes.get("FROMACCT").equals(next.attributes.get("TOACCT"))) {
            throw new Refusal(400, "SAME_ACCOUNT", "Choose two different accounts.");
        }
        next.attributes.put("TXNAMOUNT", Bank.money(next.attributes.get("TXNAMOUNT")).toPlainString());
        String frequency = next.conditions.get("FREQUENCY");
        if (frequency != null && !"onetime".equalsIgnoreCase(frequency) && next(LocalDate.now(), frequency) == null) {
            throw new Refusal(400, "INVALID_FREQUENCY", "The frequency " + frequency + " is not offered.");
        }
        LocalDate start;
        try {
            start = date(next.conditions.get("STARTDATE"));
        } catch (RuntimeException e) {
            start = null;
        }
        if (start == null || start.isBefore(LocalDate.now())) {
            throw new Refusal(400, "INVALID_START_DATE", "Choose a start date from today on.");
        }
        s.eventTypeId = doc.text("eventTypeId") == null ? "SCHTRNSFR" : doc.text("eventTypeId");
        s.actionName = action.text("name") == null ? "TRANSFER" : action.text("name");
        s.conditions = next.conditions;
        s.attributes = next.attributes;
        s.nextDate = start.format(US);
        String runs = s.conditions.get("NUMBEROFEXECUTIONS");
        s.remainingRuns = runs == null ? null : Integer.valueOf(runs.trim());
        if (!update) {
            bank.subscriptions.add(s);
        }
        runDue(bank, c);
        Xml x = new Xml("Subscription");
        write(x, s, bank, null);
        return Reply.of(update ? 200 : 201, "application/xml", x.toString());
    }

    /** Runs every scheduled transfer of the customer whose next date has come. */
    static void runDue(Bank bank, Customer c) {
        LocalDate today = LocalDate.now();
        for (Subscription s : new java.util.ArrayList<>(bank.subscriptions)) {
            if (!"SCHTRNSFR".equals(s.eventTypeId) || !c.id.equals(s.customerId) || !"ACTIVE".equals(s.status)) {
                continue;
            }
            LocalDate due = date(s.nextDate);
            LocalDate end = s.conditions.containsKey("ENDDATE") ? date(s.conditions.get("ENDDATE")) : null;
            while (due != null && !due.isAfter(today) && "ACTIVE".equals(s.status)) {
                try {
                    bank.transfer(c, s.attributes.get("FROMACCT"), s.attributes.get("TOACCT"), s.attributes.get("TXNAMOUNT"),
                            s.attributes.get("MEMO"));
                    s.conditions.put("LASTTRANSFERSTATUS", "SUCCESS");
                } catch (Refusal r) {
                    s.conditions.put("LASTTRANSFERSTATUS", "FAILED");
                }
                s.conditions.put("LASTTRANSFERDATE", due.format(US));
                if (s.remainingRuns != null) {
                    s.remainingRuns--;
                }
                due = next(due, s.conditions.get("FREQUENCY"));
                if (due == null || end != null && due.isAfter(end) || s.remainingRuns != null && s.remainingRuns <= 0) {
                    s.status = "COMPLETED";
                }
                s.nextDate = due == null ? null : due.format(US);
            }
        }
    }
}
