// Stands in for the bank's servers (gateway, sign-in, configuration, DRS, apigee, bill pay, P2P, notifications) on 127.0.0.1.
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server replacement: one HTTP server on 127.0.0.1 that dispatches each call to the handler
 * of its feature. Tests call {@link #start(int)} and read {@link #bank()}; {@code main} serves
 * until the process ends.
 */
public final class BankServer {

    /** Port that the app's settings (res/values/server.xml) point at. */
    public static final int DEFAULT_PORT = 8421;

    private static BankServer sRunning;

    private final HttpServer mHttp;
    private final Bank mBank;
    private final List<Route> mRoutes = new ArrayList<>();
    private final List<String> mLog = new ArrayList<>();

    /** One handled call. */
    interface Handler {
        Reply handle(Call call, Matcher path) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private BankServer(int port, Bank bank) throws IOException {
        mBank = bank;
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mHttp.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "bankserver");
            t.setDaemon(true);
            return t;
        }));
        mHttp.createContext("/", this::serve);
        SignIn.register(this);
        Config.register(this);
        Banking.register(this);
        BillPay.register(this);
        P2P.register(this);
        Extras.register(this);
        Alerts.register(this);
    }

    /** Starts a server on the port with the bundled bank data (port 0 picks a free port). */
    public static synchronized BankServer start(int port) throws IOException {
        return start(port, Bank.load(null));
    }

    /** Starts a server on the port with the given bank. */
    public static synchronized BankServer start(int port, Bank bank) throws IOException {
        if (sRunning != null) {
            sRunning.stop();
        }
        BankServer server = new BankServer(port, bank);
        server.mHttp.start();
        sRunning = server;
        return server;
    }

    /** The running server, or null. */
    public static synchronized BankServer running() {
        return sRunning;
    }

    public synchronized void stop() {
        mHttp.stop(0);
        ((java.util.concurrent.ExecutorService) mHttp.getExecutor()).shutdownNow();
        if (sRunning == this) {
            sRunning = null;
        }
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Bank bank() {
        return mBank;
    }

    /** "METHOD path status" of every call so far. */
    public synchronized List<String> log() {
        return new ArrayList<>(mLog);
    }

    void route(String method, String regex, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String method = exchange.getRequestMethod().toUpperCase(Locale.US);
        String path = exchange.getRequestURI().getRawPath();
        try {
            Call call = new Call(this, exchange);
            reply = null;
            boolean pathKnown = false;
            for (Route route : mRoutes) {
                Matcher m = route.path.matcher(path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equals(method)) {
                        synchronized (mBank) {
                            reply = route.handler.handle(call, m);
                        }
                        break;
                    }
                }
            }
            if (reply == null) {
                reply = Reply.error(pathKnown ? 405 : 404, "SYSTEM_ERROR", "NOT_FOUND", "No service at " + method + " " + path);
            }
        } catch (Exception e) {
            reply = Reply.error(500, "SYSTEM_ERROR", "SERVER_ERROR", String.valueOf(e));
        }
        synchronized (this) {
            mLog.add(method + " " + path + " " + reply.status);
        }
        for (String tid : new String[] {"intuit_tid", "di_tid"}) {
            String value = exchange.getRequestHeaders().getFirst(tid);
            if (value != null && !reply.headers.containsKey(tid)) {
                reply.headers.put(tid, value);
            }
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            // putAll keeps the name as written (set would send "Di_tid"; the apigee requests compare "di_tid" exactly).
            exchange.getResponseHeaders().putAll(java.util.Collections.singletonMap(h.getKey(), java.util.Collections.singletonList(h.getValue())));
        }
        boolean empty = body.length == 0 || "HEAD".equals(method);
        exchange.sendResponseHeaders(reply.status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One incoming call: method, path, query, headers, body and the signed-in customer. */
    static final class Call {
        final BankServer server;
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> oauth;
        final String body;
        private Xml.Node mXml;

        Call(BankServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod().toUpperCase(Locale.US);
            path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                parseForm(q, query);
            }
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.US), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
                body = buf.toString(StandardCharsets.UTF_8.name());
            }
            oauth = parseOAuth(header("Authorization"));
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }

        Bank bank() {
            return server.mBank;
        }

        /** The request body read as XML (namespace prefixes dropped). */
        Xml.Node xml() {
            if (mXml == null) {
                mXml = Xml.parse(body);
            }
            return mXml;
        }

        /** Form fields of a urlencoded body. */
        Map<String, String> form() {
            Map<String, String> out = new LinkedHashMap<>();
            parseForm(body, out);
            return out;
        }

        private static final Pattern SESSION_COOKIE = Pattern.compile("(?:^|;\\s*)session=([^;]+)");

        /** The customer whose OAuth access token signed this call (or a web page's session cookie holds), or null. */
        Bank.Customer customer() {
            String token = oauth.get("oauth_token");
            if (token == null) {
                String bearer = header("Authorization");
                if (bearer != null && bearer.startsWith("Bearer ")) {
                    token = bearer.substring(7).trim();
                }
            }
            Matcher cookie = SESSION_COOKIE.matcher(header("Cookie") == null ? "" : header("Cookie"));
            if (token == null && cookie.find()) {
                // a page that the app opened with its session headers keeps that session in a cookie (Config)
                token = cookie.group(1);
            }
            return token == null ? null : bank().customerForToken(token);
        }
    }

    static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Reads an OAuth header: OAuth realm="..", key="value", ... (values percent-encoded). */
    static Map<String, String> parseOAuth(String header) {
        Map<String, String> out = new LinkedHashMap<>();
        if (header == null) {
            return out;
        }
        Matcher m = Pattern.compile("([A-Za-z_]+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) {
            out.put(m.group(1), decode(m.group(2)));
        }
        return out;
    }

    /** An answer: status, content type, body and extra headers. */
    static final class Reply {
        int status = 200;
        String contentType = "application/xml";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply of(int status, String contentType, String body) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = contentType;
            r.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply xml(String body) {
            return of(200, "application/xml", body);
        }

        static Reply json(String body) {
            return of(200, "application/json", body);
        }

        static Reply text(String body) {
            return of(200, "text/plain", body);
        }

        static Reply html(String body) {
            return of(200, "text/html", body);
        }

        static Reply bytes(String contentType, byte[] body) {
            Reply r = new Reply();
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        static Reply noContent() {
            return of(204, "application/xml", null);
        }

        /** The Status document that ErrorDataContainer reads. */
        static Reply error(int status, String type, String code, String message) {
            Xml x = new Xml("Status").el("statusMessage", message)
                    .open("errorInfo").el("errorType", type).el("errorCode", code).el("errorMessage", message).close();
            return of(status, "application/xml", x.toString());
        }

        /** The JSON error that ErrorResponseParser reads for JSON services. */
        static Reply jsonError(int status, String type, String code, String message) {
            return of(status, "application/json", "{\"statusMessage\":" + Json.quote(message) + ",\"errorInfo\":[{\"errorType\":"
                    + Json.quote(type) + ",\"errorCode\":" + Json.quote(code) + ",\"errorMessage\":" + Json.quote(message) + "}]}");
        }

        Reply status(int code) {
            status = code;
            return this;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** 401 that the app reads as an expired session. */
    static Reply notSignedIn() {
        return Reply.error(401, "SYSTEM_ERROR", "SESSION_EXPIRED", "Sign in again.");
    }

    /** Starts the server on 127.0.0.1:8421 (or the port given) and serves until the process ends. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Bank bank = Bank.load(args.length > 1 ? args[1] : null);
        BankServer server = start(port, bank);
        System.out.println("Bank server on " + server.baseUrl() + " (customer " + bank.customer().username + ")");
        Thread.currentThread().join();
    }
}
