/*
 * Registers HTTP handlers on the given SchoolServer that read and change the shared JSON tree
 * server.data in place, keeping every piece of state under its lesson* keys. Signing in with an
 * SMS code puts a random token into server.sessions, and later handlers find their user through
 * r.userId(). Paying for a course, or ordering a free one, adds a member entry. Membership then
 * unlocks paid media, lesson completion with its credits, and homework and exam attempts, whose
 * wrong answers feed the bookmark list.
 */
package school.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The older EduSoho-style line on seed/lesson.json: sign-in by SMS code, profiles and avatars (an
 * OSS bucket of this server), lesson courses with their media, membership and progress, orders and
 * the Alipay notification, credits, homework and exams scored against the seed's right answers, the
 * error book and a small dictionary.
 */
final class LessonRoutes {

    private static final String BUCKET = "lesson-oss";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final SchoolServer server;
    private final JsonObject data;
    private final Random random = new Random();

    private LessonRoutes(SchoolServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(SchoolServer server) {
        LessonRoutes routes = new LessonRoutes(server);
        server.route("POST", "register/code", routes::sendCode);
        server.route("POST", "register/code/verify", routes::verifyCode);
        server.route("POST", "register/change/username", routes::changeMobile);
        server.route("GET", "users/current", routes::currentUser);
        server.route("POST", "users/%s", routes::updateUser);
        server.route("GET", "aliyun/stsToken", routes::stsToken);
        server.route("PUT", "/" + BUCKET + "/student/%s", routes::putObject);
        server.route("GET", "/" + BUCKET + "/student/%s", routes::getObject);
        server.route("GET", "/lesson-media/%s/%s", routes::media);
        server.route("GET", "/lesson-media/%s/%s/%s", routes::media);
        server.route("GET", "system/config", routes::config);
        server.route("POST", "courses/search", routes::searchCourses);
        server.route("GET", "courses/uid/%s", routes::courseDetail);
        server.route("GET", "learning/courses/my", routes::myCourses);
        server.route("GET", "learning/%s/lessons", routes::progress);
        server.route("GET", "learning/%s/media/play", routes::play);
        server.route("GET", "learning/%s", routes::membership);
        server.route("GET", "/learning/%s/%s/completed", routes::complete);
        server.route("GET", "credits/ranking/%s", routes::ranking);
        server.route("GET", "credits/my/total", routes::creditTotal);
        server.route("GET", "credits/my", routes::myCredits);
        server.route("POST", "orders", routes::createOrder);
        server.route("POST", "orders/my", routes::myOrders);
        server.route("GET", "orders/%s", routes::order);
        server.route("POST", "/alipay/notify", routes::alipayNotify);
        server.route("GET", "homework/%s", routes::homework);
        server.route("POST", "homework/%s/answers", routes::submitHomework);
        server.route("GET", "homework/%s/answers/my", routes::myHomeworkAnswer);
        server.route("POST", "exam/%s/answers", routes::startExam);
        server.route("POST", "exam/%s/answers/%s", routes::submitExam);
        server.route("GET", "exam/%s/answers/my", routes::myExamAnswer);
        server.route("GET", "quizbookmarks", routes::bookmarks);
        server.route("POST", "quizbookmarks/%s", routes::deleteBookmark);
        server.route("GET", "dicts/name/%s", routes::lookup);
    }

    // ---------------------------------------------------------------- sign-in and profile

    private Object sendCode(SchoolServer.Request r) {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return SchoolServer.error("invalidPhone", "请输入正确的手机号码");
        }
        data.getAsJsonObject("lessonSmsCodes").addProperty(phone, String.format("%06d", random.nextInt(1000000)));
        return new JsonObject();
    }

    /** Checks and uses up the last code sent to phone; null when it does not match. */
    private String useCode(SchoolServer.Request r) {
        String phone = r.param("phone");
        JsonObject codes = data.getAsJsonObject("lessonSmsCodes");
        if (phone == null || !codes.has(phone) || !codes.get(phone).getAsString().equals(r.param("code"))) {
            return null;
        }
        codes.remove(phone);
        return phone;
    }

    /** Logs in by code; an unknown number is registered as a new user with an empty profile. */
    private Object verifyCode(SchoolServer.Request r) {
        String phone = useCode(r);
        if (phone == null) {
            return SchoolServer.error("badVerifyCode", "验证码错误");
        }
        JsonObject user = userByMobile(phone);
        if (user == null) {
            int id = 1000;
            for (String key : users().keySet()) {
                id = Math.max(id, Integer.parseInt(key));
            }
            id++;
            user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("username", phone);
            user.addProperty("nickname", "");
            user.addProperty("realname", "");
            user.addProperty("gender", "");
            user.addProperty("avatar", "");
            user.addProperty("createdTime", now());
            user.addProperty("updatedTime", now());
            user.addProperty("enabled", true);
            user.addProperty("locked", false);
            user.addProperty("imAccid", "lesson_" + id);
            user.addProperty("imToken", UUID.randomUUID().toString());
            users().add(String.valueOf(id), user);
        }
        return login(user);
    }

    private Object changeMobile(SchoolServer.Request r) {
        JsonObject me = me(r);
        if (me == null) {
            return notLogin();
        }
        String phone = useCode(r);
        if (phone == null) {
            return SchoolServer.error("badVerifyCode", "验证码错误");
        }
        JsonObject other = userByMobile(phone);
        if (other != null && other != me) {
            return SchoolServer.error("mobileUsed", "该手机号已绑定其他账号");
        }
        me.addProperty("username", phone);
        me.addProperty("updatedTime", now());
        return login(me);
    }

    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.sessions.put(token, user.get("id").getAsInt());
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.add("user", profile(user));
        return answer;
    }

    private Object currentUser(SchoolServer.Request r) {
        JsonObject me = me(r);
        return me == null ? notLogin() : profile(me);
    }

    /** Takes nickname, gender and avatar from the posted profile. */
    private Object updateUser(SchoolServer.Request r) {
        JsonObject me = me(r);
        if (me == null) {
            return notLogin();
        }
        if (!r.path(0).equals(me.get("id").getAsString())) {
            return SchoolServer.error("permissionDenied", "不能修改他人的资料");
        }
        JsonObject body = r.json().getAsJsonObject();
        String nickname = text(body, "nickname").trim();
        String gender = text(body, "gender");
        String avatar = text(body, "avatar");
        if (nickname.length() > 20) {
            return SchoolServer.error("invalidNickname", "昵称不能超过20个字");
        }
        if (!gender.isEmpty() && !gender.equals("MALE") && !gender.equals("FEMALE")) {
            return SchoolServer.error("invalidGender", "性别只能是男或女");
        }
        // An avatar in this server's bucket (the uploader's virtual-host URL) is kept as this
        // server's path to the object, which must have been uploaded.
        String host = "//" + BUCKET + "." + server.baseUrl().substring(server.baseUrl().indexOf("//") + 2) + "/";
        int at = avatar.indexOf(host);
        if (at >= 0) {
            String key = avatar.substring(at + host.length());
            if (!data.getAsJsonObject("lessonOssObjects").has(key)) {
                return SchoolServer.error("avatarNotFound", "头像上传失败，请重新上传");
            }
            avatar = "/" + BUCKET + "/" + key;
        } else if (avatar.startsWith(server.baseUrl())) {
            avatar = avatar.substring(server.baseUrl().length());
        }
        me.addProperty("nickname", nickname);
        me.addProperty("gender", gender);
        me.addProperty("avatar", avatar);
        me.addProperty("updatedTime", now());
        return profile(me);
    }

    private Object stsToken(SchoolServer.Request r) {
        if (r.userId() == null) {
            return notLogin();
        }
        String token = UUID.randomUUID().toString();
        data.getAsJsonArray("lessonOssTokens").add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessKeyId", "STS.lesson" + random.nextInt(100000));
        answer.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        answer.addProperty("securityToken", token);
        answer.addProperty("endpoint", server.baseUrl());
        answer.addProperty("bucketName", BUCKET);
        return answer;
    }

    private Object putObject(SchoolServer.Request r) {
        // Any PUT is accepted once its x-oss-security-token header matches a token that stsToken
        // has handed out, and no request signature is checked. Real OSS, by contrast,
        // authenticates each request with a signature built from the access key secret.
        String token = r.exchange.getRequestHeaders().getFirst("x-oss-security-token");
        if (token == null || !data.getAsJsonArray("lessonOssTokens").contains(new JsonPrimitive(token))) {
            return SchoolServer.error("AccessDenied", "无效的上传凭证");
        }
        JsonObject object = new JsonObject();
        object.addProperty("contentType", r.exchange.getRequestHeaders().getFirst("Content-Type"));
        object.addProperty("data", Base64.getEncoder().encodeToString(r.body));
        data.getAsJsonObject("lessonOssObjects").add("student/" + r.path(0), object);
        return null;
    }

    private Object getObject(SchoolServer.Request r) {
        JsonObject object = data.getAsJsonObject("lessonOssObjects").getAsJsonObject("student/" + r.path(0));
        return object == null ? SchoolServer.error("NoSuchKey", "文件不存在")
                : Base64.getDecoder().decode(object.get("data").getAsString());
    }

    /** The seed's media files: images are a plain picture, other files a few bytes. */
    private Object media(SchoolServer.Request r) {
        String name = r.path(r.pathParams.size() - 1);
        return name.endsWith(".jpg") || name.endsWith(".png") ? PNG : "ID3 lesson media".getBytes();
    }

    private JsonObject profile(JsonObject user) {
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "username", "nickname", "realname", "gender", "createdTime", "updatedTime", "enabled", "locked"}) {
            shown.add(key, user.get(key));
        }
        shown.addProperty("phone", user.get("username").getAsString());
        shown.addProperty("avatar", abs(user.get("avatar").getAsString()));
        JsonObject im = new JsonObject();
        im.addProperty("accid", user.get("imAccid").getAsString());
        im.addProperty("token", user.get("imToken").getAsString());
        shown.add("userImAccount", im);
        return shown;
    }

    // ---------------------------------------------------------------- courses and learning

    private Object config(SchoolServer.Request r) {
        JsonObject config = data.getAsJsonObject("lessonConfig").deepCopy();
        for (JsonElement banner : config.getAsJsonObject("homepageConfig").getAsJsonObject("bannerList").getAsJsonArray("banners")) {
            JsonObject b = banner.getAsJsonObject();
            b.addProperty("bgImg", abs(b.get("bgImg").getAsString()));
        }
        return config;
    }

    private Object searchCourses(SchoolServer.Request r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement c : arr("lessonCourses")) {
            list.add(summary(c.getAsJsonObject()));
        }
        list.sort((a, b) -> b.getAsJsonObject().get("createdTime").getAsString().compareTo(a.getAsJsonObject().get("createdTime").getAsString()));
        return page(list, r);
    }

    private Object courseDetail(SchoolServer.Request r) {
        JsonObject course = null;
        for (JsonElement c : arr("lessonCourses")) {
            if (c.getAsJsonObject().get("uid").getAsString().equals(r.path(0))) {
                course = c.getAsJsonObject();
            }
        }
        if (course == null) {
            return SchoolServer.error("courseNotFound", "课程不存在");
        }
        Integer me = r.userId();
        JsonObject answer = summary(course);
        answer.add("description", course.get("description"));
        answer.add("learningMode", course.get("learningMode"));
        JsonArray tree = new JsonArray();
        int lessons = 0;
        for (JsonElement e : course.getAsJsonArray("lessonsTree")) {
            JsonObject node = e.getAsJsonObject();
            JsonObject shown = new JsonObject();
            for (String key : new String[]{"id", "courseId", "type", "number", "name", "published", "free"}) {
                shown.add(key, node.get(key));
            }
            if (node.get("type").getAsString().equals("LESSON")) {
                lessons++;
                JsonObject learning = me == null ? null : learning(me, node.get("id").getAsInt());
                shown.addProperty("complete", learning != null && learning.get("completed").getAsBoolean());
                if (node.has("media")) {
                    JsonArray medias = new JsonArray();
                    JsonObject media = new JsonObject();
                    media.add("type", node.get("media"));
                    medias.add(media);
                    shown.add("medias", medias);
                }
                if (node.has("examId")) {
                    shown.add("exam", paper("lessonExams", node.get("examId").getAsString()));
                }
                if (node.has("homeworkId")) {
                    shown.add("homework", paper("lessonHomework", node.get("homeworkId").getAsString()));
                }
                shown.add("lectureNotes", node.get("lectureNotes"));
            }
            tree.add(shown);
        }
        answer.addProperty("lessonCount", lessons);
        answer.add("lessonsTree", tree);
        return answer;
    }

    private Object myCourses(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement m : arr("lessonMembers")) {
            if (m.getAsJsonObject().get("userId").getAsInt() == me) {
                JsonObject item = new JsonObject();
                item.add("course", summary(course(m.getAsJsonObject().get("courseId").getAsInt())));
                item.add("joinedTime", m.getAsJsonObject().get("joinedTime"));
                list.add(0, item);
            }
        }
        return page(list, r);
    }

    /** The lessons the user has started in a course, each with whether it is completed. */
    private Object progress(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonArray results = new JsonArray();
        for (JsonElement e : arr("lessonLearnings")) {
            JsonObject learning = e.getAsJsonObject();
            if (learning.get("userId").getAsInt() == me && learning.get("courseId").getAsString().equals(r.path(0))) {
                JsonObject lesson = new JsonObject();
                lesson.add("id", learning.get("lessonId"));
                JsonObject item = new JsonObject();
                item.add("lesson", lesson);
                item.add("completed", learning.get("completed"));
                results.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer;
    }

    private Object membership(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject member = member(me, Integer.parseInt(r.path(0)));
        return member == null ? SchoolServer.error("notCourseMember", "您还未加入该课程") : member;
    }

    /** A lesson's media; a paid lesson only for members, whose learning of it starts here. */
    private Object play(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject lesson = lesson(Integer.parseInt(r.path(0)));
        if (lesson == null || !data.getAsJsonObject("lessonPlay").has(r.path(0))) {
            return SchoolServer.error("lessonNotFound", "课时不存在");
        }
        if (!lesson.get("published").getAsBoolean()) {
            return SchoolServer.error("lessonNotPublished", "课时即将发布");
        }
        int courseId = lesson.get("courseId").getAsInt();
        boolean isMember = member(me, courseId) != null;
        if (!isMember && !lesson.get("free").getAsBoolean()) {
            return SchoolServer.error("notCourseMember", "请先加入课程");
        }
        if (isMember && learning(me, lesson.get("id").getAsInt()) == null) {
            JsonObject learning = new JsonObject();
            learning.addProperty("userId", me);
            learning.addProperty("courseId", courseId);
            learning.add("lessonId", lesson.get("id"));
            learning.addProperty("completed", false);
            learning.addProperty("updatedTime", now());
            arr("lessonLearnings").add(learning);
        }
        JsonObject play = data.getAsJsonObject("lessonPlay").getAsJsonObject(r.path(0));
        JsonObject answer = new JsonObject();
        answer.add("type", play.get("type"));
        answer.add("content", play.get("content"));
        answer.add("length", play.get("length"));
        for (String key : new String[]{"previewBaseUrl", "thumbnailUrl", "src"}) {
            if (play.has(key)) {
                answer.addProperty(key, abs(play.get(key).getAsString()));
            }
        }
        if (play.has("vid")) {
            JsonObject auth = new JsonObject();
            auth.add("vid", play.get("vid"));
            auth.add("playAuth", play.get("playAuth"));
            answer.add("playAuth", auth);
        }
        return answer;
    }

    /** Marks a lesson completed for a member; the first completion earns 10 credits. */
    private Object complete(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject lesson = lesson(Integer.parseInt(r.path(1)));
        if (lesson == null || !lesson.get("courseId").getAsString().equals(r.path(0))) {
            return SchoolServer.error("lessonNotFound", "课时不存在");
        }
        int courseId = lesson.get("courseId").getAsInt();
        if (member(me, courseId) == null) {
            return SchoolServer.error("notCourseMember", "请先加入课程");
        }
        JsonObject learning = learning(me, lesson.get("id").getAsInt());
        if (learning == null) {
            learning = new JsonObject();
            learning.addProperty("userId", me);
            learning.addProperty("courseId", courseId);
            learning.add("lessonId", lesson.get("id"));
            learning.addProperty("completed", false);
            arr("lessonLearnings").add(learning);
        }
        if (!learning.get("completed").getAsBoolean()) {
            learning.addProperty("completed", true);
            addCredit(me, courseId, 10, "完成课时");
        }
        learning.addProperty("updatedTime", now());
        JsonObject answer = new JsonObject();
        answer.add("lessonId", lesson.get("id"));
        answer.addProperty("completed", true);
        return answer;
    }

    // ---------------------------------------------------------------- credits

    private Object ranking(SchoolServer.Request r) {
        Map<Integer, Integer> scores = new LinkedHashMap<>();
        for (JsonElement e : arr("lessonCredits")) {
            JsonObject credit = e.getAsJsonObject();
            if (credit.get("courseId").getAsString().equals(r.path(0))) {
                scores.merge(credit.get("userId").getAsInt(), credit.get("score").getAsInt(), Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(scores.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> e : sorted) {
            JsonObject user = users().getAsJsonObject(String.valueOf(e.getKey()));
            JsonObject student = new JsonObject();
            student.addProperty("id", e.getKey());
            student.addProperty("avatar", abs(user.get("avatar").getAsString()));
            student.add("realname", user.get("realname"));
            JsonObject item = new JsonObject();
            item.add("student", student);
            item.addProperty("score", e.getValue());
            list.add(item);
        }
        return list;
    }

    private Object creditTotal(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        int total = 0;
        for (JsonElement e : arr("lessonCredits")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == me) {
                total += e.getAsJsonObject().get("score").getAsInt();
            }
        }
        return total;
    }

    private Object myCredits(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : arr("lessonCredits")) {
            JsonObject credit = e.getAsJsonObject();
            if (credit.get("userId").getAsInt() == me) {
                JsonObject item = credit.deepCopy();
                JsonObject course = new JsonObject();
                course.add("id", credit.get("courseId"));
                course.add("name", course(credit.get("courseId").getAsInt()).get("name"));
                item.add("course", course);
                list.add(item);
            }
        }
        list.sort((a, b) -> b.getAsJsonObject().get("createdTime").getAsString().compareTo(a.getAsJsonObject().get("createdTime").getAsString()));
        return page(list, r);
    }

    private void addCredit(int userId, int courseId, int score, String reason) {
        int id = 0;
        for (JsonElement e : arr("lessonCredits")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject credit = new JsonObject();
        credit.addProperty("id", id + 1);
        credit.addProperty("userId", userId);
        credit.addProperty("courseId", courseId);
        credit.addProperty("score", score);
        credit.addProperty("reason", reason);
        credit.addProperty("createdTime", now());
        credit.addProperty("updatedTime", now());
        arr("lessonCredits").add(credit);
    }

    // ---------------------------------------------------------------- orders

    /**
     * A free course is joined at once (a paid order of 0); a paid one gets an unpaid order (the
     * user's open one for that course if there is one) with the Alipay order string.
     */
    private Object createOrder(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject item = r.json().getAsJsonObject().getAsJsonObject("orderItem");
        JsonObject course = item == null || !"COURSE".equals(text(item, "productType")) ? null : course(Integer.parseInt(text(item, "productId")));
        if (course == null) {
            return SchoolServer.error("productNotFound", "商品不存在");
        }
        int courseId = course.get("id").getAsInt();
        if (member(me, courseId) != null) {
            return SchoolServer.error("alreadyMember", "您已加入该课程");
        }
        for (JsonElement e : arr("lessonOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("userId").getAsInt() == me && order.get("courseId").getAsInt() == courseId && order.get("status").getAsString().equals("CREATED")) {
                return orderView(order);
            }
        }
        int amount = course.get("price").getAsBigDecimal().movePointRight(2).intValue();
        int id = arr("lessonOrders").size() + 1;
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("tradeNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", id));
        order.addProperty("userId", me);
        order.addProperty("courseId", courseId);
        order.addProperty("amount", amount);
        order.addProperty("status", "CREATED");
        order.addProperty("channel", text(r.json().getAsJsonObject(), "channel"));
        order.addProperty("payment", text(r.json().getAsJsonObject(), "payment"));
        order.addProperty("createdTime", now());
        arr("lessonOrders").add(order);
        if (amount == 0) {
            pay(order, null);
        }
        return orderView(order);
    }

    private void pay(JsonObject order, String outTradeNo) {
        order.addProperty("status", "PAID");
        order.addProperty("outTradeNo", outTradeNo);
        order.addProperty("paidTime", now());
        JsonObject member = new JsonObject();
        member.add("userId", order.get("userId"));
        member.add("courseId", order.get("courseId"));
        member.addProperty("joinedTime", now());
        arr("lessonMembers").add(member);
    }

    private Object myOrders(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : arr("lessonOrders")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == me) {
                list.add(orderView(e.getAsJsonObject()));
            }
        }
        list.sort((a, b) -> b.getAsJsonObject().get("createdTime").getAsString().compareTo(a.getAsJsonObject().get("createdTime").getAsString()));
        return page(list, r);
    }

    private Object order(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject order = orderByTradeNo(r.path(0));
        return order == null || order.get("userId").getAsInt() != me ? SchoolServer.error("orderNotFound", "订单不存在") : orderView(order);
    }

    /** Alipay's asynchronous notice of a finished payment (form fields out_trade_no, trade_no, trade_status). */
    private Object alipayNotify(SchoolServer.Request r) {
        // Only out_trade_no, trade_no and trade_status are read, and no sign field is checked.
        // Alipay's real notices, by contrast, arrive signed.
        JsonObject order = orderByTradeNo(r.param("out_trade_no"));
        if (order == null) {
            return "fail";
        }
        if ("TRADE_SUCCESS".equals(r.param("trade_status")) && order.get("status").getAsString().equals("CREATED")) {
            pay(order, r.param("trade_no"));
        }
        return "success";
    }

    private JsonObject orderByTradeNo(String tradeNo) {
        for (JsonElement e : arr("lessonOrders")) {
            if (e.getAsJsonObject().get("tradeNo").getAsString().equals(tradeNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject course = course(order.get("courseId").getAsInt());
        JsonObject view = new JsonObject();
        for (String key : new String[]{"id", "tradeNo", "outTradeNo", "status", "amount", "channel", "payment", "createdTime", "paidTime"}) {
            view.add(key, order.get(key));
        }
        view.add("updatedTime", order.has("paidTime") && !order.get("paidTime").isJsonNull() ? order.get("paidTime") : order.get("createdTime"));
        if (order.get("status").getAsString().equals("CREATED")) {
            view.addProperty("payUrl", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + order.get("tradeNo").getAsString()
                    + "&total_amount=" + new BigDecimal(order.get("amount").getAsInt()).movePointLeft(2) + "&subject=" + course.get("name").getAsString());
        }
        JsonObject item = new JsonObject();
        item.add("id", order.get("id"));
        item.add("productUid", course.get("uid"));
        item.add("productId", course.get("id"));
        item.add("productName", course.get("name"));
        item.addProperty("productCoverImgUrl", abs(course.get("coverImgUrl").getAsString()));
        item.add("price", order.get("amount"));
        item.addProperty("productType", "COURSE");
        view.add("orderItem", item);
        if (order.has("refundStatus") && !order.get("refundStatus").isJsonNull()) {
            JsonObject refund = new JsonObject();
            refund.add("status", order.get("refundStatus"));
            view.add("orderRefund", refund);
        }
        JsonObject user = profile(users().getAsJsonObject(order.get("userId").getAsString()));
        user.remove("userImAccount");
        view.add("user", user);
        return view;
    }

    // ---------------------------------------------------------------- homework and exams

    /** A member's homework; opening it starts an attempt (its start time is the answer's createdTime). */
    private Object homework(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject lesson = lessonWith("homeworkId", r.path(0));
        if (lesson == null) {
            return SchoolServer.error("homeworkNotFound", "作业不存在");
        }
        if (member(me, lesson.get("courseId").getAsInt()) == null) {
            return SchoolServer.error("notCourseMember", "请先加入课程");
        }
        if (attempt(me, "homework", r.path(0), "DOING") == null) {
            newAttempt(me, "homework", r.path(0));
        }
        return paper("lessonHomework", r.path(0));
    }

    private Object submitHomework(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject lesson = lessonWith("homeworkId", r.path(0));
        if (lesson == null) {
            return SchoolServer.error("homeworkNotFound", "作业不存在");
        }
        if (member(me, lesson.get("courseId").getAsInt()) == null) {
            return SchoolServer.error("notCourseMember", "请先加入课程");
        }
        JsonObject attempt = attempt(me, "homework", r.path(0), "DOING");
        if (attempt == null) {
            attempt = newAttempt(me, "homework", r.path(0));
        }
        return submit(attempt, r.json().getAsJsonObject().getAsJsonObject("testpaperAnswer"));
    }

    private Object myHomeworkAnswer(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject attempt = attempt(me, "homework", r.path(0), "SUBMITTED");
        return attempt == null ? SchoolServer.error("answerNotFound", "还没有提交作业") : attempt;
    }

    private Object startExam(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject lesson = lessonWith("examId", r.path(0));
        if (lesson == null) {
            return SchoolServer.error("examNotFound", "考试不存在");
        }
        if (member(me, lesson.get("courseId").getAsInt()) == null) {
            return SchoolServer.error("notCourseMember", "请先加入课程");
        }
        return newAttempt(me, "exam", r.path(0));
    }

    private Object submitExam(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject attempt = null;
        for (JsonElement e : arr("lessonAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(r.path(1)) && a.get("kind").getAsString().equals("exam")
                    && a.get("paperId").getAsString().equals(r.path(0)) && a.get("userId").getAsInt() == me) {
                attempt = a;
            }
        }
        if (attempt == null) {
            return SchoolServer.error("answerNotFound", "答卷不存在");
        }
        if (!attempt.get("status").getAsString().equals("DOING")) {
            return SchoolServer.error("answerSubmitted", "试卷已提交，请勿重复提交");
        }
        JsonObject answer = r.json().getAsJsonObject().getAsJsonObject("testpaperAnswer");
        if (answer == null || answer.get("id").getAsInt() != attempt.getAsJsonObject("testpaperAnswer").get("id").getAsInt()) {
            return SchoolServer.error("answerNotFound", "答卷不存在");
        }
        return submit(attempt, answer);
    }

    private Object myExamAnswer(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonObject attempt = attempt(me, "exam", r.path(0), "SUBMITTED");
        return attempt == null ? SchoolServer.error("answerNotFound", "还没有提交试卷") : attempt;
    }

    /** The user's latest attempt at a paper in the given status. */
    private JsonObject attempt(int userId, String kind, String paperId, String status) {
        JsonObject found = null;
        for (JsonElement e : arr("lessonAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsInt() == userId && a.get("kind").getAsString().equals(kind)
                    && a.get("paperId").getAsString().equals(paperId) && a.get("status").getAsString().equals(status)) {
                found = a;
            }
        }
        return found;
    }

    private JsonObject newAttempt(int userId, String kind, String paperId) {
        int id = arr("lessonAnswers").size() + 1;
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("kind", kind);
        a.addProperty("paperId", Integer.parseInt(paperId));
        a.addProperty("userId", userId);
        a.addProperty("status", "DOING");
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("createdTime", now());
        a.add("testpaperAnswer", answer);
        arr("lessonAnswers").add(a);
        return a;
    }

    /**
     * Scores the posted answers against the paper's right answers (the client's own "correct" and
     * "score" are not trusted) and puts every wrong quiz in the user's error book.
     */
    private JsonObject submit(JsonObject attempt, JsonObject posted) {
        String kind = attempt.get("kind").getAsString();
        String paperId = attempt.get("paperId").getAsString();
        JsonObject paper = data.getAsJsonObject(kind.equals("exam") ? "lessonExams" : "lessonHomework").getAsJsonObject(paperId);
        JsonArray given = posted == null || !posted.has("quizAnswers") ? new JsonArray() : posted.getAsJsonArray("quizAnswers");
        JsonArray quizAnswers = new JsonArray();
        double total = 0;
        int index = 0;
        for (JsonElement e : paper.getAsJsonObject("testpaper").getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject quiz = item.getAsJsonObject("quiz");
            JsonObject mine = null;
            for (JsonElement g : given) {
                if (g.getAsJsonObject().get("testpaperItemId").getAsInt() == item.get("id").getAsInt()) {
                    mine = g.getAsJsonObject();
                }
            }
            JsonObject qa = new JsonObject();
            qa.addProperty("index", index++);
            qa.add("testpaperItemId", item.get("id"));
            boolean correct;
            if (quiz.get("type").getAsString().equals("TRUE_OR_FALSE")) {
                String answer = mine == null ? "" : text(mine, "answer");
                correct = !answer.isEmpty() && Boolean.parseBoolean(answer) == quiz.get("referenceAnswer").getAsBoolean();
                if (answer.isEmpty()) {
                    qa.add("answer", null);
                } else {
                    qa.addProperty("answer", Boolean.parseBoolean(answer));
                }
                qa.add("selectedOptionIndices", new JsonArray());
            } else {
                Set<Integer> chosen = new HashSet<>();
                JsonArray selected = new JsonArray();
                if (mine != null && mine.has("selectedOptionIndices") && mine.get("selectedOptionIndices").isJsonArray()) {
                    for (JsonElement i : mine.getAsJsonArray("selectedOptionIndices")) {
                        if (chosen.add(i.getAsInt())) {
                            selected.add(i.getAsInt());
                        }
                    }
                }
                Set<Integer> right = new HashSet<>();
                for (JsonElement i : quiz.getAsJsonArray("correctOptionIndices")) {
                    right.add(i.getAsInt());
                }
                correct = !chosen.isEmpty() && chosen.equals(right);
                qa.add("answer", null);
                qa.add("selectedOptionIndices", selected);
            }
            int score = correct ? item.get("score").getAsInt() : 0;
            total += score;
            qa.addProperty("correct", correct);
            qa.addProperty("score", score);
            quizAnswers.add(qa);
            if (!correct) {
                bookmark(attempt.get("userId").getAsInt(), kind, paperId, item.get("id").getAsInt(), qa);
            }
        }
        JsonObject answer = attempt.getAsJsonObject("testpaperAnswer");
        answer.addProperty("submittedTime", now());
        answer.addProperty("score", total);
        answer.add("quizAnswers", quizAnswers);
        attempt.addProperty("status", "SUBMITTED");
        return attempt;
    }

    // ---------------------------------------------------------------- error book and dictionary

    private void bookmark(int userId, String kind, String paperId, int itemId, JsonObject qa) {
        JsonObject quizAnswer = new JsonObject();
        quizAnswer.add("correct", qa.get("correct"));
        quizAnswer.add("answer", qa.get("answer"));
        quizAnswer.add("selectedOptionIndices", qa.get("selectedOptionIndices"));
        JsonArray marks = arr("lessonBookmarks");
        int id = 0;
        for (JsonElement e : marks) {
            JsonObject bookmark = e.getAsJsonObject();
            id = Math.max(id, bookmark.get("id").getAsInt());
            if (bookmark.get("userId").getAsInt() == userId && bookmark.get("itemId").getAsInt() == itemId) {
                bookmark.add("quizAnswer", quizAnswer);
                bookmark.addProperty("updatedTime", now());
                return;
            }
        }
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("id", id + 1);
        bookmark.addProperty("userId", userId);
        bookmark.addProperty("kind", kind);
        bookmark.addProperty("paperId", Integer.parseInt(paperId));
        bookmark.addProperty("itemId", itemId);
        bookmark.addProperty("updatedTime", now());
        bookmark.add("quizAnswer", quizAnswer);
        marks.add(bookmark);
    }

    private Object bookmarks(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonArray results = new JsonArray();
        for (JsonElement e : arr("lessonBookmarks")) {
            JsonObject bookmark = e.getAsJsonObject();
            if (bookmark.get("userId").getAsInt() == me) {
                JsonObject paper = paper(bookmark.get("kind").getAsString().equals("exam") ? "lessonExams" : "lessonHomework", bookmark.get("paperId").getAsString());
                JsonObject view = new JsonObject();
                view.add("id", bookmark.get("id"));
                view.add("updatedTime", bookmark.get("updatedTime"));
                for (JsonElement item : paper.getAsJsonObject("testpaper").getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("id").getAsInt() == bookmark.get("itemId").getAsInt()) {
                        view.add("quiz", item.getAsJsonObject().get("quiz"));
                    }
                }
                view.add("quizAnswer", bookmark.get("quizAnswer"));
                results.add(view);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalElements", results.size());
        answer.add("results", results);
        return answer;
    }

    private Object deleteBookmark(SchoolServer.Request r) {
        Integer me = r.userId();
        if (me == null) {
            return notLogin();
        }
        JsonArray marks = arr("lessonBookmarks");
        for (int i = 0; i < marks.size(); i++) {
            JsonObject bookmark = marks.get(i).getAsJsonObject();
            if (bookmark.get("id").getAsString().equals(r.path(0)) && bookmark.get("userId").getAsInt() == me) {
                marks.remove(i);
                return new JsonObject();
            }
        }
        return SchoolServer.error("bookmarkNotFound", "错题不存在");
    }

    private Object lookup(SchoolServer.Request r) {
        JsonObject dicts = data.getAsJsonObject("lessonDicts");
        String word = r.path(0).trim();
        if (!dicts.has(word)) {
            return SchoolServer.error("wordNotFound", "暂未收录该词");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("word", word);
        answer.add("meaning", dicts.get(word));
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject notLogin() {
        return SchoolServer.error("not_login", "请先登录");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A seed path made into this server's URL. */
    private String abs(String path) {
        return path.startsWith("/") ? server.baseUrl() + path : path;
    }

    private JsonArray arr(String key) {
        return data.getAsJsonArray(key);
    }

    private JsonObject users() {
        return data.getAsJsonObject("lessonUsers");
    }

    private JsonObject me(SchoolServer.Request r) {
        Integer id = r.userId();
        return id == null ? null : users().getAsJsonObject(String.valueOf(id));
    }

    private JsonObject userByMobile(String mobile) {
        for (Map.Entry<String, JsonElement> e : users().entrySet()) {
            if (e.getValue().getAsJsonObject().get("username").getAsString().equals(mobile)) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject course(int id) {
        for (JsonElement c : arr("lessonCourses")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject lesson(int id) {
        return lessonWith("id", String.valueOf(id));
    }

    /** The lesson whose field key has this value (its id, examId or homeworkId). */
    private JsonObject lessonWith(String key, String value) {
        for (JsonElement c : arr("lessonCourses")) {
            for (JsonElement n : c.getAsJsonObject().getAsJsonArray("lessonsTree")) {
                JsonObject node = n.getAsJsonObject();
                if (node.get("type").getAsString().equals("LESSON") && node.has(key) && node.get(key).getAsString().equals(value)) {
                    return node;
                }
            }
        }
        return null;
    }

    private JsonObject member(int userId, int courseId) {
        return mine("lessonMembers", userId, "courseId", courseId);
    }

    private JsonObject learning(int userId, int lessonId) {
        return mine("lessonLearnings", userId, "lessonId", lessonId);
    }

    /** The entry of listKey that belongs to this user and has this value under key. */
    private JsonObject mine(String listKey, int userId, String key, int value) {
        for (JsonElement e : arr(listKey)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() == userId && o.get(key).getAsInt() == value) {
                return o;
            }
        }
        return null;
    }

    /** A course as the lists show it. */
    private JsonObject summary(JsonObject c) {
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "uid", "name", "price", "listPrice", "free", "createdTime"}) {
            shown.add(key, c.get(key));
        }
        shown.addProperty("coverImgUrl", abs(c.get("coverImgUrl").getAsString()));
        int students = 0;
        for (JsonElement m : arr("lessonMembers")) {
            if (m.getAsJsonObject().get("courseId").getAsInt() == c.get("id").getAsInt()) {
                students++;
            }
        }
        shown.addProperty("studentCount", students);
        return shown;
    }

    /** An exam or homework with its test paper, image and audio at this server. */
    private JsonObject paper(String key, String id) {
        JsonObject paper = data.getAsJsonObject(key).getAsJsonObject(id).deepCopy();
        for (JsonElement item : paper.getAsJsonObject("testpaper").getAsJsonArray("items")) {
            JsonObject quiz = item.getAsJsonObject().getAsJsonObject("quiz");
            for (String media : new String[]{"imgSrc", "audioSrc"}) {
                if (quiz.has(media) && !quiz.get(media).isJsonNull()) {
                    quiz.addProperty(media, abs(quiz.get(media).getAsString()));
                }
            }
        }
        return paper;
    }

    /** One page (page from 1, pageSize) of list as {currentPage, totalPages, totalElements, results}. */
    private static JsonObject page(List<JsonElement> list, SchoolServer.Request r) {
        int size = Math.max(1, r.intParam("pageSize", 20));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            results.add(list.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("currentPage", page);
        answer.addProperty("totalPages", Math.max(1, (list.size() + size - 1) / size));
        answer.addProperty("totalElements", list.size());
        answer.add("results", results);
        return answer;
    }
}
