package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's account server (the real one can't be had here): a small HTTP server on
 * loopback answering the endpoints of com.welsania.pglive.network.ApiClient from its own state
 * (accounts, SMS codes, tokens, devices, shares, family members, message events / cloud records
 * and their files). The SMS codes it "sends" are written to its log. The starting state is a JSON
 * file in the form of {@link Data} (empty if none). Run: java server.AccountServer PORT [data.json]
 */
public class AccountServer {
    public static class Device {
        public String deviceId, title, owner, bindDate, vipCode, vipCodeDate, bleName, mac;
        public boolean ble;
    }

    public static class Share {
        public String shareId, deviceId, owner, account, title, date;
        public boolean active = true;
    }

    /** A family member of owner; its id is the member's phone (account). */
    public static class Member {
        public String owner, id, name;
    }

    /** A message event and cloud record of a device; file and image name entries of files. */
    public static class Event {
        public String id, deviceId, title, content, time, file, image;
        public boolean read;
    }

    public static class Data {
        public List<String> accounts = new ArrayList<>();
        public List<Device> devices = new ArrayList<>();
        public List<Share> shares = new ArrayList<>();
        public List<Member> family = new ArrayList<>();
        public List<Event> events = new ArrayList<>();
        public Map<String, String> files = new HashMap<>();
    }

    public final Data data;
    /** Every line the server logged, the SMS codes included. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private int seq;

    public AccountServer(String dataFile) throws IOException {
        data = dataFile == null ? new Data()
                : gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Data.class);
    }

    public static void main(String[] args) throws IOException {
        new AccountServer(args.length > 1 ? args[1] : null).start(Integer.parseInt(args[0]));
    }

    /** Port 0 takes a free one. */
    public AccountServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        log("listening on " + url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void log(String line) {
        log.add(line);
        System.out.println("[AccountServer] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        byte[] body;
        int status = 200;
        synchronized (this) {
            log(exchange.getRequestMethod() + " /" + path);
            if (path.startsWith("files/")) {
                String file = data.files.get(path.substring(6));
                status = account(auth) == null ? 403 : file == null ? 404 : 200;
                body = status == 200 ? file.getBytes(StandardCharsets.UTF_8) : new byte[0];
            } else {
                body = gson.toJson(answer(path, params, auth)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, List<String>> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private String account(String auth) {
        return auth == null ? null : tokens.get(auth.substring(auth.indexOf(' ') + 1));
    }

    /** A JSON object from key, value, key, value ... */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    private static Map<String, Object> reply(int code, String message) {
        return row("code", code, "message", message);
    }

    private static Map<String, Object> ok(String key, Object value) {
        return key == null ? reply(200, "ok") : row("code", 200, "message", "ok", key, value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private boolean checkCode(String type, String phone, String code) {
        return code != null && code.equals(codes.get(type + ":" + phone)) && codes.remove(type + ":" + phone) != null;
    }

    private Map<String, Object> newToken(String phone) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        return ok("data", row("accessToken", token, "refreshToken", UUID.randomUUID().toString(), "tokenType", "Bearer"));
    }

    private Device device(String deviceId) {
        return data.devices.stream().filter(d -> d.deviceId.equals(deviceId)).findFirst().orElse(null);
    }

    private Device owned(String phone, String deviceId) {
        Device d = device(deviceId);
        return d != null && d.owner.equals(phone) ? d : null;
    }

    private boolean visible(String phone, String deviceId) {
        return owned(phone, deviceId) != null
                || data.shares.stream().anyMatch(s -> s.deviceId.equals(deviceId) && s.account.equals(phone));
    }

    private Share share(String shareId) {
        return data.shares.stream().filter(s -> s.shareId.equals(shareId)).findFirst().orElse(null);
    }

    private Map<String, Object> bind(String phone, String deviceId, String title, boolean ble, String bleName, String mac) {
        Device d = device(deviceId);
        if (d != null && !d.owner.equals(phone)) return reply(400, "设备已被其他账号绑定");
        if (d == null) {
            d = new Device();
            d.deviceId = deviceId;
            d.title = title;
            d.owner = phone;
            d.bindDate = now();
            d.ble = ble;
            d.bleName = bleName;
            d.mac = mac;
            data.devices.add(d);
            log("bound " + deviceId + " to " + phone);
        }
        return ok(null, null);
    }

    /** Newest first, page counted from 0; dates (yyyy-MM-dd HH:mm:ss) sort as text. */
    private Map<String, Object> events(List<Event> events, Map<String, List<String>> p) {
        int page = Integer.parseInt(p.get("page").get(0)), size = Integer.parseInt(p.get("size").get(0));
        return ok("data", events.stream().sorted((a, b) -> b.time.compareTo(a.time)).skip((long) page * size).limit(size)
                .map(e -> row("id", e.id, "deviceId", e.deviceId, "title", e.title, "content", e.content, "time", e.time,
                        "url", e.file == null ? null : url() + "files/" + e.file, "fileName", e.file,
                        "imageUrl", e.image == null ? null : url() + "files/" + e.image, "read", e.read))
                .collect(Collectors.toList()));
    }

    private Object answer(String path, Map<String, List<String>> p, String auth) {
        Map<String, String> q = new HashMap<>();
        p.forEach((k, v) -> q.put(k, v.get(0)));
        switch (path) {
            case "sms/send": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(q.get("type") + ":" + q.get("phone"), code);
                log("SMS to " + q.get("phone") + " (" + q.get("type") + "): " + code);
                return ok(null, null);
            }
            case "user/login":
                if (!checkCode("login", q.get("phone"), q.get("code"))) return reply(400, "验证码错误");
                if (!data.accounts.contains(q.get("phone"))) data.accounts.add(q.get("phone"));
                return newToken(q.get("phone"));
            case "device/token":
                return data.accounts.contains(q.get("phone")) ? newToken(q.get("phone")) : reply(404, "账号不存在");
            case "device/bind": {
                String id = q.get("deviceId");
                if (!data.accounts.contains(q.get("phone"))) return reply(404, "账号不存在");
                return bind(q.get("phone"), id, "摄像头" + id.substring(Math.max(0, id.length() - 4)), false, null, null);
            }
        }
        String phone = account(auth);
        if (phone == null) return reply(405, "身份已过期");
        Device owned = q.containsKey("deviceId") ? owned(phone, q.get("deviceId")) : null;
        Share share = q.containsKey("shareId") ? share(q.get("shareId")) : null;
        switch (path) {
            case "user/logout":
                tokens.remove(auth.substring(auth.indexOf(' ') + 1));
                return ok(null, null);
            case "user/delete":
                if (!checkCode("delete", phone, q.get("code"))) return reply(400, "验证码错误");
                data.accounts.remove(phone);
                data.devices.removeIf(d -> d.owner.equals(phone));
                data.shares.removeIf(s -> s.owner.equals(phone) || s.account.equals(phone));
                data.family.removeIf(m -> m.owner.equals(phone));
                tokens.values().removeIf(phone::equals);
                log("deleted account " + phone);
                return ok(null, null);
            case "device/list": {
                Map<String, Object> lists = new LinkedHashMap<>();
                lists.put("bind", data.devices.stream().filter(d -> d.owner.equals(phone) && !d.ble).collect(Collectors.toList()));
                lists.put("bluetooth", data.devices.stream().filter(d -> d.owner.equals(phone) && d.ble)
                        .map(d -> row("deviceId", d.deviceId, "name", d.title, "bindDate", d.bindDate, "bleName", d.bleName,
                                "mac", d.mac, "vipCode", d.vipCode, "vipCodeDate", d.vipCodeDate))
                        .collect(Collectors.toList()));
                lists.put("shareToMe", data.shares.stream().filter(s -> s.account.equals(phone))
                        .map(s -> row("id", s.shareId, "deviceId", s.deviceId, "deviceName", s.title, "date", s.date,
                                "vipCode", device(s.deviceId).vipCode, "vipCodeDate", device(s.deviceId).vipCodeDate))
                        .collect(Collectors.toList()));
                return ok("data", lists);
            }
            case "device/bindLe":
                return bind(phone, q.get("deviceId"), q.get("name"), true, q.get("bleName"), q.get("mac"));
            case "share/rename":
                if (share == null || !share.account.equals(phone)) return reply(404, "分享不存在");
                share.title = q.get("name");
                return ok(null, null);
            case "share/delete":
                if (share == null || !(share.account.equals(phone) || share.owner.equals(phone))) return reply(404, "分享不存在");
                data.shares.remove(share);
                return ok(null, null);
            case "family/list":
                return ok("data", data.family.stream().filter(m -> m.owner.equals(phone))
                        .map(m -> row("id", m.id, "name", m.name, "phone", m.id)).collect(Collectors.toList()));
            case "family/add": {
                String id = q.get("phone");
                if (id.equals(phone) || data.family.stream().anyMatch(m -> m.owner.equals(phone) && m.id.equals(id))) {
                    return reply(400, "已是家庭成员");
                }
                Member m = new Member();
                m.owner = phone;
                m.id = id;
                m.name = q.get("name");
                data.family.add(m);
                return ok(null, null);
            }
            case "family/delete":
                return data.family.removeIf(m -> m.owner.equals(phone) && m.id.equals(q.get("id")))
                        ? ok(null, null) : reply(404, "成员不存在");
            case "message/list":
                return events(data.events.stream().filter(e -> visible(phone, e.deviceId)).collect(Collectors.toList()), p);
            case "message/read":
                for (Event e : data.events) {
                    if (e.id.equals(q.get("id")) && visible(phone, e.deviceId)) {
                        e.read = true;
                        return ok(null, null);
                    }
                }
                return reply(404, "消息不存在");
            case "cloud/list": {
                if (!visible(phone, q.get("deviceId"))) return reply(404, "设备不存在");
                String start = q.getOrDefault("start", ""), end = q.getOrDefault("end", "\uffff");
                return events(data.events.stream().filter(e -> e.deviceId.equals(q.get("deviceId"))
                        && e.time.compareTo(start) >= 0 && e.time.compareTo(end) <= 0).collect(Collectors.toList()), p);
            }
        }
        if (owned == null) return reply(404, "设备不存在");
        switch (path) {
            case "device/rename":
                owned.title = q.get("name");
                return ok(null, null);
            case "device/delete":
                data.devices.remove(owned);
                data.shares.removeIf(s -> s.deviceId.equals(owned.deviceId));
                return ok(null, null);
            case "device/transfer":
                if (!checkCode("move", q.get("phone"), q.get("code"))) return reply(400, "验证码错误");
                owned.owner = q.get("phone");
                owned.bindDate = now();
                data.shares.removeIf(s -> s.deviceId.equals(owned.deviceId));
                log("moved " + owned.deviceId + " to " + owned.owner);
                return ok(null, null);
            case "share/list":
                return ok("items", data.shares.stream().filter(s -> s.deviceId.equals(owned.deviceId))
                        .map(s -> row("shareId", s.shareId, "account", s.account, "name", data.family.stream()
                                        .filter(m -> m.owner.equals(phone) && m.id.equals(s.account)).map(m -> m.name)
                                        .findFirst().orElse(s.account),
                                "phone", s.account, "video", owned.title, "active", s.active))
                        .collect(Collectors.toList()));
            case "share/add":
                for (String id : p.getOrDefault("ids", new ArrayList<>())) {
                    if (data.family.stream().noneMatch(m -> m.owner.equals(phone) && m.id.equals(id))) {
                        return reply(400, "不是家庭成员: " + id);
                    }
                    if (data.shares.stream().noneMatch(s -> s.deviceId.equals(owned.deviceId) && s.account.equals(id))) {
                        Share s = new Share();
                        s.shareId = "S" + (++seq) + "-" + System.currentTimeMillis();
                        s.deviceId = owned.deviceId;
                        s.owner = phone;
                        s.account = id;
                        s.title = owned.title;
                        s.date = now();
                        data.shares.add(s);
                    }
                }
                return ok(null, null);
        }
        return reply(404, "未知接口 " + path);
    }
}
