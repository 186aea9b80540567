// Stand-in for the LottoKit backend, which can't be had: a small HTTP server on 127.0.0.1 that holds
// drawings per lottery and date, and news, as read from the data file it was started with or posted
// to it; it keeps the news events and device records (with the push token) the app sends, and the
// ticket bundles shared, each under a short id.
package stubs.backend;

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET /drawings?since=n answers {"timestamp":t,"drawings":[...]} with every drawing stored or
 * changed after timestamp n; POST /drawings takes {"drawings":[...]} (the data file's form) and
 * stores them, replacing a drawing of the same lottery and date. A drawing is
 * {"lottery":"DE_L6","date":"2026-12-16","closingTime":"18:00","numbers":[[...],[...]],
 * "jackpot":12000000,"rates":[{"class":1,"amount":123.4,"winners":2}],
 * "participations":{"countOnline":120,"countOffline":3400}}. GET
 * /statistics/participations?lottery=DE_L6&date=2026-12-16 answers that drawing's participations
 * (tickets played), 0 for a drawing it doesn't hold. GET /statistics/history?lottery=DE_L6&ranges=1-49,0-9
 * &numbersFrom=1955-10-09&jackpotsFrom=2026-10-01&millionairesFrom=2026-01-01&to=2026-12-19 answers
 * what its drawings of that lottery up to "to" tell: {"jackpots":[...] (by date, from jackpotsFrom),
 * "numbers":{"frequencies":[[...],...],"missing":[[...],...]} (per number of each range: how often
 * drawn since numbersFrom, and in how many drawings not since it was last drawn),
 * "millionaires":n (winners of a rate of a million or more, from millionairesFrom)}. /user/... and /images/... are the users'
 * requests, see UserAccounts.
 * News: POST /news (or "news" in the data file) takes {"news":[{"id":"n1","version":1,
 * "startDate":ms,"endDate":ms,"contentURLs":[...],"contentIndex":0,"enabled":true}]}, replacing
 * all; GET /news?preview=false answers the enabled ones, preview=true all. POST /news/events
 * {"events":[...]} and POST /device {installId, token, ...} are kept (newsEvents(), device()).
 * Shared tickets: POST /tickets/shared with a bundle's JSON answers {"shortId":"..."}, a new short
 * id; GET /tickets/shared/{shortId} serves that bundle again (404 for an unknown id).
 * Start: java -cp ... stubs.backend.BackendStub DATAFILE [PORT]
 */
public class BackendStub {
    private final HttpServer mServer;
    /** lottery + date -> {timestamp, drawing}. */
    private final Map<String, Object[]> mDrawings = new LinkedHashMap<>();
    private long mTimestamp;
    private final UserAccounts mUsers = new UserAccounts(this);
    private JsonArray mNews = new JsonArray();
    private final JsonArray mNewsEvents = new JsonArray();
    /** installId -> the device record last sent. */
    private final Map<String, JsonObject> mDevices = new LinkedHashMap<>();
    /** short id -> the shared bundle. */
    private final Map<String, JsonObject> mSharedBundles = new LinkedHashMap<>();
    private final java.util.Random mRandom = new java.util.Random();

    public BackendStub(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/drawings", this::drawings);
        mServer.createContext("/statistics/participations", this::participations);
        mServer.createContext("/statistics/history", this::history);
        mServer.createContext("/user/", mUsers::user);
        mServer.createContext("/images/", mUsers::image);
        mServer.createContext("/news", this::news);
        mServer.createContext("/device", this::device);
        mServer.createContext("/tickets/shared", this::sharedTickets);
        mServer.start();
    }

    public static BackendStub start(Path dataFile, int port) throws IOException {
        BackendStub stub = new BackendStub(port);
        if (dataFile != null) stub.put(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The users it keeps (see UserAccounts). */
    public UserAccounts users() {
        return mUsers;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Stores the drawings of {"drawings":[...]}. */
    public synchronized long put(String json) {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        if (data.has("news")) putNews(data.toString());
        JsonArray drawings = data.has("drawings") ? data.getAsJsonArray("drawings") : new JsonArray();
        mTimestamp++;
        for (JsonElement e : drawings) {
            JsonObject d = e.getAsJsonObject();
            mDrawings.put(d.get("lottery").getAsString() + " " + d.get("date").getAsString(), new Object[]{mTimestamp, d});
        }
        return mTimestamp;
    }

    /** Replaces the news with those of {"news":[...]}. */
    public synchronized void putNews(String json) {
        mNews = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("news").deepCopy();
    }

    /** The news events received so far, oldest first. */
    public synchronized JsonArray newsEvents() {
        return mNewsEvents.deepCopy();
    }

    /** The device record last sent for that install id, or null. */
    public synchronized JsonObject device(String installId) {
        JsonObject d = mDevices.get(installId);
        return d != null ? d.deepCopy() : null;
    }

    private synchronized String news(boolean preview) {
        JsonArray result = new JsonArray();
        for (JsonElement n : mNews) {
            JsonObject o = n.getAsJsonObject();
            if (preview || !o.has("enabled") || o.get("enabled").getAsBoolean()) result.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("news", result);
        return answer.toString();
    }

    private void news(HttpExchange exchange) throws IOException {
        answer(exchange, () -> {
            String path = exchange.getRequestURI().getPath();
            boolean post = exchange.getRequestMethod().equals("POST");
            if (path.equals("/news/events") && post) {
                JsonArray events = JsonParser.parseString(body(exchange)).getAsJsonObject().getAsJsonArray("events");
                synchronized (this) {
                    mNewsEvents.addAll(events);
                }
                return "{}";
            }
            if (!path.equals("/news")) throw new IllegalArgumentException("unknown path " + path);
            if (post) {
                putNews(body(exchange));
                return "{}";
            }
            return news("preview=true".equals(exchange.getRequestURI().getQuery()));
        });
    }

    private void device(HttpExchange exchange) throws IOException {
        answer(exchange, () -> {
            JsonObject device = JsonParser.parseString(body(exchange)).getAsJsonObject();
            synchronized (this) {
                mDevices.put(device.get("installId").getAsString(), device);
            }
            return "{}";
        });
    }

    /** The bundle shared under that short id, or null. */
    public synchronized JsonObject sharedBundle(String shortId) {
        JsonObject b = mSharedBundles.get(shortId);
        return b != null ? b.deepCopy() : null;
    }

    private synchronized String share(JsonObject bundle) {
        String alphabet = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder id = new StringBuilder();
        while (id.length() == 0 || mSharedBundles.containsKey(id.toString())) {
            id.setLength(0);
            for (int i = 0; i < 6; i++) id.append(alphabet.charAt(mRandom.nextInt(alphabet.length())));
        }
        mSharedBundles.put(id.toString(), bundle);
        JsonObject answer = new JsonObject();
        answer.addProperty("shortId", id.toString());
        return answer.toString();
    }

    private void sharedTickets(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("POST") && path.equals("/tickets/shared")) {
            answer(exchange, () -> share(JsonParser.parseString(body(exchange)).getAsJsonObject()));
            return;
        }
        JsonObject bundle = path.startsWith("/tickets/shared/") ? sharedBundle(path.substring("/tickets/shared/".length())) : null;
        if (bundle == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        answer(exchange, bundle::toString);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private synchronized String since(long since) {
        JsonArray result = new JsonArray();
        for (Object[] entry : mDrawings.values()) if ((Long) entry[0] > since) result.add((JsonObject) entry[1]);
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", mTimestamp);
        answer.add("drawings", result);
        return answer.toString();
    }

    private synchronized String participations(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String p : query.split("&")) params.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
        Object[] entry = mDrawings.get(params.get("lottery") + " " + params.get("date"));
        JsonObject d = entry == null ? new JsonObject() : (JsonObject) entry[1];
        JsonObject answer = d.has("participations") ? d.getAsJsonObject("participations").deepCopy() : new JsonObject();
        int online = answer.has("countOnline") ? answer.get("countOnline").getAsInt() : 0;
        int offline = answer.has("countOffline") ? answer.get("countOffline").getAsInt() : 0;
        answer.addProperty("countOnline", online);
        answer.addProperty("countOffline", offline);
        answer.addProperty("count", online + offline);
        return answer.toString();
    }

    private synchronized String history(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String p : query.split("&")) params.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
        String lottery = params.get("lottery"), to = params.get("to");
        java.util.TreeMap<String, JsonObject> drawings = new java.util.TreeMap<>();
        for (Object[] entry : mDrawings.values()) {
            JsonObject d = (JsonObject) entry[1];
            String date = d.get("date").getAsString();
            if (d.get("lottery").getAsString().equals(lottery) && date.compareTo(to) <= 0) drawings.put(date, d);
        }
        JsonArray jackpots = new JsonArray();
        int millionaires = 0;
        String[] ranges = params.get("ranges").split(",");
        int[][] frequencies = new int[ranges.length][], missing = new int[ranges.length][];
        for (int r = 0; r < ranges.length; r++) {
            String[] bounds = ranges[r].split("-");
            int size = Integer.parseInt(bounds[1]) - Integer.parseInt(bounds[0]) + 1;
            frequencies[r] = new int[size];
            missing[r] = new int[size];
        }
        for (Map.Entry<String, JsonObject> e : drawings.entrySet()) {
            JsonObject d = e.getValue();
            if (e.getKey().compareTo(params.get("jackpotsFrom")) >= 0 && d.has("jackpot")) jackpots.add(d.get("jackpot"));
            if (e.getKey().compareTo(params.get("millionairesFrom")) >= 0 && d.has("rates")) {
                for (JsonElement rate : d.getAsJsonArray("rates")) {
                    JsonObject o = rate.getAsJsonObject();
                    if (o.has("amount") && o.get("amount").getAsDouble() >= 1000000 && o.has("winners")) millionaires += o.get("winners").getAsInt();
                }
            }
            if (e.getKey().compareTo(params.get("numbersFrom")) < 0 || !d.has("numbers")) continue;
            JsonArray rows = d.getAsJsonArray("numbers");
            for (int r = 0; r < ranges.length && r < rows.size(); r++) {
                int min = Integer.parseInt(ranges[r].split("-")[0]);
                for (int i = 0; i < missing[r].length; i++) missing[r][i]++;
                for (JsonElement n : rows.get(r).getAsJsonArray()) {
                    int index = Integer.parseInt(n.getAsString()) - min;
                    if (index < 0 || index >= missing[r].length) continue;
                    frequencies[r][index]++;
                    missing[r][index] = 0;
                }
            }
        }
        JsonObject numbers = new JsonObject();
        numbers.add("frequencies", new com.google.gson.Gson().toJsonTree(frequencies));
        numbers.add("missing", new com.google.gson.Gson().toJsonTree(missing));
        JsonObject answer = new JsonObject();
        answer.add("jackpots", jackpots);
        answer.add("numbers", numbers);
        answer.addProperty("millionaires", millionaires);
        return answer.toString();
    }

    private void history(HttpExchange exchange) throws IOException {
        answer(exchange, () -> history(exchange.getRequestURI().getQuery()));
    }

    private void participations(HttpExchange exchange) throws IOException {
        answer(exchange, () -> participations(exchange.getRequestURI().getQuery()));
    }

    private interface Answer {
        String get() throws IOException;
    }

    private void drawings(HttpExchange exchange) throws IOException {
        answer(exchange, () -> {
            if (exchange.getRequestMethod().equals("POST")) {
                return "{\"timestamp\":" + put(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) + "}";
            }
            String query = exchange.getRequestURI().getQuery();
            return since(query != null && query.startsWith("since=") ? Long.parseLong(query.substring(6)) : 0);
        });
    }

    /** Sends the answer as JSON, or 400 with the error when the request can't be read. */
    private static void answer(HttpExchange exchange, Answer answerer) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = answerer.get();
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendStub DATAFILE [PORT]");
            System.exit(2);
        }
        BackendStub stub = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Backend stand-in at " + stub.url() + " (start the app with -Dlottokit.baseUrl=" + stub.url() + ")");
    }
}
