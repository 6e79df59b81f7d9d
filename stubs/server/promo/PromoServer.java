// Stand-in for the promo server (app lists, house ads and tokens), which can't be had: a small HTTP
// server on loopback that answers from promo-data.tsv and serves the images in images/ beside it.
// Run it by itself from the project's root: java stubs/server/promo/PromoServer.java [port]
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

public final class PromoServer {
    static final Path DIR = Paths.get("stubs", "server", "promo");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Promo server stand-in on http://127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PromoServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json";
        byte[] body = null;
        if (path.startsWith("/images/")) {
            Path image = DIR.resolve("images").resolve(Paths.get(path).getFileName());
            type = "image/png";
            body = Files.exists(image) ? Files.readAllBytes(image) : null;
        } else if (path.equals("/token/")) {
            body = ("{\"status\":true,\"token\":\"" + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            String list = list(path, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/");
            body = list == null ? null : list.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The list served at path, as {"status":true, fields..., "data":[{"name","image","link"}...]}, or null. */
    static String list(String path, String imageBase) throws IOException {
        StringBuilder fields = new StringBuilder();
        StringBuilder data = new StringBuilder();
        List<String> rows = Files.readAllLines(DIR.resolve("promo-data.tsv"), StandardCharsets.UTF_8);
        for (String row : rows) {
            String[] cell = row.split("\t");
            if (cell.length < 4 || !cell[0].equals(path)) {
                continue;
            }
            if (cell[2].isEmpty()) {
                fields.append(',').append(quote(cell[1])).append(':').append(quote(cell[3]));
            } else {
                data.append(data.length() == 0 ? "" : ",").append("{\"name\":").append(quote(cell[1]))
                        .append(",\"image\":").append(quote(imageBase + cell[2]))
                        .append(",\"link\":").append(quote(cell[3])).append('}');
            }
        }
        return fields.length() + data.length() == 0 ? null
                : "{\"status\":true" + fields + ",\"data\":[" + data + "]}";
    }

    private static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
