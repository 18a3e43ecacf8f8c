package contentserver;

/*
 * STAND-IN for the publisher's download server (http://downloads.example/...), which does not
 * exist here. A small HTTP file server on this machine over stubs/content-server/content: it
 * answers each request by its path with that file and its Content-Length, 404 for what it lacks.
 * At start it builds the content database EssentialAtlas/EssentialAtlas.dll (SQLite) from the
 * plain SQL file beside it, and points this JVM's http.proxyHost/http.proxyPort at itself, so the
 * app's unchanged http://downloads.example/... URLs arrive here.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.Executors;

public class ContentServer {
    public static final File ROOT = new File("stubs/content-server/content");

    HttpServer server;

    public int start() throws Exception {
        buildDatabase(new File(ROOT, "EssentialAtlas/EssentialAtlas.sql"), new File(ROOT, "EssentialAtlas/EssentialAtlas.dll"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(ROOT, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    static void buildDatabase(File sql, File database) throws Exception {
        database.delete();
        try (Connection connection = new org.sqlite.JDBC().connect("jdbc:sqlite:" + database.getPath(), new Properties());
             Statement statement = connection.createStatement()) {
            String script = new String(Files.readAllBytes(sql.toPath()), "UTF-8").replaceAll("(?m)^--.*$", "");
            for (String command : script.split(";")) {
                if (!command.trim().isEmpty()) {
                    statement.execute(command);
                }
            }
        }
    }
}
