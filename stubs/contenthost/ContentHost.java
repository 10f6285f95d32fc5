/*
 * Stand-in for the content hosting server that Constant.HTML_URL_HOSTING names, which cannot be
 * reached from here: a static file server on 127.0.0.1 that serves a folder's files as they are,
 * and 404 for a missing one. Usage: ContentHost PORT [FOLDER], FOLDER by default src/main/assets.
 */
package contenthost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ContentHost {

    private ContentHost() {
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            try (exchange) {
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "src/main/assets"));
        System.out.println("Serving on http://127.0.0.1:" + args[0] + "/");
    }
}
