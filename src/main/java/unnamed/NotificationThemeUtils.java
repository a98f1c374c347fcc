/*
 * Guesses whether notifications use a dark style by inflating the platform's default notification
 * layout and reading a text color from it. The color comes from the title view if present,
 * otherwise from a breadth-first scan of its text views. Colors far from black count as dark, and
 * getSettingIconRes picks one of two drawables from that.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.LinkedList;

public class NotificationThemeUtils {

    public static boolean isDarkTheme(Context context) {
        return !isColorClose(Color.BLACK, getNotificationTextColor(context));
    }

    public static int getNotificationTextColor(Context context) {
        Notification notification = new NotificationCompat.Builder(context).build();
        ViewGroup localView = (ViewGroup) LayoutInflater.from(context).inflate(notification.contentView.getLayoutId(), null, false);
        if (localView.findViewById(android.R.id.title) != null) {
            return ((TextView) localView.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return findTextColor(localView);
    }

    /**
     * Alpha is forced to opaque, then Euclidean RGB distance is compared with 180. Black against
     * white gives about 441.7, which is far. Against gray 0x666666 it gives about 176.7, which is
     * close. Against 0x686868 it gives about 180.1, which is far.
     */
    private static boolean isColorClose(int lhs, int rhs) {
        lhs |= 0xff000000;
        rhs |= 0xff000000;
        final int dr = Color.red(lhs) - Color.red(rhs);
        final int dg = Color.green(lhs) - Color.green(rhs);
        final int db = Color.blue(lhs) - Color.blue(rhs);
        return Math.sqrt(dr * dr + dg * dg + db * db) < 180;
    }

    /**
     * Scans breadth-first, queuing child groups at the tail and removing the head after its
     * children are checked. The last non-white TextView seen wins. Returns 0 if none is found,
     * which isColorClose treats as black.
     */
    private static int findTextColor(ViewGroup viewGroup) {
        int systemColor = 0;
        LinkedList<ViewGroup> viewLinkedList = new LinkedList<>();
        viewLinkedList.add(viewGroup);

        while (viewLinkedList.size() > 0) {
            ViewGroup localview = viewLinkedList.getFirst();
            for (int i = 0; i < localview.getChildCount(); i++) {
                if (localview.getChildAt(i) instanceof ViewGroup) {
                    viewLinkedList.add((ViewGroup) localview.getChildAt(i));
                } else {
                    if (localview.getChildAt(i) instanceof TextView) {
                        if (((TextView) localview.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                            systemColor = ((TextView) localview.getChildAt(i)).getCurrentTextColor();
                        }
                    }
                }
            }
            viewLinkedList.remove(localview);
        }
        return systemColor;
    }


    /**
     * 设置图标
     */
    public static int getSettingIconRes(Context context) {
        return isDarkTheme(context) ? R.drawable.icon_setting_samsung : R.drawable.icon_setting_hw;
    }

}
