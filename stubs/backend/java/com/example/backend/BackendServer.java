package com.example.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's REST backend, which can't be had. It serves the paths listed in
 * API.md on 127.0.0.1 with the JDK's HTTP server and Gson, from in-memory state that every
 * start loads afresh from the classpath resource "/seed.json". Every answer is worked out from
 * that state and the request: users, sessions (random tokens it issued), complaints, survey
 * answers and uploaded images all live in memory. Answers are JSON arrays on the paths where
 * Manager reads .asJsonArray() and JSON objects everywhere else, error answers included.
 */
public class BackendServer {
    private static final List<String> ARRAY_PATHS = Arrays.asList("/api/sub_companies",
            "/api/search_sub_companies", "/api/get_questions", "/api/updateProfile", "/api/change-password");
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, String> sessions = new HashMap<>();       // token -> user _id
    private final Map<String, String> activationKeys = new HashMap<>(); // email -> key
    private final Map<String, Part> uploads = new HashMap<>();          // file name -> bytes
    private final SecureRandom random = new SecureRandom();

    /** One answer: status, body bytes and content type. */
    private static class Reply {
        final int code; final byte[] body; final String type;
        Reply(int code, byte[] body, String type) { this.code = code; this.body = body; this.type = type; }
        Reply(int code, JsonElement json) { this(code, json.toString().getBytes(StandardCharsets.UTF_8), JSON); }
    }

    /** One multipart part (also an uploaded file): its content type and bytes. */
    private static class Part {
        final String type; final byte[] data;
        Part(String type, byte[] data) { this.type = type; this.data = data; }
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        for (JsonObject u : all("users")) {
            if (!u.get("activated").getAsBoolean()) newActivationLink(str(u, "email"));
        }
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with fresh state from the seed. */
    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The activation link printed for this email (at sign-up, or at start for a seeded account). */
    public synchronized String activationLink(String email) {
        String key = activationKeys.get(email);
        return key == null ? null : url() + "/auth/activate?key=" + key;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            reply = route(method, path, ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, path);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        System.out.println("[backend] " + method + " " + path + " " + reply.code);
    }

    private Reply route(String method, String path, HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (method.equals("GET") && path.startsWith("/uploads/")) return serveUpload(path.substring(9));
        if (method.equals("GET") && path.equals("/auth/activate")) return activate(query.get("key"));
        if (method.equals("POST") && path.equals("/api/upload_complaint")) {
            return upload(ex, raw, "foto", "complaints", path);
        }
        if (method.equals("POST") && path.equals("/api/upload_user")) return upload(ex, raw, "user", "users", path);

        JsonObject in = parseObject(raw);
        String token = in.has("token") ? str(in, "token") : query.get("token");
        if (path.startsWith("/api/") && token != null && !sessions.containsKey(token)) return error(401, path);
        switch (method + " " + path) {
            case "POST /auth/sign-up": return signUp(in, false);
            case "POST /auth/sign-up-social": return signUp(in, true);
            case "POST /auth/login": return login(in, false, path);
            case "POST /auth/login-social": return login(in, true, path);
            case "POST /auth/forgot-password": return forgotPassword(in, path);
            case "POST /auth/checkUsername":
                return find("users", "username", str(in, "username")) == null ? ok(new JsonObject()) : error(400, path);
            case "GET /api/companies": return companies("");
            case "POST /api/companies_search": return companies(lower(str(in, "search_word")));
            case "POST /api/sub_companies": return branches(in, "");
            case "POST /api/search_sub_companies": return branches(in, lower(str(in, "search_word")));
            case "POST /api/getProduct": return byBranch("products", in, "name", "description", "image");
            case "POST /api/getNews": return byBranch("news", in, "title", "body", "image");
            case "POST /api/oximata_search": return vehicles(lower(str(in, "search_word")), path);
            case "POST /api/complaint": return addComplaint(in, path);
            case "GET /api/complaint": return complaints(query.get("_id"));
            case "POST /api/get_survey": return survey(in, path);
            case "POST /api/get_questions": return questions(str(in, "survey_id"));
            case "POST /api/answers": return answer(in, path);
            case "POST /api/profile": return profile(in, path);
            case "POST /api/updateProfile": return updateProfile(in, path);
            case "POST /api/change-password": return changePassword(in, path);
            case "POST /api/request": return request(in, path);
            default: return error(404, path);
        }
    }

    // ---- auth

    private Reply signUp(JsonObject in, boolean social) {
        String email = str(in, "email");
        if (email == null || find("users", "email", email) != null) return error(406, "");
        JsonObject user = new JsonObject();
        user.addProperty("_id", newId());
        for (String key : new String[]{"email", "name", "surname", "username", "age", "gender",
                social ? "socialID" : "password"}) {
            if (in.has(key)) user.add(key, in.get(key));
        }
        user.addProperty("activated", social);
        db.getAsJsonArray("users").add(user);
        if (!social) newActivationLink(email);
        return ok(obj("user_id", str(user, "_id")));
    }

    private void newActivationLink(String email) {
        activationKeys.put(email, newKey());
        System.out.println("Activation link for " + email + ": " + activationLink(email));
    }

    private Reply activate(String key) {
        for (Map.Entry<String, String> entry : activationKeys.entrySet()) {
            if (entry.getValue().equals(key)) {
                find("users", "email", entry.getKey()).addProperty("activated", true);
                return text(200, "Ο λογαριασμός " + entry.getKey() + " ενεργοποιήθηκε.");
            }
        }
        return text(404, "Άγνωστος σύνδεσμος ενεργοποίησης.");
    }

    private Reply login(JsonObject in, boolean social, String path) {
        JsonObject user = social ? find("users", "socialID", str(in, "socialID"))
                : find("users", "email", str(in, "email"));
        if (user == null || (!social && !Objects.equals(str(user, "password"), str(in, "password")))) {
            return error(401, path);
        }
        if (!user.get("activated").getAsBoolean()) return error(402, path);
        String token = newKey();
        sessions.put(token, str(user, "_id"));
        return ok(obj("user_id", str(user, "_id"), "token", token));
    }

    private Reply forgotPassword(JsonObject in, String path) {
        JsonObject user = find("users", "email", str(in, "email"));
        if (user == null) return error(404, path);
        System.out.println("Mail to " + str(user, "email") + ": Γεια σας " + str(user, "name")
                + ", λάβαμε αίτημα επαναφοράς του κωδικού σας.");
        return ok(new JsonObject());
    }

    // ---- companies, branches, products, news, vehicles

    private Reply companies(String word) {
        JsonArray data = new JsonArray();
        for (JsonObject company : all("companies")) {
            if (lower(str(company, "name")).contains(word)) data.add(company);
        }
        return ok(obj("data", data));
    }

    private Reply branches(JsonObject in, String word) {
        double[] here = point(str(in, "latitude"), str(in, "longitude"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject branch : all("branches")) {
            if (Objects.equals(str(branch, "mother_id"), str(in, "mother_id"))
                    && lower(str(branch, "address")).contains(word)) found.add(branch);
        }
        if (here != null) found.sort(Comparator.comparingDouble(b -> distance(here, b)));
        JsonArray out = new JsonArray();
        for (JsonObject branch : found) {
            JsonObject item = copy(branch, "_id", "address", "tmima", "mother_id");
            item.addProperty("distance", here == null ? ""
                    : String.format(Locale.US, "%.1f km", distance(here, branch)));
            out.add(item);
        }
        return ok(out);
    }

    /** latitude/longitude as sent; null when unknown ("0","0" or unparsable). */
    private static double[] point(String lat, String lon) {
        try {
            double[] p = {Double.parseDouble(lat), Double.parseDouble(lon)};
            return p[0] == 0 && p[1] == 0 ? null : p;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Haversine distance in km from the given point to the branch. */
    private static double distance(double[] here, JsonObject branch) {
        double lat1 = Math.toRadians(here[0]), lat2 = Math.toRadians(branch.get("lat").getAsDouble());
        double dLat = lat2 - lat1, dLon = Math.toRadians(branch.get("lon").getAsDouble() - here[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private Reply byBranch(String list, JsonObject in, String... fields) {
        JsonArray data = new JsonArray();
        for (JsonObject item : all(list)) {
            if (Objects.equals(str(item, "CompanyID"), str(in, "CompanyID"))
                    && Objects.equals(str(item, "BranchID"), str(in, "BranchID"))) data.add(copy(item, fields));
        }
        return ok(obj("data", data));
    }

    private Reply vehicles(String word, String path) {
        JsonArray data = new JsonArray();
        for (JsonObject vehicle : all("vehicles")) {
            if (!lower(str(vehicle, "number")).contains(word)) continue;
            JsonObject item = copy(vehicle, "_id", "number");
            item.add("companyID", find("companies", "_id", str(vehicle, "companyID")));
            item.add("branchID", copy(find("branches", "_id", str(vehicle, "branchID")),
                    "_id", "address", "tmima", "mother_id"));
            data.add(item);
        }
        return data.size() == 0 ? error(404, path) : ok(obj("data", data));
    }

    // ---- complaints and uploads

    private Reply addComplaint(JsonObject in, String path) {
        if ("Όχημα".equals(str(in, "category")) && all("vehicles").stream().noneMatch(v ->
                Objects.equals(str(v, "companyID"), str(in, "CompanyID"))
                        && Objects.equals(str(v, "branchID"), str(in, "BranchID")))) {
            return error(404, path);
        }
        JsonObject complaint = in.deepCopy();
        complaint.remove("token");
        complaint.addProperty("_id", newId());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        complaint.addProperty("date", format.format(new Date()));
        complaint.addProperty("image", "");
        db.getAsJsonArray("complaints").add(complaint);
        return ok(obj("_id", str(complaint, "_id")));
    }

    private Reply complaints(String userId) {
        JsonArray data = new JsonArray();
        for (JsonObject complaint : all("complaints")) {
            if (Objects.equals(str(complaint, "userID"), userId)) {
                data.add(copy(complaint, "_id", "date", "category", "title", "description", "image", "CompanyID"));
            }
        }
        return ok(obj("data", data));
    }

    /** Stores the file part and points the complaint's or user's "image" at its address. */
    private Reply upload(HttpExchange ex, byte[] raw, String fileField, String list, String path) {
        Map<String, Part> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), raw);
        Part file = parts.get(fileField), id = parts.get("id");
        if (file == null || id == null) return error(400, path);
        JsonObject target = find(list, "_id", id.text().trim());
        if (target == null) return error(404, path);
        String type = file.type != null && file.type.startsWith("image/") ? file.type : "image/jpeg";
        String name = newKey() + "." + type.substring(6);
        uploads.put(name, new Part(type, file.data));
        target.addProperty("image", url() + "/uploads/" + name);
        return ok(new JsonObject());
    }

    private Reply serveUpload(String name) {
        Part file = uploads.get(name);
        return file == null ? error(404, "") : new Reply(200, file.data, file.type);
    }

    /** Splits a multipart/form-data body into its parts by name. */
    private static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) return parts;
        byte[] first = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
            if (name.find()) {
                parts.put(name.group(1), new Part(type.find() ? type.group(1).trim() : null,
                        Arrays.copyOfRange(body, headEnd + 4, end)));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- surveys

    private Reply survey(JsonObject in, String path) {
        String code = str(in, "code");
        JsonObject survey = find("surveys", "code", code == null ? null : code.trim());
        if (survey == null) return error(500, path);
        if (LocalDate.parse(str(survey, "end")).isBefore(LocalDate.now(ZoneOffset.UTC))) return error(502, path);
        long count = 0;
        for (JsonObject answer : all("answers")) {
            if (!Objects.equals(str(answer, "survey"), str(survey, "_id"))) continue;
            if (Objects.equals(str(answer, "userID"), str(in, "id"))) return error(503, path);
            count++;
        }
        if (count >= survey.get("limit").getAsLong()) return error(501, path);
        JsonArray data = new JsonArray();
        data.add(copy(survey, "_id", "title", "start"));
        return ok(obj("data", data));
    }

    private Reply questions(String surveyId) {
        JsonArray out = new JsonArray();
        for (JsonObject question : all("questions")) {
            if (Objects.equals(str(question, "survey"), surveyId)) {
                out.add(copy(question, "_id", "survey", "title", "type", "seasons"));
            }
        }
        return ok(out);
    }

    private Reply answer(JsonObject in, String path) {
        if (find("surveys", "_id", str(in, "survey")) == null) return error(404, path);
        db.getAsJsonArray("answers").add(copy(in, "userID", "survey", "json_answer"));
        return ok(new JsonObject());
    }

    // ---- profile and requests

    private Reply profile(JsonObject in, String path) {
        JsonObject user = find("users", "email", str(in, "email"));
        if (user == null) return error(404, path);
        JsonObject out = obj("UserData", copy(user, "name", "surname", "username"));
        if (user.has("image")) out.add("image", user.get("image"));
        return ok(out);
    }

    private Reply updateProfile(JsonObject in, String path) {
        JsonObject user = find("users", "_id", str(in, "id"));
        if (user == null) return error(404, path);
        for (String key : new String[]{"name", "surname", "username"}) {
            if (in.has(key)) user.add(key, in.get(key));
        }
        return ok(new JsonArray());
    }

    private Reply changePassword(JsonObject in, String path) {
        JsonObject user = find("users", "email", str(in, "email"));
        if (user == null || !Objects.equals(str(user, "password"), str(in, "old_password"))) return error(401, path);
        user.add("password", in.get("new_password"));
        return ok(new JsonArray());
    }

    private Reply request(JsonObject in, String path) {
        String text = str(in, "request");
        if (text == null || text.trim().isEmpty()) return error(400, path);
        System.out.println("Request from " + str(in, "email") + ": " + text);
        return ok(new JsonObject());
    }

    // ---- helpers

    private List<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The first item of the list whose field equals value; null when value is null or none matches. */
    private JsonObject find(String list, String field, String value) {
        if (value == null) return null;
        for (JsonObject item : all(list)) {
            if (value.equals(str(item, field))) return item;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** A new object holding copies of the given fields of o (those it has). */
    private static JsonObject copy(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (o.has(f)) out.add(f, o.get(f).deepCopy());
        }
        return out;
    }

    /** An object from key/value pairs; values are Strings or JsonElements. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add((String) pairs[i], (JsonElement) v);
            else o.addProperty((String) pairs[i], (String) v);
        }
        return o;
    }

    private static JsonObject parseObject(byte[] raw) {
        try {
            JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** An error status with an empty body of the shape the app reads on that path. */
    private static Reply error(int code, String path) {
        return new Reply(code, ARRAY_PATHS.contains(path) ? new JsonArray() : new JsonObject());
    }

    private static Reply text(int code, String text) {
        return new Reply(code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private String newKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private String newId() {
        return newKey().substring(0, 24);
    }
}
