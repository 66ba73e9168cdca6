// Loopback stand-in for the exam-prep app's backend (the real one can't be had): a JDK HttpServer
// that answers every endpoint the app calls from stubs/backend/data.json plus the request, keeping
// cart, appointments, purchases and section status in memory. Run from the project folder:
//   java -cp <gson jar>:<classes> -Dapi.host=http://127.0.0.1:18090/ stub.BackendServer
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public class BackendServer {
    private static final Path DIR = Paths.get("stubs/backend");
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final JsonObject data;
    private final String host;
    // look-ups built from data.json
    private final Map<String, JsonObject> products = new LinkedHashMap<>(); // any buyable id -> {ProductId,Title,Price}
    private final Map<String, JsonObject> livePackages = new LinkedHashMap<>(); // ProductsId -> live package
    private final Map<String, JsonObject> courses = new HashMap<>(), questions = new HashMap<>(), sections = new HashMap<>();
    private final Map<String, String> hourProduct = new HashMap<>(), courseProduct = new HashMap<>();
    private final Map<String, JsonObject> liveHours = new HashMap<>(); // hour id live now (status 2) -> its live, as a live package
    // state
    private final Map<String, LinkedHashMap<String, JsonObject>> carts = new HashMap<>();
    private final Map<String, Boolean> appointments = new HashMap<>(); // user|hourId -> booked (false: cancelled)
    private final Set<String> purchases = new HashSet<>(), grasped = new HashSet<>(); // user|activityId, user|productsId|sectionId
    private boolean adsWithdrawn; // the ads of data.json are taken off

    private record Reply(int code, String type, byte[] body) { }

    private static final class Req {
        final Map<String, String> p = new HashMap<>(); // query + form values, names lower-cased
        JsonObject json = new JsonObject();
        String p(String k) { return p.getOrDefault(k.toLowerCase(Locale.ROOT), ""); }
    }

    private BackendServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(DIR.resolve("data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        index();
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new RuntimeException("backend stub can't start on port " + port, e);
        }
    }

    public void stop() { server.stop(0); pool.shutdownNow(); }
    public int port() { return server.getAddress().getPort(); }

    public static int portFromSetting() {
        int p = URI.create(System.getProperty("api.host", "http://127.0.0.1:18090/")).getPort();
        return p == -1 ? 80 : p;
    }

    public static void main(String[] args) {
        BackendServer b = start(portFromSetting());
        System.out.println("Backend stub answering at " + b.host + " from " + DIR.resolve("data.json").toAbsolutePath());
    }

    public synchronized void recordPurchase(String username, String liveActivityId) { purchases.add(username + "|" + liveActivityId); }
    public synchronized void withdrawAds() { adsWithdrawn = true; }
    public synchronized void reset() { carts.clear(); appointments.clear(); purchases.clear(); grasped.clear(); adsWithdrawn = false; }

    private void index() {
        for (JsonObject c : values(obj(data, "courses"))) {
            for (JsonObject pk : objects(arr(c, "LiveTaocan"))) livePackages.put(s(pk, "ProductsId"), pk);
            List<JsonObject> all = new ArrayList<>(objects(arr(c, "LiveTaocan")));
            for (JsonObject t : objects(arr(c, "CourseTaocanType"))) all.addAll(objects(arr(t, "CourseTaocanList")));
            all.addAll(objects(arr(c, "SysClassTaocan")));
            all.addAll(objects(arr(c, "SysClassFastTrack")));
            all.forEach(p -> product(s(p, "ProductsId"), p.get("Title"), p.get("Price")));
        }
        for (JsonObject k : values(obj(data, "knowledge")))
            objects(arr(k, "Products")).forEach(p -> product(s(p, "ProductsId"), p.get("Title"), p.get("Price")));
        for (String pid : obj(data, "catalogs").keySet())
            for (JsonObject pk : objects(arr(obj(obj(data, "catalogs"), pid), "Subjects")))
                for (JsonObject c : objects(arr(pk, "Courses"))) {
                    courses.put(s(c, "Id"), c);
                    courseProduct.put(s(c, "Id"), pid);
                    List<JsonObject> hs = objects(arr(c, "Recent"));
                    hs.addAll(objects(arr(c, "Old")));
                    for (JsonObject h : hs) {
                        hourProduct.put(s(h, "Id"), pid);
                        if (num(h, "ClassHoursStatus", 0) == 2)
                            liveHours.put(s(h, "Id"), o("ProductsId", pid, "Title", s(products.get(pid), "Title"), "LiveTitle", h.get("Title"), "IsBeingLive", true));
                        product(s(h, "Id"), h.get("Title"), hourPrice(h, pid));
                    }
                }
        for (String subjectId : obj(data, "practice").keySet())
            for (JsonObject d : objects(arr(obj(data, "practice"), subjectId)))
                for (JsonObject q : objects(arr(d, "Questions"))) questions.put(s(q, "ID"), q);
        for (String pid : obj(data, "selfExam").keySet())
            for (JsonObject p : objects(arr(obj(data, "selfExam"), pid)))
                for (JsonObject ch : objects(arr(p, "Chapters")))
                    for (JsonObject se : objects(arr(ch, "Sections"))) sections.put(pid + "|" + s(se, "Id"), se);
    }

    private void product(String id, JsonElement title, JsonElement price) { products.put(id, o("ProductId", id, "Title", title, "Price", price)); }

    private JsonElement hourPrice(JsonObject h, String pid) {
        JsonObject pk = livePackages.get(pid);
        return h.has("ClassHoursPrice") ? h.get("ClassHoursPrice") : pk == null ? new JsonPrimitive("0.00") : pk.get("ClassHoursPrice");
    }

    // ---------- HTTP ----------
    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = parse(ex);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (this) { r = route(path, q); }
            if (r == null) r = new Reply(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
            ex.getResponseBody().write(r.body());
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        form(q.p, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (ct.contains("json") || body.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) q.json = e.getAsJsonObject();
            } catch (JsonParseException ignored) { /* a bad body reads as an empty object */ }
        } else form(q.p, body);
        return q;
    }

    private static void form(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Reply route(String path, Req q) throws IOException {
        JsonObject j = switch (path.toLowerCase(Locale.ROOT)) {
            case "everydaytest/getpage" -> practiceDays(q);
            case "everydaytest/getquestions" -> practiceQuestions(q);
            case "cart.ashx" -> cartAshx(q);
            case "ad.ashx" -> ads(q);
            case "liveactivity.ashx" -> liveDetail(q);
            case "liveactivityappointment.ashx" -> appointment(q);
            case "api/course/index" -> courseIndex(q);
            case "api/course/checkhaspower" -> checkHasPower(q);
            case "api/course/getrecorddetail" -> recordDetail(q);
            case "api/course/getclasshourslist" -> classHoursList(q);
            case "api/course/getestimatestar" -> estimateStar(q);
            case "api/course/getestimatecomments" -> estimateComments(q);
            case "api/usernote/getlatestnotes" -> latestNotes(q);
            case "api/usernote/getonetest" -> oneTest(q);
            case "api/selfexam/getknowledgepoints" -> knowledgePoints(q);
            case "api/selfexam/getknowledgepointchildren" -> knowledgeChildren(q);
            case "api/selfexam/getselfdetail" -> selfDetail(q);
            case "api/selfexam/setsectionstatus" -> setSectionStatus(q);
            case "api/cart/add" -> cartAdd(q);
            case "api/cart/getcartstatus" -> ok("Count", carts.getOrDefault(q.p("username"), new LinkedHashMap<>()).size());
            case "api/subject/getnewsubjects" -> subjects(q);
            default -> null;
        };
        if (j != null) return new Reply(200, JSON, GSON.toJson(j).getBytes(StandardCharsets.UTF_8));
        String order = esc(q.p("OrderNumber"));
        if (path.equals("pay/h5pay.html"))
            return html("支付", "<p>用户：" + esc(q.p("username")) + "</p><p>订单号：" + order + "</p><p><a id=\"next\" href=\"" + host
                    + "pay/next.html\">下一步</a></p><p><a id=\"wx\" href=\"weixin://wap/pay?prepayid=" + order + "\">微信支付</a></p>"
                    + "<button id=\"done\" onclick=\"window.android.showPayStatusDialog()\">支付完成</button>");
        if (path.equals("pay/next.html")) return html("支付确认", "<p>请在微信中完成支付。</p>");
        if (path.matches("detail/\\d+\\.html")) {
            JsonObject p = products.get(path.substring(7, path.length() - 5));
            return p == null ? null : html(s(p, "Title"), "<h1>" + esc(s(p, "Title")) + "</h1><p>价格：" + esc(s(p, "Price")) + "</p>");
        }
        Path f = DIR.resolve(path);
        return path.matches("img/[A-Za-z0-9_-]+\\.png") && Files.isRegularFile(f) ? new Reply(200, "image/png", Files.readAllBytes(f)) : null;
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new Reply(200, HTML, page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------- endpoints ----------
    private JsonObject practiceDays(Req q) {
        JsonObject d = obj(q.json, "Data"), page = obj(d, "PageInfo"), query = obj(d, "Query");
        int day = num(query, "Day", Integer.MAX_VALUE), index = Math.max(1, num(page, "PageIndex", 1)), size = num(page, "PageSize", 30);
        if (size <= 0) size = 30;
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject e : objects(arr(obj(data, "practice"), sid(s(query, "SubjectID"))))) if (num(e, "Day", 0) <= day) days.add(e);
        days.sort((a, b) -> Integer.compare(num(b, "Day", 0), num(a, "Day", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject e : days.subList(Math.min(days.size(), (index - 1) * size), Math.min(days.size(), index * size)))
            out.add(o("Day", e.get("Day"), "Title", e.get("Title"), "QuestionCount", arr(e, "Questions").size()));
        return ok("Data", out);
    }

    private JsonObject practiceQuestions(Req q) {
        JsonObject d = obj(q.json, "data");
        if (s(d, "Username").isEmpty()) return fail("请先登录");
        JsonArray out = new JsonArray();
        for (JsonObject e : objects(arr(obj(data, "practice"), sid(s(d, "SubjectID")))))
            if (num(e, "Day", 0) == num(d, "Day", -1)) out = arr(e, "Questions").deepCopy();
        return ok("Data", out);
    }

    private JsonObject cartAshx(Req q) {
        String user = q.p("username");
        if (user.isEmpty()) return state(0, "请先登录");
        Map<String, JsonObject> cart = carts.computeIfAbsent(user, u -> new LinkedHashMap<>());
        if (q.p("t").equals("gets")) return o("State", 1, "Data", array(cart.values()));
        if (!q.p("t").equals("add")) return state(0, "未知操作");
        JsonObject p = products.get(q.p("productid"));
        if (p == null) return state(0, "商品不存在");
        cart.putIfAbsent(s(p, "ProductId"), p.deepCopy());
        return state(1, "加入购物车成功");
    }

    private JsonObject ads(Req q) {
        if (!q.p("key").equals(s(data, "key"))) return state(0, "key错误");
        JsonArray out = new JsonArray();
        for (JsonObject a : objects(arr(data, "ads")))
            if (!adsWithdrawn && s(a, "AdTypeId").equals(q.p("adtypeid"))) out.add(o("Title", a.get("Title"), "ImgUrl", host + "img/" + s(a, "Img")));
        return o("State", 1, "Data", out.size() > 0 ? out : null);
    }

    private JsonObject liveDetail(Req q) {
        String id = q.p("id");
        JsonObject pk = liveHours.containsKey(id) ? liveHours.get(id) : liveByActivity(id);
        if (!q.p("t").equals("detail")) return state(0, "未知操作");
        if (pk == null) return state(0, "直播不存在");
        if (q.p("username").isEmpty()) return state(0, "登录后才能观看直播");
        if (!bool(pk, "IsBeingLive")) return state(0, "直播尚未开始");
        JsonArray video = array(List.of(o("Activityid", id, "Title", pk.get("LiveTitle"), "PlayUrl", host + "live/" + id + ".mp4")));
        String pid = q.p("ProductsId").isEmpty() ? s(pk, "ProductsId") : q.p("ProductsId");
        return o("State", 1, "Data", o("ProductsId", pid, "ProductName", pk.get("Title"), "VideoInfo", video));
    }

    private JsonObject appointment(Req q) {
        String user = q.p("UserName"), id = q.p("ActivityID"), t = q.p("t");
        if (!q.p("key").equals(s(data, "liveKey"))) return state(0, "key错误");
        if (user.isEmpty()) return state(0, "请先登录");
        if (!hourProduct.containsKey(id) && liveByActivity(id) == null) return state(0, "直播不存在");
        if (!t.equals("add") && !t.equals("delete")) return state(0, "未知操作");
        appointments.put(user + "|" + id, t.equals("add"));
        return state(1, t.equals("add") ? "预约成功" : "取消预约成功");
    }

    private JsonObject courseIndex(Req q) {
        if (!q.p("key").equals(s(data, "key"))) return fail("key错误");
        if (q.p("username").isEmpty()) return fail("请先登录");
        if (subject(sid(q.p("SubjectID"))) == null) return fail("科目不存在");
        JsonObject c = obj(obj(data, "courses"), sid(q.p("SubjectID")));
        JsonArray live = new JsonArray(), types = new JsonArray(), config = new JsonArray();
        for (JsonObject pk : objects(arr(c, "LiveTaocan")))
            live.add(o("ProductsId", pk.get("ProductsId"), "LiveActivityId", pk.get("LiveActivityId"), "Title", pk.get("Title"),
                    "IsBeingLive", pk.get("IsBeingLive"), "IsFreeLive", pk.get("IsFreeLive"), "Price", pk.get("Price"),
                    "ClassHoursPrice", pk.get("ClassHoursPrice"), "Count", Collections.frequency(hourProduct.values(), s(pk, "ProductsId"))));
        for (JsonObject t : objects(arr(c, "CourseTaocanType")))
            types.add(o("TypeName", t.get("TypeName"), "CourseTaocanList", taocan(arr(t, "CourseTaocanList"))));
        for (JsonElement name : arr(c, "CourseConfig")) config.add(o("Name", name));
        return ok("Data", o("LiveTaocan", live, "CourseTaocanType", types, "SysClassTaocan", taocan(arr(c, "SysClassTaocan")),
                "SysClassFastTrack", taocan(arr(c, "SysClassFastTrack")), "CourseConfig", config));
    }

    private JsonArray taocan(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonObject p : objects(list))
            out.add(o("ProductsId", p.get("ProductsId"), "Title", p.get("Title"), "Price", p.get("Price"), "DetailUrl", host + "detail/" + s(p, "ProductsId") + ".html"));
        return out;
    }

    private JsonObject checkHasPower(Req q) {
        if (!q.p("key").equals(s(data, "key"))) return fail("key错误");
        if (liveByActivity(q.p("id")) == null) return fail("课程不存在");
        return ok("Data", o("IsBuy", purchases.contains(q.p("username") + "|" + q.p("id"))));
    }

    private JsonObject recordDetail(Req q) {
        String pid = q.p("ProductsId"), user = q.p("username");
        if (!q.p("key").equals(s(data, "key"))) return fail("key错误");
        if (!obj(data, "catalogs").has(pid)) return fail("产品不存在");
        JsonArray subjects = new JsonArray();
        for (JsonObject pk : objects(arr(obj(obj(data, "catalogs"), pid), "Subjects"))) {
            JsonArray cs = new JsonArray();
            for (JsonObject c : objects(arr(pk, "Courses"))) {
                boolean in = bool(c, "HoursInDetail");
                cs.add(o("Id", c.get("Id"), "ParentId", pk.get("Id"), "Title", c.get("Title"), "ExpireTime", c.get("ExpireTime"),
                        "IsExpired", c.get("IsExpired"), "IsSpread", c.get("IsSpread"),
                        "RecentClassHours", in ? hours(c, "Recent", user) : new JsonArray(), "OldClassHours", in ? hours(c, "Old", user) : new JsonArray()));
            }
            subjects.add(o("Id", pk.get("Id"), "ParentId", "0", "Name", pk.get("Name"), "IsSpread", pk.get("IsSpread"), "Courses", cs));
        }
        return ok("Data", o("ProductName", products.containsKey(pid) ? products.get(pid).get("Title") : null, "Subjects", subjects));
    }

    private JsonObject classHoursList(Req q) {
        if (!q.p("key").equals(s(data, "key"))) return fail("key错误");
        JsonObject c = courses.get(q.p("Id"));
        if (c == null) return fail("班次不存在");
        return ok("Data", o("RecentClassHours", hours(c, "Recent", q.p("username")), "OldClassHours", hours(c, "Old", q.p("username"))));
    }

    /** The stored hours of a course's list ("Recent"/"Old") with defaults filled in and the user's bookings overlaid. */
    private JsonArray hours(JsonObject course, String list, String user) {
        JsonArray out = new JsonArray();
        String cid = s(course, "Id");
        for (JsonObject h : objects(arr(course, list))) {
            String id = s(h, "Id");
            Boolean booked = appointments.get(user + "|" + id);
            out.add(o("Id", id, "ParentId", cid, "Title", h.get("Title"), "VideoLength", h.get("VideoLength"),
                    "ClassHoursStatus", booked == null ? h.get("ClassHoursStatus") : new JsonPrimitive(booked ? 4 : 3),
                    "IsSupportSingleBuy", bool(h, "IsSupportSingleBuy"), "IsBuy", bool(h, "IsBuy"), "Progress", num(h, "Progress", 0),
                    "MP4Url", h.has("MP4Url") ? s(h, "MP4Url") : host + "video/" + id + ".mp4", "UserUnique", data.get("videoUserUnique"),
                    "VideoUnique", "vu" + id, "Times", s(h, "Times"), "JiangYi", s(h, "JiangYi").isEmpty() ? "" : host + s(h, "JiangYi"),
                    "ClassHoursPrice", hourPrice(h, courseProduct.get(cid))));
        }
        return out;
    }

    private JsonObject estimateStar(Req q) {
        if (!products.containsKey(q.p("ProductsId"))) return fail("产品不存在");
        JsonArray scores = arr(obj(obj(data, "estimates"), q.p("ProductsId")), "Scores"), items = arr(data, "scoreItems"), out = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonArray list = i < scores.size() ? scores.get(i).getAsJsonArray() : new JsonArray();
            double sum = 0;
            for (JsonElement v : list) sum += v.getAsDouble();
            double avg = list.size() == 0 ? 0 : sum / list.size();
            String remark = list.size() == 0 ? "暂无评价" : avg >= 4.5 ? "非常满意" : avg >= 4 ? "满意" : avg >= 3 ? "一般" : "不满意";
            out.add(o("ScoreItemName", items.get(i), "AvgScore", avg, "RemarkCount", list.size(), "RemarkName", remark));
        }
        return ok("Data", out);
    }

    private JsonObject estimateComments(Req q) {
        if (!products.containsKey(q.p("ProductsId"))) return fail("产品不存在");
        List<JsonObject> list = objects(arr(obj(obj(data, "estimates"), q.p("ProductsId")), "Comments"));
        list.sort((a, b) -> s(b, "CreateTime").compareTo(s(a, "CreateTime")));
        JsonArray out = new JsonArray();
        for (JsonObject c : list)
            out.add(o("UserName", c.get("UserName"), "CommentContent", c.get("CommentContent"), "CreateTime", c.get("CreateTime"),
                    "HeadPic", s(c, "Head").isEmpty() ? "" : host + "img/" + s(c, "Head")));
        return ok("Data", out);
    }

    private JsonObject latestNotes(Req q) {
        if (s(q.json, "Username").isEmpty()) return fail("请先登录");
        List<JsonObject> notes = objects(arr(obj(data, "notes"), sid(s(q.json, "SubjectId"))));
        if (notes.isEmpty()) return fail("暂无笔记");
        notes.sort((a, b) -> s(b, "CreateTime").compareTo(s(a, "CreateTime")));
        int top = num(q.json, "Top", 10) <= 0 ? 10 : num(q.json, "Top", 10);
        JsonArray list = new JsonArray();
        for (JsonObject n : notes.subList(0, Math.min(top, notes.size())))
            list.add(o("PT_MyAnswers_ID", n.get("PT_MyAnswers_ID"), "QuestionTitle", s(questions.get(s(n, "QuestionId")), "Title"),
                    "NoteContent", n.get("NoteContent"), "CreateTime", n.get("CreateTime")));
        return ok("Data", o("latestNotesListList", list, "IsShowALL", notes.size() <= top));
    }

    private JsonObject oneTest(Req q) {
        String id = s(obj(q.json, "Data"), "ID");
        JsonObject question = questions.get(id);
        for (String subjectId : obj(data, "notes").keySet())
            for (JsonObject n : objects(arr(obj(data, "notes"), subjectId)))
                if (s(n, "PT_MyAnswers_ID").equals(id)) question = questions.get(s(n, "QuestionId"));
        return question == null ? fail("试题不存在") : ok("Data", question.deepCopy());
    }

    private JsonObject knowledgePoints(Req q) {
        JsonObject sub = subject(sid(q.p("SubjectID"))), kp = obj(obj(data, "knowledge"), sid(q.p("SubjectID")));
        String exam = q.p("CategoryID");
        if (sub == null || kp.size() == 0 || !(exam.isEmpty() || exam.equals(s(sub, "ExamId")))) return fail("暂无知识点");
        return ok("Data", o("Products", o("ProductList", arr(kp, "Products").deepCopy()), "Catalog", nodes(arr(kp, "Catalog"), "0")));
    }

    /** Knowledge nodes as the app sees them: an asynchronous node's children come only from GetKnowledgePointChildren. */
    private JsonArray nodes(JsonArray list, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject n : objects(list)) {
            boolean async = bool(n, "IsAsynchronousQueryChildren");
            out.add(o("Id", n.get("Id"), "ParentId", parent, "Name", n.get("Name"), "IsAsynchronousQueryChildren", async,
                    "Children", async ? new JsonArray() : nodes(arr(n, "Children"), s(n, "Id"))));
        }
        return out;
    }

    private JsonObject knowledgeChildren(Req q) {
        JsonObject node = null;
        for (String subjectId : obj(data, "knowledge").keySet())
            if (node == null && (q.p("SubjectID").isEmpty() || q.p("SubjectID").equals(subjectId)))
                node = findNode(arr(obj(obj(data, "knowledge"), subjectId), "Catalog"), q.p("CategoryID"));
        if (node == null) return fail("知识点不存在");
        JsonArray children = nodes(arr(node, "Children"), s(node, "Id"));
        return children.size() == 0 ? ok("Data", children, "Message", "暂无子节点") : ok("Data", children);
    }

    private static JsonObject findNode(JsonArray list, String id) {
        for (JsonObject n : objects(list)) {
            JsonObject f = s(n, "Id").equals(id) ? n : findNode(arr(n, "Children"), id);
            if (f != null) return f;
        }
        return null;
    }

    private JsonObject selfDetail(Req q) {
        String pid = q.p("ProductsId");
        if (!obj(data, "selfExam").has(pid)) return fail("产品不存在");
        JsonArray out = new JsonArray();
        for (JsonObject p : objects(arr(obj(data, "selfExam"), pid))) {
            JsonArray chapters = new JsonArray();
            int[] total = new int[3];
            for (JsonObject ch : objects(arr(p, "Chapters"))) {
                JsonArray secs = new JsonArray();
                int[] count = new int[3];
                for (JsonObject se : objects(arr(ch, "Sections"))) {
                    int st = grasped.contains(q.p("username") + "|" + pid + "|" + s(se, "Id")) ? 0 : num(se, "Status", -1);
                    secs.add(o("Id", se.get("Id"), "Title", se.get("Title"), "StudyStatus", se.get("StudyStatus"), "Status", st));
                    count[0]++;
                    count[1] += st == 0 ? 1 : 0;
                    count[2] += st == 2 ? 1 : 0;
                }
                chapters.add(counted(ch, count, "ChildrenSingle", secs));
                for (int i = 0; i < 3; i++) total[i] += count[i];
            }
            out.add(counted(p, total, "ChildrenSecond", chapters));
        }
        return ok("Data", o("ProductsList", out));
    }

    private static JsonObject counted(JsonObject src, int[] n, String childKey, JsonArray children) {
        return o("Id", src.get("Id"), "Title", src.get("Title"), "SectionCount", n[0], "GraspCount", n[1], "ReviseCount", n[2], childKey, children);
    }

    private JsonObject setSectionStatus(Req q) {
        if (q.p("username").isEmpty()) return fail("请先登录");
        String key = q.p("ProductsId") + "|" + q.p("SectionId");
        if (!sections.containsKey(key)) return fail("章节不存在");
        grasped.add(q.p("username") + "|" + key);
        return ok("Message", "操作成功");
    }

    private JsonObject cartAdd(Req q) {
        String user = q.p("username");
        JsonObject p = products.get(q.p("ProductId"));
        if (user.isEmpty()) return fail("请先登录");
        if (p == null) return fail("商品不存在");
        Map<String, JsonObject> cart = carts.computeIfAbsent(user, u -> new LinkedHashMap<>());
        if (cart.containsKey(s(p, "ProductId"))) return fail("已在购物车中");
        cart.put(s(p, "ProductId"), p.deepCopy());
        return ok("Message", "加入购物车成功");
    }

    private JsonObject subjects(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject sub : objects(arr(data, "subjects")))
            if (s(sub, "Type").equals(q.p("Type")))
                out.add(o("ExamId", sub.get("ExamId"), "ExamName", sub.get("ExamName"), "SubjectId", sub.get("SubjectId"),
                        "SubjectName", sub.get("SubjectName"), "SysClassId", sub.get("SysClassId")));
        return ok("Data", out);
    }

    // ---------- helpers ----------
    /** A user who hasn't chosen a subject yet gets the first one. */
    private String sid(String id) { return id.isEmpty() ? s(objects(arr(data, "subjects")).get(0), "SubjectId") : id; }

    private JsonObject subject(String id) {
        for (JsonObject sub : objects(arr(data, "subjects"))) if (s(sub, "SubjectId").equals(id)) return sub;
        return null;
    }

    private JsonObject liveByActivity(String id) {
        for (JsonObject pk : livePackages.values()) if (s(pk, "LiveActivityId").equals(id)) return pk;
        return null;
    }

    /** An object from name/value pairs; a null value leaves its name out. */
    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) o.add((String) kv[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = o(kv), r = o("ResultCode", 0);
        o.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        return r;
    }

    private static JsonObject fail(String msg) { return o("ResultCode", 1, "Message", msg); }
    private static JsonObject state(int state, String msg) { return o("State", state, "Message", msg); }

    private static JsonArray array(Collection<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** Member by name, ignoring case (the app mixes "Data"/"data", "SubjectID"/"SubjectId"). */
    private static JsonElement m(JsonObject o, String k) {
        if (o == null || o.has(k)) return o == null ? null : o.get(k);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getKey().equalsIgnoreCase(k)) return e.getValue();
        return null;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = m(o, k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String k, int def) {
        try { return Integer.parseInt(s(o, k).trim()); } catch (NumberFormatException e) { return def; }
    }

    private static boolean bool(JsonObject o, String k) { return s(o, k).equalsIgnoreCase("true"); }
    private static JsonObject obj(JsonObject o, String k) {
        JsonElement e = m(o, k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = m(o, k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<JsonObject> values(JsonObject o) {
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonObject()) l.add(e.getValue().getAsJsonObject());
        return l;
    }

    private static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
