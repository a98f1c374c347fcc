/*
 * Shows a bottom action sheet for one feed item with share, report and cancel rows, plus follow,
 * hide or delete, and hide-user rows depending on the mode and the signed-in user. Construction
 * inflates the layout, decides which rows appear, shows the window at the bottom and dims the host
 * activity; onDismiss undoes the dimming. Share and report go to a ShareActionListener and leave
 * the sheet open. The other actions run here, mostly through SubscribeManager or POST requests to
 * the application's HTTP manager, and report their results with toasts and FeedActionListener
 * calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.IMBaseBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

@NBSInstrumented
public class SharePopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {


    private Context context;

    private TextView shareText;

    private TextView reportText;

    private TextView cancelText;

    private TextView followText;

    private LinearLayout hideUserContainer;

    private LinearLayout followContainer;

    private LinearLayout hideEventsContainer;

    private TextView hideEventsText;

    /**
     * Set only when the item passed to the constructor is a FreshNewsFeed; any other item leaves
     * it null, which hides the follow row and makes follow, shield-comment and shield-user end
     * with a failure toast.
     */
    private FreshNewsFeed feed;

    /**
     * Selects the visible rows and the action of the hide row: 3 and 6 offer follow, 3 shields a
     * comment, and 1 deletes the signed-in user's own item. The default of 1 is always replaced by
     * the constructor.
     */
    private int mode = 1;

    private ShareActionListener actionListener;

    private FeedActionListener feedActionListener;

    /**
     * Only read for statistics after a follow change; a null channel or a non-theme type leaves
     * the extra fields empty.
     */
    private Channel channel;


    public SharePopupWindow(Context context, int mode, Object item) {
        this(context, mode, item, null);
    }

    /**
     * The window is already on screen when this returns, because initViews shows it; listeners set
     * afterwards still take effect, since they are read only on click.
     */
    public SharePopupWindow(Context context, int mode, Object item, Channel channel) {
        super(context);
        this.context = context;
        this.mode = mode;
        if (item instanceof FreshNewsFeed)
            this.feed = (FreshNewsFeed) item;
        this.channel = channel;
        initViews();
        bindClickListeners();
    }

    public void setFeedActionListener(FeedActionListener feedActionListener) {
        this.feedActionListener = feedActionListener;
    }

    public void setShareListener(ShareActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.layout_share_report_popup_window, null);
        reportText = (TextView) menuView.findViewById(R.id.tx_report);
        shareText = (TextView) menuView.findViewById(R.id.tx_share);
        cancelText = (TextView) menuView.findViewById(R.id.tx_cancel);
        followText = (TextView) menuView.findViewById(R.id.tx_follow);
        followContainer = (LinearLayout) menuView.findViewById(R.id.ll_follow_content);
        hideEventsContainer = (LinearLayout) menuView.findViewById(R.id.hide_events);
        hideEventsText = (TextView) menuView.findViewById(R.id.hide_events_text);
        hideUserContainer = (LinearLayout) menuView.findViewById(R.id.hide_user);
        // Row visibility is decided from the mode, the feed and the current login state before the
        // view becomes the content, and it is not recomputed later.
        updateFollowVisibility();
        updateHideEventsVisibility();
        updateHideUserVisibility();
        this.setContentView(menuView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.WeMediaAnimation);
        this.setOnDismissListener(this);
        this.showAtLocation(menuView, Gravity.BOTTOM, 0, 0);
        // Dims and half-fades the host activity only after showing the window; onDismiss clears
        // the dim flag and restores full alpha.
        setActivityDimmed(true);
        setWindowAlpha(0.5f);
    }

    private void updateHideEventsVisibility() {
        if (mode == 3) {
            // 评论
            hideEventsContainer.setVisibility(View.VISIBLE);
            hideEventsText.setText(context.getString(R.string.hide_events));
        } else if (mode == 1) {
            // In mode 1 the row becomes a delete action, shown only when the signed-in uid equals
            // the feed's guid, so the row appears only on the user's own items.
            String uid = UserAccountStore.getInstance().getString("uid");
            if (UserAccountStore.getInstance().isLoggedIn()
                    && TextUtils.equals(uid, feed.getGuid())) {
                // 自己的事件可删除
                hideEventsContainer.setVisibility(View.VISIBLE);
                hideEventsText.setText(context.getString(R.string.delete_events));
            } else {
                // 别人的微事件不可删除
                hideEventsContainer.setVisibility(View.GONE);
            }
        } else {
            hideEventsContainer.setVisibility(View.GONE);
        }
    }

    private void updateHideUserVisibility() {
        // The hide-user row needs both mode 3 and the stored hide_user flag set to 1; a missing
        // flag reads as 0 and keeps the row hidden.
        int hideShieldUser = AppPrefs.getInt(IfengNewsApp.getInstance(), "hide_user", 0);

        if (mode == 3 && hideShieldUser == 1) {
            hideUserContainer.setVisibility(View.VISIBLE);
        } else {
            hideUserContainer.setVisibility(View.GONE);
        }
    }

    private void updateFollowVisibility() {
        if (mode == 3
                || mode == 6) {
            followContainer.setVisibility(View.VISIBLE);
            // The row is made visible and then narrowed: no feed, or a feed owned by the signed-in
            // user, hides it; otherwise the label shows the current follow state.
            if (feed == null) {
                followContainer.setVisibility(View.GONE);
            } else if (UserAccountStore.getInstance().isLoggedIn() && TextUtils.equals(UserAccountStore.getInstance().getString("uid"), feed.getGuid())) {
                followContainer.setVisibility(View.GONE);
            } else {
                followContainer.setVisibility(View.VISIBLE);
                followText.setText(isFollowing() ? "已关注" : "关注");
            }
        } else {
            followContainer.setVisibility(View.GONE);
        }
    }

    private boolean isFollowing() {
        if (feed == null) {
            return false;
        }
        // Follow state is looked up by the feed's guid, the same id used to subscribe and
        // unsubscribe.
        return SubscribeManager.isSubscribed(feed.getGuid());
    }

    private void bindClickListeners() {
        reportText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        followText.setOnClickListener(this);
        hideEventsContainer.setOnClickListener(this);
        hideUserContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Actions handled here close the sheet; report and share leave it open for the listener to
        // decide.
        boolean shouldDismiss = false;
        switch (view.getId()) {
            case R.id.hide_events:
                // In modes other than 3 and 1, the hide row only closes the sheet.
                if (mode == 3) {
                    // 屏蔽微事件
                    shieldComment();
                } else if (mode == 1) {
                    deleteComment();
                }
                shouldDismiss = true;
                break;
            case R.id.hide_user:
                shieldUser();
                shouldDismiss = true;
                break;
            case R.id.tx_follow:
                followUser();
                shouldDismiss = true;
                break;
            case R.id.tx_report:
                if (actionListener != null) {
                    actionListener.onReportClicked();
                }
                break;
            case R.id.tx_cancel:
                shouldDismiss = true;
                break;
            case R.id.tx_share:
                if (actionListener != null) {
                    actionListener.onShareClicked();
                }
                break;
            default:
                break;
        }
        if (shouldDismiss) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void followUser() {
        if (feed == null) {
            Toast.makeText(context, "关注失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            // The callback reads isFollowing after the request, so the new state tells which
            // direction ran; e.g. still following after completion means a subscribe succeeded.
            SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {

                @Override
                public void loadFail() {
                    // Still following after a failure means the failed request was an unsubscribe.
                    if (isFollowing()) {
                        Toast.makeText(context, "取消关注失败", Toast
                                .LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public void loadComplete() {
                    String pty = "";
                    String tag = "";
                    String ch = "";
                    // Statistic fields stay empty unless the sheet was opened from a theme
                    // channel; in that case the channel name is prefixed and encoded into ch.
                    if (channel != null && "theme".equals(channel.getType())) {
                        // 下面数据用来统计
                        pty = "other";
                        tag = StatisticUtil.TagId.t30.toString();
                        ch = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
                    }

                    ActionStatistic.Builder builder = new ActionStatistic.Builder();
                    // The statistic id is the feed guid with a ph_ prefix; e.g. guid g2 gives
                    // ph_g2.
                    builder.addId("ph_" + feed.getGuid());

                    if (isFollowing()) {
                        builder.addType(StatisticUtil.StatisticRecordAction.chsub);
                        Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        builder.addType(StatisticUtil.StatisticRecordAction.chunsub);
                        Toast.makeText(context, "取消关注", Toast
                                .LENGTH_SHORT).show();
                    }
                    builder.addPty(pty);
                    builder.addTag(tag);
                    builder.addCh(ch);
                    builder.builder().runStatistics();
                }
            };
            // Toggles the follow: an existing one is removed, otherwise one is added, both for the
            // feed's guid with the user type.
            if (isFollowing()) {
                SubscribeManager.unsubscribe(feed.getGuid(), false,
                        "user", callback);
            } else {
                SubscribeManager.subscribe(feed.getGuid(), false,
                        "user", callback);
            }
        }
    }

    @Override
    public void onDismiss() {
        setActivityDimmed(false);
        setWindowAlpha(1.0f);
    }

    /**
     * Both window helpers act only when the context is an Activity; any other context leaves the
     * window unchanged.
     */
    private void setActivityDimmed(boolean value) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (value) {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * Public, so callers can change the host alpha directly, under the same Activity-only rule as
     * setActivityDimmed.
     */
    public void setWindowAlpha(float value) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = value;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Hides the comment locally by its id and tells the listener, with no network request; the
     * statistic is recorded only when a feed is present.
     */
    private void shieldComment() {
        if (feed == null) {
            Toast.makeText(context, "屏蔽失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String comment_id = feed.getData().getComment_id();
        HideEventStore.getInstance().markHidden(comment_id);
        if (feedActionListener != null) {
            feedActionListener.onCommentRemoved(feed);
        }
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.newth_shieldt).builder().runStatistics();
    }

    private void shieldUser() {
        // The statistic is recorded before any check, so failed attempts are counted too.
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.newth_shieldm).builder().runStatistics();
        String host = AppConfig.taskProgress;

        // Ends with a toast when no endpoint is configured, no feed is set or no user is signed
        // in, all before any request is built.
        if (TextUtils.isEmpty(host) || feed == null) {
            Toast.makeText(context, "屏蔽失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            Toast.makeText(context, "屏蔽失败,请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = UrlBuilder.build(context, host);
        // The session token goes in the query string, while both user ids go encrypted in the
        // body.
        url = url + "&token=" + UserAccountStore.getInstance().getString("token");
        String guid = feed.getGuid();
        HashMap<String, String> param = new HashMap<String, String>();
        // The body is built as plain parameters and then encrypted into secure_params; e.g. uid u1
        // blocking guid g2 gives guid=u1&black_guid=g2 before encryption.
        StringBuilder sb = new StringBuilder();
        sb.append("guid=").append(UserAccountStore.getInstance().getString("uid")).append("&");
        sb.append("black_guid=").append(guid);
        String encrypt = DesCipher.getDefault().encrypt(sb.toString());
        param.put("secure_params", encrypt);
        ImageRequest request = new ImageRequest<>(url,
                new RequestCallback<IMBaseBean>() {

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, IMBaseBean> httpRequest) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, IMBaseBean> httpRequest) {
                        IMBaseBean bean = httpRequest.getResult();
                        // Only a parsed result with code 200 counts as success and notifies the
                        // listener; a null result or any other code shows the failure toast.
                        if (bean == null || 200 != bean.code) {
                            Toast.makeText(context, "屏蔽失败", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (feedActionListener != null) {
                                feedActionListener.onUserShielded(feed);
                            }
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, IMBaseBean> httpRequest) {
                        Toast.makeText(context, "屏蔽失败", Toast.LENGTH_SHORT).show();
                    }
                }, IMBaseBean.class, ApiUrls.imBaseParser(), 257);
        // Sent as a POST carrying only secure_params; the outcome arrives through the callback
        // above.
        request.setPost(true).setParams(param);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void deleteComment() {
        // Records the statistic before checking that an endpoint is configured.
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.newth_delpo).builder().runStatistics();
        String host = AppConfig.rankTitle;
        if (TextUtils.isEmpty(host)) {
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = UrlBuilder.build(context, host);
        url = url + "&token=" + UserAccountStore.getInstance().getString("token");
        String commentId = feed.getData().getComment_id();
        HashMap<String, String> param = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        // The encrypted body names the comment and the item's coordinates; e.g. comment c9 at lon
        // 1.5 and lat 2.5 gives comment_id=c9&lon=1.5&lat=2.5.
        sb.append("comment_id=").append(commentId).append("&");
        sb.append("lon=").append(feed.getData().getLon()).append("&");
        sb.append("lat=").append(feed.getData().getLat());
        String encrypt = DesCipher.getDefault().encrypt(sb.toString());
        param.put("secure_params", encrypt);
        ImageRequest request = new ImageRequest<>(url,
                new RequestCallback<IMBaseBean>() {

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, IMBaseBean> httpRequest) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, IMBaseBean> httpRequest) {
                        IMBaseBean bean = httpRequest.getResult();
                        // Success, as in shieldUser, means a non-null result with code 200; here
                        // it reports the item as removed rather than the user as shielded.
                        if (bean == null || 200 != bean.code) {
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (feedActionListener != null) {
                                feedActionListener.onCommentRemoved(feed);
                            }
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, IMBaseBean> httpRequest) {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }, IMBaseBean.class, ApiUrls.imBaseParser(), 257);
        request.setPost(true).setParams(param);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Implemented by the host to handle the two actions that leave the sheet open.
     */
    public interface ShareActionListener {
        void onReportClicked();

        void onShareClicked();
    }

    /**
     * Told which feed to drop after a user is shielded or a comment is hidden or deleted.
     */
    public interface FeedActionListener {
        void onUserShielded(FreshNewsFeed feed);

        void onCommentRemoved(FreshNewsFeed feed);
    }
}
