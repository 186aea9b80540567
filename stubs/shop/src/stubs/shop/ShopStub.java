// Stand-in for the Lotto24 shop's API, which can't be had: a small HTTP server on 127.0.0.1 that
// takes the submissions (carts of ticket bundles) the app sends, answers each with a checkout page
// of its own, and reports for each ticket bundle the status that a test (setStatus) or a person (the
// checkout page's buttons, or POST /submissions/{id}/status) moved it to.
package stubs.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST /submissions takes {"id":"...","price":12.5,"voucher":{...},"callbackUrl":"...","items":
 * [{"ticketBundleId":"...","ticketBundle":{...}}]}; every bundle starts CREATED. It and GET
 * /submissions/{id} answer {"id":"...","checkoutURL":"http://127.0.0.1:PORT/checkout/{id}","items":
 * [{"ticketBundleId":"...","status":"CREATED"}]} (404 for an unknown id). POST
 * /submissions/{id}/status {"status":"ACTIVE"} moves every bundle of it ({"ticketBundleId":"...",
 * "status":...} only that one); statuses are CREATED, ACTIVE, FINISHED and CANCELED. GET
 * /checkout/{id} is the checkout page: the price and two buttons, pay (ACTIVE) and cancel
 * (CANCELED), which then send the browser to the submission's callbackUrl.
 * Start: java -cp ... stubs.shop.ShopStub [PORT]
 */
public class ShopStub {
    private final HttpServer mServer;
    /** id -> the submission as received, each item with its "status". */
    private final Map<String, JsonObject> mSubmissions = new LinkedHashMap<>();

    public ShopStub(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/submissions", this::submissions);
        mServer.createContext("/checkout/", this::checkout);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The submissions received so far, oldest first, as received and with their statuses. */
    public synchronized JsonArray submissions() {
        JsonArray result = new JsonArray();
        for (JsonObject s : mSubmissions.values()) result.add(s.deepCopy());
        return result;
    }

    /** Moves every ticket bundle of the submission (or only ticketBundleId's, if not null) to the status. */
    public synchronized void setStatus(String id, String ticketBundleId, String status) {
        if (!status.matches("CREATED|ACTIVE|FINISHED|CANCELED")) throw new IllegalArgumentException("unknown status " + status);
        for (JsonElement item : submission(id).getAsJsonArray("items")) {
            JsonObject it = item.getAsJsonObject();
            if (ticketBundleId == null || it.get("ticketBundleId").getAsString().equals(ticketBundleId)) it.addProperty("status", status);
        }
    }

    private JsonObject submission(String id) {
        JsonObject s = mSubmissions.get(id);
        if (s == null) throw new NotFound("no submission " + id);
        return s;
    }

    private synchronized String state(String id) {
        JsonObject s = submission(id), answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("checkoutURL", url() + "checkout/" + id);
        JsonArray items = new JsonArray();
        for (JsonElement item : s.getAsJsonArray("items")) {
            JsonObject it = new JsonObject();
            it.add("ticketBundleId", item.getAsJsonObject().get("ticketBundleId"));
            it.add("status", item.getAsJsonObject().get("status"));
            items.add(it);
        }
        answer.add("items", items);
        return answer.toString();
    }

    private synchronized String take(JsonObject submission) {
        String id = submission.get("id").getAsString();
        for (JsonElement item : submission.getAsJsonArray("items")) item.getAsJsonObject().addProperty("status", "CREATED");
        mSubmissions.put(id, submission);
        return state(id);
    }

    private void submissions(HttpExchange exchange) throws IOException {
        answer(exchange, "application/json", () -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            boolean post = exchange.getRequestMethod().equals("POST");
            if (path.length == 2 && post) return take(JsonParser.parseString(body(exchange)).getAsJsonObject());
            if (path.length == 3 && !post) return state(path[2]);
            if (path.length == 4 && post && path[3].equals("status")) {
                JsonObject move = JsonParser.parseString(body(exchange)).getAsJsonObject();
                setStatus(path[2], move.has("ticketBundleId") ? move.get("ticketBundleId").getAsString() : null, move.get("status").getAsString());
                return state(path[2]);
            }
            throw new IllegalArgumentException("unknown request " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        });
    }

    /** The checkout page, and its pay and cancel buttons. */
    private void checkout(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 4 && exchange.getRequestMethod().equals("POST")) {
            String callback;
            synchronized (this) {
                setStatus(path[2], null, path[3].equals("pay") ? "ACTIVE" : "CANCELED");
                callback = submission(path[2]).get("callbackUrl").getAsString();
            }
            exchange.getResponseHeaders().add("Location", callback);
            exchange.sendResponseHeaders(303, -1);
            exchange.close();
            return;
        }
        answer(exchange, "text/html; charset=utf-8", () -> {
            JsonObject s;
            synchronized (this) {
                s = submission(path[2]).deepCopy();
            }
            StringBuilder page = new StringBuilder("<html><body><h1>Warenkorb</h1><ul>");
            for (JsonElement item : s.getAsJsonArray("items")) {
                JsonObject it = item.getAsJsonObject();
                page.append("<li>").append(it.get("ticketBundleId").getAsString()).append(": ").append(it.get("status").getAsString()).append("</li>");
            }
            page.append("</ul><p>Preis: ").append(String.format(java.util.Locale.GERMANY, "%.2f", s.get("price").getAsDouble())).append(" €</p>");
            if (s.has("voucher")) page.append("<p>Gutschein: ").append(s.getAsJsonObject("voucher").get("code").getAsString()).append("</p>");
            page.append("<form method=post action=\"/checkout/").append(path[2]).append("/pay\"><button>Bezahlen</button></form>");
            page.append("<form method=post action=\"/checkout/").append(path[2]).append("/cancel\"><button>Abbrechen</button></form>");
            return page.append("</body></html>").toString();
        });
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static final class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    private interface Answer {
        String get() throws IOException;
    }

    private static void answer(HttpExchange exchange, String type, Answer answerer) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = answerer.get();
        } catch (RuntimeException e) {
            status = e instanceof NotFound ? 404 : 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e.getMessage()));
            answer = error.toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ShopStub stub = new ShopStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Lotto24 shop stand-in at " + stub.url() + " (set it as the app's Lotto24 API base URL)");
    }
}
