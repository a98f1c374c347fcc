/*
 * Renders a video ad row in a channel list and reports its exposure and clicks. bindItem builds a
 * VideoInfo typed "video_ad_body" and hands it to the holder's video target, registering this
 * adapter as the render callback. It also fills the thumbnail, title, play count and duration,
 * binds the click actions and the delete button, and submits exposure. The render callbacks toggle
 * the mask and source icon on currentHolder, the holder most recently bound. A tap on the mask or
 * the row resets the callback, opens the web ad and sends click statistics.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 视频-文字广告类型的adapter
 */
public class VideoAdAdapter extends BaseChannelItemRenderer<VideoItemHolder> implements RenderHandlerCallback {

    /**
     * Set by each bindItem call; the render callbacks act on this holder only, so a callback
     * arriving after another row was bound affects that later row.
     */
    private VideoItemHolder currentHolder;

    public VideoAdAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(VideoItemHolder viewHolder, int position, ChannelItemBean channelItemBean, Channel channel) {
        // A null holder or bean skips the whole bind, including currentHolder and exposure
        // reporting.
        if (viewHolder == null || channelItemBean == null) {
            return;
        }
        this.currentHolder = viewHolder;
        VideoInfo mVideoInfo = VideoUtils.buildVideoInfo(channelItemBean);
        mVideoInfo.setVideoType("video_ad_body");

        viewHolder.videoTarget.setOriginVideoInfo(mVideoInfo);
        viewHolder.videoTarget.setMediaPlayerRenderHandlerCallback(this);
        viewHolder.videoTarget.setOnControllerListener(mediaListener);
        viewHolder.videoTarget.setOnStateChangedListener(clickListener);
        viewHolder.videoTarget.setPosition(position);
        VideoUtils.setVideoHeightByWidth(context, viewHolder.videoTarget);

        viewHolder.thumb.setImageUrl(mVideoInfo.getThumbnail());
        viewHolder.title.setText(mVideoInfo.getTitle());
        viewHolder.playTimes.setText(context.getResources().getString(R.string.video_play_times, DeviceInfo.formatCount(mVideoInfo.getPlayTimes())));

        // The duration must parse as an integer string. For example, "95" gives 95 and is
        // formatted, while a null video, a null string or text like "1:35" is caught and left at
        // 0, which hides the duration view.
        int durationInt = 0;
        try {
            durationInt = Integer.valueOf(channelItemBean.getPhvideo().getVideoDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String duration = durationInt > 0 ? VideoUtils.formatSeconds(durationInt) : "";
        if (!TextUtils.isEmpty(duration)) {
            viewHolder.flowDuration.setVisibility(View.VISIBLE);
            viewHolder.flowDuration.setText(duration);
        } else {
            viewHolder.flowDuration.setVisibility(View.GONE);
        }

        bindVideoActions(channelItemBean, position, viewHolder, channel);

        // Exposure is submitted on every bind of this row.
        reportVideoAdExposure(channelItemBean, channel);
    }

    /**
     * Called when playback starts: the mask and source icon are hidden and the holder is passed to
     * the attach callback.
     */
    @Override
    public void startAndUpdateRenderHandler() {
        Log.d(TAG, "startMediaPlayerAction");
        currentHolder.maskLayer.setVisibility(View.GONE);
        currentHolder.videoSrcImage.setVisibility(View.GONE);
        callback.onViewAttached(currentHolder);
    }

    /**
     * Restores the mask and source icon when playback is reset.
     */
    @Override
    public void resetAndUpdateRenderHandler() {
        currentHolder.maskLayer.setVisibility(View.VISIBLE);
        currentHolder.videoSrcImage.setVisibility(View.VISIBLE);
    }

    /**
     * 视频类型广告的点击动作
     */
    private void bindVideoActions(final ChannelItemBean bean, final int pos, VideoItemHolder holder, final Channel channel) {
        // The app name and the ad label are bound before the clicks, and the mask and the whole
        // row get the same click action.
        setAppName(bean, holder);

        ChannelItemBinder.bindAttributeTag(context, bean, holder.advLabel);

        holder.maskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                reportVideoAdClick(bean, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                reportVideoAdClick(bean, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ChannelItemBinder.bindDeleteButton(getChannelCache(channel), holder.getItemView(), bean, context, pos, channel, null);
    }

    private void reportVideoAdClick(ChannelItemBean bean, Channel channel) {
        // A non-null callback is reset before the ad opens.
        if (callback != null) {
            callback.onReset();
        }

        DeepLinkRouter.openVideoWebAd(context, bean, channel);

        // Background requests go to the async click URLs, then a click exposure is sent with the
        // ad id and pid; a null channel sends an empty channel id.
        ChannelItemBinder.downloadUrlsInBackground(bean.getAsync_click());
        AdClickExposure.newAdClickExposure()
                .addDocID(bean.getAdId())
                .addPosition(bean.getPid())
                .addChannelStatistic(channel != null ? channel.getId() : "")
                .start();
    }

    private void reportVideoAdExposure(ChannelItemBean bean, Channel channel) {
        // Both the ADVERTISEMENT and ADVERT type abbreviations count as ads for exposure.
        if (StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation().equals(bean.getType())
                || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(bean.getType())) {
            StatisticUtil.submitConditional(bean.getAdId(), bean.getPid(), bean.getPvurls(), bean.getAdpvurl(), channel);
        }

    }

    private void setAppName(ChannelItemBean bean, VideoItemHolder itemHolder) {
        // Reads the app name from the bean's link, so the bean must have a link.
        final String appName = bean.getLink().getAppname();
        if (TextUtils.isEmpty(appName)) {
            itemHolder.videoSrcText.setText("");
            // An empty name hides the text with INVISIBLE, keeping its space, but hides the icon
            // with GONE.
            itemHolder.videoSrcText.setVisibility(View.INVISIBLE);
            itemHolder.videoSrcImage.setVisibility(View.GONE);
        } else {
            itemHolder.videoSrcText.setVisibility(View.VISIBLE);
            itemHolder.videoSrcText.setText(appName);
            itemHolder.videoSrcImage.setVisibility(View.VISIBLE);
            // A non-empty name gets a circular letter logo generated from the name.
            itemHolder.videoSrcImage.setImageBitmap(LetterLogoGenerator.getInstance().createCircleLogo(appName));
        }
    }

}
