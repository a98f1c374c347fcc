package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

/**
 * The video auto-play setting (1 on any network, 2 on WIFI only, anything else never), and the
 * exposure report of the list rows on screen once a list comes to rest.
 */
public class ChannelExposureStatistic {

    private static final String KEY_AUTO_PLAY_STATE = "auto_play_state";

    public static int getAutoPlayState(Context context) {
        return prefs(context).getInt(KEY_AUTO_PLAY_STATE, 2);
    }

    public static void setAutoPlayState(Context context, int state) {
        prefs(context).edit().putInt(KEY_AUTO_PLAY_STATE, state).apply();
    }

    public static String getAutoPlayStateText(Context context, int state) {
        switch (state) {
            case 1:
                return context.getString(R.string.auto_play_any_net);
            case 2:
                return context.getString(R.string.auto_play_wifi_only);
            default:
                return context.getString(R.string.auto_play_disallowed);
        }
    }

    public static void record(AbsListView list, List<?> items, Channel channel, boolean needPosition) {
        report(list, items, channel == null ? "" : channel.getId(), needPosition);
    }

    /**
     * Sends an exposure for every channel item whose row is on screen.
     */
    public static void report(AbsListView list, List<?> items, String channelStatistic, boolean needPosition) {
        if (list == null || items == null || items.isEmpty()) {
            return;
        }
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int first = Math.max(list.getFirstVisiblePosition() - headers, 0);
        int last = Math.min(list.getLastVisiblePosition() - headers, items.size() - 1);
        for (int i = first; i <= last; i++) {
            Object item = items.get(i);
            if (item instanceof ChannelItemBean) {
                ChannelItemBean bean = (ChannelItemBean) item;
                NormalExposure.newNormalExposure()
                        .addDocID(bean.getStaticId())
                        .addPosition(String.valueOf(i))
                        .addChannelStatistic(channelStatistic)
                        .addRecomToken(bean.getRecomToken())
                        .addEditorType(bean.getReftype())
                        .needPosition(needPosition)
                        .start();
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
