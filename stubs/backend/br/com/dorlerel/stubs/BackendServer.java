/*
 * Stands in for the app's backend inside one process: the constructor loads the seed data once and
 * starts an HTTP server whose single handler takes every request. GET requests only read files
 * from under stubs/storage, and all other methods carry a URL-encoded form that is parsed and
 * answered under a lock on the instance, so changes to users, favorites and recent actions are
 * seen in order. Info, activation, password reset and support are handled before any hash check,
 * and every other path first needs an activated user whose hash and token match its document and
 * whose token date falls within one day of today.
 */
package br.com.dorlerel.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The backend's replacement: the app's backend can't be had here, so this small server on this
 * machine answers every call the app makes, working on the data in stubs/seed.json (changes live
 * while it runs) and serving the pictures and files under stubs/storage.
 * All calls are form POSTs; hash and token are checked the way ReqUtil makes them.
 */
public class BackendServer {

    static class Seed {
        String key;
        List<User> users;
        List<Entity> entities;
        List<Action> actions;
    }

    static class User {
        String id, document, name, email, phone, password, device_token;
        boolean activated;
        List<String> entities;
        Set<String> favorites = new LinkedHashSet<>();
        LinkedList<String> recent = new LinkedList<>();
        Set<String> notifications = new LinkedHashSet<>();
    }

    static class Entity {
        String id, name, picture;
    }

    static class Action {
        String id, client_id, title, process, history, stage, link;
        List<Map<String, String>> files = new ArrayList<>();
    }

    static class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final Path STUBS = Paths.get("stubs");

    /** Today, for the tokens' dates; a test may set another clock. */
    public Clock clock = Clock.systemUTC();
    /** Reset requests and support messages received, as the e-mails the real backend would send. */
    public final List<String> outbox = new ArrayList<>();

    private final Gson gson = new Gson();
    private final Seed seed;
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(STUBS.resolve("seed.json")), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String baseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
        byte[] body;
        int status;
        String type;
        if ("GET".equals(exchange.getRequestMethod())) {
            Path file = STUBS.resolve(path.substring(1)).normalize();
            boolean served = path.startsWith("/storage/") && file.startsWith(STUBS.resolve("storage")) && Files.isRegularFile(file);
            status = served ? 200 : 404;
            body = served ? Files.readAllBytes(file) : new byte[0];
            type = path.endsWith(".pdf") ? "application/pdf" : "image/png";
        } else {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply;
            synchronized (this) {
                reply = answer(path, parse(form));
            }
            status = reply.status;
            body = reply.body.getBytes(StandardCharsets.UTF_8);
            type = reply.body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    Reply answer(String path, Map<String, String> form) {
        String document = form.get("document");
        User user = find(document);
        switch (path) {
            case "/api/user/info":
                if (user == null) {
                    return text("user not found");
                } else if (!user.activated) {
                    return text("user needs activation");
                } else if (!validHash(user, form.get("hash")) || !document.equals(tokenDocument(form.get("token")))) {
                    return text("invalid document");
                } else if (!tokenInDate(form.get("token"))) {
                    return text("token expired");
                }
                return ret(userJson(user));
            case "/api/activate":
                if (user == null) {
                    return text("document not found");
                } else if (user.activated) {
                    return text("already activated");
                } else if (emailHeldByOther(user, form.get("email"))) {
                    return text("activation failed");
                }
                user.name = form.get("name");
                user.email = form.get("email");
                user.password = form.get("password");
                user.activated = true;
                return text("user activated");
            case "/api/user/password/reset":
                if (user == null) {
                    return text("user not found");
                }
                outbox.add("reset:" + user.email);
                return text("reset e-mail sent to " + user.email);
            case "/api/suporte":
                User sender = find(tokenDocument(form.get("token")));
                if (sender == null || !tokenInDate(form.get("token"))) {
                    return new Reply(400, "invalid token");
                }
                outbox.add("support:" + form.get("email") + ":" + form.get("message"));
                return text("enviado");
        }

        if (user == null || !user.activated || !validHash(user, form.get("hash"))
                || !document.equals(tokenDocument(form.get("token"))) || !tokenInDate(form.get("token"))) {
            return new Reply(400, "invalid hash or token");
        }
        Action action = actionOf(user, form.get("action_id"));
        switch (path) {
            case "/api/user/info/registerDeviceToken":
                user.device_token = form.get("device_token");
                return text("device token registered");
            case "/api/user/info/update":
                if (emailHeldByOther(user, form.get("newemail"))) {
                    return new Reply(409, "email in use");
                }
                user.name = form.get("newname");
                user.email = form.get("newemail");
                user.document = form.get("newdocument");
                user.phone = form.get("newphone");
                return text("user info updated");
            case "/api/user/password/update":
                user.password = form.get("password");
                return text("user password updated");
            case "/api/user/clients":
                List<Entity> entities = new ArrayList<>();
                for (Entity entity : seed.entities) {
                    if (user.entities.contains(entity.id)) {
                        entities.add(entity);
                    }
                }
                return ret(entities);
            case "/api/search/action":
                String search = form.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                List<Map<String, Object>> found = new ArrayList<>();
                for (Action each : seed.actions) {
                    if (user.entities.contains(each.client_id) && (each.title + "\n" + each.process + "\n" + each.history).toLowerCase(Locale.ROOT).contains(search)) {
                        found.add(actionJson(user, each));
                    }
                }
                return ret(found);
            case "/api/action":
                if (action == null) {
                    return new Reply(404, "action not found");
                }
                user.recent.remove(action.id);
                user.recent.addFirst(action.id);
                user.notifications.remove(action.id);
                return text("recent saved");
            case "/api/user/actions/recent":
                return ret(actionsJson(user, user.recent));
            case "/api/user/actions/favorite/update":
                if (action == null) {
                    return new Reply(404, "action not found");
                }
                if ("1".equals(form.get("status"))) {
                    user.favorites.add(action.id);
                } else {
                    user.favorites.remove(action.id);
                }
                return text("favorite updated");
            case "/api/user/actions/favorites":
                return ret(actionsJson(user, user.favorites));
            case "/api/action/pdf":
                List<Map<String, String>> files = new ArrayList<>();
                if (action != null) {
                    for (Map<String, String> file : action.files) {
                        Map<String, String> copy = new LinkedHashMap<>(file);
                        copy.put("url", baseUrl() + file.get("url"));
                        files.add(copy);
                    }
                }
                return ret(files);
        }
        return new Reply(404, "not found");
    }

    private User find(String document) {
        for (User user : seed.users) {
            if (user.document.equals(document)) {
                return user;
            }
        }
        return null;
    }

    private boolean emailHeldByOther(User user, String email) {
        for (User other : seed.users) {
            if (other != user && other.email != null && other.email.equalsIgnoreCase(email)) {
                return true;
            }
        }
        return false;
    }

    private Action actionOf(User user, String id) {
        for (Action action : seed.actions) {
            if (action.id.equals(id) && user.entities.contains(action.client_id)) {
                return action;
            }
        }
        return null;
    }

    private static String reverse(String text) {
        return new StringBuilder(text).reverse().toString();
    }

    private static String decode(String base64) {
        try {
            return base64 == null ? "" : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** hash = Base64(reversed password + key). */
    private boolean validHash(User user, String hash) {
        return user.password != null && decode(hash).equals(reverse(user.password) + seed.key);
    }

    /** token = Base64(reversed document + reversed date as yyyyMMdd + key): its document and date. */
    private String[] tokenParts(String token) {
        String plain = decode(token);
        int end = plain.length() - seed.key.length();
        if (!plain.endsWith(seed.key) || end < 8) {
            return null;
        }
        return new String[] {reverse(plain.substring(0, end - 8)), reverse(plain.substring(end - 8, end))};
    }

    private String tokenDocument(String token) {
        String[] parts = tokenParts(token);
        return parts == null ? null : parts[0];
    }

    /** The token's date is today, taking the day before and after as today, for time zones. */
    private boolean tokenInDate(String token) {
        String[] parts = tokenParts(token);
        LocalDate today = LocalDate.now(clock);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMdd");
        return parts != null && (parts[1].equals(today.format(format))
                || parts[1].equals(today.minusDays(1).format(format)) || parts[1].equals(today.plusDays(1).format(format)));
    }

    private Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("name", user.name);
        json.put("email", user.email);
        json.put("phone", user.phone);
        json.put("document", user.document);
        json.put("device_token", user.device_token);
        return json;
    }

    private Map<String, Object> actionJson(User user, Action action) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", action.id);
        json.put("client_id", action.client_id);
        json.put("title", action.title);
        json.put("process", action.process);
        json.put("history", action.history);
        json.put("stage", action.stage);
        json.put("link", action.link);
        json.put("isFavorite", user.favorites.contains(action.id));
        json.put("isNotification", user.notifications.contains(action.id));
        return json;
    }

    private List<Map<String, Object>> actionsJson(User user, Iterable<String> ids) {
        List<Map<String, Object>> actions = new ArrayList<>();
        for (String id : ids) {
            actions.add(actionJson(user, actionOf(user, id)));
        }
        return actions;
    }

    private static Reply text(String text) {
        return new Reply(200, text);
    }

    private Reply ret(Object ret) {
        Map<String, Object> json = new HashMap<>();
        json.put("ret", ret);
        return new Reply(200, gson.toJson(json));
    }
}
