/*
 * ListView adapter for we-media accounts in which each row has a subscribe button. A tap checks
 * the network and the login state and then sends an HTTP request that flips the follow state. On
 * success it updates the bean's followed flag and follower count in place, refreshes the list,
 * shows a toast or a first-time prompt in the main activity, and logs a statistic. On failure it
 * shows a failure toast and logs the failure. Items can be appended or replaced, and both refresh
 * the list.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.domain.WeMediaBean;
import com.tortemex.news2.video_module.model.SubscribeWeMediaResult;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 自媒体列表adapter
 */
public class WeMediaAdapter extends BaseAdapter {

    /**
     * Passed to every row bind along with its item and position.
     */
    private String channelTag;

    /**
     * Used for toasts and, when it is the main tab activity, for the first-subscribe prompt.
     */
    private Activity activity;
    private List<WeMediaBean> items;

    public WeMediaAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    /**
     * Appending keeps the existing items; replaceItems clears them first.
     */
    public void appendItems(List<WeMediaBean> weMedia) {
        updateItems(weMedia, false);
    }

    public void replaceItems(List<WeMediaBean> weMedia) {
        updateItems(weMedia, true);
    }

    private void updateItems(List<WeMediaBean> weMedia, boolean replace) {
        if (replace) {
            items.clear();
        }
        // A null list throws from addAll.
        items.addAll(weMedia);
        //刷新数据列表
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getWeMedia(position);
    }

    public WeMediaBean getWeMedia(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelItemHolder2 channelItemHolder;
        // The button listener is attached once per created row and reads the bean from the
        // button's tag at click time, so the tag must hold the row's current WeMediaBean.
        if (convertView == null) {
            channelItemHolder = new ChannelItemHolder2(parent);
            channelItemHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // With no network it shows a toast and sends no request.
                    if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
                        new ToastHelper(activity).show(R.string.toast_no_net);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    WeMediaBean bean = (WeMediaBean) v.getTag();
                    //自媒体订阅的接口传字段为1是订阅，0为取消订阅
                    if (AvatarHeadUtil.isLoggedIn()) {
                        // The request asks for the opposite of the current state: followed 1 sends
                        // 0 to unsubscribe, and any other value sends 1.
                        int operation = bean.followed == 1 ? 0 : 1;
                        subscribe(bean, AvatarHeadUtil.getUid(), operation);
                    } else {
                        // 未登陆的情况下，前往登陆
                        IntentNavigator.openLogin(v.getContext(), "");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            convertView = channelItemHolder.getItemView();
        } else {
            // Recycled rows must carry their ChannelItemHolder2 as the view tag.
            channelItemHolder = (ChannelItemHolder2) convertView.getTag();
        }
        channelItemHolder.bindData(items.get(position), position, channelTag);
        return convertView;
    }

    private void subscribe(final WeMediaBean weMedia, String uid, final int followed) {
        // The URL carries the account id, the user id, the requested operation and the current
        // time in milliseconds.
        String url = ApiUrls.buildSubscribeUrl(weMedia.weMediaID, uid, followed, "" + System.currentTimeMillis());
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                url,
                new RequestCallback<SubscribeWeMediaResult>() {

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, SubscribeWeMediaResult> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, SubscribeWeMediaResult> request) {
                        // A null request, an empty result string or a result code of 0 are all
                        // treated as failure, the same way as onLoadFail.
                        if (request == null || TextUtils.isEmpty(request.getResult().toString())
                                || request.getResult().getResult() == 0) {
                            showSubscribeToast(followed);
                            reportSubscribeAction(followed, false);
                            return;
                        }
                        int followNo = 0;
                        // A count that is empty or not all digits is taken as 0. For example, "12"
                        // becomes "13" after subscribing and "11" after unsubscribing.
                        if (!TextUtils.isEmpty(weMedia.followNo) && TextUtils.isDigitsOnly(weMedia.followNo)) {
                            followNo = Integer.parseInt(weMedia.followNo);
                        }
                        // 更新本地的订阅状态和订阅数
                        boolean isSubscribe = followed == 1;
                        // The bean is changed in place, so notifyDataSetChanged redraws the row
                        // with the new state.
                        weMedia.followed = followed;
                        weMedia.followNo = isSubscribe ? String.valueOf(followNo + 1) : String.valueOf(followNo - 1);
                        notifyDataSetChanged();
                        if (isSubscribe) {
                            // The first-subscribe prompt shows only when it has not been shown
                            // before and the host is IfengTabMainActivity; otherwise a plain
                            // success toast appears.
                            if (!AppPrefs.isVideoSubSuccessShown() && activity instanceof IfengTabMainActivity) {
                                ((IfengTabMainActivity) activity).showWemediaSubSuccess();
                            } else {
                                new ToastHelper(activity).show(R.string.toast_subscribe_success);
                            }
                        } else {
                            new ToastHelper(activity).show(R.string.toast_cancel_subscribe_success);
                        }
                        reportSubscribeAction(followed, true);
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, SubscribeWeMediaResult> request) {
                        showSubscribeToast(followed);
                        reportSubscribeAction(followed, false);
                    }
                }, SubscribeWeMediaResult.class, ApiUrls.subscribeWeMediaParser(), 257, false));
    }

    private void showSubscribeToast(int followed) {
        // followed is the requested operation, so 1 selects the subscribe-failure text and 0 the
        // unsubscribe-failure text.
        int strId = followed == 1 ? R.string.toast_subscribe_fail : R.string.toast_cancel_subscribe_fail;
        new ToastHelper(activity).show(strId);
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    /**
     * The result maps to "yes" or "no", and the action type to subscribe or unsubscribe based on
     * the requested operation.
     */
    private void reportSubscribeAction(int followed, boolean isSuccess) {
        // 订阅|取消订阅 埋点统计
        ActionStatisticHelper.reportAction(isSuccess ? "yes" : "no", followed == 1
                ? StatisticUtil.StatisticRecordAction.btnsdkvapp
                : StatisticUtil.StatisticRecordAction.btnunsdkvapp);
    }
}
