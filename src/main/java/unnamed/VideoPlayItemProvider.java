/*
 * Binds a video row in a channel feed that holds two players, an ad player and a standard player,
 * under a tappable floating layer. Binding fills the texts, sizes the video area, sets up the
 * standard player with the item's MP4 and reporting data, and wires the listeners. A tap on the
 * layer fetches the ad list for this item, orders it into the holder's queue and hands control to
 * playVideoOrNextAd. The ad player's completion calls that method again until the queue runs out
 * and the standard player takes over. The ad configuration lives in a static field of AppConfig,
 * shared by every row.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.ivideo.IVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds a video feed row that plays the fetched ads one by one and then the item's own video. The
 * ad list and index belong to each holder, so a row bound while another plays its ads leaves that
 * row's queue alone.
 */
public class VideoPlayItemProvider extends ChannelListDelegate implements CallbackAware {

    @Override
    public void bindItem(Context context, View holderView, BaseViewHolder baseHolder, int position, Object object, Channel channel) {
        bindViewHolder(context, holderView, (VideoPlayerHolder) baseHolder, position, object, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View holderView) {
        return createHolder(holderView);
    }

    /**
     * Held weakly, so the provider does not keep the listener alive.
     */
    private WeakReference<ChannelListener> listenerRef;

    @Override
    public void setListener(WeakReference<ChannelListener> listenerRef) {
        this.listenerRef = listenerRef;
    }

    /**
     * Null when no reference has been set or the listener has been collected. In that case the
     * delete button receives null as its last argument.
     */
    public ChannelListener getListener() {
        return null == listenerRef ? null : listenerRef.get();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.video_play_in_current_page;
    }

    public VideoPlayerHolder createHolder(View itemView) {
        return new VideoPlayerHolder(itemView);
    }

    /**
     * Only a ChannelItemBean gets its texts, player and header bound, while the click and delete
     * bindings run for any object.
     */
    public void bindViewHolder(final Context context, final View itemView, final VideoPlayerHolder holder, final int position, final Object object,
                               final Channel channel) {
        ChannelItemBinder.bindClickOpenItemDefault(context, object, holder.leftText, channel, itemView, position);
        if (object instanceof ChannelItemBean) {
            final ChannelItemBean channelItemBean = (ChannelItemBean) object;

            bindTexts(context, holder, channelItemBean);
            reportVideoStatistics(itemView, channelItemBean, context, holder, position, channel);
            initVideoViews(context, holder, channelItemBean, channel);
            ChannelItemBinder.bindSubscribeHeader(context, object, holder.itemHeader, null, null, channel, position);
        }

        ChannelItemBinder.bindDeleteButton(getListener(channel), itemView, object, context, position, channel, getListener());

    }

    /**
     * Besides reporting data, this sizes the video wrapper from its width and loads the item's MP4
     * into the standard player. The thumbnail, length, play time and file size are shown only when
     * setUp returns true. The item id serves as the URL, and the channel id is passed twice to
     * setVideoInfoFull.
     */
    private void reportVideoStatistics(View itemView, ChannelItemBean channelItemBean, Context context, VideoPlayerHolder holder, int position, Channel channel) {
        VideoUtils.setVideoHeightByWidth(context, holder.videoWrap);

        // 设置视频播放链接
        VideoStatInfo videoStatInfo = new VideoStatInfo();
        videoStatInfo.setUrl(channelItemBean.getId());
        videoStatInfo.setNetworkType(channelItemBean.getPhvideo().getChannelName());
        videoStatInfo.setChannelId(channelItemBean.getPhvideo().getPath());
        videoStatInfo.setMediaExtra(channelItemBean.getPhvideo().getVideoDuration());
        if (holder.standardPlayer.setUp(channelItemBean.getLink().getMp4(), videoStatInfo, 0, "")) {
            holder.standardPlayer.showThumbnailInfo(channelItemBean.getThumbnail(), channelItemBean.getPhvideo().getLength(),
                    channelItemBean.getPhvideo().getPlayTime(), channelItemBean.getPhvideo().getFilesize());
        }

        String channelId = null;
        String channelName = null;
        // Without a channel, both the id and the name stay null in the reported info.
        if (channel != null) {
            channelId = channel.getId();
            channelName = channel.getChVideo();
        }
        String url = channelItemBean.getId();
        String vid = "";
        if (channelItemBean.getPhvideo() != null) {
            vid = channelItemBean.getPhvideo().getColumnid();
        }
        // A missing phvideo and an empty or null column id all end as an empty string, so
        // setVideoInfoFull never receives a null vid.
        if (TextUtils.isEmpty(vid)) {
            vid = "";
        }
        holder.standardPlayer.setVideoInfoFull(channelItemBean.getStaticId(), channelId, channelId, channelName, url, channelItemBean.getRecomToken(),
                channelItemBean.getSimId(), String.valueOf(position), vid, ChannelItemBinder.mapRecommendType(channelItemBean.getReftype()),channelItemBean.getXtoken());
    }


    public void bindTexts(Context context, VideoPlayerHolder holder, ChannelItemBean channelItemBean) {
        // 标题
        holder.leftText.setText(channelItemBean.getTitle());
        holder.leftText.setTextColor(channelItemBean.getTitleColor(context));
        // 推荐理由
        ChannelItemBinder.bindRecomReason(context, channelItemBean, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
        // 评论数
        String comments = channelItemBean.getCommentsall();
        // An empty or null comment count is shown as 0.
        holder.commentText.setText(TextUtils.isEmpty(comments) ? "0" : comments);
        ChannelItemBinder.bindAttributeTag(context, channelItemBean, holder.advLabel);
        ChannelItemBinder.bindTypeName(context, channelItemBean, holder.spreadIcon);
    }

    /**
     * The row is reset only when both players report state 0 or -1. If either is in any other
     * state, the old ad list, index and view visibility are kept, so a bind during playback does
     * not restart the queue.
     */
    private void initVideoViews(final Context context, final VideoPlayerHolder holder, final ChannelItemBean channelItemBean, final Channel channel) {
        // 两个播放器状态均为 0 或 -1 时重置广告列表和视图
        if ((holder.advPlayer.getState() == 0 || holder.advPlayer.getState() == -1)
                && (holder.standardPlayer.getState() == 0 || holder.standardPlayer.getState() == -1)) {
            holder.adDataList = new ArrayList<>();
            holder.floatingLayer.setVisibility(View.VISIBLE);
            holder.advPlayer.setVisibility(View.GONE);
            holder.standardPlayer.setVisibility(View.VISIBLE);
            holder.adIndex = 0;
        }
        // 广告数据为空则重新拉取
        if (AppConfig.videoAdUnit == null) {
            requestVideoAds();
        }

        // 点击悬浮层时，播放视频
        holder.floatingLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.floatingLayer.setVisibility(View.GONE);
                requestAdsThenPlay(context, channelItemBean, channel, null, holder);
            }
        });

        // Only a completed ad advances the queue. A call with isComplete false leaves the next ad
        // unplayed.
        holder.advPlayer.setOnCompletionListener(new IVideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(boolean isComplete) {
                if (isComplete) {
                    playVideoOrNextAd(context, channelItemBean, holder);
                }
            }
        });

        holder.standardPlayer.setOnCompletionListener(new IVideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(boolean isComplete) {
                // Brings the layer back whatever the flag, ready for another tap. adIndex is left
                // as it is here; only a bind with both players idle sets it back to 0.
                holder.floatingLayer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 拉取视频广告配置
     */
    private void requestVideoAds() {
        // On success the result lands in AppConfig.videoAdUnit, which requestAdsThenPlay checks
        // before fetching per-item ads. A failure leaves it null, so the next bind asks again.
        ImageRequest videoAdRequest = new ImageRequest(UrlBuilder.build(AppConfig.adTitleText),
                new RequestCallback<VideoAdUnit>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, VideoAdUnit> imageRequest) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, VideoAdUnit> imageRequest) {
                        AppConfig.videoAdUnit = imageRequest.getResult();

                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, VideoAdUnit> imageRequest) {
                    }
                },
                VideoAdUnit.class, ApiUrls.videoAdUnitParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(videoAdRequest);
    }

    /**
     * 广告请求
     */
    private void requestAdsThenPlay(final Context context, ChannelItemBean channelItemBean, Channel channel, String phoneNum, final VideoPlayerHolder holder) {
        // 没有广告配置时直接播放
        if (AppConfig.videoAdUnit == null) {
            playVideoOrNextAd(context, channelItemBean, holder);
        } else {
            final String channelId = null == channel ? null : channel.getId();
            VideoInfo videoInfo = VideoUtils.buildVideoInfo(channelItemBean);
            videoInfo.setVideoType("video_list_body");
            videoInfo.setAdFrom("vfeed");

            String adUrl = VideoUtils.buildAdUrl(context, videoInfo, channelId, phoneNum, 1, 1);
            ImageRequest videoAdListRequest = new ImageRequest(UrlBuilder.build(adUrl), new RequestCallback<ArrayList<VideoAdUnit>>() {
                @Override
                public void onLoadFinish(ImageRequest<?, ?, ArrayList<VideoAdUnit>> imageRequest) {
                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, ArrayList<VideoAdUnit>> imageRequest) {
                    // When adDataList is null, a successful load changes nothing and starts no
                    // playback.
                    if (holder.adDataList != null) {
                        holder.adDataList.clear();
                        ArrayList<VideoAdUnit> serverAdList = imageRequest.getResult();
                        // Server ads are keyed by ad ID, with a later duplicate replacing an
                        // earlier one. They are then copied in the order of
                        // VideoUtils.getAdUnitIds, and IDs with no data are skipped. Example: the
                        // server returns B then A and the ID list is A, C, B, so the queue becomes
                        // A's data, then B's.
                        HashMap<String, VideoAdData> map = new HashMap<>();
                        if (serverAdList != null && serverAdList.size() > 0) {
                            for (int i = 0; i < serverAdList.size(); i++) {
                                map.put(serverAdList.get(i).getAdID(), serverAdList.get(i).getData());
                            }
                        }
                        if (!map.isEmpty()) {
                            final ArrayList<String> adIds = VideoUtils.getAdUnitIds(videoInfo.getAdFrom());
                            for (String id : adIds) {
                                if (map.get(id) != null && holder.adDataList != null) {
                                    holder.adDataList.add(map.get(id));
                                }
                            }
                        }
                        // Playback starts once the queue is rebuilt, even if it came out empty, in
                        // which case playVideoOrNextAd goes straight to the standard player.
                        playVideoOrNextAd(context, channelItemBean, holder);
                    }
                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, ArrayList<VideoAdUnit>> imageRequest) {
                    // A failed ad request still leads to playback, using the list and index
                    // exactly as they were.
                    playVideoOrNextAd(context, channelItemBean, holder);
                }
            }, ArrayList.class, ApiUrls.videoAdListParser(), 257);
            IfengNewsApp.getHttpManager().addRequest(videoAdListRequest);
        }
    }

    /**
     * 广告接口异常也是可以播放视频的
     */
    private boolean playVideoOrNextAd(Context context, ChannelItemBean channelItemBean, VideoPlayerHolder holder) {
        // Returns true when it started an ad or prepared the standard player. Returns false when
        // the activity is finishing, the item is null, or the standard player's video id already
        // equals "video_" plus the item id.
        final Activity activity = VideoUtils.getThemedActivity(context);
        if (activity.isFinishing()) {
            //直接退出
        } else if (channelItemBean == null) {
            //直接退出
        } else {
            IVideoPlayer.clearPlayRequest();
            // 如果有广告，优先播放广告视频
            if (holder.adDataList != null && holder.adDataList.size() > 0 && holder.adIndex < holder.adDataList.size()) {
                final VideoAdData adData = holder.adDataList.get(holder.adIndex);
                // An ad that is null or has no URL leaves the index unchanged, and control falls
                // through to the standard player.
                if (adData != null && !TextUtils.isEmpty(adData.getUrl())) {
                    // 一个一个播放广告
                    holder.advPlayer.setVisibility(View.VISIBLE);
                    holder.advPlayer.playAd(adData.getUrl(), 0, "");
                    holder.advPlayer.showAd(null, null, adData);
                    holder.advPlayer.prepareVideo();
                    // The index moves past the ad just started, and the ad player is given the
                    // next URL: the next ad's, or the item's phvideo path after the last ad. With
                    // two ads, the first call plays ad 0 and queues ad 1. The completion call then
                    // plays ad 1 and queues the path. The third call finds the index at 2 and
                    // prepares the standard player.
                    holder.adIndex++;
                    if (holder.adIndex < holder.adDataList.size()) {
                        holder.advPlayer.setNextVideo(holder.adDataList.get(holder.adIndex).getUrl());
                    } else {
                        holder.advPlayer.setNextVideo(channelItemBean.getPhvideo().getPath());
                    }
                    return true;
                }
            }
            if (!TextUtils.isEmpty(holder.standardPlayer.getVideoId()) && holder.standardPlayer.getVideoId().equals("video_" + channelItemBean.getId())) {
                // 播放器已载入当前视频
            } else {
                // The ad player is hidden before the standard player is prepared, so after the
                // last ad the row shows the item's own video.
                holder.advPlayer.setVisibility(View.GONE);
                holder.standardPlayer.prepareVideo();
                return true;
            }
        }
        return false;
    }

}
