/*
 * Stand-in for the app's tide server (the hosts in the app's URLs), which can't be had here. See
 * README. JDK only. The app reaches it through the JVM's http.proxyHost / http.proxyPort, so its
 * URLs stay as written; it answers by path and query, whatever the host.
 *
 * Data folder, read again on every request:
 *   ports.txt   id|title|lat|lng
 *   charts.txt  id|port id|month (YYYYMM)|title|alias|catid|image file in the folder
 */
package tideserver;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers five app requests, told apart by path suffix and one query key, from two pipe-separated
 * files; any other request gets 404.
 */
public class TideServer {
    private final Path data;
    private final HttpServer server;

    /** Starts on the given port (0: any free one) of this machine, serving the data folder. */
    public TideServer(int port, Path data) throws IOException {
        this.data = data;
        // A backlog of 0 means the system default; with no executor set, requests run one at a
        // time on the server's own thread.
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // The root context catches every path, so routing happens in handle.
        server.createContext("/", this::handle);
        // Started in the constructor, so port() is valid as soon as construction returns.
        server.start();
    }

    public int port() {
        // With port 0 this is the port the system picked.
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops without waiting for exchanges in progress.
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // args[0] is the port and args[1] the data folder; missing arguments throw.
        TideServer server = new TideServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("tide server on localhost:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        // Both files are read on every request, so edits apply without a restart, and a missing
        // file makes the request fail.
        List<String[]> ports = rows("ports.txt");
        List<String[]> charts = rows("charts.txt");
        List<String> items = new ArrayList<>();
        String json = null;
        if (path.endsWith("/includes/app-daftarPelabuhan.php") && "list".equals(query.get("f"))) {
            for (String[] p : ports) {
                items.add(object("id", p[0], "title", p[1], "lat", p[2], "lng", p[3]));
            }
            json = "{\"pelabuhan\":[" + String.join(",", items) + "]}";
        } else if (path.endsWith("/includes/app-daftarPelabuhan.php") && "cek".equals(query.get("f"))) {
            // Three port rows give {"pelabuhan":[{"total":"3"}]}.
            json = "{\"pelabuhan\":[" + object("total", String.valueOf(ports.size())) + "]}";
        } else if (path.endsWith("/includes/app-cekDataPasut.php")) {
            for (String[] c : charts) {
                // Column 1 of a chart row is its port id, compared with query f; only the count of
                // matches is sent.
                if (c[1].equals(query.get("f"))) {
                    items.add(c[0]);
                }
            }
            json = "{\"pasut\":[" + object("total", String.valueOf(items.size())) + "]}";
        } else if (path.endsWith("/includes/app-dataAPI.php")) {
            for (String[] c : charts) {
                // The month goes in w and the title in t without spaces, so t=PPSJakarta matches
                // the port "PPS Jakarta"; success is 0, with an empty datas list, when nothing
                // matches.
                if (c[2].equals(query.get("w")) && portTitle(ports, c[1]).equals(query.get("t"))) {
                    items.add(object("id", c[0], "title", c[3], "alias", c[4], "catid", c[5]));
                }
            }
            json = "{\"success\":" + (items.isEmpty() ? 0 : 1) + ",\"datas\":[" + String.join(",", items) + "]}";
        } else if (path.contains("/data/prediksi-pasang-surut/category/") && query.containsKey("download")) {
            for (String[] c : charts) {
                // The key is chart id, colon, alias, for example 5:jan; with no match json stays
                // null and the request falls through to 404.
                if ((c[0] + ":" + c[4]).equals(query.get("download"))) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(data.resolve(c[6])));
                    return;
                }
            }
        }
        if (json == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The port's title without white space, as the app sends it; "" for an unknown port. */
    private static String portTitle(List<String[]> ports, String id) {
        for (String[] p : ports) {
            if (p[0].equals(id)) {
                // Whitespace is removed so titles compare as the app sends them.
                return p[1].replaceAll("\\s+", "");
            }
        }
        return "";
    }

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                // Lines are trimmed and blank ones skipped; the pipe is escaped because split
                // takes a regex, and trailing empty fields are dropped.
                rows.add(line.trim().split("\\|"));
            }
        }
        return rows;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            // Limit 2 keeps any further '=' inside the value; a key without '=' maps to "", and a
            // repeated key keeps its last value.
            String[] kv = pair.split("=", 2);
            // URLDecoder also turns '+' into a space.
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    private static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments alternate key and value, and an odd count throws; backslashes are escaped
            // before quotes so the added backslashes are not doubled, while keys go out unescaped.
            json.append(i > 0 ? "," : "").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A body of length 0 is sent chunked, which HttpExchange allows.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
