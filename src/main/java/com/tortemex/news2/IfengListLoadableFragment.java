/*
 * Base for channel list fragments, adding shared behaviour on top of ListLoadableFragment: a
 * network-error toast on failed loads, a "back" page statistic recorded on resume, filtering and
 * persisting of blocked documents, a tip header that collapses on its own above the list, and a
 * guide header whose clicks either lead to push settings or open a deep link. The tip header and
 * guide header are views inserted as list headers. refreshResultView and guideHeadView are only
 * set once addTipsHeader and initGuideHead have run, so showTips and the guide click handler rely
 * on that order. A single uiHandler carries both the delayed tip collapse and the delayed push
 * toast.
 */
package com.tortemex.news2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.header.GuideHeadView;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelRecyclerList;
import com.jaltavia.form.PageEntity;
import com.jaltavia.loader.ListLoadableFragment;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.AppPrefs;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelItemBinder;
import unnamed.DeepLinkRouter;
import unnamed.DeviceInfo;
import unnamed.ImageRequest;
import unnamed.InfoFlowUtils;
import unnamed.LoadableView;
import unnamed.PromptToast;
import unnamed.NetworkUtils;
import unnamed.PushUtils;
import unnamed.RequestManager;

/**
 * 基础列表Fragment
 */
public abstract class IfengListLoadableFragment<T extends PageEntity> extends ListLoadableFragment<T>
{
    /**
     * Height in pixels the tip view is set to when shown, and the start height of the collapse
     * when the view has not been measured yet; it is read once from app resources when the class
     * loads.
     */
    protected final static int listTopToastHeight = IfengNewsApp.getInstance().getResources().getDimensionPixelSize
            (R.dimen.list_top_toast_height);

    /**
     * Set by addTipsHeader; showTips dereferences it, so a subclass must add the tips header
     * before showing any tip.
     */
    protected TextView refreshResultView;

    protected FrameLayout guideContainer;
    protected GuideHeadView guideHeadView;

    protected boolean active = false;
    protected int loadCount = 0;

    protected boolean autoRefresh = true;

    /**
     * Created on the thread that builds the fragment; showTips clears all of its pending
     * callbacks, which also drops a push toast still waiting from onPushSwitchChanged.
     */
    private Handler uiHandler = new Handler();

    /**
     * 加载失败时，无网络则给出提示toast.
     */
    @Override
    public void onLoadFail(ImageRequest<?, ?, T> request) {
        super.onLoadFail(request);
        // The base class handles the failure first; the toast is only added when the device
        // reports no connection, so server-side failures stay silent here.
        if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(getActivity()).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string
                    .network_err_message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A forced record takes priority and also clears the normal flag, so one return records at
        // most once; both branches report the same page id and type.
        if (StatisticUtil.forceRecordBack) {
            recordBackReturn(StatisticUtil.backPageId, StatisticUtil.backPageType);
            StatisticUtil.forceRecordBack = false;
            StatisticUtil.needRecordBack = false;
        } else if (StatisticUtil.needRecordBack) {
            recordBackReturn(StatisticUtil.backPageId, StatisticUtil.backPageType);
            StatisticUtil.needRecordBack = false;
        }

        // The back page is cleared on every resume, whether or not anything was recorded, so an
        // old id is not reported on a later resume.
        StatisticUtil.backPageId = null;
        StatisticUtil.backPageType = null;
    }

    private void recordBackReturn(String id, String type) {
        // Records nothing when either value is empty; the string is built from the static
        // back-page fields that onResume passes in as id and type, giving for example
        // id=123$ref=back$type=doc.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            StringBuilder statBuilder = new StringBuilder();
            statBuilder.append("id=")
                    .append(StatisticUtil.backPageId)
                    .append("$ref=back")
                    .append("$type=")
                    .append(StatisticUtil.backPageType);

            StatisticUtil.recordActionWithContext(getActivity(), StatisticUtil.StatisticRecordAction.page, statBuilder.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public LoadableView getLoadCallback() {
        // No loading view is supplied here; subclasses that want loading and retry UI return their
        // own.
        return null;
    }

    public RequestManager getRequestManager() {
        return IfengNewsApp.getHttpManager();
    }

    /**
     * Walks the units from last to first and removes, in place, every item whose document id is in
     * the static blocked set. Units with a null or empty item list are skipped, and a unit whose
     * items are all removed stays in listUnits with an empty list.
     */
    protected final void removeBlockedItems(ChannelListUnits listUnits) {
        for (int i = listUnits.size() - 1; i >= 0; i--) {
            ChannelListUnit listUnit = listUnits.get(i);

            ArrayList<ChannelItemBean> items = listUnit.getItem();
            if (items == null || items.isEmpty()) continue;
            Iterator<ChannelItemBean> iterator = items.iterator();

            while (iterator.hasNext()) {
                ChannelItemBean itemBean = iterator.next();
                if (ChannelFragmentFactory.subscribedChannelIds.contains(itemBean.getDocumentId()))
                    iterator.remove();
            }
        }
    }

    protected final void saveBlockedDocument(String documentId) {
        if (TextUtils.isEmpty(documentId)) return;
        // The id joins the static in-memory set that removeBlockedItems checks, and then the whole
        // set is written to the cache under a fixed key; empty or null ids are ignored.
        ChannelFragmentFactory.subscribedChannelIds.add(documentId);
        IfengNewsApp.getInstance().getDataManager().getCacheManager().putSerializable("http://api.news.example/ClientNews?id=hehe",
                ChannelFragmentFactory.subscribedChannelIds);
    }

    protected void addTipsHeader(UniversalRecyclerView recyclerView) {
        // Inflated without a parent, so the list header supplies its layout params; the result
        // view stays hidden until showTips.
        View tipsAboveList = LayoutInflater.from(getActivity()).inflate(R.layout.common_tips_above_list_not_merge, null);
        refreshResultView = (TextView) tipsAboveList.findViewById(R.id.recommend_refresh_result);
        recyclerView.addHeaderView(tipsAboveList);
        refreshResultView.setVisibility(View.GONE);
    }

    protected void showTips(String tips) {
        // Empty or null tips do nothing. Otherwise the tip is shown at full height with a slide-in
        // animation, and 1500 ms later its height animates down to 0 over 250 ms before it is
        // hidden.
        if (!TextUtils.isEmpty(tips)) {
            refreshResultView.setText(tips);
            refreshResultView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = refreshResultView.getLayoutParams();
            layoutParams.height = listTopToastHeight;
            refreshResultView.setLayoutParams(layoutParams);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
            refreshResultView.startAnimation(animation);

            // Drops any collapse still pending from an earlier tip, so two calls within 1500 ms
            // collapse once, 1500 ms after the second call.
            uiHandler.removeCallbacksAndMessages(null);

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed run may fire after the fragment is detached, so it returns early
                    // instead of touching the views.
                    if (!isAdded() || refreshResultView == null) return;

                    // 获取不到高度的话使用默认值
                    int height = refreshResultView.getMeasuredHeight();
                    // Example: a measured height of 120 animates from 120 to 0; a view not yet
                    // laid out measures 0, and listTopToastHeight is used instead.
                    ValueAnimator animator = ValueAnimator.ofFloat(height == 0 ? listTopToastHeight : height, 0f);
                    animator.setTarget(refreshResultView);
                    animator.setDuration(250);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // On each frame the animated float is truncated to an int and written
                            // back as the layout height, so the view shrinks and the list moves
                            // up.
                            int value = ((Float) animation.getAnimatedValue()).intValue();
                            ViewGroup.LayoutParams layoutParams = refreshResultView.getLayoutParams();
                            layoutParams.height = value;
                            refreshResultView.setLayoutParams(layoutParams);
                        }
                    });

                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            refreshResultView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hidden at the end so the zero-height view takes no space; the next
                            // showTips sets the height back to listTopToastHeight.
                            refreshResultView.setVisibility(View.GONE);
                            refreshResultView.clearAnimation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                    animator.start();
                }
            }, 1500);
        }
    }

    protected void initGuideHead(ChannelRecyclerList recyclerView, final Channel channel) {
        // The guide view is wrapped in a FrameLayout, and that container is the view actually
        // added as the list header.
        guideContainer = new FrameLayout(getContext());
        recyclerView.addHeaderView(guideContainer);
        guideHeadView = new GuideHeadView(getContext());
        guideContainer.addView(guideHeadView);
        guideHeadView.setItemClickListener(new GuideHeadView.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                //GuideHeadView head 入口
                if (guideHeadView != null && guideHeadView.getData() != null) {
                    Extension extension = guideHeadView.getData().getLink();
                    if (extension != null) {
                        // Every click that has a link is recorded before any action is taken;
                        // channel is dereferenced here, so initGuideHead needs a non-null channel.
                        recordGuideAction(extension.getType(), channel.getId());
                        // A push link opens no page: it passes the current notification state to
                        // onPushSwitchChanged, which sends the user to settings when notifications
                        // are off.
                        if (TextUtils.equals("push", extension.getType())) {

                            //根据通知开关状态引导用户开启推送
                            boolean enablePush = DeviceInfo.isNotificationOn(getActivity());
                            onPushSwitchChanged(enablePush);

                        } else {

                            ChannelItemBean bean = guideHeadView.getData();
                            // The clicked item's recommendation and page-source attributes travel
                            // to the opened page in this bundle; the page ref is only added when
                            // it is present.
                            Bundle bundle = new Bundle();
                            bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(bean.getReftype()));
                            bundle.putString("extra.com.ifeng.news2.recom_Token", bean.getRecomToken());
                            bundle.putString("extra.com.ifeng.news2.xtoken", bean.getXtoken());
                            bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(bean));
                            bundle.putString("ifeng.page.attribute.src", InfoFlowUtils.getCateId(bean));
                            if (!TextUtils.isEmpty(bean.getPageRef())) {
                                bundle.putString("ifeng.page.attribute.ref", bean.getPageRef());
                            }

                            // The request code comes from the link type, so certification and
                            // login pages are started with a code of their own.
                            DeepLinkRouter.startExtension(getContext(), extension, 1, channel, getRequestCodeFor(extension.getType()),
                                    bundle);
                        }
                    }
                }
            }
        });
    }

    protected void onPushSwitchChanged(boolean enabled) {
        // With notifications off, the main tab activity is told first when it hosts this fragment,
        // and then the system notification settings open with a slide transition.
        if (!enabled) {
            if (getActivity() instanceof IfengTabMainActivity) {
                ((IfengTabMainActivity) getActivity()).onGoToNotificationSettings();
            }

            PushUtils.openNotificationSettings(getActivity());
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {

            // With notifications on, push is marked active and refreshed, and a confirmation toast
            // follows 200 ms later on uiHandler.
            PushUtils.setActivated(getActivity(), true);
            PushUtils.refreshPush();

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "将为你推送更多精彩新闻", Toast.LENGTH_SHORT).show();
                }
            }, 200);
        }
    }

    protected int getRequestCodeFor(final String extensionType) {
        // Maps certification to 300 and login to 1000; any other type, including null or empty,
        // gives -1. The emptiness check also keeps a null string out of the switch.
        int code = -1;
        if (!TextUtils.isEmpty(extensionType)) {
            switch (extensionType) {
                case "certification":
                    code = 300;
                    break;
                case "login":
                    code = 1000;
                    break;
            }

        }
        return code;
    }

    protected void recordGuideAction(String extensionType, String channelId) {

        // Maps the link type to a statistic action: certification to binding, subsquare to
        // attention, login to join_on and push to pushopen.
        StatisticUtil.StatisticRecordAction action = null;
        // A null extensionType is switched as an empty string, because switching on a null String
        // throws NullPointerException. Unknown types record nothing.
        switch (extensionType == null ? "" : extensionType) {
            case "certification":
                action = StatisticUtil.StatisticRecordAction.binding;
                break;
            case "subsquare":
                action = StatisticUtil.StatisticRecordAction.attention;
                break;
            case "login":
                action = StatisticUtil.StatisticRecordAction.join_on;
                break;
            case "push":
                action = StatisticUtil.StatisticRecordAction.pushopen;
                break;

        }
        if (action != null) {
            ActionStatistic.newActionStatistic().addType(action).addId(channelId).start();
        }

    }

    /**
     * Fills params with the install time, the app open count, the push status and the guide
     * header's last close details, all as strings, and returns the same map; a null map is
     * replaced by a new one.
     */
    public static HashMap<String, String> buildStatisticParams(Context context, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        //安装时间
        long installTime = AppPrefs.getLong(IfengNewsApp.getInstance(), "first_install_stamp", 0);
        // The stored stamp is divided by 1000 with integer division, so 12345678 becomes 12345; a
        // missing stamp reads as 0 and stays 0.
        params.put("installTime", Long.toString(installTime / 1000));

        //app开启次数
        int openNum = AppPrefs.getAppOpenNum(context);
        params.put("openNum", Integer.toString(openNum));

        //推送开关信息
        boolean notiEnable = DeviceInfo.isNotificationOn(context);
        boolean pushEnable = PushUtils.isActivated(context);
        // Reported as 1 only when system notifications are on and push is activated; if either is
        // off it is 0.
        params.put("pushStatus", (notiEnable && pushEnable) ? "1" : "0");

        //关闭引导时相关信息
        String lastDismissWhichContent = GuideHeadView.getLastOpenType(context); // 关闭交互类型
        long lastClosedTime = GuideHeadView.getLastCloseTime(context); //关闭时间
        int closeNum = GuideHeadView.getCloseNum(context); //关闭次数

        params.put("closeWinType", lastDismissWhichContent);
        // The close time is divided by 1000 in the same way as installTime.
        params.put("closeWinTime", Long.toString(lastClosedTime / 1000));
        params.put("closeWinCount", Integer.toString(closeNum));
        return params;
    }

}
