/*
 * Replacement for the SDK's API server (AdConstants.API_SERVER_URL), which can't be had here: the JDK's
 * HttpServer on 127.0.0.1, on a free port that url() tells. It does the server's work on what the SDK
 * sends: GET activate records the query's fields; the form POST to video records the report when its
 * sign is md5(data + "j" + timestamps); the JSON POST to mj_callback records the report by its
 * callback_type. Each answer is JSON: accepted, or why not. Recorded reports, each with its
 * "endpoint", are in received, oldest first.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ReportServer {
    private static final String BASE = "/api/people_dfw/";
    public final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    private ReportServer(HttpServer server) {
        this.server = server;
    }

    public static ReportServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ReportServer reports = new ReportServer(http);
        http.createContext(BASE, reports::handle);
        http.start();
        return reports;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(BASE.length());
        String method = exchange.getRequestMethod();
        String body = read(exchange.getRequestBody());
        Map<String, String> fields = new LinkedHashMap<>();
        String error = null;
        try {
            if (endpoint.equals("activate") && method.equals("GET")) {
                fields = parseForm(exchange.getRequestURI().getRawQuery());
            } else if (endpoint.equals("video") && method.equals("POST")) {
                fields = parseForm(body);
                if (!md5(fields.get("data") + "j" + fields.get("timestamps")).equals(fields.get("sign"))) {
                    error = "sign does not match data and timestamps";
                }
            } else if (endpoint.equals("mj_callback") && method.equals("POST")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, String.valueOf(json.get(key)));
                }
                if (!fields.containsKey("callback_type")) {
                    error = "no callback_type";
                }
            } else {
                error = "no " + method + " " + endpoint;
            }
        } catch (JSONException e) {
            error = "body is not JSON: " + e.getMessage();
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", error == null ? 0 : 1);
            answer.put("msg", error == null ? "accepted " + endpoint : error);
            answer.put("fields", fields.size());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (error == null) {
            fields.put("endpoint", endpoint);
            received.add(fields);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(error == null ? 200 : 400, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            String value = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
            if (!fields.containsKey(parts[0])) {
                fields.put(URLDecoder.decode(parts[0], "UTF-8"), value);
            }
        }
        return fields;
    }

    private static String md5(String s) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
