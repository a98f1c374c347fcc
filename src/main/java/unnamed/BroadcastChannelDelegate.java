/*
 * Binds one live-broadcast row in a channel list: image, title, live-status label, comment or
 * online count, tag, subscribe bell, click handling and delete button. bindHolder runs the bind
 * helpers in sequence, and each one reads the ChannelItemBean and updates views on the
 * BroadcastViewHolder. Most helpers leave their views untouched when the bean is not a
 * ChannelItemBean. Night mode comes from AppConfig and selects badge backgrounds, text colours and
 * image theming. The listener is held through a WeakReference supplied by setListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;

public class BroadcastChannelDelegate extends ChannelListDelegate implements CallbackAware {
    /**
     * These flags are read once from Build.MODEL at class load and only change the title text size
     * in bindTitle. The third flag uses a substring match, so any model string that contains it
     * matches. Because the values are fixed for the process, a recycled title view never needs its
     * size reset.
     */
    public static boolean isMi2 = "MI 2".equals(Build.MODEL);
    public static boolean isMiNoteLte = "MI NOTE LTE".equals(Build.MODEL);
    public static boolean isMi4 = Build.MODEL.contains("MI 4");
    /**
     * Weak reference, so the delegate does not keep the listener alive; getListener returns null
     * if it was never set or has been cleared.
     */
    private WeakReference<ChannelListener> listener;
    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return createHolder(itemView);
    }

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object bean, Channel channel) {
        bindHolder(context, itemView, (BroadcastViewHolder) holder, position, bean, channel);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_broadcast;
    }

    public BroadcastViewHolder createHolder(View itemView) {
        return new BroadcastViewHolder(itemView);
    }

    /**
     * The order matters only for the title and click steps: bindTitle may hide leftText, and the
     * click binder then attaches to that same view. Most helpers set visibility in every branch,
     * so a recycled holder does not keep the previous row's state.
     */
    public void bindHolder(Context context, View itemView, final BroadcastViewHolder holder, final int position, final Object bean, final Channel channel) {
        // 图片
        bindImage(bean, context, holder);

        // 标题
        bindTitle(bean, context, holder);

        // 直播状态
        bindLiveStatus(bean, context, holder.livingText);

        // 跟贴量
        bindComments(context, bean, holder.onlinePeopleNum);

        // 标签
        bindTag(bean, context, holder.liveIcon, holder.liveIconText);

        // 直播预约
        bindLiveSubscribe(context, bean, holder.livingSubscribe);

        // 点击
        ChannelItemBinder.bindClickOpenItemDefault(context, bean, holder.leftText, channel, itemView, position);

        // 删除按钮
        ChannelItemBinder.bindDeleteButton(getListener(channel), itemView, bean, context, position, channel, getListener());

    }

    /**
     * Loads the thumbnail by URL with the night-mode image theme applied first. An empty thumbnail
     * falls back to the default drawable without changing rightImage visibility.
     */
    private void bindImage(Object bean, Context context, BroadcastViewHolder holder) {

        if (!(bean instanceof ChannelItemBean)) return;
        ChannelItemBean bn = (ChannelItemBean) bean;
        String thumbnail = bn.getThumbnail();
        bn.getSmallIconResId(context);
        bn.getType();
        if (!TextUtils.isEmpty(thumbnail)) {
            // Only calls setVisibility when needed, which avoids a redundant visibility change on
            // recycled rows.
            if (holder.rightImage.getVisibility() != View.VISIBLE) {
                holder.rightImage.setVisibility(View.VISIBLE);
            }
            applyImageTheme(context, holder.rightImage);
            holder.rightImage.setImageUrl(thumbnail);
        } else {
            holder.rightImage.setImageResource(R.drawable.img_ad_default_normal);
        }

    }

    /**
     * Title colour defaults to the fixed value and is replaced by the bean's colour. A non-empty
     * query makes the title render through Html.fromHtml instead of as plain text.
     */
    private void bindTitle(Object bean, Context context, BroadcastViewHolder holder) {
        TextView tv = holder.leftText;
        String title = "";
        int titleColor = 0xff004276; // 默认颜色
        boolean containsHtml = false;
        if (bean instanceof ChannelItemBean) {
            ChannelItemBean bn = (ChannelItemBean) bean;
            title = bn.getTitle();

            titleColor = bn.getTitleColor(context);

            containsHtml = !TextUtils.isEmpty(bn.getQuery());
        }
        if (!TextUtils.isEmpty(title)) {
            // Line breaks are stripped so the layout decides where the title wraps; for example
            // "A\r\nB" becomes "AB".
            title = title.replace("\n", "");
            title = title.replace("\r", "");
        }

        tv.setTextColor(titleColor);

        if (containsHtml) {
            tv.setText(Html.fromHtml(title));
        } else {
            tv.setText(title);
        }

        // The model checks run in sequence after the text is set, so if more than one flag were
        // true the last matching size would win.
        if(isMi2) {
            tv.setTextSize(16.5f);
        }

        if(isMiNoteLte) {
            tv.setTextSize(13.8f);
        }

        if(isMi4) {
            tv.setTextSize(16.2f);
        }

        // An empty title removes the title view and sets the image container's top margin to 11dp
        // instead of 7dp. The cast requires bigImgParent to sit in a RelativeLayout. requestLayout
        // is needed because the LayoutParams object is changed in place.
        if (TextUtils.isEmpty(title)) {
            tv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bigImgParent.getLayoutParams();
            lp.topMargin = DeviceUtils2.dpToPx(context, 11.0f);
            holder.bigImgParent.requestLayout();
        } else {
            tv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bigImgParent.getLayoutParams();
            lp.topMargin = DeviceUtils2.dpToPx(context, 7.0f);
            holder.bigImgParent.requestLayout();
        }

    }

    /**
     * Both views are hidden first. For an ordinary type (non-empty and neither "text_live" nor
     * "sports_live"), the style's attribute tag is shown, cut to 4 characters, so "ABCDEF" shows
     * "ABCD". Live types and an empty type show the icon image instead.
     */
    public static void bindTag(Object bean, Context context, ImageView imageView, TextView itemTagTV) {
        if(bean instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) bean;
            String type = channelItemBean.getType();
            imageView.setVisibility(View.GONE);
            itemTagTV.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(type) && !"text_live".equals(type) && !"sports_live".equals(type)) {
                ChannelStyle style = channelItemBean.getStyle();
                if (style != null) {
                    String tagStr = style.getAttributeTag();
                    if (!TextUtils.isEmpty(tagStr)) {
                        itemTagTV.setVisibility(View.VISIBLE);
                        itemTagTV.setText(tagStr.length() > 4 ? tagStr.substring(0, 4) : tagStr);
                    }
                }

            } else {
                imageView.setVisibility(View.VISIBLE);
                itemTagTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * There are three outcomes: a status containing "直播" gets a live badge; otherwise an ordinary
     * type with a style attribute shows that attribute; anything else hides the view.
     */
    public static void bindLiveStatus(Object bean, Context context, TextView textView) {
        if(bean instanceof ChannelItemBean) {
            final ChannelItemBean channelItemBean = (ChannelItemBean) bean;
            String liveStatus = channelItemBean.getLiveTypeStatus();
            String type = channelItemBean.getType();
            // Compound drawables are cleared on every bind so a recycled view never keeps an old
            // icon.
            textView.setCompoundDrawables(null, null, null, null);
            if (!TextUtils.isEmpty(liveStatus) && liveStatus.contains("直播")) {
                textView.setVisibility(View.VISIBLE);
                if ("直播".equals(liveStatus)) {
                    if (bean instanceof ChannelItemBean) {
                        textView.setBackgroundColor(Color.TRANSPARENT);
                        textView.setTextColor(0xfff54343);
                    } else {
                        if (isNightMode()) {
                            textView.setBackgroundResource(R.drawable.channel_left_living_bg_night);
                            textView.setTextColor(0xffcccccc);
                        } else {
                            textView.setBackgroundResource(R.drawable.channel_left_living_bg);
                            textView.setTextColor(Color.WHITE);
                        }
                    }
                    textView.setText(liveStatus);
                } else if ("直播中".equals(liveStatus) || "视频直播中".equals(liveStatus)) {
                    textView.setBackgroundColor(Color.TRANSPARENT);
                    textView.setTextColor(0xfff54343);
                    textView.setText("进行中");
                } else {
                    if (isNightMode()) {
                        textView.setBackgroundResource(R.drawable.channel_left_living_bg_night);
                        textView.setTextColor(0xffcccccc);
                    } else {
                        textView.setBackgroundResource(R.drawable.channel_left_living_bg);
                        textView.setTextColor(Color.WHITE);
                    }
                    textView.setText(liveStatus);
                }
                // setPadding takes raw pixels, so this 4px padding is not scaled by screen
                // density.
                textView.setPadding(4, 0, 4, 0);
                // Upcoming or replay statuses override the colours set above and append the start
                // time, as in status + " | " + time. This path expects getLiveExt() to be
                // non-null.
                if (liveStatus.contains("直播即将开始") || liveStatus.contains("直播回顾")) {
                    textView.setTextColor(0xff868686);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                    String formatTime = TimeFormatUtil.formatTime(context, channelItemBean.getLiveExt().getStartTimeMillis());
                    if (!TextUtils.isEmpty(formatTime)) {
                        String text = liveStatus + " | " + formatTime;
                        textView.setText(text);
                    } else {
                        textView.setText(liveStatus);
                    }
                }
            } else if (!TextUtils.isEmpty(type) && !"text_live".equals(type) && !"sports_live".equals(type)) {
                textView.setVisibility(View.VISIBLE);
                ChannelStyle style = channelItemBean.getStyle();
                if (style != null && !TextUtils.isEmpty(style.getAttribute())) {
                    String attribute = style.getAttribute();
                    String attributeStyle = style.getAttributeStyle();
                    // Attribute style "1" gets a shaped background and a fixed red colour. Any
                    // other style uses the theme title colour, and background resource 0 clears
                    // the background left from an earlier bind.
                    if (!TextUtils.isEmpty(attributeStyle) && "1".equals(attributeStyle)) {
                        textView.setBackgroundResource(R.drawable.topic2_item_shape);
                        textView.setText(attribute);
                        textView.setTextColor(Color.parseColor("#ffdd534a"));
                    } else {
                        textView.setText(attribute);
                        if (!isNightMode()) {
                            textView.setTextColor(context.getResources().getColor(R.color.channel_list_title_color));
                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.channel_list_title_night_color));
                        }

                        textView.setBackgroundResource(0);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ordinary types show the total comment count with the suffix "评"; live types and an empty
     * type show the online count with "在线". DeviceInfo.formatCount formats the raw string before
     * the suffix is added.
     */
    static void bindComments(Context context, Object bean, TextView count) {
        String commentCount = "";
        if(bean instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) bean;
            String type = channelItemBean.getType();
            if (!TextUtils.isEmpty(type) && !"text_live".equals(type) && !"sports_live".equals(type)) {
                commentCount = channelItemBean.getCommentsall();
            } else {
                commentCount = channelItemBean.getOnline();
            }
        }

        // This check and the one below are complements, so exactly one of them runs: an empty
        // count or "0" hides the view, and any other value shows it.
        if(!TextUtils.isEmpty(commentCount) && !"0".equals(commentCount)) {
            count.setVisibility(View.VISIBLE);
            if(bean instanceof ChannelItemBean) {
                String type = ((ChannelItemBean)bean).getType();
                if (!TextUtils.isEmpty(type) && !"text_live".equals(type) && !"sports_live".equals(type)) {
                    count.setText(DeviceInfo.formatCount(commentCount) + "评");
                } else {
                    count.setText(DeviceInfo.formatCount(commentCount) + "在线");
                }
            }
        }

        if(TextUtils.isEmpty(commentCount) || "0".equals(commentCount)) {
            count.setVisibility(View.GONE);
        }

    }

    /**
     * The bell appears only for statuses containing "直播即将开始". Its icon reflects whether
     * ReadTimingBridge reports "1" for the link URL. A new click listener is attached on every
     * bind, which replaces the one from the row's previous item.
     */
    private static void bindLiveSubscribe(final Context context, Object bean, final ImageView imageView) {
        if (bean != null && bean instanceof ChannelItemBean) {
            final ChannelItemBean channelItemBean = (ChannelItemBean) bean;
            String liveStatus = channelItemBean.getLiveTypeStatus();
            if (!TextUtils.isEmpty(liveStatus) && liveStatus.contains("直播即将开始")) {
                imageView.setVisibility(View.VISIBLE);
                String isSub = ReadTimingBridge.isTiming(channelItemBean.getLink().getUrl());
                if ("1".equals(isSub)) {
                    imageView.setImageResource(R.drawable.img_live_subscribed);
                } else {
                    imageView.setImageResource(R.drawable.img_live_unsubscribe);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every return path below calls onClickEventExit, so each enter call is
                        // paired with an exit call.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        long timeMillis;
                        String title;
                        String url;
                        try{
                            timeMillis = channelItemBean.getLiveExt().getStartTimeMillis();
                            // Once the start time is no longer in the future, the click does
                            // nothing.
                            if (!SportsLiveUtil.isAfterNow(timeMillis)) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            title = channelItemBean.getTitle();
                            url = channelItemBean.getLink().getUrl();
                        }catch (Exception e){
                            e.printStackTrace();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && timeMillis >= 0) {
                            String isSub = ReadTimingBridge.isTiming(url);
                            // Unsubscribing clears the stored mark and cancels the alarm.
                            // Subscribing marks the URL and flips the icon only when scheduleAlarm
                            // reports success, so a failed schedule leaves the bell unsubscribed.
                            if ("1".equals(isSub)) {
                                ReadTimingBridge.removeTiming(url);
                                SportsLiveUtil.cancelAlarm(context, url);
                                imageView.setImageResource(R.drawable.img_live_unsubscribe);
                            } else {
                                boolean res = SportsLiveUtil.scheduleAlarm(context, url, title, "plv", timeMillis);
                                if (res) {
                                    ReadTimingBridge.setTiming(url);
                                    imageView.setImageResource(R.drawable.img_live_subscribed);
                                }
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null image is ignored; otherwise the current night-mode flag is passed to the image
     * loader.
     */
    public static void applyImageTheme(Context context, ImageView image) {
        if (image == null) return;
        ImageLoadUtil.setNightMode(context, image, isNightMode());
    }

    private static boolean isNightMode() {
        // Night mode is read from AppConfig.isNightMode.
        return AppConfig.isNightMode;
    }

    public ChannelListener getListener(){
        return listener == null? null : listener.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> listener) {
        this.listener = listener;
    }
}
