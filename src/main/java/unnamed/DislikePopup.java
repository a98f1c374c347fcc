/*
 * Shows the dislike control on a feed item and, when it is tapped, opens a popup where the user
 * says why they do not want the item. A Builder gathers the item, channel, views and callbacks,
 * and each bind or reportDislike call builds a fresh DislikePopup. bind asks shouldShowFeedback
 * whether the button should show and, if so, wires its click to reportDislike. reportDislike
 * stores the anchor's screen position, then opens either a one-tap popup or a dialog with a grid
 * of reasons and an optional grid of interests, and logs a dislike event. Confirming either popup
 * notifies the list callback and records the chosen labels and ids.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengGridView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 负面反馈弹层
 */
public class DislikePopup {
    /**
     * Screen coordinates of the anchor, written by measureAnchor. showReasonPopup reads the y
     * value to place its dialog, so measureAnchor must run before it.
     */
    final int[] anchorLocation = new int[2];
    private final Context context;
    private final ChannelListDelegate.ActionListener callback;
    private final ChannelListener actionListener;
    private final View itemView;
    private final View anchorView;
    private final View dislikeButton;
    private final ChannelItemBean item;
    private final Channel channel;
    private final int position;
    /**
     * Offsets used only by the no-reason popup, set by measureAnchor; they stay zero until it
     * runs.
     */
    private int popupX;
    private int popupY;

    /**
     * Blank prototype that newBuilder clones. Setters are only ever called on the clones, so every
     * caller starts from empty fields.
     */
    private static Builder builderTemplate = new Builder();

    /**
     * Rejects a null context up front, because every popup inflates layouts and converts dp
     * through it. If cloning throws, a new Builder is made instead, which gives the same blank
     * result.
     */
    public static Builder newBuilder(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not null.");
        }
        try {
            return ((Builder) builderTemplate.clone()).setContext(context);
        } catch (Exception e) {
            return new Builder().setContext(context);
        }
    }

    /**
     * Only Builder.build calls this, after it has made sure that anchor and feedbackView are
     * either both set or both null.
     */
    private DislikePopup(Context context, ChannelListDelegate.ActionListener callback, ChannelListener actionListener,
                         View itemView, View anchor, View feedbackView, ChannelItemBean item, Channel channel,
                         int position) {
        this.context = context;
        this.callback = callback;
        this.actionListener = actionListener;
        this.itemView = itemView;
        this.anchorView = anchor;
        this.dislikeButton = feedbackView;
        this.item = item;
        this.channel = channel;
        this.position = position;
    }

    /**
     * Does nothing when no item view was given. shouldShowFeedback returns true only with a
     * non-null anchor, and build copies the anchor into a missing feedback view, so dislikeButton
     * is non-null by the time it is shown.
     */
    public void bind() {
        if (itemView != null) {
            boolean isShow = shouldShowFeedback();
            if (!isShow) {
                if (dislikeButton != null)
                    dislikeButton.setVisibility(View.GONE);
                return;
            }

            dislikeButton.setVisibility(View.VISIBLE);
            dislikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    reportDislike();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    // 举报
    public void reportDislike() {
        // Must come first, because both popups are placed from the coordinates it stores.
        measureAnchor();

        // A value of 1 selects the one-tap popup with no reason list. A value of 2 never reaches
        // here through bind, because shouldShowFeedback hides the button for it.
        boolean noReason = item.getNotShowDislikeReason() == 1;
        if (noReason) {
            showNoReasonPopup();
        } else {
            showReasonPopup();
        }
        // 打点
        String id = item.getStaticId();
        // A null or empty token or similarity id is sent as an empty string, so the statistic
        // never carries null for them.
        String recomToken = TextUtils.isEmpty(item.getRecomToken()) ? "" : item.getRecomToken();
        String simId = TextUtils.isEmpty(item.getSimId()) ? "" : item.getSimId();

        // Logged each time a popup opens, whether or not the user later confirms.
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.rdislike)
                .addId(id)
                .addRecomToken(recomToken)
                .addSimId(simId)
                .start();
    }

    /**
     * Places the no-reason popup 70dp left of the anchor's left edge, with its top shifted by half
     * the anchor height minus 10dp. For example, at a density where dpToPx doubles, an anchor at
     * (500, 800) that is 40px tall gives popupX = 500 - 140 = 360 and popupY = 800 + (20 - 20) =
     * 800. If the anchor was never measured, its height reads 0 and the popup moves up by 10dp.
     */
    private void measureAnchor() {
        int marginLeft = DeviceUtils2.dpToPx(context, 70.0F);
        int marginTop = DeviceUtils2.dpToPx(context, 20.0F);

        int ModfIconH = anchorView.getMeasuredHeight();
        anchorView.getLocationOnScreen(anchorLocation);

        popupX = anchorLocation[0] - marginLeft;
        popupY = anchorLocation[1] + (ModfIconH / 2 - marginTop / 2);
    }

    private void showReasonPopup() {
        // Half the screen height, used as the vertical centre line when placing the dialog.
        int In_Screen_HIEGHT = DeviceUtils2.getScreenHeight(context) / 2;

        // Starts from the largest layout; grid rows and the interest section that will not show
        // are subtracted below.
        int POWIN_IFENGHOT_MODIFY_H = DeviceUtils2.dpToPx(context, 361.0F);//弹窗高度
        int POWIN_IFENGHOT_MODIFY_GRID_ITEM_H = DeviceUtils2.dpToPx(context, 33.0F);
        int POWIN_IFENGHOT_MODIFY_GRID_ITEM_DEF_MARGIN = DeviceUtils2.dpToPx(context, 7.0F);
        int POWIN_IFENGHOT_MODIFY_EXTEND_H = DeviceUtils2.dpToPx(context, 142.0F);//兴趣扩展高度
        int POWIN_IFENGHOT_GRID_REASON_TOP_MARGIN = DeviceUtils2.dpToPx(context, 23.0F);
        int POWIN_IFENGHOT_GRID_REASON_BOTTOM_MARGIN = DeviceUtils2.dpToPx(context, 10.0F);
        int POWIN_IFENGHOT_GRID_REASON_BOTTOM_MARGIN_SHOWUP = DeviceUtils2.dpToPx(context, 2.0F);
        int POWIN_IFENGHOT_GRID_REASON_TOP_MARGIN_SHOWDOWN = DeviceUtils2.dpToPx(context, 15.0F);

        final View bgView = View.inflate(context, R.layout.bg_ifeng_del_poup, null);
        final View modifyView = View.inflate(context, R.layout.ifeng_hot_del_popup_layout_new, null);

        final View closeView = modifyView.findViewById(R.id.rl_close);
        final TextView submitView = (TextView) modifyView.findViewById(R.id.btn_submit);
        // 不感兴趣页面
        final IfengGridView reasonGridView = (IfengGridView) modifyView.findViewById(R.id.gv_negative_reason);

        // Ads and news items get different reason lists. Both builders return ids at index 0 and
        // labels at index 1, with one id per label.
        final ArrayList<String> ids;
        final ArrayList<String> labels;
        if (item.isAd()) {
            ArrayList<String>[] datas = buildAdReasons();
            ids = datas[0];
            labels = datas[1];
        } else {
            ArrayList<String>[] datas = buildNewsReasons();
            ids = datas[0];
            labels = datas[1];
        }

        final ReasonAdapter reasonAdapter = new ReasonAdapter(context, labels, ids);
        // The submit button shows the uninterested text while nothing is checked and switches to
        // the submit text once any reason is checked. collectSelectedLabels also refreshes the
        // adapter's selected ids as a side effect.
        reasonAdapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ArrayList<String> selectedLabels = reasonAdapter.collectSelectedLabels();
                if (selectedLabels == null || selectedLabels.isEmpty()) {
                    submitView.setText(R.string.uninterested);
                } else {
                    submitView.setText(R.string.btn_submit);
                }
            }
        });
        reasonGridView.setAdapter(reasonAdapter);

        // 计算弹窗高度
        int count = reasonAdapter.getCount();
        // Shrinks the height by grid rows that will be empty. Zero to 2 reasons drop two rows and
        // their margins (361dp becomes 281dp), 3 or 4 reasons drop one row (321dp), and more than
        // 4 keep the full height.
        if (count <= 2) {
            POWIN_IFENGHOT_MODIFY_H = POWIN_IFENGHOT_MODIFY_H - POWIN_IFENGHOT_MODIFY_GRID_ITEM_H * 2 - POWIN_IFENGHOT_MODIFY_GRID_ITEM_DEF_MARGIN * 2;
        } else if (count <= 4) {
            POWIN_IFENGHOT_MODIFY_H = POWIN_IFENGHOT_MODIFY_H - POWIN_IFENGHOT_MODIFY_GRID_ITEM_H - POWIN_IFENGHOT_MODIFY_GRID_ITEM_DEF_MARGIN;
        }

        final LinearLayout ll_extend_interest = (LinearLayout) modifyView.findViewById(R.id.ll_extend_interest);
        // Interest entries come from AppConfig.searchHistory and are parsed the same way as server
        // reasons. A null history yields empty lists, which hides the section.
        ArrayList<String>[] datas = splitReasons(AppConfig.searchHistory);
        final ArrayList<String> interestId = datas[0];
        final ArrayList<String> interestLabel = datas[1];
        boolean extendInterest = interestLabel != null && !interestLabel.isEmpty();

        final InterestAdapter history_adapter;
        if (extendInterest) {// 添加兴趣扩展
            ll_extend_interest.setVisibility(View.VISIBLE);
            GridView extendGridView = (GridView) modifyView.findViewById(R.id.gv_extend_interest);
            history_adapter = new InterestAdapter(context, interestLabel, interestId);
            extendGridView.setAdapter(history_adapter);
        } else {// 不添加兴趣扩展
            ll_extend_interest.setVisibility(View.GONE);
            // Without the interest section another 142dp is taken off, so the dialog height
            // matches what is shown.
            POWIN_IFENGHOT_MODIFY_H = POWIN_IFENGHOT_MODIFY_H - POWIN_IFENGHOT_MODIFY_EXTEND_H;
            history_adapter = null;
        }

        // Two windows are used: the dialog itself and a full-screen background behind it.
        final PopupWindow modifypopup = new PopupWindow(modifyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final PopupWindow bgpop = new PopupWindow(bgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Any dismissal of the dialog, including an outside touch or Back, also removes the
        // background, so the background is never left covering the screen.
        modifypopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                bgpop.dismiss();
            }
        });
        //设置bgpop点击外侧部分响应区域
        bgpop.setFocusable(true);
        bgpop.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        bgpop.setBackgroundDrawable(new BitmapDrawable());
        //设置modifypopup点击外侧部分响应区域
        modifypopup.setFocusable(true);
        modifypopup.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        modifypopup.setBackgroundDrawable(new BitmapDrawable());
        modifypopup.setAnimationStyle(R.style.popwin_ifenghot_anim_style);
        // The background is shown first, at the screen's top-left corner, and the dialog is added
        // after it.
        bgpop.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        // Places the dialog according to how far the anchor is from the middle of the screen. If
        // that distance exceeds half the dialog height less 33dp, the dialog goes above an anchor
        // that is below the middle, or 15dp below an anchor that is above it; otherwise the dialog
        // is centred. Example at a density where dpToPx doubles, with a 2000px screen and the full
        // 722px dialog: the threshold is 361 - 46 - 20 = 295, so an anchor at y = 1500 (offset
        // 500) puts the dialog's top at 1500 - 722 - 4 = 774.
        int value = POWIN_IFENGHOT_MODIFY_H / 2;
        int offsetY = anchorLocation[1] - In_Screen_HIEGHT;
        if (Math.abs(offsetY) > value - POWIN_IFENGHOT_GRID_REASON_TOP_MARGIN - POWIN_IFENGHOT_GRID_REASON_BOTTOM_MARGIN) {
            if (offsetY > 0) {
                modifypopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, anchorLocation[1] - POWIN_IFENGHOT_MODIFY_H - POWIN_IFENGHOT_GRID_REASON_BOTTOM_MARGIN_SHOWUP);
            } else {
                modifypopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, anchorLocation[1] + POWIN_IFENGHOT_GRID_REASON_TOP_MARGIN_SHOWDOWN);
            }

        } else {
            modifypopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, In_Screen_HIEGHT - value);
        }

        // Final copy so the click listener can read the adapter, which is null when the interest
        // section is hidden.
        final InterestAdapter ifenghotAdapter = history_adapter;

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        itemView.clearAnimation();
                        if (callback != null) {
                            callback.onAction(R.id.del_click, position, item);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                // Both windows close and the list callback fires before the statistics are
                // gathered. The adapters keep their checked positions after dismissal, so the
                // selections can still be read.
                modifypopup.dismiss();
                bgpop.dismiss();
                notifyDislike();
                // Only the reason dialog tells the channel listener that the channel changed.
                if (actionListener != null) {
                    actionListener.onChannelChanged(true);
                }

                // On each adapter, collectSelectedLabels must run before getSelectedIds, because
                // only that call rebuilds the ids list. The interest ids stay null when the
                // section is hidden.
                ArrayList<String> interestLabels = new ArrayList<String>();
                if (ifenghotAdapter != null) {
                    interestLabels.addAll(ifenghotAdapter.collectSelectedLabels());
                }
                ArrayList<String> reasonLabels = reasonAdapter.collectSelectedLabels();
                ArrayList<String> reasonIds = reasonAdapter.getSelectedIds();
                ArrayList<String> interestIds = null;
                if (ifenghotAdapter != null) {
                    interestIds = ifenghotAdapter.getSelectedIds();
                }

                // 如果用户一个理由也不选择， 并且这条推荐中存在后台指定的理由
                if (reasonLabels != null && reasonLabels.isEmpty() && item.getStyle() != null && !TextUtils.isEmpty(item.getStyle().getDefaultreason())) {
                    ArrayList<String> tmp2 = new ArrayList<>();
                    tmp2.add(item.getStyle().getDefaultreason());
                    ArrayList<String>[] datas = splitReasons(tmp2);
                    if (datas.length > 1) {
                        reasonLabels.addAll(datas[1]);
                        reasonIds.addAll(datas[0]);
                    }
                }
                StatisticUtil.recordNegativeFeedback(item, reasonLabels, reasonIds, interestLabels, interestIds);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Close dismisses both windows without notifying the callback or recording feedback.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                modifypopup.dismiss();
                bgpop.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * One-tap variant in which the whole content view acts as the confirm button. It is placed at
     * popupX and popupY from measureAnchor.
     */
    private void showNoReasonPopup() {
        View contentView = View.inflate(context, R.layout.ifeng_del_no_reason_popup_layout, null);
        final PopupWindow modifypopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        modifypopup.setFocusable(true);
        modifypopup.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        modifypopup.setBackgroundDrawable(new BitmapDrawable());
        modifypopup.setAnimationStyle(R.style.popwin_ifenghot_anim_style);
        if (anchorView != null) {
            modifypopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY);
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                modifypopup.dismiss();
                notifyDislike();

                // Records one fixed label with the default id and no interest data.
                ArrayList<String> labels = new ArrayList<>();
                labels.add("不感兴趣");
                ArrayList<String> ids = new ArrayList<>();
                ids.add("0x11");
                StatisticUtil.recordNegativeFeedback(item, labels, ids, null, null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Starts from two built-in reasons with the default id. A server list stored in shared
     * preferences replaces them only when it splits into at least two parts on the fixed
     * separator; the first four parts are then parsed by splitReasons. For example, a stored value
     * of a_X, then the separator, then b yields ids [a, 0x11] and labels [X, b]. An empty value or
     * a single part keeps the built-in pair.
     */
    private ArrayList<String>[] buildAdReasons() {
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> labels = new ArrayList<String>();

        labels.add("不感兴趣");
        labels.add("看过了");
        ids.add("0x11");
        ids.add("0x11");

        SharedPreferences mSharedPreferences = context.getSharedPreferences("dayofyear", Context.MODE_PRIVATE);
        String tempStr = mSharedPreferences.getString("advert_negative_feedback_reason", "");
        if (TextUtils.isEmpty(tempStr)) {
            return new ArrayList[]{ids, labels};
        }

        // String.split drops trailing empty parts, so a value that ends with the separator yields
        // fewer parts.
        String[] tempArr = tempStr.split("1q2w3e6y7u8i");
        if (tempArr.length < 2) {
            return new ArrayList[]{ids, labels};
        }
        labels.clear();

        // 小于4个也会改动labels
        for (int i = 0; i < tempArr.length && i < 4; i++) {
            labels.add(tempArr[i]);
        }

        // At this point labels holds raw id_label strings. After parsing, both lists are refilled
        // in place so the returned pair stays aligned index by index.
        ArrayList<String>[] datas = splitReasons(labels);
        ids.clear();
        labels.clear();
        ids.addAll(datas[0]);
        labels.addAll(datas[1]);
        return new ArrayList[]{ids, labels};
    }

    /**
     * Four built-in reasons, all with the default id, one of which names the item's source (the
     * name is empty when the item has no source). A non-empty backreason list from the item's
     * style replaces them with its first six entries, each parsed by splitReasons.
     */
    private ArrayList<String>[] buildNewsReasons() {
        // 来源
        String source = "";
        if (item != null && !TextUtils.isEmpty(item.getSource())) {
            source = item.getSource();
        }
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> labels = new ArrayList<String>();

        labels.add("不感兴趣");
        // 添加来源
        labels.add("来源：" + source);
        labels.add("看过了");
        labels.add("内容质量差");// 质量差
        ids.add("0x11");
        ids.add("0x11");
        ids.add("0x11");
        ids.add("0x11");

        if (item != null && item.getStyle() != null) {
            ArrayList<String> styleReason = item.getStyle().getBackreason();
            if (styleReason != null && styleReason.size() > 0) {
                labels.clear();
                // 小于6个也会改动labels
                for (int i = 0; i < styleReason.size() && i < 6; i++) {
                    labels.add(styleReason.get(i));
                }
                ArrayList<String>[] datas = splitReasons(labels);
                ids.clear();
                labels.clear();
                ids.addAll(datas[0]);
                labels.addAll(datas[1]);
                return new ArrayList[]{ids, labels};
            }
        }
        return new ArrayList[]{ids, labels};
    }

    /**
     * Turns each id_label string into an id and a label at the same index. With exactly one
     * underscore it splits there; with more, the id keeps everything up to and including the last
     * underscore, so 12_a_b gives id 12_a_ and label b. Because split drops trailing empty
     * strings, x_ also takes that path and gives id x_ with an empty label. Strings without an
     * underscore get the default id, and a null list returns two empty lists.
     */
    private ArrayList<String>[] splitReasons(ArrayList<String> reasons) {
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> labels = new ArrayList<String>();

        if (reasons != null) {
            for (int i = 0; i < reasons.size(); i++) {
                String reason = reasons.get(i);
                if (reason.contains("_")) {
                    String[] datas = reason.split("_");
                    if (datas.length == 2) {
                        ids.add(datas[0]);
                        labels.add(datas[1]);
                    } else {
                        ids.add(reason.substring(0, reason.lastIndexOf("_") + 1));
                        labels.add(reason.substring(reason.lastIndexOf("_") + 1, reason.length()));
                    }
                } else {
                    ids.add("0x11");
                    labels.add(reason);
                }
            }
        }
        return new ArrayList[]{ids, labels};
    }

    /**
     * Reports the del_click action with this position and item to the list callback, if one was
     * given; both popups call it on confirm.
     */
    private void notifyDislike() {
        if (callback != null) {
            callback.onAction(R.id.del_click, position, item);
        }
    }

    /**
     * 是否支持负反馈功能.
     *
     * @return 如果以下条件都满足返回true.
     * 1，频道维度支持负反馈 -> channel.isShowNegativeFeedback()
     * 2，单条内容支持负反馈 -> item.showDislikeByStyleType()
     *
     */
    private boolean shouldShowFeedback() {
        // The checks run in order and the first failing one returns false. Besides answering, the
        // method sets the anchor's visibility: special channels, recommend-label items, items
        // whose style type disallows dislike, and items with NotShowDislikeReason 2 hide it. The
        // earlier failures (no item, a channel with no id or with feedback turned off, no callback
        // or no anchor) return without touching the anchor.
        if (item == null) {
            return false;
        }
        if (channel == null || TextUtils.isEmpty(channel.getId())) {
            return false;
        }
        if (!channel.isShowNegativeFeedback()) {
            return false;
        }
        if (callback == null || anchorView == null) {
            return false;
        }

        if (!ChannelFragmentFactory.isNotSpecialChannel(channel)) {
            anchorView.setVisibility(View.GONE);
            return false;
        } else {
            anchorView.setVisibility(View.VISIBLE);
        }
        /**类型为TYPE_RECOMMEND_LABEL的不显示负反馈按钮**/
        if (item.getAdapterType() == ChannelItemBean.TYPE_RECOMMEND_LABEL) {
            anchorView.setVisibility(View.GONE);
            return false;
        } else if (!item.showDislikeByStyleType()) {
            anchorView.setVisibility(View.GONE);
            return false;
        } else {
            anchorView.setVisibility(View.VISIBLE);
        }

        if (item.getNotShowDislikeReason() == 2) {
            anchorView.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Collects the arguments for a popup. bind and reportDislike each build a new DislikePopup, so
     * nothing carries over between calls except the Builder's own fields.
     */
    public static class Builder implements Cloneable {
        Context context;
        View view;
        View anchor;
        View feedbackView;

        ChannelItemBean item;
        Channel channel;

        int position;
        ChannelListDelegate.ActionListener callback;
        private ChannelListener actionListener;

        /**
         * Private, so builders come only from newBuilder, which sets the context.
         */
        private Builder() {
        }

        private Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setChannel(Channel channel) {
            this.channel = channel;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setItem(ChannelItemBean item) {
            this.item = item;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setFeedbackView(View feedbackView) {
            this.feedbackView = feedbackView;
            return this;
        }

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setCallback(ChannelListDelegate.ActionListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setActionListener(ChannelListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        /**
         * A shallow field copy, which newBuilder uses to copy the blank template.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * When only one of anchor and feedbackView is set, the other gets the same view, so a
         * single view can serve both roles. The value is written back into the Builder's fields,
         * so later calls see the filled value.
         */
        private DislikePopup build() {
            if (anchor == null || feedbackView == null) {
                if (anchor != null) {
                    feedbackView = anchor;
                } else if (feedbackView != null) {
                    anchor = feedbackView;
                }
            }
            return new DislikePopup(this.context, this.callback, this.actionListener, this.view, this.anchor, this.feedbackView,
                    this.item, this.channel, this.position);
        }

        // 不感兴趣装载 view.
        public void bind() {
            build().bind();
        }

        // 不感兴趣点击事件.
        public void reportDislike() {
            build().reportDislike();
        }
    }

    // 不感兴趣的adapter
    static class ReasonAdapter extends BaseAdapter {
        /**
         * Internal listener attached to every checkbox. It keeps checkedPositions in sync and then
         * forwards the event to the external listener.
         */
        private CompoundButton.OnCheckedChangeListener checkListener;

        public ReasonAdapter(Context context, ArrayList<String> labels, ArrayList<String> ids) {
            this.context = context;
            this.labels = labels;
            this.ids = ids;
            checkListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag holds the row position as a string; getView sets it before applying
                    // the checkbox state.
                    String pos = String.valueOf(buttonView.getTag());
                    if (isChecked) {
                        if (!checkedPositions.contains(pos)) {
                            checkedPositions.add(pos);
                        }
                    } else if (checkedPositions.contains(pos)) {
                        checkedPositions.remove(pos);
                    }

                    if (externalListener != null) {
                        externalListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            };
        }

        private Context context;
        private ArrayList<String> labels;
        private ArrayList<String> ids;
        /**
         * Checked rows stored as position strings, in the order they were checked. Unlike the
         * checkboxes, this list survives row recycling.
         */
        private ArrayList<String> checkedPositions = new ArrayList<String>();
        /**
         * Filled only by collectSelectedLabels.
         */
        private ArrayList<String> selectedIds = new ArrayList<String>();
        private CompoundButton.OnCheckedChangeListener externalListener;

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when none is passed in, and its holder
            // is kept as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.negative_feedback_reason_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_reason);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkBox.setTag(String.valueOf(position));
            holder.checkBox.setTag(String.valueOf(position));
            // The tag is set before setChecked, so if the recycled box fires the listener, the
            // state is recorded under the new position, which already matches checkedPositions.
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            if (checkedPositions.contains(String.valueOf(position))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setText(labels.get(position));
            return convertView;
        }

        /**
         * Maps checked positions back to labels and ids, in the order they were checked rather
         * than grid order. Positions past the end of the list are skipped, and positions that
         * cannot be parsed are logged and skipped. As a side effect it clears and refills
         * selectedIds.
         */
        public ArrayList<String> collectSelectedLabels() {
            ArrayList<String> selectedLabels = new ArrayList<String>();
            selectedIds.clear();
            Iterator<String> iter = checkedPositions.iterator();
            while (iter.hasNext()) {
                try {
                    int position = Integer.parseInt(iter.next());
                    if (position < labels.size()) {
                        selectedLabels.add(labels.get(position));
                        selectedIds.add(ids.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return selectedLabels;
        }

        /**
         * Returns the live list from the last collectSelectedLabels call; it stays empty until
         * that call runs.
         */
        public ArrayList<String> getSelectedIds() {
            return selectedIds;
        }

        public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            externalListener = listener;
        }
    }

    // 兴趣扩展的adapter
    static class InterestAdapter extends BaseAdapter {
        /**
         * Keeps the same selection bookkeeping as ReasonAdapter, but has no external listener.
         */
        public InterestAdapter(Context context, ArrayList<String> labels, ArrayList<String> ids) {
            this.context = context;
            this.labels = labels;
            this.ids = ids;
        }

        private Context context;
        private ArrayList<String> labels;
        private ArrayList<String> ids;
        private ArrayList<String> checkedPositions = new ArrayList<String>();
        private ArrayList<String> selectedIds = new ArrayList<String>();

        private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String pos = String.valueOf(buttonView.getTag());
                if (isChecked) {
                    if (!checkedPositions.contains(pos)) {
                        checkedPositions.add(pos);
                    }
                } else if (checkedPositions.contains(pos)) {
                    checkedPositions.remove(pos);
                }
            }
        };

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.negative_feedback_interest_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_reason);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkBox.setTag(String.valueOf(position));
            // Here setChecked runs before the listener is set. A recycled box still carries the
            // same checkListener, and its tag already holds the new position, so any callback
            // stays consistent.
            if (checkedPositions.contains(String.valueOf(position))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            holder.checkBox.setText(labels.get(position));
            return convertView;
        }

        /**
         * Works like ReasonAdapter's version: selections come back in check order, bad positions
         * are skipped, and selectedIds is refilled.
         */
        public ArrayList<String> collectSelectedLabels() {
            ArrayList<String> selectedLabels = new ArrayList<String>();
            selectedIds.clear();
            Iterator<String> iter = checkedPositions.iterator();
            while (iter.hasNext()) {
                try {
                    int position = Integer.parseInt(iter.next());
                    if (position < labels.size()) {
                        selectedLabels.add(labels.get(position));
                        selectedIds.add(ids.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return selectedLabels;
        }

        public ArrayList<String> getSelectedIds() {
            return selectedIds;
        }
    }

    /**
     * Kept in each grid row's tag; both adapters use it to hold the row's single checkbox.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
    }

}
