// Stand-in for the app's packs server (http://packs-host.example/), not the real thing: it answers the
// app's requests from the files in stubs/data and records the events it gets. Tests start it on port
// 80 of the address packs-host.example resolves to (see stubs/hosts).
package packsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers HTTP requests on port 80 by routing each one in handle() on its method and path, and
 * always closes the exchange afterwards. Events come by GET query or POST JSON body and are
 * appended to the shared events list as "id:ac". The pack list filters packs.json by a
 * case-insensitive "sh" substring and pages it by "offset", adding each pack's recorded "dwn"
 * events to its download count. Config, pack and clip lists, stickers and audio files are all read
 * from stubs/data on every request, so edits to those files show up without a restart.
 */
public class PacksServer {

    static final int PACKS_PAGE = 5;
    static final int AUDIOS_PAGE = 10;
    static final Pattern STICKER = Pattern.compile("/stickers/([a-z0-9]+)/([0-9]+)\\.webp");
    static final Pattern AUDIO = Pattern.compile("/audios/([A-Za-z0-9_-]+\\.wav)");

    /** Every event received, as "id:ac", in arrival order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    final File data = new File("stubs/data");
    final HttpServer server;
    final ExecutorService executor = Executors.newCachedThreadPool();

    public PacksServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("packs-host.example"), 80), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public void close() {
        server.stop(0);
        executor.shutdown();
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Matcher sticker = STICKER.matcher(path);
            Matcher audio = AUDIO.matcher(path);
            if (path.equals("/event.php") && (method.equals("GET") || method.equals("POST"))) {
                event(exchange, method, query);
            } else if (!method.equals("GET")) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stickers-gen.php")) {
                sendJson(exchange, packs(query));
            } else if (path.equals("/config.php")) {
                send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(new File(data, "config.json").toPath()));
            } else if (path.equals("/audios-gen.php")) {
                sendJson(exchange, audios(query));
            } else if (sticker.matches()) {
                sendFile(exchange, new File(data, "stickers/" + sticker.group(1) + "/" + sticker.group(2) + ".webp"), "image/webp");
            } else if (audio.matches()) {
                sendFile(exchange, new File(data, "audios/" + audio.group(1)), "audio/wav");
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** Up to PACKS_PAGE packs from "offset", among those whose name contains "sh". */
    JsonArray packs(Map<String, String> query) throws IOException {
        int offset = intParam(query, "offset");
        String search = query.containsKey("sh") ? query.get("sh").toLowerCase(Locale.ROOT) : "";
        List<JsonObject> matching = new ArrayList<JsonObject>();
        for (JsonElement element : readArray("packs.json")) {
            JsonObject pack = element.getAsJsonObject();
            if (search.isEmpty() || pack.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                matching.add(pack);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = offset; i < matching.size() && i < offset + PACKS_PAGE; i++) {
            JsonObject pack = matching.get(i);
            String identifier = pack.get("identifier").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("name", pack.get("name").getAsString());
            item.addProperty("identifier", identifier);
            item.addProperty("publisher", pack.get("publisher").getAsString());
            item.addProperty("downloads", String.valueOf(pack.get("downloads").getAsLong() + countEvents(identifier + ":dwn")));
            item.addProperty("new_flag", pack.get("new_flag").getAsString());
            item.addProperty("count", pack.get("count").getAsInt());
            result.add(item);
        }
        return result;
    }

    /** Up to AUDIOS_PAGE clips from "offset"; with "ids", just those clips. */
    JsonArray audios(Map<String, String> query) throws IOException {
        JsonArray clips = readArray("audios.json");
        List<String> ids = null;
        if (query.containsKey("ids")) {
            ids = Arrays.asList(query.get("ids").split(","));
        }
        int offset = intParam(query, "offset");
        JsonArray result = new JsonArray();
        for (int i = 0; i < clips.size(); i++) {
            JsonObject clip = clips.get(i).getAsJsonObject();
            String id = clip.get("id").getAsString();
            boolean wanted = ids != null ? ids.contains(id) : i >= offset && i < offset + AUDIOS_PAGE;
            if (wanted) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("name", clip.get("name").getAsString());
                item.addProperty("url", "http://packs-host.example/audios/" + clip.get("file").getAsString());
                result.add(item);
            }
        }
        return result;
    }

    /** Records "id:ac", from the query (GET) or a JSON body (POST). */
    void event(HttpExchange exchange, String method, Map<String, String> query) throws IOException {
        String id;
        String action;
        if (method.equals("POST")) {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            id = json.has("id") ? json.get("id").getAsString() : "";
            action = json.has("ac") ? json.get("ac").getAsString() : "";
        } else {
            id = query.containsKey("id") ? query.get("id") : "";
            action = query.containsKey("ac") ? query.get("ac") : "";
        }
        events.add(id + ":" + action);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        sendJson(exchange, answer);
    }

    int countEvents(String event) {
        int count = 0;
        synchronized (events) {
            for (String e : events) {
                if (e.equals(event)) {
                    count++;
                }
            }
        }
        return count;
    }

    JsonArray readArray(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonArray();
    }

    static int intParam(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
