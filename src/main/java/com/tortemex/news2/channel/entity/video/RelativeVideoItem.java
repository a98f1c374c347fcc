/*
 * A related-video row with a thumbnail, a title, a channel line, and either a duration or a
 * "playing" icon. renderConvertView compares the channelId it receives with the item id to decide
 * which of those last two to show. A tap builds a VideoInfo tagged "video_detail_body" and posts
 * it to the handler with what set to commend and arg1 set to the position. Exposure is sent like
 * the guide-flow item's, with the "video_" prefix rule, and also carries the image show type. The
 * holder is created once per view and kept in its tag.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.AbsVideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.ChannelItemBinder;
import unnamed.DeviceInfo;
import unnamed.ImageRequest;
import unnamed.ImageUrlUtil;
import unnamed.InfoFlowUtils;
import unnamed.TimeFormatUtil;
import unnamed.VideoUtils;
import unnamed.VideoViewHolder;

/**
 * 视频频道 相关视频 带图item
 * {@link ChannelItemBean}
 */
public class RelativeVideoItem extends AbsVideoListItem<ChannelItemBean> {

    /**
     * Message code placed in msg.what when the row is tapped.
     */
    private int commend;

    public RelativeVideoItem(ChannelItemBean data, int commend, Handler hander) {
        super(data, hander);
        this.commend = commend;
    }

    @Override
    public int getResource() {
        return R.layout.channel_list_new_video_right_img;
    }

    @Override
    public int getItemViewType() {
        return ItemType.TYPE_VIDEO;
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
     * 相关视频 带图(视频频道)
     */
    @Override
    public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String channelId) {
        // The Context is taken from the row view itself, because this render signature does not
        // pass one in.
        Context context = convertView.getContext();
        RelativeVideoItemHolder holder = (RelativeVideoItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new RelativeVideoItemHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
        // Rebinding the listener on every render keeps the captured position and data in step with
        // view recycling.
        renderOnItemClick(convertView, position);
        holder.mVideoThumbnail.setVisibility(View.VISIBLE);
        ChannelItemBinder.loadImageWithMode(context, holder.mVideoThumbnail);

        if (!TextUtils.isEmpty(getData().getThumbnail())) {
            String url = getData().getThumbnail();
            // The thumbnail loads only in VISIBLE_PATTERN photo mode or when the image is already
            // cached.
            if (!TextUtils.isEmpty(url) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(url))) {
                IfengNewsApp.getImageLoader().loadImage(
                        new ImageRequest(url, holder.mVideoThumbnail, Drawable.class, 258, context));
            }
        }

        String id = getData().getId();
        // Here channelId is compared with the item id. The matching row shows the playing icon in
        // place of the duration; a row sent without a length shows none. INVISIBLE rather than GONE
        // keeps the layout spacing, and both branches set both views because rows are recycled.
        if (!TextUtils.isEmpty(id) && id.equals(channelId)) {
            holder.mPlayingIcon.setVisibility(View.VISIBLE);
            holder.mVideoDuration.setVisibility(View.INVISIBLE);
        } else {
            holder.mPlayingIcon.setVisibility(View.INVISIBLE);
            holder.mVideoDuration.setVisibility(TextUtils.isEmpty(getData().getPhvideo().getLength()) ? View.INVISIBLE : View.VISIBLE);
        }

        // getPhvideo() must be non-null. Example: channel "A", play time and comments set gives
        // "A  <formatted count>次播放  <comments>评"; an empty part is left out along with its
        // spaces. A line too long loses the channel's start (ellipsize start; tabs left no …).
        String channelText = getData().getPhvideo().getChannelName()
                + (!TextUtils.isEmpty(getData().getPhvideo().getPlayTime()) ? "  " + DeviceInfo.formatCount(getData().getPhvideo().getPlayTime()) + "次播放" : "")
                + (!TextUtils.isEmpty(getData().getPhvideo().getComments()) ? "  " + getData().getPhvideo().getComments() + "评" : "");
        holder.mVideoChannel.setText(channelText);
        holder.mVideoTitle.setText(getData().getTitle());
        // The duration text is set even when the view is hidden, so it is already correct if a
        // later bind shows it.
        holder.mVideoDuration.setText(TimeFormatUtil.formatDuration(getData().getPhvideo().getLength()));
        if (isAutoExposure)
            sendExposureManually(position, channelId);
    }

    /**
     * item曝光统计
     *
     */
    @Override
    public void sendExposureManually(int position, String channelId) {
        super.sendExposureManually(position, channelId);
        ChannelItemBean data = getData();
        String docId = data.getId();
        // A non-empty id other than "video" gains the "video_" prefix, for example "42" becomes
        // "video_42". Otherwise the id is sent unchanged.
        if (!TextUtils.isEmpty(docId) && !"video".equals(docId)) {
            docId = "video_" + docId;
        } else {
            docId = getData().getId();
        }
        String channelTag;
        if (!TextUtils.isEmpty(channelId) && !"video".equals(channelId)) {
            channelTag = "video_" + channelId;
        } else {
            channelTag = channelId;
        }
        // Besides the fields the guide-flow item sends, this report adds the image show type.
        // getLink() must be non-null here.
        NormalExposure
                .newNormalExposure()
                .addDocID(docId)
                .addPosition(StatisticUtil.TagId.t5.toString() + "_" + position)
                .addChannelStatistic(channelTag)
                .addEditorType(data.getReftype())
                .addRecomToken(data.getRecomToken())
                .addXtoken(data.getXtoken())
                .addSimid(data.getSimId())
                .addShowtype(InfoFlowUtils.getImageStyle(data))
                .addBsId(data.getBs())
                .addShowtype(InfoFlowUtils.getImageStyle(data))
                .addPagetype(InfoFlowUtils.getPageType(data.getLink().getType()))
                .start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void renderOnItemClick(View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                if (getHandler() != null) {
                    // VideoInfo is built only when a handler exists to receive it, and is tagged
                    // "video_detail_body" for the receiver.
                    VideoInfo info = VideoUtils.buildVideoInfo(getData());
                    info.setVideoType("video_detail_body");

                    Message msg = getHandler().obtainMessage();
                    msg.what = commend;
                    msg.obj = info;
                    msg.arg1 = position;
                    getHandler().sendMessage(msg);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * An inner class, so each holder keeps a reference to the item that created it.
     */
    public class RelativeVideoItemHolder {
        public TextView mVideoChannel;
        public AutoSplitTextView mVideoTitle;
        public ImageView mVideoThumbnail;
        public ImageView mVideoStatusIcon;
        public TextView mVideoDuration;
        public View mPlayingIcon;

        public void initViews(View convertView) {
            mVideoChannel = (TextView) convertView.findViewById(R.id.channel_left_message);
            mVideoTitle = (AutoSplitTextView) convertView.findViewById(R.id.channel_left_text_video);
            if (ChannelItemBinder.isMi2Device) {
                mVideoTitle.setTextSize(16.5f);
            }
            mVideoThumbnail = (ImageView) convertView.findViewById(R.id.channel_right_image);
            mVideoStatusIcon = (ImageView) convertView.findViewById(R.id.channel_right_image_icon);
            mVideoDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            // The playing icon is looked up as a plain View, since only its visibility is changed.
            mPlayingIcon = convertView.findViewById(R.id.video_list_playing_icon);
        }
    }
}
