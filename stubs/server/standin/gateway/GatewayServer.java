// Stand-in for the brokerage's HTTPS gateway (cust-gateway), which cannot be reached: a small
// working server on loopback for tests and the start command.
package standin.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import standin.quote.QuoteServer;

/**
 * HTTPS on port 443 of a loopback address (127.0.x.1, or the system property standin.ip) under the host
 * the app's GatewayApi names, answering in the app's envelope.
 * Each endpoint is a handler in one map keyed by its path below /cust-gateway/; the endpoint groups
 * (AuthEndpoints, …) register theirs. The app reaches it through two settings that start() makes:
 * the HttpDns host table (system property httpdns.hosts) and a trust store holding the certificate
 * made at start (javax.net.ssl.trustStore).
 */
public final class GatewayServer {

    /** The host in GatewayApi's base URL. */
    static final String HOST = "auth.example";
    private static final String BASE_PATH = "/cust-gateway/";
    static final String DIR = "stubs/server/standin/gateway/";

    private static GatewayServer running;

    /** The customers, sessions and SMS codes, with the rules on them. */
    public final Accounts accounts;
    /** The app release out now, which the update check compares the caller's version with. */
    public final Release release = new Release();
    /** The message centre: each customer's messages, their tags and read flags. */
    public final Messages messages;
    /** The pop-ups: app layers and announcements. */
    public final Notices notices;

    final Gson gson = new Gson();
    private final Envelope envelope;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> stalled = ConcurrentHashMap.newKeySet();
    private final MockWebServer server = new MockWebServer();

    /** An endpoint: the answer object (sent as JSON in the envelope) for a call, or a GatewayError. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A business failure: sent as a BaseResp with this code and message. */
    static final class GatewayError extends Exception {
        final String code;

        GatewayError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request, its envelope opened. */
    static final class Call {
        final String path;
        final JsonObject params;
        private final RecordedRequest request;

        Call(String path, JsonObject params, RecordedRequest request) {
            this.path = path;
            this.params = params;
            this.request = request;
        }

        /** The parameter's text, or "" when it is absent or null. */
        String param(String name) {
            return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : "";
        }

        String header(String name) {
            String value = request.getHeader(name);
            return value == null ? "" : value;
        }
    }

    /** The gateway of this JVM, started on first use (it holds port 443 of a loopback address). */
    public static synchronized GatewayServer start() throws Exception {
        if (running == null) {
            running = new GatewayServer();
        }
        return running;
    }

    private GatewayServer() throws Exception {
        envelope = new Envelope(Paths.get(DIR, "gateway-private-key.pem"));
        accounts = new Accounts("customers.json");
        AuthEndpoints.register(this);
        MainEndpoints.register(this, notices = new Notices("notices.json"));
        messages = new Messages(this, "messages.json");
        PasswordEndpoints.register(this);
        TradeHomeEndpoints.register(this);
        QuoteEndpoints.register(this);
        IpoEndpoints.register(this);
        TradeEndpoints.register(this);

        HeldCertificate certificate = new HeldCertificate.Builder()
                .commonName(HOST).addSubjectAlternativeName(HOST).addSubjectAlternativeName(QuoteServer.HOST).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        // a loopback address of this checkout's own, so that two checkouts can test at once
        String ip = System.getProperty("standin.ip",
                "127.0." + (Math.abs(System.getProperty("user.dir").hashCode()) % 250 + 1) + ".1");
        server.start(InetAddress.getByName(ip), 443);

        File trustStore = File.createTempFile("gateway-trust", ".p12");
        trustStore.deleteOnExit();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry(HOST, certificate.certificate());
        try (OutputStream out = new FileOutputStream(trustStore)) {
            store.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        String hosts = System.getProperty("httpdns.hosts", "");
        System.setProperty("httpdns.hosts", (hosts.isEmpty() ? "" : hosts + ",") + HOST + "=" + ip + "," + QuoteServer.HOST + "=" + ip);
    }

    /** path ending in "/*" takes any last segment (a path variable such as {devId}). */
    void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** From now on the endpoint takes requests but never answers them (the app's read times out). */
    public void stall(String path) {
        stalled.add(path);
    }

    public void resume(String path) {
        stalled.remove(path);
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url.encodedPath().equals(QuoteServer.PATH)) {
            return QuoteServer.get().upgrade(request);
        }
        String path = url.encodedPath().startsWith(BASE_PATH) ? url.encodedPath().substring(BASE_PATH.length()) : "";
        Handler handler = handlers.get(path);
        if (handler == null) {
            handler = handlers.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
        }
        if (handler == null) {
            return new MockResponse().setResponseCode(404);
        }
        if (stalled.contains(path)) {
            return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
        }
        Object body;
        try {
            body = handler.handle(new Call(path, JsonParser.parseString(openEnvelope(request, url)).getAsJsonObject(), request));
        } catch (GatewayError e) {
            body = baseResp(e.code, e.getMessage(), null);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
        if (body instanceof MockResponse) { // a file, sent as it is
            return (MockResponse) body;
        }
        try {
            String[] sealed = envelope.seal(gson.toJson(body));
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("res_aes_key", sealed[0]);
            answer.put("res_msg", sealed[1]);
            return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(answer));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /** The envelope rides in the query (GET), a form (POST form) or a JSON body (POST JSON). */
    private String openEnvelope(RecordedRequest request, HttpUrl url) throws Exception {
        String key;
        String msg;
        String contentType = request.getHeader("Content-Type");
        if ("GET".equals(request.getMethod())) {
            key = url.queryParameter("req_aes_key");
            msg = url.queryParameter("req_msg");
        } else if (contentType != null && contentType.contains("json")) {
            JsonObject json = JsonParser.parseString(request.getBody().readString(StandardCharsets.UTF_8)).getAsJsonObject();
            key = json.get("req_aes_key").getAsString();
            msg = json.get("req_msg").getAsString();
        } else {
            HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readString(StandardCharsets.UTF_8));
            key = form.queryParameter("req_aes_key");
            msg = form.queryParameter("req_msg");
        }
        return envelope.open(key, msg);
    }

    /** The app's BaseResp: code "200" for success. */
    static Map<String, Object> baseResp(String code, String msg, Object data) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("code", code);
        resp.put("msg", msg);
        resp.put("success", String.valueOf("200".equals(code)));
        resp.put("data", data);
        return resp;
    }

    static Map<String, Object> ok(Object data) {
        return baseResp("200", "成功", data);
    }

    /** A JSON object of name, value pairs, in their order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    /** A seed file of this folder, read as the type. */
    public static <T> T seed(String file, Type type) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DIR, file))) {
            return new Gson().fromJson(reader, type);
        }
    }
}
