/**
 * Stand-in for the school's API server (App.getBaseUrl() + "/api_v1/", which can't be had here):
 * an HTTP server on 127.0.0.1 doing the real work on the seed data in seed/*.json. Route groups
 * (AccountRoutes, CourseRoutes, ...) register their handlers; answers are the server's JSON, a
 * business error is {"error": {"name", "message"}} with HTTP 200, as the app's
 * CustomResponseInterceptor reads it.
 */
package school.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    public static final String API = "/api_v1/";
    /** A handler's answer for a file or object that isn't there: HTTP 404. */
    public static final Object NOT_FOUND = new Object();

    public interface Handler {
        Object handle(Request request) throws IOException;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    /** The seed data, changed as the app uses the server: users, courses, progress ... */
    public final JsonObject data = new JsonObject();
    /** Signed-in tokens and their users' ids. */
    public final Map<String, Integer> sessions = new HashMap<>();

    private SchoolServer() throws IOException {
        for (String name : new String[]{"account", "courses", "training", "lesson"}) {
            try (InputStream in = SchoolServer.class.getResourceAsStream("seed/" + name + ".json")) {
                if (in == null) {
                    continue;
                }
                JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        CourseRoutes.register(this);
        TrainingRoutes.register(this);
        LessonRoutes.register(this);
    }

    /** Starts a server with fresh seed data on a free port of 127.0.0.1. */
    public static SchoolServer start() throws IOException {
        SchoolServer server = new SchoolServer();
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Adds a route; path is relative to /api_v1/ unless it starts with '/', and each %s stands
     * for one path segment, handed to the handler in order.
     */
    public void route(String method, String path, Handler handler) {
        String full = path.startsWith("/") ? path : API + path;
        String regex = Pattern.quote(full).replace("%s", "\\E([^/]+)\\Q");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    public static JsonObject error(String name, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("name", name);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    /** {"data": value}, the shape of the ZT answers. */
    public static JsonObject data(Object value) {
        JsonObject body = new JsonObject();
        body.add("data", new Gson().toJsonTree(value));
        return body;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(this, exchange);
        Object answer = null;
        boolean found = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(exchange.getRequestURI().getPath());
            if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) {
                    request.pathParams.add(URLDecoder.decode(m.group(i), "UTF-8"));
                }
                answer = route.handler.handle(request);
                found = answer != NOT_FOUND;
                break;
            }
        }
        byte[] body;
        if (!found) {
            body = new byte[0];
        } else if (answer instanceof byte[]) {
            body = (byte[]) answer;
        } else {
            body = (answer == null ? "" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(found ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: its path segments, its query, form or JSON parameters, headers and body. */
    public static class Request {
        private final SchoolServer server;
        public final HttpExchange exchange;
        public final List<String> pathParams = new ArrayList<>();
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Request(SchoolServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.exchange = exchange;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            body = bytes.toByteArray();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(text);
            } else if (type != null && type.startsWith("application/json") && text.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }

        private void parse(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String path(int index) {
            return pathParams.get(index);
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The JSON body (e.g. an exam's answers), or null. */
        public JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.startsWith("{") || text.startsWith("[") ? JsonParser.parseString(text) : null;
        }

        /**
         * The signed-in user's id from the token (header "token", maybe "Bearer ...", or the
         * "token" parameter), or null.
         */
        public Integer userId() {
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) {
                token = params.get("token");
            }
            if (token == null) {
                return null;
            }
            return server.sessions.get(token.startsWith("Bearer ") ? token.substring(7) : token);
        }
    }
}
