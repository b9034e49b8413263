// Stand-in for the hub, the app's server, which is not to be had: a small in-memory HTTP server on this machine
// that answers the endpoints the app calls (comments, likes, contact requests, messaging channels, the game's data
// and leaderboard) from its own state, which starts from a data JSON. Used by tests, by StartApp and as a plain
// program: java com.pelnenix.stubs.hub.HubServer PORT [DATA_FILE] (a StartApp data file: its "hub" part is used).
package com.pelnenix.stubs.hub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;

public class HubServer implements HttpHandler {

    private final HttpServer server;
    private final JsonObject state;
    private int nextId = 1;

    private HubServer(HttpServer server, JsonObject state) {
        this.server = server;
        this.state = state;
        for (String key : new String[]{"feed_items", "contacts", "channels"}) {
            if (!state.has(key)) state.add(key, new JsonArray());
        }
        for (String key : new String[]{"comments", "game"}) {
            if (!state.has(key)) state.add(key, new JsonObject());
        }
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the given data (null = empty). */
    public static HubServer start(int port, String dataJsonOrNull) throws IOException {
        JsonObject state = dataJsonOrNull == null ? new JsonObject() : JsonParser.parseString(dataJsonOrNull).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        HubServer hub = new HubServer(http, state);
        http.createContext("/", hub);
        http.start();
        return hub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String data = null;
        if (args.length > 1) {
            JsonObject file = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)).getAsJsonObject();
            data = (file.has("hub") || file.has("tables") ? hubData(file) : file).toString();
        }
        HubServer hub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, data);
        System.out.println("hub listening on http://localhost:" + hub.getPort());
    }

    /** The hub data of a StartApp data file: its "hub" part, with the "json" of its feed tables' rows as feed items. */
    public static JsonObject hubData(JsonObject file) {
        JsonObject hub = file.has("hub") ? file.getAsJsonObject("hub") : new JsonObject();
        JsonObject tables = file.has("tables") ? file.getAsJsonObject("tables") : new JsonObject();
        if (!hub.has("feed_items")) hub.add("feed_items", new JsonArray());
        for (String table : new String[]{"activity_feed_items", "my_compass_feed_items"}) {
            for (JsonElement row : tables.has(table) ? tables.getAsJsonArray(table) : new JsonArray()) {
                JsonElement json = row.getAsJsonObject().get("json");
                hub.getAsJsonArray("feed_items").add(json.isJsonObject() ? json : JsonParser.parseString(json.getAsString()));
            }
        }
        return hub;
    }

    /** Thrown to answer with an error body. */
    private static class HubException extends Exception {
        final int status;
        final String code;

        HubException(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            synchronized (this) {
                JsonElement data = route(exchange);
                // A like or unlike is answered with the updated feed item itself, which the app saves.
                if (exchange.getRequestURI().getPath().endsWith("/likes")) {
                    answer = data.getAsJsonObject();
                } else {
                    answer.add("data", data);
                }
            }
        } catch (HubException e) {
            status = e.status;
            answer = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = error("BAD_REQUEST", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JsonObject error(String code, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.add("error", inner);
        return error;
    }

    private JsonElement route(HttpExchange exchange) throws IOException, HubException {
        String method = exchange.getRequestMethod();
        String[] p = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        String route = method + " " + p[0] + (p.length > 2 ? "/*/" + p[2] : p.length > 1 ? "/*" : "");
        if (route.equals("GET state")) {
            return state;
        } else if (route.equals("GET feed_items/*/comments")) {
            return comments(feedItem(p[1]));
        } else if (route.equals("POST feed_items/*/comments")) {
            requireToken(exchange);
            JsonObject item = feedItem(p[1]);
            JsonElement text = body(exchange).get("comment");
            if (text == null || text.getAsString().trim().isEmpty()) {
                throw new HubException(400, "BAD_REQUEST", "A comment needs text");
            }
            JsonObject actor = new JsonObject();
            actor.addProperty("display_name", "Me");
            actor.addProperty("remote_image", "");
            actor.addProperty("ident", "");
            JsonObject comment = new JsonObject();
            comment.addProperty("oid", "hub-c" + nextId++);
            comment.addProperty("comment", text.getAsString());
            comment.addProperty("published", Instant.now().toString());
            comment.add("actor", actor);
            JsonArray comments = comments(item);
            comments.add(comment);
            object(item).addProperty("comments_total_count", comments.size());
            JsonObject created = new JsonObject();
            created.addProperty("oid", comment.get("oid").getAsString());
            return created;
        } else if (route.equals("POST feed_items/*/likes") || route.equals("DELETE feed_items/*/likes")) {
            requireToken(exchange);
            JsonObject item = feedItem(p[1]);
            JsonObject object = object(item);
            boolean like = method.equals("POST");
            boolean liked = object.has("likes_includes_you") && object.get("likes_includes_you").getAsBoolean();
            int count = object.has("likes_total_count") ? object.get("likes_total_count").getAsInt() : 0;
            if (like != liked) {
                count = Math.max(0, count + (like ? 1 : -1));
            }
            object.addProperty("likes_total_count", count);
            object.addProperty("likes_includes_you", like);
            return item;
        } else if (method.equals("POST") && p.length == 3 && p[0].equals("contacts")
                && (p[2].equals("accept") || p[2].equals("ignore"))) {
            requireToken(exchange);
            JsonObject contact = find(state.getAsJsonArray("contacts"), "oid", p[1], "contact");
            contact.addProperty("status", p[2].equals("accept") ? "accepted" : "ignored");
            return contact;
        } else if (route.equals("GET messaging/*") && p[1].equals("channels")) {
            return state.getAsJsonArray("channels");
        } else if (route.equals("POST messaging/*") && p[1].equals("channels")) {
            requireToken(exchange);
            JsonArray participants = body(exchange).getAsJsonArray("participants");
            JsonArray users = new JsonArray();
            for (JsonElement oid : participants) {
                JsonObject user = new JsonObject();
                user.addProperty("oid", oid.getAsString());
                users.add(user);
            }
            for (JsonElement channel : state.getAsJsonArray("channels")) {
                if (sameUsers(channel.getAsJsonObject().getAsJsonArray("users"), users)) {
                    return channel;
                }
            }
            JsonObject channel = new JsonObject();
            channel.addProperty("name", "hub-channel-" + nextId++);
            channel.add("users", users);
            channel.add("blocked_by", new JsonArray());
            state.getAsJsonArray("channels").add(channel);
            return channel;
        } else if (route.equals("GET game/*")) {
            JsonObject game = game(p[1]);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"game_info", "categories", "achievements", "rule_actions"}) {
                data.add(key, game.has(key) ? game.get(key) : key.equals("game_info") ? new JsonObject() : new JsonArray());
            }
            return data;
        } else if (route.equals("GET game/*/leaderboard")) {
            return leaderboard(game(p[1]));
        } else if (route.equals("POST game/*/player")) {
            JsonArray leaderboard = leaderboard(game(p[1]));
            JsonObject body = body(exchange);
            String name = body.has("name") ? body.get("name").getAsString()
                    : body.has("user_oid") ? body.get("user_oid").getAsString() : "Player";
            JsonObject entry;
            try {
                entry = find(leaderboard, "name", name, "player");
            } catch (HubException e) {
                entry = new JsonObject();
                entry.addProperty("name", name);
                entry.addProperty("score", 0);
                entry.addProperty("rank", leaderboard.size() + 1);
                leaderboard.add(entry);
            }
            JsonObject player = new JsonObject();
            player.addProperty("access_token", "player-" + p[1] + "-" + name);
            player.addProperty("name", name);
            player.addProperty("score", entry.get("score").getAsInt());
            return player;
        }
        throw new HubException(404, "ITEM_NOT_FOUND", "No such resource: " + method + " " + exchange.getRequestURI().getPath());
    }

    private static void requireToken(HttpExchange exchange) throws HubException {
        String token = exchange.getRequestHeaders().getFirst("Access-Token");
        String query = exchange.getRequestURI().getRawQuery();
        if ((token == null || token.isEmpty()) && query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("access_token=")) {
                    token = URLDecoder.decode(pair.substring(13), StandardCharsets.UTF_8);
                }
            }
        }
        if (token == null || token.isEmpty()) {
            throw new HubException(401, "UNAUTHORIZED", "An access token is required");
        }
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject find(JsonArray array, String key, String value, String what) throws HubException {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        throw new HubException(404, "ITEM_NOT_FOUND", "No " + what + " " + value);
    }

    /** A feed item by its own oid, else by its object's oid. */
    private JsonObject feedItem(String oid) throws HubException {
        try {
            return find(state.getAsJsonArray("feed_items"), "oid", oid, "feed item");
        } catch (HubException e) {
            for (JsonElement element : state.getAsJsonArray("feed_items")) {
                JsonObject object = element.getAsJsonObject().getAsJsonObject("object");
                if (object != null && object.has("oid") && object.get("oid").getAsString().equals(oid)) {
                    return element.getAsJsonObject();
                }
            }
            throw e;
        }
    }

    private static JsonObject object(JsonObject feedItem) {
        if (!feedItem.has("object")) feedItem.add("object", new JsonObject());
        return feedItem.getAsJsonObject("object");
    }

    /** The comments of a feed item, kept under its own oid. */
    private JsonArray comments(JsonObject feedItem) {
        String feedOid = feedItem.get("oid").getAsString();
        JsonObject all = state.getAsJsonObject("comments");
        if (!all.has(feedOid)) all.add(feedOid, new JsonArray());
        return all.getAsJsonArray(feedOid);
    }

    private JsonObject game(String eventOid) throws HubException {
        JsonObject games = state.getAsJsonObject("game");
        if (!games.has(eventOid)) {
            throw new HubException(404, "ITEM_NOT_FOUND", "No game for event " + eventOid);
        }
        return games.getAsJsonObject(eventOid);
    }

    private static JsonArray leaderboard(JsonObject game) {
        if (!game.has("leaderboard")) game.add("leaderboard", new JsonArray());
        return game.getAsJsonArray("leaderboard");
    }

    private static boolean sameUsers(JsonArray a, JsonArray b) {
        if (a == null || a.size() != b.size()) return false;
        for (JsonElement user : b) {
            if (!a.contains(user)) return false;
        }
        return true;
    }
}
