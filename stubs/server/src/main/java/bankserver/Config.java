// Part of the bank server stand-in: device capabilities (DRS), public and signed-in configuration, FI settings, images and the bank's web pages.
package bankserver;

import bankserver.Bank.Customer;
import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

final class Config {
    private Config() {
    }

    static void register(BankServer s) {
        s.route("GET", "/drs/v1/capabilities", Config::capabilities);
        s.route("GET", "/v1/fis/([^/]+)/configuration", Config::fiConfig);
        s.route("GET", "/v1/fis/([^/]+)/users/([^/]+)/configuration", Config::userConfig);
        s.route("GET", "/v1/fis/([^/]+)/users/([^/]+)/fiSettings", Config::fiSettings);
        s.route("GET", "/images/([A-Za-z0-9_-]+)\\.png", Config::image);
        s.route("GET", "/web/(home|terms|privacy)", (c, m) -> Reply.html(page(c.bank().name, "Welcome to " + c.bank().name + ".")));
        s.route("GET", "/web/partner", Config::partnerPage);
        s.route("GET", "/web/broker/([^/?]+)", Config::brokerPage);
        s.route("GET", "/web/register", Config::registerForm);
        s.route("POST", "/web/register", Config::register);
        s.route("GET", "/web/recover", Config::recoverForm);
        s.route("POST", "/web/recover", Config::recover);
        s.route("POST", "/web/convert", Config::convert);
        s.route("GET", "/web/billpay/([^/]+)/register", (c, m) -> sessionPage(c, Reply.html(enrollForm("bill pay", "cma://BPReg-Cancel"))));
        s.route("POST", "/web/billpay/([^/]+)/register", (c, m) -> enroll(c, "billpay"));
        s.route("GET", "/web/p2p/register", (c, m) -> sessionPage(c, Reply.html(enrollForm("paying people", "cma://P2PReg-Cancel"))));
        s.route("POST", "/web/p2p/register", (c, m) -> enroll(c, "p2p"));
        s.route("GET", "/web/mysettings", Config::mySettings);
        s.route("POST", "/web/mysettings", Config::saveSettings);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'><title>" + Xml.escape(title)
                + "</title></head><body><h1>" + Xml.escape(title) + "</h1>" + body + "</body></html>";
    }

    /** A page that the app opens with its session headers keeps that session in a cookie, which its form posts carry (Call.customer). */
    static Reply sessionPage(Call call, Reply page) {
        String token = call.oauth.get("oauth_token");
        return token == null || call.customer() == null ? page : page.header("Set-Cookie", "session=" + token + "; Path=/web; HttpOnly");
    }

    /** The customer that a single sign-on request names: its signed session, when its guid header (if any) is that customer's. */
    static Customer ssoCustomer(Call call) {
        Customer c = call.customer();
        String guid = call.header("guid");
        return c == null || guid != null && !guid.equals(c.id) ? null : c;
    }

    /** The answer to a page request that comes with no session: the page acts for nobody. */
    static Reply signInFirst(String title) {
        return Reply.html(page(title, "Sign in to the app first.")).status(401);
    }

    /** The partner's site that the drawer's SSO link opens, for the signed-on customer. */
    private static Reply partnerPage(Call call, Matcher m) {
        Customer c = ssoCustomer(call);
        if (c == null) {
            return signInFirst("Partner offers");
        }
        return Reply.html(page("Partner offers", "Offers for " + Xml.escape(c.firstName + " " + c.lastName) + " from our partners."));
    }

    static Reply redirect(String location) {
        return Reply.html(page("Done", "<a href='" + Xml.escape(location) + "'>Continue</a>")).status(302).header("Location", location);
    }

    /** The outside broker's site that a brokerage account opens (single sign-on): the account with that reference and its value. */
    private static Reply brokerPage(Call call, Matcher m) {
        Customer c = ssoCustomer(call);
        if (c == null) {
            return signInFirst("Brokerage");
        }
        for (Bank.Account a : call.bank().accountsOf(c)) {
            if (m.group(1).equals(a.tpvReference)) {
                return Reply.html(page(a.nickName, "Account value $" + a.balance.setScale(2)));
            }
        }
        return Reply.html(page("Not found", "No brokerage account " + Xml.escape(m.group(1)) + ".")).status(404);
    }

    /** DRS: the device's capabilities, read from its user agent (Android tablets send no "Mobile"). */
    private static Reply capabilities(Call call, Matcher m) {
        String agent = call.header("User-Agent") == null ? "" : call.header("User-Agent");
        boolean tablet = agent.contains("Android") && !agent.contains("Mobile");
        return Reply.json("{\"DrsResult\":{\"DeviceDescription\":[{\"Capabilities\":[{\"Capability\":["
                + "{\"name\":\"TABLET\",\"value\":\"" + tablet + "\"},{\"name\":\"MOBILE\",\"value\":\"" + !tablet + "\"},"
                + "{\"name\":\"OS\",\"value\":\"" + (agent.contains("Android") ? "Android" : "Unknown") + "\"}]}]}]}}");
    }

    private static Reply fiConfig(Call call, Matcher m) {
        Bank bank = call.bank();
        if (!bank.fiid.equals(m.group(1))) {
            return Reply.jsonError(404, "USER_ERROR", "UNKNOWN_FI", "No bank " + m.group(1) + ".");
        }
        return Reply.json(Json.withBase(bank.fiConfig, call.server.baseUrl()));
    }

    private static Reply userConfig(Call call, Matcher m) {
        Customer c = call.customer();
        if (c == null) {
            return Reply.jsonError(401, "SYSTEM_ERROR", "SESSION_EXPIRED", "Sign in again.");
        }
        com.google.gson.JsonObject config = call.bank().userConfig.deepCopy();
        config.getAsJsonArray("profileStatus").addAll(Banking.profileStatus(c));
        return Reply.json(Json.withBase(config, call.server.baseUrl()));
    }

    /** 1018: the FI settings (Reg DD text, check imaging, transfer fund checks). */
    private static Reply fiSettings(Call call, Matcher m) {
        if (call.customer() == null) {
            return BankServer.notSignedIn();
        }
        Xml x = new Xml("FinancialInstitution").open("fiSettings").open("checkImageInfo").el("checkImagingEnabled", "true")
                .el("checkImagingFormat", "PNG").el("checkImagingDaysToExpire", "365").close()
                .el("displayRegDD", "true")
                .el("regDDText", "Savings accounts allow six transfers or withdrawals per statement cycle.")
                .el("transferVerifySourceFunds", "true");
        return Reply.xml(x.toString());
    }

    /** A plain placeholder picture: one solid shape on a plain ground. */
    static byte[] png(String name, int w, int h) throws java.io.IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = name.hashCode();
        g.setColor(new Color(0xEEF2F5));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x1F4E79 ^ (hash & 0x3F3F3F)));
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Reply image(Call call, Matcher m) throws Exception {
        return Reply.bytes("image/png", png(m.group(1), 320, 200));
    }

    private static Reply registerForm(Call call, Matcher m) {
        return Reply.html(page("Sign up", "<form method='post'>Member number <input name='memberNumber'> ZIP <input name='zip'>"
                + " Choose a username <input name='username'> and a password <input name='password' type='password'>"
                + "<button type='submit'>Sign up</button></form><a href='sampleapp://showLogin'>Back to sign in</a>"));
    }

    /** Registration: a member without a sign-in (found by member number and ZIP) chooses one; the app then signs in with it. */
    private static Reply register(Call call, Matcher m) {
        java.util.Map<String, String> form = call.form();
        Customer c = null;
        for (Customer each : call.bank().customers) {
            if (each.username == null && each.memberNumber != null && each.memberNumber.equals(form.get("memberNumber"))
                    && each.zip.equals(form.get("zip"))) {
                c = each;
            }
        }
        String user = form.get("username") == null ? "" : form.get("username").trim();
        String password = form.get("password") == null ? "" : form.get("password");
        if (c == null) {
            return Reply.html(page("Sign up", "We could not find a member without a sign-in with that member number and ZIP."
                    + " <a href='register'>Try again</a>"));
        }
        if (!user.matches("[A-Za-z0-9._-]{3,32}") || call.bank().customerByName(user) != null || password.length() < 6
                || !password.matches(".*[0-9].*")) {
            return Reply.html(page("Sign up", "Choose a username that is not taken (letters, digits, . _ -) and a password of at least"
                    + " 6 characters with a number. <a href='register'>Try again</a>"));
        }
        c.username = user;
        c.password = password;
        return redirect("sampleapp://showMFA/" + enc(c.username) + "/" + enc(c.password));
    }

    private static Reply recoverForm(Call call, Matcher m) {
        return Reply.html(page("Recover your sign-in", "<form method='post'>Email <input name='email'>"
                + "<button type='submit'>Send</button></form><a href='cma://?response=cancel'>Cancel</a>"));
    }

    /** Credential recovery: a customer's email gets a temporary password, handed back to the app. */
    private static Reply recover(Call call, Matcher m) {
        String email = call.form().get("email");
        for (Customer c : call.bank().customers) {
            if (c.username != null && c.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                c.password = "Tmp" + Bank.newToken().substring(0, 8);
                return redirect("cma://?response=success&newUsername=" + enc(c.username) + "&newPassword=" + enc(c.password));
            }
        }
        return Reply.html(page("Recover your sign-in", "No customer has that email. <a href='recover'>Try again</a>"));
    }

    /**
     * Adaptive conversion: the app posts a legacy customer's sign-in (userid, password); the page asks for a new
     * one, then sends the app to its login redirect with it.
     */
    private static Reply convert(Call call, Matcher m) {
        java.util.Map<String, String> form = call.form();
        Customer c = call.bank().customerByName(form.get("userid"));
        if (c == null || !c.legacy || !c.password.equals(form.get("password"))) {
            return Reply.html(page("Update your sign-in", "We could not find that sign-in. <a href='cma://usp-adaptive-conversion/timeout'>Back</a>"));
        }
        String user = form.get("newUsername") == null ? "" : form.get("newUsername").trim();
        String password = form.get("newPassword") == null ? "" : form.get("newPassword");
        Customer taken = call.bank().customerByName(user);
        if (user.isEmpty() || password.length() < 6 || (taken != null && taken != c)) {
            return Reply.html(page("Update your sign-in", "Choose a new username and a password of at least 6 characters."
                    + "<form method='post'><input type='hidden' name='userid' value='" + Xml.escape(c.username) + "'>"
                    + "<input type='hidden' name='password' value='" + Xml.escape(c.password) + "'>New username <input name='newUsername'>"
                    + " New password <input name='newPassword' type='password'><button type='submit'>Save</button></form>"
                    + "<a href='tel:" + call.bank().supportPhone + "'>Call us</a> <a href='cma://usp-adaptive-conversion/timeout'>Cancel</a>"));
        }
        c.username = user;
        c.password = password;
        c.legacy = false;
        return redirect("cma://usp-adaptive-conversion/success?" + enc(user) + "&" + enc(password));
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String enrollForm(String what, String cancel) {
        return page("Enroll in " + what, "<form method='post'><label><input type='checkbox' name='accept' value='yes'> I accept the terms</label>"
                + "<button type='submit'>Enroll</button></form><a href='" + cancel + "'>Cancel</a>");
    }

    /** Bill pay / P2P enrollment page: turns the feature on for the signed-in customer (a post with no session fails). */
    private static Reply enroll(Call call, String feature) {
        String prefix = feature.equals("p2p") ? "cma://P2PReg-" : "cma://BPReg-";
        Customer c = call.customer();
        if (c == null || !"yes".equals(call.form().get("accept"))) {
            return redirect(prefix + "Fail");
        }
        if (feature.equals("p2p")) {
            c.p2pEnrolled = true;
        } else {
            c.billPayEnrolled = true;
        }
        return redirect(prefix + "Success");
    }

    private static Reply mySettings(Call call, Matcher m) {
        Customer c = call.customer();
        if (c == null) {
            return signInFirst("My settings");
        }
        return sessionPage(call, Reply.html(page("My settings", "<form method='post'>Email <input name='email' value='" + Xml.escape(c.email)
                + "'><button type='submit'>Save</button></form>")));
    }

    private static Reply saveSettings(Call call, Matcher m) {
        Customer c = call.customer();
        if (c == null) {
            return signInFirst("My settings");
        }
        String email = call.form().get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
            return Reply.html(page("My settings", "Enter a valid email."));
        }
        c.email = email.trim();
        return Reply.html(page("My settings", "Saved."));
    }
}
