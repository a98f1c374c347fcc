/*
 * Gathers helpers for the message list: an in-memory list of live messages, conversion of
 * second-based timestamps into month/day text or year, month and day parts in the device time
 * zone, and flags and times kept in the "red_dot_record" preferences file. isSysMsgDue combines
 * the stored show time with "entryTime" from the default preferences to decide whether a system
 * message may appear again.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UserMsgListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageHelper {

    /**
     * Static, so it lives as long as the process; entries are only added here.
     */
    private static ArrayList<UserMsgListItem> liveMessages = new ArrayList();


    public static void addLiveMessage(UserMsgListItem liveMessage) {
        // Only non-null items that pass isValuedLiveMessage are kept.
        if (liveMessage != null && liveMessage.isValuedLiveMessage()) {
            liveMessages.add(liveMessage);
        }
    }

    /**
     * 通知列表中是否有直播消息
     */
    public static boolean hasLiveMessages() {
        return !liveMessages.isEmpty();

    }

    /**
     * 将时间戳转化成月日
     */
    public static String formatMonthDay(long timeMillis) {
        String formatString = "";
        try {
            // The argument is read as seconds and multiplied by 1000, in long arithmetic since it
            // is a long.
            Date time = new Date(1000 * timeMillis);
            Calendar cd = Calendar.getInstance();
            cd.setTime(time);
            int month = cd.get(Calendar.MONTH) + 1;
            int day = cd.get(Calendar.DAY_OF_MONTH);
            // Calendar months start at 0, hence the +1; numbers are not padded, so a 5 March date
            // gives "3月5日".
            formatString = String.format("%s月%s日", month, day);
        } catch (Exception e) {

        }

        return formatString;
    }

    /**
     * 通过工具类获得年月日，返回字符串数组
     */
    public static String[] splitDate(String dateTime) {
        String[] result = null;
        // Empty or non-digit input returns null; a digit string too long for a long makes
        // parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(dateTime) && isNumeric(dateTime)) {
            Date time = new Date(Long.parseLong(dateTime) * 1000);
            Calendar cd = Calendar.getInstance();
            cd.setTime(time);
            int nYear = cd.get(Calendar.YEAR);
            int nMonth = cd.get(Calendar.MONTH) + 1;
            int nDay = cd.get(Calendar.DAY_OF_MONTH);
            result = new String[]{nYear + "", nMonth + "", nDay + ""};
        }
        return result;
    }

    /**
     * 判断是否是同一天
     */
    public static boolean isSameDate(String dateTime1, String dateTime2) {
        String[] date1 = splitDate(dateTime1);
        String[] date2 = splitDate(dateTime2);
        // Compares calendar day in the device time zone; false whenever either value cannot be
        // parsed.
        return date1 != null && date2 != null && date1[0].equals(date2[0]) && date1[1].equals(date2[1]) && date1[2].equals(date2[2]);
    }

    public static boolean isNumeric(String str) {
        // The star allows an empty match, so "" counts as numeric, while signs and decimal points
        // do not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static boolean isDefaultAvatar(String face) {
        return "http://ucimg.newsportal.example/upload/default_headPortrait_1.jpg".equals(face) || "http://y0.newsportalimg.example/vusercenter/images/default_user_pic.gif".equals(face) || "http://y0.newsportalimg.example/vusercenter/images/default_headPortrait_1.jpg".equals(face);
    }

    public static void setMeRedDotShowed(boolean isShowed) {
        // apply makes the change visible to readers at once and writes it to disk in the
        // background.
        IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE).edit().putBoolean("me_red_dot_showed_record", isShowed).apply();
    }

    public static boolean isMeRedDotShowed() {
        return IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE).getBoolean("me_red_dot_showed_record", false);
    }

    public static void setMeRedDotRead(boolean isRead) {
        IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE).edit().putBoolean("me_red_dot_is_read", isRead).apply();
    }

    public static boolean isMeRedDotRead() {
        return IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE).getBoolean("me_red_dot_is_read", false);
    }

    public static void setSysMsgShowTime(long currTime) {
        IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE).edit().putLong("sys_msg_show_time", currTime).apply();
    }

    public static boolean isSysMsgDue(long currTime) {
        long lastTime = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("entryTime", 0);
        long mSysMsgLastShowTime = IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE).getLong("sys_msg_show_time", 0);
        lastTime = Math.max(lastTime, mSysMsgLastShowTime);
        // Due only after more than 15 whole minutes since the later of the two stored times;
        // integer division means 15 min 59 s gives 15 and is not due, while 16 min is. With
        // nothing stored, both times are 0.
        return ((currTime - lastTime) / 60000) > 15;
    }

}
