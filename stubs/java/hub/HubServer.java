// Stand-in for the hub backend (api/*.php, the update manifest and the APK download) that the app talks to;
// the real one can't be had here. Written from the app's callers (app/core/ScanApiClient.kt and the update
// code), not from any server source. Every answer is computed from the request, the data file
// (stubs/hub/hub-data.json) and in-memory state that lives as long as the server.
package hub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public final class HubServer {
    private static final int PAGE_SIZE = 1000;
    private static final Set<String> JOINABLE = Set.of("open", "ready");
    private static final Set<String> ENDPOINTS = Set.of("store_device.php", "online_scanner.php",
            "offline_scanner.php", "device_notifications.php", "app_update.php");
    private static final String DISABLED_MESSAGE = "This Store Device is currently disabled by an administrator.";

    private static final class Device {
        String uuid, token, name, type, registryDepartment, scope;
        boolean active;
        Set<Integer> storeIds; // null = every store of the scope
    }

    private static final class Participant {
        int id, sessionId, pendingCount;
        String deviceUuid, name, selfie;
    }

    private static final class Sheet {
        int id, sessionId, participantId, storeId, boxNo, countRound, pieceCount;
        boolean pool;
        String deviceUuid, department, requestKey, name, state;
        JSONArray lines;
    }

    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;
        final boolean forceLogout;

        ApiError(int status, String message, String code) {
            this(status, message, code, false);
        }

        ApiError(int status, String message, String code, boolean forceLogout) {
            super(message);
            this.status = status;
            this.code = code;
            this.forceLogout = forceLogout;
        }
    }

    // Data file, indexed.
    private final JSONObject data;
    private final Path dataDir;
    private final Map<String, JSONObject> codes = new HashMap<>();
    private final Map<String, JSONObject> departments = new LinkedHashMap<>(); // lowercase name -> dept
    private final Map<Integer, JSONObject> stores = new LinkedHashMap<>();     // id -> store (+ "department")
    private final Map<Integer, JSONObject> products = new HashMap<>();
    private final Map<Integer, JSONObject> sessions = new LinkedHashMap<>();

    // In-memory state.
    private final SecureRandom random = new SecureRandom();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Device> devices = new HashMap<>(); // "scope/device_uuid" -> device
    private final Map<Integer, Participant> participants = new LinkedHashMap<>();
    private final Map<Integer, Sheet> sheets = new LinkedHashMap<>();
    private final Map<String, Sheet> sheetsByKey = new HashMap<>();
    private final Map<String, Integer> boxHolders = new HashMap<>(); // "session:box" -> participant id
    private int nextParticipantId = 101;
    private int nextSheetId = 5001;

    private final HttpsServer server;
    private final ExecutorService executor;
    private final SSLContext clientContext;
    private final String baseUrl;

    private HubServer(int port, Path dataFile) throws Exception {
        data = new JSONObject(Files.readString(dataFile, StandardCharsets.UTF_8));
        dataDir = dataFile.toAbsolutePath().getParent();
        index();

        char[] password = hex(randomBytes(16)).toCharArray();
        KeyStore keyStore = createKeyStore(password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("hub", keyStore.getCertificate("hub"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "https://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Starts the server on 127.0.0.1 ({@code port} 0 = any free port), seeded from {@code dataFile}. */
    public static HubServer start(int port, Path dataFile) {
        try {
            return new HubServer(port, dataFile);
        } catch (Exception e) {
            throw new IllegalStateException("Could not start the stub hub: " + e.getMessage(), e);
        }
    }

    /** {@code https://localhost:<port>/}, with the trailing slash the app's endpoints expect. */
    public String baseUrl() {
        return baseUrl;
    }

    /** An SSLContext that trusts exactly this server's self-signed certificate. */
    public SSLContext clientContext() {
        return clientContext;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/hub/hub-data.json");
        HubServer hub = start(port, dataFile);
        System.out.println("Stub hub listening at " + hub.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- setup

    private void index() throws Exception {
        JSONArray list = data.getJSONArray("pairing_codes");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            codes.put(c.getString("code").toUpperCase(Locale.ROOT), c);
        }
        list = data.getJSONArray("departments");
        for (int i = 0; i < list.length(); i++) {
            JSONObject dept = list.getJSONObject(i);
            String name = dept.getString("name").toLowerCase(Locale.ROOT);
            departments.put(name, dept);
            JSONArray st = dept.optJSONArray("stores");
            for (int j = 0; st != null && j < st.length(); j++) {
                JSONObject store = st.getJSONObject(j);
                store.put("department", name);
                stores.put(store.getInt("id"), store);
            }
            JSONArray pr = dept.optJSONArray("products");
            List<JSONObject> sorted = new ArrayList<>();
            for (int j = 0; pr != null && j < pr.length(); j++) {
                sorted.add(pr.getJSONObject(j));
                products.put(pr.getJSONObject(j).getInt("id"), pr.getJSONObject(j));
            }
            sorted.sort(Comparator.comparingInt(p -> p.optInt("id")));
            dept.put("products", new JSONArray(sorted));
        }
        list = data.getJSONArray("sessions");
        for (int i = 0; i < list.length(); i++) {
            sessions.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
        }
    }

    private static KeyStore createKeyStore(char[] password) throws Exception {
        Path dir = Files.createTempDirectory("hub-tls");
        Path file = dir.resolve("hub.p12");
        try {
            String pw = new String(password);
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "hub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.toString(), "-storepass", pw, "-keypass", pw, "-noprompt")
                    .redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                ks.load(in, password);
            }
            return ks;
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(dir);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/downloads/")) {
                download(ex, path.substring("/downloads/".length()), method);
                return;
            }
            String endpoint = path.startsWith("/api/") ? path.substring("/api/".length()) : "";
            if (!ENDPOINTS.contains(endpoint)) throw new ApiError(404, "Not found: " + path, "NOT_FOUND");
            if (!"POST".equals(method)) throw new ApiError(405, "Only POST is allowed here.", "METHOD_NOT_ALLOWED");
            JSONObject body;
            try {
                body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (org.json.JSONException e) {
                throw new ApiError(422, "The request body must be a JSON object.", "INVALID_JSON");
            }
            JSONObject answer;
            synchronized (this) {
                answer = dispatch(endpoint, body);
            }
            send(ex, 200, answer);
        } catch (ApiError e) {
            sendError(ex, e);
        } catch (Exception e) {
            sendError(ex, new ApiError(500, "Internal error: " + e, "SERVER_ERROR"));
        } finally {
            ex.close();
        }
    }

    private void sendError(HttpExchange ex, ApiError e) throws IOException {
        try {
            JSONObject body = obj("error", e.getMessage(), "code", e.code);
            if (e.forceLogout) body.put("force_logout", true);
            send(ex, e.status, body);
        } catch (org.json.JSONException impossible) {
            throw new IOException(impossible);
        }
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void download(HttpExchange ex, String name, String method) throws Exception {
        JSONObject update = data.getJSONObject("app_update");
        if (!name.equals(update.getString("file"))) throw new ApiError(404, "No such download: " + name, "NOT_FOUND");
        if (!"GET".equals(method)) throw new ApiError(405, "Only GET is allowed here.", "METHOD_NOT_ALLOWED");
        byte[] bytes = Files.readAllBytes(dataDir.resolve(name));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, bytes.length); // sets Content-Length
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject dispatch(String endpoint, JSONObject b) throws Exception {
        String action = b.optString("action", "");
        switch (endpoint) {
            case "app_update.php":
                return appUpdate(b);
            case "device_notifications.php":
                return notifications(auth(b, false));
            case "store_device.php":
                switch (action) {
                    case "pair": return pair(b);
                    case "status": return obj("active", auth(b, true).active);
                    case "setup-details": return setupDetails(auth(b, false));
                    default: throw unknownAction(action);
                }
            case "online_scanner.php":
                if (!Set.of("sessions", "join", "catalog", "start-box", "pending", "submit", "sheets", "remove")
                        .contains(action)) throw unknownAction(action);
                return online(action, auth(b, false), b);
            default: // offline_scanner.php
                if (!Set.of("departments", "stores", "catalog", "upload").contains(action)) throw unknownAction(action);
                return offline(action, auth(b, false), b);
        }
    }

    // ---------------------------------------------------------------- store_device.php

    private JSONObject pair(JSONObject b) throws Exception {
        String code = b.optString("pairing_code", "").trim().toUpperCase(Locale.ROOT);
        String uuid = b.optString("device_uuid", "").trim();
        String scope = b.optString("scope", "live").trim().toLowerCase(Locale.ROOT);
        if (uuid.isEmpty()) throw invalid("device_uuid is required.");
        if (!scope.equals("live") && !scope.equals("demo")) throw invalid("scope must be \"live\" or \"demo\".");
        JSONObject entry = codes.get(code);
        if (entry == null || usedCodes.contains(code)) {
            throw new ApiError(422, "Invalid or already used pairing code.", "INVALID_PAIRING_CODE");
        }
        if (!entry.optString("scope", "live").equalsIgnoreCase(scope)) {
            throw new ApiError(422, "This pairing code is not valid for the " + scope + " hub.", "INVALID_PAIRING_CODE");
        }
        usedCodes.add(code);
        Device d = new Device();
        d.uuid = uuid;
        d.token = hex(randomBytes(32));
        d.name = entry.optString("device_name", "Store Device");
        d.type = entry.optString("device_type", "mobile");
        d.registryDepartment = entry.optString("registry_department", "");
        d.scope = scope;
        d.active = entry.optBoolean("active", true);
        JSONArray ids = entry.optJSONArray("stores");
        if (ids != null) {
            d.storeIds = new HashSet<>();
            for (int i = 0; i < ids.length(); i++) d.storeIds.add(ids.getInt(i));
        }
        devices.put(scope + "/" + uuid, d);
        return obj("device_uuid", d.uuid, "device_token", d.token, "device_name", d.name, "device_type", d.type,
                "registry_department", d.registryDepartment, "scope", d.scope);
    }

    private Device auth(JSONObject b, boolean allowDisabled) throws ApiError {
        String token = b.optString("device_token", "");
        Device d = null;
        for (String scope : new String[] {"live", "demo"}) { // the request names no scope: the token tells
            Device c = devices.get(scope + "/" + b.optString("device_uuid", ""));
            if (c != null && !token.isEmpty() && MessageDigest.isEqual(c.token.getBytes(StandardCharsets.UTF_8),
                    token.getBytes(StandardCharsets.UTF_8))) d = c;
        }
        if (d == null) {
            throw new ApiError(401, "This Store Device is not paired with the hub. Pair it again.",
                    "DEVICE_NOT_PAIRED", true);
        }
        if (!d.active && !allowDisabled) throw new ApiError(422, DISABLED_MESSAGE, "DEVICE_DISABLED");
        return d;
    }

    private List<JSONObject> deviceStores(Device d) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject store : stores.values()) {
            JSONObject dept = departments.get(store.optString("department"));
            if (dept.optString("scope").equals(d.scope) && (d.storeIds == null || d.storeIds.contains(store.optInt("id")))) {
                out.add(store);
            }
        }
        return out;
    }

    private JSONObject setupDetails(Device d) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject s : deviceStores(d)) {
            list.put(obj("department", s.optString("department"), "store_code", s.optString("store_code"),
                    "store_name", s.optString("store_name")));
        }
        return obj("stores", list);
    }

    // ---------------------------------------------------------------- device_notifications.php, app_update.php

    private JSONObject notifications(Device d) throws Exception {
        Set<Integer> mine = new HashSet<>();
        for (JSONObject s : deviceStores(d)) mine.add(s.optInt("id"));
        JSONArray ready = new JSONArray();
        for (JSONObject s : sessions.values()) {
            if (isOpenIn(s, d) && mine.contains(s.optInt("store_id"))) ready.put(sessionJson(s));
        }
        JSONArray notices = new JSONArray();
        JSONArray all = data.optJSONArray("company_notices");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (!n.optString("scope").equals(d.scope)) continue;
            notices.put(obj("id", n.optInt("id"), "notice_uuid", n.optString("notice_uuid"),
                    "department", n.optString("department"), "title", n.optString("title"),
                    "excerpt", n.optString("excerpt"), "priority", n.optString("priority", "normal"),
                    "published_at", n.optString("published_at")));
        }
        return obj("ready_sessions", ready, "company_notices", notices);
    }

    private JSONObject appUpdate(JSONObject b) throws Exception {
        JSONObject u = data.getJSONObject("app_update");
        String pkg = b.optString("package", "");
        if (!pkg.isEmpty() && !pkg.equals(u.optString("package", pkg))) throw invalid("Unknown package " + pkg + ".");
        int installed = reqInt(b, "version_code");
        if (u.getInt("version_code") <= installed) return obj("update", JSONObject.NULL);
        String file = u.getString("file");
        String sha = hex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(dataDir.resolve(file))));
        return obj("update", obj("app_name", u.optString("app_name"), "version_name", u.optString("version_name"),
                "version_code", u.getInt("version_code"), "url", baseUrl + "downloads/" + file, "sha256", sha,
                "release_notes", u.optString("release_notes")));
    }

    // ---------------------------------------------------------------- online_scanner.php

    private JSONObject online(String action, Device d, JSONObject b) throws Exception {
        if (action.equals("sessions")) {
            JSONArray list = new JSONArray();
            for (JSONObject s : sessions.values()) if (isOpenIn(s, d)) list.put(sessionJson(s));
            return obj("sessions", list);
        }
        int sessionId = reqInt(b, "session_id");
        JSONObject s = sessions.get(sessionId);
        if (s == null || !isOpenIn(s, d)) {
            throw new ApiError(422, "Count session #" + sessionId + " is not open.", "SESSION_NOT_FOUND");
        }
        if (!b.optString("department", "").equalsIgnoreCase(s.optString("department"))) {
            throw invalid("Department does not match count session #" + sessionId + ".");
        }
        if (action.equals("join")) return join(d, s, b);

        Participant p = participants.get(reqInt(b, "participant_id"));
        if (p == null || p.sessionId != sessionId || !p.deviceUuid.equals(d.uuid)) {
            throw new ApiError(422, "Unknown participant for count session #" + sessionId + "; join it again.",
                    "PARTICIPANT_NOT_FOUND");
        }
        switch (action) {
            case "catalog": {
                JSONObject dept = departments.get(s.optString("department").toLowerCase(Locale.ROOT));
                return obj("products", page(dept, b.optInt("after", 0)),
                        "total", dept.getJSONArray("products").length());
            }
            case "start-box": {
                int box = reqInt(b, "box_no");
                checkBoxFree(s, p, box);
                boxHolders.put(sessionId + ":" + box, p.id);
                return obj("ok", true);
            }
            case "pending":
                p.pendingCount = reqInt(b, "pending_count");
                return obj("ok", true);
            case "submit":
                return submit(d, s, p, b);
            case "sheets":
                return sheetsOf(s, p);
            default: { // remove
                int id = reqInt(b, "sheet_id");
                Sheet sh = sheets.get(id);
                if (sh == null || sh.pool || sh.sessionId != sessionId || sh.participantId != p.id
                        || sh.state.equals("withdrawn")) {
                    throw new ApiError(422, "Sheet #" + id + " was not found.", "SHEET_NOT_FOUND");
                }
                if (!sh.state.equals("pending_review")) {
                    throw new ApiError(422, "Sheet #" + id + " is " + sh.state + " and can no longer be withdrawn.",
                            "SHEET_LOCKED");
                }
                sh.state = "withdrawn";
                boxHolders.remove(sessionId + ":" + sh.boxNo, p.id);
                return obj("ok", true);
            }
        }
    }

    private boolean isOpenIn(JSONObject s, Device d) {
        return s.optString("scope").equals(d.scope) && JOINABLE.contains(s.optString("status"));
    }

    private JSONObject sessionJson(JSONObject s) throws Exception {
        JSONObject store = stores.get(s.optInt("store_id"));
        return obj("id", s.optInt("id"), "department", s.optString("department"), "source", s.optString("source", "box"),
                "count_no", s.optString("count_no"), "store_name", store.optString("store_name"),
                "store_code", store.optString("store_code"), "count_type", s.optString("count_type"),
                "effective_date", s.optString("effective_date"), "status", s.optString("status"));
    }

    private JSONObject join(Device d, JSONObject s, JSONObject b) throws Exception {
        String name = b.optString("name", "").trim();
        String selfie = b.optString("selfie", "").trim();
        if (name.isEmpty()) throw invalid("name is required.");
        if (selfie.isEmpty()) throw invalid("selfie is required.");
        Participant p = null;
        for (Participant q : participants.values()) {
            if (q.sessionId == s.optInt("id") && q.deviceUuid.equals(d.uuid)) p = q;
        }
        if (p == null) {
            p = new Participant();
            p.id = nextParticipantId++;
            p.sessionId = s.optInt("id");
            p.deviceUuid = d.uuid;
            participants.put(p.id, p);
        }
        p.name = name;
        p.selfie = selfie;
        return obj("participant_id", p.id);
    }

    private JSONObject location(JSONObject s, int box) throws Exception {
        JSONArray locs = s.optJSONArray("locations");
        for (int i = 0; locs != null && i < locs.length(); i++) {
            if (locs.getJSONObject(i).optInt("box_no") == box) return locs.getJSONObject(i);
        }
        throw new ApiError(422, "Box #" + box + " is not a prepared box of count session #" + s.optInt("id") + ".",
                "BOX_UNAVAILABLE");
    }

    private void checkBoxFree(JSONObject s, Participant p, int box) throws Exception {
        location(s, box);
        for (Sheet sh : sheets.values()) {
            if (!sh.pool && sh.sessionId == p.sessionId && sh.boxNo == box && !sh.state.equals("withdrawn")) {
                throw new ApiError(422, sh.participantId == p.id ? "Box #" + box + " was already submitted by you."
                        : "Box #" + box + " was already submitted by another counter.", "BOX_UNAVAILABLE");
            }
        }
        Integer holder = boxHolders.get(p.sessionId + ":" + box);
        if (holder != null && holder != p.id) {
            throw new ApiError(422, "Box #" + box + " is being counted by another counter.", "BOX_UNAVAILABLE");
        }
    }

    private JSONObject submit(Device d, JSONObject s, Participant p, JSONObject b) throws Exception {
        String key = reqString(b, "request_key");
        Sheet prev = sheetsByKey.get(key);
        if (prev != null) {
            if (prev.pool || prev.participantId != p.id) throw invalid("request_key was already used for another sheet.");
            if (b.has("pending_count")) p.pendingCount = b.optInt("pending_count");
            return obj("sheet_id", prev.id);
        }
        int box = reqInt(b, "box_no");
        checkBoxFree(s, p, box);
        Sheet sh = newSheet(d, key, lines(b, true));
        sh.sessionId = p.sessionId;
        sh.participantId = p.id;
        sh.department = s.optString("department");
        sh.boxNo = box;
        sh.countRound = b.optInt("count_round", location(s, box).optInt("current_round", 1));
        sh.name = p.name;
        boxHolders.put(p.sessionId + ":" + box, p.id);
        if (b.has("pending_count")) p.pendingCount = b.optInt("pending_count");
        return obj("sheet_id", sh.id);
    }

    private JSONObject sheetsOf(JSONObject s, Participant p) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray blocked = new JSONArray();
        for (Sheet sh : sheets.values()) {
            if (sh.pool || sh.participantId != p.id || sh.state.equals("withdrawn")) continue;
            list.put(obj("id", sh.id, "box_no", sh.boxNo, "count_round", sh.countRound, "piece_count", sh.pieceCount,
                    "state", sh.state, "lines", sh.lines));
            blocked.put(sh.boxNo);
        }
        JSONArray locations = new JSONArray();
        JSONArray locs = s.optJSONArray("locations");
        for (int i = 0; locs != null && i < locs.length(); i++) {
            JSONObject l = locs.getJSONObject(i);
            locations.put(obj("box_no", l.optInt("box_no"), "current_round", l.optInt("current_round", 1),
                    "location_label", l.optString("location_label"), "status", l.optString("status", "open")));
        }
        return obj("sheets", list, "blocked_boxes", blocked, "locations", locations);
    }

    // ---------------------------------------------------------------- offline_scanner.php

    private JSONObject offline(String action, Device d, JSONObject b) throws Exception {
        if (action.equals("departments")) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> e : departments.entrySet()) {
                JSONObject dept = e.getValue();
                boolean hasData = dept.optJSONArray("stores") != null && dept.getJSONArray("stores").length() > 0
                        || dept.getJSONArray("products").length() > 0;
                if (dept.optString("scope").equals(d.scope) && hasData) list.put(e.getKey());
            }
            return obj("departments", list);
        }
        String name = b.optString("department", "").trim().toLowerCase(Locale.ROOT);
        JSONObject dept = departments.get(name);
        if (dept == null || !dept.optString("scope").equals(d.scope)) {
            throw new ApiError(422, "Unknown department '" + name + "'.", "UNKNOWN_DEPARTMENT");
        }
        switch (action) {
            case "stores": {
                JSONArray list = new JSONArray();
                for (JSONObject s : stores.values()) {
                    if (!s.optString("department").equals(name)) continue;
                    list.put(obj("id", s.optInt("id"), "store_name", s.optString("store_name"),
                            "store_code", s.optString("store_code"), "location_address", s.optString("location_address")));
                }
                return obj("stores", list);
            }
            case "catalog":
                return obj("products", page(dept, b.optInt("after", 0)));
            default: { // upload
                String key = reqString(b, "request_key");
                Sheet prev = sheetsByKey.get(key);
                if (prev != null) {
                    if (!prev.pool || !prev.deviceUuid.equals(d.uuid)) {
                        throw invalid("request_key was already used for another sheet.");
                    }
                    return obj("sheet_id", prev.id);
                }
                int storeId = reqInt(b, "store_id");
                JSONObject store = stores.get(storeId);
                if (store == null || !store.optString("department").equals(name)) {
                    throw new ApiError(422, "Store #" + storeId + " is not a store of department '" + name + "'.",
                            "UNKNOWN_STORE");
                }
                String who = b.optString("name", "").trim();
                if (who.isEmpty()) throw invalid("name is required.");
                int box = reqInt(b, "box_no");
                if (box <= 0) throw invalid("box_no must be a positive number.");
                Sheet sh = newSheet(d, key, lines(b, false));
                sh.pool = true;
                sh.department = name;
                sh.storeId = storeId;
                sh.boxNo = box;
                sh.countRound = 1;
                sh.name = who;
                return obj("sheet_id", sh.id);
            }
        }
    }

    // ---------------------------------------------------------------- shared

    private JSONArray page(JSONObject dept, int after) throws Exception {
        JSONArray all = dept.getJSONArray("products");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length() && out.length() < PAGE_SIZE; i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.optInt("id") <= after) continue;
            out.put(obj("id", p.optInt("id"), "barcode", p.optString("barcode"),
                    "product_code", p.optString("product_code"), "description", p.optString("description")));
        }
        return out;
    }

    /** Validates the request's lines; online lines keep barcode/description as sent, plus the product code. */
    private JSONArray lines(JSONObject b, boolean online) throws Exception {
        JSONArray in = b.optJSONArray("lines");
        if (in == null) throw invalid("lines must be an array.");
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject l = in.optJSONObject(i);
            if (l == null) throw invalid("Each line must be an object.");
            int productId = reqInt(l, "product_id");
            int quantity = reqInt(l, "quantity");
            if (quantity <= 0) throw invalid("Line quantities must be positive.");
            JSONObject product = products.get(productId);
            JSONObject line = obj("product_id", productId, "quantity", quantity);
            if (online) {
                line.put("barcode", l.optString("barcode", product == null ? "" : product.optString("barcode")));
                line.put("product_code", product == null ? "" : product.optString("product_code"));
                line.put("description", l.optString("description",
                        product == null ? "" : product.optString("description")));
            }
            out.put(line);
        }
        return out;
    }

    private Sheet newSheet(Device d, String key, JSONArray lines) {
        Sheet sh = new Sheet();
        sh.id = nextSheetId++;
        sh.deviceUuid = d.uuid;
        sh.requestKey = key;
        sh.state = "pending_review";
        sh.lines = lines;
        for (int i = 0; i < lines.length(); i++) sh.pieceCount += lines.optJSONObject(i).optInt("quantity");
        sheets.put(sh.id, sh);
        sheetsByKey.put(key, sh);
        return sh;
    }

    private static int reqInt(JSONObject b, String key) throws ApiError {
        Object v = b.opt(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException ignored) {
                // falls through
            }
        }
        throw invalid(key + " is required and must be a number.");
    }

    private static String reqString(JSONObject b, String key) throws ApiError {
        String v = b.optString(key, "").trim();
        if (v.isEmpty()) throw invalid(key + " is required.");
        return v;
    }

    private static ApiError invalid(String message) {
        return new ApiError(422, message, "VALIDATION_ERROR");
    }

    private static ApiError unknownAction(String action) {
        return new ApiError(404, "Unknown action '" + action + "'.", "UNKNOWN_ACTION");
    }

    private static JSONObject obj(Object... keyValues) throws org.json.JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
