/*
 * Replacement of the app's backend server, which cannot be had: a small HTTP server on 127.0.0.1
 * that answers each request the app's network classes make (form POST, answer
 * {"code":0,"msg":"ok","data":...}). Lists are read from the JSON files in stubs/backend/data
 * (relative to the working directory, the project root); favourites, claimed game tasks, gold,
 * money and withdrawals are kept per user from the requests. One endpoint per request: see answer().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final Path DATA = Paths.get("stubs/backend/data");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final Map<String, Set<String>> claimedTasks = new HashMap<>();
    private final Map<String, Set<String>> doubledDraws = new HashMap<>();
    private final Map<String, Integer> gold = new HashMap<>();
    private final Map<String, BigDecimal> money = new HashMap<>();
    private final Map<String, Integer> withdraws = new HashMap<>();
    private String configAnswer;

    /** A request the server turns down: answered with this code and message. */
    private static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** port 0 picks a free port. */
    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * What the "config" endpoint answers: null the config; "exit" refuses with "exit"; "reLoad"
     * refuses once with "reLoad" and then answers normally again; "none" never answers.
     */
    public synchronized void setConfigAnswer(String answer) {
        configAnswer = answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JsonObject answer = new JsonObject();
        synchronized (this) {
            if (path.equals("config") && "none".equals(configAnswer)) return;
            try {
                answer.add("data", answer(path, params, base));
                answer.addProperty("code", 0);
                answer.addProperty("msg", "ok");
            } catch (Refused refused) {
                answer.addProperty("code", refused.code);
                answer.addProperty("msg", refused.getMessage());
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String path, Map<String, String> params, String base) throws Refused, IOException {
        String uid = params.getOrDefault("uid", "");
        switch (path) {
            case "config":
                return config(uid);
            case "tool/list":
                return read("tools.json");
            case "charge/phone":
                return read("charge_phone.json");
            case "tool/user":
                return read("tool_user.json");
            case "user/me":
                return userPage(uid, params.get("type"));
            case "app/update":
                JsonObject latest = read("app_update.json").getAsJsonObject();
                latest.addProperty("update", number(params.get("version_code")) < latest.get("version_code").getAsLong());
                return latest;
            case "video/list":
                return withList("list", videos(params.get("type")));
            case "voice/list":
                JsonArray voices = read("voices.json").getAsJsonArray();
                for (JsonElement voice : voices) {
                    String url = voice.getAsJsonObject().get("mp3Url").getAsString();
                    if (!url.contains("://")) voice.getAsJsonObject().addProperty("mp3Url", base + url);
                }
                return withList("list", voices);
            case "video/favorites":
                return withList("list", favoriteVideos(uid));
            case "video/favorite":
                updateFavorite(uid, params.get("video_id"), params.get("action"));
                return null;
            case "game/tasks":
                return withList("taskList", gameTasks(uid, params.get("type")));
            case "game/task/receive":
                return claimTask(uid, params.getOrDefault("task_id", ""));
            case "gold/double":
                return doubleGold(uid, params.getOrDefault("did", ""));
            case "withdraw/target":
                return withdraw(uid);
            case "wifi/safe":
                return wifiSafe(params.getOrDefault("ssid", ""));
            default:
                throw new Refused(404, "unknown path " + path);
        }
    }

    private JsonElement config(String uid) throws Refused, IOException {
        if ("exit".equals(configAnswer)) throw new Refused(1, "exit");
        if ("reLoad".equals(configAnswer)) {
            configAnswer = null;
            throw new Refused(1, "reLoad");
        }
        JsonObject config = read("config.json").getAsJsonObject();
        // A request without a user id registers a new user.
        if (uid.isEmpty()) uid = "u" + UUID.randomUUID().toString().substring(0, 8);
        config.addProperty("uid", uid);
        config.addProperty("rta_is_tx", withdraws.getOrDefault(uid, 0) > 0);
        return config;
    }

    /** The "me" page: the rows of the page type and the user's header (no data for a guest). */
    private JsonElement userPage(String uid, String type) throws IOException {
        JsonElement rows = read("user_me.json").getAsJsonObject().get(String.valueOf(type));
        JsonObject info = new JsonObject();
        if (!uid.isEmpty()) {
            JsonObject user = new JsonObject();
            user.addProperty("userhead", "");
            user.addProperty("nickname", "用户" + uid);
            info.add("data", user);
        }
        JsonObject page = withList("list", rows == null ? new JsonArray() : rows.getAsJsonArray());
        page.add("info", info);
        return page;
    }

    /** type "1": the hot list, most watched first; "2": the newest first. */
    private JsonArray videos(String type) throws Refused, IOException {
        Comparator<JsonElement> order;
        if ("1".equals(type)) order = Comparator.comparingLong(v -> v.getAsJsonObject().get("hot").getAsLong());
        else if ("2".equals(type)) order = Comparator.comparing(v -> v.getAsJsonObject().get("time").getAsString());
        else throw new Refused(1, "unknown video type " + type);
        List<JsonElement> videos = new ArrayList<>();
        read("videos.json").getAsJsonArray().forEach(videos::add);
        videos.sort(order.reversed());
        JsonArray sorted = new JsonArray();
        videos.forEach(sorted::add);
        return sorted;
    }

    private JsonObject video(String id) throws IOException {
        for (JsonElement video : read("videos.json").getAsJsonArray()) {
            if (video.getAsJsonObject().get("id").getAsString().equals(id)) return video.getAsJsonObject();
        }
        return null;
    }

    private JsonArray favoriteVideos(String uid) throws IOException {
        JsonArray list = new JsonArray();
        for (String id : favorites.getOrDefault(uid, Set.of())) list.add(video(id));
        return list;
    }

    /** action "1" adds the video to the user's favourites, "2" removes it. */
    private void updateFavorite(String uid, String videoId, String action) throws Refused, IOException {
        if (video(videoId) == null) throw new Refused(1, "视频不存在");
        Set<String> ids = favorites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if ("1".equals(action)) ids.add(videoId);
        else if ("2".equals(action)) ids.remove(videoId);
        else throw new Refused(1, "unknown action " + action);
    }

    /** The tasks of a tab; a task this user has claimed shows status 2. */
    private JsonArray gameTasks(String uid, String type) throws Refused, IOException {
        JsonElement tasks = read("game_tasks.json").getAsJsonObject().get(String.valueOf(type));
        if (tasks == null) throw new Refused(1, "unknown task type " + type);
        Set<String> claimed = claimedTasks.getOrDefault(uid, Set.of());
        for (JsonElement task : tasks.getAsJsonArray()) {
            if (claimed.contains(task.getAsJsonObject().get("id").getAsString())) task.getAsJsonObject().addProperty("status", 2);
        }
        return tasks.getAsJsonArray();
    }

    /** Claims a finished task (status 1) once and adds its reward to the user's money. */
    private JsonElement claimTask(String uid, String taskId) throws Refused, IOException {
        for (Map.Entry<String, JsonElement> tab : read("game_tasks.json").getAsJsonObject().entrySet()) {
            for (JsonElement element : tab.getValue().getAsJsonArray()) {
                JsonObject task = element.getAsJsonObject();
                if (!task.get("id").getAsString().equals(taskId)) continue;
                Set<String> claimed = claimedTasks.computeIfAbsent(uid, k -> new HashSet<>());
                if (claimed.contains(taskId)) throw new Refused(2, "奖励已领取");
                if (task.get("status").getAsInt() != 1) throw new Refused(3, "任务未完成");
                claimed.add(taskId);
                BigDecimal red = task.get("red").getAsBigDecimal();
                money.merge(uid, red, BigDecimal::add);
                JsonObject result = new JsonObject();
                result.addProperty("red", red.toPlainString());
                result.addProperty("balance", money.get(uid).toPlainString());
                return result;
            }
        }
        throw new Refused(1, "任务不存在");
    }

    /** Doubles the gold of a draw once: code 200 with the gold added, else the reason. */
    private JsonElement doubleGold(String uid, String did) throws IOException {
        JsonObject result = new JsonObject();
        Set<String> doubled = doubledDraws.computeIfAbsent(uid, k -> new HashSet<>());
        if (did.isEmpty()) {
            result.addProperty("code", 400);
            result.addProperty("msg", "没有可翻倍的奖励");
        } else if (!doubled.add(did)) {
            result.addProperty("code", 201);
            result.addProperty("msg", "奖励已翻倍");
        } else {
            int amount = read("config.json").getAsJsonObject().get("double_gold").getAsInt();
            gold.merge(uid, amount, Integer::sum);
            result.addProperty("code", 200);
            result.addProperty("msg", "翻倍成功");
            result.addProperty("gold", amount);
            result.addProperty("total", gold.get(uid));
        }
        return result;
    }

    /** The one-yuan target withdrawal: once per signed-in user, paying the configured amount. */
    private JsonElement withdraw(String uid) throws Refused, IOException {
        if (uid.isEmpty()) throw new Refused(1, "请先登录");
        if (withdraws.getOrDefault(uid, 0) > 0) throw new Refused(2, "已提现");
        withdraws.merge(uid, 1, Integer::sum);
        JsonObject result = new JsonObject();
        result.add("money", read("config.json").getAsJsonObject().get("rta_money"));
        return result;
    }

    /** The check items; an item fails on a network whose name is among its unsafe_ssids. */
    private JsonElement wifiSafe(String ssid) throws IOException {
        JsonObject safe = read("wifi_safe.json").getAsJsonObject();
        for (JsonElement element : safe.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("list")) {
            JsonObject item = element.getAsJsonObject();
            JsonElement unsafe = item.remove("unsafe_ssids");
            if (unsafe != null && unsafe.getAsJsonArray().contains(new JsonPrimitive(ssid.replace("\"", "")))) {
                item.addProperty("status", false);
                item.addProperty("status_text", "风险");
            }
        }
        return safe;
    }

    private static JsonObject withList(String key, JsonArray list) {
        JsonObject object = new JsonObject();
        object.add(key, list);
        return object;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(DATA.resolve(name)));
    }
}
