/*
 * Stand-in for the pharmacy backend that MainActivity posts orders to, which can't be had here.
 * An HTTPS server on the JDK's com.sun.net.httpserver serving the two POST paths the app calls:
 * api/PharmacyMasterData stores the order form under a new order id, api/PharmacymedicineDtl
 * splits the parallel medicine lists into rows stored under their order id. The caller reads what
 * arrived from orders and medicines.
 */
package com.renrevio.olinepharmacy.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PharmacyBackend {

    /** Order forms by order id. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Medicine rows (mednm, strength, qty) by the order id they were sent with. */
    public final Map<String, List<Map<String, String>>> medicines = new ConcurrentHashMap<>();
    /** The running server; a test may remove a path from it to meet the app's 404 handling. */
    public HttpsServer server;

    public void start(int port, String keyStore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/PharmacyMasterData", exchange -> {
            Map<String, String> form = readForm(exchange);
            String id = String.valueOf(orders.size() + 1);
            orders.put(id, form);
            reply(exchange, "{\"orderid\":\"" + id + "\",\"Message\":\"Order " + id + " saved\"}");
        });
        server.createContext("/api/PharmacymedicineDtl", exchange -> {
            Map<String, String> form = readForm(exchange);
            String[] oid = form.get("oid").split(",", -1);
            String[] mednm = form.get("mednm").split(",", -1);
            String[] strength = form.get("strength").split(",", -1);
            String[] qty = form.get("qty").split(",", -1);
            for (int i = 0; i < oid.length; i++) {
                Map<String, String> row = new HashMap<>();
                row.put("mednm", mednm[i]);
                row.put("strength", strength[i]);
                row.put("qty", qty[i]);
                medicines.computeIfAbsent(oid[i], k -> new ArrayList<>()).add(row);
            }
            reply(exchange, "{\"Message\":\"" + oid.length + " medicine rows saved\"}");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
