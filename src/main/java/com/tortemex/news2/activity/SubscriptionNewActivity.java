/*
 * Runs the channel-subscription screen. onCreate reports a page statistic, then initViews copies
 * the channel lists from the shared AppConfig.subscriptionBean into a SubscriptionGridAdapter
 * shown by a SubscriptionGridView. Edit mode lives in one flag: the right-hand text toggles it,
 * and a drag forces it on. A guide is requested through showGuideWithCallback, and when it is
 * dismissed a popup hint appears under the right-hand text until a handler timer or an item
 * selection closes it. finish() prunes flag-2 channels from the shared channel map, reports the
 * channel list again and may clear the shared edited-channel set.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.SubscriptionGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import unnamed.AppConfig;
import unnamed.SubscriptionGridAdapter;

public class SubscriptionNewActivity extends AppBaseActivity implements OnClickListener,
        AppBaseActivity.GuideDismissListener, SubscriptionGridView.ItemListener {

    /**
     * Static and holding the activity only through a WeakReference, so the handler itself does not
     * pin the activity. handleMessage only checks whether the activity is still alive.
     */
    static class WeakHandler extends Handler {

        private final WeakReference<SubscriptionNewActivity> activityRef;

        public WeakHandler(SubscriptionNewActivity activity) {
            activityRef = new WeakReference<SubscriptionNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SubscriptionNewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
        }

    }

    /**
     * Starts as an empty list and is replaced from subscriptionBean in initViews. With no bean,
     * the channel statistic joins an empty list.
     */
    private ArrayList<String> defaultMenuItems = new ArrayList<>();
    /**
     * Keeps its empty default when no bean is configured. Once loaded, finish() scans it for
     * flag-2 channels.
     */
    private ArrayList<String> otherChannelNames = new ArrayList<>();
    private SubscriptionBean subscriptionBean;
    private SubscriptionGridView gridView;
    private SubscriptionGridAdapter adapter;
    /**
     * toggleEditMode pushes this flag to both the grid and the adapter, while onDragStart pushes
     * it only to the adapter.
     */
    private boolean editMode = false;
    private TextView rightText;
    private TextView leftText;
    private ArrayList<String> defaultChannel;
    /**
     * The shared AppConfig.editedChannelIds set, handed to the adapter. It stays null when no
     * subscriptionBean exists.
     */
    private HashSet<String> editedChannels;
    private ImageView backButton;
    private String pageType;
    private String refPage;

    /**
     * Null whenever no hint is shown. showGuidePopup builds it only while it is null, and
     * dismissGuidePopup resets it.
     */
    private PopupWindow guidePopup = null;

    /**
     * Set to false in onResume once StatisticUtil.keepSubscriptionEdits is seen, and never set
     * back to true.
     */
    private boolean shouldClearOnFinish = true;

    private WeakHandler handler = new WeakHandler(this);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_layout);

        reportPageStatistic();

        initViews();
        // Runs after initViews so defaultMenuItems is already loaded. finish() reports the same
        // list again, so the list on entry and the list on exit are both recorded.
        reportChannelStatistic();
    }

    private void reportPageStatistic() {
        Intent intent = getIntent();
        pageType = StatisticUtil.StatisticPageType.cmg.toString();
        // Null when the caller did not put this extra into the intent.
        refPage = intent.getStringExtra("ifeng.page.attribute.ref");
        new PageStatistic.Builder().addID(pageType).addRef(refPage).addType(StatisticUtil.StatisticPageType.other)
                .builder().runStatistics();
    }

    private void reportChannelStatistic() {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.chmg)
                .addChs(StatisticUtil.joinChannels(defaultMenuItems)).builder().runStatistics();
    }

    private void initViews() {
        subscriptionBean = AppConfig.subscriptionBean;
        // Without a bean, both name lists stay empty and defaultChannel and editedChannels stay
        // null, and the adapter is built from those values.
        if (null != subscriptionBean) {
            defaultMenuItems = AppConfig.subscriptionBean.getDefaultOrderMenuItems();
            otherChannelNames = AppConfig.subscriptionBean.getOtherChannelNames();
            defaultChannel = AppConfig.subscriptionBean.getDefaultChannel();
            editedChannels = AppConfig.editedChannelIds;
            if (null != otherChannelNames) {
                // Appended after loading, so this entry is the last name in the other-channel
                // list. finish() also looks it up in the channel map like any other name.
                otherChannelNames.add("更多");
            }
        }
        backButton = (ImageView) findViewById(R.id.sub_back);
        rightText = (TextView) findViewById(R.id.right_txt);
        rightText.setText(getString(R.string.edit_channel));
        leftText = (TextView) findViewById(R.id.left_txt);
        leftText.setTextColor(getResources().getColor(R.color.detail_topbar));
        gridView = (SubscriptionGridView) findViewById(R.id.subscription_gridview);
        adapter = new SubscriptionGridAdapter(this, defaultMenuItems, otherChannelNames, defaultChannel, editedChannels,
                null);
        gridView.setIsEdit(editMode);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(gridView);
        // The activity implements the grid's ItemListener, which supplies the onDragStart and
        // onItemSelected callbacks.
        gridView.setClickListener(this);
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);

        // The activity passes itself as the GuideDismissListener, so onGuideDismissed opens the
        // popup hint once the guide closes.
        showGuideWithCallback(hostActivity, R.id.subscription_wrapper, R.drawable.guide_subs_img,
                "first_subscription", this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_txt:
                toggleEditMode();
                break;

            case R.id.sub_back:
                // Goes through the overridden finish(), so pruning and the exit statistic run
                // before the transition is set.
                finish();
                overridePendingTransition(R.anim.slide_down_in, R.anim.slide_up);
                break;
            default:
                break;
        }
    }

    private void toggleEditMode() {
        // Leaving edit mode uses edit_mysub rather than the edit_channel text set in initViews.
        // Only entering edit mode reports the edit statistic.
        if (editMode) {
            rightText.setText(R.string.edit_mysub);
            rightText.setTextColor(Color.BLACK);
            leftText.setText(R.string.sub_tip);
            editMode = false;
        } else {
            rightText.setText(R.string.finish_mysub);
            rightText.setTextColor(Color.RED);
            leftText.setText(R.string.sub_tip_edit);
            editMode = true;
            reportEditStatistic();
        }
        gridView.setIsEdit(editMode);
        adapter.setEditMode(editMode);
    }

    private void reportEditStatistic() {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.editch).builder().runStatistics();
    }

    @Override
    protected void onResume() {
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.cmg.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        if (StatisticUtil.keepSubscriptionEdits) {
            shouldClearOnFinish = false;
        }
        // The shared page id and type are set before super.onResume().
        super.onResume();
        if (adapter != null) {
            // Redraws the grid from the shared lists each time the activity returns to the front.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending popup timers before teardown, so none of them runs after the window is
        // gone.
        handler.removeCallbacksAndMessages(null);
        dismissGuidePopup();
        super.onDestroy();
        // The adapter is released after super.onDestroy() and then nulled, which is the case
        // onResume's null check covers.
        adapter.release();
        adapter = null;
    }

    /**
     * Removes channels with flag 2 from the subscription channels before closing.
     */
    @Override
    public void finish() {
        // otherChannelNames is non-empty only when initViews loaded it from a bean, so
        // AppConfig.subscriptionBean is present whenever this loop runs.
        if (null != otherChannelNames && !otherChannelNames.isEmpty()) {
            Channel channel;
            for (String name : otherChannelNames) {
                if (!TextUtils.isEmpty(name)) {
                    channel = AppConfig.subscriptionBean.getChannels().get(name);
                    if (null != channel && 2 == channel.getFlag()) {
                        // Removes the entry from the map, not from the name list being iterated,
                        // so the loop carries on unaffected.
                        AppConfig.subscriptionBean.getChannels().remove(name);
                    }
                }
            }
        }

        dismissGuidePopup();

        reportChannelStatistic();
        StatisticUtil.returnedFromSubscription = true;
        super.finish();
        // Runs after super.finish(). The clear is skipped once onResume has seen
        // keepSubscriptionEdits.
        if (shouldClearOnFinish) {
            AppConfig.editedChannelIds.clear();
        }
    }

    @Override
    public void onDragStart() {
        // A drag turns edit mode on without reporting the edit statistic. The grid's setIsEdit is
        // not called here.
        if (!editMode) {
            rightText.setText(R.string.finish_mysub);
            rightText.setTextColor(Color.RED);
            leftText.setText(R.string.sub_tip_edit);
            editMode = true;
        }
        adapter.setEditMode(editMode);
    }

    @Override
    public void onGuideDismissed() {
        showGuidePopup();
    }

    @Override
    public void onItemSelected() {
        dismissGuidePopup();
    }

    private void showGuidePopup() {
        if (null == guidePopup) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The scale is relative to 320 dpi. On a 480 dpi screen the ratio is 1.5, so the
            // offsets below become 630 and 18 pixels.
            float ratio = (displayMetrics.densityDpi) / 320f;
            View guideView = LayoutInflater.from(hostActivity).inflate(R.layout.popup_newchannel_layout, null);
            ((ImageView) guideView.findViewById(R.id.img_guide_detail)).setImageResource(R.drawable.popup_subscription_guide);
            guidePopup = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            guidePopup.setContentView(guideView);
            guidePopup.setOutsideTouchable(true);
            // Unfocusable and touchable outside, so the grid behind the hint keeps receiving
            // touches while it shows.
            guidePopup.setFocusable(false);
            guidePopup.setAnimationStyle(R.style.popwin_newchannel_anim_style);
            // Example: at 320 dpi (ratio 1) with right_txt 100 px wide, w is 50, so the popup is
            // shifted to x = 50 - 420 = -370 and y = -12 relative to right_txt.
            int w = findViewById(R.id.right_txt).getWidth() / 2;
            guidePopup.showAsDropDown(findViewById(R.id.right_txt), w - ((int) (420f * ratio)),
                    -(int) (12f * ratio));
        }
        // Every call posts its own timer and none are removed before onDestroy(). The first timer to
        // fire dismisses the popup, and later ones then find it null.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissGuidePopup();
            }
        }, 5000);
    }

    /**
     * Repeated calls do nothing once guidePopup is null, so the timers, onItemSelected, finish()
     * and onDestroy() can all call it.
     */
    private void dismissGuidePopup() {
        if (null != guidePopup) {
            if (guidePopup.isShowing()) {
                guidePopup.dismiss();
            }
            guidePopup = null;
        }
    }
}
