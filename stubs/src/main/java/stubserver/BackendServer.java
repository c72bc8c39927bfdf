/*
 * Stand-in for the apps' backend servers (every "*.example" host the code names). A small HTTP server that the
 * apps reach through the JVM's proxy setting (http.proxyHost/http.proxyPort): each request arrives with its
 * absolute URL, and is answered by its host, path and "t=" operation from the data under /backend/ and from what
 * was posted before. Paths without an operation are served as files (seeded media, or files uploaded earlier).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;

public final class BackendServer {

    /** One server operation: returns a String, a byte[] or an object written as JSON; null answers 404. */
    public interface Operation {
        Object answer(Request request) throws Exception;
    }

    /** A request as the operations see it: query and form parameters merged, the raw body kept. */
    public static final class Request {
        public final String method, host, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String host, String path, String query, byte[] body, String contentType) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
            parse(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (Exception e) {
                    params.put(key, value);
                }
            }
        }

        /** A parameter, looked up without regard to case as the ASP.NET servers do; "" when absent. */
        public String param(String name) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return "";
        }
    }

    private final HttpServer http;
    private final Map<String, Operation> operations = new ConcurrentHashMap<>();
    /** Files posted to the server (uploads), by path; served back like the seeded files. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** What the apps post and later read back, by kind. */
    public final Store store = new Store();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        Accounts.register(this);
        Home.register(this);
        Items.register(this);
        Merchant.register(this);
        Album.register(this);
        Weixitie.register(this);
    }

    /** Starts a server on the port (0: any free port), with every area's operations. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Points this JVM's HTTP traffic at the server: the standard proxy setting. */
    public BackendServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    /**
     * Registers an operation for the file name of a path ("ms.ashx", "Festivalinfo.aspx") and its "t=" value
     * (null: any request to that file without a more specific operation).
     */
    public BackendServer on(String fileName, String t, Operation operation) {
        operations.put(t == null ? fileName : fileName + "?t=" + t, operation);
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
            String path = uri.getRawPath();
            Request request = new Request(exchange.getRequestMethod(), host, path, uri.getRawQuery(),
                    readAll(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
            String file = path.substring(path.lastIndexOf('/') + 1);
            Operation op = operations.get(file + "?t=" + request.param("t"));
            if (op == null) op = operations.get(file);
            Object answer = op != null ? op.answer(request) : file(host, path);
            byte[] bytes = answer == null ? null
                    : answer instanceof byte[] ? (byte[]) answer
                    : (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", contentType(file, answer));
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** A file: uploaded earlier, or seeded under /backend/files/ (by host and path, or by path alone). */
    byte[] file(String host, String path) throws IOException {
        byte[] uploaded = uploads.get(path);
        if (uploaded != null) return uploaded;
        byte[] seeded = Data.bytes("files/" + host + path);
        return seeded != null ? seeded : Data.bytes("files" + path);
    }

    private static String contentType(String file, Object answer) {
        String f = file.toLowerCase();
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) return "image/jpeg";
        if (f.endsWith(".png")) return "image/png";
        if (f.endsWith(".mp4")) return "video/mp4";
        if (f.endsWith(".xml")) return "text/xml";
        if (f.endsWith(".html") || f.endsWith(".htm") || f.endsWith(".aspx")) return "text/html; charset=utf-8";
        return answer instanceof byte[] ? "application/octet-stream" : "text/plain; charset=utf-8";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Runs the server from the command line: port as the first argument (default 8099). */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Backend stand-in listening on 127.0.0.1:" + server.port()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }
}
