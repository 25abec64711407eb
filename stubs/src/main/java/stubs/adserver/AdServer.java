/*
 * A stand-in for the ad SDK's ad server (an outside service): a small HTTP server on the loopback
 * address, built on the JDK's com.sun.net.httpserver. It answers ad requests with the ads of
 * adserver/ads.json, serves the placeholder media, download file and landing page beside it, and
 * records every report URL that reaches it.
 */
package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /ad (form fields appId, adType, device details) answers
 * {success, errorCode, message, adImplClassName, data}; GET /report/... is recorded in hits();
 * GET /media/..., /files/... and /landing.html serve the resources under adserver/.
 */
public final class AdServer {
    private static final String RESOURCES = "/adserver";
    /** The running JDK server is kept where every class loader of this JVM sees it. */
    private static final String SERVER_KEY = "stubs.adserver.server.";
    private static AdServer running;

    private final HttpServer server;
    private final int port;
    private final List<String> hits = new ArrayList<>();

    private AdServer(HttpServer server, int port) {
        this.server = server;
        this.port = port;
    }

    /**
     * Starts the server on the loopback address, or returns the one already running on that port.
     */
    public static synchronized AdServer start(int port) throws IOException {
        if (running != null && running.port == port) {
            return running;
        }
        if (running != null) {
            running.stop();
        }
        // A server left by another class loader (a test sandbox) keeps the port: take it over.
        Object left = System.getProperties().get(SERVER_KEY + port);
        HttpServer server;
        if (left instanceof HttpServer) {
            server = (HttpServer) left;
            server.removeContext("/");
        } else {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            startAsDaemon(server);
            System.getProperties().put(SERVER_KEY + port, server);
        }
        AdServer adServer = new AdServer(server, port);
        server.createContext("/", adServer.new Handler());
        running = adServer;
        return adServer;
    }

    /** The server's dispatcher thread takes the daemon state of the thread that starts it. */
    private static void startAsDaemon(final HttpServer server) {
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }, "adserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        synchronized (AdServer.class) {
            System.getProperties().remove(SERVER_KEY + port);
            server.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    /** Every report URL (path and query) that reached the server, in order. */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    public void clearHits() {
        synchronized (hits) {
            hits.clear();
        }
    }

    private String base() {
        return "http://localhost:" + port;
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getRawPath();
                if (path.equals("/ad") && "POST".equals(exchange.getRequestMethod())) {
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    String answer = answer(parseForm(new String(body, StandardCharsets.UTF_8)));
                    send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/report/")) {
                    String query = exchange.getRequestURI().getRawQuery();
                    synchronized (hits) {
                        hits.add(query == null ? path : path + "?" + query);
                    }
                    send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/media/") || path.startsWith("/files/") || path.equals("/landing.html")) {
                    byte[] file = path.contains("..") ? null : resource(path);
                    if (file == null) {
                        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, contentType(path), file);
                    }
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (JSONException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }
    }

    /** The ad of the asked type, or an error answer. */
    private String answer(Map<String, String> form) throws IOException, JSONException {
        String appId = form.get("appId");
        if (appId == null || appId.isEmpty()) {
            return error(401, "no appId");
        }
        int adType;
        try {
            adType = Integer.parseInt(form.get("adType"));
        } catch (NumberFormatException e) {
            return error(400, "bad adType: " + form.get("adType"));
        }
        JSONArray ads = new JSONObject(new String(resource("/ads.json"), StandardCharsets.UTF_8)).getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getJSONObject("data").getJSONObject("ads").getInt("adType") == adType) {
                JSONObject reply = new JSONObject(ad.toString().replace("{base}", base()));
                reply.put("success", true);
                reply.put("errorCode", 0);
                reply.put("message", "ok");
                return reply.toString();
            }
        }
        return error(404, "no ad of type " + adType);
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("success", false).put("errorCode", code).put("message", message).toString();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] resource(String path) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream(RESOURCES + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
