/*
 * Stand-in for the quiz site www.quizsite.example, which can't be had here: a small HTTP server
 * that serves, from the JSON files beside it,
 *   GET /study/remote/config?target=T  the remote config of target T (config/T.json; else 404)
 *   GET /study/jlpt/n5/data?lang=L     the N5 quiz data in language L (data/n5_L.json; else English)
 * Start: java stubs/quizsite/java/quizsite/QuizSiteServer.java [port]  (port 80 by default, as root;
 * the app reaches it through the hosts file stubs/quizsite/hosts, handed to the JVM).
 */
package quizsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class QuizSiteServer {
    private final HttpServer server;
    private final Path dir;

    public QuizSiteServer(Path dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/study/remote/config", ex -> send(ex, file("config", query(ex).getOrDefault("target", ""), null)));
        server.createContext("/study/jlpt/n5/data", ex -> send(ex, file("data", "n5_" + query(ex).get("lang"), "n5_en")));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private Path file(String folder, String name, String fallback) {
        Path path = dir.resolve(folder).resolve(name + ".json");
        if (name.matches("\\w+") && Files.isRegularFile(path)) {
            return path;
        }
        return fallback == null ? null : dir.resolve(folder).resolve(fallback + ".json");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, Path path) throws IOException {
        byte[] body = path == null ? "{}".getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(path);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(path == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new QuizSiteServer(Paths.get("stubs/quizsite"), port);
        System.out.println("Quiz site stand-in on 127.0.0.1:" + port);
    }
}
