/*
 * Receives the outcome of one share or account bind and reacts according to the channel name given
 * at construction. setContent handles a successful share: it grants user credit, may report the
 * share, shows a channel toast, may request reward feedback and then destroys the ShareManager
 * session. start and cancel show failure or cancel toasts and also destroy the session. execute
 * and prepare show bind success or failure toasts, and finish shows the channel's uninstall_fail
 * message.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;

public class ShareResultListener implements ShareTask {
    Context context;
    String channel;
    String sourceId;
    /**
     * When true, a successful setContent also records a "share" event; the two-argument
     * constructor leaves it false.
     */
    boolean notifyEvent;

    public ShareResultListener(Context context, String channel) {
        this.context = context;
        this.channel = channel;
        this.notifyEvent = false;
    }
    public ShareResultListener(Context context, String channel,boolean notifyEvent) {
        this.context = context;
        this.channel = channel;
        this.notifyEvent = notifyEvent;
    }

    public ShareResultListener(Context context, String channel, String sourceId,boolean notifyEvent) {
        this.context = context;
        this.channel = channel;
        this.sourceId = sourceId;
        this.notifyEvent = notifyEvent;
    }

    /**
     * Both bind callbacks use the context stored at construction, not their argument.
     */
    @Override
    public void execute(Context context) {
        Toast.makeText(this.context,"绑定成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void prepare(Context context) {
        Toast.makeText(this.context,"绑定失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setContent(ShareInfo shareInfo) {

        // A null shareInfo skips credit, reporting and the reward request, but the toast and
        // session teardown below still run.
        if (shareInfo !=null){
            // Shares whose page url equals the snapshot page type earn snapshot credit; all others
            // earn share-url credit keyed by the url.
            if (shareInfo.getPageUrl() != null && StatisticUtil.StatisticPageType.shot.toString().equals(shareInfo.getPageUrl())) {
                UserCreditManager.addCredit(context, UserCreditManager.CreditType.addBySnapshot);
            } else {
                UserCreditManager.addCredit(context, UserCreditManager.CreditType.addbyshareurl, shareInfo.getUrl());
            }

            // Local saves are never reported; other channels are reported only while the
            // "sync_share" preference, true by default, is on.
            if (!"local".equals(channel) && AppPrefs.getBoolean(context, "sync_share", true)) {
                ShareStatReporter.getInstance().reportShare(context, shareInfo, null);
            }
        }


        // Reward id order: a non-empty tag wins, then the url's aid query value, then the page
        // url. With an empty tag and a url whose query has aid=42, the id is "42". An empty url,
        // or one without aid, gives getPageUrl().
        String id;
        if (shareInfo == null) {
            id = null;
        } else if (TextUtils.isEmpty(shareInfo.getTag())) {
            if (TextUtils.isEmpty(shareInfo.getUrl())) {
                id = shareInfo.getPageUrl();
            } else {
                id = Uri.parse(shareInfo.getUrl()).getQueryParameter("aid") == null ? shareInfo.getPageUrl()
                        : Uri.parse(shareInfo.getUrl()).getQueryParameter("aid");
            }
        } else {
            id = shareInfo.getTag();
        }

        ToastHelper toaster = ToastHelper.getInstance(context);
        // For every channel except sina, tenqz and tenqq only this branch runs: local and dingding
        // get a toast, while wxcircle, wxchat and any other name get none.
        if (! "sina".equals(channel)&& ! "tenqz".equals(channel) && ! "tenqq".equals(channel)) {
            if ("local".equals(channel)) {
                toaster.show(R.drawable.toast_slice_right,
                        R.string.share_success_title, R.string.share_success_to_local);
            } else if ("wxcircle".equals(channel) || "wxchat".equals(channel)) {
            } else if ("dingding".equals(channel)) {
                toaster.show(R.drawable.toast_slice_right,
                        R.string.share_success_title, R.string.share_success_to_dingding);
            }
        }
        else if ("sina".equals(channel)) {
            toaster.show(R.drawable.toast_slice_right,
                    R.string.share_success_title, R.string.share_success_to_sina);
        } else if ("tenqz".equals(channel)) {
            toaster.show(R.drawable.toast_slice_right,
                    R.string.share_success_title, R.string.share_success_to_tenqz);
        } else if ("tenqq".equals(channel)) {
            toaster.show(R.drawable.toast_slice_right,
                    R.string.share_success_title, R.string.share_success_to_tenqq);
        } else if ("local".equals(channel)) {
            toaster.show(R.drawable.toast_slice_right,
                    R.string.share_success_title, R.string.share_success_to_local);
        } else if ("dingding".equals(channel)) {
            toaster.show(R.drawable.toast_slice_right,
                    R.string.share_success_title, R.string.share_success_to_dingding);
        }

        // Reward feedback needs an enabled ShareInfo and an Activity context; a plain Context
        // skips it.
        if (shareInfo != null && shareInfo.isEnabled() && this.context instanceof Activity) {
            new ShareRewardFeedback((Activity) context).requestFeedback(id);
        }

        // The ShareManager session is destroyed on every path through setContent.
        ShareManager.getInstance().destroy();
        if (notifyEvent) {
            EventRecorder.record(new EventTempBean(null, "share"));
        }
    }

    @Override
    public void start() {
        ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong,
                R.string.share_fail_title, R.string.share_fail_content);
        ShareManager.getInstance().destroy();
    }

    @Override
    public void cancel() {
        ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong,
                R.string.share_cancel_title, R.string.share_fail_content);
        // Failure and cancel both end the session, as setContent does; finish leaves it open.
        ShareManager.getInstance().destroy();
    }
    @Override
    public void finish() {
        // Only the WeChat, QQ and dingding channels get a message here; any other channel name
        // does nothing.
        if ("wxcircle".equals(channel) || "wxchat".equals(channel)) {
            new ToastHelper(context).show(R.string.weixin_uninstall_fail);
        } else if ("tenqq".equals(channel) || "tenqz".equals(channel)) {
            new ToastHelper(context).show(R.string.QQ_uninstall_fail);
        } else if ("dingding".equals(channel)) {
            new ToastHelper(context).show(R.string.dingding_uninstall_fail);
        }
    }
}
