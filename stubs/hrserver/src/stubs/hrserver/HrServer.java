/*
 * Stand-in for the HR web server the app calls through Config.BaseUrl (and the other hosts the
 * app names for KM, PF, roster and trip charges: the same paths are served here). It serves the
 * login and device binding (api/hr/user/authenticateUser01, registerUserDevice,
 * verifyUserDevice), office timing (getHOTime01), the geofence check and punches
 * (verifyUserGeoData, markAttendanceV4), attendance views (getEmployeeAttendanceV2, ...DepWise,
 * ...ForHOD01, ...SummaryDepWise02), roster and shifts, KM points (api/employee/ppc/get), provident
 * fund (api/pf/get, getspf), salary months, the salary slip page (Extentions/ExtentionHelper.aspx)
 * and its PDF (Extentions/ExtentionHelper.asmx/DownloadEmpSalarySlip2), driver trip charges
 * (api/booking/dtripcharges), a survey page (survey?empNo=), covid certificate upload/update,
 * leave types, requests, quota, HOD and HR approval lists, departments and their employees,
 * appraisal periods, questions, employees, attendance, submissions and edits, and probation
 * lists, questions and evaluations. Its data comes from a JSON file (system property
 * hrserver.data, default stubs/hrserver/data.json); everything the app sends is kept in memory
 * and every answer is computed from that data and the request. It listens on 127.0.0.1 only and
 * handles one request at a time (the JDK server's own dispatcher thread).
 */
package stubs.hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HrServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer (HTML page, PDF). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: query and form parameters, JSON body, multipart files, headers. */
    static final class Req {
        final String method;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json = new JsonObject();
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = header("Content-Type").toLowerCase(Locale.ROOT);
            if (type.contains("multipart/form-data")) {
                parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String contentType) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (!b.find()) return;
            // ISO-8859-1 maps bytes 1:1 to chars, so file bytes survive the split.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!n.find()) continue;
                String data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(n.group(1), bytes);
                else params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        /** Query/form parameter, else a JSON body field, else "". */
        String p(String key) {
            String v = params.get(key);
            if (v == null && json.has(key) && json.get(key).isJsonPrimitive()) v = json.get(key).getAsString();
            return v == null ? "" : v.trim();
        }

        String header(String key) {
            String v = ex.getRequestHeaders().getFirst(key);
            return v == null ? "" : v;
        }
    }

    final Map<String, Handler> routes = new HashMap<>();
    final JsonObject db;
    /** EmpNo → bound device id. */
    final Map<String, String> devices = new HashMap<>();
    final Map<String, byte[]> certificates = new HashMap<>();
    final Map<String, String> scannedCodes = new HashMap<>();
    final Map<String, Map<String, String>> surveys = new HashMap<>();
    final JsonArray probationReviews = new JsonArray();
    private HttpServer http;

    HrServer(JsonObject db) {
        this.db = db;
        bindSeededDevices();
        CoreApi.register(this);
        AttendanceApi.register(this);
        EmployeeApi.register(this);
        LeaveApi.register(this);
        AppraisalApi.register(this);
    }

    public static HrServer start(int port) {
        try {
            String file = System.getProperty("hrserver.data", "stubs/hrserver/data.json");
            JsonObject db = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
            HrServer s = new HrServer(db);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Back to the data file's state, nothing the app sent kept (tests start each case from here). */
    public void reset() {
        try {
            JsonObject data = JsonParser.parseString(Files.readString(Path.of(
                    System.getProperty("hrserver.data", "stubs/hrserver/data.json")))).getAsJsonObject();
            new ArrayList<>(db.keySet()).forEach(db::remove);
            data.entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        devices.clear();
        certificates.clear();
        scannedCodes.clear();
        surveys.clear();
        while (probationReviews.size() > 0) probationReviews.remove(0);
        bindSeededDevices();
    }

    private void bindSeededDevices() {
        for (JsonObject e : list("employees"))
            if (!str(e, "deviceId").isEmpty()) devices.put(str(e, "EmpNo"), str(e, "deviceId"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        HrServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("HR server stand-in at " + s.baseUrl());
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("^/|/$", "");
        Object out;
        int status = 200;
        try {
            Handler h = routes.get(path);
            if (h == null) {
                status = 404;
                out = no("Unknown call: " + path);
            } else {
                out = h.handle(new Req(ex));
            }
        } catch (Exception e) {
            status = 500;
            out = no("Server error: " + e);
        }
        Reply reply = out instanceof Reply ? (Reply) out
                : new Reply(status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    // ---- JSON helpers ----

    static JsonElement j(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object o : (List<?>) v) a.add(j(o));
            return a;
        }
        return new JsonPrimitive(v == null ? "" : v.toString());
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = o(kv);
        JsonObject r = o("Success", true);
        for (String k : o.keySet()) r.add(k, o.get(k));
        return r;
    }

    static JsonObject no(String message) {
        return o("Success", false, "Response", message);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e instanceof JsonNull ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        return str(o, k).equalsIgnoreCase("true");
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- data helpers ----

    List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        if (!db.has(key)) db.add(key, new JsonArray());
        for (JsonElement e : db.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    void add(String key, JsonObject o) {
        list(key);
        db.getAsJsonArray(key).add(o);
    }

    /** Next free "id" in a stored list. */
    int newId(String key) {
        int m = 0;
        for (JsonObject o : list(key)) m = Math.max(m, num(o, "id"));
        return m + 1;
    }

    JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) if (str(o, field).equals(value)) return o;
        return null;
    }

    /** Employee by EmpNo or EmpId. */
    JsonObject emp(String id) {
        if (id == null || id.isEmpty()) return null;
        JsonObject e = find("employees", "EmpNo", id);
        return e != null ? e : find("employees", "EmpId", id);
    }

    JsonObject dept(String depId) {
        return find("departments", "Depid", depId);
    }

    String deptName(JsonObject e) {
        return str(dept(str(e, "Depid")), "Depname");
    }

    List<JsonObject> deptEmployees(String depId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : list("employees")) if (str(e, "Depid").equals(depId)) l.add(e);
        return l;
    }

    List<JsonObject> subordinates(String hodEmpNo) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : list("employees")) if (!hodEmpNo.isEmpty() && str(e, "hod").equals(hodEmpNo)) l.add(e);
        return l;
    }

    JsonObject office() {
        return db.getAsJsonObject("office");
    }

    /** Whether a device id may act for the employee: refused only when another device is bound. */
    boolean deviceOk(JsonObject e, String deviceId) {
        String bound = devices.get(str(e, "EmpNo"));
        return bound == null || bound.equals(deviceId);
    }

    // ---- dates ----

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    static LocalDate today() {
        return LocalDate.now();
    }

    /** A date in the data: a number is days from today, a string is a date (yyyy-MM-dd[T..], yyyyMMdd, yyyy-M-d). */
    static LocalDate day(JsonElement e) {
        if (e == null || e instanceof JsonNull || e.getAsString().isEmpty()) return null;
        if (e.getAsJsonPrimitive().isNumber()) return today().plusDays(e.getAsLong());
        return date(e.getAsString());
    }

    static LocalDate day(JsonObject o, String k) {
        return day(o.get(k));
    }

    static LocalDate date(String s) {
        s = s.trim();
        if (s.contains("T")) s = s.substring(0, s.indexOf('T'));
        if (s.matches("\\d{8}")) return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE);
        return LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-M-d"));
    }

    static String iso(LocalDate d) {
        return d == null ? "" : d + "T00:00:00";
    }

    static String fmt(LocalDate d, String pattern) {
        return d == null ? "" : d.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }
}
