// Stand-in for the promo and pattern servers (ads.example, media.example, photoappmarket.com),
// which can't be had here: a small static file server. stubs/hosts points those names at 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the files of one folder by their path, whatever the host name asked for; anything else
 * is 404. Usage: StaticFileServer FOLDER [PORT], port 80 by default.
 */
public class StaticFileServer {

    private final HttpServer server;

    public StaticFileServer(final File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(file.toPath(), body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new StaticFileServer(new File(args[0]), port);
        System.out.println("Serving " + args[0] + " on 127.0.0.1:" + port);
    }
}
