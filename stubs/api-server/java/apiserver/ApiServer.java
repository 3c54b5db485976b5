/*
 * STAND-IN for the company's backend API, NOT the real server.
 *
 * The app (com.renmetia.atun) talks to a backend that can't be had here. This small replacement
 * serves the paths the app calls, whatever host the request names (the app's WFCVolleyRequest
 * rewrites scheme, host and port to this server when the system property atun.api.url is set;
 * path and query are kept). It runs on the JDK's com.sun.net.httpserver, speaks JSON with
 * org.json, loads its data from /api-data.json on the classpath (a fresh copy at every start) and
 * keeps state in memory per instance: registrations, OTPs, tokens, read flags, cases and
 * messages, RSVPs, payslip read status, profile/password/user name changes, reports.
 *
 * Paths are matched from the first "/api/" on (anything before it is ignored, repeated slashes
 * count as one, names are case-insensitive); the login is any path ending in "/token". Every
 * path the app sends a bearer token to answers 401 without a valid one. Files the data names
 * with a relative URL ("/files/...", "/s/..." short links, "/survey/...") are served here and
 * handed out with the base URL the request came to (its Host header).
 *
 * Tests: ApiServer.start(0), baseUrl(), data() (the live state), otpFor(userId),
 * tokenFor(userName), stop().
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ApiServer {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter EVENT_DATE_TIME = DateTimeFormatter.ofPattern("d/M/yyyy HH:mm");
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] CASE_STATUS = {"", "Open", "In Progress", "Closed"};
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService executor;
    private final JSONObject data;
    /** access token -> user id */
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, String> logos = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10000;

    private ApiServer(int port) throws IOException, JSONException {
        data = load();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(executor);
        http.start();
        front = new ServerSocket(port, 50, loopback);
        executor.execute(new Runnable() {
            public void run() {
                while (!front.isClosed()) {
                    try {
                        final Socket client = front.accept();
                        executor.execute(new Runnable() {
                            public void run() {
                                relay(client);
                            }
                        });
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
    }

    /**
     * The JDK server refuses a request target that starts with "//" (400 "Bad request URI"), and
     * the app's newsletter tag search URL has one (https://api.backend.example//api/...). So the
     * public port is this small front: it collapses the leading slashes of the request line, asks
     * for "Connection: close" (one request per connection) and passes all other bytes through.
     */
    private void relay(Socket client) {
        try {
            Socket back = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort());
            try {
                final InputStream in = client.getInputStream();
                final OutputStream toBack = back.getOutputStream();
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0 && b != '\n'; ) line.write(b);
                String requestLine = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).trim();
                toBack.write((requestLine.replaceFirst(" /{2,}", " /") + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
                executor.execute(new Runnable() {
                    public void run() {
                        copy(in, toBack);
                    }
                });
                copy(back.getInputStream(), client.getOutputStream());
            } finally {
                back.close();
                client.close();
            }
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Starts a fresh server (data file loaded anew) on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("api-data.json: " + e.getMessage(), e);
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** The live state: the data file as loaded plus everything changed since (users, cases, ...). */
    public JSONObject data() {
        return data;
    }

    /** The OTP the server sent (as a phone would receive it) to the pending user with this id. */
    public synchronized String otpFor(String userId) {
        JSONObject u = find("users", "id", userId);
        return u == null || !u.has("otp") ? null : u.optString("otp");
    }

    /** A valid access token for a user of the data file, as if they had logged in. */
    public synchronized String tokenFor(String userName) {
        JSONObject u = userByName(userName);
        if (u == null) throw new IllegalArgumentException("no user " + userName);
        return issueToken(u);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in API server at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ data

    private static JSONObject load() throws IOException, JSONException {
        InputStream in = ApiServer.class.getResourceAsStream("/api-data.json");
        if (in == null) in = new FileInputStream(new File("stubs/api-server/api-data.json"));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONObject d = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            prepare(d);
            return d;
        } finally {
            in.close();
        }
    }

    /** Turns the data file's relative times (daysAgo, dayOffset, monthsAgo) into dates. */
    private static void prepare(JSONObject d) throws JSONException {
        LocalDateTime now = LocalDateTime.now();
        for (String list : new String[]{"newsletters", "surveys", "broadcasts", "notifications"}) {
            for (JSONObject o : each(d.getJSONArray(list))) {
                o.put("created", ISO.format(now.minusDays(o.optInt("daysAgo")).minusHours(2)));
            }
        }
        for (JSONObject c : each(d.getJSONArray("cases"))) {
            for (JSONObject m : each(c.getJSONArray("messages"))) {
                m.put("created", ISO.format(now.minusDays(m.optInt("daysAgo")).minusHours(3)));
            }
        }
        LocalDate today = now.toLocalDate();
        for (JSONObject e : each(d.getJSONArray("events"))) {
            LocalDate date = e.has("dayOfMonth")
                    ? today.withDayOfMonth(Math.min(e.getInt("dayOfMonth"), today.lengthOfMonth()))
                    : today.plusDays(e.optInt("dayOffset"));
            e.put("date", DAY.format(date));
        }
        for (JSONObject p : each(d.getJSONArray("payslips"))) {
            YearMonth ym = YearMonth.now().minusMonths(p.optInt("monthsAgo"));
            p.put("month", String.valueOf(ym.getMonthValue()));
            p.put("year", ym.getYear());
            if (!p.has("title")) {
                p.put("title", "Payslip " + ym.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + ym.getYear());
            }
            p.put("created", ISO.format(ym.plusMonths(1).atDay(1).atTime(9, 0)));
        }
        for (JSONObject u : each(d.getJSONArray("users"))) initUserState(u);
        for (String list : new String[]{"payslips", "cases", "notifications"}) {   // owners by id from here on
            for (JSONObject o : each(d.getJSONArray(list))) {
                for (JSONObject u : each(d.getJSONArray("users"))) {
                    if (u.getString("userName").equalsIgnoreCase(o.optString("userName"))) o.put("userId", u.getInt("id"));
                }
            }
        }
        d.put("reports", new JSONArray());
        d.put("pendingContacts", new JSONObject());
    }

    private static void initUserState(JSONObject u) throws JSONException {
        u.put("read", new JSONArray());            // "<type>:<id>" keys of feed items marked read
        u.put("surveysOpened", new JSONArray());   // companyPostIds
        u.put("rsvp", new JSONObject());           // eventId -> {rsvp, rsvpReminder}
        u.put("areYouSafe", new JSONObject());     // companyPostId -> true/false
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex, port());
            synchronized (this) {
                res = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.text(500, "text/plain; charset=utf-8", "Stand-in server error: " + e);
        }
        if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean noBody = res.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
        if (!noBody) {
            OutputStream out = ex.getResponseBody();
            out.write(res.body);
            out.close();
        }
        ex.close();
    }

    private Res route(Req r) throws Exception {
        String lower = r.path.toLowerCase(Locale.ROOT);
        int api = lower.indexOf("/api/");
        if (lower.endsWith("/token")) return token(r);
        if (api < 0) {
            if (lower.startsWith("/files/")) return file(r, r.path.substring(7));
            if (lower.startsWith("/s/")) return shortLink(r, r.path.substring(3));
            if (lower.startsWith("/survey/")) return surveyPage(r.path.substring(8));
            return notFound();
        }
        List<String> seg = new ArrayList<String>(Arrays.asList(r.path.substring(api + 5).split("/")));
        seg.removeAll(Collections.singleton(""));
        if (seg.size() < 2) return notFound();
        String route = (seg.get(0) + "/" + seg.get(1)).toLowerCase(Locale.ROOT);
        r.args = seg.subList(2, seg.size());

        boolean open = route.startsWith("resource/") || (route.startsWith("account/") && !route.equals("account/logout"));
        JSONObject me = userForToken(r.bearer());
        if (!open && me == null) {
            if (route.equals("account/logout") && r.form().containsKey("Authorization")) {
                tokens.remove(r.form().get("Authorization"));   // the old form-body variant
                return ok("true");
            }
            return Res.json(401, obj("message", "Authorization has been denied for this request."));
        }

        switch (route) {
            // ---- language strings
            case "resource/getresourceversion": {
                JSONObject res = resources(r.q("CultureCode"));
                return res == null ? bad("Unknown culture " + r.q("CultureCode")) : Res.text(200, "text/plain; charset=utf-8", res.getString("version"));
            }
            case "resource/getresource": {
                JSONObject res = resources(r.q("CultureCode"));
                return res == null ? bad("Unknown culture " + r.q("CultureCode")) : ok(res.getJSONObject("strings"));
            }
            // ---- account (no token)
            case "account/logout":
                tokens.remove(r.bearer());
                return ok("true");
            case "account/getcompanydropdownvalues": {
                JSONArray out = new JSONArray();
                for (JSONObject c : each(data.getJSONArray("countries"))) {
                    out.put(obj("id", c.getInt("id"), "name_code", c.getString("name_code"), "name", c.getString("name"), "dialCode", c.optString("dialCode")));
                }
                return ok(out);
            }
            case "account/getcompanysetting": {
                JSONObject c = company(r.arg(0));
                if (c == null) return ok(obj("responseStatus", "InvalidCompany"));
                JSONObject s = new JSONObject(c.getJSONObject("settings").toString());
                s.put("responseStatus", "ValidCompany").put("companyId", c.getInt("id")).put("code", c.getString("code"));
                return ok(s);
            }
            case "account/getcustomfields": {
                JSONObject c = find("companies", "id", r.arg(0));
                if (c == null) c = company(r.arg(0));
                return ok(c == null ? new JSONArray() : c.getJSONArray("customFields"));
            }
            case "account/registeruserforappaccess":
                return register(r.json());
            case "account/validateotptoken": {
                JSONObject u = find("users", "id", r.arg(1));
                boolean right = u != null && "pending".equals(u.optString("status")) && u.optString("otp").equals(r.arg(0));
                if (right) {
                    u.put("status", "active");
                    u.remove("otp");
                }
                return ok(right ? "true" : "false");
            }
            case "account/resendotptoken": {
                JSONObject u = find("users", "id", r.arg(0));
                return u == null || !u.has("otp") ? bad("No pending registration " + r.arg(0)) : ok("true");
            }
            case "account/getgender": {
                JSONObject g = data.getJSONObject("genders");
                return ok(g.has(r.arg(0)) ? g.getJSONObject(r.arg(0)) : g.getJSONObject("en-US"));
            }
            case "account/gettimezonelist":
                return ok(data.getJSONObject("timeZones"));
            case "account/getculture": {
                JSONArray out = new JSONArray();
                for (JSONObject c : each(data.getJSONArray("cultures"))) {
                    out.put(obj("languageID", c.getInt("languageID"), "languageName", c.getString("languageName"), "languageCode", c.getString("languageCode")));
                }
                return ok(out);
            }
            case "account/createcontact":
                return createContact(r.json());
            case "account/updatecontact":
                return updateContact(r.json());
            case "account/forgotusername": {
                JSONObject u = userByPhone(r.arg(0), r.arg(1));
                return u == null ? ok("null") : ok(userJson(u).put("responseStatus", "true"));
            }
            case "account/validateuserwithphone": {
                JSONObject u = userByPhone(r.arg(0), r.arg(1));
                if (u != null && !sameName(u, r.arg(2))) u = null;
                return u == null ? ok(userJson(null).put("responseStatus", "InvalidUserName"))
                        : ok(userJson(u).put("responseStatus", "true"));
            }
            case "account/updatepasswordbyusername": {
                JSONObject u = userByPhone(null, r.arg(2));
                if (u == null || !sameName(u, r.arg(1)) || r.arg(0).length() < 4) return ok(obj("responseStatus", "false"));
                u.put("password", r.arg(0));
                return ok("true");
            }
            case "account/updatepassword": {
                JSONObject b = r.json();
                JSONObject u = userByName(s(b, "employeeId"));
                if (u == null || !u.optString("companyCode").equalsIgnoreCase(s(b, "compCode")) || s(b, "newPassword").length() < 4) return ok("false");
                u.put("password", s(b, "newPassword"));
                return ok("true");
            }
            case "account/updatetusername":
                return changeUserName(r.arg(0), r.arg(1), r.arg(2));
            // ---- user
            case "user/getuser":
                return ok(userJson(me));
            case "user/getencryptkeys":
                // Key and vector are 16-character ASCII strings, i.e. 16 bytes each as UTF-8: the
                // AES-128 key and the CBC IV for AES/CBC/PKCS5Padding, as util/WovoEncrypt reads them.
                // A user with no keys kept gets a JSON null, as the backend answers a missing object.
                if (!me.has("encryptKey")) return ok(JSONObject.NULL);
                return ok(obj("encryptKey", me.getString("encryptKey"), "encryptVector", me.getString("encryptVector")));
            case "user/updatedevicetoken":
                me.put("deviceToken", r.q("DeviceToken")).put("deviceType", r.q("deviceType"))
                        .put("longitude", r.q("Longitude")).put("latitude", r.q("Latitude"));
                return ok("true");
            case "user/changepassword": {
                JSONObject b = r.json();
                if (!me.getString("password").equals(s(b, "oldPassword"))) return ok(obj("responseStatus", "InvalidOldPassword"));
                if (s(b, "newPassword").length() < 4) return ok(obj("responseStatus", "InvalidNewPassword"));
                me.put("password", s(b, "newPassword"));
                return ok(obj("responseStatus", null));
            }
            case "user/updateprofile":
                return updateProfile(me, r.json());
            // ---- company, safety
            case "company/getcompany": {
                JSONObject c = company(r.arg(0));
                return c == null ? bad("Unknown company " + r.arg(0)) : ok(companyJson(c, me));
            }
            case "emergency/getallemergency": {
                JSONObject c = company(r.arg(0));
                return ok((c == null ? company(me.getString("companyCode")) : c).getJSONArray("emergencyContacts"));
            }
            case "broadcast/getallbroadcast": {
                JSONArray out = new JSONArray();
                for (JSONObject b : newestFirst("broadcasts")) out.put(broadcastJson(r, b, me));
                return ok(out);
            }
            case "areyousafe/getsingleareyousafe": {
                JSONObject a = find("areYouSafe", "companyPostId", r.arg(0));
                return a == null ? bad("Unknown are-you-safe post " + r.arg(0)) : ok(a);
            }
            case "areyousafe/areyousaferesponse": {
                JSONObject a = find("areYouSafe", "companyPostId", r.arg(0));
                if (a == null) return bad("Unknown are-you-safe post " + r.arg(0));
                me.getJSONObject("areYouSafe").put(r.arg(0), Boolean.parseBoolean(r.arg(1)));
                return ok("true");
            }
            // ---- news feed, notifications
            case "newsfeed/getnewsfeed":
                return ok(newsFeed(r, me));
            case "newsfeed/getfeatureditems":
                return ok(featured(r, me));
            case "newsfeed/getnotifications":
                return ok(notifications(me));
            case "newsfeed/updatenewsfeed":
                markRead(me, r.q("type"), r.q("id"));
                return ok("true");
            // ---- newsletters
            case "newsletter/getallnewsletter":
            case "newsletter/getnewsletterbasedontagsearch": {
                String term = r.args.isEmpty() ? "" : r.arg(0).toLowerCase(Locale.ROOT);
                JSONArray out = new JSONArray();
                for (JSONObject n : newestFirst("newsletters")) {
                    if (matches(term, n.getString("postTitle"), n.getJSONArray("tags"))) out.put(newsletterJson(r, n, me));
                }
                return ok(out);
            }
            case "newsletter/getsinglenewsletter": {
                JSONObject n = find("newsletters", "companyPostId", r.arg(0));
                return n == null ? bad("Unknown newsletter " + r.arg(0)) : ok(newsletterJson(r, n, me));
            }
            // ---- surveys
            case "survey/getallsurvey":
            case "survey/getsurveyonsearch": {
                String term = r.args.isEmpty() ? "" : r.arg(0).toLowerCase(Locale.ROOT);
                JSONArray out = new JSONArray();
                for (JSONObject sv : newestFirst("surveys")) {
                    if (matches(term, sv.getString("postTitle") + " " + sv.getString("postContent"), null)) out.put(surveyJson(r, sv, me));
                }
                return ok(out);
            }
            case "survey/getsinglesurvey": {
                JSONObject sv = find("surveys", "companyPostId", r.arg(0));
                return sv == null ? bad("Unknown survey " + r.arg(0)) : ok(surveyJson(r, sv, me));
            }
            case "survey/surveyresponse": {
                JSONObject sv = find("surveys", "companyPostId", r.arg(0));
                if (sv == null) return bad("Unknown survey " + r.arg(0));
                if (Boolean.parseBoolean(r.arg(1)) && !contains(me.getJSONArray("surveysOpened"), sv.getInt("companyPostId"))) {
                    me.getJSONArray("surveysOpened").put(sv.getInt("companyPostId"));
                }
                return ok("true");
            }
            // ---- Connect
            case "connect/getcase": {
                JSONArray out = new JSONArray();
                List<JSONObject> cases = casesOf(me);
                Collections.reverse(cases);
                for (JSONObject c : cases) out.put(caseJson(c, me));
                return ok(out);
            }
            case "connect/getmessage": {
                JSONObject c = caseOf(me, r.arg(0));
                if (c == null) return bad("Unknown case " + r.arg(0));
                JSONArray out = new JSONArray();
                for (JSONObject m : each(c.getJSONArray("messages"))) out.put(messageJson(c, m, me));
                return ok(out);
            }
            case "connect/getallmessagetype":
                return ok(data.getJSONObject("messageTypes"));
            case "connect/getpiccategory":
                return ok(data.getJSONObject("picCategories"));
            case "connect/createmessagefromapp":
                return createMessage(me, r.json());
            case "connect/rateacase": {
                JSONObject c = caseOf(me, r.arg(0));
                if (c == null) return bad("Unknown case " + r.arg(0));
                if (c.getInt("caseStatusId") != 3) return bad("Only a closed case can be rated");
                if (c.optBoolean("isSurveyDone")) return bad("This case has already been rated");
                c.put("isSurveyDone", true).put("liked", Boolean.parseBoolean(r.arg(1)));
                return ok("true");
            }
            // ---- FAQ, documents, support
            case "faq/getallfaq": {
                String code = r.q("CompanyCode");
                if (code == null) return ok(faqJson(data.getJSONArray("helpFaq"), ""));
                JSONObject c = company(code);
                return ok(faqJson((c == null ? company(me.getString("companyCode")) : c).getJSONArray("faq"), ""));
            }
            case "faq/getfaqbasedontagsearch": {
                JSONObject c = r.args.size() > 1 ? find("companies", "id", r.arg(1)) : null;
                if (c == null) c = company(me.getString("companyCode"));
                return ok(faqJson(c.getJSONArray("faq"), r.arg(0)));
            }
            case "mycompany/getsupportfaqbasedontagsearch":
                return ok(faqJson(data.getJSONArray("helpFaq"), r.arg(0)));
            case "mycompany/getallsupportdocuments": {
                JSONObject c = company(r.arg(0));
                if (c == null) c = company(me.getString("companyCode"));
                JSONArray out = new JSONArray();
                for (JSONObject doc : each(c.getJSONArray("documents"))) {
                    byte[] bytes = file(r, doc.getString("url").substring(7)).body;
                    out.put(obj("fileName", doc.getString("fileName"), "azureUrl", url(r, doc.getString("url")),
                            "imageInbase64", Base64.getEncoder().encodeToString(bytes)));
                }
                return ok(out);
            }
            case "support/reportproblem": {
                JSONObject b = r.json();
                if (s(b, "body").trim().isEmpty()) return bad("The description is empty");
                JSONObject report = new JSONObject(b.toString());
                report.put("reportId", nextId++).put("userId", me.getInt("id")).put("userName", me.getString("userName"))
                        .put("received", ISO.format(LocalDateTime.now()));
                data.getJSONArray("reports").put(report);
                return ok(obj("responseStatus", "RecordInserted", "reportId", report.getInt("reportId")));
            }
            // ---- payslips
            case "payslip/getallpayslip": {
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject p : each(data.getJSONArray("payslips"))) {
                    if (p.optInt("userId") == me.getInt("id")) mine.add(p);
                }
                Collections.sort(mine, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optString("created").compareTo(a.optString("created"));
                    }
                });
                JSONArray out = new JSONArray();
                for (JSONObject p : mine) out.put(payslipJson(r, p));
                return ok(out);
            }
            case "payslip/getsinglepayslip": {
                JSONObject p = payslipOf(me, r.arg(0));
                return p == null ? bad("No payslip " + r.arg(0) + " for this user") : ok(payslipJson(r, p));
            }
            case "payslip/payslipread": {
                JSONObject p = payslipOf(me, r.args.isEmpty() ? r.header("documentId") : r.arg(0));
                if (p == null) return bad("No payslip " + r.arg(0) + " for this user");
                p.put("status", "Read");
                return ok("true");
            }
            // ---- calendar
            case "companyevents/geteventsummary": {
                JSONArray out = new JSONArray();
                List<Integer> days = new ArrayList<Integer>();
                for (JSONObject e : each(data.getJSONArray("events"))) {
                    LocalDate d = LocalDate.parse(e.getString("date"));
                    if (String.valueOf(d.getMonthValue()).equals(num(r.arg(0))) && String.valueOf(d.getYear()).equals(num(r.arg(1)))
                            && !days.contains(d.getDayOfMonth())) days.add(d.getDayOfMonth());
                }
                Collections.sort(days);
                for (Integer d : days) out.put(obj("day", d));
                return ok(out);
            }
            case "companyevents/getdayevents": {
                JSONArray out = new JSONArray();
                for (JSONObject e : each(data.getJSONArray("events"))) {
                    LocalDate d = LocalDate.parse(e.getString("date"));
                    if (String.valueOf(d.getMonthValue()).equals(num(r.arg(0))) && String.valueOf(d.getYear()).equals(num(r.arg(1)))
                            && String.valueOf(d.getDayOfMonth()).equals(num(r.arg(2)))) out.put(eventJson(r, e, me));
                }
                return ok(out);
            }
            case "companyevents/rsvp": {
                JSONObject e = find("events", "id", r.arg(0));
                if (e == null) return bad("Unknown event " + r.arg(0));
                if (LocalDate.parse(e.getString("date")).isBefore(LocalDate.now())) return bad("The event is over");
                int status = Integer.parseInt(r.arg(1));
                int reminder = Integer.parseInt(r.arg(2));
                if (status < 0 || status > 3 || reminder < -1 || reminder > 3) return bad("Bad RSVP values");
                me.getJSONObject("rsvp").put(String.valueOf(e.getInt("id")), obj("rsvp", status, "rsvpReminder", reminder));
                return ok("true");
            }
            default:
                return notFound();
        }
    }

    // ------------------------------------------------------------------ auth and accounts

    private Res token(Req r) throws JSONException, IOException {
        Map<String, String> f = r.form();
        if (!"password".equals(f.get("grant_type"))) {
            return Res.json(400, obj("error", "unsupported_grant_type", "error_description", "grant_type must be password"));
        }
        JSONObject u = userByName(f.get("username"));
        if (u == null || !u.getString("password").equals(f.get("password"))) {
            return Res.json(400, obj("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
        }
        if (!"active".equals(u.getString("status"))) {
            return Res.json(400, obj("error", "invalid_grant", "error_description", "The user has not completed the registration."));
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        return ok(obj("access_token", issueToken(u), "token_type", "bearer", "expires_in", 1209599,
                "userName", u.getString("userName"), "userId", u.getInt("id"), "cultureKey", u.getString("cultureCode"),
                ".issued", DateTimeFormatter.RFC_1123_DATE_TIME.format(now),
                ".expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(now.plusSeconds(1209599))));
    }

    private String issueToken(JSONObject u) {
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < 48; i++) t.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        tokens.put(t.toString(), u.optInt("id"));
        return t.toString();
    }

    private JSONObject userForToken(String token) throws JSONException {
        Integer id = token == null ? null : tokens.get(token);
        JSONObject u = id == null ? null : find("users", "id", id);
        return u != null && "active".equals(u.getString("status")) ? u : null;
    }

    private Res register(JSONObject b) throws JSONException {
        JSONObject country = find("countries", "id", s(b, "companyCode"));
        String userName = s(b, "userName").trim();
        String phone = s(b, "PhoneNumber");
        if (country == null) return ok(userJson(null).put("responseStatus", "InvalidCompany"));
        if (digits(phone).length() < 8 || digits(phone).length() > 15) return ok(userJson(null).put("responseStatus", "InvalidPhone"));
        if (userName.isEmpty() || s(b, "password").length() < 4) return ok(userJson(null).put("responseStatus", "InvalidValues"));
        JSONObject existing = userByName(userName);
        if (existing != null && "active".equals(existing.getString("status"))) {
            return ok(userJson(null).put("responseStatus", "ActiveUserAlreadyExists").put("userName", userName));
        }
        if (userByPhone(null, phone) != null) return ok(userJson(null).put("responseStatus", "ActivePhoneAlreadyExist"));
        if (!s(b, "companyEmployeeIDNum").isEmpty() && find("users", "employeeId", s(b, "companyEmployeeIDNum")) != null) {
            return ok(userJson(null).put("responseStatus", "ActiveEmpIDAlreadyExist"));
        }
        if (existing != null) remove("users", existing);   // a pending registration is replaced
        String mode = country.optString("registration", "OTP");
        if (mode.equalsIgnoreCase("Contact")) {
            return ok(userJson(null).put("responseStatus", "DisplayContactScreen").put("userName", userName).put("phoneNumber", phone));
        }
        JSONObject u = newUser(b, country, mode.equalsIgnoreCase("Direct") ? "active" : "pending");
        if (mode.equalsIgnoreCase("Direct")) return ok(userJson(u).put("responseStatus", "RegisteredUser"));
        u.put("otp", String.format("%06d", random.nextInt(1000000)));
        return ok(userJson(u).put("responseStatus", "OTPValidate"));
    }

    private JSONObject newUser(JSONObject b, JSONObject country, String status) throws JSONException {
        int id = nextId++;
        String culture = resources(s(b, "cultureCode")) != null ? s(b, "cultureCode") : "en-US";
        JSONObject u = obj("id", id, "userName", s(b, "userName").trim(), "password", s(b, "password"),
                "employeeId", s(b, "companyEmployeeIDNum").isEmpty() ? "EMP" + id : s(b, "companyEmployeeIDNum"),
                "firstName", s(b, "firstName").isEmpty() ? s(b, "userName").trim() : s(b, "firstName"), "lastName", s(b, "lastName"),
                "phone", s(b, "PhoneNumber"), "countryId", country.getInt("id"), "companyCode", country.getString("companyCode"),
                "cultureCode", culture, "dateTimeZone", s(b, "dateTimeZone").isEmpty() ? "UTC" : s(b, "dateTimeZone"),
                "dob", s(b, "dateOfBirth"), "gender", s(b, "genderId"), "postalCode", s(b, "postalCode"),
                "encryptKey", randomText(16), "encryptVector", randomText(16), "status", status,
                "deviceToken", s(b, "deviceToken"), "deviceType", s(b, "deviceType"));
        initUserState(u);
        data.getJSONArray("users").put(u);
        return u;
    }

    private Res createContact(JSONObject b) throws JSONException {
        JSONObject country = find("countries", "id", s(b, "companyCode"));
        if (country == null) return ok(obj("responseStatus", "ErrorInInputData", "participantMatchedServiceModel", "Unknown country"));
        if (s(b, "userName").trim().isEmpty() || s(b, "password").isEmpty() || s(b, "firstName").trim().isEmpty()) {
            return ok(obj("responseStatus", "ErrorInInputData", "participantMatchedServiceModel", "First name, user name and password are required"));
        }
        JSONObject existing = userByName(s(b, "userName").trim());
        if (existing != null && "active".equals(existing.getString("status"))) {
            return ok(obj("responseStatus", "ErrorInInputData", "participantMatchedServiceModel", "Username already exists, please try a different username."));
        }
        String phoneDigits = digits(s(b, "PhoneNumber"));
        JSONArray matches = new JSONArray();
        for (JSONObject c : each(data.getJSONArray("contacts"))) {
            if (digits(c.getString("primaryPhone")).equals(phoneDigits) || c.getString("firstName").equalsIgnoreCase(s(b, "firstName").trim())) {
                matches.put(obj("firstName", c.getString("firstName"), "primaryPhone", c.getString("primaryPhone"), "identifier", c.getString("identifier")));
            }
        }
        if (matches.length() > 0) {
            data.getJSONObject("pendingContacts").put(phoneDigits, new JSONObject(b.toString()));
            return ok(obj("responseStatus", "DuplicateContactExists", "participantMatchedServiceModel", matches));
        }
        JSONObject u = newUser(b, country, "active");
        data.getJSONArray("contacts").put(obj("identifier", "C-" + u.getInt("id"), "firstName", s(b, "firstName").trim(),
                "primaryPhone", s(b, "PhoneNumber"), "companyCode", country.getString("companyCode"), "userId", u.getInt("id")));
        return ok(obj("responseStatus", "RecordInserted", "userId", u.getInt("id")));
    }

    private Res updateContact(JSONObject b) throws JSONException {
        JSONObject contact = find("contacts", "identifier", s(b, "identifier"));
        if (contact == null) return ok(obj("responseStatus", "ErrorInInputData", "participantMatchedServiceModel", "Unknown contact " + s(b, "identifier")));
        for (String k : new String[]{"firstName", "dateOfBirth", "genderId", "postalCode"}) {
            if (!s(b, k).isEmpty()) contact.put(k, s(b, k));
        }
        contact.put("primaryPhone", s(b, "PhoneNumber").isEmpty() ? contact.getString("primaryPhone") : s(b, "PhoneNumber"));
        JSONObject pending = (JSONObject) data.getJSONObject("pendingContacts").remove(digits(s(b, "PhoneNumber")));
        if (pending != null) {
            JSONObject country = find("countries", "id", s(pending, "companyCode"));
            if (country != null && userByName(s(pending, "userName").trim()) == null) {
                contact.put("userId", newUser(pending, country, "active").getInt("id"));
            }
        }
        return ok(obj("responseStatus", "RecordUpdated", "identifier", contact.getString("identifier")));
    }

    private Res changeUserName(String newName, String employeeId, String companyCode) throws JSONException {
        JSONObject u = null;
        for (JSONObject x : each(data.getJSONArray("users"))) {
            if ("active".equals(x.getString("status")) && sameName(x, employeeId) && x.getString("companyCode").equalsIgnoreCase(companyCode)) u = x;
        }
        if (u == null || !newName.matches("[A-Za-z0-9._]{3,25}")) return ok("false");
        JSONObject other = userByName(newName);
        if (other != null && other != u) return ok(obj("responseStatus", "ActiveUserAlreadyExists"));
        u.put("userName", newName);
        return ok("true");
    }

    private Res updateProfile(JSONObject me, JSONObject b) throws JSONException {
        String culture = first(b, "cultureCode", "language", "cultureCodeId", "cultureCodeName");
        for (JSONObject c : each(data.getJSONArray("cultures"))) {
            if (culture.equalsIgnoreCase(c.getString("languageCode")) || culture.equals(String.valueOf(c.getInt("languageID")))
                    || culture.equalsIgnoreCase(c.getString("languageName"))) me.put("cultureCode", c.getString("languageCode"));
        }
        String[][] fields = {{"dateTimeZone", "dateTimeZone", "timeZone"}, {"dob", "dob", "dateOfBirth"},
                {"gender", "genderId", "gender"}, {"postalCode", "postalCode", "province"},
                {"firstName", "firstName", "firstName"}, {"lastName", "lastName", "lastName"}};
        for (String[] f : fields) {
            String v = first(b, f[1], f[2]);
            if (!v.isEmpty()) me.put(f[0], v);
        }
        return ok(userJson(me).put("responseStatus", "RecordUpdated"));
    }

    // ------------------------------------------------------------------ JSON shapes the app reads

    /** GetUser's keys (CompanyModel.getUserDetails) plus the aliases UserModel.setUserData may read. */
    private JSONObject userJson(JSONObject u) throws JSONException {
        if (u == null) u = new JSONObject();
        JSONObject c = company(s(u, "companyCode"));
        JSONObject cu = culture(s(u, "cultureCode"));
        JSONArray settings = new JSONArray();
        if (c != null) settings.put(obj("code", c.getString("code"), "companyId", c.getInt("id"), "name", c.getString("name")));
        int id = u.optInt("id");
        return obj("id", id, "userID", id, "userId", id, "userName", s(u, "userName"),
                "firstName", s(u, "firstName"), "lastName", s(u, "lastName"), "fullName", (s(u, "firstName") + " " + s(u, "lastName")).trim(),
                "dateTimeZone", s(u, "dateTimeZone"), "phoneNumber", s(u, "phone"), "phoneNo", s(u, "phone"),
                "companyEmployeeIDNum", s(u, "employeeId"), "cultureCode", cu == null ? "" : cu.getString("languageCode"),
                "cultureCodeName", cu == null ? "" : cu.getString("languageName"), "cultureCodeId", cu == null ? 0 : cu.getInt("languageID"),
                "deviceToken", s(u, "deviceToken"), "languageSpecificDateFormat", cu == null ? "dd/MM/yyyy" : cu.getString("dateFormat"),
                "languageSpecificTimeFormat", cu == null ? "HH:mm" : cu.getString("timeFormat"),
                "dob", s(u, "dob").isEmpty() ? "" : s(u, "dob") + " 00:00:00", "gender", s(u, "gender"), "postalCode", s(u, "postalCode"),
                "companyCode", c == null ? "" : c.getString("code"), "companyId", c == null ? 0 : c.getInt("id"), "companySettings", settings);
    }

    /**
     * GetCompany's keys (CompanyModel.callGetCompanyAPI); "modules" is a string holding a JSON array
     * (claimName for the home tiles, moduleName for the report-a-problem module list).
     */
    private JSONObject companyJson(JSONObject c, JSONObject me) throws Exception {
        JSONArray modules = new JSONArray();
        for (JSONObject m : each(c.getJSONArray("modules"))) {
            modules.put(obj("claimName", m.getString("claimName"), "moduleName", m.getString("claimName"),
                    "badge", badge(m.getString("claimName"), me, m.optInt("badge"))));
        }
        JSONObject out = obj("id", c.getInt("id"), "code", c.getString("code"), "name", c.getString("name"),
                "cleanName", c.getString("cleanName"), "eapTypeId", c.getInt("eapTypeId"), "parentCompanyId", c.getInt("parentCompanyId"),
                "eapCompanyId", c.getInt("eapCompanyId"), "syncDate", c.getString("syncDate"), "logoInBase64", logo(c),
                "mailingCountry", c.getString("mailingCountry"), "mailingCountryId", c.getInt("mailingCountryId"),
                "accountManager", c.getString("accountManager"), "modules", modules.toString(),
                "thankyouMesage", c.getString("thankyouMesage"), "customFields", c.getJSONArray("customFields"));
        JSONObject settings = c.getJSONObject("settings");
        for (Iterator<String> it = settings.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, settings.get(k));
        }
        return out;
    }

    private int badge(String claim, JSONObject me, int fallback) throws JSONException {
        int n = 0;
        if (claim.equals("Newsletter")) {
            for (JSONObject x : each(data.getJSONArray("newsletters"))) if (!isRead(me, "newsletter", x.getInt("companyPostId"))) n++;
        } else if (claim.equals("Survey")) {
            for (JSONObject x : each(data.getJSONArray("surveys"))) if (!contains(me.getJSONArray("surveysOpened"), x.getInt("companyPostId"))) n++;
        } else if (claim.equals("Payslip")) {
            for (JSONObject x : each(data.getJSONArray("payslips"))) if (x.optInt("userId") == me.getInt("id") && x.getString("status").equals("Unread")) n++;
        } else if (claim.equals("Connect")) {
            for (JSONObject x : casesOf(me)) if (!isRead(me, "case", x.getInt("caseId"))) n++;
        } else {
            n = fallback;
        }
        return n;
    }

    private JSONObject newsletterJson(Req r, JSONObject n, JSONObject me) throws JSONException {
        JSONObject att = n.optJSONObject("attachment");
        String date = SHOWN_DATE.format(LocalDateTime.parse(n.getString("created")));
        return obj("companyPostId", n.getInt("companyPostId"), "postTitle", n.getString("postTitle"), "postContent", n.getString("postContent"),
                "age", age(n), "scheduledDate", date, "teaserImages", "null", "teaserImageUrl", url(r, n.opt("teaserImageUrl")),
                "tagContent", join(n.getJSONArray("tags")), "isRead", isRead(me, "newsletter", n.getInt("companyPostId")) ? 1 : 0,
                "attachments", att == null ? "null" : obj("fileName", att.getString("fileName")).toString(),
                "attachmentUrl", att == null ? "null" : url(r, att.getString("url")));
    }

    private JSONObject surveyJson(Req r, JSONObject s, JSONObject me) throws JSONException {
        int id = s.getInt("companyPostId");
        boolean opened = contains(me.getJSONArray("surveysOpened"), id);
        return obj("companyPostId", id, "postTitle", s.getString("postTitle"), "postContent", s.getString("postContent"), "age", age(s),
                "responseStatus", opened, "surveyURL", url(r, s.getString("url")), "shortURL", r.base + "/s/v" + id,
                "isRead", opened || isRead(me, "survey", id) ? 1 : 0);
    }

    private JSONObject broadcastJson(Req r, JSONObject b, JSONObject me) throws JSONException {
        JSONObject out = obj("companyPostId", b.getInt("companyPostId"), "postTitle", b.getString("postTitle"),
                "postContent", b.getString("postContent"), "age", age(b), "teaserImages", "null",
                "isRead", isRead(me, "broadcast", b.getInt("companyPostId")) ? 1 : 0);
        if (!b.isNull("teaserImageUrl")) out.put("teaserImageUrl", url(r, b.getString("teaserImageUrl")));
        return out;
    }

    private JSONObject eventJson(Req r, JSONObject e, JSONObject me) throws Exception {
        JSONObject answer = me.getJSONObject("rsvp").optJSONObject(String.valueOf(e.getInt("id")));
        LocalDateTime start = LocalDate.parse(e.getString("date")).atTime(Integer.parseInt(e.getString("start").substring(0, 2)),
                Integer.parseInt(e.getString("start").substring(3, 5)));
        return obj("id", e.getInt("id"), "title", e.getString("title"), "content", e.getString("content"), "location", e.getString("location"),
                "eventStartTime", e.getString("start"), "eventEndTime", e.getString("end"), "eventImage", imageData(r, e.opt("image")),
                "thumbnailUrl", url(r, e.opt("image")), "eventDate", e.getString("date"), "eventDateTime", EVENT_DATE_TIME.format(start),
                "rsvp", answer == null ? 0 : answer.getInt("rsvp"), "rsvpReminder", answer == null ? -1 : answer.getInt("rsvpReminder"),
                "isRead", isRead(me, "companyevent", e.getInt("id")) ? 1 : 0);
    }

    private JSONObject payslipJson(Req r, JSONObject p) throws JSONException {
        return obj("documentId", p.getInt("documentId"), "title", p.getString("title"), "month", p.getString("month"),
                "year", p.getInt("year"), "shortURL", r.base + "/s/p" + p.getInt("documentId"), "status", p.getString("status"),
                "message", "Net pay: " + p.getString("net"), "age", age(p), "isRead", p.getString("status").equals("Read") ? 1 : 0);
    }

    /** GetCase's case object (ConnectMainViewModel); caseMessages newest first. */
    private JSONObject caseJson(JSONObject c, JSONObject me) throws JSONException {
        JSONArray messages = new JSONArray();
        List<JSONObject> list = each(c.getJSONArray("messages"));
        Collections.reverse(list);
        for (JSONObject m : list) messages.put(messageJson(c, m, me));
        int pic = c.optInt("picCategoryId");
        return obj("caseId", c.getInt("caseId"), "name", caseName(c), "caseStatusId", c.getInt("caseStatusId"),
                "caseStatusText", CASE_STATUS[c.getInt("caseStatusId")], "priorityText", c.getString("priorityText"),
                "picCategoryId", pic, "picCategoryName", data.getJSONObject("picCategories").optString(String.valueOf(pic), ""),
                "isSurveyDone", c.optBoolean("isSurveyDone"), "isRead", isRead(me, "case", c.getInt("caseId")) ? 1 : 0,
                "caseMessages", messages);
    }

    /** One message, with the keys of both GetCase's caseMessages and GetMessage (MessageModel). */
    private JSONObject messageJson(JSONObject c, JSONObject m, JSONObject me) throws JSONException {
        JSONObject company = company(me.getString("companyCode"));
        boolean mine = "user".equals(m.getString("from"));
        int type = m.getInt("messageTypeId");
        int firstId = c.getJSONArray("messages").getJSONObject(0).getInt("id");
        return obj("id", m.getInt("id"), "caseId", c.getInt("caseId"), "companyId", company.getInt("id"), "companyName", company.getString("name"),
                "createdBy", mine ? me.getInt("id") : data.getJSONObject("staff").getInt("id"),
                "messageTypeId", type, "messageTypeName", data.getJSONObject("messageTypes").optString(String.valueOf(type), ""),
                "picCategoryId", c.optInt("picCategoryId") == 0 ? null : c.getInt("picCategoryId"),
                "when", m.getString("when"), "where", m.getString("where"), "messageText", m.getString("messageText"),
                "created", m.getString("created"), "age", age(m), "attachmentId", null, "parentId", m.getInt("id") == firstId ? null : firstId,
                "caseStatusId", c.getInt("caseStatusId"), "caseStatusText", CASE_STATUS[c.getInt("caseStatusId")],
                "isSurveyDone", c.optBoolean("isSurveyDone"));
    }

    private Res createMessage(JSONObject me, JSONObject b) throws JSONException {
        if (s(b, "messageText").trim().isEmpty()) return bad("The message is empty");
        int type = b.optInt("messageTypeId", 1);
        JSONObject c;
        if (b.has("caseId") && b.optInt("caseId") > 0) {
            c = caseOf(me, String.valueOf(b.getInt("caseId")));
            if (c == null) return bad("Unknown case " + b.opt("caseId"));
        } else {
            Object pic = b.opt("picCategoryId");
            c = obj("caseId", nextId++, "userId", me.getInt("id"), "caseStatusId", 1, "priorityText", "Normal",
                    "picCategoryId", pic instanceof Number ? ((Number) pic).intValue() : 0, "isSurveyDone", false, "messages", new JSONArray());
            data.getJSONArray("cases").put(c);
        }
        c.getJSONArray("messages").put(obj("id", nextId++, "from", "user", "messageTypeId", type, "when", s(b, "when"),
                "where", s(b, "where"), "messageText", s(b, "messageText"), "created", ISO.format(LocalDateTime.now())));
        JSONObject company = company(me.getString("companyCode"));
        return ok(obj("caseId", c.getInt("caseId"), "thankyouMesage", company.getString("thankyouMesage")));
    }

    private JSONArray newsFeed(Req r, JSONObject me) throws Exception {
        JSONArray newsletters = new JSONArray(), cases = new JSONArray(), surveys = new JSONArray(),
                broadcasts = new JSONArray(), payslips = new JSONArray(), events = new JSONArray();
        for (JSONObject n : newestFirst("newsletters")) newsletters.put(newsletterJson(r, n, me));
        List<JSONObject> mine = casesOf(me);
        Collections.reverse(mine);
        for (JSONObject c : mine) cases.put(caseJson(c, me));
        for (JSONObject s : newestFirst("surveys")) surveys.put(surveyJson(r, s, me));
        for (JSONObject b : newestFirst("broadcasts")) broadcasts.put(broadcastJson(r, b, me));
        for (JSONObject p : each(data.getJSONArray("payslips"))) {
            if (p.optInt("userId") == me.getInt("id")) payslips.put(payslipJson(r, p));
        }
        for (JSONObject e : each(data.getJSONArray("events"))) {
            if (!LocalDate.parse(e.getString("date")).isBefore(LocalDate.now())) events.put(eventJson(r, e, me));
        }
        return new JSONArray().put(obj("type", "BroadCast", "broadCasts", broadcasts)).put(obj("type", "NewsLetter", "newsLetters", newsletters))
                .put(obj("type", "CompanyEvent", "companyEvents", events)).put(obj("type", "Survey", "surveys", surveys))
                .put(obj("type", "Case", "cases", cases)).put(obj("type", "PaySlip", "payslips", payslips));
    }

    private JSONArray featured(Req r, JSONObject me) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject f : each(data.getJSONArray("featured"))) {
            String type = f.getString("type");
            String id = String.valueOf(f.getInt("id"));
            if (type.equals("BroadCast") && find("broadcasts", "companyPostId", id) != null) {
                JSONObject b = broadcastJson(r, find("broadcasts", "companyPostId", id), me);
                out.put(obj("type", type, "broadCastModel", b));
            } else if (type.equals("NewsLetter") || type.equals("Survey")) {
                JSONObject p = find(type.equals("Survey") ? "surveys" : "newsletters", "companyPostId", id);
                if (p == null) continue;
                JSONObject m = obj("postTitle", p.getString("postTitle"), "postContent", p.getString("postContent").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim(),
                        "companyPostId", p.getInt("companyPostId"));
                Object img = p.opt("teaserImageUrl");
                if (img instanceof String) m.put("thumbnailUrl", url(r, img));
                out.put(obj("type", type, type.equals("Survey") ? "surveyModel" : "newsLetterModel", m));
            } else if (type.equals("CompanyEvent") && find("events", "id", id) != null) {
                JSONObject e = eventJson(r, find("events", "id", id), me);
                JSONObject m = obj("title", e.getString("title"), "content", e.getString("content"), "id", e.getInt("id"),
                        "eventDateTime", e.getString("eventDateTime"));
                if (!"null".equals(e.getString("thumbnailUrl"))) m.put("thumbnailUrl", e.getString("thumbnailUrl"));
                out.put(obj("type", type, "companyEventModel", m));
            }
        }
        return out;
    }

    private JSONObject notifications(JSONObject me) throws JSONException {
        JSONArray list = new JSONArray();
        int unread = 0;
        for (JSONObject n : newestFirst("notifications")) {
            if (n.has("userName") && n.optInt("userId") != me.getInt("id")) continue;
            String type = n.getString("type");
            int ref = n.getInt("refId");
            boolean read;
            String eventTime = n.getString("created");
            if (type.equals("AreYouSafe")) {
                read = me.getJSONObject("areYouSafe").has(String.valueOf(ref));
            } else if (type.equals("Payslip")) {
                JSONObject p = find("payslips", "documentId", ref);
                read = p == null || p.getString("status").equals("Read") || isRead(me, type, ref);
            } else if (type.equals("EventReminder")) {
                JSONObject e = find("events", "id", ref);
                read = isRead(me, type, ref);
                if (e != null) eventTime = e.getString("date") + "T" + e.getString("start") + ":00";
            } else {
                read = isRead(me, type, ref) || (type.contains("Survey") && contains(me.getJSONArray("surveysOpened"), ref));
            }
            if (!read) unread++;
            list.put(obj("id", String.valueOf(ref), "age", age(n), "isRead", read, "message", n.getString("message"),
                    "type", type, "eventTime", eventTime));
        }
        return obj("readCount", list.length() - unread, "unreadCount", unread, "notificationDatas", list);
    }

    private JSONArray faqJson(JSONArray faqs, String term) throws JSONException {
        JSONArray out = new JSONArray();
        String t = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        for (JSONObject f : each(faqs)) {
            if (matches(t, f.getString("question") + " " + f.getString("answer"), f.getJSONArray("tags"))) {
                out.put(obj("faqId", f.getInt("faqId"), "question", f.getString("question"), "answer", f.getString("answer"),
                        "tags", f.getJSONArray("tags"), "tagContent", join(f.getJSONArray("tags"))));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ files served by the stand-in

    private Res file(Req r, String name) throws Exception {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.startsWith("payslips/") && lower.endsWith(".pdf")) {
            JSONObject p = find("payslips", "documentId", name.substring(9, name.length() - 4));
            JSONObject u = p == null ? null : find("users", "id", p.optInt("userId"));
            if (u == null) return notFound();
            List<String> lines = Arrays.asList(company(u.getString("companyCode")).getString("name"),
                    "Employee: " + u.getString("firstName") + " " + u.getString("lastName") + " (" + u.getString("employeeId") + ")",
                    "Period: " + p.getString("month") + "/" + p.getInt("year"),
                    "Gross pay: " + p.getString("gross"), "Net pay: " + p.getString("net"));
            return Res.bytes(200, "application/pdf", Media.pdf(p.getString("title"), lines, u.getString("employeeId")));
        }
        if (lower.endsWith(".pdf")) {
            String title = name.substring(name.lastIndexOf('/') + 1, name.length() - 4).replace('-', ' ');
            return Res.bytes(200, "application/pdf", Media.pdf(title, Arrays.asList("A document served by the stand-in API server."), null));
        }
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            boolean png = lower.endsWith(".png");
            return Res.bytes(200, png ? "image/png" : "image/jpeg", Media.image(0x3000A0 + (name.hashCode() & 0x7f7f), 320, 180, png ? "png" : "jpg"));
        }
        return notFound();
    }

    private Res shortLink(Req r, String code) throws JSONException {
        String target = null;
        if (code.startsWith("p") && find("payslips", "documentId", code.substring(1)) != null) target = "/files/payslips/" + code.substring(1) + ".pdf";
        if (code.startsWith("v") && find("surveys", "companyPostId", code.substring(1)) != null) target = "/survey/" + code.substring(1);
        if (target == null) return notFound();
        Res res = Res.text(302, "text/plain; charset=utf-8", "");
        res.location = r.base + target;
        return res;
    }

    private Res surveyPage(String id) throws JSONException {
        JSONObject s = find("surveys", "companyPostId", id);
        if (s == null) return notFound();
        return Res.text(200, "text/html; charset=utf-8", "<html><head><title>" + s.getString("postTitle") + "</title></head><body><h1>"
                + s.getString("postTitle") + "</h1><p>" + s.getString("postContent") + "</p><form><input type='radio' name='a'> Good "
                + "<input type='radio' name='a'> Bad <button>Send</button></form></body></html>");
    }

    /** An event's image as Base64 image data (the bytes its /files/ URL serves), or "null" with none. */
    private String imageData(Req r, Object path) throws Exception {
        return path instanceof String ? Base64.getEncoder().encodeToString(file(r, ((String) path).substring(7)).body) : "null";
    }

    private String logo(JSONObject c) throws Exception {
        String code = c.getString("code");
        if (!logos.containsKey(code)) {
            int rgb = Integer.parseInt(c.optString("logoColor", "#1E88E5").substring(1), 16);
            logos.put(code, Base64.getEncoder().encodeToString(Media.image(rgb, 96, 96, "png")));
        }
        return logos.get(code);
    }

    // ------------------------------------------------------------------ lookups

    private JSONObject find(String list, String key, Object value) {
        try {
            for (JSONObject o : each(data.getJSONArray(list))) {
                if (o.has(key) && !o.isNull(key) && String.valueOf(o.get(key)).equalsIgnoreCase(String.valueOf(value))) return o;
            }
            return null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void remove(String list, JSONObject o) throws JSONException {
        JSONArray a = data.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) if (a.get(i) == o) a.remove(i);
    }

    private JSONObject company(String code) {
        return code == null ? null : find("companies", "code", code);
    }

    private JSONObject culture(String code) {
        return find("cultures", "languageCode", code);
    }

    private JSONObject resources(String culture) throws JSONException {
        JSONObject all = data.getJSONObject("resources");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String k = it.next();
            if (culture != null && k.equalsIgnoreCase(culture.replace('_', '-'))) return all.getJSONObject(k);
        }
        return null;
    }

    /** Users are found by user name, case-insensitively (as ASP.NET Identity does). */
    private JSONObject userByName(String name) {
        return name == null ? null : find("users", "userName", name.trim());
    }

    /** An active user whose phone has the same digits (country id checked when given). */
    private JSONObject userByPhone(String countryId, String phone) throws JSONException {
        for (JSONObject u : each(data.getJSONArray("users"))) {
            if ("active".equals(u.getString("status")) && digits(u.getString("phone")).equals(digits(phone))
                    && (countryId == null || String.valueOf(u.getInt("countryId")).equals(countryId))) return u;
        }
        return null;
    }

    /** The app calls the login name "employee id" in places: accept either. */
    private static boolean sameName(JSONObject u, String nameOrEmployeeId) throws JSONException {
        return u.getString("userName").equalsIgnoreCase(nameOrEmployeeId) || u.getString("employeeId").equalsIgnoreCase(nameOrEmployeeId);
    }

    private List<JSONObject> casesOf(JSONObject me) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : each(data.getJSONArray("cases"))) {
            if (c.optInt("userId") == me.getInt("id")) out.add(c);
        }
        return out;
    }

    private JSONObject caseOf(JSONObject me, String caseId) throws JSONException {
        for (JSONObject c : casesOf(me)) if (String.valueOf(c.getInt("caseId")).equals(caseId)) return c;
        return null;
    }

    private JSONObject payslipOf(JSONObject me, String id) throws JSONException {
        JSONObject p = find("payslips", "documentId", id);
        return p != null && p.optInt("userId") == me.getInt("id") ? p : null;
    }

    private String caseName(JSONObject c) throws JSONException {
        String text = c.getJSONArray("messages").getJSONObject(0).getString("messageText");
        return text.length() > 40 ? text.substring(0, 40) + "..." : text;
    }

    private List<JSONObject> newestFirst(String list) throws JSONException {
        List<JSONObject> out = each(data.getJSONArray(list));
        Collections.sort(out, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("created").compareTo(a.optString("created"));
            }
        });
        return out;
    }

    // ------------------------------------------------------------------ read flags

    /** Feed and notification types name the same things differently; one key per thing. */
    private static String readKey(String type, Object id) {
        String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (t.equals("newsletters")) t = "newsletter";
        if (t.equals("eventreminder") || t.equals("calendarevent")) t = "companyevent";
        if (t.equals("connect")) t = "case";
        if (t.equals("indashboardsurvey")) t = "survey";
        return t + ":" + id;
    }

    private static boolean isRead(JSONObject me, String type, int id) throws JSONException {
        return contains(me.getJSONArray("read"), readKey(type, id));
    }

    private static void markRead(JSONObject me, String type, String id) throws JSONException {
        if (type != null && id != null && !contains(me.getJSONArray("read"), readKey(type, id.trim()))) {
            me.getJSONArray("read").put(readKey(type, id.trim()));
        }
    }

    // ------------------------------------------------------------------ small helpers

    /** Builds a JSONObject from key/value pairs; a null value becomes JSON null. */
    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        return o;
    }

    private static List<JSONObject> each(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static boolean contains(JSONArray a, Object value) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (String.valueOf(a.get(i)).equals(String.valueOf(value))) return true;
        return false;
    }

    /** A string value, "" when absent or JSON null (org.json flavours differ on optString of null). */
    private static String s(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key);
    }

    private static String first(JSONObject o, String... keys) {
        for (String k : keys) if (!s(o, k).isEmpty()) return s(o, k);
        return "";
    }

    private static String join(JSONArray a) throws JSONException {
        List<String> parts = new ArrayList<String>();
        for (int i = 0; i < a.length(); i++) parts.add(a.getString(i));
        return String.join(", ", parts);
    }

    private static boolean matches(String term, String text, JSONArray tags) throws JSONException {
        if (term.isEmpty() || text.toLowerCase(Locale.ROOT).contains(term)) return true;
        for (int i = 0; tags != null && i < tags.length(); i++) {
            String tag = tags.getString(i).toLowerCase(Locale.ROOT);
            if (tag.contains(term) || term.contains(tag)) return true;
        }
        return false;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    private static String num(String s) {
        return s.replaceFirst("^0+(?=\\d)", "");
    }

    private String randomText(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        return sb.toString();
    }

    private static String url(Req r, Object path) {
        if (!(path instanceof String)) return "null";
        return ((String) path).startsWith("/") ? r.base + path : (String) path;
    }

    private static String age(JSONObject o) {
        LocalDateTime created = LocalDateTime.parse(o.optString("created"));
        long minutes = java.time.Duration.between(created, LocalDateTime.now()).toMinutes();
        if (minutes < 1) return "Just now";
        if (minutes < 60) return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        long hours = minutes / 60;
        if (hours < 24) return hours + (hours == 1 ? " hour ago" : " hours ago");
        long days = hours / 24;
        if (days < 31) return days + (days == 1 ? " day ago" : " days ago");
        long months = days / 30;
        return months + (months == 1 ? " month ago" : " months ago");
    }

    private static Res ok(Object json) {
        return Res.text(200, "application/json; charset=utf-8", String.valueOf(json));
    }

    private static Res bad(String message) throws JSONException {
        return Res.json(400, obj("message", message));
    }

    private static Res notFound() throws JSONException {
        return Res.json(404, obj("message", "No HTTP resource was found that matches the request URI."));
    }

    // ------------------------------------------------------------------ request / response

    private static final class Req {
        final String path;
        final String base;
        final HttpExchange ex;
        final byte[] body;
        final Map<String, String> query;
        List<String> args = Collections.emptyList();

        Req(HttpExchange ex, int port) throws IOException {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
            this.query = parse(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            this.body = out.toByteArray();
        }

        String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }

        /** A query parameter, name matched case-insensitively; null when absent. */
        String q(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        String bearer() {
            String h = header("Authorization").trim();
            return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
        }

        Map<String, String> form() throws UnsupportedEncodingException {
            return parse(new String(body, StandardCharsets.UTF_8));
        }

        /** The body as a JSON object; a form body is turned into one too; empty gives {}. */
        JSONObject json() throws JSONException, UnsupportedEncodingException {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) return new JSONObject(text);
            JSONObject o = new JSONObject();
            for (Map.Entry<String, String> e : form().entrySet()) o.put(e.getKey(), e.getValue());
            return o;
        }

        private static Map<String, String> parse(String raw) throws UnsupportedEncodingException {
            Map<String, String> out = new LinkedHashMap<String, String>();
            if (raw == null || raw.isEmpty()) return out;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            return out;
        }
    }

    private static final class Res {
        final int status;
        final String type;
        final byte[] body;
        String location;

        private Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res bytes(int status, String type, byte[] body) {
            return new Res(status, type, body);
        }

        static Res text(int status, String type, String text) {
            return new Res(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Res json(int status, JSONObject o) {
            return text(status, "application/json; charset=utf-8", o.toString());
        }
    }
}
