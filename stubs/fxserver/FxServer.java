// Stand-in for the server the glitch effects screen downloads overlay clips from: serves one folder's files on loopback.
package fxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * GET /NAME answers with FOLDER/NAME, or 404 when there is no such file. The port the app's
 * glitch_fx_server string names by default is 18765.
 *
 * <p>Run: {@code java stubs/fxserver/FxServer.java FOLDER [PORT]}
 */
public class FxServer {

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 18765);
        System.out.println("Serving " + args[0]);
    }

    /**
     * Serves folder on 127.0.0.1:port until stop(0) is called on the result.
     */
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        // A thread per request, so a client that leaves one answer unread cannot hold up the next.
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setDaemon(true);
                return thread;
            }
        }));
        server.start();
        return server;
    }
}
