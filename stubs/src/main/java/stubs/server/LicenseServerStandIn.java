package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the editor's licence server, written for this project: a JDK HttpServer on
 * 127.0.0.1 that answers every GET /license?licenseID=... with INVALID, so no paid licence can
 * ever be installed. Start: java -cp stubs/target/classes stubs.server.LicenseServerStandIn [port]
 * (default port 18080, as LICENSE_SERVER in license.properties).
 */
public class LicenseServerStandIn {

    public static final int DEFAULT_PORT = 18080;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = start(port);
        System.out.println("Licence server stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + "/license (answers INVALID)");
    }

    /**
     * Starts the server on 127.0.0.1 and the given port (0 picks a free one); stop it with stop(0).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/license", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = "INVALID\n".getBytes(StandardCharsets.US_ASCII);
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
