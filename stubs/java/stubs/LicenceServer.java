/*
 * STAND-IN for the vendor's licence server, on loopback. It cannot issue or check the vendor's
 * licences, so it refuses every request with 403 and a JSON error body, and keeps what it was
 * asked (method, path and query) so a caller can see its request arrived.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LicenceServer implements AutoCloseable {

    public static final String REFUSAL = "{\"error\":\"licence refused\"}";

    private final HttpServer mServer;
    private final List<String> mRequests = new ArrayList<>();

    /**
     * Port 0 takes any free port.
     */
    public LicenceServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                String query = exchange.getRequestURI().getRawQuery();
                String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                        + (query == null ? "" : "?" + query) + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
                synchronized (mRequests) {
                    mRequests.add(request.trim());
                }
            }
            byte[] refusal = REFUSAL.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, refusal.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(refusal);
            }
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
