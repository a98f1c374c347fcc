/*
 * Binds each row of a vertical short-video detail list. Every row is inflated as a
 * SmallVideoDetailViewHolder and given a VideoInfo for its player. It is then filled as either a
 * normal author video or an ad, depending on its adapter type. Player and controller listeners are
 * copied into the player on each bind, while the item listener is read only when the click
 * happens. Normal rows route clicks to the author's media page, a share dialog and a report page.
 * Ad rows route each clickable part through openAdLink, which starts an APK download or opens
 * MallDetailActivity and then reports the click.
 */
package com.tortemex.news2.short_video;

import unnamed.ShareDialogWithAds;

import unnamed.ShareMessageHandler;

import unnamed.AppConfig;

import unnamed.ImageLoadOption;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import android.support.v7.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SmallVideoDetailViewHolder;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.form.CommenRecyclerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.DownloadHelper;
import unnamed.BitmapCache;
import unnamed.CommentEffectHelper;
import unnamed.EventRecorder;
import unnamed.ImageLoader;
import unnamed.UserAccountStore;
import unnamed.NumberFormatUtil;
import unnamed.InfoFlowUtils;
import unnamed.PraiseStateCache;
import unnamed.ShareDialog;
import unnamed.ShareHelper2;
import unnamed.ShortVideoUtil;
import unnamed.SmallVideoUtil;
import unnamed.VideoUtils;
import unnamed.FreshNewsViews;
import unnamed.UrlConstants;
import unnamed.VideoItemListener;
import unnamed.VideoPlayerView;
import unnamed.SubscribeManager;

public class ShortVideoDetailAdapter extends CommenRecyclerAdapter {

    /**
     * Handed to each player on bind as its state-change listener; it stays null until
     * setStateListener is called.
     */
    protected VideoPlayerView.PlayerCallback stateListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, because createHolder ignores viewType.
        return createHolder(parent, viewType);
    }


    /**
     * Uses getClass() at runtime, so a subclass instance gets its own simple name rather than this
     * class's.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Set once by the constructor and shared by all rows for navigation extras and statistics;
     * openAdLink falls back to an empty id when it is null.
     */
    private Channel channel;

    protected VideoItemListener itemListener;
    protected BaseMediaController.OnVideoControllerListener controllerListener;

    /**
     * Sends the same event to both the app's page recorder and the EventRecorder singleton.
     */
    public void recordStatistic(String event) {
        IfengNewsApp.getInstance().getPageRecorder().addRecord(event);
        EventRecorder.getInstance().record(event);
    }

    public ShortVideoDetailAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
    }

    /**
     * This field is read inside the click handler at click time, so a new listener also applies to
     * rows that are already bound.
     */
    public void setItemListener(VideoItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Copied into the player during bindView, so a replacement reaches only rows bound afterwards.
     */
    public void setControllerListener(BaseMediaController.OnVideoControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }


    /**
     * Like the controller listener, this is copied at bind time, so rows already on screen keep
     * the previous listener until they are rebound.
     */
    public void setStateListener(VideoPlayerView.PlayerCallback mListener) {
        this.stateListener = mListener;
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView attaches the view itself while the
        // parent's layout params still apply.
        return new SmallVideoDetailViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.small_video_detail_item, parent, false));
    }

    @Override
    public void bindView(View v, BaseChannelViewHolder baseHolder, int position) {
        final ChannelItemBean item = (ChannelItemBean) getItem(position);

        // A null item is skipped without touching the holder.
        if (item == null) {
            return;
        }

        final int adapterType = item.getAdapterType();
        final SmallVideoDetailViewHolder holder = (SmallVideoDetailViewHolder) baseHolder;
        VideoInfo videoInfo = VideoUtils.buildVideoInfo(item);
        // The player's video type is chosen from isAd, independently of the adapterType check that
        // later picks the ad or normal layout.
        if (item.isAd()) {
            videoInfo.setVideoType("video_small_ad");
        } else {
            videoInfo.setVideoType("video_small");
        }
        holder.videoView.setOriginVideoInfo(videoInfo);

        holder.videoView.setOnControllerListener(controllerListener);
        holder.videoView.setOnStateChangedListener(stateListener);

        holder.videoView.setPosition(position);
        holder.videoView.setRatioType(4);
        // The thumbnail view is initialised before the image load starts, for both row kinds.
        ShortVideoUtil.initThumbnail(getContext(), holder.thumbnailView);
        FreshNewsViews.loadThumbnail(getContext(), holder.thumbnailView, item.getThumbnail());

        holder.videoClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A null item listener makes taps on the video area do nothing.
                if (itemListener != null) {
                    itemListener.onItemClick(baseHolder);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 54 is the ad item type
        if (adapterType == 54) {
            bindAdItem(holder, item);
        } else {
            bindNormalItem(holder, item);
        }

        // Runs after either branch, so both ads and normal rows get the comment effect.
        CommentEffectHelper.bindCommentEffect(getContext(), item, holder.commentEffectView);
    }

    private void bindNormalItem(final SmallVideoDetailViewHolder holder, final ChannelItemBean item) {
        // When the item has no subscribe data, the id, type, name and logo all become empty
        // strings, so the author label reads just "@".
        String cateid = item.getSubscribe() != null ? item.getSubscribe().getCateid() : "";// 频道id
        final String type = item.getSubscribe() != null ? item.getSubscribe().getType() : "";// 频道类型
        final String catename = item.getSubscribe() != null ? item.getSubscribe().getCatename() : ""; // 频道名
        String title = item.getTitle(); // 标题
        String logo = item.getSubscribe() != null ? item.getSubscribe().getLogo() : "";// 头像url

        boolean isFollow = SubscribeManager.isSubscribed(cateid, type);
        String isPraise = PraiseStateCache.getPraiseState(item.getId());
        // The praise count falls back to "0" when the item has no phvideo.
        String praiseNum = (item.getPhvideo() != null) ? item.getPhvideo().getPraise() : "0";

        holder.authorNameText.setText("@" + catename);
        // A final copy is needed because cateid is not final and the anonymous click listeners
        // capture it.
        final String finalCateid = cateid;

        holder.authorNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The name label opens the media page through the default helper, while the avatar
                // below passes the t50 tag id.
                SmallVideoUtil.openMediaPageDefault(getContext(), type, finalCateid, catename, item, channel, "video");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.titleText.setText(title);
        // Holders are recycled between row kinds, and bindAdItem sets a title click listener, so
        // it has to be cleared here.
        holder.titleText.setOnClickListener(null);

        // Ad rows make this button visible, so recycled holders must hide it again for normal
        // rows.
        holder.adButtonLayout.setVisibility(View.GONE);

        ImageLoader.loadImage(new ImageLoadOption.Builder(getContext(), logo).error(R.drawable.user_unlogined_background_1080)
                .placeholder(R.drawable.user_unlogined_background_1080).target(holder.avatarView).build());
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SmallVideoUtil.openMediaPage(getContext(), type, finalCateid, catename, item, channel, "video", StatisticUtil.TagId.t50.toString());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // This also sets the follow layout back to visible, which ad rows leave invisible.
        updateFollowState(isFollow, holder);

        SmallVideoUtil.setCountText(holder.praiseCountView, praiseNum);

        holder.praiseAnimationView.setImageAssetsFolder("images/");
        String praiseIconUrl = AppConfig.isNightMode ? "lottie/smallvideodislike_night.json" : "lottie/smallvideodislike.json";
        holder.praiseAnimationView.setAnimation(praiseIconUrl);
        holder.praiseAnimationView.setVisibility(View.VISIBLE);
        // TextUtils.equals tolerates null, so only a cached state of exactly "1" sets progress 0f;
        // null or any other value sets 1f.
        if (TextUtils.equals("1", isPraise)) {
            holder.praiseAnimationView.setProgress(0f);
        } else {
            holder.praiseAnimationView.setProgress(1f);
        }

        // The comment count and share views are made visible again, because bindAdItem leaves them
        // invisible on recycled holders.
        holder.commentCountView.setVisibility(View.VISIBLE);
        SmallVideoUtil.setCountText(holder.commentCountView, item.getComments());

        //分享转发
        holder.shareView.setVisibility(View.VISIBLE);
        // The cast requires shareView to be a TextView, or binding throws ClassCastException.
        SmallVideoUtil.setCountText((android.widget.TextView) holder.shareView, item.getPhvideo() != null ? item.getPhvideo().getShareNum() : "0");
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ArrayList<String> images = new ArrayList<>();
                images.add(item.getThumbnail());
                // The share id is the item id with a "video_" prefix, so id "123" becomes
                // "video_123".
                ShareDialog shareDialog = new ShareDialog(getContext(), new ShareMessageHandler(getContext()), item.getLink().getWeburl(), item.getTitle(),
                        null, images, "video_" + item.getId(), StatisticUtil.StatisticPageType.sv, BaseShareUtil.ArticleType.video, null, channel, item.getRecomToken(),
                        item.getSimId(), item.getXtoken(), item);
                // The dialog's report action leads to openSubscribePage for this item.
                shareDialog.setReportListener(new ShareDialogWithAds.ReportListener() {
                    @Override
                    public void onReportClick() {
                        openSubscribePage(item);
                    }
                });
                shareDialog.show(getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    private void updateFollowState(boolean follow, SmallVideoDetailViewHolder holder) {
        // A null holder returns before any view is touched.
        if (holder == null) {
            return;
        }

        holder.followLayout.setVisibility(View.VISIBLE);
        // When Lottie is supported, the follow state is shown as animation progress, with 1.0 for
        // followed and 0 for not followed. Otherwise one of two static drawables is used.
        if (NumberFormatUtil.isLottieSupported()) {
            String followIconUrl = AppConfig.isNightMode ? "lottie/attention_night.json" : "lottie/attention.json";
            holder.followIcon.setAnimation(followIconUrl);
            if (follow) {
                holder.followIcon.setProgress(1.0f);
            } else {
                holder.followIcon.setProgress(0f);
            }
        } else {
            if (follow) {
                holder.followIcon.setImageResource(R.drawable.small_video_followed);
            } else {
                holder.followIcon.setImageResource(R.drawable.small_video_follow);
            }
        }
    }

    /**
     * Every clickable part of an ad row leads to openAdLink. Praise state is looked up by the ad
     * id rather than the item id, and the praise count comes from the link, defaulting to "0".
     */
    private void bindAdItem(final SmallVideoDetailViewHolder holder, final ChannelItemBean item) {
        final String pid = item.getAdId(); // 广告
        String source = item.getSource();//来源
        String title = item.getTitle();//标题
        final String subtitle = item.getStyle() != null ? item.getStyle().getBtn() : ""; //按钮文字
        String logo = (item.getStyle() != null) ? item.getStyle().getHeadImageUrl() : "";// 头像url

        String isPraise = PraiseStateCache.getPraiseState(pid);
        String praiseNum = (item.getLink() != null) ? item.getLink().getPraisecount() : "0";

        // Each ad row keeps its own recorder; its click listeners hand it to openAdLink, which
        // rewrites the landing URL with it.
        final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        // Touch coordinates on the whole row view are captured here for later URL rewriting.
        recorder.recordTouchXY(holder.itemView);

        holder.authorNameText.setText("@" + source);
        holder.authorNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdLink(item, recorder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.titleText.setText(title);
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdLink(item, recorder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.adButtonLayout.setVisibility(View.VISIBLE);
        holder.adButtonText.setText(subtitle);
        holder.adButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdLink(item, recorder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 加载广告图片
        if (TextUtils.isEmpty(logo)) {
            holder.avatarView.setImageBitmap(BitmapCache.getInstance().getBitmap(logo));
        } else {
            ImageLoader.loadImage(new ImageLoadOption.Builder(getContext(), logo).error(R.drawable.user_unlogined_background_1080)
                    .placeholder(R.drawable.user_unlogined_background_1080).target(holder.avatarView).build()
            );
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdLink(item, recorder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        SmallVideoUtil.setCountText(holder.praiseCountView, praiseNum);

        holder.praiseAnimationView.setImageAssetsFolder("images/");
        String praiseIconUrl = AppConfig.isNightMode ? "lottie/smallvideodislike_night.json" : "lottie/smallvideodislike.json";
        holder.praiseAnimationView.setAnimation(praiseIconUrl);
        holder.praiseAnimationView.setVisibility(View.VISIBLE);
        if (TextUtils.equals("1", isPraise)) {
            holder.praiseAnimationView.setProgress(0f);
        } else {
            holder.praiseAnimationView.setProgress(1f);
        }

        // INVISIBLE rather than GONE keeps these views' space in the layout, so ad rows line up
        // with normal rows; bindNormalItem and updateFollowState make them visible again.
        holder.followLayout.setVisibility(View.INVISIBLE);
        holder.shareView.setVisibility(View.INVISIBLE);
        holder.commentCountView.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens an ad target. An http(s) link ending in ".apk" starts a download; anything else opens
     * MallDetailActivity. The click is then reported in both cases.
     */
    public void openAdLink(ChannelItemBean item, AdClickPositionRecorder clickRecorder) {
        // With no link, the method returns before any navigation or click report.
        if (item == null || item.getLink() == null) {
            return;
        }

        String appDownloadUrl = item.getLink().getAppdownload();
        boolean isApk = (URLUtil.isHttpUrl(appDownloadUrl) || URLUtil.isHttpsUrl(appDownloadUrl))
                && appDownloadUrl.endsWith(".apk");

        if (isApk) {
            // apk
            new DownloadHelper().download(true, getContext(), appDownloadUrl, item.getLink().getAppname(), item.getAdvShowType(), null, null);
        } else {
            // web
            if (TextUtils.isEmpty(item.getLink().getUrl())) {
                // An empty web URL returns here, so neither the async click nor the exposure
                // report is sent for it.
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getContext(), MallDetailActivity.class);
            // The landing URL is passed through the row's position recorder before it is handed to
            // the page.
            intent.putExtra("URL", clickRecorder.parseAdUrl(item.getLink().getUrl()));
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
            // An empty page id is used when the adapter has no channel.
            String statisticId = channel == null ? "" : channel.getId();
            intent.putExtra("ifeng.page.attribute.id", statisticId);
            intent.putExtra("pagemonitoropen", item.getLink().getPagemonitor_open());
            intent.putExtra("pagemonitorclose", item.getLink().getPagemonitor_close());

            getContext().startActivity(intent);

        }
        // 异步上报
        CommentEffectHelper.sendAsyncClick(item.getAsync_click(), (Extension) null);
        // The exposure record combines the ad id, the item's position id, its image style and the
        // channel id, and is sent by start().
        AdClickExposure.newAdClickExposure().addDocID(item.getAdId())
                .addPosition(item.getPid())
                .addShowType(InfoFlowUtils.getImageStyle(item))
                .addChannelStatistic(channel != null ? channel.getId() : "")
                .start();
    }

    /**
     * Builds the report page URL by filling REPORT_URL_FORMAT with the author's category id (empty
     * without subscribe data), the URL-encoded title and the stored user id.
     */
    private void openSubscribePage(ChannelItemBean item) {
        Intent intent = new Intent(getContext(), MallDetailActivity.class);

        String title = "";
        try {
            // UTF-8 is a charset that every Java platform must support. If the exception were
            // thrown anyway, the title would stay empty.
            title = URLEncoder.encode(item.getTitle(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String uid = UserAccountStore.getInstance().getString("uid");
        String url = String.format(UrlConstants.REPORT_URL_FORMAT,
                item.getSubscribe() != null ? item.getSubscribe().getCateid() : "", /*自媒体id*/
                title,/*文章标题*/
                uid /*用户id*/);
        intent.putExtra("URL", url);
        // Marks the page as not an ad when it is opened in MallDetailActivity.
        intent.putExtra("extra.com.ifeng.extra_url_isad", false);
        getContext().startActivity(intent);
    }
}
