package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in for the app's server: one HTTP (and HTTPS) server on "localhost" (127.0.0.1, or the
 * loopback address of the JVM's hosts file: build/standin-cert.sh) holding its state in
 * memory, seeded from a data file.
 * <ul>
 * <li>The service address of the settings (service.url) takes the app authentication (LoadingPage)
 * and every signed request (SignedRequestSender); a signed request's action is read from its token.</li>
 * <li>Any other path is answered by the route named by its last segment (the Retrofit endpoints),
 * whatever the host.</li>
 * </ul>
 * Start: {@code java -cp <classes> standin.StandIn} (stubs/run-server.sh), or {@link #startOrReset()} from a test.
 * To add endpoints, write a {@link Module} and list it in {@link #MODULES}.
 */
public final class StandIn {

    /** A group of endpoints. */
    public interface Module {
        void register(StandIn server);
    }

    /** The modules the server runs (made again when the seed data is put back). */
    static final List<Supplier<Module>> MODULES = List.of(
            LoginModule::new,
            CustomerModule::new,
            TpinModule::new,
            WebModule::new,
            LeadModule::new,
            DayBookModule::new,
            RenewalModule::new,
            TopUpModule::new,
            AddonModule::new,
            ServiceRequestModule::new,
            TroubleshootModule::new,
            VoucherModule::new
    );

    /** Answers a signed request: a JSON value (Map, List, String...) as {@link Json} writes it. */
    public interface SignedHandler {
        Object handle(SignedRequest request) throws Exception;
    }

    /** Answers a request to a named endpoint (the last path segment). */
    public interface RouteHandler {
        Object handle(Request request) throws Exception;
    }

    /** Signed requests received by the servers of this JVM (tests read it). */
    public static final AtomicInteger signedRequests = new AtomicInteger();
    /** The server that {@link #startOrReset()} started in this class loader (tests change its data). */
    public static StandIn running;

    public final Properties settings;
    public Store store;
    public final Codec codec;
    /** Sessions opened by the app authentication, by session id. */
    public final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, SignedHandler> signedHandlers = new HashMap<>();
    private final Map<Integer, Object> invalidTokenAnswers = new HashMap<>();
    private final Map<String, RouteHandler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String servicePath;
    private HttpServer http;
    private HttpsServer https;

    public StandIn(Properties settings) throws IOException {
        this.settings = settings;
        this.codec = new Codec(settings);
        this.servicePath = URI.create(settings.getProperty("service.url")).getPath();
        reset();
    }

    /** Puts the seed data back and makes the modules again (their own state too); sessions stay open. */
    public synchronized void reset() throws IOException {
        store = Store.load(new File(settingsFile().getAbsoluteFile().getParentFile(), settings.getProperty("seed")));
        signedHandlers.clear();
        invalidTokenAnswers.clear();
        routes.clear();
        for (Supplier<Module> module : MODULES) module.get().register(this);
    }

    // ---- registration ----

    /** Registers the handler of a signed-request action (the int constant of AppConstants). */
    public void signed(int action, SignedHandler handler) {
        signedHandlers.put(action, handler);
    }

    /** As {@link #signed(int, SignedHandler)}, with the answer given when the request's session is unknown. */
    public void signed(int action, SignedHandler handler, Object invalidTokenAnswer) {
        signed(action, handler);
        invalidTokenAnswers.put(action, invalidTokenAnswer);
    }

    /** Registers the handler of a named endpoint (GET or POST; query and form fields alike). */
    public void route(String name, RouteHandler handler) {
        routes.put(name, handler);
    }

    // ---- the settings file ----

    public static File settingsFile() {
        String path = System.getProperty("standin.settings");
        if (path == null || path.isEmpty()) path = System.getenv("STANDIN_SETTINGS");
        if (path == null || path.isEmpty()) path = "stubs/server/standin.properties";
        return new File(path);
    }

    public static Properties loadSettings() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(settingsFile())) {
            p.load(in);
        }
        return p;
    }

    // ---- start ----

    public static void main(String[] args) throws Exception {
        StandIn server = new StandIn(loadSettings());
        server.start();
        System.out.println("stand-in server up: " + server.describe());
    }

    /**
     * For tests: starts the server once per JVM; a later call (from any class loader) finds it
     * running and puts its seed data back ({@link #reset()}), so each test starts from the seed.
     */
    public static synchronized void startOrReset() throws Exception {
        Object reset = System.getProperties().get("standin.reset");
        if (reset != null) ((Runnable) reset).run();
        else startOnce();
    }

    /** For tests: starts the server once per JVM (a later call, from any class loader, finds it running). */
    public static synchronized void startOnce() throws Exception {
        if (System.getProperties().get("standin.reset") != null) return;
        StandIn server = new StandIn(loadSettings());
        server.start();
        running = server;
        System.getProperties().put("standin.reset", (Runnable) () -> {
            try {
                server.reset();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void start() throws Exception {
        // The address of "localhost": 127.0.0.1, or the loopback address a run's hosts file gives it.
        InetAddress loopback = System.getProperty("jdk.net.hosts.file") != null ? InetAddress.getByName("localhost")
                : InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(settings.getProperty("http.port"))), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(daemons()));
        http.start();
        SSLContext tls = tlsContext();
        if (tls != null) {
            https = HttpsServer.create(new InetSocketAddress(loopback, Integer.parseInt(settings.getProperty("https.port"))), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", this::handle);
            https.setExecutor(Executors.newCachedThreadPool(daemons()));
            https.start();
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    String describe() {
        String host = http.getAddress().getAddress().getHostAddress();
        return "http://" + host + ":" + http.getAddress().getPort()
                + (https != null ? ", https://" + host + ":" + https.getAddress().getPort() : " (no https: no key store)");
    }

    private static java.util.concurrent.ThreadFactory daemons() {
        return r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        };
    }

    /**
     * TLS with the key store made at build time (build/standin-cert.sh): system property
     * standin.keystore (password standin.keystore.password, default "standin"). Inside a JVM where
     * Conscrypt is installed (Robolectric) the TLS comes from Conscrypt; elsewhere from the JDK.
     */
    private SSLContext tlsContext() throws Exception {
        String path = System.getProperty("standin.keystore");
        if (path == null || !new File(path).isFile()) return null;
        char[] password = System.getProperty("standin.keystore.password", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        Provider conscrypt = conscrypt();
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static Provider conscrypt() {
        try {
            Class<?> c = Class.forName("org.conscrypt.Conscrypt");
            return (Provider) c.getMethod("newProvider").invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        byte[] image = null; // an answer of bytes is a PNG image
        try {
            Request request = Request.read(exchange);
            Object answer;
            synchronized (this) {
                answer = dispatch(request);
            }
            if (answer == null) {
                status = 404;
                answer = Json.obj("Response", "Failure", "Status", "No such endpoint: " + request.path);
            }
            if (answer instanceof byte[]) image = (byte[]) answer;
            body = answer instanceof Raw ? ((Raw) answer).text : image != null ? "" : Json.write(answer);
        } catch (Codec.BadRequest e) {
            status = 400;
            body = Json.write(Json.obj("Response", "Failure", "Status", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Json.write(Json.obj("Response", "Failure", "Status", String.valueOf(e)));
        }
        byte[] bytes = image != null ? image : body.getBytes(StandardCharsets.UTF_8);
        boolean html = body.startsWith("<");
        exchange.getResponseHeaders().set("Content-Type", image != null ? "image/png" : (html ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(Request request) throws Exception {
        if (request.path.equals(servicePath)) {
            if (request.fields.containsKey("str")) return appAuthentication(request);
            return signedRequest(codec.unwrap(request));
        }
        RouteHandler route = routes.get(request.name());
        return route == null ? null : route.handle(request);
    }

    private Object signedRequest(SignedRequest request) throws Exception {
        signedRequests.incrementAndGet();
        request.session = sessions.get(request.sessionId);
        SignedHandler handler = signedHandlers.get(request.action);
        if (handler == null) throw new Codec.BadRequest("No such action: " + request.action);
        if (request.session == null) {
            Object answer = invalidTokenAnswers.get(request.action);
            return answer != null ? answer
                    : Json.failure(Json.obj("Status", "Invalid Token", "RESULT_DESC", "Invalid Token"));
        }
        return handler.handle(request);
    }

    /**
     * The app authentication (LoadingPage): the credentials in the headers qwer/poiu/rty, the app
     * version in bnm, the form field str = APP_KEY|version. It opens a session and answers its token:
     * "sessionId|sessionKey" encrypted with APP_KEY.
     */
    private Object appAuthentication(Request request) {
        String version = request.header("bnm");
        if (!settings.getProperty("credential.qwer").equals(request.header("qwer"))
                || !settings.getProperty("credential.poiu").equals(request.header("poiu"))
                || !settings.getProperty("credential.rty").equals(request.header("rty"))
                || !request.field("str").equals(settings.getProperty("app.key") + "|" + version)) {
            return Json.failure(Json.obj("Status", "INVALID_USERNAME_PASSWORD"));
        }
        if (compareVersions(version, settings.getProperty("min.version")) < 0) {
            return Json.failure(Json.obj("Status", "VERSION_UPDATE"));
        }
        Session session = new Session(newId("S", 8), newId("", 16), version);
        sessions.put(session.id, session);
        String token = Codec.encrypt(session.id + "|" + session.key, settings.getProperty("app.key"));
        return Json.success(Json.obj("token", token));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0, q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    public String newId(String prefix, int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder(prefix);
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A session of the app authentication; a signed request names it in its retailer field. */
    public static final class Session {
        public final String id, key, version;
        /** The retailer id of the last login in this session, or null. */
        public String retailerId;

        Session(String id, String key, String version) {
            this.id = id;
            this.key = key;
            this.version = version;
        }
    }

    /** An answer sent as it is (e.g. an HTML page). */
    public static final class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    /** An HTTP request: its path, headers, and query and form fields together. */
    public static class Request {
        public final String method, host, path;
        public final Map<String, String> fields;
        final HttpExchange exchange;

        Request(HttpExchange exchange, Map<String, String> fields) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String h = exchange.getRequestHeaders().getFirst("Host");
            this.host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            this.path = exchange.getRequestURI().getRawPath();
            this.fields = fields;
        }

        static Request read(HttpExchange exchange) throws IOException {
            Map<String, String> fields = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), fields);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(body.toString(StandardCharsets.UTF_8), fields);
            }
            return new Request(exchange, fields);
        }

        private static void parse(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** The last path segment: the endpoint name of a Retrofit call. */
        public String name() {
            String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            return URLDecoder.decode(p.substring(p.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
        }

        /** A query or form field, "" if absent. */
        public String field(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        public String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }
    }

    /** A signed request, unwrapped: its action, its payload and the session it names. */
    public static final class SignedRequest {
        public final int action;
        public final String payload, sessionId, device;
        public Session session;
        private final String[] parts;

        SignedRequest(int action, String payload, String sessionId, String device) {
            this.action = action;
            this.payload = payload;
            this.sessionId = sessionId;
            this.device = device;
            this.parts = payload.split("\\|", -1);
        }

        /** The payload field at position i (the i-th argument of the native digest after the Context), "" if absent. */
        public String field(int i) {
            return i < parts.length ? parts[i] : "";
        }

        public int size() {
            return parts.length;
        }
    }
}
