/*
 * Stand-in for the "more apps" server, which can't be had: it serves the app list held in
 * stubs/more_apps.json (made-up apps) at /apps, on the loopback interface only.
 * Run: java stubs/tools/techno/bassbooster/stubs/MoreAppsServer.java [port] (from the project root).
 */
package tools.techno.bassbooster.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MoreAppsServer {

    private static final File APPS = new File("stubs/more_apps.json");
    private final HttpServer server;

    private MoreAppsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on the given loopback port (0 picks a free one). */
    public static MoreAppsServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int code;
                if (!"GET".equals(exchange.getRequestMethod())) {
                    code = 405;
                    body = new byte[0];
                } else {
                    // Read on each request, so an edited list is served at once.
                    body = Files.readAllBytes(APPS.toPath());
                    code = 200;
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
                exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return new MoreAppsServer(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apps";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MoreAppsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Serving " + APPS.getAbsolutePath() + " at " + server.url());
    }
}
