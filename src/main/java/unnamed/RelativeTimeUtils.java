/*
 * Turns timestamps into Chinese relative or formatted time labels. Each converter first runs
 * handle12and13, which pads short timestamps to 13 digits. It then subtracts the timestamp from
 * System.currentTimeMillis and picks a label from truncated minute, hour, day or year counts. The
 * ChannelItemBean helpers choose which label to show, based on the entity's update time or show
 * time. A future timestamp gives a negative difference and ends at "刚刚".
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RelativeTimeUtils {


     /**
      * Multiplies by 10 for each digit missing below 13, so a 10-digit value is multiplied by
      * 1000. Values with 13 or more digits pass through unchanged.
      */
     private static long handle12and13(long time){
        String timeString = String.valueOf(time);
        if(timeString.length() < 13) {
            long rate = (long) Math.pow(10, 13 - String.valueOf(time).length());
            return rate * time;
        }
        return time;
    }
    /**
     * 将时间戳转换为相对时间：今天以内显示N小时前、N分钟前或刚刚，昨天显示"昨天 HH:mm"，更早显示yyyy-MM-dd HH:mm
     * @param time 时间戳，不足13位时补齐为毫秒
     */
    public static String toRelativeTime(long time) {
        time = handle12and13(time);
        String showTime = "";
        long currentTime = System.currentTimeMillis();
        int currentHour = currentHour();

        long diffMillis = currentTime - time;
        long minutes = diffMillis / (1000 * 60);
        long hours = diffMillis / (1000 * 60 * 60);

        // Hours are truncated. At 09:40 currentHour is 9: 5 hours back gives "5小时前", 20 hours back
        // gives "昨天 HH:mm" because 20 <= 33, and 40 hours back gives the full date.
        if (hours > 0) {
            if (hours <= currentHour) {// 在今天的时间
                showTime = hours + "小时前";
            } else {
                if (hours <= currentHour + 24) {// 在昨天的时间
                    showTime = "昨天" + " " + formatTime(time, "HH:mm");
                } else {
                    showTime = formatTime(time, "yyyy-MM-dd HH:mm");
                }
            }
        } else if (minutes > 0) { // x分钟前
            showTime = minutes + "分钟前";
        } else { // 刚刚
            showTime = "刚刚";
        }

        return showTime;
    }

    public static String toRelativeDayTime(long time) {
        time = handle12and13(time);
        String relativeTime = "";
        long currentTime = System.currentTimeMillis();

        long diffMillis = currentTime - time;
        long minutes = diffMillis / (1000 * 60);
        long hours = diffMillis / (1000 * 60 * 60);
        int days = (int) (diffMillis / (1000 * 60 * 60 * 24));

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // 按每月28天、每年12个月计算年数
        int messageYear = (int) (diffMillis / (1000L * 60 * 60 * 24 * 28 * 12));

        // A year here is 336 days, so a difference of 700 days gives messageYear 2 and "前年". A
        // count of 3 or more prints the current year minus that count.
        if (messageYear > 0) {// x年前
            switch (messageYear) {
                case 1:
                    relativeTime = "去年";
                    break;
                case 2:
                    relativeTime = "前年";
                    break;
                default:
                    relativeTime = (currentYear - messageYear) + "年";
                    break;
            }
        } else if (days > 0) { // x天前
            // This branch is reached only below 336 days; for example, 40 days gives "40天前".
            switch (days) {
                case 1:
                    relativeTime = "昨天";
                    break;
                case 2:
                    relativeTime = "前天";
                    break;
                default:
                    relativeTime = days + "天前";
                    break;
            }
        } else if (hours > 0) { // x小时前
            relativeTime = hours + "小时前";
        } else if (minutes > 0) { // x分钟前
            relativeTime = minutes + "分钟前";
        } else { // 刚刚
            relativeTime = "刚刚";
        }

        return relativeTime;
    }

    /**
     * 将时间戳转换为简短相对时间，相对的标准如下：以当前时间为基准，N(N<=24)小时前为标准，超过24小时则时间格式为：yyyy年MM月dd日
     */
    public static String toShortRelativeTime(long time) {
        time = handle12and13(time);
        String showTime = "";
        long currentTime = System.currentTimeMillis();

        long diffMillis = currentTime - time;
        long minutes = diffMillis / (1000 * 60);
        long hours = diffMillis / (1000 * 60 * 60);

        // Exactly 24 truncated hours still shows "24小时前"; from 25 hours on, the calendar date is
        // shown.
        if (hours > 0) {
            if (hours >= 1 && hours <= 24) { // x小时前
                showTime = hours + "小时前";
            } else if (hours > 24) {
                showTime = formatTime(time, "yyyy年MM月dd日");
            }
        } else if (minutes > 0) { // x分钟前
            showTime = minutes + "分钟前";
        } else { // 刚刚
            showTime = "刚刚";
        }

        return showTime;
    }

    /**
     * 获取当前时间的小时数
     */
    private static int currentHour() {
        // Returns the hour of day, 0 to 23, taken from the device clock in the default time zone.
        String hour = new SimpleDateFormat("HH").format(new Date());
        return Integer.parseInt(hour);
    }

    /**
     * 将时间戳转换为固定格式的日期时间
     */
    public static String formatTime(long time, String timeFormat) {
        time = handle12and13(time);
        // Uses the default locale and time zone. A new formatter is made on each call, so no
        // formatter instance is shared between threads.
        return new SimpleDateFormat(timeFormat).format(new Date(time));
    }

    public static String getDisplayTime(ChannelItemBean entity) {
        if (entity == null) {
            return "";
        }
        String time = entity.getUpdateTime();
        String type = entity.getTimeShowType();
        long timer = entity.getShowTime();
        // Type "2" shows the relative label built from the show time. Any other type formats the
        // update time string, and a null or empty update time is returned as it is.
        if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            time = toRelativeTime(timer);
        } else {
            if (!TextUtils.isEmpty(time)) {
                time = TimeFormatUtil.formatUpdateTime(time);
            }
        }
        return time;
    }
    public static String getRelativeUpdateTime(ChannelItemBean entity) {
        if (entity == null) {
            return "";
        }
        String time = entity.getUpdateTime();
        if (!TextUtils.isEmpty(time)) {
            long timer = 0;
            try {
                // If parsing fails, timer stays 0. That is far more than 24 hours back, so the
                // formatted date of timestamp 0 is shown instead of an empty label.
                timer = TimeFormatUtil.dateFormat.parse(time).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            time = toShortRelativeTime(timer);
        }
        return time;
    }

    public static String getFormattedUpdateTime(ChannelItemBean entity) {
        if (entity == null) {
            return "";
        }
        String time = entity.getUpdateTime();
        if (!TextUtils.isEmpty(time)) {
            time = TimeFormatUtil.formatTimeAgo(time);
        }
        return time;
    }

    public static String getShortUpdateTime(ChannelItemBean entity) {
        String shortTime = "";
        if (entity == null) {
            return shortTime;
        }
        shortTime = entity.getUpdateTime();
        if (!TextUtils.isEmpty(shortTime)) {
            shortTime = DateUtil.extractDate(shortTime);
        }
        return shortTime;
    }
}
