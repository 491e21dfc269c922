/*
 * Stand-in for the xVisio order manager, which hands the app its next order number through XVisioServiceClient
 * (GET /get_next_order) at the address of the parameter org_unit_order_manager_address. No xVisio server can be had
 * here, so this small loopback server takes its place: each call takes the next number of its own counter and answers
 * {"status":"success","data":<number>}.
 */
package standin.xvisio;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class XVisioServer {

    private final int port;
    private HttpServer server;
    private int lastOrder;

    /** port 0 takes a free port (see getPort()). */
    public XVisioServer(int port) {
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

    /** The number handed out last (0 before the first). */
    public synchronized int getLastOrder() {
        return lastOrder;
    }

    private synchronized int nextOrder() {
        return ++lastOrder;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod()) && "/get_next_order".equals(exchange.getRequestURI().getPath())) {
            answer.addProperty("status", "success");
            answer.addProperty("data", nextOrder());
        } else {
            status = 404;
            answer.addProperty("status", "error");
            answer.addProperty("message", "Not found: " + exchange.getRequestURI().getPath());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
