// A stand-in for the app's news server (/NewsAction.action) and the HeWeather v5 weather service, written for this project.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The news server the app talks to, on 127.0.0.1: GET and POST /NewsAction.action?method=...
 * (parameters from the query, an urlencoded form body or a multipart body), GET /head?userId=N
 * (uploaded avatars), GET /img/NAME.png and /cond_icon/CODE.png (a solid placeholder picture, one
 * colour per name) and GET /v5/forecast/ (the weather). News, votes and forecasts come from
 * news.json next to this class; users, likes, collections, browsing records, votes cast, avatars
 * and reports live in memory while it runs.
 * Requests are handled one at a time on the server's dispatcher thread.
 */
public class NewsServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int PAGE_SIZE = 10;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int requestedPort;
    private HttpServer server;

    private final List<JsonObject> news = new ArrayList<>();
    private final List<JsonObject> votes = new ArrayList<>();
    private final JsonObject weather;

    private final List<User> users = new ArrayList<>();
    private final Map<Integer, Integer> likes = new HashMap<>();
    private final Set<String> liked = new HashSet<>();
    private final Map<Integer, List<Integer>> collects = new HashMap<>();
    private final Map<Integer, List<Integer>> records = new HashMap<>();
    private final Set<String> voted = new HashSet<>();
    private final Map<Integer, byte[]> heads = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, String>> requests = new ArrayList<>();

    /**
     * @param port the port to listen on, 0 for a free one (see getPort() after start()).
     */
    public NewsServer(int port) {
        this.requestedPort = port;
        JsonObject data = loadData();
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject item = e.getAsJsonObject();
            news.add(item);
            likes.put(item.get("id").getAsInt(), item.get("likes").getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("votes")) {
            votes.add(e.getAsJsonObject());
        }
        weather = data.getAsJsonObject("weather");
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + requestedPort, e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the value for the "zhyj.server" property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** http://127.0.0.1:PORT/v5/forecast/, the value for the "zhyj.weather" property. */
    public String getWeatherUrl() {
        return getBaseUrl() + "/v5/forecast/";
    }

    /** http://127.0.0.1:PORT/cond_icon/, the value for the "zhyj.weatherIcon" property. */
    public String getWeatherIconUrl() {
        return getBaseUrl() + "/cond_icon/";
    }

    /**
     * The reports received by peopleReporter, oldest first; each with "title", "content",
     * "userId" (String, as sent), "fileFormat", "fileNames" (List of String) and "fileSizes"
     * (List of Integer, bytes).
     */
    public synchronized List<Map<String, Object>> getReports() {
        return new ArrayList<>(reports);
    }

    /**
     * The registered users, in order of registration; each with "id" (Integer), "name",
     * "password", "phone", "sex" (Integer) and "headpic".
     */
    public synchronized List<Map<String, Object>> getUsers() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : users) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", u.id);
            m.put("name", u.name);
            m.put("password", u.password);
            m.put("phone", u.phone);
            m.put("sex", u.sex);
            m.put("headpic", heads.containsKey(u.id) ? getBaseUrl() + "/head?userId=" + u.id : "");
            list.add(m);
        }
        return list;
    }

    /** The ids of the news the user collected, oldest first. */
    public synchronized List<Integer> getCollects(int userId) {
        List<Integer> list = collects.get(userId);
        return list == null ? new ArrayList<Integer>() : new ArrayList<>(list);
    }

    /** The ids of the news the user browsed, latest first (each news once). */
    public synchronized List<Integer> getRecords(int userId) {
        List<Integer> list = records.get(userId);
        return list == null ? new ArrayList<Integer>() : new ArrayList<>(list);
    }

    /** The like count of a news item (its count in news.json plus the likes received). */
    public synchronized int getLikes(int newsId) {
        Integer n = likes.get(newsId);
        return n == null ? 0 : n;
    }

    /** The votes an option has (resultId as in getVoteDetail's conditionMain ids), -1 if unknown. */
    public synchronized int getVoteCount(int voteId, String resultId) {
        JsonObject option = findOption(findById(votes, voteId), resultId);
        return option == null ? -1 : option.get("number").getAsInt();
    }

    /** The avatar bytes the user uploaded with updateHead, or null. */
    public synchronized byte[] getHead(int userId) {
        return heads.get(userId);
    }

    /**
     * Every request answered, oldest first: its parameters (query, form and multipart text fields)
     * plus "path", "httpMethod" and the raw "query".
     */
    public synchronized List<Map<String, String>> getRequests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        NewsServer s = new NewsServer(port);
        s.start();
        System.out.println("News server at " + s.getBaseUrl() + "/NewsAction.action, weather at " + s.getWeatherUrl()
                + ", weather icons at " + s.getWeatherIconUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            List<Part> files = new ArrayList<>();
            readBody(ex, params, files);
            Map<String, String> logged = new LinkedHashMap<>(params);
            logged.put("path", path);
            logged.put("httpMethod", ex.getRequestMethod());
            logged.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
            requests.add(logged);

            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            if (path.equals("/NewsAction.action")) {
                sendJson(ex, action(params, files, base));
            } else if (path.equals("/v5/forecast/") || path.equals("/v5/forecast")) {
                sendJson(ex, forecast(params.get("city"), params.get("key")));
            } else if (path.equals("/head")) {
                Integer userId = toInt(params.get("userId"));
                byte[] head = userId == null ? null : heads.get(userId);
                send(ex, head == null ? 404 : 200, "image/jpeg", head == null ? new byte[0] : head);
            } else if (path.startsWith("/img/") || path.startsWith("/cond_icon/")) {
                send(ex, 200, "image/png", placeholderPng(path));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private JsonObject action(Map<String, String> p, List<Part> files, String base) {
        String method = p.get("method");
        if (method == null) {
            return fail("缺少method参数");
        }
        switch (method) {
            case "getNews":
                return getNews(p, base);
            case "getNewsDetail":
                return getNewsDetail(p, base);
            case "submitLike":
                return submitLike(p);
            case "addCollect":
                return addCollect(p);
            case "loginUser":
                return loginUser(p, base);
            case "addUser":
                return addUser(p);
            case "updatePwd":
                return updatePwd(p);
            case "updateUser":
                return updateUser(p);
            case "updateHead":
                return updateHead(p, files, base);
            case "getVote":
                return getVote();
            case "getVoteDetail":
                return getVoteDetail(p);
            case "submitVote":
                return submitVote(p);
            case "getNewsByKey":
                return getNewsByKey(p, base);
            case "getCollect":
                return userNewsList(p, collects, "暂无收藏", base);
            case "getRecord":
                return userNewsList(p, records, "暂无浏览记录", base);
            case "peopleReporter":
                return peopleReporter(p, files);
            default:
                return fail("未知的方法: " + method);
        }
    }

    // ---------------------------------------------------------------- news

    private JsonObject getNews(Map<String, String> p, String base) {
        Integer type = toInt(p.get("type"));
        Integer sub = toInt(p.get("video_sub"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : news) {
            if (type == null || n.get("type").getAsInt() != type) {
                continue;
            }
            if (sub != null && sub > 0
                    && (n.get("newsType").getAsInt() != 3 || n.get("videoSub").getAsInt() != sub)) {
                continue;
            }
            found.add(n);
        }
        return newsPage(found, p.get("page"), "获取失败", base);
    }

    private JsonObject getNewsByKey(Map<String, String> p, String base) {
        String key = p.get("key");
        List<JsonObject> found = new ArrayList<>();
        if (key != null && !key.trim().isEmpty()) {
            for (JsonObject n : news) {
                if (n.get("title").getAsString().contains(key.trim())) {
                    found.add(n);
                }
            }
        }
        return newsPage(found, p.get("page"), "没有找到相关新闻", base);
    }

    /** Page (1-based, 10 a page) of the given news; an empty page is state false with data []. */
    private JsonObject newsPage(List<JsonObject> all, String pageParam, String emptyMessage, String base) {
        Integer page = toInt(pageParam);
        if (page == null) {
            page = 1;
        }
        JsonArray data = new JsonArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); i < all.size() && i < from + PAGE_SIZE; i++) {
            data.add(newsItem(all.get(i), base));
        }
        JsonObject o = data.size() > 0 ? ok("获取成功") : fail(emptyMessage);
        o.add("data", data);
        return o;
    }

    private JsonObject newsItem(JsonObject n, String base) {
        JsonObject o = shortItem(n, base);
        o.addProperty("publishTime", n.get("publishTime").getAsString());
        o.addProperty("isTop", n.get("isTop").getAsBoolean());
        o.add("imgs", imgs(n, base));
        o.addProperty("videoSub", n.get("videoSub").getAsInt());
        return o;
    }

    private JsonObject shortItem(JsonObject n, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.get("id").getAsInt());
        o.addProperty("newsType", n.get("newsType").getAsInt());
        o.addProperty("title", n.get("title").getAsString());
        o.addProperty("photo", url(base, n.get("photo").getAsString()));
        o.addProperty("source", n.get("source").getAsString());
        o.addProperty("format_time", n.get("format_time").getAsString());
        return o;
    }

    private JsonObject getNewsDetail(Map<String, String> p, String base) {
        Integer newsId = toInt(p.get("newsId"));
        JsonObject n = findById(news, newsId);
        if (n == null) {
            return fail("新闻不存在");
        }
        User user = findUser(toInt(p.get("userId")));
        if (user != null) {
            List<Integer> list = records.get(user.id);
            if (list == null) {
                list = new ArrayList<>();
                records.put(user.id, list);
            }
            list.remove(newsId);
            list.add(0, newsId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", newsId);
        data.addProperty("newsType", n.get("newsType").getAsInt());
        data.addProperty("title", n.get("title").getAsString());
        data.addProperty("content", n.get("content").getAsString());
        data.addProperty("likes", likes.get(newsId));
        data.addProperty("photo", url(base, n.get("photo").getAsString()));
        data.addProperty("video", url(base, n.get("video").getAsString()));
        data.addProperty("description", n.get("description").getAsString());
        data.addProperty("source", n.get("source").getAsString());
        data.addProperty("format_time", n.get("format_time").getAsString());
        data.addProperty("publishTime", n.get("publishTime").getAsString());
        data.add("imgs", imgs(n, base));
        JsonObject o = ok("获取成功");
        o.addProperty("newsid", newsId);
        o.addProperty("likeState", user == null || !liked.contains(user.id + "|" + newsId));
        o.addProperty("cltState", user == null || !collects.containsKey(user.id)
                || !collects.get(user.id).contains(newsId));
        o.add("data", data);
        return o;
    }

    private JsonObject submitLike(Map<String, String> p) {
        User user = findUser(toInt(p.get("userId")));
        Integer newsId = toInt(p.get("newsId"));
        if (user == null) {
            return fail("用户不存在");
        }
        if (findById(news, newsId) == null) {
            return fail("新闻不存在");
        }
        if (!liked.add(user.id + "|" + newsId)) {
            return fail("已赞");
        }
        likes.put(newsId, likes.get(newsId) + 1);
        return ok("点赞成功");
    }

    private JsonObject addCollect(Map<String, String> p) {
        User user = findUser(toInt(p.get("userId")));
        Integer newsId = toInt(p.get("newsId"));
        if (user == null) {
            return fail("用户不存在");
        }
        if (findById(news, newsId) == null) {
            return fail("新闻不存在");
        }
        List<Integer> list = collects.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            collects.put(user.id, list);
        }
        if (list.contains(newsId)) {
            return fail("已经收藏");
        }
        list.add(newsId);
        return ok("收藏成功");
    }

    /** getCollect / getRecord: the user's news; none is state false with data []. */
    private JsonObject userNewsList(Map<String, String> p, Map<Integer, List<Integer>> lists, String emptyMessage,
                                    String base) {
        User user = findUser(toInt(p.get("userId")));
        JsonArray data = new JsonArray();
        if (user != null && lists.containsKey(user.id)) {
            for (Integer id : lists.get(user.id)) {
                data.add(shortItem(findById(news, id), base));
            }
        }
        JsonObject o = user == null ? fail("用户不存在") : data.size() > 0 ? ok("获取成功") : fail(emptyMessage);
        o.add("data", data);
        return o;
    }

    // ---------------------------------------------------------------- users

    private JsonObject loginUser(Map<String, String> p, String base) {
        String name = p.get("userName");
        String password = p.get("password");
        User user = findUserByName(name);
        if (user == null || password == null || !password.equals(user.password)) {
            return fail("用户名或密码错误");
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", user.id);
        u.addProperty("name", user.name);
        u.addProperty("phone", user.phone);
        u.addProperty("sex", user.sex);
        u.addProperty("headpic", heads.containsKey(user.id) ? base + "/head?userId=" + user.id : "");
        JsonObject o = ok("登录成功");
        o.add("user", u);
        return o;
    }

    private JsonObject addUser(Map<String, String> p) {
        String name = p.get("userName");
        String password = p.get("password");
        if (isEmpty(name) || isEmpty(password)) {
            return fail("用户名或密码不能为空");
        }
        if (findUserByName(name) != null) {
            return fail("用户名已存在");
        }
        User user = new User();
        user.id = users.size() + 1;
        user.name = name;
        user.phone = name;
        user.password = password;
        users.add(user);
        return ok("注册成功");
    }

    private JsonObject updatePwd(Map<String, String> p) {
        User user = findUser(toInt(p.get("userId")));
        if (user == null) {
            return fail("用户不存在");
        }
        if (isEmpty(p.get("password"))) {
            return fail("密码不能为空");
        }
        if (!user.password.equals(p.get("oldPassword"))) {
            return fail("旧密码错误");
        }
        user.password = p.get("password");
        return ok("修改成功");
    }

    private JsonObject updateUser(Map<String, String> p) {
        User user = findUser(toInt(p.get("userId")));
        if (user == null) {
            return fail("用户不存在");
        }
        String name = p.get("userName");
        if (!isEmpty(name)) {
            User other = findUserByName(name);
            if (other != null && other != user) {
                return fail("用户名已存在");
            }
            user.name = name;
        }
        Integer sex = toInt(p.get("sex"));
        if (sex != null) {
            user.sex = sex;
        }
        return ok("修改成功");
    }

    /** updateHead: multipart part "head". */
    private JsonObject updateHead(Map<String, String> p, List<Part> files, String base) {
        User user = findUser(toInt(p.get("userId")));
        if (user == null) {
            return fail("用户不存在");
        }
        byte[] head = null;
        for (Part part : files) {
            if ("head".equals(part.name)) {
                head = part.data;
            }
        }
        if (head == null || head.length == 0) {
            return fail("上传失败");
        }
        heads.put(user.id, head);
        JsonObject o = ok("上传成功");
        o.addProperty("headUrl", base + "/head?userId=" + user.id);
        return o;
    }

    // ---------------------------------------------------------------- votes

    private JsonObject getVote() {
        JsonArray data = new JsonArray();
        for (JsonObject v : votes) {
            JsonObject o = new JsonObject();
            o.addProperty("id", v.get("id").getAsInt());
            o.addProperty("title", v.get("title").getAsString());
            o.addProperty("number", voteTotal(v));
            data.add(o);
        }
        JsonObject o = data.size() > 0 ? ok("获取成功") : fail("获取失败");
        o.add("data", data);
        return o;
    }

    private JsonObject getVoteDetail(Map<String, String> p) {
        JsonObject v = findById(votes, toInt(p.get("voteId")));
        if (v == null) {
            return fail("投票不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", v.get("id").getAsInt());
        data.addProperty("title", v.get("title").getAsString());
        data.addProperty("description", v.get("description").getAsString());
        data.addProperty("number", voteTotal(v));
        JsonArray options = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("conditionMain")) {
            JsonObject option = new JsonObject();
            option.addProperty("id", e.getAsJsonObject().get("id").getAsString());
            option.addProperty("main", e.getAsJsonObject().get("main").getAsString());
            option.addProperty("number", e.getAsJsonObject().get("number").getAsInt());
            options.add(option);
        }
        data.add("conditionMain", options);
        JsonObject o = ok("获取成功");
        o.add("data", data);
        return o;
    }

    private JsonObject submitVote(Map<String, String> p) {
        JsonObject v = findById(votes, toInt(p.get("voteId")));
        if (v == null) {
            return fail("投票不存在");
        }
        JsonObject option = findOption(v, p.get("resultId"));
        if (option == null) {
            return fail("选项不存在");
        }
        User user = findUser(toInt(p.get("userId")));
        if (user == null) {
            return fail("用户不存在");
        }
        if (!voted.add(user.id + "|" + v.get("id").getAsInt())) {
            return fail("您已经投过票了");
        }
        option.addProperty("number", option.get("number").getAsInt() + 1);
        return ok("投票成功");
    }

    private int voteTotal(JsonObject v) {
        int total = 0;
        for (JsonElement e : v.getAsJsonArray("conditionMain")) {
            total += e.getAsJsonObject().get("number").getAsInt();
        }
        return total;
    }

    // ---------------------------------------------------------------- reports

    private JsonObject peopleReporter(Map<String, String> p, List<Part> files) {
        if (isEmpty(p.get("title")) || isEmpty(p.get("content"))) {
            return fail("标题和内容不能为空");
        }
        List<String> names = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        for (Part part : files) {
            if ("files".equals(part.name)) {
                names.add(part.fileName);
                sizes.add(part.data.length);
            }
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("title", p.get("title"));
        report.put("content", p.get("content"));
        report.put("userId", p.get("userId"));
        report.put("fileFormat", p.get("fileFormat"));
        report.put("fileNames", Collections.unmodifiableList(names));
        report.put("fileSizes", Collections.unmodifiableList(sizes));
        reports.add(Collections.unmodifiableMap(report));
        return ok("上报成功");
    }

    // ---------------------------------------------------------------- weather

    private JsonObject forecast(String city, String key) {
        JsonObject entry = new JsonObject();
        // Any non-empty key is accepted here, whatever its value. HeWeather checks the key against
        // its registered accounts and answers "invalid key" for keys it does not know.
        if (isEmpty(key)) {
            entry.addProperty("status", "invalid key");
        } else if (isEmpty(city) || !weather.has(city.trim())) {
            entry.addProperty("status", "unknown city");
        } else {
            JsonObject basic = new JsonObject();
            basic.addProperty("city", city.trim());
            // The country is always "中国", whatever the city. This basic block holds only city and
            // cnty, while the HeWeather v5 basic block also carries fields such as the city id,
            // latitude, longitude and update time.
            basic.addProperty("cnty", "中国");
            JsonArray days = new JsonArray();
            Calendar day = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (JsonElement e : weather.getAsJsonArray(city.trim())) {
                JsonObject w = e.getAsJsonObject();
                JsonObject cond = new JsonObject();
                cond.addProperty("code_d", w.get("code_d").getAsString());
                cond.addProperty("txt_d", w.get("txt_d").getAsString());
                JsonObject tmp = new JsonObject();
                tmp.addProperty("max", w.get("max").getAsString());
                tmp.addProperty("min", w.get("min").getAsString());
                // Each day here has only date, cond (code_d and txt_d) and tmp (max and min), and
                // the dates count up from today by the local clock. HeWeather v5 daily_forecast
                // entries also give night conditions, wind, humidity, precipitation and other
                // values.
                JsonObject d = new JsonObject();
                d.addProperty("date", format.format(day.getTime()));
                d.add("cond", cond);
                d.add("tmp", tmp);
                days.add(d);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            entry.add("basic", basic);
            entry.add("daily_forecast", days);
            entry.addProperty("status", "ok");
        }
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject o = new JsonObject();
        o.add("HeWeather5", list);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private static class User {
        int id;
        String name;
        String phone;
        String password;
        int sex;
    }

    private static class Part {
        String name;
        String fileName;
        byte[] data;
    }

    /** The news item or vote (from news or votes) with this id, null if none or id is null. */
    private static JsonObject findById(List<JsonObject> items, Integer id) {
        if (id == null) {
            return null;
        }
        for (JsonObject item : items) {
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        return null;
    }

    private JsonObject findOption(JsonObject vote, String resultId) {
        if (vote == null || resultId == null) {
            return null;
        }
        for (JsonElement e : vote.getAsJsonArray("conditionMain")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(resultId.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private User findUser(Integer id) {
        if (id == null) {
            return null;
        }
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    private User findUserByName(String name) {
        if (name == null) {
            return null;
        }
        for (User u : users) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private JsonArray imgs(JsonObject n, String base) {
        JsonArray a = new JsonArray();
        for (JsonElement e : n.getAsJsonArray("imgs")) {
            a.add(url(base, e.getAsString()));
        }
        return a;
    }

    /** Paths of news.json that start with "/" are on this server. */
    private static String url(String base, String path) {
        return path.startsWith("/") ? base + path : path;
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("state", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("state", false);
        o.addProperty("message", message);
        return o;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Integer toInt(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(body).getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---------------------------------------------------------------- request bodies

    private static void readBody(HttpExchange ex, Map<String, String> params, List<Part> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.US);
        if (lower.startsWith("multipart/form-data")) {
            String boundary = headerParam(type, "boundary");
            if (boundary != null) {
                parseMultipart(body, boundary, params, files);
            }
        } else if (lower.startsWith("application/x-www-form-urlencoded") || type == null) {
            parseUrlEncoded(new String(body, UTF8), params);
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Splits a multipart/form-data body on "--boundary" lines: parts with a filename become
     * files, the others text parameters.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Part> files) {
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            int dataStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(UTF8), start);
                dataStart = headerEnd + 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, UTF8);
                String name = null;
                String fileName = null;
                for (String line : headers.split("\r?\n")) {
                    if (line.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                        name = headerParam(line, "name");
                        fileName = headerParam(line, "filename");
                    }
                }
                byte[] data = new byte[Math.max(end - dataStart, 0)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                if (fileName != null) {
                    Part part = new Part();
                    part.name = name;
                    part.fileName = fileName;
                    part.data = data;
                    files.add(part);
                } else if (name != null) {
                    params.put(name, new String(data, UTF8));
                }
            }
            pos = next;
        }
    }

    /** The value of "key=value" or key="value" in a header such as Content-Disposition. */
    private static String headerParam(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = t.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data and pictures

    /** news.json from the class path (next to this class), else from stubs/stubserver/ under the working directory. */
    private JsonObject loadData() {
        try {
            InputStream in = NewsServer.class.getResourceAsStream("news.json");
            if (in == null) {
                File file = new File("stubs/stubserver/news.json");
                if (!file.exists()) {
                    throw new IllegalStateException("news.json is neither on the class path (/stubserver/news.json) nor at "
                            + file.getAbsolutePath());
                }
                in = new FileInputStream(file);
            }
            try {
                return gson.fromJson(new InputStreamReader(in, UTF8), JsonObject.class);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x16 PNG of one solid colour picked from the path, so each picture looks different. */
    private static byte[] placeholderPng(String path) {
        int h = path.hashCode();
        byte r = (byte) (80 + (h & 0x7f));
        byte g = (byte) (80 + ((h >> 8) & 0x7f));
        byte b = (byte) (80 + ((h >> 16) & 0x7f));
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(UTF8);
        writeInt(out, data.length);
        out.write(t, 0, t.length);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
