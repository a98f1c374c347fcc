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
        /** Files of a multipart body by field name: their text. */
        final Map<String, String> files = new HashMap<>();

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
        String cookie;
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
            o.addProperty("msg", "没有找到：" + what);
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
            } else if (!r.body.isEmpty() && ctype.contains("multipart/form-data") && ctype.contains("boundary=")) {
                parseMultipart(r.body, ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim(), r);
            }
            answer = handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("msg", "服务器出错");
            answer = Answer.json(o);
            answer.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        if (answer.cookie != null) {
            ex.getResponseHeaders().set("Set-Cookie", answer.cookie);
        }
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /**
     * The parts of a multipart/form-data body: text parts become parameters, a file part's name
     * maps to its file name in params and its text in files.
     */
    static void parseMultipart(String body, String boundary, Req r) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                r.params.put(name.group(1), file.group(1));
                r.files.put(name.group(1), content);
            } else {
                r.params.put(name.group(1), content);
            }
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
            // the first wins: the program's own parameters come before the common ones it appends
            // (whose uid is the device id)
            into.putIfAbsent(k, v);
        }
    }

    /** Dispatches on the path; the host the program named is not seen here. */
    static Answer handle(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/img/")) {
            byte[] png = store.readBytes("images/" + p.substring(5));
            return png == null ? Answer.notFound(p) : Answer.bytes("image/png", png);
        }
        if (p.startsWith("/imgcut/")) {
            // the resize service (imageCutUrl, ImageUrls.buildResizedUrl): /imgcut/wW_hH/HOST/img/NAME.png is
            // the picture of http://HOST/img/NAME.png, given at its own size
            String[] parts = p.split("/", 5);
            byte[] png = parts.length == 5 && parts[4].startsWith("img/") ? store.readBytes("images/" + parts[4].substring(4)) : null;
            return png == null ? Answer.notFound(p) : Answer.bytes("image/png", png);
        }
        if (p.startsWith("/audio/") && p.indexOf('/', 7) > 0) {
            String pid = p.substring(7, p.indexOf('/', 7));
            return store.programme(pid) != null ? fmAudio(pid, p.substring(p.indexOf('/', 7) + 1))
                    : zhizhiAudio(pid, p.substring(p.indexOf('/', 7) + 1));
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
                return channels(r);
            case "/channels/sync":
                store.setChannelProfile(user(r), new JsonParser().parse(String.valueOf(r.get("profile"))).getAsJsonObject());
                return Answer.json(new JsonObject());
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
            case "/live/tv":
                return liveTvPage(r);
            case "/live.html":
                return textLivePage(r);
            case "/page":
                return webPage(r);
            case "/beauty/detail":
                return beautyDetail(r);
            case "/support":
                return support(r);
            case "/topic":
                return topic(r);
            case "/plot":
                return plot(r);
            case "/vote/page":
                return votePage(r);
            case "/survey/page":
                return surveyPage(r);
            case "/MatchAPI.php":
                return matchApi(r);
            case "/match/info":
                return matchInfo(r);
            case "/match/live":
                return matchLive(r);
            case "/match/chat":
                return matchChat(r);
            case "/news":
                return matchNews(r);
            case "/data":
                return matchDataPage(r);
            case "/splash/ad":
                return splashAds(r);
            case "/push/resident":
                return residentPush(r);
            case "/weather":
                return weather(r);
            case "/local":
                return localList(r);
            case "/city/list":
                return cityList(r);
            case "/feedback":
            case "/feedback/help":
                return feedbackPage(r);
            case "/feedback/send":
                return sendFeedback(r);
            case "/App/Androidlog/Upload/index":
            case "/App/Androidlog/AppList/index/":
            case "/App/Androidlog/AppList/index":
                return keepLog(r);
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
            case "/report":
                return reportPage(r);
            case "/events/delete":
                return deleteEvent(r);
            case "/comment/count":
                return commentCount(r);
            // search
            case "/search":
            case "/search/type":
                return search(r);
            case "/search/subscription":
                return searchAccounts(r);
            case "/search/suggest":
                return searchSuggestions(r);
            case "/hotwords":
                return hotWords(r);
            case "/words":
                return searchWords(r);
            case "/search/page":
                return searchPage(r);
            case "/wemedia/home":
                return weMediaHome(r);
            case "/wemedia/list":
                return weMediaList(r);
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
            case "/zhizhiProgramInfo": {
                JsonObject album = zhizhiAlbum(r, r.get("id"), r.getInt(1, "page"), r.getInt(PAGE_SIZE, "pagesize"));
                return album == null ? Answer.notFound("专栏 " + r.get("id")) : Answer.json(album);
            }
            case "/zhizhi/album": {
                JsonObject album = zhizhiAlbum(r, r.get("pid"), r.getInt(1, "page"), r.getInt(PAGE_SIZE, "size"));
                if (album == null) {
                    return Answer.notFound("专栏 " + r.get("pid"));
                }
                JsonObject o = new JsonObject();
                o.add("data", album);
                return Answer.json(o);
            }
            case "/games":
                return games(r);
            case "/fm/home":
                return fmHome(r);
            case "/fm/list":
                return fmList(r);
            case "/fm/order/check":
                return fmOrderCheck(r);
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
            case "/user/sms":
                return sendSmsCode(r);
            case "/user/captcha":
                return captcha();
            case "/user/coin":
            case "/user/wallet":
                return earningsPage(r, p.equals("/user/wallet"));
            case "/message/list":
                return messages(r);
            case "/api/credit/realname":
                return realName(r);
            case "/api/credit/add":
                return addCredit(r);
            case "/user/realtime":
                return realTimeInfo(r);
            case "/goldcoin/feedback":
                return goldCoinFeedback(r);
            case "/user/main":
                return userMain(r);
            case "/comment/praise/list":
                return praiseList(r);
            case "/user/nickname":
                return nickname(r);
            case "/syncUserInfo":
                return Answer.json(new JsonObject());
            case "/user/sns/state":
                return snsState(r);
            case "/user/sns/unbind":
                return snsUnbind(r);
            case "/user/account":
                return accountPage(r);
            case "/forward":
                return forward(r);
            case "/message/unread":
                return unreadMessages(r);
            case "/usercenter/menu":
                return userCentreMenu(r);
            case "/friends/recommend":
                return recommendedUsers(r);
            case "/friends/contacts":
                return contactFriends(r);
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

    /** The videos of data/videos.json, in their order: the video channels' ("videos"), then the unlisted ones. */
    static List<JsonObject> videos() throws IOException {
        return videos("videos", "unlisted");
    }

    /** The videos of data/videos.json under those keys, in their order. */
    static List<JsonObject> videos(String... keys) throws IOException {
        List<JsonObject> all = new ArrayList<>();
        JsonObject file = store.read("videos.json").getAsJsonObject();
        for (String key : keys) {
            for (JsonElement e : file.getAsJsonArray(key)) {
                all.add(e.getAsJsonObject());
            }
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
            return Answer.notFound("视频 " + guid);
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
        info.addProperty("praise", String.valueOf(store.supports(guid, 0)));
        info.addProperty("tread", String.valueOf(store.supports(guid, 1)));
        info.addProperty("shareURL", "https://share.news.example/v/" + guid);
        addHeld(info, "videoLength", v, "length");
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
            return Answer.notFound("视频 " + guid);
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
        item.addProperty("commentsall", String.valueOf(store.commentCount(id)));
        JsonObject link = new JsonObject();
        link.addProperty("type", "phvideo");
        link.addProperty("url", id);
        link.addProperty("mp4", videoFile(r, id));
        link.addProperty("weburl", "https://share.news.example/v/" + id); // the row's share link (VideoListBinder)
        item.add("link", link);
        // the big-picture row's source (VideoListBinder.bindSubscribe: SubscribeBean's catename; no logo: the default)
        JsonObject subscribe = new JsonObject();
        subscribe.addProperty("catename", o.get("column").getAsString());
        item.add("subscribe", subscribe);
        JsonObject ph = new JsonObject();
        ph.addProperty("channelName", o.get("column").getAsString());
        ph.addProperty("columnid", o.get("column").getAsString());
        addHeld(ph, "length", o, "length");
        addHeld(ph, "videoDuration", o, "length");
        ph.addProperty("playTime", o.get("playTime").getAsString());
        ph.addProperty("comments", String.valueOf(store.commentCount(id)));
        ph.addProperty("praise", String.valueOf(store.supports(id, 0)));
        ph.addProperty("tread", String.valueOf(store.supports(id, 1)));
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
            return Answer.notFound("视频频道 " + id);
        }
        List<JsonObject> all = videos("videos");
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
            if (o.has("length")) {
                item.addProperty("duration", Long.parseLong(o.get("length").getAsString()));
            }
            item.addProperty("image", image(r, o.get("image").getAsString()));
            item.addProperty("playTime", o.get("playTime").getAsString());
            item.addProperty("praise", String.valueOf(store.supports(id, 0)));
            item.addProperty("tread", String.valueOf(store.supports(id, 1)));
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
     * /list?id=CHANNEL&page=N, or with action=default|down (page 1; down: after the pullNum-th two articles
     * after page 1, the rows a pull brings) or action=up&pullNum=N (the page after the N pages already shown);
     * id may also name a subscribed account.
     */
    static Answer list(Req r) throws IOException {
        String id = r.get("id", "channel", "account");
        if ("beauty".equals(id)) {
            return beautyList(r);
        }
        if (store.zhizhi().get("channel").getAsJsonObject().get("id").getAsString().equals(id)) {
            return zhizhiList(r);
        }
        if (store.cities().getAsJsonObject("local").get("id").getAsString().equals(id)) {
            return localList(r);
        }
        JsonObject ch = id == null ? null : store.channel(id);
        String channelId = id;
        String name = ch == null ? null : ch.get("name").getAsString();
        if (ch == null && id != null && store.account(id) != null) {
            channelId = store.account(id).get("channel").getAsString();
            name = store.account(id).get("name").getAsString();
        }
        if (name == null) {
            return Answer.notFound("频道 " + id);
        }
        int page = r.getInt(1, "page");
        String action = r.get("action");
        if ("up".equals(action)) {
            page = r.getInt(1, "pullNum") + 1;
        } else if ("default".equals(action) || "down".equals(action)) {
            page = 1;
        }
        JsonArray units = listUnits(r, id, name, store.articlesOf(channelId), page, PAGE_SIZE, ch != null);
        if ("down".equals(action) && ch != null) {
            // a pull brings first two articles on no page (data/pulls.json): the pullNum-th two, newer each pull
            List<JsonObject> pulled = new ArrayList<>();
            for (JsonObject a : store.pulls) {
                if (a.get("channel").getAsString().equals(channelId)) {
                    pulled.add(0, a);
                }
            }
            int to = Math.min(pulled.size(), Math.max(0, pulled.size() - 2 * (r.getInt(1, "pullNum") - 1)));
            JsonArray fresh = items(r, pulled.subList(Math.max(0, to - 2), to));
            fresh.addAll(units.get(0).getAsJsonObject().getAsJsonArray("item"));
            units.get(0).getAsJsonObject().add("item", fresh);
        }
        if (page == 1 && ch != null) {
            JsonArray items = units.get(0).getAsJsonObject().getAsJsonArray("item");
            for (JsonObject e : store.listExtras(id)) {
                items.add(extraItem(r, e));
            }
        }
        return Answer.json(units);
    }

    /**
     * An entry of data/list_extras.json added to its channel's first page, after the articles: a row
     * with its id, title, picture and link (type, url, documentId as given: a channel, a live page, a topic,
     * a plot, a vote, a survey, a match...); style "hotsell" makes it a hot-sell row (no pictures) whose
     * tag (recommendChannel) opens the list of the channel named by target. The keys of its "row" are put on
     * the row as given (the row's own kind: type, sportsLiveExt...), a null one taken off (style). An entry
     * naming a video of data/videos.json is that video's row as /video/list gives it, with its "row" keys.
     */
    static JsonObject extraItem(Req r, JsonObject e) throws IOException {
        if (e.has("video")) {
            return withRow(videoItem(r, video(e.get("video").getAsString())), e);
        }
        JsonObject link = e.getAsJsonObject("link");
        String thumb = image(r, e.get("image").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", e.get("id").getAsString());
        o.addProperty("title", e.get("title").getAsString());
        o.addProperty("thumbnail", thumb);
        o.addProperty("type", "doc");
        JsonObject style = new JsonObject();
        if (e.has("style") && "hotsell".equals(e.get("style").getAsString())) {
            style.addProperty("type", "hotsell");
            JsonObject rc = new JsonObject();
            rc.addProperty("name", e.get("tag").getAsString());
            rc.addProperty("url", "https://api.news.example/list?id=" + e.get("target").getAsString());
            o.add("recommendChannel", rc);
        } else {
            style.addProperty("view", "titleimg");
            JsonArray images = new JsonArray();
            images.add(thumb);
            style.add("images", images);
        }
        o.add("style", style);
        o.add("link", link.deepCopy());
        return withRow(o, e);
    }

    /** The row with the keys of the entry's "row" put on it as given, a null one taken off. */
    static JsonObject withRow(JsonObject o, JsonObject e) {
        if (e.has("row")) {
            for (Map.Entry<String, JsonElement> k : e.getAsJsonObject("row").entrySet()) {
                if (k.getValue().isJsonNull()) {
                    o.remove(k.getKey());
                } else {
                    o.add(k.getKey(), k.getValue().deepCopy());
                }
            }
        }
        return o;
    }

    /**
     * /recommend?userId=&action=default|down|up&pullNum=N: one ChannelListUnit (type list, id rcmd) of
     * the articles of every channel newest first: default gives the first 10 (the program starts its list
     * over), down (a pull) and up (read down) the next 10 that user was not sent, none once all were.
     */
    static Answer recommend(Req r) {
        List<JsonObject> all = store.articlesOf(null);
        int page = store.recommend(r.get("userId"), "default".equals(r.get("action")), PAGE_SIZE) / PAGE_SIZE + 1;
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
            return Answer.notFound("话题 " + id);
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
            data.addProperty("sub_name", a == null ? "" : a.get("source").getAsString());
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

    /** The entry of a list of a data file whose id is the given one, or null. */
    static JsonObject byId(String file, String list, String id) throws IOException {
        for (JsonElement e : store.read(file).getAsJsonObject().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The articles named by a data entry's list of article ids, as list items. */
    static JsonArray docItems(Req r, JsonArray ids) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject a = store.article(e.getAsString());
            if (a != null) {
                found.add(a);
            }
        }
        return items(r, found);
    }

    /** /topic?id=ID: TopicDetailUnits of a topic of data/topics.json: its title and a list subject per section. */
    static Answer topic(Req r) throws IOException {
        String id = r.get("id");
        JsonObject t = id == null ? null : byId("topics.json", "topics", id);
        if (t == null) {
            return Answer.notFound("专题 " + id);
        }
        JsonArray subjects = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("sections")) {
            JsonObject sec = e.getAsJsonObject();
            JsonObject sub = new JsonObject();
            sub.addProperty("view", "list");
            sub.addProperty("navTitle", sec.get("navTitle").getAsString());
            sub.addProperty("topicId", id);
            sub.add("podItems", docItems(r, sec.getAsJsonArray("docs")));
            subjects.add(sub);
        }
        JsonObject body = new JsonObject();
        body.addProperty("title", t.get("title").getAsString());
        body.addProperty("commentsUrl", id);
        body.add("subjects", subjects);
        JsonObject o = new JsonObject();
        o.add("body", body);
        return Answer.json(o);
    }

    /** /plot?id=ID: PlotTopicUnit of a plot of data/topics.json: its title and its articles in order. */
    static Answer plot(Req r) throws IOException {
        String id = r.get("id");
        JsonObject p = id == null ? null : byId("topics.json", "plots", id);
        if (p == null) {
            return Answer.notFound("策划 " + id);
        }
        JsonObject body = new JsonObject();
        body.addProperty("title", p.get("title").getAsString());
        body.add("items", docItems(r, p.getAsJsonArray("docs")));
        JsonObject o = new JsonObject();
        o.add("body", body);
        return Answer.json(o);
    }

    static Answer htmlPage(String title, String content) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + html(title) + "</title></head><body style=\"background:#ffffff;color:#222222;font-family:sans-serif\">"
                + content + "</body></html>";
        return Answer.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /vote/page?id=ID[&choice=N] (voteShareUrl): the vote of data/votes.json as a page: its question
     * and options with the votes kept so far; choice=N (the page's links) counts a vote for option N.
     */
    static Answer votePage(Req r) throws IOException {
        String id = r.get("id");
        JsonObject v = id == null ? null : byId("votes.json", "votes", id);
        if (v == null) {
            return Answer.notFound("投票 " + id);
        }
        JsonArray options = v.getAsJsonArray("options");
        int choice = r.getInt(-1, "choice");
        if (choice >= 0 && choice < options.size()) {
            store.vote(id, choice);
        }
        StringBuilder sb = new StringBuilder("<h1>").append(html(v.get("question").getAsString())).append("</h1><ol>");
        for (int i = 0; i < options.size(); i++) {
            sb.append("<li><a href=\"/vote/page?id=").append(html(id)).append("&amp;choice=").append(i).append("\">")
                    .append(html(options.get(i).getAsString())).append("</a> ").append(store.votes(id, i)).append("票</li>");
        }
        sb.append("</ol>");
        return htmlPage(v.get("question").getAsString(), sb.toString());
    }

    /** /survey/page?id=ID (surveyShareDetailUrl): the survey of data/votes.json: its title and its questions with options. */
    static Answer surveyPage(Req r) throws IOException {
        String id = r.get("id");
        JsonObject v = id == null ? null : byId("votes.json", "surveys", id);
        if (v == null) {
            return Answer.notFound("调查 " + id);
        }
        StringBuilder sb = new StringBuilder("<h1>").append(html(v.get("title").getAsString())).append("</h1>");
        int n = 0;
        for (JsonElement e : v.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            n++;
            sb.append("<h3>").append(n).append(". ").append(html(q.get("question").getAsString())).append("</h3><ul>");
            for (JsonElement o : q.getAsJsonArray("options")) {
                sb.append("<li>").append(html(o.getAsString())).append("</li>");
            }
            sb.append("</ul>");
        }
        return htmlPage(v.get("title").getAsString(), sb.toString());
    }

    static JsonObject match(Req r) throws IOException {
        String id = r.get("matchid", "channel");
        return id == null ? null : byId("sports.json", "matches", id);
    }

    static JsonObject matchTitle(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("title", m.get("title").getAsString());
        o.addProperty("leftName", m.get("left").getAsString());
        o.addProperty("rightName", m.get("right").getAsString());
        o.addProperty("liveAddScore", m.get("score").getAsString());
        o.addProperty("liveAddTime", m.get("period").getAsString() + "  " + m.get("online").getAsInt() + "人在线");
        o.addProperty("matchType", m.get("matchType").getAsString());
        o.addProperty("chatRoomId", m.get("id").getAsString());
        o.addProperty("re_title", m.get("title").getAsString() + "（" + m.get("score").getAsString() + "）");
        JsonObject extra = new JsonObject();
        extra.addProperty("videoLive", "");
        o.add("extra", extra);
        return o;
    }

    /**
     * sports: /MatchAPI.php?matchid=ID&type=matchinfo|online|vote: SportLiveNewTitleBean of a match of
     * data/sports.json (no live video); type=dovote&side=SUPPORT_LEFT|SUPPORT_RIGHT keeps the vote
     * and answers VoteResult (status "1") with the same bean.
     */
    static Answer matchApi(Req r) throws IOException {
        JsonObject m = match(r);
        if (m == null) {
            return Answer.notFound("比赛 " + r.get("matchid"));
        }
        if ("dovote".equals(r.get("type"))) {
            store.vote(m.get("id").getAsString(), "SUPPORT_RIGHT".equals(r.get("side")) ? 1 : 0);
            JsonObject o = new JsonObject();
            o.addProperty("status", "1");
            o.addProperty("ifsuccess", 1);
            o.addProperty("msg", "成功");
            o.add("data", matchTitle(m));
            return Answer.json(o);
        }
        return Answer.json(matchTitle(m));
    }

    /** sports: /match/info?matchid=ID (sport_match_info: a match row's score): SportMatchInfo, the match's score. */
    static Answer matchInfo(Req r) throws IOException {
        JsonObject m = match(r);
        if (m == null) {
            return Answer.notFound("比赛 " + r.get("matchid"));
        }
        String[] score = m.get("score").getAsString().split(":");
        JsonObject o = new JsonObject();
        o.addProperty("leftScore", score[0].trim());
        o.addProperty("rightScore", score[1].trim());
        return Answer.json(o);
    }

    /** sports: /match/live?matchid=ID (sportLiveFactURL): SportLiveNewForLiveItems, the match's live text, newest first. */
    static Answer matchLive(Req r) throws IOException {
        JsonObject m = match(r);
        if (m == null) {
            return Answer.notFound("比赛 " + r.get("matchid"));
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("live")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", l.get("id").getAsString());
            o.addProperty("type", "host");
            o.addProperty("livername", l.get("livername").getAsString());
            o.addProperty("time", l.get("time").getAsString());
            o.addProperty("content", l.get("content").getAsString());
            o.addProperty("updateTime", l.get("updateTime").getAsString());
            if (l.has("picture")) {
                o.addProperty("picurl", image(r, l.get("picture").getAsString()));
                o.addProperty("scale", l.get("scale").getAsFloat());
            }
            data.add(o);
        }
        List<JsonElement> newestFirst = new ArrayList<>();
        data.forEach(newestFirst::add);
        java.util.Collections.reverse(newestFirst);
        JsonArray out = new JsonArray();
        newestFirst.forEach(out::add);
        JsonObject o = new JsonObject();
        o.add("data", out);
        return Answer.json(o);
    }

    /** sports: /match/chat?matchid=ID (sportLiveCommentURL): SportLiveNewForChatItems, the match's chat. */
    static Answer matchChat(Req r) throws IOException {
        JsonObject m = match(r);
        if (m == null) {
            return Answer.notFound("比赛 " + r.get("matchid"));
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("chat")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("uname", c.get("uname").getAsString());
            o.addProperty("content", c.get("content").getAsString());
            o.addProperty("time", c.get("time").getAsString());
            o.addProperty("toname", "");
            o.addProperty("userimg", image(r, "grey"));
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Answer.json(o);
    }

    /** sports: /news?channel=MATCH&page=N (sportLiveNewsUrl): ChannelListUnits of the articles of the match's channel. */
    static Answer matchNews(Req r) throws IOException {
        JsonObject m = match(r);
        if (m == null) {
            return Answer.notFound("比赛 " + r.get("channel"));
        }
        String ch = m.get("channel").getAsString();
        return Answer.json(listUnits(r, ch, store.channel(ch).get("name").getAsString(), store.articlesOf(ch),
                r.getInt(1, "page"), PAGE_SIZE, false));
    }

    /** sports: /data?matchid=ID (matchDataUrl): the match's data page (teams, score, a table). */
    static Answer matchDataPage(Req r) throws IOException {
        JsonObject m = match(r);
        if (m == null) {
            return Answer.notFound("比赛 " + r.get("matchid"));
        }
        StringBuilder sb = new StringBuilder("<h2>").append(html(m.get("left").getAsString())).append(" ")
                .append(html(m.get("score").getAsString())).append(" ").append(html(m.get("right").getAsString()))
                .append("</h2><p>").append(html(m.get("period").getAsString())).append("</p><table border=\"1\"><tr><th>项目</th><th>")
                .append(html(m.get("left").getAsString())).append("</th><th>").append(html(m.get("right").getAsString())).append("</th></tr>");
        for (JsonElement e : m.getAsJsonArray("table")) {
            sb.append("<tr>");
            for (JsonElement c : e.getAsJsonArray()) {
                sb.append("<td>").append(html(c.getAsString())).append("</td>");
            }
            sb.append("</tr>");
        }
        sb.append("</table>");
        return htmlPage(m.get("title").getAsString() + " 数据", sb.toString());
    }

    /** /page?id=ID (a web or mall row's link): the page of data/pages.json, its title and text. */
    static Answer webPage(Req r) throws IOException {
        JsonObject p = byId("pages.json", "pages", String.valueOf(r.get("id")));
        if (p == null) {
            return Answer.notFound("页面 " + r.get("id"));
        }
        return htmlPage(p.get("title").getAsString(), "<h1>" + html(p.get("title").getAsString()) + "</h1><p>"
                + html(p.get("text").getAsString()) + "</p>");
    }

    /** /live.html?liveid=ID (a text_live link of a web live): the photo-and-text live of data/pages.json, its lines. */
    static Answer textLivePage(Req r) throws IOException {
        JsonObject l = byId("pages.json", "textLives", String.valueOf(r.get("liveid")));
        if (l == null) {
            return Answer.notFound("直播 " + r.get("liveid"));
        }
        StringBuilder sb = new StringBuilder("<h1>").append(html(l.get("title").getAsString())).append("</h1><ul>");
        for (JsonElement e : l.getAsJsonArray("lines")) {
            sb.append("<li>").append(html(e.getAsString())).append("</li>");
        }
        return htmlPage(l.get("title").getAsString(), sb.append("</ul>").toString());
    }

    /**
     * /live/tv[?channelid=ID] (live_tab_url): the live TV page of a channel of data/live.json (tv; an
     * unknown or no id: the first): the programme on air now (Beijing time) and the next two.
     */
    static Answer liveTvPage(Req r) throws IOException {
        JsonArray tv = store.read("live.json").getAsJsonObject().getAsJsonArray("tv");
        JsonObject ch = tv.get(0).getAsJsonObject();
        for (JsonElement e : tv) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.get("channelid"))) {
                ch = e.getAsJsonObject();
            }
        }
        JsonArray schedule = ch.getAsJsonArray("schedule");
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("HH:mm");
        f.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        String now = f.format(new java.util.Date());
        int onAir = 0;
        for (int i = 0; i < schedule.size(); i++) {
            if (schedule.get(i).getAsJsonArray().get(0).getAsString().compareTo(now) <= 0) {
                onAir = i;
            }
        }
        StringBuilder sb = new StringBuilder("<h2>").append(html(ch.get("name").getAsString())).append(" 直播</h2><ul>");
        for (int k = 0; k < 3; k++) {
            JsonArray p = schedule.get((onAir + k) % schedule.size()).getAsJsonArray();
            sb.append("<li>").append(k == 0 ? "正在播出：" : "即将播出：").append(html(p.get(0).getAsString())).append(" ")
                    .append(html(p.get(1).getAsString())).append("</li>");
        }
        sb.append("</ul>");
        return htmlPage("直播", sb.toString());
    }

    /**
     * /splash/ad (supportComment): SplashAdList of data/splash.json, each ad's picture, the article it opens (link)
     * and its adAction (adId, adStartTime, path: the article).
     */
    static Answer splashAds(Req r) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.read("splash.json").getAsJsonObject().getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("adPositionId", a.get("id").getAsString());
            o.addProperty("title", a.get("title").getAsString());
            o.addProperty("detailImage", image(r, a.get("image").getAsString()));
            o.addProperty("duration", a.get("duration").getAsString());
            o.addProperty("updateTime", Store.now());
            o.addProperty("advert_source", "1");
            o.addProperty("shareurl", "https://share.news.example/a/" + a.get("doc").getAsString());
            JsonObject link = new JsonObject();
            link.addProperty("type", "doc");
            link.addProperty("url", docLink(a.get("doc").getAsString()));
            o.add("link", link);
            JsonObject action = new JsonObject();
            action.addProperty("adId", a.get("id").getAsString());
            action.addProperty("adStartTime", Store.now());
            action.addProperty("path", docLink(a.get("doc").getAsString()));
            o.add("adAction", action);
            list.add(o);
        }
        return Answer.json(list);
    }

    /**
     * /channels: data/channels.json; for a user (or device) that sent its channels to /channels/sync
     * (sync_user_profile), defaultChannel and more hold its channels in the order sent, any not named
     * there at the end of more; a 频道广场 topic it sent (id: the md5 of its name) is kept in its place.
     */
    static Answer channels(Req r) throws IOException {
        JsonObject c = store.read("channels.json").getAsJsonObject();
        JsonObject profile = store.channelProfile(user(r));
        if (profile != null) {
            Map<String, JsonElement> byId = new java.util.LinkedHashMap<>();
            for (String group : new String[] {"defaultChannel", "more"}) {
                for (JsonElement e : c.getAsJsonArray(group)) {
                    byId.put(e.getAsJsonObject().get("id").getAsString(), e);
                }
            }
            for (String group : new String[] {"defaultChannel", "more"}) {
                JsonArray ordered = new JsonArray();
                for (JsonElement e : profile.has(group) ? profile.getAsJsonArray(group) : new JsonArray()) {
                    JsonElement channel = byId.remove(e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id").getAsString() : "");
                    if (channel == null) {
                        channel = squareTopic(e.getAsJsonObject());
                    }
                    if (channel != null) {
                        ordered.add(channel);
                    }
                }
                c.add(group, ordered);
            }
            byId.values().forEach(c.getAsJsonArray("more")::add);
        }
        return Answer.json(c);
    }

    /**
     * A 频道广场 topic as the program made it (ChannelManager.createSearchChannel: id the md5 of the
     * name, type and from "search") from what /channels/sync sent of it, with its list: the search
     * of its name (search_detail_channel); null for anything else.
     */
    static JsonObject squareTopic(JsonObject sent) throws IOException {
        String name = sent.has("name") ? sent.get("name").getAsString() : "";
        if (!sent.has("id") || name.isEmpty()) {
            return null;
        }
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        if (!md5.toString().equals(sent.get("id").getAsString())) {
            return null;
        }
        JsonObject o = sent.deepCopy();
        o.addProperty("type", "search");
        o.addProperty("from", "search");
        o.addProperty("api", "https://so.example/search?q=" + java.net.URLEncoder.encode(name, "UTF-8"));
        return o;
    }

    /** /push/resident (redident_push_url): RedidentPushBean, the newest article (id, title). */
    static Answer residentPush(Req r) {
        JsonObject a = store.articles.get(0);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsString());
        o.addProperty("title", a.get("title").getAsString());
        return Answer.json(o);
    }

    /**
     * /city/list (AppConfig.CITY_LIST_URL; also ?type=house): ProvinceList of data/cities.json: the
     * cities grouped by their letter (citiesList), and as recommend those with local news.
     */
    static Answer cityList(Req r) {
        Map<String, JsonArray> groups = new java.util.TreeMap<>();
        JsonArray recommend = new JsonArray();
        for (JsonElement e : store.cities().getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", c.get("id").getAsString());
            o.addProperty("name", c.get("name").getAsString());
            o.addProperty("type", c.get("type").getAsString());
            groups.computeIfAbsent(c.get("key").getAsString(), k -> new JsonArray()).add(o);
            if (!localArticles(c.get("id").getAsString()).isEmpty()) {
                recommend.add(o);
            }
        }
        JsonObject cities = new JsonObject();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            cities.add(g.getKey(), g.getValue());
        }
        JsonObject o = new JsonObject();
        o.add("citiesList", cities);
        o.add("recommend", recommend);
        return Answer.json(o);
    }

    /**
     * /weather?city=NAME_OR_ID (weatherParams): WeatherBean of that city of data/cities.json (its name,
     * weather, temperatures, wind, air; the picture served); an unknown city: 404.
     */
    static Answer weather(Req r) {
        JsonObject c = city(String.valueOf(r.get("city", "cityname", "choicename")));
        if (c == null) {
            return Answer.notFound("城市 " + r.get("city"));
        }
        JsonObject w = c.getAsJsonObject("weather");
        JsonObject o = new JsonObject();
        o.addProperty("city", c.get("name").getAsString());
        o.addProperty("time", Store.now().substring(0, 16));
        for (String k : Arrays.asList("weather", "temperature", "dayTemper", "nightTemper", "windDirection", "windForce", "AQI", "air")) {
            o.addProperty(k, w.get(k).getAsString());
        }
        o.addProperty("weatherPic", image(r, w.get("picture").getAsString()));
        o.addProperty("weatherBg", image(r, w.get("picture").getAsString()));
        return Answer.json(o);
    }

    /** The city of data/cities.json named by its id or name, or null. */
    static JsonObject city(String idOrName) {
        for (JsonElement e : store.cities().getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(idOrName) || c.get("name").getAsString().equals(idOrName)) {
                return c;
            }
        }
        return null;
    }

    static List<JsonObject> localArticles(String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.articlesOf("local")) {
            if (a.has("city") && a.get("city").getAsString().equals(cityId)) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * /list?id=local&city=ID_OR_NAME (also cityId, cityname, choicename; /local?choicename=NAME: a city's dynamic
     * channel, AppConfig.dynamicChannelUrl): ChannelListUnits of the local
     * news of that city of data/cities.json (articles.json, channel local), on page 1 with a "focus" unit
     * of them (the slide that holds the weather bar); no city or an unknown one: the first city.
     */
    static Answer localList(Req r) {
        JsonObject c = city(String.valueOf(r.get("city", "cityId", "cityid", "cityname", "cityName", "choicename")));
        if (c == null) {
            c = store.cities().getAsJsonArray("cities").get(0).getAsJsonObject();
        }
        int page = "up".equals(r.get("action")) ? r.getInt(1, "pullNum") + 1 : r.getInt(1, "page");
        return Answer.json(listUnits(r, "local", c.get("name").getAsString(), localArticles(c.get("id").getAsString()),
                page, PAGE_SIZE, true));
    }

    /**
     * /feedback and /feedback/help?uid=&type=0|1 (feed_back, FEEDBACK_HELP_URL): the help (0) or feedback
     * (1) page; its subject_callback, which FeedbackActivity calls with what the user wrote, posts it
     * to /feedback/send. The page lists what this user already sent.
     */
    static Answer feedbackPage(Req r) {
        String uid = String.valueOf(r.params.getOrDefault("uid", ""));
        boolean help = "0".equals(r.get("type"));
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + (help ? "帮助" : "意见反馈") + "</title>"
                + "<script>function subject_callback(uid, nickname, nickname2, content, userimg, images, userinfo) {"
                + "var x = new XMLHttpRequest(); x.open('POST', '/feedback/send', true);"
                + "x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
                + "x.onload = function() { document.getElementById('state').innerText = '反馈已提交，谢谢！'; };"
                + "x.send('uid=' + encodeURIComponent(uid) + '&nickname=' + encodeURIComponent(nickname)"
                + " + '&content=' + encodeURIComponent(content) + '&images=' + encodeURIComponent(images)"
                + " + '&userinfo=' + encodeURIComponent(userinfo)); }</script></head>"
                + "<body style=\"background:#ffffff;color:#222222;font-family:sans-serif\">");
        if (help) {
            sb.append("<h2>帮助</h2><ul><li>如何收藏文章：在文章页点击收藏。</li>"
                    + "<li>如何调整字号：在设置中选择字体大小。</li><li>如何离线阅读：在设置中下载频道。</li></ul>");
        }
        sb.append("<h2>意见反馈</h2><p>请在下方写下您的意见，我们会尽快处理。</p><p id=\"state\"></p><ul>");
        for (JsonObject f : store.feedback(uid)) {
            sb.append("<li>").append(html(f.get("content").getAsString())).append(" <small>")
                    .append(html(f.get("time").getAsString())).append("</small></li>");
        }
        sb.append("</ul></body></html>");
        return Answer.bytes("text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /feedback/send (POST uid, nickname, content, images, userinfo): keeps the feedback. */
    static Answer sendFeedback(Req r) {
        String content = r.get("content");
        JsonObject o = new JsonObject();
        if (content == null) {
            o.addProperty("code", 0);
            o.addProperty("msg", "反馈内容不能为空");
            return Answer.json(o);
        }
        JsonObject f = new JsonObject();
        for (String k : Arrays.asList("uid", "nickname", "content", "images", "userinfo")) {
            f.addProperty(k, r.params.getOrDefault(k, ""));
        }
        f.addProperty("time", Store.now());
        o.addProperty("code", 1);
        o.addProperty("msg", "成功");
        o.addProperty("count", store.addFeedback(f));
        return Answer.json(o);
    }

    /**
     * /App/Androidlog/Upload/index and /App/Androidlog/AppList/index/ (the error report: multipart
     * model, imei, type, os, version, ch, and a file or a text field): keeps the upload.
     */
    static Answer keepLog(Req r) {
        JsonObject log = new JsonObject();
        log.addProperty("path", r.path);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            log.addProperty(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : r.files.entrySet()) {
            log.addProperty("file:" + e.getKey(), e.getValue());
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "成功");
        o.addProperty("count", store.addLog(log));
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

    /**
     * /list?id=beauty&page=N[&type=CHANNEL]: BeautyListBean, the articles' pictures newest first (of that
     * channel when type names one; meta.pageSize: the page count), and the tag row (list) of the channels.
     */
    static Answer beautyList(Req r) {
        int page = r.getInt(1, "page");
        String tag = r.get("type");
        List<JsonObject> all = tag == null || store.channel(tag) == null ? store.articles : store.articlesOf(tag);
        JsonArray body = new JsonArray();
        for (JsonObject a : page(all, page, PAGE_SIZE)) {
            body.add(beautyItem(r, a));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("pageSize", pages(all.size(), PAGE_SIZE));
        meta.addProperty("expiredTime", 180);
        // the tag row: the news channels (BeautyTagBean name, type: the channel id the list filters on)
        JsonArray tags = new JsonArray();
        for (JsonObject c : store.channels) {
            JsonObject t = new JsonObject();
            t.addProperty("name", c.get("name").getAsString());
            t.addProperty("type", c.get("id").getAsString());
            tags.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("body", body);
        o.add("list", tags);
        return Answer.json(o);
    }

    /** /beauty/detail?id=ID: BeautyDetailBean, the picture item of the article as the list gives it. */
    static Answer beautyDetail(Req r) {
        String id = r.get("id");
        JsonObject a = id == null ? null : store.article(id);
        if (a == null) {
            return Answer.notFound("图片 " + id);
        }
        JsonObject o = new JsonObject();
        o.add("beautyBean", beautyItem(r, a));
        return Answer.json(o);
    }

    /**
     * /support?id=ITEMding|ITEMcai (support_upload, VoteRequests.sendVote: the item id and the vote in one):
     * keeps the 顶 or 踩 of the item (a picture, article, video, list row or comment) by the voter (the
     * request's user, else the device), in place of the voter's earlier one; the item's praise and tread
     * then count them. A 顶 of a comment is one more like of it (a 踩 in place of one takes it back).
     * Answer (SupportBean): code 1 and the item's counts.
     */
    static Answer support(Req r) {
        String v = String.valueOf(r.get("id"));
        int kind = v.endsWith("ding") ? 0 : v.endsWith("cai") ? 1 : -1;
        if (kind < 0) {
            return Answer.notFound("投票 " + v);
        }
        String id = v.substring(0, v.length() - (kind == 0 ? 4 : 3));
        Integer was = store.support(id, user(r), kind);
        if (kind == 0 && !Integer.valueOf(0).equals(was)) {
            store.likeComment(id, 1);
        } else if (kind == 1 && Integer.valueOf(0).equals(was)) {
            store.likeComment(id, -1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("id", id);
        o.addProperty("praise", store.supports(id, 0));
        o.addProperty("tread", store.supports(id, 1));
        return Answer.json(o);
    }

    /** An article's picture as BeautyItemBean; its link (shortNews) opens the picture's detail. */
    static JsonObject beautyItem(Req r, JsonObject a) {
        {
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
            link.addProperty("type", "shortNews");
            link.addProperty("url", "https://api.news.example/beauty/detail?id=" + id);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", a.get("title").getAsString());
            o.addProperty("content", a.get("title").getAsString()); // the caption under the picture
            o.addProperty("thumbnail", thumb);
            o.add("img", imgs);
            o.addProperty("ctime", Store.time(a.get("updateTime").getAsLong()));
            o.addProperty("commentsUrl", id);
            o.addProperty("commentsall", String.valueOf(store.commentCount(id)));
            o.addProperty("praise", String.valueOf(store.supports(id, 0)));
            o.addProperty("tread", String.valueOf(store.supports(id, 1)));
            o.addProperty("shareUrl", "https://share.news.example/a/" + id);
            o.add("link", link);
            return o;
        }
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
            return Answer.notFound("文章 " + id);
        }
        return Answer.json(docUnit(r, id, a));
    }

    /** /offline?id=CHANNEL: OfflineUnit, the channel's articles as whole documents under newItems. */
    static Answer offline(Req r) {
        String id = r.get("id", "channel");
        if (id == null || store.channel(id) == null) {
            return Answer.notFound("频道 " + id);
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
        body.addProperty("praise", String.valueOf(store.supports(id, 0)));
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
        body.add("adData", new JsonObject()); // DocAdData: no ad in any slot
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
        // seconds since the epoch, as CommentDataBean reads it
        data.addProperty("add_time", String.valueOf(Store.seconds(c.get("time").getAsString())));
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
        o.addProperty("surplus", 0); // the same level's comments not listed after it: a reply batch's last gives them
        o.add("data", data);
        return o;
    }

    /**
     * /comment/list?comments_url=DOC&page=N (or p=N): CommentListResult (code 200, as its callers accept it),
     * newest first by time; sortType=1 (or hot): the (at most 5) liked comments, most liked first; with pid=ID the
     * replies to that comment (without level also theirs: its thread; its document found from it when none is named),
     * after lastId when given, the last of them carrying as surplus how many follow it.
     */
    static Answer commentList(Req r) throws IOException {
        String doc = docKey(r);
        if (doc == null && r.get("comment_id") != null) {
            return commentDetail(r);
        }
        String pid = r.get("pid");
        JsonObject quoted = doc == null && pid != null ? store.commentById(pid) : null;
        if (quoted != null) {
            doc = quoted.get("doc").getAsString();
        }
        if (doc == null) {
            return Answer.notFound("评论所属的文章");
        }
        // a comment's replies page (pid, no level) lists its whole thread; the article page asks one level at a time
        List<JsonObject> all = pid != null && r.get("level") == null ? store.thread(doc, pid) : store.comments(doc, pid);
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
        List<JsonObject> listed = page(all, r.getInt(1, "page", "p"), COMMENT_PAGE_SIZE);
        for (JsonObject c : listed) {
            data.add(commentItem(r, doc, c));
            comments.add(newComment(r, doc, c, r.get("hasChild") != null));
        }
        if (pid != null && !listed.isEmpty()) { // the replies after the last listed, which its row asks for with lastId
            data.get(data.size() - 1).getAsJsonObject().addProperty("surplus", all.size() - all.indexOf(listed.get(listed.size() - 1)) - 1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "成功");
        o.addProperty("comment_num", store.commentCount(doc));
        o.addProperty("real_num", store.comments(doc, null).size());
        o.add("data", data);
        // the same page as the comment list dialog reads it (CommentsBean: comments, children)
        o.add("comments", comments);
        return Answer.json(o);
    }

    /** One comment as CommentNewItemBean, with its replies under children when asked (hasChild): the first 20, and their number. */
    static JsonObject newComment(Req r, String doc, JsonObject c, boolean withChildren) {
        JsonObject o = new JsonObject();
        String id = c.get("comment_id").getAsString();
        o.addProperty("comment_id", id);
        o.addProperty("comment_contents", c.get("content").getAsString());
        o.addProperty("parents_comment_id", c.get("quote_id").getAsString());
        o.addProperty("user_id", c.get("guid").getAsString());
        o.addProperty("uname", c.get("nickname").getAsString());
        o.addProperty("faceurl", image(r, "grey"));
        o.addProperty("create_time", String.valueOf(Store.seconds(c.get("time").getAsString()))); // as add_time
        o.addProperty("uptimes", String.valueOf(c.get("like").getAsInt()));
        // the side a comment holds in a debate (CommentDetailFragment.bindHoldTheme): none of these takes one
        JsonObject ext2 = new JsonObject();
        ext2.addProperty("hold_position", "");
        ext2.addProperty("hold_content", "");
        o.add("ext2", ext2);
        if (withChildren) {
            List<JsonObject> all = store.comments(doc, id);
            JsonArray replies = new JsonArray();
            for (JsonObject reply : page(all, 1, COMMENT_PAGE_SIZE)) {
                replies.add(newComment(r, doc, reply, false));
            }
            JsonObject children = new JsonObject();
            children.add("comments", replies);
            // all its replies, the first page of them listed (the list's "more" row counts the rest)
            children.addProperty("comment_num", all.size());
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
            return Answer.notFound("评论所属的文章");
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
            o.addProperty("msg", "评论内容不能为空");
            return Answer.json(o);
        }
        String guid = r.get("guid", "uid", "loginid");
        JsonObject user = store.userByToken(r.get("token") != null ? r.get("token") : String.valueOf(guid));
        user(r); // the device sending it stands for the user (e.g. for the reward FeedbackBase asks next)
        String nickname = r.get("nickname", "uname");
        if (nickname == null) {
            nickname = user != null ? user.get("nickname").getAsString() : "网友";
        }
        JsonObject c = store.addComment(doc, guid == null ? "" : guid, nickname, content, r.get("quoteId", "pid"),
                Store.now(), 0);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "成功");
        o.add("data", commentItem(r, doc, c));
        return Answer.json(o);
    }

    /** /comment/delete?comment_id=ID: removes the comment and the replies under it. */
    static Answer deleteComment(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", store.deleteComment(String.valueOf(r.get("comment_id", "commentId", "id"))) ? 1 : 0);
        return Answer.json(o);
    }

    /** /report?comment_id=&content=&nickname= (fresh_list_report): the report page of the comment. */
    static Answer reportPage(Req r) {
        JsonObject c = store.commentById(String.valueOf(r.get("comment_id")));
        String text = c != null ? c.get("content").getAsString() : String.valueOf(r.get("content"));
        return htmlPage("举报", "<h3>举报评论</h3><p>" + html(text) + "</p><p>举报人：" + html(String.valueOf(r.get("nickname"))) + "</p>");
    }

    /**
     * /events/delete?token= (user_center_delete_events), POST secure_params: comment_id=ID&lon=&lat= as the program
     * encrypts it (DES/CBC, key and vector KEY_HERE, Base64): removes the comment when the token's user wrote it;
     * IMBaseBean, code 200 when removed.
     */
    static Answer deleteEvent(Req r) {
        String id = null;
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] key = "KEY_HERE".getBytes(StandardCharsets.UTF_8);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
                    .generateSecret(new javax.crypto.spec.DESKeySpec(key)), new javax.crypto.spec.IvParameterSpec(key));
            String params = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(String.valueOf(r.get("secure_params")))),
                    StandardCharsets.UTF_8);
            id = params.split("&")[0].substring("comment_id=".length());
        } catch (Exception e) {
            // not sent as the program sends it: nothing removed
        }
        JsonObject c = id == null ? null : store.commentById(id);
        JsonObject user = store.userByToken(String.valueOf(r.get("token")));
        boolean mine = c != null && user != null && user.get("guid").getAsString().equals(c.get("guid").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("code", mine && store.deleteComment(id) ? 200 : 0);
        return Answer.json(o);
    }

    /**
     * /comment/like?comment_id=ID[&guid=AUTHOR&type=up|step]: up (or no type) adds a like and keeps its liker (the
     * likers /user/main and /comment/praise/list give), step takes one back and forgets the liker.
     */
    static Answer likeComment(Req r) {
        JsonObject o = new JsonObject();
        String id = String.valueOf(r.get("comment_id", "commentId", "id"));
        boolean found = store.likeComment(id, "step".equals(r.get("type")) ? -1 : 1);
        // the liker: the signed-in reader's guid that add_feed_like appends after the writer's, else the device's user
        // (add_feeds_unlike names nobody: the latest liker is forgotten)
        String q = String.valueOf(r.exchange.getRequestURI().getRawQuery());
        store.keepLiker(id, q.indexOf("guid=") != q.lastIndexOf("guid=") ? q.substring(q.lastIndexOf("guid=") + 5).split("&")[0]
                : r.get("uid") == null ? null : store.deviceUser(r.get("uid")), !"step".equals(r.get("type")));
        o.addProperty("code", found ? 1 : 0);
        o.addProperty("msg", found ? "成功" : "评论不存在");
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

    /** /search/subscription?q=&page=&pagesize=: accounts whose name or description holds q, and their page count. */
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
        o.addProperty("totalPage", pages(found.size(), Math.max(1, r.getInt(20, "pagesize"))));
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
        return Answer.json(keyWords(words, "word"));
    }

    /**
     * /search/suggest?key=TEXT (recommend_search_url: the search page's suggestions while typing):
     * List&lt;SearchKeyWord&gt; of type keywordRec, the parts of the articles' titles (before and after the
     * colon) that hold the text, newest first, at most 10; [] for none.
     */
    static Answer searchSuggestions(Req r) {
        String key = r.get("key") == null ? "" : r.get("key").trim();
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject a : store.articles) {
            for (String w : a.get("title").getAsString().split("：")) {
                if (!key.isEmpty() && words.size() < 10 && w.contains(key)) {
                    words.add(w);
                }
            }
        }
        return Answer.json(keyWords(words, "keywordRec"));
    }

    /** The words as List&lt;SearchKeyWord&gt; of the type: item, type. */
    static JsonArray keyWords(Set<String> words, String type) {
        JsonArray arr = new JsonArray();
        for (String w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("item", w);
            o.addProperty("type", type);
            arr.add(o);
        }
        return arr;
    }

    /**
     * /words?action=default&pullNum=1 (the search page's hot words): ChannelListUnits of one unit, type
     * "热门搜索", whose items are the words after the colon of the newest articles' titles (each found by /search).
     */
    static Answer searchWords(Req r) {
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject a : store.articles) {
            String t = a.get("title").getAsString();
            words.add(t.contains("：") ? t.substring(t.indexOf('：') + 1) : t);
            if (words.size() == 8) {
                break;
            }
        }
        JsonArray items = new JsonArray();
        for (String w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("title", w);
            items.add(o);
        }
        JsonObject unit = new JsonObject();
        unit.addProperty("type", "热门搜索");
        unit.add("item", items);
        JsonArray units = new JsonArray();
        units.add(unit);
        return Answer.json(units);
    }

    /** /search/page?q=WORD: the web search page (HTML): the articles /search finds, each linking to its article. */
    static Answer searchPage(Req r) {
        String q = r.get("q", "keyword");
        List<JsonObject> found = q == null ? new ArrayList<JsonObject>() : store.search(q);
        StringBuilder sb = new StringBuilder("<h2>").append(html(String.valueOf(q == null ? "" : q))).append("</h2><ul>");
        for (JsonObject a : page(found, r.getInt(1, "page"), PAGE_SIZE)) {
            sb.append("<li><a href=\"").append(html(docLink(a.get("id").getAsString()))).append("\">")
                    .append(html(a.get("title").getAsString())).append("</a> <small>").append(html(a.get("source").getAsString()))
                    .append("</small></li>");
        }
        sb.append("</ul>");
        if (found.isEmpty()) {
            sb.append("<p>没有找到相关内容</p>");
        }
        return htmlPage(q == null ? "搜索" : q, sb.toString());
    }

    /** The account a followid names (weMedia_ID or source_ID), or null. */
    static JsonObject followedAccount(Req r) {
        String f = String.valueOf(r.get("followid"));
        return store.account(f.substring(f.indexOf('_') + 1));
    }

    /**
     * /wemedia/home?followid=weMedia_ID|source_ID&page=N: FreshNewsBean of an account's page: its info
     * (name, description, logo, followers...) and its channel's articles, 10 a page.
     */
    static Answer weMediaHome(Req r) {
        JsonObject a = followedAccount(r);
        JsonObject o = new JsonObject();
        if (a == null) {
            o.add("freshNewsData", null);
            o.add("data", new JsonArray());
            return Answer.json(o);
        }
        String id = a.get("id").getAsString();
        String logo = image(r, a.get("image").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("sub_id", id);
        info.addProperty("sub_name", a.get("name").getAsString());
        info.addProperty("sub_type", "weMedia");
        info.addProperty("followid", "weMedia_" + id);
        info.addProperty("guid", "");
        info.addProperty("name", a.get("name").getAsString());
        info.addProperty("title_1", a.get("desc").getAsString());
        info.addProperty("gender", "");
        info.addProperty("follow_num", "0");
        info.addProperty("fans_num", String.valueOf(store.subscriberCount(id)));
        info.addProperty("desc", a.get("desc").getAsString());
        info.addProperty("logo", logo);
        info.addProperty("type", "weMedia");
        info.addProperty("headImage", logo);
        info.addProperty("shareUrl", "https://share.news.example/wemedia/" + id);
        info.addProperty("shareTitle", a.get("name").getAsString());
        info.addProperty("shareDesc", a.get("desc").getAsString());
        info.addProperty("shareLogo", logo);
        JsonArray data = new JsonArray();
        for (JsonObject art : page(store.articlesOf(a.get("channel").getAsString()), r.getInt(1, "page"), PAGE_SIZE)) {
            String aid = art.get("id").getAsString();
            JsonObject item = item(r, art);
            JsonObject d = new JsonObject();
            d.addProperty("comment_id", aid);
            d.addProperty("comment_contents", art.getAsJsonArray("paragraphs").get(0).getAsString());
            d.addProperty("doc_name", art.get("title").getAsString());
            d.addProperty("doc_thumbnail", item.get("thumbnail").getAsString());
            d.addProperty("add_time", item.get("updateTime").getAsString());
            d.addProperty("viewType", "normal");
            d.addProperty("type", "doc");
            d.addProperty("comment_num", String.valueOf(store.commentCount(aid)));
            d.addProperty("like_num", "0");
            d.addProperty("comments_url", aid);
            d.addProperty("staticId", aid);
            d.add("link", item.get("link"));
            JsonObject f = new JsonObject();
            f.addProperty("type", "doc");
            f.addProperty("guid", "");
            f.addProperty("nickname", a.get("name").getAsString());
            f.addProperty("userimg", logo);
            f.addProperty("gender", "");
            f.addProperty("using_age", "");
            f.add("data", d);
            data.add(f);
        }
        JsonObject fresh = new JsonObject();
        fresh.add("userInfo", info);
        o.add("freshNewsData", fresh);
        o.add("data", data);
        return Answer.json(o);
    }

    /** /wemedia/list?type=doc|video&followid=...&page=N: WeMediaPageBean, the account's articles as list items (no videos). */
    static Answer weMediaList(Req r) {
        JsonObject a = followedAccount(r);
        JsonArray data = new JsonArray();
        if (a != null && !"video".equals(r.get("type"))) {
            data = items(r, page(store.articlesOf(a.get("channel").getAsString()), r.getInt(1, "page"), PAGE_SIZE));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Answer.json(o);
    }

    // favourites

    /**
     * Whose request it is: the program's own user parameter (guid, userID, loginid, else the token's
     * user) before uid, which every address carries as the device id. A device seen with a signed-in
     * user stands for that user in requests that name only the device (e.g. /subscribe/my), until a
     * request of the device names the user parameter empty (signed out).
     */
    static String user(Req r) {
        String own = r.get("guid", "userID", "loginid");
        if (own == null && r.get("token") != null) {
            JsonObject user = store.userByToken(r.get("token"));
            own = user == null ? null : user.get("guid").getAsString();
        }
        String device = r.get("uid");
        if (own != null) {
            if (device != null && !device.equals(own)) {
                store.linkDevice(device, own);
            }
            return own;
        }
        if (device == null) {
            return "";
        }
        if (r.params.containsKey("guid") || r.params.containsKey("userID") || r.params.containsKey("loginid")) {
            store.unlinkDevice(device);
            return device;
        }
        return store.deviceUser(device);
    }

    /** {code 200, data}: the answer shape of the pages that read a code and their data. */
    static Answer dataAnswer(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return Answer.json(o);
    }

    static Answer ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("status", "1");
        o.addProperty("msg", "成功");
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
            o.addProperty("msg", "缺少订阅对象");
            return Answer.json(o);
        }
        store.subscribe(user(r), id, on);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("status", "1");
        o.addProperty("result", "1");
        o.addProperty("msg", "成功");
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
        int episodes = p.getAsJsonArray("episodes").size();
        o.addProperty("programFinalPrice", yuan(isPaid(p) ? programmePriceFen(p) : 0));
        o.addProperty("resourceFinalPrice", yuan(isPaid(p) ? Math.round(programmePriceFen(p) / (float) episodes) : 0));
        o.addProperty("batchedPurchaseOnly", p.has("batchedPurchaseOnly") && p.get("batchedPurchaseOnly").getAsBoolean());
        return o;
    }

    /** A paid programme of fm.json (programStatus 7). */
    static boolean isPaid(JsonObject p) {
        return p.has("programStatus") && p.get("programStatus").getAsInt() == 7;
    }

    /** The price (fen) of one episode as an order is priced: episodePriceFen; a programme sold whole: its priceFen. */
    static int episodePriceFen(JsonObject p) {
        boolean whole = p.has("batchedPurchaseOnly") && p.get("batchedPurchaseOnly").getAsBoolean();
        try {
            return whole && p.has("priceFen") ? p.get("priceFen").getAsInt()
                    : store.read("fm.json").getAsJsonObject().get("episodePriceFen").getAsInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The price (fen) of one episode on the purchase page: fm.json's episodePriceFen, as /fm/order/check
     * prices each episode asked; a programme sold whole: its priceFen shared out over its episodes.
     */
    static int singlePriceFen(JsonObject p) {
        boolean whole = p.has("batchedPurchaseOnly") && p.get("batchedPurchaseOnly").getAsBoolean();
        return whole ? Math.round(programmePriceFen(p) / (float) p.getAsJsonArray("episodes").size()) : episodePriceFen(p);
    }

    /** The price (fen) of the whole programme: its priceFen, else every episode at episodePriceFen. */
    static int programmePriceFen(JsonObject p) {
        return p.has("priceFen") ? p.get("priceFen").getAsInt() : episodePriceFen(p) * p.getAsJsonArray("episodes").size();
    }

    static String yuan(int fen) {
        return fen == 0 ? "0" : String.format(java.util.Locale.ROOT, "%d.%02d", fen / 100, fen % 100);
    }

    /**
     * /list?id=zhizhi: ChannelListUnits of the paid columns of data/zhizhi.json: a row per column (link
     * zhizhiAlbum, url the column id) and a row per episode that names how it opens (open: zzplay, the
     * audio page; zzvideo, the video page; url the episode id, documentId the column id).
     */
    static Answer zhizhiList(Req r) {
        JsonObject z = store.zhizhi();
        JsonArray items = new JsonArray();
        for (JsonElement e : z.getAsJsonArray("programmes")) {
            JsonObject p = e.getAsJsonObject();
            String pid = p.get("id").getAsString();
            items.add(zhizhiRow(r, pid, "知之·" + p.get("title").getAsString(), p.get("image").getAsString(), "zhizhiAlbum", pid, null));
            for (JsonElement ep : p.getAsJsonArray("episodes")) {
                JsonObject a = ep.getAsJsonObject();
                if (a.has("open")) {
                    items.add(zhizhiRow(r, a.get("id").getAsString(), p.get("title").getAsString() + "：" + a.get("title").getAsString(),
                            p.get("image").getAsString(), a.get("open").getAsString(), a.get("id").getAsString(), pid));
                }
            }
        }
        JsonObject list = new JsonObject();
        String id = z.get("channel").getAsJsonObject().get("id").getAsString();
        list.addProperty("type", "list");
        list.addProperty("id", id);
        list.addProperty("listId", id);
        list.addProperty("channelName", z.get("channel").getAsJsonObject().get("name").getAsString());
        list.addProperty("currentPage", 1);
        list.addProperty("totalPage", 1);
        list.addProperty("expiredTime", 180);
        list.add("item", r.getInt(1, "page") == 1 ? items : new JsonArray());
        JsonArray units = new JsonArray();
        units.add(list);
        return Answer.json(units);
    }

    static JsonObject zhizhiRow(Req r, String id, String title, String colour, String type, String url, String documentId) {
        String thumb = image(r, colour);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("thumbnail", thumb);
        o.addProperty("source", "知之");
        o.addProperty("type", "doc");
        JsonObject style = new JsonObject();
        style.addProperty("view", "titleimg");
        JsonArray images = new JsonArray();
        images.add(thumb);
        style.add("images", images);
        o.add("style", style);
        JsonObject link = new JsonObject();
        link.addProperty("type", type);
        link.addProperty("url", url);
        if (documentId != null) {
            link.addProperty("documentId", documentId);
        }
        o.add("link", link);
        return o;
    }

    /**
     * AlbumData of a paid column of data/zhizhi.json (/zhizhiProgramInfo?id=&page=&pagesize= as it is,
     * /zhizhi/album?pid=&page=&size= under data): the column (isBuy "0", free "1": to be bought) and
     * that page of its episodes: trial ones free 0, the others free 1 (locked), none bought; null for an
     * id that names no column (answered 404, as other unknown ids).
     */
    static JsonObject zhizhiAlbum(Req r, String pid, int page, int size) {
        JsonObject p = zhizhiColumn(pid);
        if (p == null) {
            return null;
        }
        String poster = image(r, p.get("image").getAsString());
        String share = "https://api.news.example/zhizhi/share?id=" + pid;
        JsonObject info = new JsonObject();
        info.addProperty("programId", pid);
        info.addProperty("title", p.get("title").getAsString());
        info.addProperty("host", p.get("host").getAsString());
        info.addProperty("posterUrl", poster);
        info.addProperty("hostPoster", image(r, p.get("hostImage").getAsString()));
        info.addProperty("isBuy", "0");
        info.addProperty("free", "1");
        info.addProperty("platform", p.get("platform").getAsString());
        info.addProperty("updateTime", p.get("updateTime").getAsString());
        info.addProperty("descH5Url", "https://api.news.example/zhizhi/desc?id=" + pid);
        info.addProperty("programH5Url", "https://api.news.example/zhizhi/program?id=" + pid);
        info.addProperty("shareUrl", share);
        List<JsonObject> eps = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("episodes")) {
            eps.add(e.getAsJsonObject());
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : page(eps, page, Math.max(1, size))) {
            String id = a.get("id").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("resourceId", id);
            o.addProperty("programId", pid);
            o.addProperty("albumId", pid);
            o.addProperty("albumName", p.get("title").getAsString());
            o.addProperty("title", a.get("title").getAsString());
            o.addProperty("content", a.get("title").getAsString());
            o.addProperty("duration", a.get("duration").getAsString());
            o.addProperty("createTime", a.get("time").getAsString());
            o.addProperty("updateTime", a.get("time").getAsString());
            o.addProperty("posterUrl", poster);
            o.addProperty("channelPoster", poster);
            o.addProperty("focusPoster", poster);
            o.addProperty("platform", p.get("platform").getAsString());
            o.addProperty("descH5Url", "https://api.news.example/zhizhi/desc?id=" + pid);
            o.addProperty("shareUrl", share + "&rid=" + id);
            o.addProperty("videoUrl", r.base + "/audio/" + pid + "/" + id + ".wav");
            o.addProperty("free", a.get("trial").getAsBoolean() ? 0 : 1);
            o.addProperty("isBuy", 0);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("programInfo", info);
        o.add("resourceList", list);
        o.addProperty("resourceListCount", eps.size());
        o.addProperty("totalPage", pages(eps.size(), Math.max(1, size)));
        return o;
    }

    /** The paid column of data/zhizhi.json with that id, else null. */
    static JsonObject zhizhiColumn(String pid) {
        for (JsonElement e : store.zhizhi().getAsJsonArray("programmes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(pid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * /audio/COLUMN/EPISODE.wav (an episode's videoUrl): the episode's file of data/audio; a locked episode
     * (not a trial) is never bought here: 403.
     */
    static Answer zhizhiAudio(String pid, String file) throws IOException {
        JsonObject p = zhizhiColumn(pid);
        for (JsonElement e : p == null ? new JsonArray() : p.getAsJsonArray("episodes")) {
            JsonObject a = e.getAsJsonObject();
            if ((a.get("id").getAsString() + ".wav").equals(file)) {
                if (a.get("trial").getAsBoolean()) {
                    return Answer.bytes("audio/wav", store.readBytes("audio/" + a.get("file").getAsString()));
                }
                return notBought();
            }
        }
        return Answer.notFound("音频 " + pid + "/" + file);
    }

    /** 403 {code 403, msg 未购买}: the audio of an episode never bought here. */
    static Answer notBought() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 403);
        o.addProperty("msg", "未购买");
        Answer no = Answer.json(o);
        no.status = 403;
        return no;
    }

    /**
     * /audio/PROGRAMME/EPISODE.wav (an FM episode's filePath): the episode's file of data/audio; the episodes of a
     * paid programme (never bought here): 403.
     */
    static Answer fmAudio(String pid, String file) throws IOException {
        JsonObject p = store.programme(pid);
        for (JsonElement e : p.getAsJsonArray("episodes")) {
            JsonObject a = e.getAsJsonObject();
            if ((a.get("id").getAsString() + ".wav").equals(file)) {
                return isPaid(p) ? notBought() : Answer.bytes("audio/wav", store.readBytes("audio/" + a.get("file").getAsString()));
            }
        }
        return Answer.notFound("音频 " + pid + "/" + file);
    }

    /**
     * /games (the games corner, usercenter_game): GamesSection[] of data/games.json, each section's games
     * as GamePopularize; ?category=NAME: GameDetail[] of that category; ?type=gift: GameDetail[] of the
     * games that have gifts, with them.
     */
    static Answer games(Req r) throws IOException {
        JsonObject data = store.read("games.json").getAsJsonObject();
        Map<String, JsonObject> byId = new HashMap<>();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("iconUrl", image(r, g.remove("image").getAsString()));
            g.addProperty("downloadUrl", "https://api.news.example/games/download/" + g.get("gameId").getAsString() + ".apk");
            byId.put(g.get("gameId").getAsString(), g);
            all.add(g);
        }
        JsonArray out = new JsonArray();
        String category = r.get("category");
        if ("gift".equals(r.get("type")) || category != null) {
            for (JsonObject g : all) {
                if (category != null ? category.equals(g.get("category").getAsString()) : g.has("gifts")) {
                    out.add(g);
                }
            }
            return Answer.json(out);
        }
        for (JsonElement e : data.getAsJsonArray("sections")) {
            JsonObject sec = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", sec.get("title").getAsString());
            o.addProperty("category", sec.get("category").getAsString());
            o.addProperty("moreLink", sec.get("moreLink").getAsString());
            JsonArray pops = new JsonArray();
            for (JsonElement id : sec.getAsJsonArray("games")) {
                JsonObject g = byId.get(id.getAsString());
                JsonObject pop = new JsonObject();
                pop.addProperty("title", g.get("name").getAsString());
                pop.add("detail", g);
                pops.add(pop);
            }
            o.add("popularizes", pops);
            out.add(o);
        }
        return Answer.json(out);
    }

    /** A count as the lists show it: 1.2万 from 12000. */
    static String countShown(int n) {
        return n >= 10000 ? String.format("%.1f万", n / 10000.0) : String.valueOf(n);
    }

    /**
     * /fm/home (the 电台 channel): FmChannelUnits, one card per category of fm.json with its programmes
     * (free: jumpType fmProgramList to /fm/list?nodeId=CATEGORY; paid: fmPayHomepage, the 付费精选 channel);
     * /fm/home?pay=1 (付费精选, buysift): the paid cards only, each opening its programme list.
     */
    static Answer fmHome(Req r) throws IOException {
        boolean payOnly = "1".equals(r.get("pay"));
        JsonArray units = new JsonArray();
        for (JsonElement e : store.read("fm.json").getAsJsonObject().getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            boolean pay = c.get("pay").getAsBoolean();
            if (payOnly && !pay) {
                continue;
            }
            JsonArray cards = new JsonArray();
            for (JsonObject p : store.programmes) {
                if (!p.get("category").getAsString().equals(c.get("id").getAsString())) {
                    continue;
                }
                JsonObject card = new JsonObject();
                card.addProperty("id", p.get("id").getAsString());
                card.addProperty("image", image(r, p.get("image").getAsString()));
                card.addProperty("listenNumShow", countShown(p.has("listens") ? p.get("listens").getAsInt() : 0));
                card.addProperty("programName", p.get("name").getAsString());
                card.addProperty("title", p.get("details").getAsString());
                cards.add(card);
            }
            JsonObject unit = new JsonObject();
            unit.addProperty("cardTitle", c.get("name").getAsString());
            unit.addProperty("isPay", pay ? "1" : "0");
            unit.addProperty("jumpType", pay && !payOnly ? "fmPayHomepage" : "fmProgramList");
            unit.addProperty("nodeId", c.get("id").getAsString());
            unit.addProperty("sourceType", "fmProgram");
            unit.add("cardDetails", cards);
            units.add(unit);
        }
        JsonObject o = new JsonObject();
        o.add("data", units);
        return Answer.json(o);
    }

    /** /fm/list?nodeId=CATEGORY&page=N: FmChannelListBean with its pageSum (all programmes when nodeId matches none). */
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
        o.addProperty("pageSum", pages(found.size(), PAGE_SIZE));
        o.add("data", data);
        return Answer.json(o);
    }

    /**
     * /fm/album?pid=PROGRAMME&page=N: AudioDetailItem with that page of episodes; with rid=EPISODE,
     * action=up gives the episodes after it, down those before it, default the page holding it.
     * /fm/purchased (the batch purchase page: pid, page, pageSize) lists the same episodes, none bought.
     * A paid column of zhizhi.json (its batch download page, ZhiZhiBatchCacheActivity) lists its episodes
     * as a programme's: its title the name, its host the description, the locked ones (not trials) paid.
     */
    static Answer fmAlbum(Req r) {
        String pid = r.get("pid", "id", "programId");
        if (pid == null) {
            // a favourite episode opens its page by rid alone: the programme holding it
            pid = store.programmeOf(r.get("rid"));
        }
        JsonObject p = pid == null ? null : store.programme(pid);
        JsonObject column = p == null ? zhizhiColumn(pid) : null;
        if (column != null) {
            p = column.deepCopy();
            p.add("name", p.get("title"));
            p.add("details", p.get("host"));
        }
        if (p == null) {
            return Answer.notFound("节目 " + pid);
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
        // as FMDetailActivity pages: up (the list's end reached) the episodes after rid, down (pulled at
        // the top) those before it
        if (at >= 0 && "up".equals(r.get("action"))) {
            shown = eps.subList(at + 1, Math.min(eps.size(), at + 1 + size));
        } else if (at >= 0 && "down".equals(r.get("action"))) {
            shown = eps.subList(Math.max(0, at - size), at);
        } else if (at >= 0) {
            shown = page(eps, at / size + 1, size);
        }
        JsonArray data = new JsonArray();
        for (JsonObject e : shown) {
            JsonObject a = new JsonObject();
            JsonObject file = new JsonObject();
            file.addProperty("filePath", r.base + "/audio/" + pid + "/" + e.get("id").getAsString() + ".wav");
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
            // each episode's own share address, under its programme's (programShareUrl)
            a.addProperty("shareUrl", "https://share.news.example/fm/" + pid + "/" + e.get("id").getAsString());
            // a paid programme's episodes are for sale and never bought here, as a column's locked ones
            a.addProperty("publishStatus", e.has("trial") ? (e.get("trial").getAsBoolean() ? 1 : 7)
                    : p.has("programStatus") ? p.get("programStatus").getAsInt() : 1);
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
        // what each ticked episode adds on the purchase page (FMPurchaseActivity), as /fm/order/check prices it
        o.addProperty("singlePriceFen", isPaid(p) ? singlePriceFen(p) : 0);
        o.addProperty("batchedPurchaseOnly", p.has("batchedPurchaseOnly") && p.get("batchedPurchaseOnly").getAsBoolean());
        o.add("data", data);
        // the detail page reads the programme and its episodes under audioData, the player the
        // same episodes as recommendAudioList; programStatus 7 marks a paid programme (never bought here)
        JsonObject info = new JsonObject();
        info.addProperty("programId", pid);
        info.addProperty("programName", p.get("name").getAsString());
        info.addProperty("programImg", img);
        info.addProperty("programStatus", p.has("programStatus") ? p.get("programStatus").getAsInt() : 1);
        // what one episode's buy button asks (fen), as /fm/order/check prices it; never bought here
        info.addProperty("resourceFinalPrice", isPaid(p) ? episodePriceFen(p) : 0);
        info.addProperty("purchased", false);
        JsonObject audioData = new JsonObject();
        audioData.add("programInfo", info);
        audioData.add("resourcelist", data);
        audioData.addProperty("resourceListCount", String.valueOf(eps.size()));
        audioData.addProperty("isPlayingAudioId", r.get("rid"));
        o.add("audioData", audioData);
        o.add("recommendAudioList", data);
        return Answer.json(o);
    }

    /**
     * /fm/order/check (POST pid, isBuyAllLeft=1 or 0 + ridList; guid, token): PurchaseResult of an order
     * kept unpaid: code 5022 (the coin balance, 0, is too low: never 200, which would let the coins pay),
     * the episodes asked for (all of them for isBuyAllLeft=1 or a programme sold whole) and their price
     * (the programme's priceFen when sold whole, else episodePriceFen each). Nothing is ever bought.
     */
    static Answer fmOrderCheck(Req r) throws IOException {
        String pid = r.get("pid");
        JsonObject p = pid == null ? null : store.programme(pid);
        if (p == null) {
            return Answer.notFound("节目 " + pid);
        }
        boolean whole = p.has("batchedPurchaseOnly") && p.get("batchedPurchaseOnly").getAsBoolean();
        Set<String> asked = new HashSet<>(Arrays.asList(String.valueOf(r.get("ridList")).split(",")));
        JsonArray ids = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("episodes")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (whole || !"0".equals(r.get("isBuyAllLeft")) || asked.contains(id)) {
                ids.add(id);
            }
        }
        int price = whole && p.has("priceFen") ? p.get("priceFen").getAsInt() : singlePriceFen(p) * ids.size();
        String order = store.addOrder(user(r), pid, ids.toString(), price);
        JsonObject o = new JsonObject();
        o.addProperty("code", 5022);
        o.addProperty("msg", "余额不足");
        o.addProperty("orderId", order);
        o.addProperty("balance", 0);
        o.addProperty("programName", p.get("name").getAsString());
        o.addProperty("purchasableFMCount", ids.size());
        o.add("purchasableFMIds", ids);
        o.addProperty("totalPriceFen", price);
        o.addProperty("need", String.valueOf(price));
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
        return userAnswer(r, u, "账号或验证码错误");
    }

    /**
     * /user/sms (login_sms_code_new_url; POST mobile, auth): code 1 and a new login code kept for a user's
     * mobile (printed; {@link #smsCode}); another one for that mobile asks for the picture's digits first
     * (data.authcode true) and takes them as auth, checked against the picture of the captcha cookie.
     */
    static Answer sendSmsCode(Req r) {
        String mobile = String.valueOf(r.get("mobile"));
        String auth = r.get("auth");
        String cookie = String.valueOf(r.exchange.getRequestHeaders().getFirst("Cookie"));
        boolean known = !mobile.isEmpty() && userByMobile(mobile) != null;
        boolean solved = auth != null && store.solveCaptcha(cookie.replaceFirst(".*captcha=(\\d+).*", "$1"), auth);
        JsonObject o = new JsonObject();
        if (known && (store.smsCode(mobile) == null || solved)) {
            store.sendSmsCode(mobile);
            System.out.println("SMS to " + mobile + ": " + store.smsCode(mobile));
            o.addProperty("code", 1);
            o.addProperty("message", "短信发送成功");
            return Answer.json(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("authcode", known);
        o.addProperty("code", 0);
        o.addProperty("message", !known ? "该手机号未注册" : auth == null ? "请输入图片验证码" : "图片验证码错误");
        o.add("data", data);
        return Answer.json(o);
    }

    /** The login code last sent to a mobile (what the phone would show), or null. */
    public static String smsCode(String mobile) {
        return store.smsCode(mobile);
    }

    static JsonObject userByMobile(String mobile) {
        for (JsonObject u : store.users) {
            if (u.get("mobile").getAsString().equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** /user/captcha (getIconCaptchaUrl): a PNG of four digits (seven-segment bars), its id in the cookie captcha. */
    static Answer captcha() throws IOException {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        String answer = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new java.awt.Color(0x33, 0x33, 0x99));
        for (int i = 0; i < 4; i++) {
            int on = segments[answer.charAt(i) - '0'];
            int x = i * 30 + 6;
            int[][] bars = {{x, 6, 18, 4}, {x + 14, 6, 4, 18}, {x + 14, 24, 4, 18}, {x, 38, 18, 4}, {x, 24, 4, 18}, {x, 6, 4, 18}, {x, 22, 18, 4}};
            for (int b = 0; b < 7; b++) {
                if ((on >> b & 1) != 0) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        Answer a = Answer.bytes("image/png", png.toByteArray());
        a.cookie = "captcha=" + store.newCaptcha(answer) + "; Path=/";
        return a;
    }

    /**
     * /user/coin, /user/wallet (user_coin_url, /user/realtime's extra credit_jpurl, wallet_jpurl; the device's
     * user): the 金币收益 page (the user's coins, their credit) / the 现金收益 page (their cash, user.json cash in fen).
     */
    static Answer earningsPage(Req r, boolean cash) {
        JsonObject u = userByName(user(r));
        String title = cash ? "现金收益" : "金币收益";
        if (u == null) {
            return htmlPage(title, "<h2>" + title + "</h2><p>请先登录</p>");
        }
        String figure = cash ? String.format("%.2f元", u.get("cash").getAsInt() / 100.0) : u.get("credit").getAsInt() + "金币";
        return htmlPage(title, "<h2>" + title + "</h2><p>" + html(u.get("nickname").getAsString()) + "</p><p>"
                + (cash ? "现金余额：" : "金币余额：") + figure + "</p>");
    }

    /**
     * /user/info?token=TOKEN: UserAccountCallbackUnit; an unknown token gets code 0 and no data. With channel
     * (AppConfig.USER_INFO_URL: uid, token, channel; the 个人资料 page, UserHomePageActivity.fetchUserInfo):
     * UserPersonInfo, code 200 and data.personal the details the user holds (location: city and district),
     * the others left out.
     */
    static Answer userInfo(Req r) {
        String token = r.get("token", "guid", "uid");
        JsonObject u = token == null ? null : store.userByToken(token);
        if (!r.params.containsKey("channel") || u == null) {
            return userAnswer(r, u, "登录已过期，请重新登录");
        }
        JsonObject personal = new JsonObject();
        for (String k : Arrays.asList("gender", "birthday", "education", "profession")) {
            addHeld(personal, k, u, k);
        }
        if (u.has("location") && u.has("district")) {
            JsonArray location = new JsonArray();
            location.add(u.get("location").getAsString());
            location.add(u.get("district").getAsString());
            personal.add("location", location);
        }
        addHeld(personal, "introduction", u, "userDesc");
        JsonObject data = new JsonObject();
        data.add("personal", personal);
        return dataAnswer(data);
    }

    /** to[name] = from[key] (a user's detail, a video's length), when from holds it; nothing otherwise. */
    static void addHeld(JsonObject to, String name, JsonObject from, String key) {
        if (from.has(key)) {
            to.addProperty(name, from.get(key).getAsString());
        }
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
            info.addProperty("type", u.get("mobile").getAsString().isEmpty() ? "email" : "mobile");
            info.addProperty("createtime", Store.now());
            o.add("userinfo", info);
        }
        return Answer.json(o);
    }

    static Answer userAnswer(Req r, JsonObject u, String failure) {
        JsonObject o = new JsonObject();
        o.addProperty("code", u == null ? 0 : 1);
        o.addProperty("message", u == null ? failure : "成功");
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
        List<JsonObject> items = messageItems(r, me);
        if (me != null && r.getInt(1, "page") == 1) {
            store.markMessagesRead(me.get("guid").getAsString());
        }
        JsonArray data = new JsonArray();
        for (JsonObject m : page(items, r.getInt(1, "page"), r.getInt(PAGE_SIZE, "per_page"))) {
            data.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.add("data", data);
        return Answer.json(o);
    }

    /**
     * /message/unread (msgboxunreadcount; guid, token): UserMessageBean {"data":{"count":N}}, N the
     * user's messages (of /message/list) newer than the last time the user's list was read; 0 for
     * nobody signed in.
     */
    static Answer unreadMessages(Req r) {
        JsonObject me = userByName(user(r));
        int n = 0;
        if (me != null) {
            long read = store.messagesReadAt(me.get("guid").getAsString());
            for (JsonObject m : messageItems(r, me)) {
                n += m.get("ctime").getAsLong() > read ? 1 : 0;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", n);
        return dataAnswer(data);
    }

    /** The user's messages newest first: likes of their comments (type 101) and replies to them (type 3). */
    static List<JsonObject> messageItems(Req r, JsonObject me) {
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
        return items;
    }

    /** /usercenter/menu: UserCenterAdBean, the Me tab's rows of data/usercenter.json (menu). */
    static Answer userCentreMenu(Req r) throws IOException {
        return dataAnswer(store.read("usercenter.json", r.base).getAsJsonObject().get("menu"));
    }

    // the user's page

    /** The title of what a comment is kept under: an article's, a video's, or "". */
    static String docTitle(String doc) throws IOException {
        JsonObject a = store.article(doc);
        if (a != null) {
            return a.get("title").getAsString();
        }
        JsonObject v = video(doc);
        return v == null ? "" : v.get("title").getAsString();
    }

    static String docPicture(Req r, String doc) throws IOException {
        JsonObject a = store.article(doc);
        JsonObject v = a == null ? video(doc) : null;
        return a != null ? image(r, a.get("image").getAsString()) : v != null ? image(r, v.get("image").getAsString()) : "";
    }

    /** A user of user.json as FeedsPraise. */
    static JsonObject praiser(Req r, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", u.get("guid").getAsString());
        o.addProperty("nickname", u.get("nickname").getAsString());
        o.addProperty("imgurl", image(r, u.get("image").getAsString()));
        o.addProperty("introduction", u.get("userDesc").getAsString());
        return o;
    }

    /** The users of user.json named as having liked a comment (its likers). */
    static JsonArray likers(Req r, JsonObject c) {
        JsonArray out = new JsonArray();
        if (c.has("likers")) {
            for (JsonElement e : c.getAsJsonArray("likers")) {
                JsonObject u = userByName(e.getAsString());
                if (u != null) {
                    out.add(praiser(r, u));
                }
            }
        }
        return out;
    }

    /** How many a user follows (as /follow/list lists them) or how many follow them (/fans/list). */
    static int followCount(String guid, boolean fans) {
        int n = 0;
        if (fans) {
            for (JsonObject u : store.users) {
                n += follows(u.get("guid").getAsString(), guid) ? 1 : 0;
            }
            return n;
        }
        for (String sub : store.subscriptions(guid)) {
            n += store.account(sub) != null || store.programme(sub) != null || zhizhiColumn(sub) != null
                    || userByName(sub.substring(sub.lastIndexOf('_') + 1)) != null ? 1 : 0;
        }
        return n;
    }

    /** Whether the user (null: no one) follows the user of the guid (subscribed as GUID or user_GUID). */
    static boolean follows(String user, String guid) {
        List<String> subs = store.subscriptions(user);
        return subs.contains(guid) || subs.contains("user_" + guid);
    }

    /** UserMainInfo of a user of user.json, follow_status as seen by the viewer. */
    static JsonObject userMainInfo(Req r, JsonObject u, String viewer) {
        String guid = u.get("guid").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("guid", guid);
        o.addProperty("nickname", u.get("nickname").getAsString());
        o.addProperty("title_1", u.get("title").getAsString());
        o.addProperty("userimg", image(r, u.get("image").getAsString()));
        o.addProperty("gender", u.get("gender").getAsString());
        o.addProperty("follow_num", String.valueOf(followCount(guid, false)));
        o.addProperty("fans_num", String.valueOf(followCount(guid, true)));
        o.addProperty("follow_status", follows(viewer, guid) ? "1" : "0");
        o.addProperty("introduction", u.get("userDesc").getAsString());
        o.addProperty("lev", u.get("level").getAsString());
        addHeld(o, "location", u, "location");
        o.addProperty("share_url", "https://share.news.example/u/" + guid);
        return o;
    }

    /** A row of the user's page (FreshNewsFeed). */
    static JsonObject feed(Req r, JsonObject u, String type, String id, String text, String time, String doc,
                           String docName, String docPicture, JsonObject link, int likes, int replies, JsonArray likers) {
        JsonObject data = new JsonObject();
        data.addProperty("comment_id", id);
        data.addProperty("comment_contents", text);
        data.addProperty("add_time", time);
        data.addProperty("comments_url", doc);
        data.addProperty("doc_name", docName);
        data.addProperty("doc_thumbnail", docPicture);
        data.addProperty("like_num", String.valueOf(likes));
        data.addProperty("comment_num", String.valueOf(replies));
        data.addProperty("ip_from", "");
        data.addProperty("device_type", "androidPhone");
        addHeld(data, "location", u, "location");
        if (link != null) {
            data.add("link", link);
        }
        JsonObject o = new JsonObject();
        o.addProperty("guid", u.get("guid").getAsString());
        o.addProperty("nickname", u.get("nickname").getAsString());
        o.addProperty("userimg", image(r, u.get("image").getAsString()));
        o.addProperty("gender", u.get("gender").getAsString());
        o.addProperty("type", type);
        o.addProperty("share_url", "https://share.news.example/u/" + u.get("guid").getAsString() + "/" + id);
        JsonObject likeList = new JsonObject();
        likeList.add("list", likers);
        likeList.add("fullList", likers);
        o.add("like_list", likeList);
        o.add("data", data);
        return o;
    }

    static JsonObject docExtension(String doc) {
        JsonObject link = new JsonObject();
        link.addProperty("type", "doc");
        link.addProperty("url", doc);
        link.addProperty("documentId", doc);
        return link;
    }

    /**
     * /user/main?guid=OWNER&page=N&uid=VIEWER&token=&type=1|103|106: FreshNewsBean of the owner's page:
     * type 1 their comments (newest first, with who liked them), 103 what they shared (their forwards,
     * then user.json shares), 106 their own posts (user.json posts); freshNewsData.userInfo on every page.
     */
    static Answer userMain(Req r) throws IOException {
        JsonObject u = userByName(String.valueOf(r.get("guid")));
        if (u == null) {
            return Answer.notFound("用户 " + r.get("guid"));
        }
        String guid = u.get("guid").getAsString();
        String type = String.valueOf(r.get("type"));
        List<JsonObject> rows = new ArrayList<>();
        if ("103".equals(type)) {
            for (JsonObject f : store.forwards(guid)) {
                JsonObject link = new JsonObject();
                link.addProperty("type", f.get("type").getAsString());
                link.addProperty("url", f.get("doc_link").getAsString());
                rows.add(feed(r, u, "share", f.get("id").getAsString(), f.get("contents").getAsString(), f.get("time").getAsString(),
                        f.get("doc_link").getAsString(), f.get("doc_name").getAsString(), f.get("doc_thumbnail").getAsString(), link, 0, 0, new JsonArray()));
            }
            int n = 0;
            for (JsonElement e : u.getAsJsonArray("shares")) {
                JsonObject sh = e.getAsJsonObject();
                String doc = sh.get("doc").getAsString();
                rows.add(feed(r, u, "share", "share" + guid + "_" + (++n), sh.get("text").getAsString(), sh.get("time").getAsString(),
                        doc, docTitle(doc), docPicture(r, doc), docExtension(doc), 0, 0, new JsonArray()));
            }
        } else if ("106".equals(type)) {
            int n = 0;
            for (JsonElement e : u.getAsJsonArray("posts")) {
                JsonObject po = e.getAsJsonObject();
                rows.add(feed(r, u, "original", "post" + guid + "_" + (++n), po.get("text").getAsString(), po.get("time").getAsString(),
                        "", "", "", null, 0, 0, new JsonArray()));
            }
        } else {
            List<JsonObject> mine = store.commentsBy(guid, u.get("username").getAsString());
            mine.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
            for (JsonObject c : mine) {
                String doc = c.get("doc").getAsString();
                rows.add(feed(r, u, "comment", c.get("comment_id").getAsString(), c.get("content").getAsString(), c.get("time").getAsString(),
                        doc, docTitle(doc), docPicture(r, doc), docExtension(doc), c.get("like").getAsInt(),
                        store.comments(doc, c.get("comment_id").getAsString()).size(), likers(r, c)));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : page(rows, r.getInt(1, "page"), PAGE_SIZE)) {
            data.add(row);
        }
        JsonObject fresh = new JsonObject();
        fresh.add("userInfo", userMainInfo(r, u, r.get("uid")));
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("freshNewsData", fresh);
        return Answer.json(o);
    }

    /**
     * /comment/praise/list?comment_id=ID&docUrl=DOC&p=N: PraiseListUnit, the users who liked the comment
     * (its likers) and, as tourists_count, the rest of its likes.
     */
    static Answer praiseList(Req r) {
        JsonObject c = store.commentById(String.valueOf(r.get("comment_id")));
        JsonArray list = c == null ? new JsonArray() : likers(r, c);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("tourists_count", c == null ? "0" : String.valueOf(Math.max(0, c.get("like").getAsInt() - list.size())));
        JsonObject o = new JsonObject();
        o.addProperty("pageSum", 1);
        o.add("praiseData", data);
        return Answer.json(o);
    }

    /** /user/nickname?token=&nickname=: keeps the user's new nickname (UserAccountCallbackUnit, code 1). */
    static Answer nickname(Req r) {
        JsonObject u = r.get("token") == null ? null : store.userByToken(r.get("token"));
        String name = r.get("nickname");
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("code", 0);
            o.addProperty("message", "登录已过期，请重新登录");
            return Answer.json(o);
        }
        if (name == null || name.trim().isEmpty()) {
            o.addProperty("code", 0);
            o.addProperty("message", "昵称不能为空");
            return Answer.json(o);
        }
        for (JsonObject other : store.users) {
            if (other != u && other.get("nickname").getAsString().equals(name.trim())) {
                o.addProperty("code", 0);
                o.addProperty("message", "该昵称已被使用");
                return Answer.json(o);
            }
        }
        store.setNickname(u, name.trim());
        o.addProperty("code", 1);
        o.addProperty("message", "昵称修改成功");
        return Answer.json(o);
    }

    /**
     * /api/credit/realname?uid=&token=: UserCreditMessage, code 200 (real name checked) for any signed-in
     * reader (uid and token given), else code 0 with the reason.
     */
    static Answer realName(Req r) {
        boolean signedIn = r.params.get("uid") != null && !r.params.get("uid").isEmpty() && r.get("token") != null;
        JsonObject info = new JsonObject();
        info.addProperty("msg", signedIn ? "" : "token已经过期");
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.addProperty("point", 0);
        JsonObject o = new JsonObject();
        o.addProperty("code", signedIn ? 200 : 0);
        o.add("data", data);
        return Answer.json(o);
    }

    /**
     * /api/credit/add?uid=&token=&type=TYPE: UserCreditMessage. A signed-in reader is granted each type once a
     * day (Beijing time): code 200, data.point the points added (addBySignIn, 签到: 10; any other: 2) and
     * info.msg their credit now, which grows by them; granted today already: code 0, point 0; nobody signed in:
     * code 0.
     */
    static Answer addCredit(Req r) {
        JsonObject u = r.get("token") == null ? null : store.userByToken(r.get("token"));
        int points = "addBySignIn".equals(r.get("type")) ? 10 : 2;
        boolean granted = u != null && store.grantCredit(u, String.valueOf(r.get("type")), points);
        // the 个人资料 page's details come along (UserHomePageActivity.saveUserInfo; location "CITY,DISTRICT"): kept
        if (u != null && "addByUserInfo".equals(r.get("type"))) {
            for (String k : Arrays.asList("gender", "birthday", "education", "profession", "location")) {
                if (r.get(k) != null) {
                    u.addProperty(k, r.get(k).split(",")[0]);
                }
            }
            if (r.get("location") != null && r.get("location").contains(",")) {
                u.addProperty("district", r.get("location").split(",")[1]);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("msg", u == null ? "token已经过期" : granted ? "共" + u.get("credit").getAsInt() + "积分" : "今日已领取");
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.addProperty("point", granted ? points : 0);
        JsonObject o = new JsonObject();
        o.addProperty("code", granted ? 200 : 0);
        o.add("data", data);
        return Answer.json(o);
    }

    /**
     * /user/realtime?guid=&token= (user_realtime_info_url): UserRealTimeInfo of the signed-in user: user_info
     * (nickname, picture, introduction, credit: its points as point and tmp_point, level and title;
     * pyramid_coupon: the invite code of user.json; money.income: its cash in fen), signin_info (signed in today)
     * and extra (credit_jpurl, wallet_jpurl: the 金币收益 and 现金收益 pages); nobody: code 0, no data.
     */
    static Answer realTimeInfo(Req r) {
        JsonObject u = signedIn(r);
        JsonObject o = new JsonObject();
        o.addProperty("code", u == null ? "0" : "200");
        if (u != null) {
            JsonObject credit = new JsonObject();
            credit.addProperty("point", String.valueOf(u.get("credit").getAsInt()));
            credit.addProperty("tmp_point", u.get("credit").getAsInt());
            credit.addProperty("lev", u.get("level").getAsString());
            credit.addProperty("title_1", u.get("title").getAsString());
            JsonObject info = new JsonObject();
            info.addProperty("nickname", u.get("nickname").getAsString());
            info.addProperty("userimg", image(r, u.get("image").getAsString()));
            info.addProperty("introduction", u.get("userDesc").getAsString());
            info.add("credit", credit);
            info.addProperty("pyramid_coupon", u.get("inviteCode").getAsString());
            JsonObject money = new JsonObject();
            money.addProperty("income", u.get("cash").getAsInt());
            info.add("money", money);
            JsonObject extra = new JsonObject();
            extra.addProperty("credit_jpurl", "https://user.news.example/user/coin");
            extra.addProperty("wallet_jpurl", "https://user.news.example/user/wallet");
            JsonObject signIn = new JsonObject();
            boolean today = store.grantedToday(u, "addBySignIn");
            signIn.addProperty("signin_days", today ? 1 : 0);
            signIn.addProperty("signin_today", today);
            JsonObject data = new JsonObject();
            data.add("user_info", info);
            data.add("signin_info", signIn);
            data.add("extra", extra);
            o.add("data", data);
        }
        return Answer.json(o);
    }

    /**
     * /goldcoin/feedback?type=TYPE (goldcoin_feedback; FeedbackBase's rewards: comment_news, share_news,
     * read_news, click_ad, click_push, hour_reward, time_over...; guid, token, aid when sent in the clear, else
     * the device's user): FeedCallbackBean. The user is rewarded once a day for a type and article:
     * code 200, data.add_point 10 added to their credit, or 0 when rewarded already; nobody signed in: code 0.
     */
    static Answer goldCoinFeedback(Req r) {
        JsonObject u = userByName(user(r));
        boolean granted = u != null && store.grantCredit(u, r.get("type") + " " + r.get("aid"), 10);
        JsonObject o = new JsonObject();
        o.addProperty("code", u == null ? 0 : 200);
        o.addProperty("msg", u == null ? "未登录" : "success");
        if (u != null) {
            JsonObject data = new JsonObject();
            data.addProperty("add_point", granted ? 10 : 0);
            o.add("data", data);
        }
        return Answer.json(o);
    }

    /** The signed-in user of a request: by token, else by guid (or userID, loginid). */
    static JsonObject signedIn(Req r) {
        JsonObject u = r.get("token") == null ? null : store.userByToken(r.get("token"));
        return u != null ? u : userByName(String.valueOf(r.get("guid", "userID", "loginid")));
    }

    /** /user/sns/state (sns_bind_state; guid, token): SnsBindState, the accounts bound to the user's. */
    static Answer snsState(Req r) {
        JsonObject u = signedIn(r);
        if (u == null) {
            return Answer.json(new JsonObject());
        }
        JsonObject o = new JsonObject();
        o.add("data", store.sns(u));
        return Answer.json(o);
    }

    /** /user/sns/unbind?type=T (handler_account_unbind; guid, token): that account is no longer bound. */
    static Answer snsUnbind(Req r) {
        JsonObject u = signedIn(r);
        JsonObject o = new JsonObject();
        boolean done = u != null && store.unbind(u, String.valueOf(r.get("type")));
        o.addProperty("code", done ? 1 : 0);
        o.addProperty("message", done ? "解绑成功" : "解绑失败");
        return Answer.json(o);
    }

    /** /user/account (account_tab_url; guid, token): the account page (HTML): nickname, masked mobile, bound accounts. */
    static Answer accountPage(Req r) {
        JsonObject u = signedIn(r);
        if (u == null) {
            return htmlPage("账号管理", "<h2>账号管理</h2><p>请先登录</p>");
        }
        String mobile = u.get("mobile").getAsString();
        String masked = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
        StringBuilder sb = new StringBuilder("<h2>账号管理</h2><p>昵称：").append(html(u.get("nickname").getAsString()))
                .append("</p><p>绑定手机：").append(mobile.isEmpty() ? "未绑定" : html(masked) + "（已绑定）").append("</p><ul>");
        for (JsonElement e : store.sns(u)) {
            JsonObject a = e.getAsJsonObject();
            sb.append("<li>").append(html(a.get("name").getAsString())).append("：")
                    .append(a.get("bind").getAsBoolean() ? "已绑定" : "未绑定").append("</li>");
        }
        sb.append("</ul>");
        return htmlPage("账号管理", sb.toString());
    }

    /**
     * /forward?uid=&token= (POST quote_id, contents, doc_name, doc_thumbnail, doc_link, type...): keeps the
     * forward first in the user's 分享 (/user/main type 103); FreshNewsBean with the new row. Unknown token: 403.
     */
    static Answer forward(Req r) {
        JsonObject u = r.get("token") == null ? null : store.userByToken(r.get("token"));
        if (u == null) {
            Answer a = Answer.json(new JsonObject());
            a.status = 403;
            return a;
        }
        String guid = u.get("guid").getAsString();
        JsonObject f = new JsonObject();
        f.addProperty("id", "forward" + guid + "_" + (store.forwards(guid).size() + 1));
        for (String k : Arrays.asList("contents", "doc_name", "doc_thumbnail", "doc_link", "quote_id")) {
            f.addProperty(k, r.params.getOrDefault(k, ""));
        }
        f.addProperty("type", r.get("type") == null ? "doc" : r.get("type"));
        f.addProperty("time", Store.now());
        store.addForward(guid, f);
        JsonObject link = new JsonObject();
        link.addProperty("type", f.get("type").getAsString());
        link.addProperty("url", f.get("doc_link").getAsString());
        JsonArray data = new JsonArray();
        data.add(feed(r, u, "share", f.get("id").getAsString(), f.get("contents").getAsString(), f.get("time").getAsString(),
                f.get("doc_link").getAsString(), f.get("doc_name").getAsString(), f.get("doc_thumbnail").getAsString(), link, 0, 0, new JsonArray()));
        JsonObject fresh = new JsonObject();
        fresh.add("userInfo", userMainInfo(r, u, guid));
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        o.add("freshNewsData", fresh);
        return Answer.json(o);
    }

    /** A comment as UserCenterData, with the comment it quotes as parent (and so on up). */
    static JsonObject userCenterData(JsonObject c) throws IOException {
        String doc = c.get("doc").getAsString();
        JsonObject author = userByName(c.get("guid").getAsString());
        String guid = author == null ? c.get("guid").getAsString() : author.get("guid").getAsString();
        JsonObject ext2 = new JsonObject();
        ext2.addProperty("guid", guid);
        ext2.addProperty("nickname", c.get("nickname").getAsString());
        ext2.addProperty("docUrl", doc);
        ext2.addProperty("docId", doc);
        ext2.addProperty("type", "doc");
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.get("comment_id").getAsString());
        o.addProperty("comment_contents", c.get("content").getAsString());
        o.addProperty("comment_date", c.get("time").getAsString());
        o.addProperty("doc_name", docTitle(doc));
        o.addProperty("doc_url", doc);
        o.addProperty("uname", c.get("nickname").getAsString());
        o.addProperty("nikename", c.get("nickname").getAsString());
        o.addProperty("uptimes", String.valueOf(c.get("like").getAsInt()));
        o.addProperty("guid", guid);
        o.addProperty("ext2", ext2.toString());
        o.addProperty("ip_from", "");
        o.add("floor", new JsonArray());
        String quote = c.get("quote_id").getAsString();
        JsonObject parent = quote.isEmpty() ? null : store.comment(doc, quote);
        if (parent != null) {
            o.add("parent", userCenterData(parent));
        }
        return o;
    }

    /** /comment/list?comment_id=ID (no document): UserCenterData of that comment; unknown: {}. */
    static Answer commentDetail(Req r) throws IOException {
        JsonObject c = store.commentById(r.get("comment_id"));
        return Answer.json(c == null ? new JsonObject() : userCenterData(c));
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
        // relate: 1 the one asking follows them, 2 they follow each other; hasSubscribeMe 1: they follow the one asking
        String guid = u.get("guid").getAsString();
        String me = user(r);
        boolean followsMe = follows(guid, me);
        o.addProperty("relate", follows(me, guid) ? (followsMe ? 2 : 1) : 0);
        o.addProperty("hasSubscribeMe", followsMe ? 1 : 0);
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
        return dataAnswer(data);
    }

    /**
     * /friends/contacts (phones: the address book's numbers as a JSON list, null for a skipped one; the
     * program's GET sends it as a header): AddFriendsWraper, the users (other than the one asking) whose mobile is among them, each
     * with that phone.
     */
    static Answer contactFriends(Req r) {
        Set<String> phones = new HashSet<>();
        for (JsonElement e : new JsonParser().parse(r.get("phones") == null ? "[]" : r.get("phones")).getAsJsonArray()) {
            if (!e.isJsonNull()) {
                phones.add(e.getAsString());
            }
        }
        JsonArray friends = new JsonArray();
        for (JsonObject u : store.users) {
            if (!u.get("guid").getAsString().equals(user(r)) && phones.contains(u.get("mobile").getAsString())) {
                JsonObject o = person(r, u);
                o.addProperty("phone", u.get("mobile").getAsString());
                friends.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("friends", friends);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Answer.json(o);
    }

    /**
     * /follow/list?loginId=user_GUID and /fans/list?followId=ID (page, pagesize): FollowAndFansChannelInfo,
     * what the user subscribed (accounts as "source", programmes "fm", 知之 columns "zz", users "user") / the users
     * subscribed to the id.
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
            JsonObject zz = zhizhiColumn(sub);
            JsonObject u = userByName(sub.substring(sub.lastIndexOf('_') + 1));
            if (a != null) {
                found.add(follow(r, sub, a.get("name").getAsString(), a.get("desc").getAsString(), a.get("image").getAsString(), "source"));
            } else if (fm != null) {
                found.add(follow(r, sub, fm.get("name").getAsString(), fm.get("details").getAsString(), fm.get("image").getAsString(), "fm"));
            } else if (zz != null) {
                found.add(follow(r, sub, zz.get("title").getAsString(), zz.get("host").getAsString(), zz.get("image").getAsString(), "zz"));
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
