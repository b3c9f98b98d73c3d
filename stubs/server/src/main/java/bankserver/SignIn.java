// Part of the bank server stand-in: a plain sign-in service (auth token, MFA/OOB, client credential, access token, alternate credentials, OAuth2).
package bankserver;

import bankserver.Bank.Customer;
import bankserver.Bank.SignInState;
import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.util.Map;

/**
 * Sign-in chain: authTokens (1025/1059) checks the credentials and opens a sign-in with a state
 * handle; when the customer needs a one-time code, authTokens/oob (1027) "sends" it and
 * clientCredentials (1028) answers INITIATED until the code is confirmed on /oob/&lt;handle&gt;;
 * then clientCredentials hands out a consumer key/secret and accessTokens (1013) the session token.
 */
final class SignIn {
    static final String STATE_HANDLE = "intuit_ifs_statehandle";
    /** Error codes the app compares with its string resources (invalid_login_credentials_error, mfa_invalid_state_handle). */
    static final String INVALID_CREDENTIALS = "28005";
    static final String INVALID_STATE_HANDLE = "28004";
    /** The app's must_change_password_error. */
    static final String MUST_CHANGE_PASSWORD = "28003";
    /** The app's legacy_user_error_code: the customer converts the sign-in on the conversion page first. */
    static final String LEGACY_USER = "28001";

    private SignIn() {
    }

    static void register(BankServer s) {
        String fi = "/v\\d/fis/([^/]+)";
        s.route("POST", fi + "/authTokens", SignIn::authToken);
        s.route("POST", fi + "/authTokens/oob", SignIn::initOob);
        s.route("POST", fi + "/clientCredentials", SignIn::clientCredential);
        s.route("POST", fi + "/accessTokens", SignIn::accessToken);
        s.route("DELETE", fi + "/accessTokens", SignIn::logout);
        s.route("POST", fi + "/passwordChanges", SignIn::changePassword);
        s.route("POST", fi + "/fiCustomers/([^/]+)/alternateCredentials", SignIn::addAlternate);
        s.route("DELETE", fi + "/fiCustomers/([^/]+)/alternateCredentials/([^/]*)", SignIn::deleteAlternate);
        s.route("GET", fi + "/fiCustomers/([^/]+)/oobDestinations", SignIn::destinations);
        s.route("POST", fi + "/highRiskTransactions/([^/]+)/oob", SignIn::highRiskInit);
        s.route("POST", fi + "/highRiskTransactions/([^/]+)/oobVerification", SignIn::highRiskInit);
        s.route("GET", "/oob/([^/]+)", SignIn::codePage);
        s.route("POST", "/oob/([^/]+)", SignIn::codeSubmit);
        s.route("POST", "/apigee/oauth2/token", SignIn::oauth2Token);
    }

    /** 1025 / 1059: credentials (or an enrolled alternate credential) in an AuthToken document. */
    private static Reply authToken(Call call, java.util.regex.Matcher m) {
        Bank bank = call.bank();
        Xml.Node doc = call.xml();
        Customer c;
        String alternate = doc.first("alternateCredential").text("value");
        if (alternate != null) {
            c = null;
            for (Customer each : bank.customers) {
                if (alternate.equals(each.alternateCredential)) {
                    c = each;
                }
            }
        } else {
            c = bank.customerByName(doc.text("loginId"));
            if (c != null && !c.password.equals(doc.text("password"))) {
                c = null;
            }
        }
        if (c == null) {
            return Reply.error(401, "USER_ERROR", INVALID_CREDENTIALS, "The username or password is not correct.");
        }
        if (c.legacy) {
            return Reply.error(401, "USER_ERROR", LEGACY_USER, "Update your sign-in to continue.");
        }
        SignInState st = new SignInState();
        st.handle = Bank.newToken();
        st.customer = c;
        st.codeNeeded = c.mfa && alternate == null;
        st.done = !st.codeNeeded;
        bank.signIns.put(st.handle, st);
        Xml x = new Xml("AuthToken").open("mfaInfo").el("invalidAttempts", 0);
        if (st.codeNeeded) {
            x.el("mfaStatus", "SECONDARY_AUTHENTICATION_REQUIRED").el("mfaType", "SECONDARY_AUTHENTICATION")
                    .el("isFirstTimeOOBUser", c.firstTimeCode);
            destinations(x, c, "availableDestinations");
        } else {
            x.el("mfaStatus", "OK").el("mfaType", "NO_MFA");
        }
        return Reply.xml(x.close().toString()).header(STATE_HANDLE, st.handle);
    }

    private static void destinations(Xml x, Customer c, String entry) {
        for (int i = 0; i < c.phones.size(); i++) {
            Bank.Phone p = c.phones.get(i);
            x.open(entry).el("protocol", p.protocol == null ? "SMS" : p.protocol).el("nickname", p.nickname)
                    .el("contactInfo", mask(p.number)).el("telephoneCountryCode", "1").el("activated", "true")
                    .el("default", i == 0).el("id", p.id).close();
        }
    }

    private static String mask(String number) {
        return number.length() <= 4 ? number : "***-***-" + number.substring(number.length() - 4);
    }

    /** The pending sign-in of this call: by state handle, else the newest one not finished. */
    private static SignInState pending(Call call) {
        Bank bank = call.bank();
        String handle = call.header(STATE_HANDLE);
        if (handle != null && bank.signIns.containsKey(handle)) {
            return bank.signIns.get(handle);
        }
        String user = call.oauth.get("xoauth_username");
        SignInState last = null;
        for (SignInState st : bank.signIns.values()) {
            if (user == null || st.customer.username.equalsIgnoreCase(user)) {
                last = st;
            }
        }
        return last;
    }

    /** 1026 / 1027: "sends" the one-time code to the chosen, newly given or changed (named by its id) phone. */
    private static Reply initOob(Call call, java.util.regex.Matcher m) {
        SignInState st = pending(call);
        if (st == null) {
            return Reply.error(400, "APP_ERROR", INVALID_STATE_HANDLE, "Start the sign-in again.");
        }
        Xml.Node doc = call.xml();
        String chosen = doc.first("chosenDestination").text("id");
        String newNumber = doc.first("availableDestinations").text("contactInfo");
        String changed = doc.first("availableDestinations").text("id");
        for (Bank.Phone p : st.customer.phones) {
            if (newNumber != null && p.id.equals(changed)) {
                p.number = newNumber;
                chosen = p.id;
                newNumber = null;
            }
        }
        if (newNumber != null) {
            Bank.Phone p = new Bank.Phone();
            p.id = call.bank().nextId("PH");
            p.number = newNumber;
            p.nickname = doc.first("availableDestinations").text("nickname");
            p.protocol = doc.first("availableDestinations").text("protocol");
            st.customer.phones.add(p);
            chosen = p.id;
        }
        st.destinationId = chosen;
        st.codeSent = true;
        Xml x = new Xml("AuthToken").open("mfaInfo").el("invalidAttempts", st.attempts).el("mfaStatus", "INITIATED")
                .el("mfaType", "SECONDARY_AUTHENTICATION");
        return Reply.xml(x.close().toString()).header(STATE_HANDLE, st.handle);
    }

    /** Confirms the one-time code of a pending sign-in (the page the text message links to). */
    static boolean confirmCode(Bank bank, String handle, String code) {
        SignInState st = bank.signIns.get(handle);
        if (st == null || !st.codeSent) {
            return false;
        }
        if (st.customer.oneTimeCode.equals(code == null ? "" : code.trim())) {
            st.done = true;
            st.customer.firstTimeCode = false;
            return true;
        }
        st.attempts++;
        return false;
    }

    private static Reply codePage(Call call, java.util.regex.Matcher m) {
        return Reply.html(Config.page("Enter your code", "<form method='post'><input name='code' inputmode='numeric'>"
                + "<button type='submit'>Verify</button></form>"));
    }

    private static Reply codeSubmit(Call call, java.util.regex.Matcher m) {
        boolean ok = confirmCode(call.bank(), m.group(1), call.form().get("code"));
        return Reply.html(Config.page(ok ? "Verified" : "Wrong code", ok ? "Return to the app." : "Try again."));
    }

    /** 1028: consumer key and secret once the sign-in is finished; INITIATED while the code is awaited. */
    private static Reply clientCredential(Call call, java.util.regex.Matcher m) {
        Bank bank = call.bank();
        SignInState st = pending(call);
        String user = call.oauth.get("xoauth_username");
        String password = call.oauth.get("xoauth_password");
        if (user != null && password != null) {
            Customer c = bank.customerByName(user);
            if (c == null || !c.password.equals(password)) {
                return Reply.error(401, "USER_ERROR", INVALID_CREDENTIALS, "The username or password is not correct.");
            }
            if (st == null || st.customer != c) {
                st = new SignInState();
                st.handle = Bank.newToken();
                st.customer = c;
                st.done = true;
                bank.signIns.put(st.handle, st);
            }
        }
        if (st == null) {
            return Reply.error(401, "APP_ERROR", INVALID_STATE_HANDLE, "Start the sign-in again.");
        }
        if (!st.done) {
            String status = st.attempts >= 3 ? "EXCEEDED" : "INITIATED";
            // The app reads the status and the wrong answers so far from the error message (JSON).
            return Reply.of(401, "application/xml", new Xml("Status").el("statusMessage", status).open("errorInfo")
                    .el("errorMessage", "{\"mfaStatus\":\"" + status + "\",\"attempts\":" + st.attempts + "}").close().toString())
                    .header(STATE_HANDLE, st.handle);
        }
        String key = Bank.newToken();
        String secret = Bank.newToken();
        bank.consumers.put(key, new String[] {secret, st.customer.id});
        bank.signIns.remove(st.handle);
        return Reply.text("OAuth oauth_consumer_key=\"" + key + "\", oauth_consumer_secret=\"" + secret + "\"");
    }

    /** 1013: session token for a known consumer key. */
    private static Reply accessToken(Call call, java.util.regex.Matcher m) {
        Bank bank = call.bank();
        String[] consumer = bank.consumers.get(call.oauth.get("oauth_consumer_key"));
        if (consumer == null) {
            return Reply.error(401, "USER_ERROR", INVALID_CREDENTIALS, "Sign in with your username and password.");
        }
        Customer c = bank.customerById(consumer[1]);
        String user = call.oauth.get("xoauth_username");
        if (user != null && !c.username.equalsIgnoreCase(user)) {
            return Reply.error(401, "USER_ERROR", INVALID_CREDENTIALS, "The username or password is not correct.");
        }
        if (c.passwordExpired) {
            // The consumer key stays valid: after the password change the app asks again with it.
            return Reply.error(401, "USER_ERROR", MUST_CHANGE_PASSWORD, "Your password has expired. Choose a new one.");
        }
        String token = Bank.newToken();
        bank.tokens.put(token, c.id);
        return Reply.text("OAuth oauth_token=\"" + token + "\", oauth_token_secret=\"" + Bank.newToken()
                + "\", oauth_token_expiry=\"" + token + "\", xoauth_subjects=\"[ficustomerId='" + c.id + "']\"")
                .header("intuit_sessionId", token);
    }

    /** 1006: ends the session of the signing token. */
    private static Reply logout(Call call, java.util.regex.Matcher m) {
        String token = call.oauth.get("oauth_token");
        if (token != null) {
            call.bank().tokens.remove(token);
        }
        return Reply.noContent();
    }

    /** 1057: new password for the customer named in the body, given the old one. */
    private static Reply changePassword(Call call, java.util.regex.Matcher m) {
        Xml.Node doc = call.xml();
        Customer c = call.bank().customerByName(doc.text("loginId"));
        if (c == null || !c.password.equals(doc.text("oldPassword"))) {
            return Reply.error(401, "USER_ERROR", INVALID_CREDENTIALS, "The username or password is not correct.");
        }
        String next = doc.text("password");
        if (next == null || next.length() < 6 || next.equals(c.password)) {
            return Reply.error(400, "USER_ERROR", "INVALID_PASSWORD", "Choose a new password of at least 6 characters.");
        }
        c.password = next;
        c.passwordExpired = false;
        return Reply.noContent();
    }

    /** 1058: enrolls a fingerprint/eyeprint credential for the signed-in customer. */
    private static Reply addAlternate(Call call, java.util.regex.Matcher m) {
        Customer c = call.customer();
        if (c == null) {
            return BankServer.notSignedIn();
        }
        Xml.Node doc = call.xml();
        String type = doc.text("type");
        c.alternateCredential = Bank.newToken();
        String id = call.bank().nextId("AC");
        String key = Bank.newToken();
        call.bank().consumers.put(key, new String[] {Bank.newToken(), c.id});
        Xml x = new Xml("AlternateCredentials").el("fiId", call.bank().fiid).open("alternateCredential")
                .el("value", c.alternateCredential).el("id", id).el("type", type == null ? "FINGERPRINT" : type)
                .el("creationDateTime", Bank.today() + "T00:00:00Z").el("requestChannel", "MOBILE_APP")
                .el("consumerKey", key).close();
        return Reply.of(201, "application/xml", x.toString());
    }

    /** 1060: removes the alternate credential. */
    private static Reply deleteAlternate(Call call, java.util.regex.Matcher m) {
        Customer c = call.customer();
        if (c == null) {
            return BankServer.notSignedIn();
        }
        c.alternateCredential = null;
        return Reply.noContent();
    }

    /** 1047: the customer's phones for one-time codes. */
    private static Reply destinations(Call call, java.util.regex.Matcher m) {
        Customer c = call.customer();
        if (c == null) {
            return BankServer.notSignedIn();
        }
        Xml x = new Xml("FICustomer").el("fiId", call.bank().fiid).el("id", c.id).open("destinations");
        destinations(x, c, "destination");
        return Reply.xml(x.toString());
    }

    /** 1048 "sends" the one-time code of a high-risk transaction; 1049 (polled) accepts it once the customer has answered the code. */
    private static Reply highRiskInit(Call call, java.util.regex.Matcher m) {
        if (call.customer() == null) {
            return BankServer.notSignedIn();
        }
        Bank bank = call.bank();
        String status;
        synchronized (bank) {
            if (call.path.endsWith("oobVerification")) {
                status = bank.highRiskConfirmed.contains(m.group(2)) ? "ACCEPTED" : "INITIATED";
            } else {
                bank.highRiskSent.put(m.group(2), call.customer());
                status = "INITIATED";
            }
        }
        return Reply.xml(new Xml("AuthToken").open("mfaInfo").el("mfaStatus", status).el("invalidAttempts", 0).toString());
    }

    /** 1070 and quick balance: an OAuth2 bearer token for the signed-in (or quick-balance) customer. */
    private static Reply oauth2Token(Call call, java.util.regex.Matcher m) {
        Bank bank = call.bank();
        Customer c = call.customer();
        Map<String, String> form = call.form();
        if (c == null) {
            String signed = BankServer.parseOAuth(call.body).get("oauth_token");
            c = signed == null ? null : bank.customerForToken(signed);
        }
        if (c == null && form.containsKey("refresh_token")) {
            c = bank.customerForToken(form.get("refresh_token"));
        }
        if (c == null) {
            return Reply.jsonError(401, "USER_ERROR", "INVALID_GRANT", "Sign in again.");
        }
        String token = Bank.newToken();
        String refresh = Bank.newToken();
        bank.tokens.put(token, c.id);
        bank.tokens.put(refresh, c.id);
        return Reply.json("{\"di_ficustomer\":" + Json.quote(c.id) + ",\"di_fiid\":" + Json.quote(bank.fiid)
                + ",\"access_token\":" + Json.quote(token) + ",\"expires_in\":3600,\"refresh_token\":" + Json.quote(refresh)
                + ",\"refresh_token_expires_in\":2592000}");
    }
}
