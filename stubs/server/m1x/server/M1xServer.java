/*
 * Replaces the M1x web service that the app logs in to, syncs from and submits to: the central
 * config GET, the system service (NewSession, NewAADSession, FetchDomainServices,
 * SubmitUserPassword), the domain service (FetchUserData, FetchMobileSetup,
 * FetchServiceConnectionDetails, SubmitMobileUserActivity), the logging service (SubmitLog) and the
 * PassThrough to the CRM's mku operations (CrmStore). Its data is m1x-data.json beside this file.
 *
 * Start by hand (port 8089 on the loopback address; -Dm1x.port=N or a first argument changes it):
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=m1x.server.M1xServer
 * From tests: M1xServer server = M1xServer.start(0); ... server.masterHost() ... server.stop();
 */
package m1x.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class M1xServer {

    public static final int DEFAULT_PORT = 8089;

    /** Where the data file lies in the project, read relative to the working directory or the classes. */
    static final String DATA_FILE = "stubs/server/m1x/server/m1x-data.json";

    /** Session errors the app handles (source "M1x"): 1002 re-login, 1003 session expired. */
    static final int SESSION_INVALID = 1002;
    static final int SESSION_EXPIRED = 1003;
    /** Any other code is shown to the user as a plain error. */
    static final int REQUEST_ERROR = 2000;

    static final ObjectMapper JSON = new ObjectMapper();
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    /** Service names the app routes, and the path each one is served under. */
    private static final String[][] SERVICES = {
            {"M1xDomainService", "M1xDomainService.svc"}, {"M1xSystemService", "M1xSystemService.svc"},
            {"M1xPassThrough", "M1xPassThrough.svc"}, {"M1xLogging", "M1xLogging.svc"}};

    private static final class Session {
        final String key;
        final String password;
        final String token;
        final String userId;
        final String domain;
        final int kco;
        volatile Instant end;

        Session(String key, String password, String token, String userId, String domain, int kco, Instant end) {
            this.key = key;
            this.password = password;
            this.token = token;
            this.userId = userId;
            this.domain = domain;
            this.kco = kco;
            this.end = end;
        }
    }

    /** A refused request, answered with success false and this exception code in the header. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final CrmStore store;
    private final ObjectNode settings;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<JsonNode> logs = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonNode> userActivity = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private volatile boolean verbose;

    private M1xServer(HttpServer http, ObjectNode data) {
        this.http = http;
        this.settings = (ObjectNode) data.path("settings");
        this.store = new CrmStore(data);
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public static M1xServer start(int port) throws IOException {
        return start(port, null);
    }

    public static M1xServer start(int port, Path dataFile) throws IOException {
        ObjectNode data;
        try (InputStream in = openData(dataFile)) {
            data = (ObjectNode) JSON.readTree(in);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        M1xServer server = new M1xServer(http, data);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "m1x-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return server;
    }

    private static InputStream openData(Path dataFile) throws IOException {
        List<Path> candidates = new ArrayList<>();
        if (dataFile != null) {
            candidates.add(dataFile);
        } else {
            if (System.getProperty("m1x.data") != null) {
                candidates.add(Paths.get(System.getProperty("m1x.data")));
            }
            candidates.add(Paths.get(DATA_FILE));
            try {
                // target/test-classes -> project directory
                Path classes = Paths.get(M1xServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                candidates.add(classes.getParent().getParent().resolve(DATA_FILE));
            } catch (Exception notAFile) {
                // classes not in a directory: the other places remain
            }
        }
        for (Path candidate : candidates) {
            if (Files.isRegularFile(candidate)) {
                return Files.newInputStream(candidate);
            }
        }
        InputStream resource = M1xServer.class.getResourceAsStream("m1x-data.json");
        if (resource == null) {
            throw new FileNotFoundException("M1x server data not found: " + candidates);
        }
        return resource;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the server listens on, e.g. http://127.0.0.1:8089: the app's master host. */
    public String masterHost() {
        return "http://" + host() + ":" + port();
    }

    /** A central config base URL: the app GETs {this}/{domain}. */
    public String centralBaseUrl() {
        return masterHost() + "/central";
    }

    public CrmStore store() {
        return store;
    }

    /** What SubmitLog received. */
    public List<JsonNode> logs() {
        return new ArrayList<>(logs);
    }

    /** What SubmitMobileUserActivity received. */
    public List<JsonNode> userActivity() {
        return new ArrayList<>(userActivity);
    }

    /** Ends every open session now, so their next call is refused as expired. */
    public void expireSessions() {
        for (Session session : sessions.values()) {
            session.end = Instant.now().minusSeconds(1);
        }
    }

    private String host() {
        InetAddress address = http.getAddress().getAddress();
        return address instanceof Inet6Address ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
    }

    private ArrayNode hosts(String svc) {
        ArrayNode hosts = NODES.arrayNode();
        hosts.addObject().put("server", "http://" + host()).put("svc", svc).put("port", port());
        return hosts;
    }

    private static String stamp(Instant instant) {
        return OffsetDateTime.ofInstant(instant, ZoneId.systemDefault()).format(CrmStore.STAMP);
    }

    private String newKey() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            int status;
            byte[] answer;
            if ("GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                ObjectNode domain = store.domain(name);
                status = domain == null ? 404 : 200;
                answer = domain == null ? ("{\"error\":\"Unknown domain " + name + "\"}").getBytes(StandardCharsets.UTF_8)
                        : JSON.writeValueAsBytes(centralConfig(domain));
                log("GET " + path + " -> " + status);
            } else if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                JsonNode request;
                try {
                    request = JSON.readTree(exchange.getRequestBody());
                } catch (IOException badJson) {
                    request = null;
                }
                if (request == null || !request.isObject()) {
                    status = 400;
                    answer = "{\"error\":\"The request is not a JSON object\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 200;
                    answer = JSON.writeValueAsBytes(call(name, request));
                }
            } else {
                status = 405;
                answer = new byte[0];
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private ArrayNode centralConfig(ObjectNode domain) {
        ArrayNode config = NODES.arrayNode();
        config.addObject()
                .put("masterhost", masterHost())
                .put("azure_client_id", domain.path("azure_client_id").asText(""))
                .put("azure_tenant", domain.path("azure_tenant").asText(""))
                .put("azure_ad", domain.path("azure_ad").asBoolean(false));
        return config;
    }

    /** Answers one service call in the M1x envelope: {"header":{…}, "body":{…}}. */
    private ObjectNode call(String operation, JsonNode request) {
        JsonNode header = request.path("header");
        JsonNode body = request.path("body");
        ObjectNode response = NODES.objectNode();
        ObjectNode responseHeader = response.putObject("header");
        responseHeader.put("transactionId", header.path("transactionId").asText(""));
        responseHeader.put("serverDT", stamp(Instant.now()));
        responseHeader.put("m1xVersion", settings.path("m1xVersion").asText("2.3"));
        String label = operation.equalsIgnoreCase("PassThrough") ? body.path("oaServiceName").asText("") : operation;
        try {
            JsonNode result;
            switch (operation.toLowerCase(Locale.ROOT)) {
                case "newsession":
                    result = newSession(header, false);
                    break;
                case "newaadsession":
                    result = newSession(header, true);
                    break;
                default:
                    result = sessionCall(operation, session(header), body);
                    break;
            }
            responseHeader.put("success", true);
            if (result != null) {
                response.set("body", result);
            }
            log(header.path("userId").asText("") + " " + label + " -> "
                    + (result != null && result.has("userAuthenticated") && !result.path("userAuthenticated").asBoolean() ? "refused" : "ok"));
        } catch (Refusal refusal) {
            responseHeader.put("success", false);
            responseHeader.putObject("exception")
                    .put("exceptionCode", refusal.code)
                    .put("message", refusal.getMessage())
                    .put("thrownAt", "M1xServer." + operation)
                    .put("source", "M1x");
            log(header.path("userId").asText("") + " " + label + " -> " + refusal.code + " " + refusal.getMessage());
        }
        return response;
    }

    private JsonNode sessionCall(String operation, Session session, JsonNode body) throws Refusal {
        ObjectNode user = store.user(session.userId, false);
        switch (operation.toLowerCase(Locale.ROOT)) {
            case "fetchdomainservices":
                return NODES.objectNode().set("domainServices", hosts("M1xDomainService.svc"));
            case "fetchserviceconnectiondetails": {
                ObjectNode result = NODES.objectNode();
                ArrayNode connections = result.putArray("serviceConnections");
                for (JsonNode name : body.path("serviceNames")) {
                    for (String[] service : SERVICES) {
                        if (service[0].equalsIgnoreCase(name.asText())) {
                            connections.addObject().put("serviceName", service[0]).set("connections", hosts(service[1]));
                        }
                    }
                }
                return result;
            }
            case "fetchuserdata":
                return userData(user, session, body);
            case "fetchmobilesetup":
                return store.mobileSetup(body.path("mcd_codes"), body.path("kco").asInt(session.kco), session.userId,
                        body.path("updatesSince").asText(""));
            case "submitmobileuseractivity":
                userActivity.add(NODES.objectNode().put("userId", session.userId).set("activity", body));
                return null;
            case "submitlog":
                logs.add(NODES.objectNode().put("userId", session.userId).set("log", body));
                return null;
            case "submituserpassword":
                try {
                    store.changePassword(user, body.path("newPassword").asText(""));
                } catch (CrmStore.Failure failure) {
                    throw new Refusal(REQUEST_ERROR, failure.getMessage());
                }
                return null;
            case "passthrough":
                return passThrough(session, user, body);
            default:
                throw new Refusal(REQUEST_ERROR, "Unknown operation " + operation);
        }
    }

    /** The session named in the header, refused when unknown, of another user or past its end. */
    private Session session(JsonNode header) throws Refusal {
        Session session = sessions.get(header.path("sessionKey").asText(""));
        if (session == null || !session.userId.equalsIgnoreCase(header.path("userId").asText())
                || !session.password.equals(header.path("password").asText())
                || !session.domain.equalsIgnoreCase(header.path("domain").asText())) {
            throw new Refusal(SESSION_INVALID, "M1x session not valid.");
        }
        if (Instant.now().isAfter(session.end)) {
            throw new Refusal(SESSION_EXPIRED, "M1x session has expired.");
        }
        return session;
    }

    // ---------------------------------------------------------------- system and domain services

    /**
     * NewSession checks the user id and password; NewAADSession takes the sign-in token instead.
     * A refusal is userAuthenticated false. The service addresses go out either way: the app
     * reads them before it looks at userAuthenticated.
     */
    private ObjectNode newSession(JsonNode header, boolean aad) {
        String domainName = header.path("domain").asText("");
        ObjectNode domain = store.domain(domainName);
        ObjectNode user = null;
        if (domain != null && aad) {
            user = domain.path("azure_ad").asBoolean(false) ? store.user(tokenUser(header.path("authenticationToken").asText("")), true) : null;
        } else if (domain != null) {
            user = store.user(header.path("userId").asText(""), false);
            if (user != null && !user.path("password").asText().equals(header.path("password").asText())) {
                user = null;
            }
        }
        ObjectNode body = NODES.objectNode();
        body.put("userAuthenticated", user != null);
        body.put("userId", user != null ? user.path("userId").asText() : header.path("userId").asText(""));
        if (user != null) {
            Instant end = Instant.now().plusSeconds(3600L * settings.path("sessionHours").asInt(12));
            // an Azure AD session has no user password: it answers (and later takes) an empty one
            Session session = new Session(newKey(), aad ? "" : newKey(), newKey(), user.path("userId").asText(), domain.path("name").asText(),
                    user.path("kco").asInt(), end);
            sessions.put(session.key, session);
            body.put("password", session.password);
            body.put("sessionKey", session.key);
            body.put("sessionEndDT", stamp(end));
            body.put("authenticationToken", session.token);
            body.put("userName", user.path("userName").asText(""));
            store.putPasswordState(user, body);
        }
        body.set("domainServices", hosts("M1xDomainService.svc"));
        body.set("systemServices", hosts("M1xSystemService.svc"));
        body.putArray("applications").add("mCrm");
        return body;
    }

    /** The user an unsigned sign-in token names ("preferred_username"), or null when it is unreadable or past "exp". */
    static String tokenUser(String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            JsonNode claims = JSON.readTree(Base64.getUrlDecoder().decode(parts[1].replace('+', '-').replace('/', '_')));
            if (claims.has("exp") && claims.path("exp").asLong() < Instant.now().getEpochSecond()) {
                return null;
            }
            return claims.path("preferred_username").asText(null);
        } catch (IOException | IllegalArgumentException unreadable) {
            return null;
        }
    }

    private ObjectNode userData(ObjectNode user, Session session, JsonNode body) {
        ObjectNode result = NODES.objectNode();
        if (body.path("kcoRequired").asBoolean(false)) {
            ObjectNode kcoList = result.putObject("kcoList");
            kcoList.putObject("defaultCompany").put("kco", user.path("kco").asInt());
            kcoList.set("companies", store.kcoCompanies(user));
        }
        if (body.path("personnelDataRequired").asBoolean(false)) {
            ObjectNode personnel = user.path("personnelData").deepCopy();
            personnel.put("kco", session.kco);
            result.set("personnelData", personnel);
        }
        if (user.has("securityDetails")) {
            result.set("securityDetails", user.path("securityDetails").deepCopy());
        }
        return result;
    }

    // ---------------------------------------------------------------- pass-through

    /**
     * Decodes {"oaServiceName", "requestString": base64 of {"coins":{"header":[{…,"body":[payload]}]}}},
     * runs the operation and answers {"responseString": base64 of the same envelope with the
     * result in "body" and action UPDATE, or action EXCEPTION and an exceptionMessage}.
     */
    private ObjectNode passThrough(Session session, ObjectNode user, JsonNode body) throws Refusal {
        JsonNode coins;
        try {
            coins = JSON.readTree(Base64.getMimeDecoder().decode(body.path("requestString").asText(""))).path("coins").path("header").path(0);
        } catch (IOException | IllegalArgumentException unreadable) {
            throw new Refusal(REQUEST_ERROR, "The requestString is not readable");
        }
        String operation = body.path("oaServiceName").asText(coins.path("entity").asText(""));
        ObjectNode reply = NODES.objectNode();
        reply.put("id", coins.path("id").asText(""));
        reply.put("entity", operation);
        reply.put("from", "COINS");
        reply.put("created", stamp(Instant.now()));
        reply.put("version", "");
        try {
            if (!session.userId.equalsIgnoreCase(coins.path("user").asText()) || !session.password.equals(coins.path("password").asText())) {
                throw new CrmStore.Failure("[SY703] The request's user does not own the session");
            }
            JsonNode payload = coins.path("body").path(0);
            JsonNode result = store.run(operation, payload.isObject() ? payload : NODES.objectNode(), user, session.kco);
            reply.put("action", "UPDATE");
            reply.put("exceptionMessage", "");
            reply.putArray("body").add(result);
        } catch (CrmStore.Failure failure) {
            reply.put("action", "EXCEPTION");
            reply.put("exceptionMessage", failure.getMessage());
            reply.putArray("body");
            log(session.userId + " " + operation + " -> EXCEPTION " + failure.getMessage());
        }
        ObjectNode envelope = NODES.objectNode();
        envelope.putObject("coins").putArray("header").add(reply);
        try {
            return NODES.objectNode().put("responseString", Base64.getEncoder().encodeToString(JSON.writeValueAsBytes(envelope)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }

    /** Runs until stopped: port from the first argument or -Dm1x.port, else 8089. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("m1x.port", DEFAULT_PORT);
        M1xServer server = start(port);
        server.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("M1x server replacement on " + server.masterHost()
                + " (master host; central config " + server.centralBaseUrl() + "/{domain})");
        Thread.currentThread().join();
    }
}
