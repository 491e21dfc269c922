/*
 * Stand-in for a KDS (kitchen display system), which the app sends its orders to through KdsServiceClient
 * (/UpdateOrder, /CancelOrder, /Ping) at http://<ipAddress>:<port> of each KdsConnectionInfo. No kitchen display can be
 * had here, so this small loopback server takes its place: it keeps the orders it is sent, by their IntegrationId
 * (a newer update replaces the order, an older one, by requestTimestamp, is dropped), and marks an order canceled
 * when told so; a run reads them with getOrders().
 */
package standin.kds;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KdsServer {

    public static class Order {
        /** The KdsOrder as the app sent it (IntegrationId, Number, State, kdsOrderItemList, ...). */
        public JsonObject order;
        public long requestTimestamp;
        public boolean canceled;
    }

    private final int port;
    private HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Order> orders = new LinkedHashMap<>();

    /** port 0 takes a free port (see getPort()). */
    public KdsServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The orders received, in the order they first came, canceled ones marked. */
    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders.values());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "Method not allowed");
            } else if ("/UpdateOrder".equals(path)) {
                send(exchange, 200, update(JsonParser.parseString(body).getAsJsonObject()));
            } else if ("/CancelOrder".equals(path)) {
                send(exchange, 200, cancel(JsonParser.parseString(body).getAsJsonObject()));
            } else if ("/Ping".equals(path)) {
                send(exchange, 200, JsonParser.parseString(body).getAsString());
            } else {
                send(exchange, 404, "Not found: " + path);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "Bad request: " + e);
        }
    }

    private synchronized String update(JsonObject request) {
        JsonObject kdsOrder = request.getAsJsonObject("kdsOrder");
        String id = kdsOrder.get("IntegrationId").getAsString();
        long timestamp = request.get("requestTimestamp").getAsLong();
        Order order = orders.get(id);
        if (order == null) {
            order = new Order();
            orders.put(id, order);
        } else if (timestamp < order.requestTimestamp) {
            return "STALE";
        }
        order.order = kdsOrder;
        order.requestTimestamp = timestamp;
        return "OK";
    }

    private synchronized String cancel(JsonObject request) {
        Order order = orders.get(request.get("canceledOrderIntegrationId").getAsString());
        if (order == null) {
            return "NOT_FOUND";
        }
        order.canceled = true;
        order.requestTimestamp = request.get("requestTimestamp").getAsLong();
        return "OK";
    }

    /** The app reads each answer as a JSON string. */
    private void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = gson.toJson(text).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
