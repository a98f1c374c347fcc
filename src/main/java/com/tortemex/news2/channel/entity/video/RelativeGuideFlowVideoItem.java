/*
 * A video-channel row that leads to a related video feed. It shows a thumbnail, a fixed caption
 * and the item title. A tap turns the item's link URL into a known Channel where one exists. It
 * then posts a message to the handler with what set to commend, obj set to that channel or null,
 * and a Bundle holding the query, the API url, the video id and the xtoken. Exposure is sent
 * during rendering when isAutoExposure is set, with the document and channel ids prefixed by
 * "video_".
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AdapterItem;
import unnamed.ChannelItemBinder;
import unnamed.ChannelManager;
import unnamed.ImageRequest;
import unnamed.ImageUrlUtil;
import unnamed.InfoFlowUtils;

/**
 * 视频频道 相关视频 引流带图item
 * {@link ChannelItemBean}
 */
public class RelativeGuideFlowVideoItem extends AdapterItem<ChannelItemBean> {

    private int commend;

    public RelativeGuideFlowVideoItem(ChannelItemBean data, int commend, Handler hander) {
        super(data, hander);
        this.commend = commend;
    }

    @Override
    public int getResource() {
        return R.layout.channel_list_new_video_guide_flow;
    }

    @Override
    public int getItemViewType() {
        // View type 90 is a literal rather than an ItemType constant.
        return 90;
    }

    @Override
    public int getModuleID() {
        return 300;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * 相关视频 引流带图(视频频道)
     *
     * @param channelId 栏目ID
     */
    @Override
    public void renderConvertView(Context context, View convertView, int position, String channelId) {
        // The holder is cached in the view tag, so view lookups happen only on the first bind of a
        // view.
        RelativeGuideFlowItemHolder holder = (RelativeGuideFlowItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new RelativeGuideFlowItemHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
        // The listener is rebound on each render so a recycled view never keeps another item's
        // click behaviour.
        renderOnItemClick(convertView);
        holder.mVideoThumbnail.setVisibility(View.VISIBLE);
        ChannelItemBinder.loadImageWithMode(context, holder.mVideoThumbnail);

        if (!TextUtils.isEmpty(getData().getThumbnail())) {
            String url = getData().getThumbnail();
            // The thumbnail is fetched only when the photo mode is VISIBLE_PATTERN or the URL is
            // already cached. Otherwise the view keeps whatever loadImageWithMode set.
            if (!TextUtils.isEmpty(url) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(url))) {
                IfengNewsApp.getImageLoader().loadImage(
                        new ImageRequest(url, holder.mVideoThumbnail, Drawable.class, 258, context));
            }
        }
        holder.mVideoChannel.setText("观看更多精彩视频");
        holder.mVideoTitle.setText(getData().getTitle());
        if (isAutoExposure) {
            sendExposureManually(position, channelId);
        }
    }

    /**
     * item曝光统计
     *
     */
    @Override
    public void sendExposureManually(int position, String channelId) {
        super.sendExposureManually(position, channelId);
        String docId = getData().getId();
        // Example: id "123" becomes "video_123". An empty id or the id "video" is left unchanged,
        // because the else branch reassigns the same value.
        if (!TextUtils.isEmpty(docId) && !"video".equals(docId)) {
            docId = "video_" + docId;
        } else {
            docId = getData().getId();
        }
        String channelTag;
        // The channel id follows the same rule as the document id: "abc" becomes "video_abc",
        // while an empty channel id or "video" passes through unchanged.
        if (!TextUtils.isEmpty(channelId) && !"video".equals(channelId)) {
            channelTag = "video_" + channelId;
        } else {
            channelTag = channelId;
        }
        ChannelItemBean data = getData();
        // The position is the string of TagId.t5, an underscore and the row position. getLink()
        // must be non-null here, unlike in the click handler, which checks it.
        NormalExposure
                .newNormalExposure()
                .addDocID(docId)
                .addPosition(StatisticUtil.TagId.t5.toString() + "_" + position)
                .addChannelStatistic(channelTag)
                .addEditorType(data.getReftype())
                .addRecomToken(data.getRecomToken())
                .addXtoken(data.getXtoken())
                .addSimid(data.getSimId())
                .addBsId(data.getBs())
                .addPagetype(InfoFlowUtils.getPageType(data.getLink().getType()))
                .start();
    }

    public void renderOnItemClick(View convertView) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Channel channel = null;
                String url = null;
                Bundle bundle = new Bundle();
                ChannelItemBean data = getData();
                Extension extension = data.getLink();
                if (extension != null) {
                    Uri uri = Uri.parse(extension.getUrl());
                    String apiHost = uri.getAuthority();
                    String apiPath = uri.getPath();
                    String cid = uri.getQueryParameter("id");
                    url = "http://" + apiHost + apiPath + "?id=" + cid;
                    String httpsUrl = "https://" + apiHost + apiPath + "?id=" + cid;
                    // The https form is looked up first, and url switches to it when that lookup
                    // succeeds. Otherwise the http form is tried, and url stays http even if that
                    // lookup also fails.
                    channel = new ChannelManager().getChannelByApi(httpsUrl);
                    if (channel == null) {
                        channel = new ChannelManager().getChannelByApi(url);
                    } else {
                        url = httpsUrl;
                    }
                    bundle.putString("type", extension.getType());
                }
                // A matched channel is marked as type "default", from "guide" and autoplay, and
                // its name becomes the query. Without a match the query falls back to "视频", and
                // obj stays null.
                if (channel != null) {
                    channel.setType("default");
                    channel.setFrom("guide");
                    channel.setAutoPlayVideo(true);
                    bundle.putString("query", channel.getName());
                } else {
                    bundle.putString("query", "视频");
                }
                bundle.putString("api", url);
                bundle.putString("videoid", data.getId());
                bundle.putString("extra.com.ifeng.news2.xtoken", data.getXtoken());
                // The message is sent only when a handler is set; without one the tap has no
                // effect.
                if (getHandler() != null) {
                    Message msg = getHandler().obtainMessage();
                    msg.what = commend;
                    msg.obj = channel;
                    msg.setData(bundle);
                    getHandler().sendMessage(msg);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
