package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.news2.activity.ForwardActivity;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.util.StatisticUtil;

/**
 * Shares a page (link, title and description as the server gave them) through the share dialog,
 * or forwards it to the user's own feed through ForwardActivity (request code 102; the page is
 * kept in ForwardActivity.shareBean for the result).
 */
public class ShareUtil {

    public static void share(String url, String title, String desc, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareDialog dialog = new ShareDialog(activity, new ShareMessageHandler(activity), url, title, desc, null,
                url, null, StatisticUtil.StatisticPageType.other);
        dialog.show(activity);
    }

    public static void startForward(String url, String title, String content, Activity activity) {
        if (activity == null) {
            return;
        }
        ShareBean bean = new ShareBean(url, title, content, null, null);
        ForwardActivity.shareBean = bean;
        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtra("comment_data_key", bean);
        activity.startActivityForResult(intent, 102);
    }
}
