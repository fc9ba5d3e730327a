package school.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Training projects and exams (seed/training.json): a signed-in user's projects with their
 * courses' tasks and progress, exams taken against the right answers in the seed, and the stored
 * results with their rank. Seed times are days from the server's start ("startDay", "endDay").
 * A project's courses are the course area's (seed/courses.json "courses", "tasks"), and their
 * progress is what the course task endpoints store there ("progress").
 */
final class TrainingRoutes {

    private final SchoolServer server;

    private TrainingRoutes(SchoolServer server) {
        this.server = server;
    }

    static void register(SchoolServer server) {
        new TrainingRoutes(server).routes();
    }

    private void routes() {
        long now = now();
        for (String key : new String[]{"projects", "exams"}) {
            for (JsonElement e : server.data.getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("startTime", String.valueOf(now + o.get("startDay").getAsLong() * 86400));
                o.addProperty("endTime", String.valueOf(now + o.get("endDay").getAsLong() * 86400));
            }
        }

        server.route("GET", "project/lateList", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            JsonArray list = new JsonArray();
            for (JsonObject p : projectsOf(uid)) {
                if (!"end".equals(status(p))) list.add(project(p, uid));
            }
            return SchoolServer.data(list);
        });

        server.route("GET", "project/list", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            JsonArray list = new JsonArray();
            for (JsonObject p : projectsOf(uid)) {
                if (status(p).equals(r.param("sort"))) list.add(project(p, uid));
            }
            return SchoolServer.data(list);
        });

        server.route("GET", "project/exam/list", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            boolean ended = "end".equals(r.param("sort"));
            List<JsonObject> exams = new ArrayList<>();
            for (JsonObject p : projectsOf(uid)) {
                for (JsonElement e : all("exams")) {
                    JsonObject exam = e.getAsJsonObject();
                    if (str(exam, "projectId").equals(str(p, "id")) && ended == "end".equals(status(exam))) exams.add(exam);
                }
            }
            exams.sort(Comparator.comparingLong((JsonObject exam) -> exam.get("startTime").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject exam : exams) list.add(examListItem(exam, uid));
            return SchoolServer.data(list);
        });

        server.route("GET", "project/%s", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            JsonObject p = find("projects", r.path(0));
            if (p == null) return projectNotFound();
            JsonObject answer = project(p, uid);
            answer.addProperty("learnPercent", Integer.parseInt(answer.get("learnPercent").getAsString()));
            return SchoolServer.data(answer);
        });

        server.route("GET", "project/%s/items", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            JsonObject p = find("projects", r.path(0));
            if (p == null) return projectNotFound();
            boolean locked = "noStart".equals(status(p));
            JsonArray items = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("items")) {
                String type = str(e.getAsJsonObject(), "targetType");
                String target = str(e.getAsJsonObject(), "targetId");
                JsonObject item = new JsonObject();
                item.addProperty("id", target);
                item.addProperty("targetType", type);
                item.addProperty("targetId", target);
                if ("course".equals(type)) {
                    JsonObject course = find("courses", target);
                    item.addProperty("title", str(course, "title"));
                    item.add("cover", cover("/media/" + str(course, "cover")));
                    JsonArray tasks = CourseRoutes.taskList(server, course, uid);
                    item.addProperty("courseTaskNum", String.valueOf(tasks.size()));
                    item.addProperty("courseFinishTaskNum", String.valueOf(finished(tasks)));
                    if (locked) {
                        for (JsonElement t : tasks) t.getAsJsonObject().addProperty("learnStatus", "lock");
                    }
                    item.add("courseTasks", tasks);
                } else {
                    JsonObject exam = find("exams", target);
                    item.addProperty("name", str(exam, "name"));
                    item.addProperty("startTime", str(exam, "startTime"));
                    item.addProperty("endTime", str(exam, "endTime"));
                    item.addProperty("realResitTimes", String.valueOf(resitsLeft(exam, uid)));
                    JsonObject last = lastResult(exam, uid);
                    if (last != null) item.add("result", idOnly(last));
                }
                items.add(item);
            }
            return SchoolServer.data(items);
        });

        server.route("GET", "project/%s/lastlearn/task", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            JsonObject p = find("projects", r.path(0));
            if (p == null) return projectNotFound();
            // The course area keeps each course's last task, courses in the order first learned.
            JsonObject mine = server.data.getAsJsonObject("progress").getAsJsonObject(String.valueOf(uid));
            String lastId = null;
            if (mine != null) {
                List<String> courses = courseIds(p);
                for (Map.Entry<String, JsonElement> e : mine.getAsJsonObject("lastTask").entrySet()) {
                    if (courses.contains(e.getKey())) lastId = e.getValue().getAsString();
                }
            }
            if (lastId == null) return SchoolServer.data(JsonNull.INSTANCE);
            JsonObject task = find("tasks", lastId);
            JsonObject last = new JsonObject();
            for (String key : new String[]{"id", "courseId", "title", "type", "length"}) last.addProperty(key, str(task, key));
            return SchoolServer.data(last);
        });

        server.route("GET", "exam/%s/info", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            JsonObject exam = find("exams", r.path(0));
            if (exam == null) return examNotFound();
            JsonObject answer = new JsonObject();
            answer.add("exam", examJson(exam, uid));
            JsonObject last = lastResult(exam, uid);
            if (last != null) answer.add("examResult", idOnly(last));
            JsonObject paper = new JsonObject();
            int full = 0;
            for (JsonElement q : exam.getAsJsonArray("questions")) full += q.getAsJsonObject().get("score").getAsInt();
            paper.addProperty("score", String.valueOf(full));
            paper.addProperty("itemCount", String.valueOf(exam.getAsJsonArray("questions").size()));
            answer.add("testPaper", paper);
            return SchoolServer.data(answer);
        });

        server.route("GET", "exam/%s/start", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            JsonObject exam = find("exams", r.path(0));
            if (exam == null) return examNotFound();
            if (!member(find("projects", str(exam, "projectId")), uid)) {
                return SchoolServer.error("notProjectMember", "你未参加该考试所属的培训项目");
            }
            if ("noStart".equals(status(exam))) return SchoolServer.error("examNotStarted", "考试尚未开始");
            if ("end".equals(status(exam))) return SchoolServer.error("examEnded", "考试已结束");
            if (!"0".equals(str(exam, "length")) && resitsLeft(exam, uid) <= 0) {
                return SchoolServer.error("noResitTimes", "考试次数已用完");
            }
            JsonObject attempt = null;
            for (JsonElement e : all("examResults")) {
                JsonObject result = e.getAsJsonObject();
                if (isOf(result, exam, uid) && "doing".equals(str(result, "status"))) attempt = result;
            }
            if (attempt == null) {
                attempt = new JsonObject();
                attempt.addProperty("id", String.valueOf(all("examResults").size() + 1));
                attempt.addProperty("examId", str(exam, "id"));
                attempt.addProperty("userId", uid);
                attempt.addProperty("status", "doing");
                attempt.addProperty("beginTime", String.valueOf(now()));
                attempt.add("answers", new JsonObject());
                all("examResults").add(attempt);
            }
            JsonObject answer = new JsonObject();
            answer.add("exam", examJson(exam, uid));
            answer.add("examResult", idOnly(attempt));
            JsonArray items = new JsonArray();
            for (JsonElement q : exam.getAsJsonArray("questions")) items.add(question(q.getAsJsonObject()));
            answer.add("testPaperItems", items);
            return SchoolServer.data(answer);
        });

        server.route("POST", "exam/%s/finish", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            JsonObject result = find("examResults", r.path(0));
            if (result == null || result.get("userId").getAsInt() != uid) return resultNotFound();
            if (!"doing".equals(str(result, "status"))) return SchoolServer.error("examResultFinished", "本次考试已交卷");
            JsonObject given = new JsonObject();
            String answers = r.param("answers");
            if (answers != null && !answers.trim().isEmpty()) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(answers).getAsJsonObject().entrySet()) {
                        JsonObject givenAnswer = e.getValue().getAsJsonObject();
                        JsonArray chosen = new JsonArray();
                        for (JsonElement option : givenAnswer.getAsJsonArray("answer")) chosen.add(option.getAsString());
                        given.add(givenAnswer.get("questionId").getAsString(), chosen);
                    }
                } catch (RuntimeException e) {
                    return SchoolServer.error("invalidAnswers", "答卷格式不正确");
                }
            }
            JsonObject exam = find("exams", str(result, "examId"));
            int score = 0;
            for (JsonElement q : exam.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                if (right(question, given.getAsJsonArray(str(question, "id")))) score += question.get("score").getAsInt();
            }
            result.add("answers", given);
            result.addProperty("score", String.valueOf(score));
            result.addProperty("passStatus", score >= exam.get("passScore").getAsInt() ? "passed" : "unpassed");
            result.addProperty("endTime", String.valueOf(now()));
            result.addProperty("status", "finished");
            return SchoolServer.data(result);
        });

        server.route("GET", "exam/%s/result", r -> {
            Integer uid = r.userId();
            if (uid == null) return notLogin();
            JsonObject examResult = find("examResults", r.path(0));
            if (examResult == null || examResult.get("userId").getAsInt() != uid || !"finished".equals(str(examResult, "status"))) {
                return resultNotFound();
            }
            JsonObject exam = find("exams", str(examResult, "examId"));
            int score = examResult.get("score").getAsInt();
            TreeSet<Integer> better = new TreeSet<>();
            for (JsonElement e : all("examResults")) {
                JsonObject other = e.getAsJsonObject();
                if (str(other, "examId").equals(str(exam, "id")) && "finished".equals(str(other, "status"))
                        && other.get("userId").getAsInt() != uid && other.get("score").getAsInt() > score) {
                    better.add(other.get("userId").getAsInt());
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", str(examResult, "id"));
            result.addProperty("score", str(examResult, "score"));
            result.addProperty("passStatus", str(examResult, "passStatus"));
            result.addProperty("scoreSort", String.valueOf(better.size() + 1));
            JsonArray items = new JsonArray();
            for (JsonElement q : exam.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                JsonObject item = question(question);
                item.add("answer", question.get("answer"));
                JsonArray chosen = examResult.getAsJsonObject("answers").getAsJsonArray(str(question, "id"));
                if (chosen != null) {
                    JsonObject test = new JsonObject();
                    test.addProperty("status", right(question, chosen) ? "right" : "wrong");
                    test.add("answer", chosen);
                    item.add("testResult", test);
                }
                items.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("examResult", result);
            answer.add("testPaperItems", items);
            return SchoolServer.data(answer);
        });

        // The covers the answers point at: a plain coloured picture per name.
        server.route("GET", "/files/training/%s", r -> {
            BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((r.path(0).hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
            g.fillRect(0, 0, 320, 180);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            r.exchange.getResponseHeaders().set("Content-Type", "image/png");
            return out.toByteArray();
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonArray all(String key) {
        return server.data.getAsJsonArray(key);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject find(String key, String id) {
        for (JsonElement e : all(key)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject notLogin() {
        return SchoolServer.error("not_login", "请先登录");
    }

    private static JsonObject projectNotFound() {
        return SchoolServer.error("projectNotFound", "培训项目不存在");
    }

    private static JsonObject examNotFound() {
        return SchoolServer.error("examNotFound", "考试不存在");
    }

    private static JsonObject resultNotFound() {
        return SchoolServer.error("examResultNotFound", "考试记录不存在");
    }

    /** "noStart", "starting" or "end" by the object's startTime and endTime. */
    private static String status(JsonObject o) {
        long now = now();
        return now < o.get("startTime").getAsLong() ? "noStart" : now > o.get("endTime").getAsLong() ? "end" : "starting";
    }

    private static boolean member(JsonObject project, int uid) {
        for (JsonElement m : project.getAsJsonArray("memberIds")) {
            if (m.getAsInt() == uid) return true;
        }
        return false;
    }

    /** The user's projects, latest start first. */
    private List<JsonObject> projectsOf(int uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all("projects")) {
            if (member(e.getAsJsonObject(), uid)) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong((JsonObject p) -> p.get("startTime").getAsLong()).reversed());
        return list;
    }

    private JsonObject cover(String path) {
        JsonObject cover = new JsonObject();
        for (String size : new String[]{"large", "middle", "small"}) cover.addProperty(size, server.baseUrl() + path);
        return cover;
    }

    private static JsonObject idOnly(JsonObject o) {
        JsonObject copy = new JsonObject();
        copy.addProperty("id", str(o, "id"));
        return copy;
    }

    /** The ids of the project's courses, in catalogue order. */
    private static List<String> courseIds(JsonObject p) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("items")) {
            if ("course".equals(str(e.getAsJsonObject(), "targetType"))) ids.add(str(e.getAsJsonObject(), "targetId"));
        }
        return ids;
    }

    private static int finished(JsonArray tasks) {
        int finished = 0;
        for (JsonElement t : tasks) {
            if ("finish".equals(str(t.getAsJsonObject(), "learnStatus"))) finished++;
        }
        return finished;
    }

    /** A project as the lists and the detail page read it; learnPercent is the share of finished tasks. */
    private JsonObject project(JsonObject p, int uid) {
        int tasks = 0;
        int finished = 0;
        for (String courseId : courseIds(p)) {
            JsonArray list = CourseRoutes.taskList(server, find("courses", courseId), uid);
            tasks += list.size();
            finished += finished(list);
        }
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"id", "name", "summary", "startTime", "endTime", "maxStudentNum"}) {
            answer.addProperty(key, str(p, key));
        }
        answer.addProperty("status", status(p));
        answer.addProperty("itemNum", String.valueOf(p.getAsJsonArray("items").size()));
        answer.addProperty("memberCount", String.valueOf(p.getAsJsonArray("memberIds").size()));
        answer.addProperty("learnPercent", String.valueOf(tasks == 0 ? 0 : finished * 100 / tasks));
        answer.add("cover", cover(str(p, "cover")));
        return answer;
    }

    private boolean isOf(JsonObject result, JsonObject exam, int uid) {
        return str(result, "examId").equals(str(exam, "id")) && result.get("userId").getAsInt() == uid;
    }

    /** The user's latest finished result of the exam, or null. */
    private JsonObject lastResult(JsonObject exam, int uid) {
        JsonObject last = null;
        for (JsonElement e : all("examResults")) {
            if (isOf(e.getAsJsonObject(), exam, uid) && "finished".equals(str(e.getAsJsonObject(), "status"))) last = e.getAsJsonObject();
        }
        return last;
    }

    private int resitsLeft(JsonObject exam, int uid) {
        int left = exam.get("attempts").getAsInt();
        for (JsonElement e : all("examResults")) {
            if (isOf(e.getAsJsonObject(), exam, uid) && "finished".equals(str(e.getAsJsonObject(), "status"))) left--;
        }
        return Math.max(left, 0);
    }

    private JsonObject examJson(JsonObject exam, int uid) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"id", "name", "startTime", "endTime", "length", "passScore"}) {
            answer.addProperty(key, str(exam, key));
        }
        JsonObject p = find("projects", str(exam, "projectId"));
        answer.addProperty("status", status(exam));
        answer.addProperty("targetType", "projectPlan");
        answer.addProperty("targetId", str(p, "id"));
        answer.addProperty("projectPlanId", str(p, "id"));
        answer.addProperty("memberNum", String.valueOf(p.getAsJsonArray("memberIds").size()));
        answer.addProperty("resitTimes", str(exam, "attempts"));
        answer.addProperty("realResitTimes", String.valueOf(resitsLeft(exam, uid)));
        return answer;
    }

    /** An exam as the training tab's exam lists read it. */
    private JsonObject examListItem(JsonObject exam, int uid) {
        JsonObject p = find("projects", str(exam, "projectId"));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", str(exam, "id"));
        answer.addProperty("targetType", "exam");
        answer.addProperty("targetId", str(exam, "id"));
        answer.addProperty("projectPlanId", str(p, "id"));
        answer.addProperty("projectPlanTitle", str(p, "name"));
        answer.addProperty("startTime", str(exam, "startTime"));
        answer.addProperty("endTime", str(exam, "endTime"));
        answer.add("exam", examJson(exam, uid));
        TreeSet<Integer> takers = new TreeSet<>();
        for (JsonElement e : all("examResults")) {
            JsonObject result = e.getAsJsonObject();
            if (str(result, "examId").equals(str(exam, "id")) && "finished".equals(str(result, "status"))) takers.add(result.get("userId").getAsInt());
        }
        answer.addProperty("examResultCount", String.valueOf(takers.size()));
        JsonObject last = lastResult(exam, uid);
        if (last != null) {
            JsonObject result = new JsonObject();
            for (String key : new String[]{"id", "examId", "score", "passStatus", "status", "beginTime", "endTime"}) {
                if (last.has(key)) result.addProperty(key, str(last, key));
            }
            answer.add("examResult", result);
        }
        return answer;
    }

    /** A question without its right answer: id, type, stem and the options as "questions". */
    private static JsonObject question(JsonObject q) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "type", "stem", "score"}) item.addProperty(key, str(q, key));
        JsonArray options = new JsonArray();
        for (JsonElement o : q.getAsJsonArray("options")) {
            JsonObject option = new JsonObject();
            option.addProperty("stem", o.getAsString());
            options.add(option);
        }
        item.add("questions", options);
        return item;
    }

    /** True when the chosen option indices are exactly the right ones. */
    private static boolean right(JsonObject question, JsonArray chosen) {
        if (chosen == null) return false;
        TreeSet<String> given = new TreeSet<>();
        for (JsonElement c : chosen) given.add(c.getAsString());
        TreeSet<String> answer = new TreeSet<>();
        for (JsonElement a : question.getAsJsonArray("answer")) answer.add(a.getAsString());
        return given.equals(answer);
    }
}
