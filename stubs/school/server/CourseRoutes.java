package school.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Course routes (ZT line): home, categories, course lists, course info and tasks, study progress,
 * reviews, and the media files (HLS playlists and segments, audio, documents, images) under
 * /media/. Seed keys: homeSite, homeBanners, homeCategories, homeSections, categories, courses,
 * tasks, reviews, progress (per user: tasks {taskId: {status, watchTime, learnedTime}}, lastTask
 * {courseId: taskId} and lastLearned {courseId: epoch millis when lastTask was set}), mediaPages,
 * mediaImages. A number under "mediaDelayMs" holds each segment
 * and audio answer back that long, like a slow network.
 */
final class CourseRoutes {

    private static final int SEGMENTS = 4;
    private static final Pattern PLAYLIST = Pattern.compile("task-(\\d+)\\.m3u8");
    private static final Pattern SEGMENT = Pattern.compile("task-(\\d+)-(\\d+)\\.ts");
    private static final Pattern AUDIO = Pattern.compile("task-(\\d+)\\.wav");
    private static final Pattern DOCUMENT = Pattern.compile("doc-(\\d+)\\.html");

    static void register(SchoolServer server) {
        server.route("GET", "course/index", r -> home(server));
        server.route("GET", "category/index", r -> SchoolServer.data(server.data.get("categories")));
        server.route("GET", "course/list", r -> {
            List<JsonObject> courses = sorted(server, r.param("categoryId"), r.param("sort"));
            int limit = Math.max(1, r.intParam("limit", 10));
            // offset counts pages, as the app sends it (0, 1, 2 ...).
            int from = Math.max(0, r.intParam("offset", 0)) * limit;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(courses.size(), from + limit); i++) {
                page.add(card(server, courses.get(i)));
            }
            return SchoolServer.data(page);
        });
        server.route("GET", "course/%s/info", r -> {
            JsonObject course = find(server, "courses", r.path(0));
            if (course == null) {
                return SchoolServer.error("course_not_found", "课程不存在");
            }
            JsonObject info = card(server, course);
            info.add("summary", course.get("summary"));
            info.add("learnMode", course.get("learnMode"));
            return SchoolServer.data(info);
        });
        server.route("GET", "course/%s/tasks", r -> {
            JsonObject course = find(server, "courses", r.path(0));
            if (course == null) {
                return SchoolServer.error("course_not_found", "课程不存在");
            }
            boolean download = "download".equals(r.param("showType"));
            JsonArray list = new JsonArray();
            for (JsonElement item : taskList(server, course, r.userId())) {
                if (!download || isMedia(item.getAsJsonObject())) {
                    list.add(item);
                }
            }
            return SchoolServer.data(list);
        });
        server.route("GET", "course/%s/lastlearn/task", r -> {
            JsonObject mine = r.userId() == null ? null : progress(server, r.userId(), false);
            JsonElement taskId = mine == null ? null : mine.getAsJsonObject("lastTask").get(r.path(0));
            JsonObject task = taskId == null ? null : find(server, "tasks", taskId.getAsString());
            return SchoolServer.data(task == null ? null : brief(task));
        });
        server.route("GET", "course/task/%s", r -> {
            Integer userId = r.userId();
            if (userId == null) {
                return SchoolServer.error("not_login", "请先登录");
            }
            JsonObject task = find(server, "tasks", r.path(0));
            if (task == null) {
                return SchoolServer.error("task_not_found", "任务不存在");
            }
            JsonObject course = find(server, "courses", str(task, "courseId"));
            List<JsonObject> tasks = tasksOf(server, str(course, "id"));
            if (locked(server, course, tasks, tasks.indexOf(task), userId)) {
                return SchoolServer.error("task_locked", "请先完成前面的任务");
            }
            JsonObject state = state(server, userId, str(task, "id"), true);
            if ("text".equals(str(task, "type")) || "document".equals(str(task, "type"))) {
                state.addProperty("status", "finish");
            }
            lastTask(server, userId, str(course, "id"), str(task, "id"));
            JsonObject data = brief(task);
            data.addProperty("length", str(task, "length"));
            data.addProperty("detail", str(task, "detail"));
            String id = str(task, "id");
            switch (str(task, "type")) {
                case "video":
                    data.addProperty("mediaUri", mediaUrl(server, "task-" + id + ".m3u8"));
                    break;
                case "audio":
                    data.addProperty("mediaUri", mediaUrl(server, "task-" + id + ".wav"));
                    break;
                case "document":
                    data.addProperty("resource", mediaUrl(server, "doc-" + id + ".html"));
                    break;
                default:
                    data.addProperty("resource", str(task, "content"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", str(state, "status"));
            result.addProperty("watchTime", str(state, "watchTime"));
            data.add("taskResult", result);
            return SchoolServer.data(data);
        });
        server.route("GET", "%s/trigger/%s", r -> {
            Integer userId = r.userId();
            if (userId == null) {
                return SchoolServer.error("not_login", "请先登录");
            }
            // Progress is kept per task; the course in the path is the caller's (a training
            // project's video screen sends one course id for the tasks of all its courses).
            JsonObject task = find(server, "tasks", r.path(1));
            if (task == null) {
                return SchoolServer.error("task_not_found", "任务不存在");
            }
            long seconds = Math.max(0, r.intParam("lastLearnTime", 0));
            JsonObject state = state(server, userId, r.path(1), true);
            long learned = Math.max(num(state, "learnedTime"), seconds);
            state.addProperty("watchTime", String.valueOf(seconds));
            state.addProperty("learnedTime", String.valueOf(learned));
            if (isMedia(task) && learned >= num(task, "length")) {
                state.addProperty("status", "finish");
            }
            // The last learned task is the one last opened; a report may come for one being left.
            if (!progress(server, userId, true).getAsJsonObject("lastTask").has(str(task, "courseId"))) {
                lastTask(server, userId, str(task, "courseId"), str(task, "id"));
            }
            return ok();
        });
        server.route("GET", "course/%s/reviews", r -> {
            if (find(server, "courses", r.path(0)) == null) {
                return SchoolServer.error("course_not_found", "课程不存在");
            }
            List<JsonObject> reviews = new ArrayList<>();
            for (JsonElement e : server.data.getAsJsonArray("reviews")) {
                if (r.path(0).equals(str(e.getAsJsonObject(), "courseId"))) {
                    reviews.add(e.getAsJsonObject());
                }
            }
            reviews.sort(Comparator.comparingLong((JsonObject o) -> num(o, "createdTime")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject review : reviews) {
                JsonArray likes = review.getAsJsonArray("likes");
                JsonObject item = new JsonObject();
                item.addProperty("id", str(review, "id"));
                item.addProperty("content", str(review, "content"));
                item.addProperty("createdTime", str(review, "createdTime"));
                item.addProperty("likeCount", likes.size());
                item.addProperty("hasLike", r.userId() != null && likes.contains(new JsonPrimitive(r.userId())));
                JsonObject user = review.getAsJsonObject("user").deepCopy();
                user.addProperty("largeAvatar", url(server, str(user, "largeAvatar")));
                item.add("user", user);
                list.add(item);
            }
            return SchoolServer.data(list);
        });
        server.route("POST", "course/%s/review/add", r -> {
            if (r.userId() == null) {
                return SchoolServer.error("not_login", "请先登录");
            }
            if (find(server, "courses", r.path(0)) == null) {
                return SchoolServer.error("course_not_found", "课程不存在");
            }
            String content = r.param("content") == null ? "" : r.param("content").trim();
            if (content.isEmpty()) {
                return SchoolServer.error("review_content_empty", "评论内容不能为空");
            }
            JsonArray reviews = server.data.getAsJsonArray("reviews");
            long id = 0;
            for (JsonElement e : reviews) {
                id = Math.max(id, num(e.getAsJsonObject(), "id"));
            }
            JsonObject review = new JsonObject();
            review.addProperty("id", String.valueOf(id + 1));
            review.addProperty("courseId", r.path(0));
            review.add("user", author(server, r.userId()));
            review.addProperty("content", content);
            review.addProperty("createdTime", String.valueOf(System.currentTimeMillis() / 1000));
            review.add("likes", new JsonArray());
            reviews.add(review);
            JsonObject answer = ok();
            answer.addProperty("id", String.valueOf(id + 1));
            return answer;
        });
        server.route("POST", "review/%s/like", r -> like(server, r, true));
        server.route("POST", "review/%s/unlike", r -> like(server, r, false));
        server.route("GET", "course/review/%s/delete", r -> {
            if (r.userId() == null) {
                return SchoolServer.error("not_login", "请先登录");
            }
            JsonObject review = find(server, "reviews", r.path(0));
            if (review == null) {
                return SchoolServer.error("review_not_found", "评论不存在");
            }
            if (num(review.getAsJsonObject("user"), "id") != r.userId()) {
                return SchoolServer.error("review_not_owner", "只能删除自己的评论");
            }
            server.data.getAsJsonArray("reviews").remove(review);
            return ok();
        });
        server.route("GET", "/media/%s", r -> media(server, r));
    }

    private static JsonObject home(SchoolServer server) {
        JsonObject site = server.data.getAsJsonObject("homeSite").deepCopy();
        site.addProperty("logo", mediaUrl(server, str(site, "logo")));
        JsonArray banners = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("homeBanners")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            banner.addProperty("url", mediaUrl(server, str(banner, "url")));
            if (str(banner, "params").startsWith("/")) {
                banner.addProperty("params", url(server, str(banner, "params")));
            }
            banners.add(banner);
        }
        JsonArray categories = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("homeCategories")) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            category.addProperty("icon", mediaUrl(server, str(category, "icon")));
            categories.add(category);
        }
        JsonArray sections = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("homeSections")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            List<JsonObject> courses = sorted(server, str(section, "categoryId"), str(section, "orderType"));
            JsonArray shown = new JsonArray();
            for (int i = 0; i < Math.min(courses.size(), num(section, "showCount")); i++) {
                shown.add(card(server, courses.get(i)));
            }
            section.addProperty("actualCount", String.valueOf(courses.size()));
            section.add("courses", shown);
            sections.add(section);
        }
        JsonArray data = new JsonArray();
        JsonArray sites = new JsonArray();
        sites.add(site);
        data.add(section("site", sites));
        data.add(section("banner", banners));
        data.add(section("categoryList", categories));
        data.add(section("courseList", sections));
        return SchoolServer.data(data);
    }

    private static JsonObject section(String type, JsonArray items) {
        JsonObject section = new JsonObject();
        section.addProperty("type", type);
        section.add("data", items);
        return section;
    }

    /** Courses of a category and its sub-categories (all for an empty id), in the given order. */
    private static List<JsonObject> sorted(SchoolServer server, String categoryId, String sort) {
        Set<String> ids = new HashSet<>();
        collect(server.data.getAsJsonArray("categories"), categoryId, categoryId == null || categoryId.isEmpty(), ids);
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("courses")) {
            if (ids.contains(str(e.getAsJsonObject(), "categoryId"))) {
                courses.add(e.getAsJsonObject());
            }
        }
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject c) -> num(c, "createdTime")).reversed();
        if ("popular".equals(sort)) {
            courses.sort(Comparator.comparingLong((JsonObject c) -> num(c, "studentNum")).reversed());
        } else if ("recommended".equals(sort)) {
            courses.sort(Comparator.comparingLong((JsonObject c) -> c.has("recommended") ? num(c, "recommendedSeq") : Long.MAX_VALUE)
                    .thenComparing(newest));
        } else {
            courses.sort(newest);
        }
        return courses;
    }

    private static void collect(JsonArray nodes, String id, boolean inside, Set<String> ids) {
        if (nodes == null) {
            return;
        }
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            boolean in = inside || str(node, "id").equals(id);
            if (in) {
                ids.add(str(node, "id"));
            }
            collect(node.getAsJsonArray("children"), id, in, ids);
        }
    }

    private static JsonObject card(SchoolServer server, JsonObject course) {
        JsonObject card = new JsonObject();
        for (String key : new String[]{"id", "courseSetId", "categoryId", "title", "subtitle", "studentNum", "hitNum", "createdTime"}) {
            card.add(key, course.get(key));
        }
        card.add("teacher", course.get("teacher"));
        card.addProperty("taskNum", String.valueOf(tasksOf(server, str(course, "id")).size()));
        String cover = mediaUrl(server, str(course, "cover"));
        JsonObject covers = new JsonObject();
        covers.addProperty("large", cover);
        covers.addProperty("middle", cover);
        covers.addProperty("small", cover);
        card.add("cover", covers);
        return card;
    }

    private static JsonObject brief(JsonObject task) {
        JsonObject brief = new JsonObject();
        for (String key : new String[]{"id", "courseId", "title", "type"}) {
            brief.add(key, task.get(key));
        }
        return brief;
    }

    /**
     * A course's tasks as its catalogue lists them, with the user's learnPercent (media tasks) and
     * learnStatus ("lock", "finish", "learning" or ""). Training projects list their courses by it.
     */
    static JsonArray taskList(SchoolServer server, JsonObject course, Integer userId) {
        List<JsonObject> tasks = tasksOf(server, str(course, "id"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < tasks.size(); i++) {
            JsonObject task = tasks.get(i);
            JsonObject state = state(server, userId, str(task, "id"), false);
            JsonObject item = brief(task);
            item.addProperty("length", str(task, "length"));
            if (state != null && isMedia(task)) {
                long percent = num(state, "learnedTime") * 100 / Math.max(1, num(task, "length"));
                item.addProperty("learnPercent", String.valueOf(Math.min(100, percent)));
            }
            item.addProperty("learnStatus", locked(server, course, tasks, i, userId) ? "lock"
                    : state == null ? "" : str(state, "status"));
            list.add(item);
        }
        return list;
    }

    private static List<JsonObject> tasksOf(SchoolServer server, String courseId) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("tasks")) {
            if (str(e.getAsJsonObject(), "courseId").equals(courseId)) {
                tasks.add(e.getAsJsonObject());
            }
        }
        tasks.sort(Comparator.comparingLong(t -> num(t, "seq")));
        return tasks;
    }

    private static boolean isMedia(JsonObject task) {
        return "video".equals(str(task, "type")) || "audio".equals(str(task, "type"));
    }

    /** In a lockMode course a task opens once every task before it is finished. */
    private static boolean locked(SchoolServer server, JsonObject course, List<JsonObject> tasks, int index, Integer userId) {
        if (!"lockMode".equals(str(course, "learnMode"))) {
            return false;
        }
        for (int i = 0; i < index; i++) {
            JsonObject state = state(server, userId, str(tasks.get(i), "id"), false);
            if (state == null || !"finish".equals(str(state, "status"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject progress(SchoolServer server, Integer userId, boolean create) {
        JsonObject all = server.data.getAsJsonObject("progress");
        JsonObject mine = all.getAsJsonObject(String.valueOf(userId));
        if (mine == null && create) {
            mine = new JsonObject();
            mine.add("tasks", new JsonObject());
            mine.add("lastTask", new JsonObject());
            mine.add("lastLearned", new JsonObject());
            all.add(String.valueOf(userId), mine);
        }
        return mine;
    }

    /** Records a course's last task and when (the study record lists courses by that, latest first). */
    private static void lastTask(SchoolServer server, Integer userId, String courseId, String taskId) {
        JsonObject mine = progress(server, userId, true);
        mine.getAsJsonObject("lastTask").addProperty(courseId, taskId);
        mine.getAsJsonObject("lastLearned").addProperty(courseId, String.valueOf(System.currentTimeMillis()));
    }

    private static JsonObject state(SchoolServer server, Integer userId, String taskId, boolean create) {
        JsonObject mine = userId == null ? null : progress(server, userId, create);
        if (mine == null) {
            return null;
        }
        JsonObject state = mine.getAsJsonObject("tasks").getAsJsonObject(taskId);
        if (state == null && create) {
            state = new JsonObject();
            state.addProperty("status", "learning");
            state.addProperty("watchTime", "0");
            state.addProperty("learnedTime", "0");
            mine.getAsJsonObject("tasks").add(taskId, state);
        }
        return state;
    }

    private static JsonObject like(SchoolServer server, SchoolServer.Request r, boolean like) {
        if (r.userId() == null) {
            return SchoolServer.error("not_login", "请先登录");
        }
        JsonObject review = find(server, "reviews", r.path(0));
        if (review == null) {
            return SchoolServer.error("review_not_found", "评论不存在");
        }
        JsonArray likes = review.getAsJsonArray("likes");
        JsonPrimitive me = new JsonPrimitive(r.userId());
        if (like && !likes.contains(me)) {
            likes.add(me);
        } else if (!like) {
            likes.remove(me);
        }
        JsonObject answer = ok();
        answer.addProperty("likeCount", likes.size());
        return answer;
    }

    /** The reviewer as the account seed knows them (data "users"), else a plain name. */
    private static JsonObject author(SchoolServer server, int userId) {
        JsonObject author = new JsonObject();
        author.addProperty("id", userId);
        author.addProperty("nickname", "学员" + userId);
        String avatar = "avatar-" + userId + ".png";
        author.addProperty("largeAvatar", server.data.getAsJsonObject("mediaImages").has(avatar) ? avatar : null);
        JsonElement users = server.data.get("users");
        if (users != null && users.isJsonArray()) {
            for (JsonElement e : users.getAsJsonArray()) {
                JsonObject user = e.getAsJsonObject();
                if (num(user, "id") == userId) {
                    for (String key : new String[]{"nickname", "largeAvatar"}) {
                        if (user.has(key) && !user.get(key).isJsonNull()) {
                            author.add(key, user.get(key));
                        }
                    }
                }
            }
        }
        return author;
    }

    private static Object media(SchoolServer server, SchoolServer.Request r) throws IOException {
        String name = r.path(0);
        Matcher m;
        if ((m = PLAYLIST.matcher(name)).matches() && isType(server, m.group(1), "video")) {
            long length = num(find(server, "tasks", m.group(1)), "length");
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                    .append((length + SEGMENTS - 1) / SEGMENTS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < SEGMENTS; i++) {
                playlist.append(String.format("#EXTINF:%.1f,\ntask-%s-%d.ts\n", length / (double) SEGMENTS, m.group(1), i));
            }
            playlist.append("#EXT-X-ENDLIST\n");
            return file(r, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
        }
        if ((m = SEGMENT.matcher(name)).matches() && isType(server, m.group(1), "video") && Integer.parseInt(m.group(2)) < SEGMENTS) {
            hold(server);
            // Four MPEG-TS null packets: a well-formed, empty segment.
            byte[] segment = new byte[4 * 188];
            Arrays.fill(segment, (byte) 0xFF);
            for (int i = 0; i < segment.length; i += 188) {
                segment[i] = 0x47;
                segment[i + 1] = 0x1F;
                segment[i + 3] = 0x10;
            }
            return file(r, "video/mp2t", segment);
        }
        if ((m = AUDIO.matcher(name)).matches() && isType(server, m.group(1), "audio")) {
            hold(server);
            return file(r, "audio/wav", wav(8000));
        }
        if ((m = DOCUMENT.matcher(name)).matches() && isType(server, m.group(1), "document")) {
            return file(r, "text/html; charset=utf-8", str(find(server, "tasks", m.group(1)), "content").getBytes(StandardCharsets.UTF_8));
        }
        if (server.data.getAsJsonObject("mediaPages").has(name)) {
            return file(r, "text/html; charset=utf-8", str(server.data.getAsJsonObject("mediaPages"), name).getBytes(StandardCharsets.UTF_8));
        }
        if (server.data.getAsJsonObject("mediaImages").has(name)) {
            return file(r, "image/png", Base64.getDecoder().decode(str(server.data.getAsJsonObject("mediaImages"), name)));
        }
        return SchoolServer.NOT_FOUND;
    }

    private static boolean isType(SchoolServer server, String taskId, String type) {
        JsonObject task = find(server, "tasks", taskId);
        return task != null && type.equals(str(task, "type"));
    }

    private static void hold(SchoolServer server) {
        long delay = server.data.has("mediaDelayMs") ? server.data.get("mediaDelayMs").getAsLong() : 0;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] file(SchoolServer.Request r, String type, byte[] bytes) {
        r.exchange.getResponseHeaders().set("Content-Type", type);
        return bytes;
    }

    /** One second of silence: 8 kHz, 8-bit mono PCM. */
    private static byte[] wav(int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        writeLittleEndian(out, 36 + samples, 4);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        writeLittleEndian(out, 16, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 8000, 4);
        writeLittleEndian(out, 8000, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 8, 2);
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        writeLittleEndian(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(0x80);
        }
        return out.toByteArray();
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xFF);
        }
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return ok;
    }

    private static JsonObject find(SchoolServer server, String key, String id) {
        for (JsonElement e : server.data.getAsJsonArray(key)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String mediaUrl(SchoolServer server, String name) {
        return name == null ? null : server.baseUrl() + "/media/" + name;
    }

    /** A stored media name or server path ("/media/...") as a URL of this server. */
    private static String url(SchoolServer server, String value) {
        if (value == null || value.startsWith("http")) {
            return value;
        }
        return value.startsWith("/") ? server.baseUrl() + value : mediaUrl(server, value);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        String value = str(o, key);
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
