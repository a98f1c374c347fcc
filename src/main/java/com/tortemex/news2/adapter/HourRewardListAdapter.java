/*
 * Shows a list of news and ad rows in a RecyclerView, opens the chosen item on tap, and reports
 * exposure and click statistics for each row. Each bind first sizes the row, then fills it through
 * either the ad path or the normal path, and then sends a normal exposure report. Taps go through
 * openItem, which builds either a video bundle or an Extension and hands it to DeepLinkRouter. The
 * page reference used in both routing and statistics is shared state that recordPageView sets;
 * before that call it is null.
 */
package com.tortemex.news2.adapter;

import unnamed.DeepLinkRouter;

import unnamed.ChannelItemBinder;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.InfoFlowUtils;
import unnamed.SubscribeManager;
import unnamed.ImageRequest;
import unnamed.ImageLoader;

public class HourRewardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ChannelItemBean> items;
    /**
     * Page reference passed as the channel id on taps and as the channel statistic in exposure
     * reports; stays null until recordPageView runs.
     */
    private String pageRef;

    public HourRewardListAdapter(Context context, List<ChannelItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new TimeRewardViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.item_hour_reward_list_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChannelItemBean bean = this.items.get(position);
        // Rows with a null bean, an empty type or a failed ad are shrunk to 1 pixel tall rather
        // than removed, so positions still match the list. The else branch restores WRAP_CONTENT,
        // which is needed because a recycled holder may still carry the 1-pixel height from an
        // earlier row.
        if (bean == null || TextUtils.isEmpty(bean.getType()) || bean.isErrorAd()) {
            TimeRewardViewHolder viewHolder = (TimeRewardViewHolder) holder;
            ViewGroup.LayoutParams params = viewHolder.rootLayout.getLayoutParams();
            params.height = 1;
            viewHolder.rootLayout.setLayoutParams(params);
        } else {
            TimeRewardViewHolder viewHolder = (TimeRewardViewHolder) holder;
            ViewGroup.LayoutParams params = viewHolder.rootLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.rootLayout.setLayoutParams(params);
        }
        // A null bean only gets the collapsed row; failed ads and empty-type items still fall
        // through to binding and exposure.
        if (bean == null) {
            return;
        }
        // The ad check relies only on StatisticUtil.isAnyAdvert applied to the item's type string.
        if (isAdType(bean)) {
            bindAdItem(bean, (TimeRewardViewHolder) holder, position);
        } else {
            bindNormalItem(bean, (TimeRewardViewHolder) holder, position);
        }
        // Every non-null row sends a normal exposure on every bind, including the ad rows already
        // reported by bindAdItem, so a row that is scrolled back into view is reported again.
        reportExposure(bean, position);
    }

    private boolean isAdType(ChannelItemBean item) {
        return StatisticUtil.isAnyAdvert(item.getType());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The page argument is not read; pageRef is always set to the redt_redtimeref page type, which
     * is also recorded as the app's current page.
     */
    public void recordPageView(String page) {
        this.pageRef = StatisticUtil.StatisticPageType.redt_redtimeref.toString();
        IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(pageRef);
    }

    //绑定普通item
    private void bindNormalItem(final ChannelItemBean bean, TimeRewardViewHolder holder, final int position) {
        holder.titleView.setText(bean.getTitle());
        // The tag is cleared on purpose, because a recycled holder may still show the ad label.
        // Normal rows load getThumbnailpic, while ad rows load getThumbnail.
        holder.tagView.setText("");
        Glide.with(this.context)
                .load(bean.getThumbnailpic())
                .into(holder.thumbView);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItem(HourRewardListAdapter.this.context, bean, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    //绑定广告item
    private void bindAdItem(final ChannelItemBean bean, TimeRewardViewHolder holder, final int position) {
        // The ad row sets the "广告" label, binds the same tap handler as normal rows, and then
        // sends ad exposure reports.
        if (bean == null) {
            return;
        }
        holder.titleView.setText(bean.getTitle());
        holder.tagView.setText("广告");
        Glide.with(this.context)
                .load(bean.getThumbnail())
                .into(holder.thumbView);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItem(HourRewardListAdapter.this.context, bean, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // copyAdsLink runs before getLink is read below, so the link checks see its result.
        bean.copyAdsLink();
        if (TextUtils.isEmpty(bean.getAdId()) || bean.isErrorAd()) {//广告拉取失败
            StatisticUtil.trackAdExposure(bean.getPid(), this.context);
        }
        // The pv and third-party pv url lists are copied into new ArrayLists, and a null list
        // stays null. Any exception thrown while building or submitting the report is printed and
        // swallowed, so binding still completes.
        if (bean.getLink() != null) {
            String docID = bean.getAdId();
            String pid = bean.getPid();
            try {
                ArrayList<String> pv = bean.getLink().getPvurl() == null ? null : new ArrayList<>(bean.getLink().getPvurl());
                ArrayList<String> third_pv = bean.getLink().getAdpvurl() == null ? null : new ArrayList<>(bean.getLink().getAdpvurl());
                StatisticUtil.submitConditional(docID, pid, pv, third_pv, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Short video links with type "videoshortimg" are routed straight from the item's link with
     * video extras and then return. All other items go through an Extension whose url and type are
     * overwritten by the link's values. Ads also preload their async click urls and send a click
     * exposure before routing.
     */
    private void openItem(Context context, ChannelItemBean item, int position) {
        if(item == null) {
            return;
        }

        Extension extension = new Extension();
        extension.setDocumentId(item.getDocumentId());
        extension.setmSimID(item.getSimId());
        extension.setUrl(item.getId());
        extension.setType(item.getType());
        extension.setUrl(item.getLink().getUrl());
        extension.setVideourl(item.getLink().getUrl());
        extension.setmCommentURL(item.getCommentsUrl());
        extension.setmRNum(position + "");
        extension.setmTag(item.getStatisticTag());
        Channel channel = new Channel();
        channel.setId(pageRef);
        if (item.getLink()!= null) {
            if (TextUtils.equals(item.getLink().getType(), "videoshortimg")) {
                // The mapped recommend type is stored on the link and also put in the bundle, so
                // both carry the same value.
                item.getLink().setReftype(ChannelItemBinder.mapRecommendType(item.getReftype()));
                item.getLink().replacePlayingVideoItem(item);
                Bundle bundle = new Bundle();
                bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(item.getReftype()));
                bundle.putString("extra.com.ifeng.news2.video.thumb",item.getThumbnail());
                bundle.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
                bundle.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
                bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(item));
                bundle.putString("extra.com.ifeng.news2.video.url", item.getLink().getMp4());
                bundle.putString("extra.item.simid", item.getSimId());
                bundle.putBoolean("extra.com.ifeng.extra_url_isad",item.isAd());
                DeepLinkRouter.startExtension(context, item.getLink(), 1, channel, bundle);
                return;
            }else{
                extension.setWeburl(item.getLink().getUrl());
                extension.setType(item.getLink().getType());
            }
        }
        Bundle bundle = null;
        if (item.isAd()) {
            preloadUrls(item.getAsync_click());
            String docID = item.getAdId();
            String position_element = item.getPid();
            // When a carousel ad is present, its ad id and pid replace the item's own values in
            // the click report.
            AdMaterial carouselAd = item.getCarouselAdvContent();
            if (carouselAd != null) {
                docID = carouselAd.getAdId();
                position_element = carouselAd.getPid();
            }
            AdClickExposure.newAdClickExposure()
                    .addDocID(docID)
                    .addPosition(position_element)
                    .addShowType(InfoFlowUtils.getImageStyle(item))
                    .addChannelStatistic(pageRef)
                    .start();
        }
        extension.setmCommentURL(item.getCommentsUrl());
        bundle = new Bundle();
        // The position is sent as a decimal string, for example "3" for the fourth row, together
        // with the fixed page ref attribute.
        bundle.putString("extra.com.ifeng.news.position", position + "");
        bundle.putString("ifeng.page.attribute.ref",StatisticUtil.StatisticPageType.redt_redtimeref.toString());
        DeepLinkRouter.startExtension(this.context, extension, 1, channel, bundle);
    }

    /**
     * Takes each non-empty url and sends it as an ImageRequest through the app's HTTP manager;
     * empty entries are skipped. A null list does nothing, and no results are read back.
     */
    public static void preloadUrls(ArrayList<String> urls) {
        if(urls != null) {
            for (String url : urls) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                ImageRequest req = new ImageRequest(url, null, String.class, null,
                        257, false);
                IfengNewsApp.getHttpManager().addRequest(req);
            }
        }
    }

    //  “普通曝光”上报
    private void reportExposure(ChannelItemBean bean, int pos) {
        // A null reftype or recommend token is sent as an empty string, and every other field is
        // passed as the bean returns it.
        NormalExposure.newNormalExposure()
                .addDocID(bean.getStaticId())
                .addPosition("" + pos)
                .addChannelStatistic(this.pageRef)
                .addEditorType(bean.getReftype() == null ? "" : bean.getReftype())
                .addRecomToken(bean.getRecomToken() != null ? bean.getRecomToken() : "")
                .addXtoken(bean.getXtoken())
                .addSimid(bean.getSimId())
                .addBsId(bean.getBs())
                .addSrc(getColumnId(bean))
                .addShowtype(InfoFlowUtils.getImageStyle(bean))
                .addPayload(bean.getPayload())
                .addRecomToken(bean.getRecomToken())
                .addPagetype(InfoFlowUtils.getPageType(bean.getLink().getType()))
                .start();
    }

    /**
     * Subscription data takes priority. If the subscription has a type, the cate id is used only
     * for a we-media type with a non-empty cate id; otherwise the result is "" and phvideo is not
     * checked. Without a subscription type, phvideo's column id is used, and an empty one becomes
     * "". For example, subscription type set and cateid "12" on a we-media type gives "12", but a
     * non-we-media type gives "".
     */
    private String getColumnId(ChannelItemBean bean) {
        String columnid = "";
        if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getType())) {
            if (SubscribeManager.isWeMediaType(bean.getSubscribe().getType())
                    && !TextUtils.isEmpty(bean.getSubscribe().getCateid())) {
                columnid = bean.getSubscribe().getCateid();
            }
        } else if (bean.getPhvideo() != null) {
            columnid = bean.getPhvideo().getColumnid();
            if (TextUtils.isEmpty(columnid))
                return "";
        }
        return columnid;
    }

    /**
     * Holds the row views looked up once from item_hour_reward_list_news; rootLayout is the view
     * that is resized and made clickable on each bind.
     */
    public class TimeRewardViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView thumbView;
        public TextView titleView, tagView;
        public View bottomLine;

        public TimeRewardViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rlv_item_hour_reward_root);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_hour_reward_news_right_text);
            tagView = (TextView) itemView.findViewById(R.id.tv_item_hour_reward_news_tag);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_item_hour_reward_news_left_pic);
            bottomLine = itemView.findViewById(R.id.view_item_bottom_line);
        }
    }
}
