// Stand-in for the program's servers (the *.example hosts): a small HTTP server on 127.0.0.1 answering from stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The program's servers in one: the program reaches it when the system property news.server holds
 * its address (http://127.0.0.1:PORT), which takes the place of every *.example host while path and
 * query stay. Paths are listed in {@link #handle}.
 * <p>
 * Start: {@code java -cp <classes>:<gson jar> stubserver.NewsServer [port] [data dir]} (port 0 or
 * none picks a free port; the data dir defaults to the system property news.server.data, else
 * stubs/server/data under the working directory). In a test: {@code int port = NewsServer.start(0);}
 * then {@code NewsServer.stop();}.
 */
public class NewsServer {

    static final int PAGE_SIZE = 10;
    static final int COMMENT_PAGE_SIZE = 20;
    /** How many of the liked comments the hot list (sortType=1) holds. */
    static final int HOT_COMMENTS = 5;

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;

    /** Starts the server on 127.0.0.1 with the default data directory and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    /** Starts the server on 127.0.0.1 and returns the bound port; a running server is stopped first. */
    public static synchronized int start(int port, File dataDir) throws IOException {
        stop();
        store = new Store(dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", NewsServer::serve);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The address the program is pointed at (the value for news.server), or null when stopped. */
    public static synchronized String address() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static File defaultDataDir() {
        return new File(System.getProperty("news.server.data", "stubs/server/data"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = args.length > 1 ? new File(args[1]) : defaultDataDir();
        int bound = start(port, dir);
        System.out.println("News server on http://127.0.0.1:" + bound + " (data " + dir.getAbsolutePath() + ")");
        System.out.println("Point the program at it with -Dnews.server=http://127.0.0.1:" + bound);
    }

    // request handling

    /** One request: its method, path, parameters from query, form body and headers, and our address. */
    static class Req {
        String method;
        String path;
        String base;
        final Map<String, String> params = new HashMap<>();
        HttpExchange exchange;
        String body = "";

        String get(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v == null) {
                    v = exchange.getRequestHeaders().getFirst(n);
                }
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return null;
        }

        int getInt(int def, String... names) {
            try {
                String v = get(names);
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class Answer {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        static Answer json(JsonElement e) {
            Answer a = new Answer();
            a.body = new GsonBuilder().disableHtmlEscaping().create().toJson(e).getBytes(StandardCharsets.UTF_8);
            return a;
        }

        static Answer bytes(String type, byte[] body) {
            Answer a = new Answer();
            a.type = type;
            a.body = body;
            return a;
        }

        static Answer notFound(String what) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 404);
            o.addProperty("msg", "not served: " + what);
            Answer a = json(o);
            a.status = 404;
            return a;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            Req r = new Req();
            r.exchange = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            r.body = readBody(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (!r.body.isEmpty() && (ctype == null || ctype.contains("form-urlencoded"))) {
                parseQuery(r.body, r.params);
            }
            answer = handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("msg", String.valueOf(e));
            answer = Answer.json(o);
            answer.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // keep the raw text
            }
            into.put(k, v);
        }
    }

    /** Dispatches on the path; the host the program named is not seen here. */
    static Answer handle(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/img/")) {
            byte[] png = store.readBytes("images/" + p.substring(5));
            return png == null ? Answer.notFound(p) : Answer.bytes("image/png", png);
        }
        if (p.startsWith("/audio/")) {
            byte[] wav = store.readBytes("audio/" + p.substring(7));
            return wav == null ? Answer.notFound(p) : Answer.bytes("audio/wav", wav);
        }
        switch (p) {
            // start: configuration and channels
            case "/boot":
            case "/configuration":
            case "/clientConfig":
            case "/remoteConfig":
                return Answer.json(store.read("config" + p + ".json", r.base));
            case "/channels":
                return Answer.json(store.read("channels.json"));
            case "/channel/square":
                return channelSquare(r);
            case "/redpackage":
                return Answer.json(store.read("config/redpackage.json", r.base));
            case "/video/config":
                return Answer.json(new JsonObject()); // no video ads: the program then shows none
            // lists and articles
            case "/list":
                return r.get("theme") != null ? themeList(r) : list(r);
            case "/recommend":
                return recommend(r);
            case "/live":
                return livePage(r);
            case "/doc":
                return doc(r);
            case "/doc/status":
                return docStatus(r);
            case "/offline":
                return offline(r);
            // comments
            case "/comment/list":
                return commentList(r);
            case "/comment/get":
                return commentsData(r);
            case "/comment/send":
                return sendComment(r);
            case "/comment/delete":
                return deleteComment(r);
            case "/comment/like":
                return likeComment(r);
            case "/comment/count":
                return commentCount(r);
            // search
            case "/search":
            case "/search/type":
                return search(r);
            case "/search/subscription":
                return searchAccounts(r);
            case "/hotwords":
                return hotWords(r);
            // favourites
            case "/collection/add":
                return addFavourites(r);
            case "/collection/del":
                return removeFavourites(r);
            case "/collection/list":
                return favourites(r);
            // subscriptions
            case "/subscribe/category":
                return accountCategory(r);
            case "/subscribe/my":
                return mySubscriptions(r);
            case "/subscribe/add":
                return subscribe(r, true);
            case "/subscribe/cancel":
                return subscribe(r, false);
            case "/api/subscribe":
                return subscribe(r, !"0".equals(r.get("operate")));
            // audio programmes
            case "/fm/list":
                return fmList(r);
            case "/fm/album":
            case "/fm/purchased":
                return fmAlbum(r);
            // user
            case "/user/info":
                return userInfo(r);
            case "/user/login":
                return login(r);
            case "/user/session":
                return session(r);
            case "/message/list":
                return messages(r);
            case "/usercenter/menu":
                return userCentreMenu(r);
            case "/friends/recommend":
                return recommendedUsers(r);
            case "/follow/list":
            case "/fans/list":
                return followsOrFans(r, p.equals("/fans/list"));
            // videos
            case "/video/detail":
                return videoDetail(r);
            case "/video/related":
                return relatedVideos(r);
            case "/video/column":
                return columnVideos(r);
            case "/video/list":
                return videoList(r);
            // usage statistics
            case "/appsta.js":
                return statistics(r);
            default:
                return Answer.notFound(p);
        }
    }

    // shapes

    static String image(Req r, String colour) {
        return r.base + "/img/" + colour + ".png";
    }

    static String docLink(String id) {
        return "https://api.news.example/doc?aid=" + id;
    }

    static String articleText(JsonObject a) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : a.getAsJsonArray("paragraphs")) {
            sb.append("<p>").append(e.getAsString()).append("</p>");
        }
        return sb.toString();
    }

    /** The videos of data/videos.json, in their order. */
    static List<JsonObject> videos() throws IOException {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store.read("videos.json").getAsJsonObject().getAsJsonArray("videos")) {
            all.add(e.getAsJsonObject());
        }
        return all;
    }

    static JsonObject video(String guid) throws IOException {
        for (JsonObject v : videos()) {
            if (v.get("guid").getAsString().equals(guid)) {
                return v;
            }
        }
        return null;
    }

    /** The address the player is handed for a video (the file itself is not served). */
    static String videoFile(Req r, String guid) {
        return r.base + "/video/" + guid + ".mp4";
    }

    /** /video/detail?guid=ID: VideoDetailBean, one singleVideoInfo. */
    static Answer videoDetail(Req r) throws IOException {
        String guid = r.get("guid");
        JsonObject v = guid == null ? null : video(guid);
        if (v == null) {
            return Answer.notFound("video " + guid);
        }
        String thumb = image(r, v.get("image").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("GUID", guid);
        info.addProperty("title", v.get("title").getAsString());
        info.addProperty("columnId", v.get("column").getAsString());
        info.addProperty("commentsUrl", guid);
        info.addProperty("imgURL", thumb);
        info.addProperty("largeImgURL", thumb);
        info.addProperty("smallImgURL", thumb);
        info.addProperty("playTime", v.get("playTime").getAsString());
        info.addProperty("praise", "0");
        info.addProperty("tread", "0");
        info.addProperty("shareURL", "https://share.news.example/v/" + guid);
        info.addProperty("videoLength", v.get("length").getAsString());
        info.addProperty("videoUrl", videoFile(r, guid));
        JsonArray single = new JsonArray();
        single.add(info);
        JsonObject body = new JsonObject();
        body.add("singleVideoInfo", single);
        return Answer.json(body);
    }

    /** /video/related?guid=ID: VideoRelativeBean, the other videos of its column (ChannelItemBean). */
    static Answer relatedVideos(Req r) throws IOException {
        String guid = r.get("guid");
        JsonObject v = guid == null ? null : video(guid);
        if (v == null) {
            return Answer.notFound("video " + guid);
        }
        JsonArray related = new JsonArray();
        for (JsonObject o : videos()) {
            String id = o.get("guid").getAsString();
            if (id.equals(guid) || !o.get("column").equals(v.get("column"))) {
                continue;
            }
            related.add(videoItem(r, o));
        }
        JsonObject body = new JsonObject();
        body.add("relativeVideoInfo", related);
        return Answer.json(body);
    }

    /** A video of data/videos.json as a list entry (ChannelItemBean of type phvideo). */
    static JsonObject videoItem(Req r, JsonObject o) {
        String id = o.get("guid").getAsString();
        String thumb = image(r, o.get("image").getAsString());
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("documentId", id);
        item.addProperty("title", o.get("title").getAsString());
        item.addProperty("thumbnail", thumb);
        item.addProperty("type", "phvideo");
        JsonObject link = new JsonObject();
        link.addProperty("type", "phvideo");
        link.addProperty("url", id);
        link.addProperty("mp4", videoFile(r, id));
        item.add("link", link);
        JsonObject ph = new JsonObject();
        ph.addProperty("channelName", o.get("column").getAsString());
        ph.addProperty("columnid", o.get("column").getAsString());
        ph.addProperty("length", o.get("length").getAsString());
        ph.addProperty("playTime", o.get("playTime").getAsString());
        ph.addProperty("comments", String.valueOf(store.commentCount(id)));
        item.add("phvideo", ph);
        return item;
    }

    /**
     * /video/list?typeid=CHANNEL&page=N: ChannelListUnits of a video channel of channels.json
     * (videoTag): a "list" unit with the page of 10 of all the videos.
     */
    static Answer videoList(Req r) throws IOException {
        String id = r.get("typeid");
        String name = null;
        for (JsonElement e : store.read("channels.json").getAsJsonObject().getAsJsonArray("videoTag")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                name = e.getAsJsonObject().get("name").getAsString();
            }
        }
        if (name == null) {
            return Answer.notFound("video channel " + id);
        }
        List<JsonObject> all = videos();
        int page = r.getInt(1, "page");
        JsonArray items = new JsonArray();
        for (JsonObject o : page(all, page, PAGE_SIZE)) {
            items.add(videoItem(r, o));
        }
        JsonObject list = new JsonObject();
        list.addProperty("type", "list");
        list.addProperty("id", id);
        list.addProperty("listId", id);
        list.addProperty("channelName", name);
        list.addProperty("currentPage", page);
        list.addProperty("totalPage", pages(all.size(), PAGE_SIZE));
        list.addProperty("expiredTime", 180);
        list.add("item", items);
        JsonArray units = new JsonArray();
        units.add(list);
        return Answer.json(units);
    }

    /** /video/column?name=COLUMN&start=OFFSET: VideoColumnList, 10 videos of the column from the offset. */
    static Answer columnVideos(Req r) throws IOException {
        String name = r.get("name");
        List<JsonObject> of = new ArrayList<>();
        for (JsonObject o : videos()) {
            if (o.get("column").getAsString().equals(name)) {
                of.add(o);
            }
        }
        int start = r.getInt(0, "start");
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, start); i < of.size() && i < start + 10; i++) {
            JsonObject o = of.get(i);
            String id = o.get("guid").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("guid", id);
            item.addProperty("name", o.get("title").getAsString());
            item.addProperty("columnId", name);
            item.addProperty("commentsUrl", id);
            item.addProperty("duration", Long.parseLong(o.get("length").getAsString()));
            item.addProperty("image", image(r, o.get("image").getAsString()));
            item.addProperty("playTime", o.get("playTime").getAsString());
            item.addProperty("praise", "0");
            item.addProperty("tread", "0");
            item.addProperty("shareUrl", "https://share.news.example/v/" + id);
            item.addProperty("videoURLLow", videoFile(r, id));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("videoList", list);
        return Answer.json(body);
    }

    /** A list entry as ChannelItemBean reads it. */
    static JsonObject item(Req r, JsonObject a) {
        String id = a.get("id").getAsString();
        String thumb = image(r, a.get("image").getAsString());
        String count = String.valueOf(store.commentCount(id));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("documentId", id);
        o.addProperty("title", a.get("title").getAsString());
        o.addProperty("thumbnail", thumb);
        o.addProperty("source", a.get("source").getAsString());
        o.addProperty("updateTime", Store.time(a.get("updateTime").getAsLong()));
        o.addProperty("type", "doc");
        o.addProperty("commentsUrl", id);
        o.addProperty("comments", count);
        o.addProperty("commentsall", count);
        JsonObject style = new JsonObject();
        style.addProperty("view", "titleimg");
        JsonArray images = new JsonArray();
        images.add(thumb);
        style.add("images", images);
        o.add("style", style);
        JsonObject link = new JsonObject();
        link.addProperty("type", "doc");
        link.addProperty("url", docLink(id));
        link.addProperty("documentId", id);
        link.addProperty("title", a.get("title").getAsString());
        link.addProperty("thumbnail", thumb);
        link.addProperty("commentsAll", count);
        o.add("link", link);
        return o;
    }

    static JsonArray items(Req r, List<JsonObject> articles) {
        JsonArray arr = new JsonArray();
        for (JsonObject a : articles) {
            arr.add(item(r, a));
        }
        return arr;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    /** ChannelListUnits: a "list" unit with the page asked for, and on page 1 a "focus" unit. */
    static JsonArray listUnits(Req r, String id, String name, List<JsonObject> all, int page, int size, boolean focus) {
        JsonArray units = new JsonArray();
        JsonObject list = new JsonObject();
        list.addProperty("type", "list");
        list.addProperty("id", id);
        list.addProperty("listId", id);
        list.addProperty("channelName", name);
        list.addProperty("currentPage", page);
        list.addProperty("totalPage", pages(all.size(), size));
        list.addProperty("expiredTime", 180);
        list.addProperty("now_time", String.valueOf(System.currentTimeMillis() / 1000));
        list.add("item", items(r, page(all, page, size)));
        units.add(list);
        if (focus && page == 1 && !all.isEmpty()) {
            JsonObject f = new JsonObject();
            f.addProperty("type", "focus");
            f.addProperty("id", id);
            f.add("item", items(r, all.subList(0, Math.min(3, all.size()))));
            units.add(f);
        }
        return units;
    }

    /**
     * /list?id=CHANNEL&page=N, or with action=default|down (page 1) or action=up&pullNum=N (the page
     * after the N pages already shown); id may also name a subscribed account.
     */
    static Answer list(Req r) {
        String id = r.get("id", "channel", "account");
        if ("beauty".equals(id)) {
            return beautyList(r);
        }
        JsonObject ch = id == null ? null : store.channel(id);
        String channelId = id;
        String name = ch == null ? null : ch.get("name").getAsString();
        if (ch == null && id != null && store.account(id) != null) {
            channelId = store.account(id).get("channel").getAsString();
            name = store.account(id).get("name").getAsString();
        }
        if (name == null) {
            return Answer.notFound("channel " + id);
        }
        int page = r.getInt(1, "page");
        String action = r.get("action");
        if ("up".equals(action)) {
            page = r.getInt(1, "pullNum") + 1;
        } else if ("default".equals(action) || "down".equals(action)) {
            page = 1;
        }
        JsonArray units = listUnits(r, id, name, store.articlesOf(channelId), page, PAGE_SIZE, ch != null);
        if (page == 1 && ch != null) {
            JsonArray items = units.get(0).getAsJsonObject().getAsJsonArray("item");
            for (JsonObject e : store.listExtras(id)) {
                items.add(extraItem(r, e));
            }
        }
        return Answer.json(units);
    }

    /**
     * An entry of data/list_extras.json added to its channel's first page: kind "channelList" opens the
     * channel named by target (link type channelList), kind "hotsell" is a hot-sell row (style type
     * hotsell, no pictures) opening the article named by doc, whose tag (recommendChannel) opens the list
     * of the channel named by target.
     */
    static JsonObject extraItem(Req r, JsonObject e) {
        String id = e.get("kind").getAsString() + "-" + e.get("target").getAsString();
        String thumb = image(r, e.get("image").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("documentId", id);
        o.addProperty("title", e.get("title").getAsString());
        o.addProperty("thumbnail", thumb);
        o.addProperty("type", "doc");
        JsonObject style = new JsonObject();
        JsonObject link = new JsonObject();
        if ("hotsell".equals(e.get("kind").getAsString())) {
            style.addProperty("type", "hotsell");
            JsonObject rc = new JsonObject();
            rc.addProperty("name", e.get("tag").getAsString());
            rc.addProperty("url", "https://api.news.example/list?id=" + e.get("target").getAsString());
            o.add("recommendChannel", rc);
            link.addProperty("type", "doc");
            link.addProperty("url", docLink(e.get("doc").getAsString()));
            link.addProperty("documentId", e.get("doc").getAsString());
        } else {
            style.addProperty("view", "titleimg");
            JsonArray images = new JsonArray();
            images.add(thumb);
            style.add("images", images);
            link.addProperty("type", e.get("kind").getAsString());
            link.addProperty("url", e.get("target").getAsString());
        }
        o.add("style", style);
        o.add("link", link);
        return o;
    }

    /**
     * /recommend?userId=&action=default|down|up&pullNum=N: one ChannelListUnit (type list, id rcmd) of
     * the articles of every channel newest first: default and down give the first 10, up the page
     * after the pullNum pages already shown.
     */
    static Answer recommend(Req r) {
        int page = "up".equals(r.get("action")) ? r.getInt(0, "pullNum") + 1 : 1;
        List<JsonObject> all = store.articlesOf(null);
        JsonObject unit = listUnits(r, "rcmd", "推荐", all, page, PAGE_SIZE, false).get(0).getAsJsonObject();
        return Answer.json(unit);
    }

    /**
     * /list?theme=ID&page=N: ThemeBean (code "200") of a theme of data/themes.json: its description,
     * the count of its posts and of its followers (the data's and the users subscribed to it), and a
     * page of 10 of its posts newest first, each naming the article it speaks of.
     */
    static Answer themeList(Req r) throws IOException {
        String id = r.get("theme");
        JsonObject theme = null;
        for (JsonElement e : store.read("themes.json").getAsJsonObject().getAsJsonArray("themes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                theme = e.getAsJsonObject();
            }
        }
        if (theme == null) {
            return Answer.notFound("theme " + id);
        }
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : theme.getAsJsonArray("posts")) {
            posts.add(e.getAsJsonObject());
        }
        posts.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
        int page = r.getInt(1, "page");
        JsonArray list = new JsonArray();
        for (JsonObject p : page(posts, page, PAGE_SIZE)) {
            JsonObject a = store.article(p.get("doc").getAsString());
            String doc = p.get("doc").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("comment_id", p.get("id").getAsString());
            data.addProperty("comment_contents", p.get("text").getAsString());
            data.addProperty("add_time", p.get("time").getAsString());
            data.addProperty("doc_name", a == null ? "" : a.get("title").getAsString());
            data.addProperty("doc_thumbnail", a == null ? "" : image(r, a.get("image").getAsString()));
            data.addProperty("comments_url", doc);
            data.addProperty("comment_num", p.getAsJsonArray("replies").size());
            data.addProperty("like_num", p.get("like").getAsInt());
            data.addProperty("like", p.get("like").getAsInt());
            data.addProperty("ip_from", "");
            data.addProperty("device_type", "androidPhone");
            JsonObject link = new JsonObject();
            link.addProperty("type", "doc");
            link.addProperty("url", docLink(doc));
            data.add("link", link);
            JsonArray replies = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("replies")) {
                JsonObject rp = e.getAsJsonObject();
                JsonObject rd = new JsonObject();
                rd.addProperty("add_time", rp.get("time").getAsString());
                rd.addProperty("comment_contents", rp.get("text").getAsString());
                JsonObject reply = new JsonObject();
                reply.addProperty("guid", rp.get("user").getAsString());
                reply.addProperty("nickname", rp.get("user").getAsString());
                reply.addProperty("userimg", image(r, rp.get("image").getAsString()));
                reply.add("data", rd);
                replies.add(reply);
            }
            JsonObject item = new JsonObject();
            item.addProperty("guid", p.get("user").getAsString());
            item.addProperty("nickname", p.get("user").getAsString());
            item.addProperty("userimg", image(r, p.get("image").getAsString()));
            item.addProperty("type", "theme");
            item.addProperty("share_url", "https://share.news.example/theme/" + id + "/" + p.get("id").getAsString());
            item.add("data", data);
            item.add("reply_list", replies);
            list.add(item);
        }
        JsonObject info = new JsonObject();
        info.addProperty("desc", theme.get("desc").getAsString());
        info.addProperty("discussNum", String.valueOf(posts.size()));
        info.addProperty("orderNum", String.valueOf(theme.get("followers").getAsInt() + store.subscriberCount(id)));
        JsonObject data = new JsonObject();
        data.addProperty("current_page", page);
        data.addProperty("total_page", pages(posts.size(), PAGE_SIZE));
        data.add("themeinfo", info);
        data.add("list", list);
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("msg", "OK");
        o.add("data", data);
        return Answer.json(o);
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** /live: the Live tab's page (HTML), the live programmes of data/live.json with their times. */
    static Answer livePage(Req r) throws IOException {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>直播</title></head>"
                + "<body style=\"background:#ffffff;color:#222222;font-family:sans-serif\"><h2>直播</h2><ul>");
        for (JsonElement e : store.read("live.json").getAsJsonObject().getAsJsonArray("programmes")) {
            JsonObject p = e.getAsJsonObject();
            sb.append("<li id=\"").append(html(p.get("id").getAsString())).append("\"><b>")
                    .append(html(p.get("name").getAsString())).append("</b> ")
                    .append(html(p.get("time").getAsString())).append("</li>");
        }
        sb.append("</ul></body></html>");
        return Answer.bytes("text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /list?id=beauty&page=N: BeautyListBean, the articles' pictures newest first (meta.pageSize: the page count). */
    static Answer beautyList(Req r) {
        int page = r.getInt(1, "page");
        JsonArray body = new JsonArray();
        for (JsonObject a : page(store.articles, page, PAGE_SIZE)) {
            String id = a.get("id").getAsString();
            String thumb = image(r, a.get("image").getAsString());
            JsonObject size = new JsonObject();
            size.addProperty("width", 64);
            size.addProperty("height", 48);
            JsonObject img = new JsonObject();
            img.addProperty("url", thumb);
            img.add("size", size);
            JsonArray imgs = new JsonArray();
            imgs.add(img);
            JsonObject link = new JsonObject();
            link.addProperty("url", docLink(id));
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", a.get("title").getAsString());
            o.addProperty("content", a.get("title").getAsString()); // the caption under the picture
            o.addProperty("thumbnail", thumb);
            o.add("img", imgs);
            o.addProperty("ctime", Store.time(a.get("updateTime").getAsLong()));
            o.addProperty("commentsUrl", id);
            o.addProperty("commentsall", String.valueOf(store.commentCount(id)));
            o.addProperty("shareUrl", "https://share.news.example/a/" + id);
            o.add("link", link);
            body.add(o);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("pageSize", pages(store.articles.size(), PAGE_SIZE));
        meta.addProperty("expiredTime", 180);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("body", body);
        return Answer.json(o);
    }

    /** The topics of a channel's articles (the words before the title's colon), in order. */
    static JsonArray topics(String channelId) {
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject a : store.articlesOf(channelId)) {
            String t = a.get("title").getAsString();
            words.add(t.contains("：") ? t.substring(0, t.indexOf('：')) : t);
        }
        JsonArray arr = new JsonArray();
        for (String w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("itemName", w);
            arr.add(o);
        }
        return arr;
    }

    /**
     * /channel/square?pid=0: SubSquareCategory, the channels as categories and the first one's topics;
     * pid=N: SubSquareContent, the topics of the N-th channel (each opens as a search channel).
     */
    static Answer channelSquare(Req r) {
        int pid = r.getInt(0, "pid");
        if (pid > 0) {
            return Answer.json(pid <= store.channels.size() ? topics(store.channels.get(pid - 1).get("id").getAsString()) : new JsonArray());
        }
        JsonArray items = new JsonArray();
        for (JsonObject c : store.channels) {
            JsonObject o = new JsonObject();
            o.addProperty("name", c.get("name").getAsString());
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("defaultItem", topics(store.channels.get(0).get("id").getAsString()));
        return Answer.json(o);
    }

    /** /doc?aid=ID: DocUnit with the article text, picture and related articles; a gallery's SlideUnit. */
    static Answer doc(Req r) throws IOException {
        String id = r.get("aid", "id", "docid", "documentId");
        JsonObject a = id == null ? null : store.article(id);
        if (a == null) {
            // galleries (photo sets) are kept in data/slides.json as served, by id
            JsonObject galleries = store.read("slides.json", r.base).getAsJsonObject();
            if (id != null && galleries.has(id)) {
                return Answer.json(galleries.get(id));
            }
            return Answer.notFound("document " + id);
        }
        return Answer.json(docUnit(r, id, a));
    }

    /** /offline?id=CHANNEL: OfflineUnit, the channel's articles as whole documents under newItems. */
    static Answer offline(Req r) {
        String id = r.get("id", "channel");
        if (id == null || store.channel(id) == null) {
            return Answer.notFound("channel " + id);
        }
        JsonArray docs = new JsonArray();
        for (JsonObject a : store.articlesOf(id)) {
            docs.add(docUnit(r, a.get("id").getAsString(), a));
        }
        JsonObject o = new JsonObject();
        o.add("newItems", docs);
        return Answer.json(o);
    }

    /** The DocUnit of an article: body (text, picture, relations) and meta. */
    static JsonObject docUnit(Req r, String id, JsonObject a) {
        String thumb = image(r, a.get("image").getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("documentId", id);
        body.addProperty("title", a.get("title").getAsString());
        body.addProperty("updateTime", Store.time(a.get("updateTime").getAsLong()));
        body.addProperty("thumbnail", thumb);
        body.addProperty("text", "<p><img src=\"" + thumb + "\"/></p>" + articleText(a));
        body.addProperty("commentsUrl", id);
        body.addProperty("allowComment", "yes");
        body.addProperty("shareurl", "https://share.news.example/a/" + id);
        body.addProperty("wapurl", "https://share.news.example/a/" + id);
        body.addProperty("sharesummary", a.getAsJsonArray("paragraphs").get(0).getAsString());
        body.addProperty("praise", "0");
        JsonArray img = new JsonArray();
        JsonObject pic = new JsonObject();
        pic.addProperty("url", thumb);
        JsonObject size = new JsonObject();
        size.addProperty("width", "64");
        size.addProperty("height", "48");
        pic.add("size", size);
        img.add(pic);
        body.add("img", img);
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject o : store.articlesOf(a.get("channel").getAsString())) {
            if (!o.get("id").getAsString().equals(id) && related.size() < 3) {
                related.add(o);
            }
        }
        body.add("relations", items(r, related));
        JsonObject meta = new JsonObject();
        meta.addProperty("documentId", id);
        meta.addProperty("o", "");
        meta.addProperty("recoveryurl", "");
        JsonObject unit = new JsonObject();
        unit.add("body", body);
        unit.add("meta", meta);
        unit.addProperty("documentIdfromMeta", id);
        unit.addProperty("commentAll", String.valueOf(store.commentCount(id)));
        return unit;
    }

    /** /doc/status?aid=ID: DocStatus, online "1" with the article's time, or "-1" for no such article. */
    static Answer docStatus(Req r) {
        String id = r.get("aid", "id", "docid", "documentId");
        JsonObject a = id == null ? null : store.article(id);
        JsonObject o = new JsonObject();
        o.addProperty("online", a == null ? "-1" : "1");
        o.addProperty("updatetime", a == null ? "" : Store.time(a.get("updateTime").getAsLong()));
        return Answer.json(o);
    }

    // comments

    static String docKey(Req r) {
        String doc = r.get("comments_url", "docUrl", "docurl", "doc_url", "docId", "docid", "aid");
        if (doc != null && doc.contains("aid=")) {
            doc = doc.substring(doc.indexOf("aid=") + 4).split("&")[0];
        }
        return doc;
    }

    static JsonObject commentItem(Req r, String doc, JsonObject c) {
        JsonObject data = new JsonObject();
        String id = c.get("comment_id").getAsString();
        int replies = store.comments(doc, id).size();
        data.addProperty("comment_id", id);
        data.addProperty("comment_contents", c.get("content").getAsString());
        data.addProperty("add_time", c.get("time").getAsString());
        data.addProperty("like", c.get("like").getAsInt());
        data.addProperty("like_num", String.valueOf(c.get("like").getAsInt()));
        data.addProperty("doc_url", doc);
        data.addProperty("comment_level", c.get("level").getAsInt());
        data.addProperty("quote_id", c.get("quote_id").getAsString());
        data.addProperty("comment_root_id", c.get("root_id").getAsString());
        data.addProperty("comment_num", replies);
        data.addProperty("device_type", "androidPhone");
        data.addProperty("location", "");
        JsonObject o = new JsonObject();
        o.addProperty("guid", c.get("guid").getAsString());
        o.addProperty("nickname", c.get("nickname").getAsString());
        o.addProperty("userimg", image(r, "grey"));
        o.addProperty("surplus", replies);
        o.add("data", data);
        return o;
    }

    /**
     * /comment/list?comments_url=DOC&page=N: CommentListResult (code 200, as its callers accept it),
     * newest first by time; sortType=1 (or hot): the (at most 5) liked comments, most liked first; with pid=ID the
     * replies to that comment, after lastId when given.
     */
    static Answer commentList(Req r) {
        String doc = docKey(r);
        if (doc == null) {
            return Answer.notFound("comments without a document");
        }
        String pid = r.get("pid");
        List<JsonObject> all = store.comments(doc, pid);
        String sort = r.get("sortType");
        if (pid == null && ("1".equals(sort) || "hot".equals(sort))) {
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject c : all) {
                if (c.get("like").getAsInt() > 0) {
                    liked.add(c);
                }
            }
            liked.sort((x, y) -> y.get("like").getAsInt() - x.get("like").getAsInt());
            all = liked.subList(0, Math.min(HOT_COMMENTS, liked.size()));
        }
        String lastId = r.get("lastId");
        if (lastId != null) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).get("comment_id").getAsString().equals(lastId)) {
                    all = new ArrayList<>(all.subList(i + 1, all.size()));
                    break;
                }
            }
        }
        JsonArray data = new JsonArray();
        JsonArray comments = new JsonArray();
        for (JsonObject c : page(all, pid == null ? r.getInt(1, "page") : 1, COMMENT_PAGE_SIZE)) {
            data.add(commentItem(r, doc, c));
            comments.add(newComment(r, doc, c, r.get("hasChild") != null));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.addProperty("comment_num", store.commentCount(doc));
        o.addProperty("real_num", store.comments(doc, null).size());
        o.add("data", data);
        // the same page as the comment list dialog reads it (CommentsBean: comments, children)
        o.add("comments", comments);
        return Answer.json(o);
    }

    /** One comment as CommentNewItemBean, with its replies under children when asked (hasChild). */
    static JsonObject newComment(Req r, String doc, JsonObject c, boolean withChildren) {
        JsonObject o = new JsonObject();
        String id = c.get("comment_id").getAsString();
        o.addProperty("comment_id", id);
        o.addProperty("comment_contents", c.get("content").getAsString());
        o.addProperty("parents_comment_id", c.get("quote_id").getAsString());
        o.addProperty("user_id", c.get("guid").getAsString());
        o.addProperty("uname", c.get("nickname").getAsString());
        o.addProperty("faceurl", image(r, "grey"));
        o.addProperty("create_time", c.get("time").getAsString());
        o.addProperty("uptimes", String.valueOf(c.get("like").getAsInt()));
        if (withChildren) {
            JsonArray replies = new JsonArray();
            for (JsonObject reply : page(store.comments(doc, id), 1, COMMENT_PAGE_SIZE)) {
                replies.add(newComment(r, doc, reply, false));
            }
            JsonObject children = new JsonObject();
            children.add("comments", replies);
            o.add("children", children);
        }
        return o;
    }

    static JsonObject oldComment(Req r, String doc, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.get("comment_id").getAsString());
        o.addProperty("comment_contents", c.get("content").getAsString());
        o.addProperty("uname", c.get("nickname").getAsString());
        o.addProperty("userFace", image(r, "grey"));
        o.addProperty("uptimes", String.valueOf(c.get("like").getAsInt()));
        o.addProperty("ip_from", "");
        o.addProperty("guid", c.get("guid").getAsString());
        o.addProperty("docId", doc);
        o.addProperty("commentUrl", doc);
        return o;
    }

    /** /comment/get?docUrl=DOC&p=N: CommentsData with the most liked and the newest comments. */
    static Answer commentsData(Req r) {
        String doc = docKey(r);
        if (doc == null) {
            return Answer.notFound("comments without a document");
        }
        List<JsonObject> newest = store.comments(doc, null);
        List<JsonObject> hottest = new ArrayList<>(newest);
        hottest.sort((x, y) -> y.get("like").getAsInt() - x.get("like").getAsInt());
        JsonArray hot = new JsonArray();
        for (JsonObject c : hottest.subList(0, Math.min(3, hottest.size()))) {
            hot.add(oldComment(r, doc, c));
        }
        JsonArray news = new JsonArray();
        for (JsonObject c : page(newest, r.getInt(1, "p", "page"), COMMENT_PAGE_SIZE)) {
            news.add(oldComment(r, doc, c));
        }
        JsonObject comments = new JsonObject();
        comments.add("hottest", hot);
        comments.add("newest", news);
        JsonObject o = new JsonObject();
        o.add("comments", comments);
        o.addProperty("count", store.commentCount(doc));
        o.addProperty("join_count", store.commentCount(doc));
        return Answer.json(o);
    }

    /** /comment/send (docUrl, content, quoteId, guid or uid, nickname): keeps the comment. */
    static Answer sendComment(Req r) {
        String doc = docKey(r);
        String content = r.get("content", "comment_contents");
        if (doc == null || content == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "docUrl and content are needed");
            return Answer.json(o);
        }
        String guid = r.get("guid", "uid", "loginid");
        JsonObject user = store.userByToken(r.get("token") != null ? r.get("token") : String.valueOf(guid));
        String nickname = r.get("nickname", "uname");
        if (nickname == null) {
            nickname = user != null ? user.get("nickname").getAsString() : "网友";
        }
        JsonObject c = store.addComment(doc, guid == null ? "" : guid, nickname, content, r.get("quoteId", "pid"),
                Store.now(), 0);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "success");
        o.add("data", commentItem(r, doc, c));
        return Answer.json(o);
    }

    /** /comment/delete?comment_id=ID: removes the comment and the replies under it. */
    static Answer deleteComment(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", store.deleteComment(String.valueOf(r.get("comment_id", "commentId", "id"))) ? 1 : 0);
        return Answer.json(o);
    }

    /** /comment/like?comment_id=ID[&guid=AUTHOR&type=up|step]: up (or no type) adds a like, step takes one back. */
    static Answer likeComment(Req r) {
        JsonObject o = new JsonObject();
        boolean found = store.likeComment(String.valueOf(r.get("comment_id", "commentId", "id")), "step".equals(r.get("type")) ? -1 : 1);
        o.addProperty("code", found ? 1 : 0);
        o.addProperty("msg", found ? "success" : "no such comment");
        return Answer.json(o);
    }

    /** /comment/count?docurl=A,B: [{docurl, count, join_count}] */
    static Answer commentCount(Req r) {
        JsonArray arr = new JsonArray();
        String docs = r.get("docurl", "docUrl", "docid");
        if (docs != null) {
            for (String d : docs.split(",")) {
                JsonObject o = new JsonObject();
                o.addProperty("docurl", d);
                o.addProperty("count", store.commentCount(d));
                o.addProperty("join_count", store.commentCount(d));
                arr.add(o);
            }
        }
        return Answer.json(arr);
    }

    // search

    /** /search?q=WORDS&page=N[&n=SIZE] (and /search/type with type=slide|video|topic): ChannelListUnits of matches. */
    static Answer search(Req r) {
        String q = r.get("q", "keyword");
        List<JsonObject> found = q == null ? new ArrayList<JsonObject>() : store.search(q);
        String type = r.get("type");
        if (type != null && !type.equals("doc")) {
            found = new ArrayList<>(); // no picture sets or videos in the data
        }
        return Answer.json(listUnits(r, "search", q, found, r.getInt(1, "page"), r.getInt(PAGE_SIZE, "n", "pagesize"), false));
    }

    static JsonObject accountShape(Req r, JsonObject a) {
        JsonObject o = new JsonObject();
        String id = a.get("id").getAsString();
        o.addProperty("id", id);
        o.addProperty("name", a.get("name").getAsString());
        o.addProperty("desc", a.get("desc").getAsString());
        o.addProperty("logo", image(r, a.get("image").getAsString()));
        o.addProperty("type", "source");
        o.addProperty("catetype", a.get("category").getAsString());
        return o;
    }

    /** /search/subscription?q=&page=&pagesize=: accounts whose name or description holds q. */
    static Answer searchAccounts(Req r) {
        String q = String.valueOf(r.get("q", "keyword")).toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : store.accounts) {
            if ((a.get("name").getAsString() + " " + a.get("desc").getAsString()).toLowerCase().contains(q)) {
                found.add(a);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject a : page(found, r.getInt(1, "page"), r.getInt(20, "pagesize"))) {
            data.add(accountShape(r, a));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Answer.json(o);
    }

    /** /hotwords: the topics of the newest articles, as List<SearchKeyWord>. */
    static Answer hotWords(Req r) {
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject a : store.articles) {
            String t = a.get("title").getAsString();
            words.add(t.contains("：") ? t.substring(0, t.indexOf('：')) : t);
            if (words.size() == 8) {
                break;
            }
        }
        JsonArray arr = new JsonArray();
        for (String w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("item", w);
            o.addProperty("type", "word");
            arr.add(o);
        }
        return Answer.json(arr);
    }

    // favourites

    static String user(Req r) {
        // the program's own user parameters before uid, which every address carries as the device id
        String u = r.get("guid", "userID", "loginid", "uid");
        if (u == null && r.get("token") != null) {
            JsonObject user = store.userByToken(r.get("token"));
            u = user == null ? null : user.get("guid").getAsString();
        }
        return u == null ? "" : u;
    }

    static Answer ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("status", "1");
        o.addProperty("msg", "success");
        if (key != null) {
            o.add(key, new Gson().toJsonTree(value));
        }
        return Answer.json(o);
    }

    /** /collection/add (guid, token, data = JSON list of {docid,title,thumbnail,type,url,createTime}). */
    static Answer addFavourites(Req r) {
        String data = r.get("data");
        String user = user(r);
        int n = 0;
        if (data != null) {
            JsonElement e = new JsonParser().parse(data);
            JsonArray arr = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            if (e.isJsonObject()) {
                arr.add(e);
            }
            for (JsonElement el : arr) {
                JsonObject in = el.getAsJsonObject();
                JsonObject f = new JsonObject();
                String docid = in.has("docid") ? in.get("docid").getAsString() : "";
                f.addProperty("id", docid);
                f.addProperty("docid", docid);
                for (String k : Arrays.asList("title", "thumbnail", "type", "url")) {
                    f.addProperty(k, in.has(k) && !in.get(k).isJsonNull() ? in.get(k).getAsString() : "");
                }
                // ctime in seconds, as the program sends createTime and its list adapters read ctime
                String time = in.has("createTime") && !in.get("createTime").isJsonNull() && in.get("createTime").getAsString().matches("\\d+")
                        ? in.get("createTime").getAsString() : String.valueOf(System.currentTimeMillis() / 1000);
                f.addProperty("ctime", time);
                f.addProperty("date", Store.time(Long.parseLong(time)).substring(0, 10));
                store.addFavourite(user, f);
                n++;
            }
        }
        return ok("count", n);
    }

    /** /collection/del (docid=A or id=A,B; guid). */
    static Answer removeFavourites(Req r) {
        String ids = r.get("docid", "id");
        Set<String> set = new HashSet<>(ids == null ? new ArrayList<String>() : Arrays.asList(ids.split(",")));
        return ok("count", store.removeFavourites(user(r), set));
    }

    /** /collection/list?guid=&token=&page=N: CollectionUnit. */
    static Answer favourites(Req r) {
        List<JsonObject> all = store.favourites(user(r));
        int page = r.getInt(1, "page", "pageNum");
        JsonArray list = new JsonArray();
        for (JsonObject f : page(all, page, 20)) {
            list.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("count", all.size());
        o.addProperty("page", page);
        o.addProperty("pageSize", 20);
        o.addProperty("pageSum", pages(all.size(), 20));
        return Answer.json(o);
    }

    // subscriptions

    static JsonObject accountInfo(Req r, JsonObject a, String user) {
        JsonObject o = new JsonObject();
        String id = a.get("id").getAsString();
        o.addProperty("id", id);
        o.addProperty("name", a.get("name").getAsString());
        o.addProperty("type", "source");
        o.addProperty("desc", a.get("desc").getAsString());
        o.addProperty("logo", image(r, a.get("image").getAsString()));
        o.addProperty("smalllogo", image(r, a.get("image").getAsString()));
        o.addProperty("listUrl", "https://api.news.example/list?account=" + id);
        o.addProperty("channelUrl", "https://api.news.example/list?account=" + id);
        o.addProperty("push", "0");
        o.addProperty("online", "1");
        o.addProperty("subType", "source");
        JsonArray body = new JsonArray();
        for (JsonObject art : page(store.articlesOf(a.get("channel").getAsString()), 1, 3)) {
            JsonObject b = new JsonObject();
            b.addProperty("id", art.get("id").getAsString());
            b.addProperty("type", "doc");
            b.addProperty("name", art.get("title").getAsString());
            b.addProperty("thumb", image(r, art.get("image").getAsString()));
            b.addProperty("comments", String.valueOf(store.commentCount(art.get("id").getAsString())));
            b.addProperty("createtime", Store.time(art.get("updateTime").getAsLong()));
            b.addProperty("subscriptionName", a.get("name").getAsString());
            body.add(b);
        }
        o.add("body", body);
        return o;
    }

    /** /subscribe/category?pid=CATEGORY&page=N: SubscriptionList of that category's accounts (pid=0: the categories). */
    static Answer accountCategory(Req r) {
        String pid = r.get("pid", "category");
        if ("0".equals(pid)) {
            // pid 0 asks for the categories themselves
            JsonObject o = new JsonObject();
            o.addProperty("status", "1");
            o.addProperty("count", store.categories.size());
            JsonArray list = new JsonArray();
            for (JsonObject c : store.categories) {
                list.add(c);
            }
            o.add("list", list);
            return Answer.json(o);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : store.accounts) {
            if (pid == null || pid.equals(a.get("category").getAsString())) {
                found.add(a);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : page(found, r.getInt(1, "page"), r.getInt(20, "pagesize"))) {
            list.add(accountInfo(r, a, user(r)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("count", found.size());
        o.add("list", list);
        return Answer.json(o);
    }

    /** /subscribe/my?guid=&page=N: MySubscriptionBean with what the user subscribed. */
    static Answer mySubscriptions(Req r) {
        String user = user(r);
        List<JsonObject> mine = new ArrayList<>();
        for (String id : store.subscriptions(user)) {
            if (store.account(id) != null) {
                mine.add(store.account(id));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject a : page(mine, r.getInt(1, "page"), r.getInt(20, "pagesize"))) {
            data.add(accountInfo(r, a, user));
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalPage", pages(mine.size(), r.getInt(20, "pagesize")));
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("recSubchannelInfoDate", info);
        return Answer.json(o);
    }

    /** /subscribe/add, /subscribe/cancel (id or weMediaID, guid), /api/subscribe (operate=1|0). */
    static Answer subscribe(Req r, boolean on) {
        String id = r.get("id", "weMediaID", "cateid", "channelId");
        if (id == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "id is needed");
            return Answer.json(o);
        }
        store.subscribe(user(r), id, on);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("status", "1");
        o.addProperty("result", "1");
        o.addProperty("msg", "success");
        o.addProperty("subscribeNum", String.valueOf(store.subscriberCount(id)));
        return Answer.json(o);
    }

    // audio programmes

    static JsonObject programmeShape(Req r, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.get("id").getAsString());
        o.addProperty("programName", p.get("name").getAsString());
        o.addProperty("programDetails", p.get("details").getAsString());
        o.addProperty("programImg", image(r, p.get("image").getAsString()));
        o.addProperty("isEnd", p.get("isEnd").getAsString());
        o.addProperty("resourcesCount", String.valueOf(p.getAsJsonArray("episodes").size()));
        o.addProperty("programFinalPrice", "0");
        o.addProperty("resourceFinalPrice", "0");
        o.addProperty("batchedPurchaseOnly", p.has("batchedPurchaseOnly") && p.get("batchedPurchaseOnly").getAsBoolean());
        return o;
    }

    /** /fm/list?nodeId=CATEGORY&page=N: FmChannelListBean (all programmes when nodeId matches none). */
    static Answer fmList(Req r) {
        String node = r.get("nodeId", "noteId", "id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : store.programmes) {
            if (node != null && node.equals(p.get("category").getAsString())) {
                found.add(p);
            }
        }
        if (found.isEmpty()) {
            found.addAll(store.programmes);
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : page(found, r.getInt(1, "page", "pageNum"), PAGE_SIZE)) {
            data.add(programmeShape(r, p));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return Answer.json(o);
    }

    /**
     * /fm/album?pid=PROGRAMME&page=N: AudioDetailItem with that page of episodes; with rid=EPISODE,
     * action=down gives the episodes after it, up those before it, default the page holding it.
     * /fm/purchased (the batch purchase page: pid, page, pageSize) lists the same episodes, none bought.
     */
    static Answer fmAlbum(Req r) {
        String pid = r.get("pid", "id", "programId");
        JsonObject p = pid == null ? null : store.programme(pid);
        if (p == null) {
            return Answer.notFound("programme " + pid);
        }
        String img = image(r, p.get("image").getAsString());
        List<JsonObject> eps = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("episodes")) {
            eps.add(e.getAsJsonObject());
        }
        int size = r.getInt(PAGE_SIZE, "pageSize", "pagesize");
        int page = r.getInt(1, "page");
        int at = -1;
        for (int i = 0; i < eps.size(); i++) {
            if (eps.get(i).get("id").getAsString().equals(r.get("rid"))) {
                at = i;
            }
        }
        List<JsonObject> shown = page(eps, page, size);
        if (at >= 0 && "down".equals(r.get("action"))) {
            shown = eps.subList(at + 1, Math.min(eps.size(), at + 1 + size));
        } else if (at >= 0 && "up".equals(r.get("action"))) {
            shown = eps.subList(Math.max(0, at - size), at);
        } else if (at >= 0) {
            shown = page(eps, at / size + 1, size);
        }
        JsonArray data = new JsonArray();
        for (JsonObject e : shown) {
            JsonObject a = new JsonObject();
            JsonObject file = new JsonObject();
            file.addProperty("filePath", r.base + "/audio/" + e.get("file").getAsString());
            JsonArray files = new JsonArray();
            files.add(file);
            a.addProperty("id", e.get("id").getAsString());
            a.addProperty("resourceId", e.get("id").getAsString());
            a.addProperty("title", e.get("title").getAsString());
            a.addProperty("resourceTitle", e.get("title").getAsString());
            a.addProperty("programID", pid);
            a.addProperty("programName", p.get("name").getAsString());
            a.addProperty("duration", String.valueOf(e.get("duration").getAsInt()));
            a.addProperty("audioDuration", e.get("duration").getAsInt());
            a.addProperty("createTime", e.get("time").getAsString());
            a.addProperty("audioCreateTime", e.get("time").getAsString());
            a.addProperty("image", img);
            a.addProperty("audioThumbnail", img);
            a.addProperty("programThumbnailUrlStr", img);
            a.addProperty("listenNumShow", "0");
            // a paid programme's episodes are for sale and never bought here
            a.addProperty("publishStatus", p.has("programStatus") ? p.get("programStatus").getAsInt() : 1);
            a.addProperty("hasPurchased", 0);
            a.add("audioFileResource", file);
            a.add("audiolist", files);
            data.add(a);
        }
        JsonObject o = new JsonObject();
        o.addProperty("programId", pid);
        o.addProperty("programName", p.get("name").getAsString());
        o.addProperty("programThumbnail", img);
        o.addProperty("programInfoDescription", p.get("details").getAsString());
        o.addProperty("programShareUrl", "https://share.news.example/fm/" + pid);
        o.addProperty("programSubscribedCount", String.valueOf(store.subscriberCount(pid)));
        o.addProperty("pageSum", pages(eps.size(), size));
        o.addProperty("singlePriceFen", 0);
        o.addProperty("batchedPurchaseOnly", p.has("batchedPurchaseOnly") && p.get("batchedPurchaseOnly").getAsBoolean());
        o.add("data", data);
        // the detail page reads the programme and its episodes under audioData, the player the
        // same episodes as recommendAudioList; programStatus 7 marks a paid programme (never bought here)
        JsonObject info = new JsonObject();
        info.addProperty("programId", pid);
        info.addProperty("programName", p.get("name").getAsString());
        info.addProperty("programImg", img);
        info.addProperty("programStatus", p.has("programStatus") ? p.get("programStatus").getAsInt() : 1);
        JsonObject audioData = new JsonObject();
        audioData.add("programInfo", info);
        audioData.add("resourcelist", data);
        audioData.addProperty("resourceListCount", String.valueOf(eps.size()));
        audioData.addProperty("isPlayingAudioId", r.get("rid"));
        o.add("audioData", audioData);
        o.add("recommendAudioList", data);
        return Answer.json(o);
    }

    /** /appsta.js: keeps the statistics record the program sends and answers how many are kept. */
    static Answer statistics(Req r) {
        int n = store.addStatistic(r.params.isEmpty() ? r.body : new Gson().toJson(r.params));
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("count", n);
        return Answer.json(o);
    }

    // user

    /** /user/login?u=ACCOUNT&k=PASSWORD (or POST u, cert): UserAccountCallbackUnit with the token, or code 0 and no data. */
    static Answer login(Req r) {
        String account = r.get("u", "account", "username", "mobile");
        String password = r.get("k", "password", "cert");
        JsonObject u = account == null || password == null ? null : store.login(account, password);
        return userAnswer(r, u, "wrong account or password");
    }

    /** /user/info?token=TOKEN: UserAccountCallbackUnit; an unknown token gets code 0 and no data. */
    static Answer userInfo(Req r) {
        String token = r.get("token", "guid", "uid");
        return userAnswer(r, token == null ? null : store.userByToken(token), "invalid token");
    }

    /** /user/session?token=TOKEN&guid=GUID...: UserLoginBean with the user's info, or no userinfo. */
    static Answer session(Req r) {
        String token = r.get("token");
        JsonObject u = token == null ? null : store.userByToken(token);
        JsonObject o = new JsonObject();
        if (u != null) {
            JsonObject info = new JsonObject();
            info.addProperty("guid", u.get("guid").getAsString());
            info.addProperty("token", u.get("token").getAsString());
            info.addProperty("username", u.get("username").getAsString());
            info.addProperty("nickname", u.get("nickname").getAsString());
            info.addProperty("nicknameStatus", "1");
            info.addProperty("phone", u.get("mobile").getAsString());
            info.addProperty("userimg", image(r, u.get("image").getAsString()));
            info.addProperty("type", "mobile");
            info.addProperty("createtime", Store.now());
            o.add("userinfo", info);
        }
        return Answer.json(o);
    }

    static Answer userAnswer(Req r, JsonObject u, String failure) {
        JsonObject o = new JsonObject();
        o.addProperty("code", u == null ? 0 : 1);
        o.addProperty("message", u == null ? failure : "success");
        if (u != null) {
            JsonObject d = new JsonObject();
            for (String k : Arrays.asList("guid", "token", "username", "nickname", "mobile", "userDesc")) {
                d.addProperty(k, u.get(k).getAsString());
            }
            d.addProperty("image", image(r, u.get("image").getAsString()));
            d.addProperty("nicknameStatus", "1");
            d.addProperty("authcode", false);
            o.add("data", d);
        }
        return Answer.json(o);
    }

    static JsonObject userByName(String guidOrName) {
        for (JsonObject u : store.users) {
            if (u.get("guid").getAsString().equals(guidOrName) || u.get("username").getAsString().equals(guidOrName)) {
                return u;
            }
        }
        return null;
    }

    /**
     * /message/list?guid=&token=&page=N&per_page=M: UserSysMsgBean, the user's messages newest first:
     * the likes a comment of theirs got (type 101) and the replies to it (type 3).
     */
    static Answer messages(Req r) {
        JsonObject me = userByName(user(r));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : me == null ? new ArrayList<JsonObject>() : store.commentsBy(me.get("guid").getAsString(), me.get("username").getAsString())) {
            String doc = c.get("doc").getAsString();
            String id = c.get("comment_id").getAsString();
            for (JsonObject reply : store.comments(doc, id)) {
                JsonObject m = message(r, reply, 3);
                m.addProperty("pcomment_id", id);
                m.addProperty("pcomments_url", doc);
                m.addProperty("pcontent", c.get("content").getAsString());
                JsonObject from = userByName(reply.get("guid").getAsString());
                m.addProperty("imgurl", from == null ? image(r, "grey") : image(r, from.get("image").getAsString()));
                items.add(m);
            }
            if (c.get("like").getAsInt() > 0) {
                JsonObject m = message(r, c, 101);
                m.addProperty("id", "like" + id);
                m.addProperty("thumbUp", String.valueOf(c.get("like").getAsInt()));
                items.add(m);
            }
        }
        items.sort((x, y) -> Long.compare(y.get("ctime").getAsLong(), x.get("ctime").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject m : page(items, r.getInt(1, "page"), r.getInt(PAGE_SIZE, "per_page"))) {
            data.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.add("data", data);
        return Answer.json(o);
    }

    /** /usercenter/menu: UserCenterAdBean, the Me tab's rows of data/usercenter.json (menu). */
    static Answer userCentreMenu(Req r) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", store.read("usercenter.json", r.base).getAsJsonObject().get("menu"));
        return Answer.json(o);
    }

    static JsonObject message(Req r, JsonObject c, int type) {
        JsonObject m = new JsonObject();
        m.addProperty("id", c.get("comment_id").getAsString());
        m.addProperty("type", type);
        m.addProperty("comment_id", c.get("comment_id").getAsString());
        m.addProperty("content", c.get("content").getAsString());
        m.addProperty("nickname", c.get("nickname").getAsString());
        m.addProperty("ctime", Store.seconds(c.get("time").getAsString()));
        m.addProperty("status", "0");
        return m;
    }

    static JsonObject person(Req r, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", Long.parseLong(u.get("guid").getAsString()));
        o.addProperty("nickname", u.get("nickname").getAsString());
        o.addProperty("introduction", u.get("userDesc").getAsString());
        o.addProperty("userimg", image(r, u.get("image").getAsString()));
        return o;
    }

    /** /friends/recommend?lon=&lat=&page=N&size=M: AddFriendsRecommendWraper, the server's other users. */
    static Answer recommendedUsers(Req r) {
        String me = user(r);
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject u : store.users) {
            if (!u.get("guid").getAsString().equals(me)) {
                others.add(u);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : page(others, r.getInt(1, "page"), r.getInt(PAGE_SIZE, "size"))) {
            list.add(person(r, u));
        }
        JsonObject data = new JsonObject();
        data.add("recommands", list);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return Answer.json(o);
    }

    /**
     * /follow/list?loginId=user_GUID and /fans/list?followId=ID (page, pagesize): FollowAndFansChannelInfo,
     * what the user subscribed (accounts as "source", users as "user") / the users subscribed to the id.
     */
    static Answer followsOrFans(Req r, boolean fans) {
        String id = String.valueOf(r.get(fans ? "followId" : "loginId"));
        String guid = id.substring(id.lastIndexOf('_') + 1);
        List<JsonObject> found = new ArrayList<>();
        if (fans) {
            for (JsonObject u : store.users) {
                List<String> subs = store.subscriptions(u.get("guid").getAsString());
                if (subs.contains(id) || subs.contains(guid)) {
                    found.add(follow(r, u.get("guid").getAsString(), u.get("nickname").getAsString(), u.get("userDesc").getAsString(), u.get("image").getAsString(), "user"));
                }
            }
        }
        for (String sub : fans ? new ArrayList<String>() : store.subscriptions(guid)) {
            JsonObject a = store.account(sub);
            JsonObject fm = store.programme(sub);
            JsonObject u = userByName(sub.substring(sub.lastIndexOf('_') + 1));
            if (a != null) {
                found.add(follow(r, sub, a.get("name").getAsString(), a.get("desc").getAsString(), a.get("image").getAsString(), "source"));
            } else if (fm != null) {
                found.add(follow(r, sub, fm.get("name").getAsString(), fm.get("details").getAsString(), fm.get("image").getAsString(), "fm"));
            } else if (u != null) {
                found.add(follow(r, u.get("guid").getAsString(), u.get("nickname").getAsString(), u.get("userDesc").getAsString(), u.get("image").getAsString(), "user"));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject f : page(found, r.getInt(1, "page"), r.getInt(20, "pagesize"))) {
            data.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Answer.json(o);
    }

    static JsonObject follow(Req r, String id, String name, String desc, String image, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("desc", desc);
        o.addProperty("logo", image(r, image));
        o.addProperty("type", type);
        return o;
    }
}
