/*
 * GfpStubServer: a small working stand-in for the insurer's REST API (the ".../apica-rest/" server
 * behind the app's Retrofit interface com.fenbelia.mygfp.remote.GfpService), which can't be had
 * here. It is meant for tests and for the app's start command: point the app's base URL at
 * baseUrl() (cleartext http on 127.0.0.1).
 *
 * - State lives in memory, seeded at each start from ONE plain JSON file, the classpath resource
 *   /gfp-stub-seed.json (stubs/server/resources). Demo member: login "demo@example.org",
 *   password "Demo1234". A second family (MARTIN Paul, born 1975-02-20, SS 1750233063112,
 *   zip 33000) has no account yet, for the registration flow. A former member (LEROUX Jeanne,
 *   "ancien@example.org" / "Ancien1234") has only an ended contract and no refunds.
 * - Real work, no canned answers: login issues random access/refresh tokens, every Bearer
 *   endpoint answers 401 to a missing/unknown/expired token, refresh swaps tokens, revoke ends
 *   them, updates change later reads, envelopes become document history entries or messages.
 * - Registration, lost-login and password-reset requests answer {"validationType":"MAIL"} (family
 *   has an e-mail contact) or {"validationType":"PAPER"}, and record a one-day token that is
 *   printed on stdout and returned by lastIssuedToken().
 * - 4xx bodies are plain text "[nn] Texte." (list in StubSupport); the app turns them into the
 *   string resource of that name (ApiErrorOperator's rule: "[42] Login invalide." -> xxx_login_invalide). Success always has a body ({} for "any").
 *
 * Java 8 source; needs only the JDK's com.sun.net.httpserver and Gson 2.8.6.
 * Run alone: java -cp gson-2.8.6.jar:classes:stubs/server/resources
 *            com.fenbelia.mygfp.stubserver.GfpStubServer [port, default 8080]
 */
package com.fenbelia.mygfp.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class GfpStubServer {

    /** Classpath resource holding the seed data. */
    public static final String SEED_RESOURCE = "/gfp-stub-seed.json";
    private static final String ROOT_SEGMENT = "apica-rest";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final StubApi api;
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;

    private GfpStubServer(int port) throws IOException {
        api = new StubApi(loadSeed());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final AtomicInteger n = new AtomicInteger();
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "gfp-stub-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/" + ROOT_SEGMENT + "/";
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with fresh state from the seed. */
    public static GfpStubServer start(int port) {
        try {
            return new GfpStubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the GFP stub server on port " + port, e);
        }
    }

    /** E.g. "http://127.0.0.1:8080/apica-rest/" (the app's ENDPOINT form, trailing slash included). */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The token of the last registration / lost-login / password-reset request (also printed on stdout). */
    public String lastIssuedToken() {
        return api.lastIssuedToken();
    }

    /** Makes every current access token expired (refresh tokens stay valid), to exercise the refresh flow. */
    public void expireAccessTokens() {
        api.expireAccessTokens();
    }

    /** Publishes a new version of the application for the operating system (as a store release would). */
    public void publishVersion(String application, String operatingSystem, String version) {
        api.publishVersion(application, operatingSystem, version);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        final GfpStubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private static JsonObject loadSeed() throws IOException {
        InputStream in = GfpStubServer.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) {
            throw new IOException("classpath resource " + SEED_RESOURCE + " not found (add stubs/server/resources to the classpath)");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        String detail = null;
        try {
            String path = relativePath(ex.getRequestURI().getPath());
            byte[] body = readAll(ex.getRequestBody());
            if (path == null) {
                throw StubSupport.err(404, StubSupport.E_NOT_FOUND, ex.getRequestURI().getPath());
            }
            Object result = api.handle(new StubApi.Request(ex.getRequestMethod().toUpperCase(Locale.ROOT), path,
                    query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders().getFirst("Authorization"), body));
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/pdf";
            } else {
                out = gson.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (StubSupport.ApiError e) {
            status = e.status;
            detail = e.detail;
            type = "text/plain; charset=utf-8";
            out = e.text.getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            out = StubSupport.E_INTERNAL.getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[gfp-stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status
                + (detail == null ? "" : " (" + detail + ")"));
        ex.getResponseHeaders().set("Content-Type", type);
        if (detail != null) {
            ex.getResponseHeaders().set("X-Stub-Detail", detail);
        }
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        try {
            os.write(out);
        } finally {
            os.close();
            ex.close();
        }
    }

    /**
     * Path below /apica-rest/ with each (decoded) segment trimmed and empty ones dropped, so
     * " 1.0/envelopes", "%201.0/envelopes" and "v1/users/passwords%20" all match; null when
     * the path is not under /apica-rest/.
     */
    static String relativePath(String decodedPath) {
        List<String> segments = new ArrayList<String>();
        for (String s : decodedPath.split("/")) {
            if (!s.trim().isEmpty()) {
                segments.add(s.trim());
            }
        }
        if (segments.isEmpty() || !segments.get(0).equals(ROOT_SEGMENT)) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < segments.size(); i++) {
            b.append(i > 1 ? "/" : "").append(segments.get(i));
        }
        return b.toString();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").trim(),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IllegalArgumentException e) {
                    throw StubSupport.err(400, StubSupport.E_BAD_REQUEST, "bad query " + pair);
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        in.close();
        return b.toByteArray();
    }
}
