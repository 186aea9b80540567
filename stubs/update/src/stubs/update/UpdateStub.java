// Stand-in for the app's update server, which can't be had: a small HTTP server on 127.0.0.1 that
// serves the files it was started with (update.json and the apk it names), read from disk on each
// request.
package stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /NAME answers the bytes of the file NAME: a file given at the start, or a file of a directory
 * given at the start (its contents as they are at the time of the request); anything else is 404.
 * Start: java -cp ... stubs.update.UpdateStub DIR|FILE... [--port N]
 * then start the app with -Dupdater.url=http://127.0.0.1:PORT/update.json.
 */
public class UpdateStub {
    private final HttpServer mServer;
    private final Map<String, Path> mFiles = new LinkedHashMap<>();
    private final List<Path> mDirs = new ArrayList<>();

    public UpdateStub(int port, Path... paths) throws IOException {
        for (Path path : paths) {
            if (Files.isDirectory(path)) mDirs.add(path);
            else mFiles.put(path.getFileName().toString(), path);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private Path find(String name) {
        if (name.isEmpty() || name.contains("/") || name.startsWith(".")) return null;
        if (mFiles.containsKey(name)) return mFiles.get(name);
        for (Path dir : mDirs) {
            Path file = dir.resolve(name);
            if (Files.isRegularFile(file)) return file;
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Path file = exchange.getRequestMethod().equals("GET") ? find(exchange.getRequestURI().getPath().substring(1)) : null;
        byte[] bytes = file != null ? Files.readAllBytes(file) : new byte[0];
        String name = file != null ? file.getFileName().toString() : "";
        exchange.getResponseHeaders().add("Content-Type", name.endsWith(".json") ? "application/json"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        exchange.sendResponseHeaders(file != null ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        List<Path> paths = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else paths.add(Paths.get(args[i]));
        }
        if (paths.isEmpty()) {
            System.err.println("usage: UpdateStub DIR|FILE... [--port N]");
            System.exit(2);
        }
        UpdateStub stub = new UpdateStub(port, paths.toArray(new Path[0]));
        System.out.println("Update stand-in at " + stub.url() + " (start the app with -Dupdater.url=" + stub.url() + "update.json)");
    }
}
