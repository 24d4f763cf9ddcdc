/*
 * Stand-in for the ad server, an outside service that this project cannot reach. It is not the real
 * server: it serves, over HTTP on 127.0.0.1, the advert list and the files that a run gives it in a
 * folder, and nothing else.
 *
 *   java stubs/AdServer.java FOLDER [PORT]
 *
 * FOLDER/adverts.json holds the "data" array of the advert list; "{base}" in it stands for this
 * server's address, so that "image", "logoImage" and "androidUrl" can name FOLDER's files.
 *   GET /api/v1/bundle/BundleInfo  ->  {"errno":0,"data":[...adverts.json...]}
 *   GET /files/NAME                ->  the bytes of FOLDER/NAME
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AdServer {

    public static void main(String[] args) throws IOException {
        Path folder = Path.of(args.length > 0 ? args[0] : "stubs/sample").toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/bundle/BundleInfo", exchange -> {
            String list = Files.readString(folder.resolve("adverts.json")).replace("{base}", base);
            answer(exchange, 200, "application/json; charset=utf-8",
                    ("{\"errno\":0,\"data\":" + list.trim() + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
            if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
                answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = file.toString().endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
                answer(exchange, 200, type, Files.readAllBytes(file));
            }
        });
        server.start();
        System.out.println("ad server stand-in on " + base + " serving " + folder);
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
