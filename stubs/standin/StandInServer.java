// Stand-in for the servers that the app talks to, on 127.0.0.1: the analytics collector
// (POST /report/log), the log upload (POST /upload) and the game server's RPC (GET /rpc).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
    private final HttpServer server;
    private final File storeDir;
    private final PrintStream out;

    /**
     * Starts at once on 127.0.0.1 (port 0 takes a free port); uploads are kept under storeDir and
     * what each request brings is printed to out.
     */
    public StandInServer(int port, File storeDir, PrintStream out) throws IOException {
        this.storeDir = storeDir;
        this.out = out;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report/log", this::report);
        server.createContext("/upload", this::upload);
        server.createContext("/rpc", this::rpc);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers {"Result":1} for a JSON object with a non-empty data array, else {"Result":0}. */
    private void report(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        print("POST /report/log " + body);
        int result = 0;
        try {
            JsonElement report = JsonParser.parseString(body);
            if (report.isJsonObject() && report.getAsJsonObject().has("data")
                    && report.getAsJsonObject().get("data").isJsonArray()
                    && report.getAsJsonObject().getAsJsonArray("data").size() > 0) {
                result = 1;
            }
        } catch (RuntimeException e) {
            print("not JSON: " + e.getMessage());
        }
        answer(exchange, 200, "{\"Result\":" + result + "}");
    }

    /** Keeps the multipart form's file under its path field and answers with what it stored. */
    private void upload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            answer(exchange, 400, "{\"Result\":0}");
            return;
        }
        // ISO-8859-1 maps each byte to one char, so the file's bytes come through unchanged.
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        String fileContent = null;
        for (String part : body.split("--" + contentType.substring(at + 9).replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = headerValue(headers, "name");
            String partFileName = headerValue(headers, "filename");
            if (partFileName != null) {
                fileName = partFileName;
                fileContent = content;
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String path = fields.get("path");
        if (path == null || fileName == null) {
            answer(exchange, 400, "{\"Result\":0}");
            return;
        }
        File file = new File(new File(storeDir, path), fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(fileContent.getBytes(StandardCharsets.ISO_8859_1));
        }
        String stored = path + "/" + fileName;
        print("POST /upload " + fields + " stored " + stored + " (" + file.length() + " bytes)");
        answer(exchange, 200, "{\"Result\":1,\"stored\":\"" + stored + "\",\"size\":" + file.length() + "}");
    }

    /** Prints the decoded call in the d parameter and acknowledges it. */
    private void rpc(HttpExchange exchange) throws IOException {
        String call = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("d=")) {
                call = URLDecoder.decode(pair.substring(2), "UTF-8");
            }
        }
        print("GET /rpc " + call);
        answer(exchange, call == null ? 400 : 200, "{\"Result\":" + (call == null ? 0 : 1) + "}");
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int start = headers.indexOf(marker);
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    private synchronized void print(String line) {
        out.println("[stand-in server] " + line);
        out.flush();
    }

    /** Arguments: port (8649 by default) and the folder that keeps uploads. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8649;
        File storeDir = new File(args.length > 1 ? args[1] : "target/stand-in-uploads");
        StandInServer server = new StandInServer(port, storeDir, System.out);
        System.out.println("stand-in server on " + server.url("/"));
    }
}
