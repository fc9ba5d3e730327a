package school.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Accounts: password, SMS-code and QR login, password reset, the signed-in user and avatar upload,
 * messages, the study record and logout. Seed: users, messages, smsCodes (the last code sent per
 * mobile), loginTickets (QR login tickets) and accountFiles (stored pictures, base64) in
 * seed/account.json. The study record is
 * built from the course routes' courses, tasks and progress (seed/courses.json).
 */
final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(SchoolServer server) {
        server.route("POST", "user/login", r -> {
            JsonObject user = userByMobile(server, r.param("username"));
            if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
                return SchoolServer.error("badCredential", "帐号或密码错误");
            }
            return signIn(server, user);
        });
        server.route("POST", "login/code", r -> sendCode(server, r.param("mobile"), r.param("type")));
        server.route("POST", "forgetpass/code", r -> sendCode(server, r.param("mobile"), "forget_pass"));
        server.route("POST", "code/login", r -> {
            JsonObject error = checkCode(server, r, "sms_login");
            return error != null ? error : signIn(server, userByMobile(server, r.param("mobile")));
        });
        // QR login: a code holds this route's URL with a ticket of loginTickets (ticket: user id), used once.
        server.route("POST", "scan/login/%s", r -> {
            JsonElement owner = server.data.getAsJsonObject("loginTickets").remove(r.path(0));
            return owner == null ? SchoolServer.error("ticketInvalid", "二维码已失效") : signIn(server, byId(server, "users", owner.getAsString()));
        });
        server.route("POST", "setpass", r -> {
            JsonObject error = checkCode(server, r, "forget_pass");
            if (error != null) {
                return error;
            }
            String password = r.param("password");
            if (password == null || password.length() < 6) {
                return SchoolServer.error("invalidPassword", "密码至少6位");
            }
            userByMobile(server, r.param("mobile")).addProperty("password", password);
            return new JsonObject();
        });
        server.route("GET", "user/token/login", r -> {
            JsonObject user = user(server, r);
            return user == null ? notLogin() : SchoolServer.data(loginData(server, token(r), user));
        });
        server.route("POST", "user/avatar", r -> {
            JsonObject user = user(server, r);
            if (user == null) {
                return notLogin();
            }
            byte[] picture = filePart(r, "avatar");
            if (picture == null || picture.length == 0) {
                return SchoolServer.error("invalidFile", "请选择图片");
            }
            String name = "avatar-" + user.get("id").getAsInt() + "-" + UUID.randomUUID().toString().substring(0, 8) + ".png";
            server.data.getAsJsonObject("accountFiles").addProperty(name, Base64.getEncoder().encodeToString(picture));
            user.addProperty("avatar", "/files/account/" + name);
            JsonObject avatars = new JsonObject();
            for (String size : new String[]{"largeAvatar", "mediumAvatar", "smallAvatar"}) {
                avatars.addProperty(size, server.baseUrl() + user.get("avatar").getAsString());
            }
            return SchoolServer.data(avatars);
        });
        server.route("GET", "/files/account/%s", r -> {
            JsonElement file = server.data.getAsJsonObject("accountFiles").get(r.path(0));
            return file == null ? SchoolServer.error("fileNotFound", "文件不存在") : Base64.getDecoder().decode(file.getAsString());
        });
        server.route("GET", "message/list", r -> {
            JsonObject user = user(server, r);
            if (user == null) {
                return notLogin();
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement m : server.data.getAsJsonArray("messages")) {
                if (m.getAsJsonObject().get("userId").getAsString().equals(user.get("id").getAsString())) {
                    mine.add(m.getAsJsonObject());
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
            return SchoolServer.data(mine);
        });
        server.route("GET", "notification/%s/read", r -> {
            JsonObject user = user(server, r);
            if (user == null) {
                return notLogin();
            }
            for (JsonElement m : server.data.getAsJsonArray("messages")) {
                JsonObject message = m.getAsJsonObject();
                if (message.get("id").getAsString().equals(r.path(0))
                        && message.get("userId").getAsString().equals(user.get("id").getAsString())) {
                    message.addProperty("isRead", "1");
                    return SchoolServer.data(message);
                }
            }
            return SchoolServer.error("notificationNotFound", "消息不存在");
        });
        server.route("GET", "course/learns", r -> {
            JsonObject user = user(server, r);
            if (user == null) {
                return notLogin();
            }
            // The record is the course routes' progress: every course with a last task, latest first.
            JsonObject mine = server.data.getAsJsonObject("progress").getAsJsonObject(user.get("id").getAsString());
            List<JsonObject> learns = new ArrayList<>();
            if (mine == null) {
                return SchoolServer.data(learns);
            }
            JsonObject lastTask = mine.getAsJsonObject("lastTask");
            JsonObject lastLearned = mine.has("lastLearned") ? mine.getAsJsonObject("lastLearned") : new JsonObject();
            List<String> courseIds = new ArrayList<>(lastTask.keySet());
            courseIds.sort(Comparator.comparingLong((String id) -> lastLearned.has(id) ? lastLearned.get(id).getAsLong() : 0).reversed());
            for (String courseId : courseIds) {
                JsonObject course = byId(server, "courses", courseId);
                JsonObject task = byId(server, "tasks", lastTask.get(courseId).getAsString());
                if (course == null || task == null) {
                    continue;
                }
                JsonObject learn = new JsonObject();
                for (String key : new String[]{"id", "courseSetId", "categoryId", "title", "summary", "learnMode", "studentNum", "hitNum", "createdTime", "teacher"}) {
                    learn.add(key, course.get(key));
                }
                int taskNum = 0;
                for (JsonElement t : server.data.getAsJsonArray("tasks")) {
                    taskNum += courseId.equals(t.getAsJsonObject().get("courseId").getAsString()) ? 1 : 0;
                }
                learn.addProperty("taskNum", String.valueOf(taskNum));
                String cover = server.baseUrl() + "/media/" + course.get("cover").getAsString();
                JsonObject covers = new JsonObject();
                for (String size : new String[]{"large", "middle", "small"}) {
                    covers.addProperty(size, cover);
                }
                learn.add("cover", covers);
                JsonObject learnTask = new JsonObject();
                for (String key : new String[]{"courseId", "id", "seq", "title", "type"}) {
                    learnTask.addProperty(key, task.get(key).getAsString());
                }
                learn.add("learnTask", learnTask);
                learns.add(learn);
            }
            return SchoolServer.data(learns);
        });
        // Logout: ZT_LOGINOUT is "", the API root itself.
        server.route("POST", "", r -> {
            if (user(server, r) == null) {
                return notLogin();
            }
            server.sessions.remove(token(r));
            return new JsonObject();
        });
    }

    private static JsonObject byId(SchoolServer server, String key, String id) {
        for (JsonElement e : server.data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userByMobile(SchoolServer server, String mobile) {
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject user(SchoolServer server, SchoolServer.Request r) {
        Integer id = r.userId();
        if (id == null) {
            return null;
        }
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The request's token as userId() reads it. */
    private static String token(SchoolServer.Request r) {
        String token = r.exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            token = r.param("token");
        }
        return token.startsWith("Bearer ") ? token.substring(7) : token;
    }

    private static JsonObject notLogin() {
        return SchoolServer.error("not_login", "登录已失效，请重新登录");
    }

    private static JsonObject signIn(SchoolServer server, JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.sessions.put(token, user.get("id").getAsInt());
        return SchoolServer.data(loginData(server, token, user));
    }

    /** {token, user: {id, nickname, largeAvatar}}, the data of ZTLoginBean and ZTUserinfo. */
    private static JsonObject loginData(SchoolServer server, String token, JsonObject user) {
        JsonObject shown = new JsonObject();
        shown.add("id", user.get("id"));
        shown.add("nickname", user.get("nickname"));
        shown.addProperty("largeAvatar", server.baseUrl() + user.get("avatar").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user", shown);
        return data;
    }

    /** Sends a 4-digit code to a registered mobile: kept in smsCodes[mobile] with its smsToken. */
    private static JsonObject sendCode(SchoolServer server, String mobile, String type) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return SchoolServer.error("invalidMobile", "手机号格式不正确");
        }
        if (userByMobile(server, mobile) == null) {
            return SchoolServer.error("userNotFound", "该手机号未注册");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("type", type);
        sms.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
        sms.addProperty("smsToken", UUID.randomUUID().toString().replace("-", ""));
        server.data.getAsJsonObject("smsCodes").add(mobile, sms);
        JsonObject data = new JsonObject();
        data.add("smsToken", sms.get("smsToken"));
        return SchoolServer.data(data);
    }

    /** Checks mobile, smsToken and code against the last code of this type sent; a match uses it up. */
    private static JsonObject checkCode(SchoolServer server, SchoolServer.Request r, String type) {
        JsonObject sms = server.data.getAsJsonObject("smsCodes").getAsJsonObject(String.valueOf(r.param("mobile")));
        if (sms == null || !sms.get("type").getAsString().equals(type)
                || !sms.get("smsToken").getAsString().equals(r.param("smsToken"))) {
            return SchoolServer.error("smsTokenInvalid", "验证码已失效，请重新获取");
        }
        if (!sms.get("code").getAsString().equals(r.param("code"))) {
            return SchoolServer.error("smsCodeError", "验证码错误");
        }
        server.data.getAsJsonObject("smsCodes").remove(r.param("mobile"));
        return null;
    }

    /** The bytes of a multipart/form-data part by name, or null. */
    private static byte[] filePart(SchoolServer.Request r, String name) {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(0, headersEnd - start), StandardCharsets.UTF_8);
            if (headersEnd > 0 && headersEnd < next && headers.contains("name=\"" + name + "\"")) {
                int from = headersEnd + 4;
                int to = next - 2; // the CRLF before the boundary
                byte[] part = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, part, 0, part.length);
                return part;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
