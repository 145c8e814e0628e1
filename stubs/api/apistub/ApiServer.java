// Stand-in for the app's API server, on this machine; not part of the app. See the class comment.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's API server, on this machine. It answers every UlegacyService route from
 * one JSON data file (stubs/api/data.json). Unknown ids answer 404 with {"error": "..."}; a PATCH
 * of a content marks it completed in memory. Not part of the app.
 */
public class ApiServer {

    private static final String BASE = "/api/v1/";

    private final HttpServer server;
    private final JsonObject data;

    public ApiServer(int port, String dataFile) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile),
                StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    /** The base URL to give the app (ServiceGenerator's veta.api.url). */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Stand-in API at " + new ApiServer(port, "stubs/api/data.json").url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonElement answer;
        synchronized (this) {
            answer = route(exchange.getRequestMethod(), path.substring(BASE.length()).split("/"));
        }
        int status = 200;
        if (answer == null) {
            status = 404;
            answer = message("error", "No encontrado: " + path);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to a route, or null when the route or one of its ids is unknown. */
    private JsonElement route(String method, String[] p) {
        boolean get = method.equals("GET");
        if (p.length == 1 && get && data.has(p[0])) {
            return data.get(p[0]);
        }
        if (p.length == 2 && get && p[0].equals("signals")) {
            return find(data.getAsJsonArray("signals"), p[1]);
        }
        if (p.length < 3 || !p[0].equals("levels") || !p[2].equals("modules")) {
            return null;
        }
        if (p.length == 3 && get) {
            JsonObject level = find(data.getAsJsonArray("levels"), p[1]);
            return level == null ? null : level.get("modules");
        }
        // Below a level, modules and contents are found by their own ids alone.
        if (p.length == 5 && get && p[4].equals("contents")) {
            JsonObject module = findModule(p[3]);
            return module == null ? null : module.get("contents");
        }
        if (p.length == 6 && p[4].equals("contents")) {
            JsonObject content = findContent(p[5]);
            if (content == null || get) {
                return content;
            }
            if (method.equals("PATCH")) {
                content.addProperty("completed", true);
                return message("success", "Contenido completado");
            }
        }
        return null;
    }

    private JsonObject findModule(String id) {
        for (JsonElement level : data.getAsJsonArray("levels")) {
            JsonObject module = find(level.getAsJsonObject().getAsJsonArray("modules"), id);
            if (module != null) {
                return module;
            }
        }
        return null;
    }

    private JsonObject findContent(String id) {
        for (JsonElement level : data.getAsJsonArray("levels")) {
            for (JsonElement module : level.getAsJsonObject().getAsJsonArray("modules")) {
                JsonObject content = find(module.getAsJsonObject().getAsJsonArray("contents"), id);
                if (content != null) {
                    return content;
                }
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject message(String key, String text) {
        JsonObject object = new JsonObject();
        object.addProperty(key, text);
        return object;
    }
}
