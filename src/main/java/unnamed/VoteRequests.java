/*
 * Sends like ("ding") and dislike ("cai") requests and tracks vote state in a Storage taken from
 * the app's cache manager. Each id maps to a string whose character at index 1 marks a sent like
 * and at index 2 a sent dislike; every send path checks these first and skips a vote that was
 * already sent. Requests are queued on the app's HTTP manager, and the tag-based sendVote also
 * records an action statistic. Of the send paths, only vote() calls markDing or markCai
 * afterwards.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.AddDanmakuBean;
import com.tortemex.news2.bean.SupportBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

public class VoteRequests {

    /**
     * Fetched once when the class loads, so the app singleton and its data manager must exist
     * before any member here is first used.
     */
    private static Storage store = IfengNewsApp.getInstance().getDataManager().getCacheManager();


    public static String getFirstChar(String id) {
        // The stored value must be non-empty, or substring throws.
        return store.getValue(id).substring(0, 1);
    }

    /** State "1" (liked) with the like sent: "11" + the third flag. */
    public static void markDing(String id) {
        store.markUsed(id);
    }

    /** State "2" (disliked) with the dislike sent: "2" + the second flag + "1". */
    public static void markCai(String id) {
        store.refresh(id);
    }

    /** State "0" (the like or dislike taken back); the sent flags stay. */
    public static void markShare(String id) {
        store.evict(id);
    }


    /**
     * The shorter overloads pass an empty tag, then an empty pty and type.
     */
    public static void sendVote(String requestTag, String vote, String simId, String docId, String weMediaId, String xToken) {
        sendVote(requestTag, vote, simId, docId, weMediaId, "", xToken);
    }


    public static void sendVote(String requestTag, String vote, String simId, String docId, String weMediaId, String tag, String xToken) {
        sendVote(requestTag, vote, simId, docId, weMediaId, tag, xToken, "", "");
    }


    /**
     * 顶踩操作
     */
    public static void sendVote(String requestTag, String vote, String simId, String docId, String weMediaId,
                                String tag, String xToken, String pty, String type) {
        String vector = store.getValue(requestTag);


        // Example: with "010", a "ding" is skipped because index 1 is "1", while a "cai" is sent
        // because index 2 is "0"; the value needs at least three characters. This overload only
        // reads the flags.
        if (!((vector.substring(1, 2).equals("1") && "ding".equals(vote)))
                && !((vector.substring(2, 3).equals("1") && "cai".equals(vote)))) {
            String userGuid = UserAccountStore.getInstance().getString("uid");

            // requestTag and vote are joined into one format argument, so "123" and "ding" give
            // "123ding".
            StringBuilder url = new StringBuilder(UrlBuilder.build(String.format(AppConfig.vibrateSetting, requestTag + vote)));
            if (!TextUtils.isEmpty(type)) {
                String serviceId = null;
                // "phvideo" and "videoshortimg" add serviceid=1, "doc" adds serviceid=2, and any
                // other type adds nothing.
                if ("phvideo".equals(type) || "videoshortimg".equals(type)) {
                    serviceId = "1";
                } else if ("doc".equals(type)) {
                    serviceId = "2";
                }
                if (!TextUtils.isEmpty(serviceId)) {
                    url.append("&serviceid=" + serviceId);
                }
            }
            if (!TextUtils.isEmpty(userGuid)) {
                // The user id is appended after "&" as it is, with no parameter name.
                url.append("&" + userGuid);
            }

            ImageRequest request = new ImageRequest<>(url.toString(), null, SupportBean.class, ApiUrls.supportParser(), false, 257, false);
            IfengNewsApp.getHttpManager().addRequest(request);

            // Any vote other than "ding" is recorded as a downvote.
            ActionStatistic.Builder builder = new ActionStatistic.Builder()
                    .addId(weMediaId)
                    .addType("ding".equals(vote) ? StatisticUtil.StatisticRecordAction.upvote : StatisticUtil.StatisticRecordAction.downvote)
                    .addRecomToken(simId)
                    .addXToken(xToken)
                    .addPty(pty)
                    .addSimId(docId);
            builder.addTag(tag);
            builder.builder().runStatistics();
        }
    }

    /**
     * 顶踩
     *
     * @param vote            ding或者cai
     */
    public static void sendVote(Context activity, String vote, String simId, String docId, String comment, int productionType
            , boolean isFin) {

        String vector = store.getValue(docId);

        sendVoteRequest(activity, vote, simId, docId, comment, productionType, vector);
    }

    private static void sendVoteRequest(Context activity, String vote, String simId, String docId, String comment
            , int productionType, String vector) {
        if (!((vector.substring(1, 2).equals("1") && "ding".equals(vote)))
                && !((vector.substring(2, 3).equals("1") && "cai".equals(vote)))) {

            StringBuilder builder = new StringBuilder();
            // A like goes through UrlBuilder with simId, docId and comment. It adds the user's id
            // and URL-encoded profile fields when logged in, and "&wemedia=1" for production type
            // 4. Any other vote formats only docId and is sent without UrlBuilder.
            if ("ding".equals(vote)) {
                builder.append(UrlBuilder.build(String.format(AppConfig.weiboUid, simId, docId, comment)));
                if (UserAccountStore.isLoggedIn(activity)) {
                    builder.append("&guid=").append(getPreference("uid"));
                    builder.append("&imgurl=").append(getEncodedPreference("thumbnails"));
                    builder.append("&nickname=").append(getEncodedPreference("nickname"));
                    builder.append("&introduction=").append(getEncodedPreference("nickname"));
                }
                if (productionType == 4) {
                    builder.append("&wemedia=1");
                }

            } else {
                builder.append(String.format(AppConfig.weiboToken, docId));
            }


            ImageRequest request = new ImageRequest<>(builder.toString(), null
                    , AddDanmakuBean.class
                    , ApiUrls.addDanmakuParser(), false, 257, false);
            IfengNewsApp.getHttpManager().addRequest(request);
        }

    }

    private static String getPreference(String key) {
        return UserAccountStore.getInstance().getString(key);
    }

    private static String getEncodedPreference(String key) {
        return StatisticUtil.encodeUtf8(UserAccountStore.getInstance().getString(key));
    }

    public static void vote(String vote, String id, String sp, boolean is_fin) {
        String vector = store.getValue(id);

        // The check inside uses the state read before this call, and the mark below runs whether
        // or not the request was sent.
        sendVoteRequest(vote, id, sp, vector);
        if ("ding".equals(vote)) {
            markDing(id);

        } else if ("cai".equals(vote)) {
            markCai(id);
        }

    }

    private static void sendVoteRequest(String vote, String id, String sp, String vector) {
        if (!((vector.substring(1, 2).equals("1") && "ding".equals(vote)))
                && !((vector.substring(2, 3).equals("1") && "cai".equals(vote)))) {
            // "cai" maps to "step" in the URL, and any other vote maps to "up".
            ImageRequest imgRequest = new ImageRequest<>(UrlBuilder.build(String.format(AppConfig.wechatUnionId, sp, id,
                    vote.equals("cai") ? "step" : "up")), null,
                    AddDanmakuBean.class, ApiUrls.addDanmakuParser(), false, 257, false);
            IfengNewsApp.getHttpManager().addRequest(imgRequest);
        }
    }

}
