package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

/**
 * Likes ("ding") the user gave to comments: sent to the server like other votes, and remembered
 * on the device by comment id so a liked comment shows as liked ("1") on later visits.
 */
public class CommentLikeManager {

    private static final String PREFS = "comment_like_records";

    public static String getLikeState(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return "0";
        }
        return prefs().getBoolean(commentId, false) ? "1" : "0";
    }

    public static void saveLikeRecord(String commentId) {
        if (!TextUtils.isEmpty(commentId)) {
            prefs().edit().putBoolean(commentId, true).apply();
        }
    }

    public static void removeLikeRecord(String commentId) {
        if (!TextUtils.isEmpty(commentId)) {
            prefs().edit().remove(commentId).apply();
        }
    }

    /**
     * Reports the action ("ding") on the comment; a comment carries no recommendation token or
     * sim id. guid names the comment's author, which the vote report does not take.
     */
    public static void submitAction(String action, String commentId, String guid) {
        if (!TextUtils.isEmpty(commentId)) {
            VoteRequests.sendVote(commentId, action, null, null, "", "");
        }
    }

    private static SharedPreferences prefs() {
        return IfengNewsApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
