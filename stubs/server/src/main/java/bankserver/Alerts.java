// Part of the bank server stand-in: the notification service (destinations, alert subscriptions, event types, alert messages).
package bankserver;

import bankserver.Bank.Account;
import bankserver.Bank.Customer;
import bankserver.Bank.Subscription;
import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.regex.Matcher;

/**
 * Alerts: subscriptions whose eventTypeId is an alert (LOWBAL, HIGHBAL, LRGWDRWL, LRGDPST, ...).
 * Every posting checks them ({@link #check}) and adds a message that the message history returns.
 */
final class Alerts {
    static final String[] EVENT_TYPES = {"LOWBAL", "HIGHBAL", "PERBAL", "SCHTRNSFR", "CHECKCLR", "PAYDUE", "PAYOVERDUE", "PRSNL",
            "MATURE", "LRGWDRWL", "LRGDPST"};

    private Alerts() {
    }

    static void register(BankServer s) {
        String u = "/v1/notifications/users/([^/]+)";
        s.route("GET", u + "/destinations", Banking.signed(Alerts::destinations));
        s.route("POST", u + "/destinations", Banking.signed(Alerts::saveDestination));
        s.route("PUT", u + "/destinations", Banking.signed(Alerts::saveDestination));
        s.route("GET", u + "/subscriptions", Banking.signed(Alerts::subscriptions));
        s.route("POST", u + "/subscriptions", Banking.signed(Alerts::subscribe));
        s.route("PUT", u + "/subscriptions", Banking.signed(Alerts::subscribe));
        s.route("DELETE", u + "/subscriptions/([^/]+)", Banking.signed(Alerts::unsubscribe));
        s.route("GET", u + "/eventTypes", Banking.signed(Alerts::eventTypes));
        s.route("GET", u + "/messages", Banking.signed(Alerts::messages));
    }

    private static Reply destinations(Call call, Matcher m, Customer c) {
        Xml x = new Xml("Destinations");
        // The e-mail address on file is a destination from enrollment on (the list is never empty).
        boolean emailSaved = false;
        for (Bank.Destination d : call.bank().destinations) {
            emailSaved |= c.id.equals(d.customerId) && c.email != null && c.email.equals(d.contactInfo);
        }
        if (c.email != null && !emailSaved) {
            x.open("destination").el("id", "EM" + c.id).el("contactInfo", c.email).el("nickname", "Email").el("protocol", "EMAIL")
                    .el("enrolledDateTime", Bank.today() + "T00:00:00Z").el("activated", true).el("default", true).close();
        }
        for (Bank.Destination d : call.bank().destinations) {
            if (c.id.equals(d.customerId)) {
                x.open("destination").el("id", d.id).el("contactInfo", d.contactInfo).el("nickname", d.nickname)
                        .el("devicetype", d.deviceType).el("protocol", d.protocol).el("platform", d.platform)
                        .el("enrolledDateTime", d.enrolled).el("activated", true).el("default", d.isDefault).close();
            }
        }
        return Reply.xml(x.toString());
    }

    /** Adds or changes push / SMS / email destinations (DestinationList document). */
    private static Reply saveDestination(Call call, Matcher m, Customer c) {
        Bank bank = call.bank();
        for (Xml.Node n : call.xml().all("destination")) {
            Bank.Destination d = null;
            for (Bank.Destination each : bank.destinations) {
                if (each.id.equals(n.text("id")) || each.contactInfo != null && each.contactInfo.equals(n.text("contactInfo"))) {
                    d = each;
                }
            }
            if (d == null) {
                d = new Bank.Destination();
                d.id = bank.nextId("DS");
                d.customerId = c.id;
                d.enrolled = java.time.Instant.now().toString();
                bank.destinations.add(d);
            }
            d.contactInfo = n.text("contactInfo") != null ? n.text("contactInfo") : d.contactInfo;
            d.nickname = n.text("nickname") != null ? n.text("nickname") : d.nickname;
            d.deviceType = n.text("devicetype") != null ? n.text("devicetype") : d.deviceType;
            d.protocol = n.text("protocol") != null ? n.text("protocol") : d.protocol;
            d.platform = n.text("platform") != null ? n.text("platform") : d.platform;
            d.isDefault = "true".equals(n.text("default"));
        }
        Reply r = destinations(call, m, c);
        r.status = call.method.equals("POST") ? 201 : 200;
        return r;
    }

    private static Reply subscriptions(Call call, Matcher m, Customer c) {
        Xml x = new Xml("Subscriptions");
        for (Subscription s : call.bank().subscriptions) {
            if (c.id.equals(s.customerId) && !"SCHTRNSFR".equals(s.eventTypeId)) {
                Schedules.write(x, s, call.bank(), "subscription");
            }
        }
        return Reply.xml(x.toString());
    }

    /** Adds (POST) or changes (PUT) an alert subscription from the Subscription document. */
    private static Reply subscribe(Call call, Matcher m, Customer c) throws Bank.Refusal {
        Bank bank = call.bank();
        Xml.Node doc = call.xml();
        String type = doc.text("eventTypeId");
        if (type == null || !java.util.Arrays.asList(EVENT_TYPES).contains(type) || "SCHTRNSFR".equals(type)) {
            throw new Bank.Refusal(400, "INVALID_EVENT_TYPE", "This alert is not offered.");
        }
        Subscription s = null;
        for (Subscription each : bank.subscriptions) {
            if (each.id.equals(doc.text("id")) && c.id.equals(each.customerId)) {
                s = each;
            }
        }
        if (s == null) {
            s = new Subscription();
            s.id = bank.nextId("S");
            s.customerId = c.id;
            s.created = Bank.today();
            bank.subscriptions.add(s);
        }
        s.eventTypeId = type;
        s.conditions.clear();
        for (Xml.Node e : doc.first("subscriptionEventConditionsMap").all("entry")) {
            s.conditions.put(e.text("key"), e.text("value"));
        }
        if (s.conditions.containsKey("ACCOUNT")) {
            bank.ownAccount(c, s.conditions.get("ACCOUNT"));
        }
        s.attributes.clear();
        Xml.Node action = doc.first("subscriptionAction");
        s.actionName = action.text("name");
        for (Xml.Node e : action.first("subscriptionActionAttributesMap").all("entry")) {
            s.attributes.put(e.text("key"), e.text("value"));
        }
        Xml x = new Xml("Subscription");
        Schedules.write(x, s, bank, null);
        // The app takes 200 (or 204) as success for both, as its StatusCheckedRequest checks.
        return Reply.of(200, "application/xml", x.toString());
    }

    private static Reply unsubscribe(Call call, Matcher m, Customer c) {
        call.bank().subscriptions.removeIf(s -> s.id.equals(m.group(2)) && c.id.equals(s.customerId));
        return Reply.noContent();
    }

    private static Reply eventTypes(Call call, Matcher m, Customer c) {
        Xml x = new Xml("MessageEventTypes");
        for (int i = 0; i < EVENT_TYPES.length; i++) {
            x.open("messageEventType").el("id", EVENT_TYPES[i]).el("name", EVENT_TYPES[i]).el("priority", i).el("status", "ACTIVE")
                    .el("fiEnabled", true).el("fiId", call.bank().fiid).close();
        }
        return Reply.xml(x.toString());
    }

    /** Alert messages sent to the customer, newest first (204 when there are none). */
    private static Reply messages(Call call, Matcher m, Customer c) {
        Xml x = new Xml("Messages");
        int n = 0;
        for (int i = call.bank().notices.size() - 1; i >= 0; i--) {
            Bank.Notice msg = call.bank().notices.get(i);
            if (c.id.equals(msg.customerId)) {
                x.open("message").el("id", msg.id).el("value", msg.value).el("fiId", call.bank().fiid).el("endUser", c.id)
                        .el("unread", true).el("sentDateTime", msg.sent).close();
                n++;
            }
        }
        return n == 0 ? Reply.noContent() : Reply.xml(x.toString());
    }

    /** Now in the bank's local time, as the message history writes it (2026-12-16T09:30:00-05:00). */
    static String sentTime() {
        return java.time.ZonedDateTime.now(java.time.ZoneId.of("America/New_York"))
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
    }

    /** Checks the alert subscriptions on the account after a posting. */
    static void check(Bank bank, Account a, BigDecimal signedAmount) {
        for (Subscription s : bank.subscriptions) {
            if (!a.id.equals(s.conditions.get("ACCOUNT")) || !"ACTIVE".equals(s.status)) {
                continue;
            }
            BigDecimal threshold;
            try {
                threshold = new BigDecimal(s.conditions.get("THRESHOLD"));
            } catch (RuntimeException e) {
                continue;
            }
            String text = null;
            switch (s.eventTypeId) {
                case "LOWBAL":
                    text = a.balance.compareTo(threshold) < 0 ? "The balance of " + Bank.label(a) + " is " + a.balance + ", below " + threshold + "." : null;
                    break;
                case "HIGHBAL":
                    text = a.balance.compareTo(threshold) > 0 ? "The balance of " + Bank.label(a) + " is " + a.balance + ", above " + threshold + "." : null;
                    break;
                case "LRGWDRWL":
                    text = signedAmount.signum() < 0 && signedAmount.abs().compareTo(threshold) >= 0
                            ? "A withdrawal of " + signedAmount.abs() + " was made from " + Bank.label(a) + "." : null;
                    break;
                case "LRGDPST":
                    text = signedAmount.signum() > 0 && signedAmount.compareTo(threshold) >= 0
                            ? "A deposit of " + signedAmount + " was made to " + Bank.label(a) + "." : null;
                    break;
                default:
                    break;
            }
            if (text != null) {
                Bank.Notice n = new Bank.Notice();
                n.id = bank.nextId("N");
                n.customerId = s.customerId;
                // The value is the alert document the app reads: type, the account's data and a default title and body.
                JsonObject data = new JsonObject();
                data.addProperty("accountNickName", a.nickName != null ? a.nickName : a.type);
                data.addProperty("displayAccountNumber", "*" + a.last4());
                data.addProperty("balance", a.balance.toPlainString());
                data.addProperty("amount", signedAmount.abs().toPlainString());
                JsonObject defaultText = new JsonObject();
                defaultText.addProperty("title", s.eventTypeId);
                defaultText.addProperty("body", text);
                JsonObject value = new JsonObject();
                value.addProperty("alertType", s.eventTypeId);
                value.add("data", data);
                value.add("defaultText", defaultText);
                n.value = value.toString();
                n.sent = sentTime();
                bank.notices.add(n);
            }
        }
    }
}
