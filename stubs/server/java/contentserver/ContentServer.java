// Working replacement for the magazine's content server, which can't be had here. It serves the
// endpoints of com.renreria.coredps.api.Api from the data set in stubs/server/data, computing each
// answer from that data and the request, and serves the files the data names.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Usage: ContentServer [port [data dir]]; port 8095 and stubs/server/data by default.
 *
 * data.json holds the app's id and secret, the users, the banners, and per language the
 * categories, issues and nodes. A "*_path" value is a file under files/: it is answered as an
 * absolute URL on this server, with the file's byte count in the matching "*_size".
 */
public class ContentServer {

    private static final String SESSION = "session";

    private final HttpServer mServer;
    private final File mFiles;
    private final JsonObject mData;
    private final String mBaseUrl;
    private final Map<String, JsonObject> mSessions = new HashMap<>();
    private final Map<String, JsonObject> mSocialUsers = new HashMap<>();
    private final Map<Long, List<JsonObject>> mComments = new HashMap<>();
    private final List<JsonObject> mFeedback = new ArrayList<>();
    private final Map<String, String> mFcmTokens = new LinkedHashMap<>();
    private long mNextId = 100000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, data);
        System.out.println("Content server on http://localhost:" + port + "/ from " + data);
    }

    public static ContentServer start(int port, File dataDir) throws IOException {
        ContentServer server = new ContentServer(port, dataDir);
        server.mServer.start();
        return server;
    }

    private ContentServer(int port, File dataDir) throws IOException {
        mFiles = new File(dataDir, "files");
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8)) {
            mData = new JsonParser().parse(reader).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBaseUrl = "http://localhost:" + mServer.getAddress().getPort() + "/";
        mServer.createContext("/", this::handle);
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The live data set: a change here is what the next answer is computed from. */
    public JsonObject data() {
        return mData;
    }

    /** The feedback messages received, and the push tokens by device id. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(mFeedback);
    }

    public synchronized Map<String, String> fcmTokens() {
        return new LinkedHashMap<>(mFcmTokens);
    }

    // ============================================================================================
    // Requests
    // ============================================================================================

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            File file = new File(mFiles, path);
            if (!path.isEmpty() && file.isFile() && file.getCanonicalPath().startsWith(mFiles.getCanonicalPath())) {
                send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
                return;
            }
            if (!signed(exchange)) {
                reply(exchange, 403, result(-1, "Wrong App-Id or App-Secret"));
                return;
            }
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(params(new String(readAll(exchange), StandardCharsets.UTF_8)));
            }
            JsonObject answer;
            synchronized (this) {
                answer = answer(exchange, path, query);
            }
            if (answer == null) {
                reply(exchange, 404, result(-1, "Not found: " + path));
            } else {
                reply(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, result(-1, String.valueOf(e)));
        }
    }

    private JsonObject answer(HttpExchange exchange, String path, Map<String, String> q) {
        String[] parts = path.split("/");
        switch (path) {
            case "banners/list":
                return banners();
            case "auth/register":
                return register(exchange, q.get("login"), q.get("username"), q.get("password"));
            case "auth/login":
                return login(exchange, q.get("login"), q.get("password"));
            case "auth/facebook":
            case "auth/vk":
                return social(exchange, parts[1], q.get("socialToken"), "");
            case "auth/twitter":
                return social(exchange, "twitter", q.get("socialToken"), q.get("socialSecret"));
            case "auth/logout":
                return logout(exchange);
            case "feedback/send":
                return feedback(q);
            case "comments/load":
                return comments(Long.parseLong(q.get("nodeID")), q.containsKey("length") ? Integer.parseInt(q.get("length")) : 100);
            case "comments/create":
                return comment(exchange, Long.parseLong(q.get("nodeID")), q.get("text"));
            case "fcm/register":
                return fcmRegister(q.get("device_id"), q.get("token"));
        }
        if (parts.length == 3 && mData.getAsJsonObject("languages").has(parts[0])) {
            JsonObject language = mData.getAsJsonObject("languages").getAsJsonObject(parts[0]);
            switch (parts[1] + "/" + parts[2]) {
                case "categories/list":
                    return categories(language);
                case "issues/list":
                    return issues(exchange, language, q.get("ids"), "1".equals(q.get("secretMode")));
                case "node/list":
                    return nodes(exchange, language, q.get("ids"), q.get("issueID"), q.get("categoryID"));
            }
        }
        return null;
    }

    // ============================================================================================
    // Content
    // ============================================================================================

    private JsonObject banners() {
        JsonArray banners = withFiles(mData.getAsJsonArray("banners"));
        JsonObject answer = result(0, null);
        answer.add("bannerItems", banners);
        answer.addProperty("bannerItemsCount", banners.size());
        answer.add("bannersToDelete", new JsonArray());
        return answer;
    }

    private JsonObject categories(JsonObject language) {
        JsonArray categories = language.getAsJsonArray("categories");
        JsonObject answer = result(0, null);
        answer.addProperty("categoriesCount", categories.size());
        answer.add("categories", categories.deepCopy());
        answer.add("categoriesToDelete", new JsonArray());
        return answer;
    }

    /**
     * Published issues (state 0), and the secret ones (state 1) in secret mode for an admin.
     * With ids, only what is new or changed since those id:version pairs, and the ids that are
     * gone.
     */
    private JsonObject issues(HttpExchange exchange, JsonObject language, String ids, boolean secretMode) {
        JsonObject user = sessionUser(exchange);
        boolean secrets = secretMode && user != null && user.get("is_admin").getAsBoolean();
        JsonArray visible = new JsonArray();
        for (JsonElement issue : language.getAsJsonArray("issues")) {
            int state = issue.getAsJsonObject().get("state").getAsInt();
            if (state == 0 || (state == 1 && secrets)) {
                visible.add(issue);
            }
        }
        JsonArray toDelete = new JsonArray();
        JsonArray issues = delta(visible, ids, toDelete);
        JsonObject answer = result(0, null);
        answer.addProperty("issuesCount", issues.size());
        answer.add("issues", withFiles(issues));
        answer.add("issuesToDelete", toDelete);
        return answer;
    }

    /**
     * The nodes of an issue and/or a category; those of a secret issue only for an admin. ids are
     * either id:version pairs, for a delta as in issues, or plain ids, which select those nodes
     * (an article's related nodes).
     */
    private JsonObject nodes(HttpExchange exchange, JsonObject language, String ids, String issueId, String categoryId) {
        JsonObject user = sessionUser(exchange);
        Set<String> hidden = new HashSet<>();
        for (JsonElement issue : language.getAsJsonArray("issues")) {
            if (issue.getAsJsonObject().get("state").getAsInt() != 0 && (user == null || !user.get("is_admin").getAsBoolean())) {
                hidden.add(issue.getAsJsonObject().get("id").getAsString());
            }
        }
        Set<String> selected = null;
        if (ids != null && !ids.isEmpty() && !ids.contains(":")) {
            selected = new HashSet<>();
            for (String id : ids.split(",")) {
                selected.add(id.trim());
            }
        }
        JsonArray matching = new JsonArray();
        for (JsonElement element : language.getAsJsonArray("nodes")) {
            JsonObject node = element.getAsJsonObject();
            if (!hidden.contains(node.get("issue_id").getAsString())
                    && (issueId == null || node.get("issue_id").getAsString().equals(issueId))
                    && (categoryId == null || node.get("category_id").getAsString().equals(categoryId))
                    && (selected == null || selected.contains(node.get("id").getAsString()))) {
                matching.add(node);
            }
        }
        JsonArray toDelete = new JsonArray();
        JsonArray nodes = selected == null ? delta(matching, ids, toDelete) : matching;
        JsonObject answer = result(0, null);
        answer.addProperty("nodeItemsCount", nodes.size());
        answer.addProperty("nodeItemsCountTotal", matching.size());
        answer.add("nodeItems", withFiles(nodes));
        answer.add("nodeToDelete", toDelete);
        return answer;
    }

    /** The items not in ids at their version; the ids of ids no longer among items go to toDelete. */
    private static JsonArray delta(JsonArray items, String ids, JsonArray toDelete) {
        Map<String, String> known = new HashMap<>();
        if (ids != null && !ids.isEmpty()) {
            for (String pair : ids.split(",")) {
                String[] idVersion = pair.split(":");
                known.put(idVersion[0].trim(), idVersion.length > 1 ? idVersion[1].trim() : "");
            }
        }
        JsonArray changed = new JsonArray();
        Set<String> present = new HashSet<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String id = item.get("id").getAsString();
            present.add(id);
            if (!item.get("version").getAsString().equals(known.get(id))) {
                changed.add(item);
            }
        }
        for (String id : known.keySet()) {
            if (!present.contains(id)) {
                toDelete.add(Long.parseLong(id));
            }
        }
        return changed;
    }

    /** A copy in which each "*_path" is this server's URL of that file and "*_size" its length. */
    private <T extends JsonElement> T withFiles(T element) {
        @SuppressWarnings("unchecked")
        T copy = (T) element.deepCopy();
        addFiles(copy);
        return copy;
    }

    private void addFiles(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                addFiles(item);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : new ArrayList<>(object.keySet())) {
                JsonElement value = object.get(key);
                if (key.endsWith("_path") && value.isJsonPrimitive() && !value.getAsString().contains("://")) {
                    String path = value.getAsString();
                    object.addProperty(key, mBaseUrl + path);
                    object.addProperty(key.substring(0, key.length() - "_path".length()) + "_size", new File(mFiles, path).length());
                } else {
                    addFiles(value);
                }
            }
        }
    }

    // ============================================================================================
    // Users and sessions
    // ============================================================================================

    private JsonObject register(HttpExchange exchange, String login, String username, String password) {
        if (isEmpty(login) || isEmpty(password)) {
            return result(-1, "Login and password are required");
        }
        if (findUser(login) != null) {
            return result(-1, "This login is taken");
        }
        JsonObject user = newUser(login, username, login, password);
        mData.getAsJsonArray("users").add(user);
        JsonObject answer = signIn(exchange, user);
        answer.add("params", new JsonObject());
        return answer;
    }

    private JsonObject login(HttpExchange exchange, String login, String password) {
        JsonObject user = findUser(login);
        if (user == null || password == null || !password.equals(user.get("password").getAsString())) {
            return result(-1, "Wrong login or password");
        }
        return signIn(exchange, user);
    }

    /** The user tied to the token, made on the token's first sign-in. */
    private JsonObject social(HttpExchange exchange, String network, String token, String secret) {
        if (isEmpty(token) || secret == null) {
            return result(-1, "No " + network + " token");
        }
        String key = network + ":" + token + ":" + secret;
        JsonObject user = mSocialUsers.get(key);
        if (user == null) {
            String name = network + " user " + (mSocialUsers.size() + 1);
            user = newUser(network + "-" + mNextId, name, null, null);
            mData.getAsJsonArray("users").add(user);
            mSocialUsers.put(key, user);
        }
        return signIn(exchange, user);
    }

    private JsonObject logout(HttpExchange exchange) {
        String session = sessionId(exchange);
        if (session != null) {
            mSessions.remove(session);
        }
        exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=; Max-Age=0; Path=/");
        return result(0, "You have signed out");
    }

    private JsonObject signIn(HttpExchange exchange, JsonObject user) {
        String session = UUID.randomUUID().toString();
        mSessions.put(session, user);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=" + session + "; Max-Age=2592000; Path=/");
        JsonObject answer = result(0, null);
        answer.add("user", publicUser(user));
        return answer;
    }

    private JsonObject newUser(String login, String username, String email, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", mNextId++);
        addDates(user);
        user.addProperty("login", login);
        user.addProperty("username", username);
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("is_admin", false);
        return user;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject copy = withFiles(user);
        copy.remove("password");
        return copy;
    }

    private JsonObject findUser(String login) {
        for (JsonElement user : mData.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("login").getAsString().equals(login)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject sessionUser(HttpExchange exchange) {
        String session = sessionId(exchange);
        return session == null ? null : mSessions.get(session);
    }

    private static String sessionId(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair[0].equals(SESSION) && pair.length == 2 && !pair[1].isEmpty()) {
                        return pair[1];
                    }
                }
            }
        }
        return null;
    }

    // ============================================================================================
    // Comments, feedback and push tokens
    // ============================================================================================

    private JsonObject comments(long nodeId, int length) {
        List<JsonObject> all = mComments.containsKey(nodeId) ? mComments.get(nodeId) : new ArrayList<JsonObject>();
        JsonArray comments = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && comments.size() < length; i--) {
            comments.add(withFiles(all.get(i)));
        }
        JsonObject answer = result(0, null);
        answer.add("comments", comments);
        return answer;
    }

    private JsonObject comment(HttpExchange exchange, long nodeId, String text) {
        if (isEmpty(text)) {
            return result(-1, "The comment is empty");
        }
        JsonObject user = sessionUser(exchange);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", mNextId++);
        addDates(comment);
        comment.addProperty("node_id", nodeId);
        comment.addProperty("text", text);
        comment.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        comment.addProperty("user_id", user == null ? 0 : user.get("id").getAsLong());
        comment.addProperty("user_name", user == null ? "Guest" : user.get("username").getAsString());
        if (user != null && user.has("avatar_path")) {
            comment.addProperty("user_pic", mBaseUrl + user.get("avatar_path").getAsString());
        }
        if (!mComments.containsKey(nodeId)) {
            mComments.put(nodeId, new ArrayList<JsonObject>());
        }
        mComments.get(nodeId).add(comment);
        JsonObject answer = result(0, null);
        answer.add("comment", withFiles(comment));
        return answer;
    }

    private JsonObject feedback(Map<String, String> q) {
        JsonObject message = new JsonObject();
        message.addProperty("email", q.get("email"));
        message.addProperty("name", q.get("name"));
        message.addProperty("message", q.get("message"));
        mFeedback.add(message);
        return result(0, "Thank you");
    }

    private JsonObject fcmRegister(String deviceId, String token) {
        if (isEmpty(token)) {
            JsonObject answer = result(-1, null);
            answer.addProperty("error", "The token is empty");
            return answer;
        }
        mFcmTokens.put(deviceId, token);
        return result(0, null);
    }

    // ============================================================================================
    // Helpers
    // ============================================================================================

    /** App-Id as set, and App-Secret the MD5 of the secret and this or the last 120-second slot. */
    private boolean signed(HttpExchange exchange) {
        String appId = exchange.getRequestHeaders().getFirst("App-Id");
        String signature = exchange.getRequestHeaders().getFirst("App-Secret");
        if (!mData.get("app_id").getAsString().equals(appId) || signature == null) {
            return false;
        }
        long slot = System.currentTimeMillis() / 1000L / 120;
        String secret = mData.get("app_secret").getAsString();
        return signature.equals(md5(secret + slot)) || signature.equals(md5(secret + (slot - 1)));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject result(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", code);
        if (message != null) {
            result.addProperty("message", message);
        }
        return result;
    }

    private static void addDates(JsonObject item) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        item.addProperty("created", now);
        item.addProperty("updated", now);
        item.addProperty("version", 1);
        item.addProperty("state", 0);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
