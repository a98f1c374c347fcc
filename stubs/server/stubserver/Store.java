// Stand-in for the program's servers: the data the stand-in server holds and what the program posts to it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Articles, channels, accounts, audio programmes and users read from the data directory, and the
 * comments, favourites and subscriptions the program sends, kept in memory while the server runs.
 */
class Store {

    final File dir;
    final List<JsonObject> channels = new ArrayList<>();
    final List<JsonObject> articles = new ArrayList<>();
    /** Articles on no page of their channel's list: a pull brings them (data/pulls.json, oldest first). */
    final List<JsonObject> pulls = new ArrayList<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> accounts = new ArrayList<>();
    final List<JsonObject> programmes = new ArrayList<>();
    final List<JsonObject> users = new ArrayList<>();

    /** Comments by document comment key (the article id), oldest first. */
    private final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
    /** Favourites by user, newest first. */
    private final Map<String, List<JsonObject>> favourites = new LinkedHashMap<>();
    /** Subscribed account or channel ids by user. */
    private final Map<String, Set<String>> subscriptions = new LinkedHashMap<>();
    private final AtomicInteger commentIds = new AtomicInteger(1000);
    private final List<String> statistics = new ArrayList<>();
    /** Feedback the users sent, error reports uploaded, and when each user last read their messages. */
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Map<String, Long> messagesRead = new LinkedHashMap<>();
    /** Orders the program made (FM episodes, paid columns), all unpaid. */
    private final List<JsonObject> orders = new ArrayList<>();

    Store(File dir) throws IOException {
        this.dir = dir;
        JsonObject a = read("articles.json").getAsJsonObject();
        addAll(channels, a.getAsJsonArray("channels"));
        addAll(articles, a.getAsJsonArray("articles"));
        addAll(pulls, read("pulls.json").getAsJsonObject().getAsJsonArray("articles"));
        // newest first, as lists are shown
        Collections.sort(articles, (x, y) -> Long.compare(y.get("updateTime").getAsLong(), x.get("updateTime").getAsLong()));
        JsonObject s = read("subscriptions.json").getAsJsonObject();
        addAll(categories, s.getAsJsonArray("categories"));
        addAll(accounts, s.getAsJsonArray("accounts"));
        addAll(programmes, read("fm.json").getAsJsonObject().getAsJsonArray("programmes"));
        addAll(users, read("user.json").getAsJsonObject().getAsJsonArray("users"));
        for (JsonElement e : read("comments.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject kept = addComment(c.get("doc").getAsString(), c.get("user").getAsString(), c.get("nickname").getAsString(),
                    c.get("content").getAsString(), null, c.get("time").getAsString(), c.get("like").getAsInt());
            if (c.has("likers")) {
                kept.add("likers", c.get("likers"));
            }
        }
    }

    JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(text);
    }

    /** A data file in which {server} stands for the server's own address, as the client named it. */
    JsonElement read(String name, String server) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(text.replace("{server}", server));
    }

    byte[] readBytes(String name) throws IOException {
        File f = new File(dir, name);
        if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) || !f.isFile()) {
            return null;
        }
        return Files.readAllBytes(f.toPath());
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        if (from != null) {
            for (JsonElement e : from) {
                to.add(e.getAsJsonObject());
            }
        }
    }

    static String time(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(seconds * 1000));
    }

    /** Seconds of a time written as {@link #time} writes it (0 when it can't be read). */
    static long seconds(String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return f.parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String now() {
        return time(System.currentTimeMillis() / 1000);
    }

    JsonObject channel(String id) {
        for (JsonObject c : channels) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** data/zhizhi.json: the paid columns and the channel that lists them. */
    JsonObject zhizhi() {
        try {
            return read("zhizhi.json").getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entries data/list_extras.json adds to a channel's first page (none when it names none). */
    List<JsonObject> listExtras(String channelId) {
        List<JsonObject> out = new ArrayList<>();
        try {
            JsonElement e = read("list_extras.json").getAsJsonObject().get(channelId);
            if (e != null) {
                addAll(out, e.getAsJsonArray());
            }
        } catch (IOException ex) {
            // no extras
        }
        return out;
    }

    JsonObject article(String id) {
        for (JsonObject a : pulls) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        for (JsonObject a : articles) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    List<JsonObject> articlesOf(String channelId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            if (channelId == null || a.get("channel").getAsString().equals(channelId)) {
                list.add(a);
            }
        }
        return list;
    }

    /** Articles whose title, source or text holds every word of the keyword (case ignored). */
    List<JsonObject> search(String keyword) {
        List<JsonObject> list = new ArrayList<>();
        String[] words = keyword.trim().toLowerCase().split("\\s+");
        for (JsonObject a : articles) {
            StringBuilder text = new StringBuilder(a.get("title").getAsString()).append(' ')
                    .append(a.get("source").getAsString());
            for (JsonElement p : a.getAsJsonArray("paragraphs")) {
                text.append(' ').append(p.getAsString());
            }
            String hay = text.toString().toLowerCase();
            boolean all = !keyword.trim().isEmpty();
            for (String w : words) {
                all &= hay.contains(w);
            }
            if (all) {
                list.add(a);
            }
        }
        return list;
    }

    JsonObject account(String id) {
        for (JsonObject a : accounts) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    JsonObject programme(String id) {
        for (JsonObject p : programmes) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The id of the programme holding the episode, or null. */
    String programmeOf(String episodeId) {
        for (JsonObject p : programmes) {
            for (JsonElement e : p.getAsJsonArray("episodes")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(episodeId)) {
                    return p.get("id").getAsString();
                }
            }
        }
        return null;
    }

    JsonObject userByToken(String token) {
        for (JsonObject u : users) {
            if (u.get("token").getAsString().equals(token) || u.get("guid").getAsString().equals(token)) {
                return u;
            }
        }
        return null;
    }

    JsonObject login(String account, String password) {
        for (JsonObject u : users) {
            boolean known = u.get("username").getAsString().equals(account)
                    || (!account.isEmpty() && u.get("mobile").getAsString().equals(account))
                    || (u.has("email") && u.get("email").getAsString().equalsIgnoreCase(account));
            if (known && (u.get("password").getAsString().equals(password) || password.equals(smsCodes.get(u.get("mobile").getAsString())))) {
                return u;
            }
        }
        return null;
    }

    // comments

    synchronized JsonObject addComment(String doc, String guid, String nickname, String content, String quoteId,
                                       String time, int like) {
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", String.valueOf(commentIds.incrementAndGet()));
        c.addProperty("doc", doc);
        c.addProperty("guid", guid);
        c.addProperty("nickname", nickname);
        c.addProperty("content", content);
        c.addProperty("time", time);
        c.addProperty("like", like);
        JsonObject parent = quoteId == null ? null : comment(doc, quoteId);
        c.addProperty("quote_id", parent == null ? "" : quoteId);
        // the program's first level is 0; a reply is one below what it quotes
        c.addProperty("level", parent == null ? 0 : parent.get("level").getAsInt() + 1);
        c.addProperty("root_id", parent == null ? c.get("comment_id").getAsString() : parent.get("root_id").getAsString());
        list(comments, doc).add(c);
        return c;
    }

    synchronized JsonObject comment(String doc, String id) {
        for (JsonObject c : list(comments, doc)) {
            if (c.get("comment_id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A comment by its id, whatever document it is kept under, or null. */
    synchronized JsonObject commentById(String id) {
        for (List<JsonObject> l : comments.values()) {
            for (JsonObject c : l) {
                if (c.get("comment_id").getAsString().equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Forwards (shares to the user's own feed) by user guid, newest first. */
    private final Map<String, List<JsonObject>> forwards = new LinkedHashMap<>();

    synchronized void addForward(String user, JsonObject f) {
        list(forwards, user).add(0, f);
    }

    synchronized List<JsonObject> forwards(String user) {
        return new ArrayList<>(list(forwards, user));
    }

    synchronized void setNickname(JsonObject user, String nickname) {
        user.addProperty("nickname", nickname);
    }

    /** The accounts bound to a user's (from user.json "sns"), as they stand. */
    synchronized JsonArray sns(JsonObject user) {
        return user.has("sns") ? user.getAsJsonArray("sns").deepCopy() : new JsonArray();
    }

    synchronized boolean unbind(JsonObject user, String type) {
        if (user.has("sns")) {
            for (JsonElement e : user.getAsJsonArray("sns")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                    e.getAsJsonObject().addProperty("bind", false);
                    return true;
                }
            }
        }
        return false;
    }

    /** The day (Beijing time) each credit was last granted, by user guid and credit type. */
    private final Map<String, String> granted = new LinkedHashMap<>();

    /**
     * Grants the user a credit of the type once a day (Beijing time): the points are added to their credit
     * (user.json "credit"); false when it was granted today already.
     */
    synchronized boolean grantCredit(JsonObject user, String type, int points) {
        String key = user.get("guid").getAsString() + " " + type;
        String today = now().substring(0, 10);
        if (today.equals(granted.get(key))) {
            return false;
        }
        granted.put(key, today);
        user.addProperty("credit", user.get("credit").getAsInt() + points);
        return true;
    }

    synchronized boolean grantedToday(JsonObject user, String type) {
        return now().substring(0, 10).equals(granted.get(user.get("guid").getAsString() + " " + type));
    }

    /**
     * Comments of a document newest first by their time (the later kept first at the same second);
     * with a parent id, the replies to it oldest first.
     */
    synchronized List<JsonObject> comments(String doc, String parentId) {
        List<JsonObject> all = list(comments, doc);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) {
            if (parentId == null ? c.get("level").getAsInt() == 0 : parentId.equals(c.get("quote_id").getAsString())) {
                out.add(c);
            }
        }
        if (parentId == null) {
            Collections.reverse(out);
            // stable: the same time keeps the later kept first
            out.sort((x, y) -> Long.compare(seconds(y.get("time").getAsString()), seconds(x.get("time").getAsString())));
        }
        return out;
    }

    /** The replies under a comment and the replies under those, oldest first: the comment's thread. */
    synchronized List<JsonObject> thread(String doc, String id) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> ids = new LinkedHashSet<>(Collections.singleton(id));
        for (JsonObject c : list(comments, doc)) {
            if (ids.contains(c.get("quote_id").getAsString())) {
                out.add(c);
                ids.add(c.get("comment_id").getAsString());
            }
        }
        return out;
    }

    /** Every comment written by the user (kept under their guid or, in the data file, their user name). */
    synchronized List<JsonObject> commentsBy(String guid, String username) {
        List<JsonObject> out = new ArrayList<>();
        for (List<JsonObject> l : comments.values()) {
            for (JsonObject c : l) {
                if (c.get("guid").getAsString().equals(guid) || c.get("guid").getAsString().equals(username)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    synchronized int commentCount(String doc) {
        return list(comments, doc).size();
    }

    /** Removes a comment with the replies to it, wherever it is. */
    synchronized boolean deleteComment(String id) {
        for (List<JsonObject> l : comments.values()) {
            for (JsonObject c : l) {
                if (c.get("comment_id").getAsString().equals(id)) {
                    l.remove(c);
                    for (JsonObject reply : new ArrayList<>(l)) {
                        if (id.equals(reply.get("quote_id").getAsString())) {
                            deleteComment(reply.get("comment_id").getAsString());
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds the change (1 or -1) to a comment's likes, never below 0. */
    synchronized boolean likeComment(String id, int change) {
        for (List<JsonObject> l : comments.values()) {
            for (JsonObject c : l) {
                if (c.get("comment_id").getAsString().equals(id)) {
                    c.addProperty("like", Math.max(0, c.get("like").getAsInt() + change));
                    return true;
                }
            }
        }
        return false;
    }

    /** Keeps a comment's liker (up), or forgets them on a take-back; a take-back naming nobody forgets the latest kept. */
    synchronized void keepLiker(String id, String liker, boolean up) {
        JsonObject c = commentById(id);
        JsonArray likers = c == null || !c.has("likers") ? new JsonArray() : c.getAsJsonArray("likers");
        JsonPrimitive who = liker == null ? null : new JsonPrimitive(liker);
        if (c != null && up && who != null && !likers.contains(who)) {
            likers.add(who);
            c.add("likers", likers);
        } else if (!up && likers.size() > 0) {
            likers.remove(who != null ? who : likers.get(likers.size() - 1));
        }
    }

    // favourites

    synchronized void addFavourite(String user, JsonObject item) {
        String docid = item.has("docid") ? item.get("docid").getAsString() : "";
        List<JsonObject> l = list(favourites, user);
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).get("docid").getAsString().equals(docid)) {
                l.remove(i);
            }
        }
        l.add(0, item);
    }

    synchronized int removeFavourites(String user, Set<String> docids) {
        List<JsonObject> l = list(favourites, user);
        int n = 0;
        for (int i = l.size() - 1; i >= 0; i--) {
            JsonObject f = l.get(i);
            if (docids.contains(f.get("docid").getAsString()) || docids.contains(f.get("id").getAsString())) {
                l.remove(i);
                n++;
            }
        }
        return n;
    }

    synchronized List<JsonObject> favourites(String user) {
        return new ArrayList<>(list(favourites, user));
    }

    // subscriptions

    synchronized boolean subscribe(String user, String id, boolean on) {
        Set<String> s = subscriptions.get(user);
        if (s == null) {
            s = new LinkedHashSet<>();
            subscriptions.put(user, s);
        }
        return on ? s.add(id) : s.remove(id);
    }

    synchronized List<String> subscriptions(String user) {
        Set<String> s = subscriptions.get(user);
        return s == null ? new ArrayList<String>() : new ArrayList<>(s);
    }

    synchronized int subscriberCount(String id) {
        int n = 0;
        for (Set<String> s : subscriptions.values()) {
            n += s.contains(id) ? 1 : 0;
        }
        return n;
    }

    /** The channels (ChannelUploadOnlineEntity) a user or device sent last. */
    private final Map<String, JsonObject> channelProfiles = new LinkedHashMap<>();

    synchronized void setChannelProfile(String user, JsonObject profile) {
        channelProfiles.put(user, profile);
    }

    synchronized JsonObject channelProfile(String user) {
        return channelProfiles.get(user);
    }

    /** The login codes sent by mobile, and the answers of the captcha pictures given out by id. */
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> captchas = new LinkedHashMap<>();

    synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    synchronized void sendSmsCode(String mobile) {
        smsCodes.put(mobile, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
    }

    /** A new captcha answer (four digits) kept under the returned id. */
    synchronized String newCaptcha(String answer) {
        String id = String.valueOf(captchas.size() + 1);
        captchas.put(id, answer);
        return id;
    }

    /** Whether the answer is the one of that captcha; a captcha answers once. */
    synchronized boolean solveCaptcha(String id, String answer) {
        return answer.equals(captchas.put(id, null));
    }

    /** The signed-in user last seen with a device (device id to user guid). */
    private final Map<String, String> deviceUsers = new LinkedHashMap<>();

    synchronized void linkDevice(String device, String user) {
        deviceUsers.put(device, user);
    }

    synchronized void unlinkDevice(String device) {
        deviceUsers.remove(device);
    }

    /** The user a device stands for: the one last signed in on it, else the device itself. */
    synchronized String deviceUser(String device) {
        return deviceUsers.getOrDefault(device, device);
    }

    /** Votes by vote (or match) id and option. */
    private final Map<String, int[]> votes = new LinkedHashMap<>();

    synchronized void vote(String id, int option) {
        int[] v = votes.computeIfAbsent(id, k -> new int[16]);
        v[option]++;
    }

    synchronized int votes(String id, int option) {
        int[] v = votes.get(id);
        return v == null ? 0 : v[option];
    }

    /** 顶 (0) and 踩 (1) of items (/support) by item id: each voter's last. */
    private final Map<String, Map<String, Integer>> supports = new LinkedHashMap<>();

    /** Keeps the voter's 顶 or 踩 of an item in place of their earlier one, which it returns (null: none). */
    synchronized Integer support(String id, String voter, int kind) {
        return supports.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(voter, kind);
    }

    /** How many voters gave the item a 顶 (kind 0) or 踩 (1). */
    synchronized int supports(String id, int kind) {
        int n = 0;
        for (int k : supports.getOrDefault(id, Collections.emptyMap()).values()) {
            n += k == kind ? 1 : 0;
        }
        return n;
    }

    synchronized int addFeedback(JsonObject f) {
        feedback.add(f);
        return feedback.size();
    }

    synchronized List<JsonObject> feedback(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : feedback) {
            if (f.get("uid").getAsString().equals(uid)) {
                out.add(f);
            }
        }
        return out;
    }

    synchronized int addLog(JsonObject log) {
        logs.add(log);
        return logs.size();
    }

    synchronized void markMessagesRead(String user) {
        messagesRead.put(user, System.currentTimeMillis() / 1000);
    }

    /** When the user last read their messages (seconds), 0 for never. */
    synchronized long messagesReadAt(String user) {
        Long at = messagesRead.get(user);
        return at == null ? 0 : at;
    }

    /** data/cities.json: the local channel and the cities it can show. */
    JsonObject cities() {
        try {
            return read("cities.json").getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps an order; it stays unpaid (no path here pays it). Returns its id. */
    synchronized String addOrder(String user, String item, String parts, int priceFen) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "order" + (orders.size() + 1));
        o.addProperty("user", user);
        o.addProperty("item", item);
        o.addProperty("parts", parts);
        o.addProperty("priceFen", priceFen);
        o.addProperty("status", "unpaid");
        o.addProperty("time", now());
        orders.add(o);
        return o.get("id").getAsString();
    }

    synchronized List<JsonObject> orders(String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) {
            if (o.get("user").getAsString().equals(user)) {
                out.add(o);
            }
        }
        return out;
    }

    /** How many of the recommended articles (/recommend, in their order) each user (userId) was sent. */
    private final Map<String, Integer> recommended = new LinkedHashMap<>();

    /** Where the user's next recommended articles start (again: at the first), the count given out kept as sent. */
    synchronized int recommend(String user, boolean again, int count) {
        int from = again ? 0 : recommended.getOrDefault(user, 0);
        recommended.put(user, from + count);
        return from;
    }

    synchronized int addStatistic(String record) {
        statistics.add(record);
        return statistics.size();
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> map, String key) {
        List<JsonObject> l = map.get(key);
        if (l == null) {
            l = new ArrayList<>();
            map.put(key, l);
        }
        return l;
    }
}
