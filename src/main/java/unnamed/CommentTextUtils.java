/*
 * Picks display names for comments and user-center records, and measures or truncates text by
 * display width, where ASCII counts one unit and any other char counts two. Both name builders
 * choose a name from preferred fields, then fall back to the share-source uname. They blank values
 * shaped like the two ID patterns and cut an email down to the part before '@'. normalizeNickname
 * writes its result back with a fixed fallback, while getCommentDisplayName returns its result and
 * may be empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.usercenter.bean.UserCenterData;

public class CommentTextUtils {
    public static String truncateName(String name) {
        return truncateToWidth(name, 8);
    }

    public static String truncateToWidth(String source, int length) {
        String result = source;
        // A zero width yields "" even for a null source; with any other width a null or empty
        // source is returned as is.
        if (length == 0) {
            result = "";
        } else if (!TextUtils.isEmpty(source) && source.length() > length) {
            int length2 = 0;
            StringBuilder sb = new StringBuilder();
            int l = source.length();
            // The budget is length * 2 units, and the loop only stops once it is reached, so a
            // final wide char can overshoot by one. With length 8, 20 ASCII chars keep 16, and 9
            // wide chars keep 8. Strings of at most length chars are never cut, even when wider
            // than the budget.
            for (int i = 0; i < l && length2 < length * 2; i++) {
                char c = source.charAt(i);
                if (isAsciiChar(c)) {
                    length2++;
                } else {
                    length2 += 2;
                }
                sb.append(c);
            }
            result = sb.toString();
        }
        return result;
    }

    public static String getCommentDisplayName(Context context, Comment comment) {
        String userName = "";
        // For a comment sent locally, ip_from is used as the name. A missing avatar is also filled
        // from the stored account thumbnail, which changes the passed comment.
        if (comment.isSendComment()) {
            userName = comment.getIp_from();
            if (TextUtils.isEmpty(userName)) {
                userName = context.getString(R.string.comment_default_nickname);
            }
            if (TextUtils.isEmpty(comment.getUserFace())) {
                comment.setUserFace(UserAccountStore.getInstance(context).getString("thumbnails"));
            }
        } else {
            if (!TextUtils.isEmpty(comment.getExt2())) {
                userName = comment.getExt2();
            }
            if (TextUtils.isEmpty(userName)) {
                if (comment.getIp_from().equals(context.getString(R.string.weibo_share))) {
                    userName = comment.getUname();
                }
                if (comment.getIp_from().equals(context.getString(R.string.tenqt_share))) {
                    userName = comment.getUname();
                }
            }
            // Without ext2 or a share-source match, uname is used when the avatar is not the
            // default picture. With the default picture, uname is used only if ip_from is empty.
            if (TextUtils.isEmpty(userName)) {
                if (!comment.getUserFace().endsWith("default_user_pic.gif")) {
                    userName = comment.getUname();
                } else if (TextUtils.isEmpty(comment.getIp_from()) && comment.getUserFace().endsWith("default_user_pic.gif") && !TextUtils.isEmpty(comment.getUname())) {
                    userName = comment.getUname();
                }
            }
            // The negated form reads as: if non-empty and matching, clear it. This applies to both
            // ID patterns, and the email rule below uses the same form.
            if (!(TextUtils.isEmpty(userName) || !isUuidFormat(userName))) {
                userName = "";
            }
            if (!(TextUtils.isEmpty(userName) || !isDeviceIdFormat(userName))) {
                userName = "";
            }
            if (!(TextUtils.isEmpty(userName) || !isEmailFormat(userName))) {
                int index = userName.lastIndexOf("@");
                if (index > 0) {
                    userName = userName.substring(0, index);
                }
            }
        }
        return userName;
    }

    /**
     * Same selection and filtering as the non-sent branch above, but share sources are compared
     * with fixed literals. An empty result is replaced by a fixed literal before being stored
     * back.
     */
    public static void normalizeNickname(UserCenterData commentData) {
        String str = "";
        if (!TextUtils.isEmpty(commentData.getNikename())) {
            str = commentData.getNikename();
        }
        if (TextUtils.isEmpty(str)) {
            if (!(TextUtils.isEmpty(commentData.getIp_from()) || !commentData.getIp_from().equals("新浪微博"))) {
                str = commentData.getUname();
            }
            if (!(TextUtils.isEmpty(commentData.getIp_from()) || !commentData.getIp_from().equals("腾讯微博"))) {
                str = commentData.getUname();
            }
        }

        if (!(TextUtils.isEmpty(str) || !isUuidFormat(str))) {
            str = "";
        }
        if (!(TextUtils.isEmpty(str) || !isDeviceIdFormat(str))) {
            str = "";
        }
        if (!(TextUtils.isEmpty(str) || !isEmailFormat(str))) {
            int index = str.lastIndexOf("@");
            if (index > 0) {
                str = str.substring(0, index);
            }
        }
        if (TextUtils.isEmpty(str)) {
            str = "匿名";
        }
        commentData.setNikename(str);
    }


    private static boolean isUuidFormat(String str) {
        // String.matches must cover the whole string, so only values that end right after the
        // fourth hyphen, such as "0123abcd-0a1b-2c3d-4e5f-", are matched.
        return str.matches("[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-");
    }

    private static boolean isDeviceIdFormat(String str) {
        return str.matches("[0-9]{15}[0-9a-z]{3}-[0-9a-z]{4}-");
    }

    private static boolean isEmailFormat(String str) {
        // The dot between domain and suffix is unescaped, so it accepts any one character before
        // the three lowercase letters.
        return str.matches("([_0-9a-zA-Z-]+)@([0-9a-zA-Z]+).([a-z]{3})");
    }

    /**
     * Returns 0 for null. Otherwise each char adds 1, plus 1 more if non-ASCII, so two ASCII
     * letters and one wide char give 4.
     */
    public static int getDisplayWidth(String str) {
        int length = 0;
        if (str != null) {
            char[] ccc = str.toCharArray();
            int i = 0;
            while (i < ccc.length) {
                length++;
                if (!isAsciiChar(ccc[i])) {
                    length++;
                }
                i++;
            }
        }
        return length;
    }

    /**
     * 判断是否是ASCII字符
     * @param ch char
     * @return boolean
     */
    public static boolean isAsciiChar(char ch) {
        // Integer division by 128 is zero only for code units 0 to 127.
        return ch / 128 == 0;
    }
}
