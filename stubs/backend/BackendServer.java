// Stand-in for the app's own backend server (not available here): a small HTTP server on this machine that
// answers the endpoints the app calls (Frame/INetService, SyncHTTPUtil) with the {code,msg,data} envelope,
// working on its own state, which starts from backend-data.json beside this file: users, the AES keys it
// issued (and the passwords it decrypts with them), captchas and SMS codes it issued (the console shows each
// code sent, standing in for the SMS gateway), and the tokens it issued and checks (code 401 when missing or
// unknown). The HTML pages the app's web views open come from staticpage/ and agreement/ beside it.
// Standalone: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer [-Dexec.args=PORT]
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {

    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    /** The whole state: users, version, messages, approvals, notices, applets, appletGroups, indicators, banners. */
    final JSONObject data;
    public final JSONArray users;
    /** the newer version published (backend-data.json's "version"), or null: none, the app is up to date */
    public JSONObject version;
    final List<String> aesKeys = new ArrayList<>();
    /** captchas issued and not yet checked (the text on the image) */
    public final List<String> captchas = new ArrayList<>();
    /** "numberType:phone" -> SMS code sent */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** token -> user */
    public final Map<String, JSONObject> tokens = new HashMap<>();
    /** password-update key (login answered code 100) -> user */
    final Map<String, JSONObject> updateKeys = new HashMap<>();
    final Map<String, List<String>> devices = new LinkedHashMap<>();
    final List<Endpoints> areas = new ArrayList<>();
    public final RealtimeEndpoints realtime = new RealtimeEndpoints(this);
    public final HomeEndpoints home = new HomeEndpoints(this);

    public BackendServer(int port) throws IOException {
        data = data("backend-data.json");
        users = data.getJSONArray("users");
        version = data.getJSONObject("version");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        areas.add(this::account);
        areas.add(new MiniProgramEndpoints(this));
        areas.add(home);
        areas.add(new MessageEndpoints(this));
        areas.add(new ApprovalEndpoints(this));
        areas.add(new MyEndpoints(this));
        areas.add(realtime);
        areas.add(new VideoSignEndpoints(this));
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + backend.baseUrl());
    }

    /** The address to give the app as NetConfig.BaseUrl (system property hfapp.baseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && body.startsWith("{")) {
            JSON.parseObject(body).forEach((k, v) -> params.put(k, v == null ? null : String.valueOf(v)));
        } else if (type != null && type.contains("x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        if (path.matches("(staticpage|agreement)/\\w+\\.html")) {
            page(exchange, path);
            return;
        }
        Object answer;
        try {
            if (path.startsWith("unToken/")) {
                answer = unToken(path.substring("unToken/".length()), params);
            } else {
                JSONObject user = tokens.get(exchange.getRequestHeaders().getFirst("authorization"));
                answer = user == null ? reply(401, "登录已失效，请重新登录", null) : withToken(path, params, user, exchange);
            }
        } catch (RuntimeException e) {
            answer = reply(-1, String.valueOf(e.getMessage()), null);
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object unToken(String path, Map<String, String> p) {
        switch (path) {
            case "aes/key": {
                String key = randomText(16);
                aesKeys.add(key);
                return reply(0, "success", key);
            }
            case "buildCode": {
                String code = randomText(4);
                captchas.add(code);
                System.out.println("[backend] captcha issued: " + code);
                return captchaImage(code);
            }
            case "checkCode":
                return captchas.remove(p.get("code")) ? reply(0, "success", true) : reply(-1, "图片验证码错误", false);
            case "sendMessage": {
                String phone = p.get("phone");
                int type = Integer.parseInt(p.get("numberType"));
                // numberType 2 (register, WeChat bind) is sent to any phone; a registered one is refused where it registers
                if (type != 2 && findUser(phone) == null) {
                    return reply(-1, "该手机号未注册", false);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(type + ":" + phone, code);
                System.out.println("[backend] SMS to " + phone + " (numberType " + type + "): " + code);
                return reply(0, "success", true);
            }
            case "compareMessage":
                return checkSms(p) ? reply(0, "success", true) : reply(-1, "短信验证码错误", false);
            case "login/username": {
                JSONObject user = findUser(p.get("username"));
                String password = decrypt(p.get("password"));
                if (user == null || password == null || !password.equals(user.getString("password"))) {
                    return reply(-1, "用户名或密码错误", null);
                }
                return loginReply(user);
            }
            case "login/message": {
                JSONObject user = findUser(p.get("phone"));
                if (user == null || !checkSmsAnyType(p.get("phone"), p.get("verification"))) {
                    return reply(-1, "短信验证码错误", null);
                }
                return loginReply(user);
            }
            case "login/token": {
                JSONObject user = tokens.get(p.get("token"));
                return user == null ? reply(401, "登录已失效，请重新登录", null) : loginReply(user);
            }
            case "login/oneKey": {
                // the one-key verify stand-in hands the app a token naming the device's phone number
                String token = p.get("token");
                JSONObject user = token != null && token.startsWith("umverify:") ? findUser(token.substring(9)) : null;
                return user == null ? reply(-1, "一键登录失败，请使用其他方式登录", null) : loginReply(user);
            }
            case "forget/password": {
                String phone = p.get("phone");
                int type = Integer.parseInt(p.get("numberType"));
                if (!checkSms(p)) {
                    return reply(-1, "短信验证码错误", false);
                }
                String password = decrypt(p.get("newPassword"));
                if (password == null || !password.equals(decrypt(p.get("reNewPassword")))) {
                    return reply(-1, "两次输入的密码不一致", false);
                }
                JSONObject user = findUser(phone);
                if (type == 2 && user != null) {
                    return reply(-1, "该手机号已注册", false);
                }
                if (type == 2 && user == null) {
                    user = newUser(phone);
                }
                user.put("password", password);
                user.remove("mustChangePassword");
                smsCodes.remove(type + ":" + phone);
                return reply(0, "success", true);
            }
            case "update/password/key": {
                JSONObject user = updateKeys.get(p.get("key"));
                String password = decrypt(p.get("newPassword"));
                if (user == null || password == null || !password.equals(decrypt(p.get("reNewPassword")))) {
                    return reply(-1, user == null ? "密钥已失效" : "两次输入的密码不一致", false);
                }
                updateKeys.remove(p.get("key"));
                user.put("password", password);
                user.remove("mustChangePassword");
                return reply(0, "success", true);
            }
            case "get/token/by/code": {
                // stands in for WeChat's code-for-openid exchange: one openid per authorisation code owner
                String code = p.get("code");
                if (code == null || code.isEmpty()) {
                    return reply(-1, "获取微信token失败", null);
                }
                JSONObject data = new JSONObject();
                // The openid comes from the code alone, so each new code gives a new openid,
                // whereas WeChat gives the same user the same openid for one app whatever the
                // code.
                data.put("openid", "o" + sha1(code).substring(0, 27));
                return reply(0, "success", data);
            }
            case "new/login/wx": {
                JSONObject user = findBy("openId", p.get("openId"));
                return user == null ? reply(200, "请绑定手机号", null) : loginReply(user);
            }
            case "bind/wx": {
                // binds the WeChat user to the phone's account, registering the phone when it has none
                JSONObject user = findUser(p.get("phone"));
                if (!checkSmsAnyType(p.get("phone"), p.get("verification"))) {
                    return reply(-1, "短信验证码错误", null);
                }
                if (user == null) {
                    user = newUser(p.get("phone"));
                }
                user.put("openId", p.get("openId"));
                return loginReply(user);
            }
            default:
                return reply(-1, "unknown endpoint unToken/" + path, null);
        }
    }

    private Object withToken(String path, Map<String, String> p, JSONObject user, HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("authorization");
        for (Endpoints area : areas) {
            Object answer = area.answer(path, p, user, token);
            if (answer != null) {
                return answer;
            }
        }
        return reply(-1, "unknown endpoint " + path, null);
    }

    /** The endpoints that need a signed-in user, one class for each part of the app. */
    interface Endpoints {
        /** The reply, or null when the path isn't this part's. */
        Object answer(String path, Map<String, String> p, JSONObject user, String token);
    }

    /** Sign-in, account and device endpoints. */
    private Object account(String path, Map<String, String> p, JSONObject user, String token) {
        switch (path) {
            case "appUser/logOut":
                tokens.remove(token);
                return reply(0, "success", true);
            case "appUser/logOut/account":
                if (!user.getString("phone").equals(p.get("phone")) || !checkSms(p)) {
                    return reply(-1, "短信验证码错误", false);
                }
                users.remove(user);
                tokens.values().removeIf(u -> u == user);
                return reply(0, "success", true);
            case "message/device/add":
            case "message/device/addRegistrationId":
                devices.computeIfAbsent(user.getString("phone"), k -> new ArrayList<>())
                        .add(p.getOrDefault("deviceId", p.get("registrationId")));
                return reply(0, "success", true);
            case "backend/get/new/version":
                return reply(0, "success", version);
            case "homePage/get/userInfo":
                return reply(0, "success", userData(user, token));
            default:
                return null;
        }
    }

    private JSONObject newUser(String phone) {
        JSONObject user = new JSONObject();
        user.put("phone", phone);
        user.put("userId", 1000 + users.size() + 1);
        user.put("employeeName", phone);
        user.put("companies", new JSONArray());
        users.add(user);
        return user;
    }

    private JSONObject loginReply(JSONObject user) {
        if (user.getBooleanValue("mustChangePassword")) {
            String key = randomText(16);
            updateKeys.put(key, user);
            return reply(100, "首次登录请设置新密码", key);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return reply(0, "success", userData(user, token));
    }

    /** The user map the app stores (manager/userdatamanager/UserInfo). */
    JSONObject userData(JSONObject user, String token) {
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("userId", user.getIntValue("userId"));
        data.put("employeeName", user.getString("employeeName"));
        data.put("employeePhone", user.getString("phone"));
        data.put("avatar", user.getString("avatar"));
        data.put("wpsId", user.getString("wpsId"));
        realtime.mqttCredentials(user, data);
        JSONArray firms = user.getJSONArray("companies");
        data.put("firmListVoList", firms);
        if (firms != null && !firms.isEmpty()) {
            JSONObject firm = firms.getJSONObject(0);
            for (int i = 0; i < firms.size(); i++) {
                if (firms.getJSONObject(i).getIntValue("firmId") == user.getIntValue("lastLoginCompany")) {
                    firm = firms.getJSONObject(i);
                }
            }
            data.put("lastLoginCompany", firm.getIntValue("firmId"));
            data.put("lastLoginCompanyName", firm.getString("firmName"));
        }
        return data;
    }

    boolean checkSms(Map<String, String> p) {
        String code = smsCodes.get(p.get("numberType") + ":" + p.get("phone"));
        return code != null && code.equals(p.get("verification"));
    }

    private boolean checkSmsAnyType(String phone, String verification) {
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            if (e.getKey().endsWith(":" + phone) && e.getValue().equals(verification)) {
                return true;
            }
        }
        return false;
    }

    JSONObject findUser(String phone) {
        return findBy("phone", phone);
    }

    private JSONObject findBy(String field, String value) {
        for (int i = 0; value != null && i < users.size(); i++) {
            if (value.equals(users.getJSONObject(i).getString(field))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** Decrypts a password the app encrypted (AES/ECB/PKCS5Padding, hex) with one of the keys issued. */
    String decrypt(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        for (String key : aesKeys) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
            } catch (Exception wrongKey) {
                // try the next key issued
            }
        }
        return null;
    }

    private byte[] captchaImage(String code) {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.drawString(code, 30, 25);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String randomText(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return text.toString();
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The static pages the app's web views open (no token): HTML files shipped beside this class. */
    private static void page(HttpExchange exchange, String path) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
            byte[] bytes = in == null ? "not found".getBytes(StandardCharsets.UTF_8) : in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            exchange.sendResponseHeaders(in == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A data file shipped beside this class. */
    static JSONObject data(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONObject reply(int code, String msg, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
